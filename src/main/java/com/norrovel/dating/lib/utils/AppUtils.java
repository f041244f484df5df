/*
 * Sends a wink to another user and creates plug-in implementations by alias. wink picks a random
 * wink type from the application's wink message list and posts it through RestClient with a fresh
 * UUID as a temporary message id. On success it hands the bean, that id and the server's WinkBean
 * to a MessageManager obtained through getRoute. Results reach the caller through WinkCallback.
 */
package com.norrovel.dating.lib.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;

import java.util.Random;
import java.util.UUID;

import retrofit2.Call;

public class AppUtils {

    /**
     * Wink
     */
    public static void wink(final Object bean,
                            final WinkCallback mWinkCallback){
        App mMFCApplication = App.getInstance();
        // winkType stays empty when the list is null or empty, and the request is still sent.
        String winkType = "";
        if (mMFCApplication.winkMessageList != null
                && mMFCApplication.winkMessageList.size() > 0) {
            //Random -> output range [0, size)
            int index = new Random().nextInt(mMFCApplication.winkMessageList.size());
            winkType = mMFCApplication.winkMessageList.get(index).wink_type;
        }

        // Only UserProfileBean and UserProfileItemBean yield a target id; any other bean type
        // sends an empty user id.
        String userId = "";
        if(bean instanceof UserProfileBean){
            userId = ((UserProfileBean)bean).getAccount().getUsr_id();
        }else if(bean instanceof UserProfileItemBean){
            userId = ((UserProfileItemBean)bean).getUsr_id();
        }

        final String tempMsgId=UUID.randomUUID().toString();

        RestClient.sendWink(tempMsgId,userId, winkType).enqueue(new CustomCallBack<WinkBean>() {
            @Override
            public void onSuccess(Call<WinkBean> call, WinkBean winkBean) {
                // The message manager and the callback are reached only while a current user with
                // a non-empty id exists; otherwise the response is dropped without notifying
                // anyone.
                if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())){
                    MessageManager messageManager = getRoute("MessageManagerImp");
                    if(messageManager!=null){
                        messageManager.sendWinkMessage(bean,tempMsgId,winkBean);
                    }

                    if(mWinkCallback!=null){
                        mWinkCallback.onSuccess();
                    }
                }
            }
            @Override
            public void onFailure(Call<WinkBean> call, Throwable t) {
                super.onFailure(call, t);
                if(mWinkCallback!=null){
                    mWinkCallback.onNetworkError();
                }
            }
            @Override
            public void onFinish(Call<WinkBean> call) {
                super.onFinish(call);
            }
            @Override
            public void onError(BaseBean errorBean) {
                if ("98".equals(errorBean.getErrcode())) {
                }
                // Error codes 97 and 99 are left to the callback to present; every other code
                // shows the server's message as a long toast instead.
                if(errorBean.getErrcode().equals("97") || errorBean.getErrcode().equals("99")){
                    if(mWinkCallback!=null){
                        mWinkCallback.onError(errorBean);
                    }
                }else{
                    ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Instantiates the class registered under nameAlias through its no-argument constructor,
     * returning null when the alias is unknown or construction throws. The cast to S is unchecked,
     * so a class of the wrong type fails only where the caller assigns the result.
     */
    public static synchronized <S> S getRoute(String nameAlias){
        Class clazz = CorePageManager.getInstance().getClazzByName(nameAlias);
        S iRoute = null;
        if (clazz != null) {
            try {
                iRoute = (S) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iRoute;
    }
}
