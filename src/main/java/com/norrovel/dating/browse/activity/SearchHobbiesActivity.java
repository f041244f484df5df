/*
 * Has no list of its own: it opens the hobby dialog over the screen with the current choice
 * preset, and the dialog's answer ends the activity. A pick writes the total into the cached hobby
 * filter before RESULT_OK, so the caller reads the filter from the cache, not from a result
 * intent.
 */
package com.norrovel.dating.browse.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import java.util.Map;
import java.util.Set;

/**
 * Picks the hobbies of the hobby filter. EXTRA_HOBBY_SELECTED_KEY is the current choice (a sum of
 * hobby keys); the new choice is written to the cached hobby filter and RESULT_OK is returned.
 */
@BindLayoutById(layoutId = "activity_search_hobbies")
public class SearchHobbiesActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_hobbies);
    }

    @Override
    protected void initUI() {
        String selectedTotal = getIntent().getStringExtra("EXTRA_HOBBY_SELECTED_KEY");
        MustacheBase hobbies = MustacheManager.getInstance().getMyHobbies();
        // A missing or empty extra presets nothing; otherwise the value getKeysByTotal derives
        // from the total becomes the dialog's preset.
        hobbies.selected = TextUtils.isEmpty(selectedTotal) ? "" : hobbies.getKeysByTotal(selectedTotal, 1);
        hobbies.showDataPickDialog(getSupportFragmentManager(), R.string.label_hobbies, true,
                new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,
                                                     String selectValues, int selectKeysTotal) {
                        // A total of 0 clears the filter to an empty string; any other total is
                        // stored as its decimal text, so 5 becomes "5".
                        CacheUtils.getInstance().getHobbyFilterBean().setHobby(selectKeysTotal > 0 ? "" + selectKeysTotal : "");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void back() {
                        // Back ends without setResult, so the caller gets RESULT_CANCELED and the
                        // cached filter stays as it was.
                        finish();
                    }
                });
    }
}
