package com.norrovel.dating.message.singlechat.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

/**
 * Hosts a single ConversationFragment; the layout must provide activity_conversation_root.
 */
@BindLayoutById(layoutId = "activity_conversation")
public class ConversationActivity extends ToolbarActivity {

    ConversationFragment fragment = new ConversationFragment();

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initUI() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction tx = manager.beginTransaction();
        // Runs on each initUI call, so a second call would add the same fragment instance again.
        tx.add( R.id.activity_conversation_root , fragment );
        tx.commit();
    }

}
