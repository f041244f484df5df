/*
 * Feeds a RecyclerView on a user profile in which each PictureBean's view type picks a holder and
 * a bind routine: a loaded photo, a locked private-album request panel, an upgrade prompt, or a
 * blurred placeholder with a photo request button. The constructor keeps the viewed profile's
 * beans. Their status flags (blocked, favorite, private album requested) are read while binding
 * and rewritten by network callbacks, so a later rebind shows the new state. Before calling
 * RestClient, each request flow checks the viewer's own visibility settings in
 * LockSharedpreferences and the block flag, and may show an unblock or open-profile dialog
 * instead. Some of those dialogs run the request again. Results come back as toasts, button state
 * and EventBus events.
 */
package com.norrovel.dating.basic.profile.adapter.aquarius;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Holder choice and binding both come from PictureBean.getViewType(), so the list passed in fixes
 * what each row shows. The adapter never adds to or removes from the list.
 */
public class UserProfilePhotoAdapterAquarius extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * The item bean supplies the user id for the private-album request and the requested-photo
     * cache key, and the gender for the placeholder. The profile bean supplies the status flags
     * and the account id used for unblocking and photo requests.
     */
    private UserProfileItemBean userProfileItemBean;
    private UserProfileBean userProfileBean;
    private List<PictureBean> pictureBeanList;
    /**
     * Stays 0 when the profile has no private picture list. Otherwise it drives the count text on
     * the private-album request panel.
     */
    private int privatePhotoNum;

    /**
     * userprofilebean must be non-null because it is dereferenced here. Its status object is used
     * later without a null check.
     */
    public UserProfilePhotoAdapterAquarius(Context mContext, List<PictureBean> pictureBeanList, UserProfileItemBean itembean, UserProfileBean userprofilebean) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.pictureBeanList = pictureBeanList;
        userProfileItemBean = itembean;
        userProfileBean = userprofilebean;
        // The count is taken once here. Later changes to the profile's private list do not update
        // it unless a new adapter is built.
        if (userprofilebean.getPrivate_pictures() != null) {
            privatePhotoNum = userprofilebean.getPrivate_pictures().size();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 2 and 3, and any value not handled below, inflate the request layout.
        // onBindViewHolder only fills types 1, 2, 3, -1 and 0, so other values produce an unfilled
        // request view.
        RecycleBaseViewHolder holder;
        View view;
        // -1: invite, 0: hidden, 1: normal photo, otherwise a request view
        if (viewType == -1 || viewType == 0) {
            view = mLayoutInflater.inflate(R.layout.album_empty_viewaqua, parent, false);
            holder = new InviteHolder(view);
        } else if (viewType == 1) {
            view = mLayoutInflater.inflate(R.layout.layout_userprofile_photo, parent, false);
            holder = new PhotoHolder(view);
        } else {
            view = mLayoutInflater.inflate(R.layout.fragment_private_photo_requestaqua, parent, false);
            holder = new RequestHolder(view);
        }
        return holder;
    }

    /**
     * Delegates to the bean, so the holder classes cast in onBindViewHolder must match what
     * onCreateViewHolder built for the same type value.
     */
    @Override
    public int getItemViewType(int position) {
        return pictureBeanList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return pictureBeanList.size();
    }

    /**
     * Each case casts to the holder type that onCreateViewHolder created for that value. Type 2
     * shows the private-album request, 3 the upgrade prompt, -1 the invite placeholder and 0 the
     * hidden-photo placeholder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                PhotoHolder photoHolder = (PhotoHolder) holder;
                showNomalView(photoHolder, pictureBeanList.get(position));
                break;
            case 2:
                RequestHolder requestHolder = (RequestHolder) holder;
                showRequestPrivateView(requestHolder);
                break;
            case 3:
                RequestHolder requestPublicHolder = (RequestHolder) holder;
                showRequestUpgradeView(requestPublicHolder);
                break;
            case -1:
                InviteHolder inviteHolder = (InviteHolder) holder;
                showInviteView(inviteHolder);
                break;
            case 0:
                InviteHolder hidenHolder = (InviteHolder) holder;
                showHidenView(hidenHolder);
                break;
        }
    }

    /**
     * Reuses the request layout for an upgrade prompt. The mask and title are shown, the lock icon
     * is hidden and the button leads to a purchase page rather than a request.
     */
    private void showRequestUpgradeView(final RequestHolder requstHolder) {
        requstHolder.album_mask.setVisibility(View.VISIBLE);
        requstHolder.__tvTitle.setVisibility(View.VISIBLE);
        String upgradeSendMessage = ViewUtils.getString(R.string.upgrade_msg);
        SpannableString spannableInfo = new SpannableString(upgradeSendMessage);
        spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.black80)), 0,
                upgradeSendMessage.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        requstHolder.tvError.setText(spannableInfo);
        requstHolder.imageViewAlbumLockIcon.setVisibility(View.GONE);
        requstHolder.btnRequestAccess.setVisibility(View.VISIBLE);
        requstHolder.btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.white));
        requstHolder.btnRequestAccess.setText(R.string.upgrade_now);
        // The bundle tags where the upgrade page was opened from. The same string is logged to
        // analytics just before.
        requstHolder.btnRequestAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_USERPROFILE_REQUEST_ACCESS");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_USERPROFILE_REQUEST_ACCESS");
                ActivityUtils.getInstance().openPage(mContext,
                        "Upgrade", bundle);
            }
        });
    }

    /**
     * Chooses between the not-yet-requested and already-requested states from the status field.
     * Any value other than "0", including null or empty, takes the request-sent branch.
     */
    private void showRequestPrivateView(final RequestHolder requestholder) {
        requestholder.imageViewAlbumLockIcon.setVisibility(View.VISIBLE);
        String requestedPrivate = userProfileBean.getStatus()
                .getRequsted_private_album();
        // Only "0" wires the button to requestAccess. In the else branch the button is disabled
        // and gets no new listener.
        if (!TextUtils.isEmpty(requestedPrivate)
                && "0".equals(requestedPrivate)) {
            requestholder.btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestAccess(requestholder);
                }
            });
            requestholder.btnRequestAccess.setVisibility(View.VISIBLE);
            // With no private photos the text is cleared, but the button stays visible and
            // clickable.
            if (privatePhotoNum > 0) {
                String privatePhotoCount;
                String privatePhotoShow;
                // Singular and plural strings are picked by count. For example, privatePhotoNum =
                // 3 formats tips_private_count with 3 and appends tips_no_access, while 1 uses the
                // single variants.
                if (privatePhotoNum > 1) {
                    privatePhotoCount = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
                    privatePhotoShow = privatePhotoCount + ViewUtils.getString(R.string.tips_no_access);
                } else {
                    privatePhotoCount = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
                    privatePhotoShow = privatePhotoCount + ViewUtils.getString(R.string.tips_no_access_single);
                }
                // boldEnd marks where the count part ends inside the joined string. Only that
                // prefix gets the larger size, and the whole string gets the colour.
                int boldEnd = privatePhotoCount.length();
                SpannableString spannableInfo = new SpannableString(privatePhotoShow);
                // The second argument true makes 22 a size in density-independent pixels rather
                // than raw pixels.
                spannableInfo.setSpan(new AbsoluteSizeSpan(22, true), 0, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.black80)), 0,
                        privatePhotoShow.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                requestholder.tvError.setLineSpacing(0, 1.5f);
                requestholder.tvError.setText(spannableInfo);
            } else {
                requestholder.tvError.setText("");
            }
        } else {
            // Disabling also blocks the listener that a recycled holder may still carry from an
            // earlier "0" bind.
            requestholder.btnRequestAccess.setEnabled(false);
            String requestSentSrc = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spannableInfo = new SpannableString(requestSentSrc);
            spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.black80)), 0,
                    requestSentSrc.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            requestholder.tvError.setText(spannableInfo);
            requestholder.btnRequestAccess.setText(R.string.Request_sent);
            requestholder.btnRequestAccess.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing profile bean counts as blocked, so the request flows show the unblock dialog
     * instead of sending a request. With a bean, only the exact string "1" means blocked.
     */
    private boolean isBlocked() {
        return userProfileBean != null ? userProfileBean.getStatus().getIsBlocked().equals("1") : true;
    }

    /**
     * Does nothing unless the profile is currently marked blocked. On success it clears the flag
     * locally and posts events so other screens refresh.
     */
    private void unBlock(String usr_id) {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            Call<BaseBean> request = RestClient.block("un_block", usr_id);
            request.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext,
                                ViewUtils.getString(R.string.unblock_success),
                                ToastUtils.TOAST_LEVEL_SUCCESS);
                        // The local flag is set to "0" first, so a later isBlocked() check in this
                        // adapter returns false without reloading the profile.
                        userProfileBean.getStatus()
                                .setIsBlocked("0");
                        //刷新下页面
                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(usr_id, true));
                        EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                        // usr_id must be a decimal integer string, since Integer.parseInt throws
                        // NumberFormatException otherwise.
                        Utils.upBlockStatus(Integer.parseInt(usr_id), 0);
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {

                }
            });
        }
    }

    /**
     * Checks run in a fixed order: blocked, hidden to all, then shown to favorites only while this
     * profile is not a favorite. Only when none apply does it send the request. The two visibility
     * dialogs pass a Runnable that calls this method again, so the checks repeat after the
     * dialog's action.
     */
    private void requestAccess(final RequestHolder holer) {
        // The unblock dialog only unblocks. It does not retry the request, so the user must tap
        // again once the flag is cleared.
        if (isBlocked()) {
            CustomAlertDialogUtil
                    .getUnblockedDialog(mContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unBlock(userProfileBean.getAccount()
                                    .getUsr_id());
                        }
                    }).show();
        } else if (LockSharedpreferences.getHideToAll(mContext)) {
            // A Runnable that re-enters requestAccess lets the flow continue once the open-profile
            // dialog has run it.
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    requestAccess(holer);
                }
            });
        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    requestAccess(holer);
                }
            });
        } else {
            // 发出请求
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id(), holer);
            // The UI switches to the sent state before the response arrives.
            // requestPrivateAlbumAccess puts the button and text back if the call fails or returns
            // an error.
            holer.btnRequestAccess.setEnabled(false);
            holer.tvError.setVisibility(View.VISIBLE);
            String requestSentSrc = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spannableInfo = new SpannableString(requestSentSrc);
            spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.black80)), 0, requestSentSrc.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holer.tvError.setText(spannableInfo);
            holer.btnRequestAccess.setText(R.string.Request_sent);
        }
    }

    /**
     * The image view is sized from the bean's ix and iy dimensions before loading, so the row
     * height is set before the bitmap arrives. Each bind starts a new Glide load into the recycled
     * view.
     */
    private void showNomalView(PhotoHolder photoholder, PictureBean pictureBean) {
        ViewUtils.adjustImageWidth2Height(mContext,
                pictureBean.getIx(),
                pictureBean.getIy(),
                photoholder.sd_photo, 40);
        // options is the shared field below. It is assigned when the adapter is constructed,
        // before any bind can run.
        Glide.with(mContext)
                .load(pictureBean.getPicture())
                .apply(options)
                .into(photoholder.sd_photo);
    }

    /**
     * One drawable serves as both placeholder and error image. DiskCacheStrategy.NONE keeps these
     * photos out of Glide's disk cache, so a load that is no longer in memory is fetched again.
     */
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.profile_loading_aqua)
            .error(R.drawable.profile_loading_aqua)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.NONE);

    /**
     * 请求私密相册权限
     */
    private void requestPrivateAlbumAccess(String usr_id, final RequestHolder holder) {
        // The raw Call and CustomCallBack leave the response untyped. The callbacks only act while
        // mContext is non-null.
        Call request = RestClient.requestPrivateAlbum(usr_id);
        request.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                // Marking the status "1" makes the next showRequestPrivateView bind show the sent
                // state.
                if (mContext != null) {
                    userProfileBean.getStatus()
                            .setRequsted_private_album("1");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // Failure undoes the early sent state that requestAccess set: the button is
                // re-enabled with its original label and the count text is restored.
                if (mContext != null) {
                    ToastUtils.textToast(R.string.user_profile_fail_request);
                    holder.btnRequestAccess.setText(R.string.Request_Access);
                    holder.btnRequestAccess.setEnabled(true);
                    if (privatePhotoNum > 0) {
                        // This restore formats only tips_no_access with the count as a string, not
                        // the joined and sized text that showRequestPrivateView builds.
                        holder.tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), "" + privatePhotoNum));
                    } else {
                        holder.tvError.setText("");
                    }
                    holder.tvError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (mContext != null) {
                    // Error code "200" opens the open-profile dialog with a Runnable that calls
                    // requestAccess again. Any other error code only shows a toast. In both cases
                    // the button is then reset.
                    if ("200".equals(errorBean.getErrcode())) {
                        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                            @Override
                            public void run() {
                                requestAccess(holder);
                            }
                        }).show();
                    } else {
                        ToastUtils.textToast(R.string.user_profile_fail_request);
                    }
                    // The reset runs even when the open-profile dialog is shown, so the button is
                    // usable again if that dialog is dismissed.
                    holder.btnRequestAccess.setText(R.string.Request_Access);
                    holder.btnRequestAccess.setEnabled(true);
                    if (privatePhotoNum > 0) {
                        holder.tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), "" + privatePhotoNum));
                    } else {
                        holder.tvError.setText("");
                    }
                    holder.tvError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showHidenView(final InviteHolder inviteholder) {

        // The placeholder is chosen from the profile's gender and blurred. Nothing from the user's
        // real photos is loaded here.
        int defaultImage = getdefaultDrawable();
        // The drawable is loaded through an android.resource URI built from the app package and
        // the integer resource id. BlurTransformation(25) sets the blur radius.
        Glide.with(App.getInstance())
                .load("android.resource://" + App.getInstance().getPackageName() + "/drawable/" + defaultImage)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(inviteholder.user_profile_pub_default_avatar);

        // The label is set before setInviteOrphotoHidenListener, so an already-requested user gets
        // the request_send label instead. The disabled state stays either way.
        inviteholder.bt_request_photo.setText(ViewUtils.getString(R.string.photo_is_hidden));
        inviteholder.bt_request_photo.setEnabled(false);
        inviteholder.bt_request_photo.setBackground(null);
        inviteholder.bt_request_photo.setTextColor(ViewUtils.getColor(R.color.white));

        setInviteOrphotoHidenListener(inviteholder);
    }

    /**
     * Differs from the hidden view only in keeping the layout's own button label, state and
     * background.
     */
    private void showInviteView(final InviteHolder inviteHolder) {

        int defaultImage = getdefaultDrawable();
        Glide.with(App.getInstance())
                .load("android.resource://" + App.getInstance().getPackageName() + "/drawable/" + defaultImage)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(inviteHolder.user_profile_pub_default_avatar);

        // The listener is attached after the image load is started, because the button state
        // depends only on the request cache and not on the image.
        setInviteOrphotoHidenListener(inviteHolder);
    }

    /**
     * The requested check uses the item bean's user id, but the success callback stores the
     * account id. The two must hold the same value for the sent state to persist.
     */
    private void setInviteOrphotoHidenListener(final InviteHolder inviteHolder) {
        // Only the disable and the label are set here, and any listener a recycled holder already
        // carries is left in place.
        if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
            inviteHolder.bt_request_photo.setText(ViewUtils.getString(R.string.request_send));
            inviteHolder.bt_request_photo.setEnabled(false);
        } else {
            inviteHolder.bt_request_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The order here differs from requestAccess: the visibility settings come
                    // before the block check. A null Runnable gives the dialog nothing to re-run.
                    if (LockSharedpreferences.getHideToAll(mContext)) {
                        showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                    } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                        showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                    } else if (isBlocked()) {
                        // After a successful unblock the user must tap again to send the photo
                        // request.
                        CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unBlockRequestPhoto(userProfileBean.getAccount().getUsr_id());
                            }
                        }).show();
                    } else {
                        // A network failure gives a network toast, and a server error response is
                        // ignored, so in both cases the button stays enabled for another try.
                        RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                                if (mContext != null) {
                                    // Caching the id keeps the sent state across rebinds and new
                                    // adapters, as long as the cache holds it.
                                    CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                                    if (inviteHolder.bt_request_photo != null) {
                                        inviteHolder.bt_request_photo.setEnabled(false);
                                        inviteHolder.bt_request_photo.setText("Request sent");
                                    }
                                }
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                super.onFailure(call, t);
                                // Only transport failures reach this path. An error body returned
                                // by the server goes to onError.
                                showNetWorkTip();
                            }

                        });
                    }
                }
            });
        }
    }

    /**
     * Same unblock flow as unBlock, except that no UserBlockEvent is posted. Here too usr_id must
     * parse as an integer.
     */
    private void unBlockRequestPhoto(final String usr_id) {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            Call<BaseBean> request = RestClient.block("un_block",
                    usr_id);
            request.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext,
                                ViewUtils.getString(R.string.unblock_success),
                                ToastUtils.TOAST_LEVEL_SUCCESS);
                        userProfileBean.getStatus()
                                .setIsBlocked("0");
                        //刷新下页面
                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(usr_id, true));
                        Utils.upBlockStatus(Integer.parseInt(usr_id), 0);
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {

                }
            });
        }
    }

    /**
     * MustacheGender decides how the item's gender string is read. A value that is neither male
     * nor female falls back to the couple image.
     */
    private int getdefaultDrawable() {
        MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();
        String _gender = userProfileItemBean.getGender();
        int defaultImage;
        if (gender.isMale(_gender)) {
            defaultImage = R.drawable.man_profile;
        } else if (gender.isFemale(_gender)) {
            defaultImage = R.drawable.woman_profile;
        } else {
            defaultImage = R.drawable.couple_profile;
        }
        return defaultImage;
    }

    /**
     * Chooses between two strings according to NetworkUtil.isNetworkAvaliable. textToastOnce is
     * called with the application context, so it does not depend on mContext.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }

    }

    /**
     * The runnable may be null, as in the photo request flow. setMsg replaces the dialog's default
     * message with the given text.
     */
    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable)
                .setMsg(content)
                .show();
    }

    class RequestHolder extends RecycleBaseViewHolder {
        @BindViewById
        ThemeImageView imageViewAlbumLockIcon;
        @BindViewById
        View album_mask;
        @BindViewById
        TextView tvError;
        @BindViewById
        Button btnRequestAccess;
        @BindViewById
        TextView __tvTitle;

        public RequestHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the single image view for type 1 rows. showNomalView sizes it and loads into it on
     * every bind.
     */
    class PhotoHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView sd_photo;

        public PhotoHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared by the invite (-1) and hidden (0) rows. The two are told apart only by which bind
     * routine onBindViewHolder calls.
     */
    class InviteHolder extends RecycleBaseViewHolder {
        @BindViewById
        ImageView user_profile_pub_default_avatar;
        @BindViewById
        TextView bt_request_photo;
        @BindViewById
        View blur_view;

        public InviteHolder(View itemView) {
            super(itemView);
        }
    }
}
