package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Lets the user report a member or a post: pick a reason, optionally add details, and send. The
 * report goes to the server ("messagePhoto" reports are sent by the gallery that listens for
 * ReportSuccessEvent, since it holds the photo); on success the listener is told and a
 * ReportSuccessEvent is posted. A member can also be blocked or unblocked from here.
 */
public class ReportDialog extends DialogFragment {
    private static final String TYPE_MESSAGE_PHOTO = "messagePhoto";

    private Context mContext;
    private boolean isUserBlocked;
    private boolean marginStatusBar;
    private String[] mReportList;
    private String mUserId;
    private String mMomentId;
    private String mReportType;
    private OnReportListener mListener;

    private String mSelectedReason;
    private EditText mDetailEdit;

    /**
     * The report screen shows the same content full screen; it passes the finish of the host.
     */
    private Runnable mOnClosed;

    public static class Builder {
        public ReportDialog create(Context context, boolean isUserBlocked, String[] reportList, String userId,
                                   String momentId, OnReportListener listener, String reportType) {
            return create(context, isUserBlocked, reportList, userId, momentId, listener, reportType, false);
        }

        public ReportDialog create(Context context, String[] reportList, String userId, String momentId,
                                   OnReportListener listener, String reportType) {
            return create(context, false, reportList, userId, momentId, listener, reportType, false);
        }

        /**
         * @param marginStatusBar keeps the dialog below the status bar
         */
        public ReportDialog create(Context context, boolean isUserBlocked, String[] reportList, String userId,
                                   String momentId, OnReportListener listener, String reportType,
                                   boolean marginStatusBar) {
            ReportDialog dialog = new ReportDialog();
            dialog.mContext = context;
            dialog.isUserBlocked = isUserBlocked;
            dialog.mReportList = reportList == null ? new String[0] : reportList;
            dialog.mUserId = userId;
            dialog.mMomentId = momentId;
            dialog.mListener = listener;
            dialog.mReportType = reportType;
            dialog.marginStatusBar = marginStatusBar;
            Bundle args = new Bundle();
            args.putBoolean("isUserBlocked", isUserBlocked);
            args.putStringArray("reportList", dialog.mReportList);
            args.putString("userId", userId);
            args.putString("momentId", momentId);
            args.putString("reportType", reportType);
            args.putBoolean("marginStatusBar", marginStatusBar);
            dialog.setArguments(args);
            return dialog;
        }
    }

    public void setOnClosed(Runnable onClosed) {
        mOnClosed = onClosed;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = getActivity();
        }
        Bundle args = getArguments();
        if (mReportList == null && args != null) {
            isUserBlocked = args.getBoolean("isUserBlocked");
            mReportList = args.getStringArray("reportList");
            mUserId = args.getString("userId");
            mMomentId = args.getString("momentId");
            mReportType = args.getString("reportType");
            marginStatusBar = args.getBoolean("marginStatusBar");
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildView());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(marginStatusBar ? Gravity.TOP : Gravity.CENTER);
            if (marginStatusBar) {
                WindowManager.LayoutParams lp = window.getAttributes();
                int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
                lp.y = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
                window.setAttributes(lp);
            }
        }
        return dialog;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnClosed != null) {
            mOnClosed.run();
        }
    }

    private View buildView() {
        final int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = row(getString(R.string.profile_menu_report), Color.BLACK, pad);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        final LinearLayout reasons = new LinearLayout(mContext);
        reasons.setOrientation(LinearLayout.VERTICAL);
        for (final String reason : mReportList) {
            final TextView item = row(reason, Color.DKGRAY, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedReason = reason;
                    for (int i = 0; i < reasons.getChildCount(); i++) {
                        reasons.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    }
                    item.setBackgroundColor(Color.rgb(0xdd, 0xe8, 0xf8));
                }
            });
            reasons.addView(item);
        }
        ScrollView scroll = new ScrollView(mContext);
        scroll.addView(reasons);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        mDetailEdit = new EditText(mContext);
        mDetailEdit.setMaxLines(4);
        root.addView(mDetailEdit);

        TextView send = row(getString(R.string.profile_menu_report), Color.rgb(0x33, 0x66, 0xcc), pad);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mSelectedReason)) {
                    sendReport(mSelectedReason, mDetailEdit.getText().toString().trim());
                }
            }
        });
        root.addView(send);

        if (!TextUtils.isEmpty(mUserId)) {
            TextView block = row(getString(isUserBlocked ? R.string.unblock_member : R.string.Block),
                    Color.rgb(0xcc, 0x33, 0x33), pad);
            block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleBlock();
                }
            });
            root.addView(block);
        }

        TextView cancel = row(getString(R.string.label_cancel), Color.GRAY, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        root.addView(cancel);
        return root;
    }

    private TextView row(String text, int color, int pad) {
        TextView row = new TextView(mContext);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        return row;
    }

    private void sendReport(final String reason, final String moreDetail) {
        if (TYPE_MESSAGE_PHOTO.equals(mReportType)) {
            EventUtils.post(new ReportSuccessEvent(mReportType, reason, moreDetail, null));
            dismissAllowingStateLoss();
            return;
        }
        final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
        progressDialog.show();
        Map<String, RequestBody> params = new HashMap<>();
        params.put("type", part(mReportType));
        params.put("prof_id", part(mUserId));
        params.put("item_id", part(mMomentId));
        params.put("reason", part(reason));
        params.put("more_detail", part(moreDetail));
        RestClient.getClient().report(RestClient.pathWithSession(), params, new java.util.ArrayList<MultipartBody.Part>())
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        if (mListener != null) {
                            mListener.onReportSuccess();
                        }
                        EventUtils.post(new ReportSuccessEvent(mReportType, reason, moreDetail, null));
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                        progressDialog.dismiss();
                    }
                });
    }

    private void toggleBlock() {
        final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
        progressDialog.show();
        RestClient.block(isUserBlocked ? "un_block" : "block", mUserId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                isUserBlocked = !isUserBlocked;
                dismissAllowingStateLoss();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }
        });
    }

    private static RequestBody part(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }
}
