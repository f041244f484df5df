package com.norrovel.dating.message.im.extension;

/**
 * The delay stamp as DelayTimestampProvider reads it from stored (history) messages; read through
 * its base type.
 */
public class DelayTimestampExtension extends TimestampExtension {
}
