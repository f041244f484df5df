/*
 * Builds the header view once from a layout and keeps it until onDestroy(). Data comes in through
 * showUserInfo() or setHiddenUserProfile(), which store the UserProfileBean that every later
 * action reads; until then each action returns at once. The actions change the bean's status
 * strings ("1" or "0") only after the server or ProfileBlockTip reports back, then pass the new
 * state to HeaderLayoutListener, which the host should set before the profile loads so that the
 * first status reaches it.
 */
package com.norrovel.dating.basic.profile.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.album.AllAlbum;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import retrofit2.Call;

/**
 * The head of another user's profile in the moments list of UserProfileActivity: album, name and
 * place, the basic, detail and gift sections, and the actions on the user (wink, favourite,
 * block, report, gift). Each change of state goes back to the screen through the listener.
 */
public class HeaderLayout {
    /**
     * These fields are filled from headerView by the inject call in the constructor and are null
     * before it.
     */
    @BindViewById
    private TextView tvHeaderName;
    @BindViewById
    private TextView tvHeaderInfo;
    @BindViewById
    private LinearLayout lnlHeaderAlbum;
    @BindViewById
    private TextView tvHiddenProfile;
    @BindViewById
    private BasicLayout mBasicLayout;
    @BindViewById
    private DetailLayout mDetailLayout;
    @BindViewById
    private GiftLayout mGiftLayout;
    @BindViewById
    private TextView tvPostTip;
    @BindViewById
    private View viewCommentBottomBlank;

    private final Context mContext;
    private final Activity mActivity;
    private final UserProfileItemBean userProfileItemBean;
    private final boolean isMyProfile;
    private final View headerView;
    private final ProfileBlockTip blockTip;
    /**
     * Null until showUserInfo() or setHiddenUserProfile() runs; every public action checks it
     * first.
     */
    private UserProfileBean userProfileBean;
    /**
     * The album built for the current profile; showUserInfo() destroys it with OnDestroy() and
     * replaces it on each call.
     */
    private AllAlbum album;
    private HeaderLayoutListener listener;

    /**
     * Callbacks through which the header hands state to the hosting screen; every call to them is
     * skipped while no listener is set.
     */
    public interface HeaderLayoutListener {
        void onDisableScroll();

        void updateUserBlockStatus(boolean isBlock);

        void updateMessageStatus(boolean isChat);

        void updateFavorite(boolean isFavorite);

        void updateWink(boolean isWinked);

        void updateFriend(boolean isAdd, int text);
    }

    public HeaderLayout(Context context, FrameLayout rootView, Toolbar toolbar, BaseMomentsAdapter adapter,
                        Activity activity, UserProfileItemBean userProfileItemBean, String activityType, boolean isMyProfile) {
        mContext = context;
        mActivity = activity;
        this.userProfileItemBean = userProfileItemBean;
        this.isMyProfile = isMyProfile;
        // Inflated without a parent; the caller attaches it through getHeaderView(), for example
        // as a list header.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_user_profile_header, null, false);
        MasonViewUtils.getInstance(context).inject(this, headerView);
        blockTip = ProfileBlockTip.getInstance(context, userProfileItemBean, rootView, adapter);
        // Block changes made through blockTip arrive here and are mirrored into the cached status,
        // so that wink() and openMore() see the new state.
        blockTip.setBlockLegoListener(new ProfileBlockTip.UserProfileBlockLegoListener() {
            @Override
            public void onBlockStatusChanged(boolean isBlocked) {
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsBlocked(isBlocked ? "1" : "0");
                }
                if (listener != null) {
                    listener.updateUserBlockStatus(isBlocked);
                }
            }
        });
        mGiftLayout.setGiftListener(new GiftLayout.GiftListener() {
            @Override
            public void showUnBlock() {
                showUnblockDialog();
            }
        });
        // The name from the list item shows at once, before the full profile has loaded.
        tvHeaderName.setText(userProfileItemBean.getUsername());
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setUserProfileHeaderListener(HeaderLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the head from the loaded profile.
     */
    public void showUserInfo(UserProfileBean profileBean, String userId) {
        // profileBean must not be null; only its account and status are checked.
        userProfileBean = profileBean;
        if (profileBean.getAccount() != null) {
            tvHeaderName.setText(profileBean.getAccount().getUsername());
            // Joins the non-empty parts with ", ": age "25", city "Lyon", an empty state and
            // country "France" give "25, Lyon, France". With no age, the first place gets no
            // leading comma.
            StringBuilder info = new StringBuilder();
            if (!TextUtils.isEmpty(profileBean.getAccount().getAge())) {
                info.append(profileBean.getAccount().getAge());
            }
            for (String place : new String[]{profileBean.getAccount().getCity(), profileBean.getAccount().getState_name(),
                    profileBean.getAccount().getCountry_name()}) {
                if (!TextUtils.isEmpty(place)) {
                    info.append(info.length() > 0 ? ", " : "").append(place);
                }
            }
            tvHeaderInfo.setText(info.toString());
        }
        // The old album is destroyed and its views removed before the new one is created, so
        // reloading does not stack albums.
        if (album != null) {
            album.OnDestroy();
        }
        lnlHeaderAlbum.removeAllViews();
        album = new AllAlbum(mActivity, isMyProfile, new AllAlbum.AlbumListener() {
            @Override
            public void showOrHideSwitch(boolean isShow) {
            }
        });
        album.userProfileBean = profileBean;
        album.userProfileItemBean = userProfileItemBean;
        album.createView(lnlHeaderAlbum);
        // Hides the notice that an earlier setHiddenUserProfile() call may have shown.
        tvHiddenProfile.setVisibility(View.GONE);
        mBasicLayout.setUserProfileBean(profileBean);
        mDetailLayout.setUserProfileBean(profileBean);
        mGiftLayout.setUserProfileBean(profileBean);
        if (profileBean.getStatus() != null) {
            // Status values are strings in which "1" means set; is_chatted is an int compared with
            // 1.
            blockTip.setBlockState(profileBean.getStatus().getIsBlocked());
            if (listener != null) {
                listener.updateWink("1".equals(profileBean.getStatus().getIsWinked()));
                listener.updateFavorite("1".equals(profileBean.getStatus().getIsFavorite()));
                listener.updateMessageStatus(profileBean.getStatus().getIs_chatted() == 1);
            }
        }
    }

    /**
     * A hidden profile shows only its name and the hidden notice; the list stops scrolling.
     */
    public void setHiddenUserProfile(UserProfileBean profileBean) {
        // The bean is still stored, so the actions keep working on a hidden profile.
        userProfileBean = profileBean;
        lnlHeaderAlbum.removeAllViews();
        mBasicLayout.setVisibility(View.GONE);
        mDetailLayout.setVisibility(View.GONE);
        mGiftLayout.setVisibility(View.GONE);
        tvHiddenProfile.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onDisableScroll();
        }
    }

    public void wink() {
        if (userProfileBean == null) {
            return;
        }
        // The winked check comes first, so a user already winked at gets the weekly limit message
        // even when blocked; a blocked user is offered the unblock dialog instead of a request.
        // These checks assume getStatus() is not null.
        if ("1".equals(userProfileBean.getStatus().getIsWinked())) {
            ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
        } else if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            showUnblockDialog();
        } else {
            AppUtils.wink(userProfileBean, new WinkCallback() {
                @Override
                public void onSuccess() {
                    // On success the cached status becomes winked, so a second tap shows the limit
                    // message without sending a request.
                    showWinked();
                }

                @Override
                public void onError(BaseBean errorBean) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }

                @Override
                public void onNetworkError() {
                    ToastUtils.textToast(mContext, R.string.network_offline);
                }
            });
        }
    }

    /**
     * Can be called before a profile is loaded; the listener is told either way.
     */
    public void showWinked() {
        if (userProfileBean != null) {
            userProfileBean.getStatus().setIsWinked("1");
        }
        if (listener != null) {
            listener.updateWink(true);
        }
    }

    /**
     * Friends are kept as favourites: adds or removes the user and tells the screen.
     */
    public void addFriend() {
        if (userProfileBean == null) {
            return;
        }
        // Example: IsFavorite "0" gives isAdd true and, on success, updateFriend(true,
        // label_friend_added); "1" removes the user and reports label_add_friend.
        final boolean isAdd = !"1".equals(userProfileBean.getStatus().getIsFavorite());
        toggleFavorite(isAdd, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.updateFriend(isAdd, isAdd ? R.string.label_friend_added : R.string.label_add_friend);
                }
            }
        });
    }

    public void addDelFavorite() {
        if (userProfileBean == null) {
            return;
        }
        // Sends the same request as addFriend(), but tells the host through updateFavorite()
        // instead of a friend label.
        final boolean isAdd = !"1".equals(userProfileBean.getStatus().getIsFavorite());
        toggleFavorite(isAdd, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.updateFavorite(isAdd);
                }
            }
        });
    }

    /**
     * Shared by addFriend() and addDelFavorite(): the cached status flips and done runs only on
     * success. On an error the message is shown as a toast and nothing changes. The profile's
     * account must be present.
     */
    private void toggleFavorite(final boolean isAdd, final Runnable done) {
        String userId = userProfileBean.getAccount().getUsr_id();
        Call call = isAdd ? RestClient.addFavor(userId) : RestClient.removeFavor(userId);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                userProfileBean.getStatus().setIsFavorite(isAdd ? "1" : "0");
                done.run();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.getErrmsg());
            }
        });
    }

    /**
     * The more menu: block or unblock, and report.
     */
    public void openMore() {
        if (userProfileBean == null) {
            return;
        }
        // The block state is read when the menu opens, so the first item's label and its action
        // always agree, even if the state changes while the menu is open.
        final boolean isBlocked = "1".equals(userProfileBean.getStatus().getIsBlocked());
        final String block = ViewUtils.getString(isBlocked ? R.string.Unblock_user : R.string.BLOCK_USER);
        final String report = ViewUtils.getString(R.string.label_report);
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext);
        actionSheetDialog.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));
        actionSheetDialog.addItems(block, report);
        actionSheetDialog.setCancelableOnTouchMenuOutside(true);
        actionSheetDialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Index 0 is the block item and any other index is the report item, following the
                // order given to addItems().
                if (index == 0) {
                    if (isBlocked) {
                        showUnblockDialog();
                    } else {
                        blockTip.blockUser(userProfileBean);
                    }
                } else {
                    // The report is filed against the user's id, with the reportOption strings as
                    // the choices.
                    ReportUtil.openReport(mContext, ReportUtil.REPORT_TYPE_PROFILE, ViewUtils.getStringArray(R.array.reportOption),
                            userProfileBean.getAccount().getUsr_id(), null);
                }
            }
        });
        actionSheetDialog.showMenu();
    }

    /**
     * Does nothing until a profile is loaded.
     */
    public void showUnblockDialog() {
        if (userProfileBean != null) {
            blockTip.showUnblockDialog(userProfileBean);
        }
    }

    public void showSendRoses() {
        mGiftLayout.showSendRoses();
    }

    public void refreshChatIcon() {
        if (listener != null) {
            // Only ever reports chatted; it never clears the state.
            listener.updateMessageStatus(true);
        }
    }

    public void showOrHideCommentBottomBlank(boolean isShow) {
        viewCommentBottomBlank.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showOrHidePostTip(boolean isShow) {
        tvPostTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A touch outside the focused input closes the keyboard.
     */
    public void dispatchTouchEvent(MotionEvent ev, View currentFocusView) {
        if (currentFocusView != null && ScreenUtils.isShouldHideInput(currentFocusView, ev)) {
            ScreenUtils.closeInputMethod(mActivity);
        }
    }

    public void onDestroy() {
        // Releases the block tip and the gift editor; the album exists only if showUserInfo() has
        // run.
        blockTip.onDestroy();
        mGiftLayout.cancelEdit();
        if (album != null) {
            album.OnDestroy();
        }
    }
}
