/*
 * Empty subtype of BaseBean that adds no fields, so it carries only what BaseBean holds.
 */
package com.norrovel.dating.lib.bean;

public class PpSaBean extends BaseBean {
}
