/*
 * A full-screen, dimmed popup with one centered row per wink type from the server and a cancel
 * row. Choosing a wink marks the popup as sent, then fires a REST request keyed by a fresh
 * temporary id and dismisses. On success the wink is recorded as a local chat message under the
 * same id. Any dismissal without a choice (backdrop, cancel row or back) calls the cancel
 * listener. Results reach the WinkCallback after the popup has already closed.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.ToastUtils;

import java.util.List;
import java.util.UUID;

import retrofit2.Call;

/**
 * Lets the user pick which wink to send to a member: one row per wink the server offers, and a
 * cancel row. Picking a row sends that wink (and records it as a chat message); closing the popup
 * without a pick tells the cancel listener.
 */
public class WinkPopWindow extends PopupWindow {
    private final Context mContext;
    /**
     * Either a UserProfileBean or a UserProfileItemBean; any other type sends the wink with an
     * empty user id.
     */
    private final Object mBean;
    private final WinkCallback mWinkCallback;
    private CancelListener mCancelListener;
    /**
     * Checked by the dismiss listener so a sent wink is not also reported as a cancel.
     */
    private boolean isSent = false;

    public WinkPopWindow(Context context, List<HttpWinkResBean.WinkResBean> winkMessageList, Object bean,
                         WinkCallback winkCallback) {
        super(context);
        mContext = context;
        mBean = bean;
        mWinkCallback = winkCallback;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        FrameLayout root = new FrameLayout(context);
        // Half-transparent black backdrop; tapping it outside the panel dismisses.
        root.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Clickable so taps on the panel's gaps are consumed here instead of reaching the backdrop
        // and dismissing.
        panel.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        panel.setBackground(bg);
        for (final HttpWinkResBean.WinkResBean wink : winkMessageList) {
            // The row shows the wink_type string itself and sends that same value.
            TextView item = createRow(wink.wink_type, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must come before dismiss, because dismiss runs the dismiss listener at once,
                    // and that listener reads this flag.
                    isSent = true;
                    sendWink(wink.wink_type);
                    dismiss();
                }
            });
            panel.addView(item);
        }
        TextView cancel = createRow(context.getString(android.R.string.cancel), pad);
        cancel.setTextColor(Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(cancel);
        // Panel width is 80% of the screen, for example 864 px on a 1080 px-wide display.
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(panel, panelParams);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key input and the back key dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether chosen, cancelled or from outside, but reports
                // a cancel only when nothing was sent.
                if (!isSent && mCancelListener != null) {
                    mCancelListener.cancel();
                }
            }
        });
    }

    private TextView createRow(String text, int pad) {
        TextView row = new TextView(mContext);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    public void setCancelListener(CancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    private void sendWink(String winkType) {
        String userId = "";
        if (mBean instanceof UserProfileBean) {
            userId = ((UserProfileBean) mBean).getAccount().getUsr_id();
        } else if (mBean instanceof UserProfileItemBean) {
            userId = ((UserProfileItemBean) mBean).getUsr_id();
        }
        // the same temporary id goes to the server and to the local chat message
        final String tempMsgId = UUID.randomUUID().toString();
        RestClient.sendWink(tempMsgId, userId, winkType).enqueue(new CustomCallBack<WinkBean>() {
            @Override
            public void onSuccess(Call<WinkBean> call, WinkBean winkBean) {
                // When no current user with an id exists, a successful reply is ignored: no
                // message is recorded and the callback is not told.
                if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
                    // The message manager is looked up by route name and may be absent, in which
                    // case the wink is sent but not recorded locally.
                    MessageManager messageManager = AppUtils.getRoute("MessageManagerImp");
                    if (messageManager != null) {
                        messageManager.sendWinkMessage(mBean, tempMsgId, winkBean);
                    }
                    if (mWinkCallback != null) {
                        mWinkCallback.onSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<WinkBean> call, Throwable t) {
                // The base handling runs first, and only then is the callback told of the network
                // error.
                super.onFailure(call, t);
                if (mWinkCallback != null) {
                    mWinkCallback.onNetworkError();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Only these two error codes go to the callback for the caller to handle; every
                // other code shows the server's message as a long toast.
                if ("97".equals(errorBean.getErrcode()) || "99".equals(errorBean.getErrcode())) {
                    if (mWinkCallback != null) {
                        mWinkCallback.onError(errorBean);
                    }
                } else {
                    ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    public interface CancelListener {
        void cancel();
    }
}
