/*
 * Shows a fixed group-chat tips layout in the popup dialog style and cancels the dialog when its
 * got-it view is clicked.
 */
package com.norrovel.dating.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.norrovel.dating.message.R;

public class GroupChatTipsDialog extends Dialog {

    public GroupChatTipsDialog(@NonNull Context context) {
        super(context, R.style.popup_dialog);
        setContentView(R.layout.dialog_group_chat_tips);

        findViewById(R.id.got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupChatTipsDialog.this.cancel();
            }
        });
    }

}
