/*
 * Declares an empty class with no fields or methods.
 */
package com.norrovel.dating.lib.db;

public class LocationDao {
}
