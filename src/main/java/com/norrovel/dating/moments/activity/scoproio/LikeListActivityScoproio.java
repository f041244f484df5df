package com.norrovel.dating.moments.activity.scoproio;

import com.norrovel.dating.moments.activity.LikeListActivity;

/**
 * The like list of a moment, opened from this variant's feed; same screen as LikeListActivity.
 */
public class LikeListActivityScoproio extends LikeListActivity {
}
