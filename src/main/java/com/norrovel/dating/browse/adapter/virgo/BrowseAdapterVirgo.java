/*
 * Binds user profiles to browse cards in a RecyclerView and lets the user open a profile, start a
 * chat or send a like. onBindViewHolder fills the text, badges, like state and a gender-based
 * background tint, and taps reach the holder's onClickEvent. A like goes to likeUser, which shows
 * a shared progress dialog, calls HttpApiClient.meetAction and, on success, marks the profile
 * liked, hands the response to meetMatches, posts a UserLikeEvent and refreshes the list.
 * meetMatches shows at most one match dialog at a time, tracked in mMatchDialog and cleared on
 * dismiss.
 */
package com.norrovel.dating.browse.adapter.virgo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogGemini;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BrowseAdapterVirgo extends BaseAdapter {


    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Created on the first like and reused afterwards; onFinish cancels it after each request.
     */
    private CustomProgressDialog customProgressDialog;
    /**
     * Non-null while a match dialog is open; meetMatches shows no new dialog until the dismiss
     * listener resets it.
     */
    private LetsMeetMatchDialog mMatchDialog;

    public BrowseAdapterVirgo(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView =
                mLayoutInflater.inflate(R.layout.item_browse_virgo, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(rootView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only ItemViewHolder instances.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        holder.userProfileItemBean = userProfileItemBean;
        PhotoLoader.setUserAvatar(holder.sdv_header,
                userProfileItemBean.getGender(), userProfileItemBean.getPicture(), false);
        holder.tv_name.setText(userProfileItemBean.getUsername());
        String address = StringUtils.getAddressString(userProfileItemBean.getCountry(),
                userProfileItemBean.getState(), userProfileItemBean.getCity());
        String age = userProfileItemBean.getAge();
        String genderStr = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
        // For example, age "30", a gender label "Female" and an address string "Oslo" give "30,
        // Female, Oslo".
        holder.tv_info.setText(age + ", " + genderStr + ", " + address);
        // tv_about is set when about data exists. With a null about, it is cleared so a recycled
        // holder does not keep the previous row's text.
        if (userProfileItemBean.getAbout() != null) {
            holder.tv_about.setText(userProfileItemBean.getAbout().getAbout_me());
        } else {
            holder.tv_about.setText("");
        }
        // Both branches set selection, label and color because holders are recycled; i_like of 1
        // shows the Liked label in the selected color, any other value the Like label in white.
        if (userProfileItemBean.getI_like() == 1) {
            holder.ll_like.setSelected(true);
            holder.tv_liked.setText(ViewUtils.getString(R.string.Liked));
            holder.tv_liked.setTextColor(ViewUtils.getColor(R.color.browse_selected_color));
        } else {
            holder.ll_like.setSelected(false);
            holder.tv_liked.setText(ViewUtils.getString(R.string.label_like));
            holder.tv_liked.setTextColor(ViewUtils.getColor(R.color.white));
        }
        if ("1".equals(userProfileItemBean.getPhoto_verify())) {
            holder.ivPhoto.setVisibility(View.VISIBLE);
        } else {
            holder.ivPhoto.setVisibility(View.GONE);
        }
        if (userProfileItemBean.isGolden()) {
            holder.ivGold.setVisibility(View.VISIBLE);
        } else {
            holder.ivGold.setVisibility(View.GONE);
        }
        // Online is shown only when the field is the string "1"; null or any other value hides the
        // label.
        if ("1".equals(userProfileItemBean.getOnline())) {
            holder.tv_online.setVisibility(View.VISIBLE);
        } else {
            holder.tv_online.setVisibility(View.GONE);
        }
        MustacheManager.MustacheGender mustacheGender = MustacheManager.getInstance().getGender();
        // Female profiles keep the background's own color; all others get it tinted blue with
        // SRC_IN, which paints the drawable blue while keeping its alpha. The clear in the female
        // branch removes a tint left by an earlier bind of this recycled view.
        if (mustacheGender.isFemale(userProfileItemBean.getGender())) {
            holder.ll_content_bg.getBackground().clearColorFilter();
        } else {
            holder.ll_content_bg.getBackground().setColorFilter(ViewUtils.getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
        }
    }


    @Override
    public int getItemCount() {
        // A null list passed to the constructor is treated as empty.
        return userProfileItemList == null ? 0 : userProfileItemList.size();
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView tv_name;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private TextView tv_about;
        @BindViewById
        private ImageView ivGold;
        @BindViewById
        private ImageView ivPhoto;
        @BindViewById
        private LinearLayout ll_like;
        @BindViewById
        private LinearLayout ll_chat;
        @BindViewById
        private TextView tv_liked;
        @BindViewById
        private TextView tv_online;
        @BindViewById
        private LinearLayout ll_content_bg;

        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Taps for which ViewUtils.isFastClick returns true are ignored; a like tap on an already
         * liked profile does nothing, so the request is sent only for unliked ones.
         */
        @OnClickEvent(ids = {"fl_root", "ll_chat", "ll_like"})
        public void onClickEvent(View view) {
            if (!ViewUtils.isFastClick()) {
                int viewId = view.getId();
                if (viewId == R.id.fl_root) {
                    IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
                } else if (viewId == R.id.ll_chat) {
                    IntentUtils.toChat(mContext, userProfileItemBean);
                } else if (viewId == R.id.ll_like) {
                    if (userProfileItemBean.getI_like() != 1) {
                        likeUser(userProfileItemBean);
                    }
                }
            }
        }
    }

    /**
     * Lives on the adapter, so the profile comes in as a parameter; the callback captures it and
     * updates that bean directly.
     */
    private void likeUser(UserProfileItemBean userProfileItemBean) {
        if (customProgressDialog == null) {
            customProgressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        }
        // The isShowing check keeps the shared dialog from being shown twice when likes overlap.
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
        final String userId = userProfileItemBean.getUsr_id();
        Call<MatchBean> call = HttpApiClient.meetAction(userId, "");
        call.enqueue(new CustomCallBack<MatchBean>() {

            @Override
            public void onSuccess(Call call, MatchBean response) {
                // Setting i_like to 1 before notifyDataSetChanged makes the rebind show the Liked
                // state and blocks further like requests for this profile.
                userProfileItemBean.setI_like(1);
                meetMatches(response);

                EventUtils.post(new UserLikeEvent(userId, true));
                notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // On an API error only the message is shown; i_like is unchanged, so the user can
                // tap like again.
                ToastUtils.textToast(errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                // The progress dialog is closed here, when the call ends, rather than in each
                // outcome handler.
                customProgressDialog.cancel();
            }
        });
    }

    public void meetMatches(MatchBean matchBean) {
        // Only the last entry of matched_list is used; with three matches, index 2 is shown. An
        // empty list returns before anything else happens.
        int size = matchBean.getMatched_list().size();
        if (size == 0) {
            return;
        }
        // The analytics event is logged before the id and username check, so it is recorded even
        // when that check then returns.
        AnalyticsHelper.logEvent("match_successful");
        LetsMeetGameBean letsMeetGameBean = matchBean.getMatched_list().get(size - 1);
        if (TextUtils.isEmpty(letsMeetGameBean.getUsr_id())
                || TextUtils.isEmpty(letsMeetGameBean.getUsername())) {
            return;
        }
        // The service start and the LetsMeetMatchEvent post come before the dialog check, so both
        // happen even when no dialog is shown.
        mContext.startService(new Intent(mContext, UpdateNoticeService.class));
        EventBus.getDefault().post(new LetsMeetMatchEvent(letsMeetGameBean.getUsr_id()));

        // mContext is cast to Activity to read isFinishing, so the adapter expects an Activity
        // context; the null check keeps a second match from opening a dialog over one still
        // showing.
        if (!((Activity) mContext).isFinishing() && mMatchDialog == null) {
            mMatchDialog = new LetsMeetMatchDialogGemini(mContext, letsMeetGameBean, true);
            mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field on dismiss lets the next match open a new dialog.
                    mMatchDialog = null;
                }
            });
            mMatchDialog.show();
        }
    }
}
