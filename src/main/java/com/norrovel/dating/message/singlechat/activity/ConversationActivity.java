/*
 * Hosts one ConversationFragment in the activity_conversation_root container. initUI adds it in a
 * single transaction unless a fragment already sits there.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

@BindLayoutById(layoutId = "activity_conversation")
public class ConversationActivity extends ToolbarActivity {

    /**
     * Created with every activity instance but attached only when the container is empty, so after
     * a restore this instance stays unused.
     */
    ConversationFragment fragment = new ConversationFragment();

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initUI() {
        FragmentManager manager = getSupportFragmentManager();
        // A fragment the system restored stays; no second one is added over it.
        if (manager.findFragmentById(R.id.activity_conversation_root) != null) {
            return;
        }
        FragmentTransaction tx = manager.beginTransaction();
        tx.add( R.id.activity_conversation_root , fragment );
        tx.commit();
    }

}
