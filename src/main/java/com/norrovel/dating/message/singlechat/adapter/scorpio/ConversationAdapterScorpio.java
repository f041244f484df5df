/*
 * Subclass of ConversationAdapter with no members of its own; its rows, data and clicks all come
 * from the parent.
 */
package com.norrovel.dating.message.singlechat.adapter.scorpio;

import android.content.Context;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.singlechat.adapter.ConversationAdapter;

import java.util.List;

/**
 * Conversation list of the Scorpio screens; rows as ConversationAdapter shows them.
 */
public class ConversationAdapterScorpio extends ConversationAdapter {

    public ConversationAdapterScorpio(Context context, MessageDao messageDao, List<IMUser> dataList) {
        // The DAO and the list go to the parent unchanged.
        super(context, messageDao, dataList);
    }
}
