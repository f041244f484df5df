package com.norrovel.dating.lib.config;

/**
 * Marks the pages that open other pages by page name.
 */
public interface PageConfig {
}
