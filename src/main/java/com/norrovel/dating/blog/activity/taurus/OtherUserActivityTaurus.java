/*
 * Hosts a blog-list fragment for one user and gives it this activity's intent extras unchanged as
 * its arguments. getExtraData keeps the caller's blog and reply state. The toolbar home button and
 * the back key both return that state through back(), which sets result code 1 and finishes. The
 * centred title is the own-blogs label when the user shown is the signed-in user, and otherwise
 * the user's name followed by "'s blogs".
 */
package com.norrovel.dating.blog.activity.taurus;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.fragment.taurus.MyBlogsFragmentTaurus;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_blog_other_user_taurus")
public class OtherUserActivityTaurus extends ToolbarActivity
        implements ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * Apart from profieId, which sets the title, these values are read from the launching intent
     * only to be sent back in the result.
     */
    private String userName;
    private String gender;
    private String profieId;
    private String blogId;
    private int isVoted;
    private int isComment;
    private String replyUserName;
    private int commentAuthorId;

    @Override
    protected void initUI() {

        MyBlogsFragmentTaurus myBlogsFragment = new MyBlogsFragmentTaurus();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, myBlogsFragment, MyBlogsFragmentTaurus.class.getSimpleName());
        // The arguments are set before commit, while the fragment is not yet added, which
        // setArguments requires.
        myBlogsFragment.setArguments(getIntent().getExtras());
        ft.commit();

    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        mToolbar.getNavigationIcon()
                .setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        // If the caller sent no user id, profieId is null and the name title is used. An empty
        // name then gives the title "'s blogs".
        if (getCurrentUser().getUsr_id().equals(profieId)) {
            setCenterTitle(R.string.blog_menu_my_blogs_label);
        } else {
            setCenterTitle(userName + "'s blogs");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Routes the toolbar home button through back(), so it returns the same result as the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            back();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // super is not called, because it would finish without a result; back() sets the result
        // before finishing.
        back();
    }

    private void back() {
        Bundle b = new Bundle();
        b.putString("extra_open_from", "all");
        b.putString("extra_user_name", userName);
        b.putString("extra_blog_id", blogId);
        b.putInt("extra_voted", isVoted);
        b.putInt("extra_is_comment", isComment);
        b.putString("extra_reply_user_name", replyUserName);
        b.putInt("extra_comment_author_id", commentAuthorId);
        b.putString("extra_user_gender", gender);
        Intent i = new Intent();
        i.putExtras(b);
        // Result code 1 carries the caller's state back with it.
        setResult(1, i);
        finish();
    }

    @Override
    protected void getExtraData() {
        userName = getIntent().getStringExtra("extra_user_name");
        // Missing values get defaults: an empty name, gender "0", and 0 for each int extra.
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        gender = getIntent().getStringExtra("extra_user_gender");
        if (TextUtils.isEmpty(gender)) {
            gender = "0";
        }
        profieId = getIntent().getStringExtra("extra_user_id");
        blogId = getIntent().getStringExtra("extra_blog_id");
        isVoted = getIntent().getIntExtra("extra_voted", 0);
        isComment = getIntent().getIntExtra("extra_is_comment", 0);
        replyUserName = getIntent().getStringExtra("extra_reply_user_name");
        commentAuthorId = getIntent().getIntExtra("extra_comment_author_id", 0);
    }
}
