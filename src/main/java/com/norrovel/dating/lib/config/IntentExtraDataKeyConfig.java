package com.norrovel.dating.lib.config;

/**
 * Marks the pages that pass data to each other through intent extras; the keys themselves are
 * declared by the pages.
 */
public interface IntentExtraDataKeyConfig {
}
