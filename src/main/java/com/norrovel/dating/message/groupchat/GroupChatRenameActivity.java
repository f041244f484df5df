/*
 * Shows a group chat's display name for editing and saves a new one through GroupChatManager. Only
 * the owner, per the intent flag, can type and sees the Save action; for anyone else the field is
 * disabled and the action hidden. A TextWatcher cleans each edit and invalidates the menu after
 * every change, so onPrepareOptionsMenu enables Save only while the field holds text. Save hides
 * the keyboard, shows a progress dialog and sends the trimmed name. Success closes the screen,
 * while failure shows a toast and keeps it open. onDestroy removes the watcher.
 */
package com.norrovel.dating.message.groupchat;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.dating.message.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupChatRenameActivity extends ToolbarActivity {
    private TextWatcher mGroupNameTextWatcher;
    /**
     * The group identifier sent to the rename call; mGroupChatNaturalName is only the starting
     * text of the field.
     */
    private String mGroupChatName;
    private String mGroupChatNaturalName;
    private boolean isOwner;
    private BeautyEditText mNewGroupChatName;


    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_groupchat_change_name);
        setCenterTitle(ViewUtils.getString(R.string.Group_name));
        mNewGroupChatName = (BeautyEditText) findViewById(R.id.newGroupChantName);
        mGroupChatName = getIntent().getStringExtra("groupChatName");
        mGroupChatNaturalName = getIntent().getStringExtra("groupChatNaturalName");
        isOwner = getIntent().getBooleanExtra("EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER", false);
        mGroupNameTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Rebuilding the menu after each change lets Save track whether the field is
                // empty.
                invalidateOptionsMenu();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // keep only letters, digits, underscores and spaces
                String inputStr = mNewGroupChatName.getEditText().getText().toString();
                // Matches every character other than a space, a letter, a digit or an underscore;
                // deleting them turns "a-b!" into "ab", and the cursor is then moved to the end of
                // the cleaned text.
                String regEx = "[^ a-zA-Z0-9_]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(inputStr);
                String rpcStr = m.replaceAll("");
                if (!inputStr.equals(rpcStr)) {
                    mNewGroupChatName.setText(rpcStr);
                    mNewGroupChatName.getEditText().setSelection(rpcStr.length());
                }
                // These checks read s, the text as it stood when the watcher fired, not rpcStr. A
                // leading space trims the whole text at both ends, so " ab " becomes "ab".
                // Otherwise each pair of adjacent spaces becomes one, so "a  b" becomes "a b".
                if (s.length() > 0 && ' ' == s.charAt(0)) {
                    mNewGroupChatName.setText(s.toString().trim());
                } else {
                    if (s.toString().contains("  ")) {
                        mNewGroupChatName.setText(s.toString().replace("  ", " "));
                    }
                }

            }
        };
        mNewGroupChatName.getEditText().addTextChangedListener(mGroupNameTextWatcher);
        mNewGroupChatName.setText(mGroupChatNaturalName);
        mNewGroupChatName.getEditText().setMaxLines(1);
        // Input is capped at 32 characters.
        mNewGroupChatName.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        // Non-owners get a read-only field and the keyboard opens only for owners, but focus is
        // requested in both cases.
        if (!isOwner) {
            mNewGroupChatName.getEditText().setEnabled(false);
        } else {
            ScreenUtils.showSoftKeyboard(GroupChatRenameActivity.this);
        }
        mNewGroupChatName.getEditText().setFocusable(true);
        mNewGroupChatName.getEditText().setFocusableInTouchMode(true);
        mNewGroupChatName.getEditText().requestFocus();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the create menu and relabels its action as Save: on the item's title and
        // condensed title, and on the action view's first child when that child is a TextView.
        getMenuInflater().inflate(R.menu.menu_groupchat_create, menu);
        MenuItem mCreateMenuItem = menu.findItem(R.id.action);
        if (!isOwner) {
            mCreateMenuItem.setEnabled(false);
            mCreateMenuItem.setVisible(false);
        }
        mCreateMenuItem.setTitle(R.string.Save);
        mCreateMenuItem.setTitleCondensed(ViewUtils.getString(R.string.Save));
        View view = MenuItemCompat.getActionView(mCreateMenuItem);
        View childView = ((ViewGroup) view).getChildAt(0);
        if (childView instanceof TextView) {
            ((TextView) childView).setText(R.string.Save);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mCreateMenuItem = menu.findItem(R.id.action);
        View view = MenuItemCompat.getActionView(mCreateMenuItem);
        // The text is checked untrimmed. A name made only of spaces starts with a space, so the
        // watcher trims it to empty and Save stays disabled.
        if (!TextUtils.isEmpty(mNewGroupChatName.getText().toString())) {
            ((ViewGroup) view).getChildAt(0).setEnabled(true);
            ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                    final Dialog mProgressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                    mProgressDialog.show();
                    // Leading and trailing spaces are removed before the name is sent.
                    GroupChatManager.getInstance().renameGroupChatName(mGroupChatName, mNewGroupChatName.getText().toString().trim(), new GroupChatManager.RenameGroupChatNameCallBack() {
                        @Override
                        public void success() {
                            mProgressDialog.cancel();
                            GroupChatRenameActivity.this.finish();
                        }

                        @Override
                        public void fail() {
                            // On failure the screen stays open with the typed name, so the user
                            // can press Save again.
                            mProgressDialog.cancel();
                            ToastUtils.textToastOnce(R.string.network_offline);
                        }
                    });
                }
            });
        } else {
            ((ViewGroup) view).getChildAt(0).setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher that initUI added.
        mNewGroupChatName.getEditText().removeTextChangedListener(mGroupNameTextWatcher);
        super.onDestroy();
    }
}
