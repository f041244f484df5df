/*
 * Builds the chat row for a received wink. It reuses a recycled row view when that view already
 * carries this layout's holder, and inflates a new one otherwise. Each instance wraps one message,
 * the chat partner and an optional view to reuse, and get() returns the view to show. The row's
 * button either starts an unblock request, reporting the outcome over EventBus as a
 * UserBlockEvent, or opens the sender's profile. The avatar forwards taps to the caller's
 * listener.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ReceiveWinkAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private View convertView;
    private Msg msg;
    private IMUser chatUser;
    public AdapterUtils.RefreshUI mRefreshUI;


    /**
     * Stores the inputs only. No view work happens until get() runs, so convertView may be null
     * here.
     */
    public ReceiveWinkAdapter(Context context, Msg msg, IMUser chatUser, View convertView, AdapterUtils.RefreshUI mRefreshUI) {
        this.context = context;
        this.msg = msg;
        this.chatUser = chatUser;
        this.convertView = convertView;
        this.mRefreshUI = mRefreshUI;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The holder is stored under the layout resource id as its tag key. A recycled view from
     * another message type lacks this tag, so it is replaced by a fresh inflation instead of being
     * cast to the wrong holder.
     */
    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        int resource_id = R.layout.item_message_wink_receive;

        ViewHolderRevWink viewHolderRevWink;
        if (null == convertView || null == convertView.getTag(resource_id)) {
            // Inflated with no parent, so the root's layout_ attributes from XML are not applied
            // at this point.
            convertView = mInflater.inflate(resource_id, null);
            viewHolderRevWink = new ViewHolderRevWink(convertView);
            convertView.setTag(resource_id, viewHolderRevWink);
        } else {
            viewHolderRevWink = (ViewHolderRevWink) convertView.getTag(resource_id);
        }

        // The button shows only when chatUser is non-null, has an open profile and getIswinked()
        // returns 0. A null chatUser hides it.
        if (chatUser != null && chatUser.isOpenProfile() && chatUser.getIswinked() == 0) {
            viewHolderRevWink.btnWink.setVisibility(View.VISIBLE);
        } else {
            viewHolderRevWink.btnWink.setVisibility(View.GONE);
        }
        viewHolderRevWink.btnWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads chatUser's block flag but takes ids from msg's IMUser below. Only the
                // string "1" counts as blocked; any other value, including null, goes to the
                // profile branch.
                if ("1".equals(chatUser.getBlock_by_me())) {
                    CustomAlertDialogUtil.getUnblockedDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs only after the dialog's confirm click. The user id is made a
                            // string by appending "".
                            RestClient.block("un_block", msg.getImUser().getUserid() + "").enqueue(new CustomCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                    // Posts "0" on success and "1" from onError, so subscribers
                                    // learn which block state now holds. The onFailure path posts
                                    // nothing.
                                    EventBus.getDefault().post(new UserBlockEvent(msg.getImUser().getUserid() + "", "0"));
                                }

                                @Override
                                public void onFailure(Call<BaseBean> call, Throwable t) {
                                    super.onFailure(call, t);

                                }

                                @Override
                                public void onFinish(Call<BaseBean> call) {
                                    super.onFinish(call);
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    EventBus.getDefault().post(new UserBlockEvent(msg.getImUser().getUserid() + "", "1"));
                                }
                            });
                        }
                    }).show();
                } else {
                    // Builds a minimal profile bean from the sender's name, id and gender only,
                    // and passes it to the profile page.
                    UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                    userProfileItemBean.setUsername(msg.getImUser().getUsername());
                    userProfileItemBean.setUsr_id(msg.getImUser().getUserid() + "");
                    userProfileItemBean.setGender(msg.getImUser().getGender());
                    IntentUtils.toUserProfile(context, userProfileItemBean);
                }
            }
        });


        // Only a value of exactly 1 shows the timestamp. The text is set below either way, so it
        // is ready if the flag changes on a later bind.
        if (msg.getIsShow() == 1) {
            viewHolderRevWink.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderRevWink.tvSendTime.setVisibility(View.GONE);
        }

        //profile hidden
        String gender = "";
        // Gender stays "" for a hidden profile, and the last argument to setUserAvatar is true in
        // that case.
        if (msg.getImUser().isOpenProfile()) {
            gender = msg.getImUser().getGender();
        }

        viewHolderRevWink.sdvAvatar.setOnClickListener(onHeadClickListener);
        PhotoLoader.setUserAvatar(viewHolderRevWink.sdvAvatar, gender, msg.getImUser().getPhoto(),
                msg.getImUser().getUsername(), !msg.getImUser().isOpenProfile());

        // The formatted time is parsed as HTML, so markup in the result is rendered rather than
        // shown as text.
        viewHolderRevWink.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));

        if (!TextUtils.isEmpty(msg.getBody())) {
            // Line breaks are stripped from the body. A null or empty body falls back to the
            // wink_message string.
            viewHolderRevWink.tvContent.setText(msg.getBody().replace("\n", ""));
        } else {
            viewHolderRevWink.tvContent.setText(ViewUtils.getString(R.string.wink_message));
        }
        // Clears all four compound drawables, so a reused view shows the text with no icons beside
        // it.
        viewHolderRevWink.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        return convertView;
    }

    protected class ViewHolderRevWink {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public Button btnWink;

        public ViewHolderRevWink(View contentView) {
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }
}
