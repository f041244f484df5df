/*
 * Subclass of ConversationAdapter that adds nothing, so Aries conversation rows are created, bound
 * and clicked exactly as in the base adapter.
 */
package com.norrovel.dating.message.singlechat.adapter.aries;

import android.content.Context;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.singlechat.adapter.ConversationAdapter;

import java.util.List;

/**
 * Conversation list of the Aries screens; rows as ConversationAdapter shows them.
 */
public class ConversationAdapterAries extends ConversationAdapter {

    /**
     * Passes every argument unchanged to the base.
     */
    public ConversationAdapterAries(Context context, MessageDao messageDao, List<IMUser> dataList) {
        super(context, messageDao, dataList);
    }
}
