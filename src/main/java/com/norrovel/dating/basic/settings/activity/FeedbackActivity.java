/*
 * Collects feedback and posts it to the server in one request. getExtraData reads the intent
 * extras before initUI resolves the topic index against the topic array, and initUI replaces a
 * missing or out-of-range index there. The chosen index, not its text, is what gets sent. Tapping
 * the topic opens a sheet that overwrites that index. Send validates the fields, fills the
 * username and email from the signed-in user, and keeps a progress dialog up until the call ends.
 */
package com.norrovel.dating.basic.settings.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * The "Feedback" page: a topic, the message and, when asked for ("is_email_requested"), an email
 * address to answer to. Extras: "feedback_topic" (index in R.array.feedback_topics),
 * "isbelong_advice" (the advice topic), "intent_username". Sent, it finishes with RESULT_OK.
 */
@BindLayoutById(layoutId = "activity_feedback")
public class FeedbackActivity extends ToolbarActivity {

    /**
     * The index into R.array.feedback_topics that is forced when isbelong_advice is set; it
     * overrides any feedback_topic extra.
     */
    private static final int TOPIC_ADVICE = 2;

    @BindViewById
    private TextView tvTopic;
    @BindViewById
    private EditText etEmail;
    @BindViewById
    private EditText etContent;

    private String[] topics;
    private int topic;
    private boolean isEmailRequested;
    private String username;

    @Override
    protected void getExtraData() {
        // -1 when the extra is absent; initUI later turns that into the last topic.
        topic = getIntent().getIntExtra("feedback_topic", -1);
        if (getIntent().getBooleanExtra("isbelong_advice", false)) {
            topic = TOPIC_ADVICE;
        }
        isEmailRequested = getIntent().getBooleanExtra("is_email_requested", false);
        username = getIntent().getStringExtra("intent_username");
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_feedback);
    }

    @Override
    protected void initUI() {
        topics = ViewUtils.getStringArray(R.array.feedback_topics);
        // Example: with five topics, -1 or 7 becomes 4, the last entry, so topics[topic] below
        // stays in range.
        if (topic < 0 || topic >= topics.length) {
            topic = topics.length - 1;
        }
        tvTopic.setText(topics[topic]);
        etEmail.setVisibility(isEmailRequested ? View.VISIBLE : View.GONE);
    }

    @OnClickEvent(ids = {"tvTopic", "btnSend"})
    public void onClickEvent(View view) {
        // Drops a second tap in quick succession, so a double tap on Send cannot start two
        // requests.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.tvTopic) {
            new ActionSheetDialog(mContext)
                    .setCancelableOnTouchMenuOutside(true)
                    .setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel))
                    .addItems(topics)
                    .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int itemPosition) {
                            // The sheet lists the same topics array, so its position is a valid
                            // index with the same meaning as the extra.
                            topic = itemPosition;
                            tvTopic.setText(topics[topic]);
                        }
                    }).showMenu();
        } else if (view.getId() == R.id.btnSend) {
            send();
        }
    }

    private void send() {
        String content = etContent.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.textToast(mContext, ViewUtils.getString(R.string.tips_feedback_empty));
            return;
        }
        // The email is checked only when its field was shown. Otherwise a blank field is allowed,
        // and it is filled below for a signed-in user.
        if (isEmailRequested && !StringUtils.emailFormat(email)) {
            ToastUtils.textToast(mContext, ViewUtils.getString(R.string.tips_email_invalid));
            return;
        }
        // A signed-in user's name always replaces the intent_username extra, and their account
        // email fills a blank field. With no user, the extra and the typed email are sent as they
        // are.
        if (getCurrentUser() != null) {
            username = getCurrentUser().getUsername();
            if (TextUtils.isEmpty(email)) {
                email = getCurrentUser().getEmail();
            }
        }
        closeKeyBoard();
        // Kept final so the callback can close it. onFinish cancels it; onSuccess and onError
        // leave it alone.
        final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        dialog.show();
        HttpApiClient.sendFeedback(topic, content, username, email).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // A caller waiting for the result shows its own thanks.
                if (getCallingActivity() == null) {
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.tips_feedback_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                // RESULT_OK is set before finish, so a caller started with startActivityForResult
                // receives it.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                dialog.cancel();
            }
        });
    }
}
