/*
 * Asks the user to confirm unblocking another user and then carries out the unblock.
 * showUnblockDialog shows a confirmation dialog whose click listener calls unBlock. unBlock posts
 * a UserBlockEvent at once and sends the un_block request through RestClient. On success it
 * records the new status locally; on failure or error it posts a reverting event and reports back
 * through the optional callback. getInstance builds a new manager around the given Context on
 * every call.
 */
package com.norrovel.dating.lib.manager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ProfileManager {
    private Context mContext;

    public static ProfileManager getInstance(Context context) {
        return new ProfileManager(context);
    }

    public ProfileManager(Context context) {
        mContext = context;
    }


    /**
     * The request starts only when the dialog's click listener fires; callBack may be null and is
     * passed through unchanged.
     */
    public void showUnblockDialog(final String userId, final UnBlockCallBack callBack) {
        CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBlock(userId, callBack);
            }
        }).show();
    }


    private void unBlock(final String userId, @Nullable final UnBlockCallBack callBack) {
        // The "0" event is posted before the network call so listeners can show the change at
        // once; the failure and error paths below post "1" for the same user to undo it.
        UserBlockEvent ube = new UserBlockEvent(userId, "0");
        EventBus.getDefault().post(ube);
        RestClient.block("un_block", userId).enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Stores status 0 for the user; userId must be a decimal integer string here,
                // because Integer.parseInt throws NumberFormatException on anything else.
                Utils.upBlockStatus(Integer.parseInt(userId), 0);
                if (mContext != null && callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // Runs the base class handling first, then posts the reverting event and reports
                // the problem as onNetworkError.
                super.onFailure(call, t);
                EventBus.getDefault().post(new UserBlockEvent(userId, "1"));
                if (callBack != null) {
                    callBack.onNetworkError();
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                EventBus.getDefault().post(new UserBlockEvent(userId, "1"));
                if (callBack != null) {
                    callBack.onError();
                }
            }
        });
    }

}
