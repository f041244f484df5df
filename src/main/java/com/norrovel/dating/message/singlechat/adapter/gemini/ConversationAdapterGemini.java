/*
 * Subclass of ConversationAdapter that adds nothing, so Gemini conversation rows are created,
 * bound and clicked exactly as in the base adapter.
 */
package com.norrovel.dating.message.singlechat.adapter.gemini;

import android.content.Context;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.singlechat.adapter.ConversationAdapter;

import java.util.List;

/**
 * Conversation list of the Gemini screens; rows as ConversationAdapter shows them.
 */
public class ConversationAdapterGemini extends ConversationAdapter {

    public ConversationAdapterGemini(Context context, MessageDao messageDao, List<IMUser> dataList) {
        // Passes every argument unchanged to the base.
        super(context, messageDao, dataList);
    }
}
