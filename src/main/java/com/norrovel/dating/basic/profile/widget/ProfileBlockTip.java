/*
 * Shows and hides a banner over a profile screen that says the member is blocked, and sends the
 * block and unblock requests through RestClient. blockUser checks the current state; it either
 * unblocks at once or confirms and then calls doBlock, while unBlock and showUnblockDialog lift a
 * block. Each successful request updates the profile beans, the blockState field, the listener,
 * the stored status in Utils and several EventBus events. The instance registers itself on the bus
 * in initBlockTip, so it also reacts to block events posted elsewhere. onDestroy should be called
 * so pending calls are cancelled and the bus registration is dropped.
 */
package com.norrovel.dating.basic.profile.widget;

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
import com.norrovel.dating.basic.R;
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
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ProfileBlockTip {

    protected Context mContext;
    protected UserProfileItemBean userProfileItemBean;
    /**
     * When true, the block dialog is skipped and doBlock runs straight away.
     */
    protected boolean isPause;
    /**
     * When true, successful callbacks stop after saving the block status and leave the views and
     * beans alone.
     */
    protected boolean isFinished;
    /**
     * Holds the unblock call started from blockUser, so onDestroy can cancel it.
     */
    private Call<BaseBean> call4;
    private Call<BaseBean> blockCall;
    private Call<BaseBean> unBlockCall;

    private ViewGroup mRootView;
    /**
     * Optional adapter that is told setBlock(true) when the tip is shown and setBlock(false) when
     * it is hidden.
     */
    private BaseMomentsAdapter mActivityAdapter;

    /**
     * Full-width, 50dp-high params pinned to the top of the parent; built once in initBlockTip and
     * reused by addBlockTip.
     */
    private RelativeLayout.LayoutParams lp;
    private TextView mBlockTip = null;

    private String blockState = "0";//1为屏蔽，0为未屏蔽
    private UserProfileBlockLegoListener legoListener;

    public void setUserProfileItemBean(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
    }

    public ProfileBlockTip(Context context, UserProfileItemBean userProfileItemBean, ViewGroup rootView) {
        mContext = context;
        this.userProfileItemBean = userProfileItemBean;
        mRootView = rootView;

        initBlockTip();
    }

    public ProfileBlockTip(Context context, UserProfileItemBean userProfileItemBean, ViewGroup rootView, BaseMomentsAdapter adapter) {
        mContext = context;
        this.userProfileItemBean = userProfileItemBean;
        mRootView = rootView;
        mActivityAdapter = adapter;

        initBlockTip();
    }

    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean userProfileItemBean, ViewGroup rootView) {
        return new ProfileBlockTip(context, userProfileItemBean, rootView);
    }

    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean userProfileItemBean, ViewGroup rootView,
                                              BaseMomentsAdapter adapter) {
        return new ProfileBlockTip(context, userProfileItemBean, rootView, adapter);
    }

    public void onViewCreated() {
    }

    /**
     * Cancels any request still in flight so its callbacks stop; an exception from unregistering
     * is swallowed, so this can be called more than once.
     */
    public void onDestroy() {
        if (call4 != null) call4.cancel();
        if (blockCall != null) blockCall.cancel();
        if (unBlockCall != null) unBlockCall.cancel();
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
        }
    }

    /**
     * Called from both constructors, so mContext and mRootView must already be set and mRootView
     * must not be null.
     */
    public void initBlockTip() {
        mBlockTip = new TextView(mContext);
        mBlockTip.setTextColor(Color.WHITE);
        mBlockTip.setBackgroundColor(ViewUtils.getColor(R.color.block_tip_bg));
        mBlockTip.setTextSize(14);
        // LinkMovementMethod makes any clickable spans in the text respond to taps; highlight
        // colour 0 is fully transparent, so a tapped link gets no highlight.
        mBlockTip.setMovementMethod(LinkMovementMethod.getInstance());
        mBlockTip.setGravity(Gravity.CENTER);
        mBlockTip.setMaxLines(2);
        mBlockTip.setHighlightColor(0);
        // With no profile item the text starts empty; addBlockTip fills it in later, once
        // setUserProfileItemBean has supplied one.
        String s = userProfileItemBean != null ? String.format(ViewUtils.getString(R.string.message_blocked_member), userProfileItemBean.getUsername()) : "";
        SpannableString spanStr = new SpannableString(s);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 50));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mBlockTip.setText(spanStr);
        mBlockTip.setPadding(ScreenUtils.dip2px(mContext, 10), 0, ScreenUtils.dip2px(mContext, 10), 0);
        // The tip is attached only long enough to measure it with unspecified specs (0 is
        // MeasureSpec.UNSPECIFIED), then detached, so it starts hidden.
        mRootView.addView(mBlockTip, lp);
        mBlockTip.measure(0, 0);
        mRootView.removeView(mBlockTip);

        EventUtils.registerEventBus(this);
    }

    /**
     * Shows the tip and marks the adapter as blocked.
     */
    public void addBlockTip() {
        // Only fills the text when it is still empty, so the username captured first is kept.
        if (mBlockTip != null && (mBlockTip.getText() == null || TextUtils.isEmpty(mBlockTip.getText().toString()))) {
            String s = userProfileItemBean != null ? String.format(ViewUtils.getString(R.string.message_blocked_member), userProfileItemBean.getUsername()) : "";
            SpannableString spanStr = new SpannableString(s);
            mBlockTip.setText(spanStr);
        }
        // The parent check stops the same view from being added twice, which Android rejects with
        // an IllegalStateException.
        if (mRootView != null && mBlockTip != null && mBlockTip.getParent() == null)
            mRootView.addView(mBlockTip, lp);
        if (mActivityAdapter != null) {
            mActivityAdapter.setBlock(true);
        }
    }

    public TextView getBlockTip(){
        return mBlockTip;
    }

    /**
     * Calling this while the tip is detached still tells the adapter it is unblocked.
     */
    public void removeBlockTip() {
        if (mRootView != null) mRootView.removeView(mBlockTip);
        if (mActivityAdapter != null) mActivityAdapter.setBlock(false);
    }

    public void setBlockLegoListener(UserProfileBlockLegoListener legoListener) {
        this.legoListener = legoListener;
    }

    public void setBlockState(String blockState) {
        this.blockState = blockState;
    }

    /**
     * Asks for confirmation first; the tip is removed only after the unblock request succeeds and
     * only if the tip is attached.
     */
    public void showUnblockDialog(final UserProfileBean profileBean) {
        CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBlock(new UnBlockCallBack() {
                    @Override
                    public void onSuccess() {
                        if (mBlockTip.getParent() != null)
                            removeBlockTip();
                    }
                }, profileBean);
            }
        }).show();
    }

    /**
     * Same as blockUser(true, bean): a confirmation dialog is shown unless isPause is set.
     */
    public void blockUser(final UserProfileBean userProfileBean) {
        blockUser(true, userProfileBean);
    }

    /**
     * Same flow as blockUser(boolean, bean), but the dialog always appears unless isPause is set,
     * and its message is drawn in msgColor.
     */
    public void blockUser(final UserProfileBean userProfileBean, int msgColor) {
        // The profile bean's isBlocked value wins when a bean is passed; otherwise blockState
        // decides. "1" means unblock at once with no confirmation.
        if ("1".equals(userProfileBean == null ? blockState : userProfileBean.getStatus().getIsBlocked())) {
            call4 = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            call4.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // The stored status is updated before the finished check, so it is saved even
                    // after the screen has closed; parseInt throws NumberFormatException on a
                    // non-numeric id.
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    // 如果Activity已经退出，不执行任何操作，直接return
                    if ((mContext == null || isFinished)) {
                        return;
                    }
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsBlocked("0");
                    }
                    userProfileItemBean.setBlocked(false);
                    if (legoListener != null)
                        legoListener.onBlockStatusChanged(false);
                    blockState = "0";
                    notifyRefreshBrowserDataAfterBlockAction();
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // A server error re-broadcasts the user as still blocked, so onEventUserBlock
                    // keeps the tip showing.
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                }
            });
        } else {
            if (!isPause) {
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext).builder()
                        .setTitle(R.string.Block_Alert_Tilte)
                        .setMsg(R.string.Block_Alert_Message)
                        .setPositiveButton(R.string.Block, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doBlock();
                            }
                        })
                        .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setCanceledOnTouchOutside(true);
                // The message colour is set on the built dialog before show().
                customAlertDialog.getMsgTextView().setTextColor(msgColor);
                customAlertDialog.show();

            } else {
                doBlock();
            }
        }
    }


    /**
     * The toggle works like this: if the user is blocked (state "1"), it unblocks without asking.
     * Otherwise it blocks, either after a confirmation dialog or, when hasAlertDialog is false or
     * isPause is true, directly through doBlock.
     */
    public void blockUser(boolean hasAlertDialog, final UserProfileBean userProfileBean) {
        if ("1".equals(userProfileBean == null ? blockState : userProfileBean.getStatus().getIsBlocked())) {
            call4 = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            call4.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    // 如果Activity已经退出，不执行任何操作，直接return
                    if ((mContext == null || isFinished)) {
                        return;
                    }
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsBlocked("0");
                    }
                    userProfileItemBean.setBlocked(false);
                    if (legoListener != null)
                        legoListener.onBlockStatusChanged(false);
                    blockState = "0";
                    notifyRefreshBrowserDataAfterBlockAction();
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                }
            });
        } else {
            if (hasAlertDialog && !isPause) {
                new CustomAlertDialog(mContext).builder()
                        .setTitle(R.string.Block_Alert_Tilte)
                        .setMsg(R.string.Block_Alert_Message)
                        .setPositiveButton(R.string.Block, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doBlock();
                            }
                        })
                        .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setCanceledOnTouchOutside(true).show();
            } else {
                doBlock();
            }
        }
    }


    /**
     * Unblocks and, on success, removes the tip if it is attached.
     */
    public void unBlock(UserProfileBean userProfileBean) {
        unBlock(new UnBlockCallBack() {
            @Override
            public void onSuccess() {
                if (mBlockTip.getParent() != null)
                    removeBlockTip();
            }
        }, userProfileBean);
    }

    /**
     * Does nothing, and calls no callback, unless the item bean or the profile bean says the user
     * is blocked. callBack may be null.
     */
    public void unBlock(@Nullable final UnBlockCallBack callBack, final UserProfileBean userProfileBean) {
        final CustomProgressDialog dialog = new CustomProgressDialog(mContext);
        // For example, isBlocked() false with a bean status of "1" still sends the request; false
        // with a null bean sends nothing.
        if (userProfileItemBean.isBlocked() || (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsBlocked()))) {
            dialog.show();
            unBlockCall = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            unBlockCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // The dialog may be dismissed by onSuccess, onFinish or onError, so each
                    // checks isShowing first.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);

                    // 如果Activity已经退出，不执行任何操作，直接return
                    if ((mContext == null || isFinished)) {
                        return;
                    }
                    notifyRefreshBrowserDataAfterBlockAction();


                    // Local state is reset before callBack.onSuccess, so the callback sees the
                    // user as unblocked.
                    blockState = "0";
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsBlocked("0");
                    }
                    userProfileItemBean.setBlocked(false);
                    if (legoListener != null)
                        legoListener.onBlockStatusChanged(false);
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    if(callBack != null){
                        // A transport failure tells the callback onNetworkError; a server error,
                        // handled below, calls onError instead.
                        callBack.onNetworkError();
                    }
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                    if(callBack != null){
                        callBack.onError();
                    }
                }
            });
        }
    }

    /**
     * Sends a block request with no check of the current state; callers decide whether blocking is
     * needed.
     */
    public void doBlock() {
        final CustomProgressDialog dialog = new CustomProgressDialog(mContext);

        blockCall = RestClient.block("block", userProfileItemBean.getUsr_id());
        dialog.show();
        blockCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Posted before the finished check, so other subscribers learn of the block even
                // if this screen has closed. If this instance is registered, onEventUserBlock may
                // attach the tip first, and addBlockTip below then skips adding it again.
                UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "1");
                EventBus.getDefault().post(ube);
                // 屏蔽后更新屏蔽状态
                Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 1);
                // 如果Activity已经退出，不执行任何操作，直接return
                if ((mContext == null || isFinished)) {
                    return;
                }
                if (legoListener != null)
                    legoListener.onBlockStatusChanged(true);
                userProfileItemBean.setBlocked(true);
                blockState = "1";
                EventBus.getDefault().post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
                // LetMeetRemoveEvent carries the blocked user's id.
                EventUtils.post(new LetMeetRemoveEvent(userProfileItemBean.getUsr_id()));
                addBlockTip();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A failed block is announced as state "0", so listeners drop any tip they may
                // have shown.
                UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
                EventBus.getDefault().post(ube);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs on the main thread; it ignores events with an empty or different user id, and acts only
     * when isUnblocked is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBlockEvent(ProfileRequestPrivateAlbumEvent event) {
        if (event != null
                && !TextUtils.isEmpty(event.userId)
                && event.userId.equals(userProfileItemBean.getUsr_id())) {
            if (event.isUnblocked) {
                if (mBlockTip.getParent() != null) {
                    removeBlockTip();
                }
                if (legoListener != null)
                    legoListener.onBlockStatusChanged(false);
                userProfileItemBean.setBlocked(false);
                blockState = "0";
            }
        }
    }

    /**
     * No thread mode is given, so it runs on the posting thread. The checks against getParent make
     * a repeated "1" or "0" event a no-op, and the listener is only told about real changes.
     */
    @Subscribe
    public void onEventUserBlock(UserBlockEvent userBlockEvent) {
        if (userBlockEvent.userId.equals(userProfileItemBean.getUsr_id())) {
            if (mBlockTip.getParent() == null && "1".equals(userBlockEvent.blockState)) {
                addBlockTip();
                if (legoListener != null)
                    legoListener.onBlockStatusChanged(true);
            } else if ("0".equals(userBlockEvent.blockState) && mBlockTip.getParent() != null) {
                removeBlockTip();
                if (legoListener != null)
                    legoListener.onBlockStatusChanged(false);
            }
        }
    }

    /**
     * Posts BrowseRefreshEvent(true) so that browse lists reload after a block state changes.
     */
    private void notifyRefreshBrowserDataAfterBlockAction() {
        EventBus.getDefault().post(new BrowseRefreshEvent(true));
    }

    /**
     * 网络连接失败提示
     */
    private void showNetWorkTip() {
        // Shows one of two offline toasts, chosen by whether NetworkUtil reports a connection;
        // textToastOnce receives the application context.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    /**
     * Checks isRegistered first, so unregister is never called for an instance that is not
     * registered.
     */
    public void unregisterEventBus(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Notified after successful block and unblock requests, and when bus events add or remove the
     * tip.
     */
    public interface UserProfileBlockLegoListener {
        /**
         * 用户屏蔽状态改变
         *
         * @param isBlocked 用户是否被屏蔽
         */
        void onBlockStatusChanged(boolean isBlocked);
    }
}
