package com.norrovel.dating.spark.fragment;

import com.norrovel.dating.spark.fragment.aquarius.YouLikeFragmentAquarius;

/**
 * The users I liked, matches first (the "who you like" tab of "LetsmeetMatch"); the skin in the
 * tree serves the plain page.
 */
public class YouLikeFragment extends YouLikeFragmentAquarius {
}
