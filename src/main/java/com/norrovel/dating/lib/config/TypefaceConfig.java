package com.norrovel.dating.lib.config;

/**
 * Marks the views that style their text with the app's typefaces.
 */
public interface TypefaceConfig {
}
