/*
 * Shows a banner over a profile screen when its user is blocked, and sends the block and unblock
 * requests for that user. The constructor builds the banner and registers for EventBus events. The
 * banner then sits detached until addBlockTip attaches it and flags the adapter, and
 * removeBlockTip reverses both. blockUser works as a toggle: when the user is blocked it sends
 * un_block, and otherwise it asks for confirmation and calls doBlock. The request paths post
 * UserBlockEvent, both as the expected outcome and as a rollback on failure. onEventUserBlock
 * receives these events, so the banner follows the posted state. onDestroy cancels pending
 * requests and unregisters from the bus.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ProfileBlockTip {
    protected UserProfileItemBean userProfileItemBean;
    private TextView mBlockTip = null;
    private UserProfileBlockLegoListener legoListener;
    /**
     * Holds "0" or "1" and is the block state blockUser consults when it gets no UserProfileBean;
     * every success path keeps it in step with the server.
     */
    private String blockState = "0";
    private BaseMomentsAdapter mActivityAdapter;
    private ViewGroup mRootView;
    /**
     * Built once in initBlockTip and reused by each addBlockTip, so the banner always returns at
     * the same top position and 40dp height.
     */
    private RelativeLayout.LayoutParams lp;

    protected Context mContext;
    /**
     * When true, blockUser skips its confirmation dialog and blocks at once.
     */
    protected boolean isPause;
    /**
     * When true, request successes still record the status through Utils.upBlockStatus but leave
     * the beans, listener and events untouched.
     */
    protected boolean isFinished;
    CustomProgressDialog blockdialog;
    /**
     * These calls are kept only so onDestroy can cancel whichever requests are still in flight.
     */
    private Call call4;
    private Call call5;
    private Call call7;

    public void setUserProfileItemBean(UserProfileItemBean itemBean) {
        this.userProfileItemBean = itemBean;
    }

    /**
     * Builds the banner during construction, which adds it to viewGroup and removes it again, so
     * viewGroup must be non-null whenever context is.
     */
    public ProfileBlockTip(Context context, UserProfileItemBean itemBean, ViewGroup viewGroup, BaseMomentsAdapter baseMomentsAdapter) {
        this.mContext = context;
        this.userProfileItemBean = itemBean;
        this.mRootView = viewGroup;
        this.mActivityAdapter = baseMomentsAdapter;
        initBlockTip();
    }

    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean itemBean, ViewGroup viewGroup, BaseMomentsAdapter baseMomentsAdapter) {
        return new ProfileBlockTip(context, itemBean, viewGroup, baseMomentsAdapter);
    }

    public void onDestroy() {
        if (call4 != null) {
            call4.cancel();
        }
        if (call5 != null) {
            call5.cancel();
        }
        if (call7 != null) {
            call7.cancel();
        }

        // Unregistering is wrapped so that an instance whose constructor never registered, because
        // its context was null, can still be destroyed.
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception ex) {
                 }
    }

    /**
     * build the block tip shown at the top of the root view; it is measured once and only attached when blocked
     */
    public void initBlockTip() {
        // With a null context no banner is built and no EventBus registration is made.
        if (mContext != null) {
            mBlockTip = new TextView(mContext);
            mBlockTip.setTextColor(Color.WHITE);
            mBlockTip.setBackgroundColor(ViewUtils.getColor(R.color.block_tip_bg));
            mBlockTip.setTextSize(14);
            mBlockTip.setMovementMethod(LinkMovementMethod.getInstance());
            mBlockTip.setGravity(Gravity.CENTER);
            mBlockTip.setMaxLines(2);
            mBlockTip.setHighlightColor(0);
            // Without an item bean the text stays empty, and addBlockTip fills it in later from
            // whatever bean setUserProfileItemBean supplied.
            String blockShowString = userProfileItemBean != null ? String.format(ViewUtils.getString(R.string.message_blocked_member), userProfileItemBean.getUsername()) : "";
            SpannableString spanStr = new SpannableString(blockShowString);
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Replaces the MATCH_PARENT height with a fixed 40dp strip, while the width stays
            // MATCH_PARENT.
            lp.height = ScreenUtils.dip2px(mContext, 40);
            mBlockTip.setText(spanStr);
            mBlockTip.setPadding(ScreenUtils.dip2px(mContext, 10), 0, ScreenUtils.dip2px(mContext, 10), 0);
            // The view is attached only long enough to be measured with unspecified specs, then
            // detached, because getParent() serves throughout as the "banner is showing" flag.
            mRootView.addView(mBlockTip, lp);
            mBlockTip.measure(0, 0);
            mRootView.removeView(mBlockTip);
            EventUtils.registerEventBus(this);
        }
    }

    public void closeBlogLoadingDialog() {
        if (blockdialog != null && blockdialog.isShowing()) {
            blockdialog.dismiss();
            blockdialog = null;
        }
    }

    /**
     * Attaches without checking the parent, and Android's addView throws if the view already has
     * one, so every caller here first checks that getParent() is null.
     */
    public void addBlockTip() {
        // Fills the text only when it is empty, so a banner built before the item bean was known
        // still shows the username.
        if (mBlockTip != null && (mBlockTip.getText() == null || TextUtils.isEmpty(mBlockTip.getText().toString()))) {
            String blockShowString = userProfileItemBean != null ? String.format(ViewUtils.getString(R.string.message_blocked_member), userProfileItemBean.getUsername()) : "";
            SpannableString spanStr = new SpannableString(blockShowString);
            mBlockTip.setText(spanStr);

        }
        if (mRootView != null) {
            mRootView.addView(mBlockTip, lp);
        }
        if (mActivityAdapter != null) {
            mActivityAdapter.setBlock(true);
        }
    }

    public TextView getBlockTip() {
        return mBlockTip;
    }

    /**
     * Hides the banner and clears the adapter's block flag, undoing addBlockTip.
     */
    public void removeBlockTip() {
        if (mRootView != null) {
            mRootView.removeView(mBlockTip);
        }
        if (mActivityAdapter != null) {
            mActivityAdapter.setBlock(false);
        }
    }

    public void setBlockLegoListener(UserProfileBlockLegoListener legoListener) {
        this.legoListener = legoListener;
    }

    public void setBlockState(String blockState) {
        this.blockState = blockState;
    }

    /**
     * The confirm button runs unBlock and detaches the banner on success; the cancel path is
     * handled by CustomAlertDialogUtil.
     */
    public void showUnblockDialog(final UserProfileBean profileBean) {
        CustomAlertDialogUtil.getUnblockedDialog(
                mContext,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBlock(new UnBlockCallBack() {
                            @Override
                            public void onSuccess() {
                                if (mBlockTip.getParent() != null) {
                                    removeBlockTip();
                                }
                            }
                        }, profileBean);
                    }
                }
        ).show();
    }

    public void blockUser(UserProfileBean userProfileBean) {
        blockUser(true, userProfileBean);
    }

    public void blockUser(boolean hasAlertDialog, final UserProfileBean userProfileBean) {
        // Takes the block state from the profile bean when one is given, and from the cached
        // blockState otherwise; for example, a null bean with blockState "1" takes the un_block
        // branch.
        if ("1".equals(userProfileBean == null ? blockState : userProfileBean.getStatus().getIsBlocked())) {

            // Posts "0" before the request is sent; the onEventUserBlock subscriber runs on the
            // posting thread, so the banner is removed at once rather than after the server
            // replies.
            UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
            EventBus.getDefault().post(ube);
            call4 = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            call4.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // Parses the user id as an int, so this success path needs a numeric id.
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    if (userProfileBean != null)
                        userProfileBean.getStatus().setIsBlocked("0");
                    userProfileItemBean.setBlocked(false);
                    if (mContext != null && !isFinished) {
                        if (legoListener != null)
                            legoListener.onBlockStatusChanged(false);
                        blockState = "0";
                        notifyRefreshBrowserDataAfterBlockAction();
                        EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // A network failure posts "1" to put the banner back, undoing the early "0".
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // A server error also rolls the banner back, but shows no network toast.
                    UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "1");
                    EventBus.getDefault().post(ube);
                }
            });
        } else {
            // The confirmation dialog appears only when the caller asks for it and the screen is
            // not paused; its negative button does nothing besides close.
            if (hasAlertDialog && !isPause) {
                new CustomAlertDialog(mContext).builder()
                        .setTitle(R.string.Block_Alert_Tilte)
                        .setMsg(R.string.Block_Alert_Message)
                        .setPositiveButton(R.string.Block, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doBlock();
                            }
                        }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .setCanceledOnTouchOutside(true).show();

            } else {
                doBlock();
            }

        }
    }

    public void unBlock(final UserProfileBean userProfileBean) {
        unBlock(new UnBlockCallBack() {
            @Override
            public void onSuccess() {
                if (mBlockTip.getParent() != null) {
                    removeBlockTip();
                }
            }
        }, userProfileBean);
    }

    /**
     * Acts only if the item bean is marked blocked or the profile bean reports "1"; otherwise
     * nothing is sent and callBack is never invoked.
     */
    public void unBlock(@Nullable final UnBlockCallBack callBack, final UserProfileBean userProfileBean) {
        if (userProfileItemBean.isBlocked() ||
                (userProfileBean != null && userProfileBean.getStatus().getIsBlocked().equals("1"))) {
            UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
            EventBus.getDefault().post(ube);
            // As in blockUser, an early "0" event has already hidden the banner before this
            // request starts.
            call7 = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            call7.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    if (mContext != null && !isFinished) {
                        notifyRefreshBrowserDataAfterBlockAction();
                        blockState = "0";
                        if (userProfileBean != null)
                            userProfileBean.getStatus().setIsBlocked("0");
                        userProfileItemBean.setBlocked(false);
                        if (legoListener != null)
                            legoListener.onBlockStatusChanged(false);
                        // The callback runs after local state is set to unblocked, so a caller's
                        // removeBlockTip sees a consistent state.
                        if (callBack != null)
                            callBack.onSuccess();
                        EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                    // A failure tells the callback onNetworkError and posts "1" to restore the
                    // banner.
                    if (callBack != null)
                        callBack.onNetworkError();
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "1");
                    EventBus.getDefault().post(ube);
                    // A server error restores the banner and calls onError, but shows no toast.
                    if (callBack != null)
                        callBack.onError();
                }
            });
        }
    }

    /**
     * Unlike unblocking, blocking posts no early event: the banner appears only after the server
     * confirms, while a progress dialog covers the wait.
     */
    public void doBlock() {
        blockdialog = new CustomProgressDialog(mContext);
        call5 = RestClient.block("block", userProfileItemBean.getUsr_id());
        blockdialog.show();
        call5.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (blockdialog != null && blockdialog.isShowing())
                    blockdialog.dismiss();
                // This event may already attach the banner through onEventUserBlock, which is why
                // the getParent() check further down guards the second addBlockTip.
                UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "1");
                EventBus.getDefault().post(ube);
                Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 1);
                if (mContext != null && !isFinished) {
                    if (legoListener != null)
                        legoListener.onBlockStatusChanged(true);
                    userProfileItemBean.setBlocked(true);
                    blockState = "1";
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
                    // Also asks other screens to drop this user, through LetMeetRemoveEvent.
                    EventUtils.post(new LetMeetRemoveEvent(userProfileItemBean.getUsr_id()));
                    if (mBlockTip.getParent() == null) {
                        addBlockTip();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // Dismissing again here covers the failure and error paths, which never pass
                // through onSuccess.
                if (blockdialog != null && blockdialog.isShowing())
                    blockdialog.dismiss();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server error posts "0", which keeps or returns the banner to its detached
                // state.
                UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
                EventBus.getDefault().post(ube);
            }
        });
    }

    /**
     * Clears the block when a private-album request reports this user as unblocked; events for
     * other user ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBlockEvent(ProfileRequestPrivateAlbumEvent event) {
        if (event != null && !TextUtils.isEmpty(event.userId) && event.userId.equals(userProfileItemBean.getUsr_id()) && event.isUnblocked) {
            if (mBlockTip.getParent() != null) {
                removeBlockTip();
            }
            if (legoListener != null)
                legoListener.onBlockStatusChanged(false);
            userProfileItemBean.setBlocked(false);
            blockState = "0";
        }
    }

    /**
     * Handles block events for this user from any source, this class included, and acts only on a
     * real change: attaching needs a detached banner and "1", detaching needs an attached banner
     * and "0", so repeated events do nothing.
     */
    @Subscribe
    public void onEventUserBlock(UserBlockEvent userBlockEvent) {
        if (userBlockEvent.userId.equals(userProfileItemBean.getUsr_id())) {
            if (mBlockTip.getParent() == null && "1".equals(userBlockEvent.blockState)) {
                if ("1".equals(userBlockEvent.blockState)) {
                    addBlockTip();
                    if (legoListener != null)
                        legoListener.onBlockStatusChanged(true);
                }
            } else if ("0".equals(userBlockEvent.blockState) && mBlockTip.getParent() != null) {
                removeBlockTip();
                if (legoListener != null)
                    legoListener.onBlockStatusChanged(false);
            }
        }
    }

    /**
     * Notified with the new block state each time the banner's state changes here.
     */
    public interface UserProfileBlockLegoListener {
        void onBlockStatusChanged(boolean newBlocktate);
    }

    /**
     * Posted only after an unblock, so browse lists can reload and show the user again.
     */
    private void notifyRefreshBrowserDataAfterBlockAction() {
        EventBus.getDefault().post(new BrowseRefreshEvent(true));
    }

    /**
     * Chooses the toast by NetworkUtil's result: network_offline when the network is reported
     * available, network_offline_msg when it is not.
     */
    private void showNetWorkTip() {
        boolean is = NetworkUtil.isNetworkAvaliable(App.getInstance());
        if (is) {
            ToastUtils.textToastOnce(R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

}
