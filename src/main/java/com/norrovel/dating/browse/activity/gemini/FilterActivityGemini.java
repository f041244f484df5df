package com.norrovel.dating.browse.activity.gemini;

import com.norrovel.dating.browse.activity.leo.FilterActivityLeo;

/**
 * The browse filter in this flavour: the same screen as the Leo one.
 */
public class FilterActivityGemini extends FilterActivityLeo {
}
