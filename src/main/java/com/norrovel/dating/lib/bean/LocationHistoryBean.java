/*
 * Has no fields or methods, so an instance carries nothing beyond its type.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class LocationHistoryBean implements Serializable {
}
