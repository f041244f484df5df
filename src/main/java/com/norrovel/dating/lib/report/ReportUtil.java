/*
 * Static entry points that open the report flow, either as a ReportDialog shown over the caller's
 * activity or as ReportActivity started with a Bundle. Dialog overloads build the dialog through
 * ReportDialog.Builder and cast the context to BaseActivity. They show it on that activity's
 * support fragment manager under the tag "ReportUtil", then return it. Overloads taking a
 * UserProfileBean work out the blocked flag from its status; those taking a Bundle set it as the
 * dialog's arguments before showing.
 */
package com.norrovel.dating.lib.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.ReportDialog;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.utils.ActivityUtils;

public class ReportUtil {
    /**
     * Report type values that callers pass as reportType; this class forwards them unchanged and
     * never checks which one was given.
     */
    public static final String REPORT_TYPE_PROFILE = "profile";

    public static final String REPORT_TYPE_BLOG = "blog";

    public static final String REPORT_TYPE_BLOG_USER = "blogUser";

    public static final String REPORT_TYPE_MESSAGE = "message";

    public static final String REPORT_TYPE_PROFILE_IMAGE = "profileImage";

    public static final String REPORT_TYPE_BLOG_IMAGE = "blogImage";

    public static final String REPORT_TYPE_MESSAGE_PHOTO = "messagePhoto";

    public static final String REPORT_TYPE_BLOG_MESSAGE = "blogMessage";

    public static final String REPORT_TYPE_MOMENTS = "moments";

    public static final int REPORT_REQUEST_IMAGE = 9011;

    public static final int REPORT_SUCCESS_CODE = 9022;

    /**
     * The context must be a BaseActivity or null: any other type throws ClassCastException at the
     * cast. With null, the dialog is still built and returned but not shown.
     */
    public static ReportDialog openReport(String reportType, boolean isUserBlocked, Context context, String[] reportList,
                                          String userId, String momentId, OnReportListener listener) {
        ReportDialog dialog = new ReportDialog.Builder()
                .create(context, isUserBlocked, reportList, userId, momentId, listener, reportType);
        BaseActivity activity = (BaseActivity) context;
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), ReportUtil.class.getSimpleName());
        }

        return dialog;
    }
    /**
     * Same as the overload above, plus a Bundle that, when non-null, becomes the dialog's
     * arguments. It is set before show because a fragment's arguments must be in place before the
     * fragment is added.
     */
    public static ReportDialog openReport(String reportType, boolean isUserBlocked, Context context, String[] reportList,
                                          String userId, String momentId, OnReportListener listener, Bundle bundle) {
        ReportDialog dialog = new ReportDialog.Builder()
                .create(context, isUserBlocked, reportList, userId, momentId, listener, reportType);
        BaseActivity activity = (BaseActivity) context;
        if (activity != null) {
            if (bundle != null) {
                dialog.setArguments(bundle);
            }
            dialog.show(activity.getSupportFragmentManager(), ReportUtil.class.getSimpleName());
        }

        return dialog;
    }

    /**
     * Passes no blocked flag to the Builder, unlike the overloads above; showing and the context
     * rule are the same.
     */
    public static ReportDialog openReport(String reportType, Context context, String[] reportList,
                                          String userId, String momentId, OnReportListener listener) {
        ReportDialog dialog = new ReportDialog.Builder()
                .create(context, reportList, userId, momentId, listener, reportType);
        BaseActivity activity = (BaseActivity) context;
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), ReportUtil.class.getSimpleName());
        }

        return dialog;
    }

    /**
     * Starts ReportActivity instead of showing a dialog, and returns nothing. Only non-empty
     * values go into the Bundle: userId "" and momentId "m1" yield a Bundle with momentId, plus
     * reportType if given, but no user_profile_id key. A null or zero-length reportList is left
     * out.
     */
    public static void openReport(Context context, String reportType, String[] reportList, String userId, String momentId) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(userId)) {
            bundle.putString("user_profile_id", userId);
        }
        if (!TextUtils.isEmpty(reportType)) {
            bundle.putString("reportType", reportType);
        }
        if (!TextUtils.isEmpty(momentId)) {
            bundle.putString("momentId", momentId);
        }
        if (reportList != null && reportList.length > 0) {
            bundle.putStringArray("reportList", reportList);
        }
        ActivityUtils.getInstance().switchActivity(context, ReportActivity.class, bundle);
    }

    public static ReportDialog openReport(String reportType, UserProfileBean bean, Context context, String[] reportList,
                                          String userId, String momentId, OnReportListener listener, boolean marginStatusBar) {
        // Blocked only when the bean's status reports exactly "1". A null bean, a null status, an
        // empty value or any other string such as "0" leaves it false.
        boolean isUserBlocked = false;
        if (bean != null) {
            if (bean.getStatus() != null) {
                if (!TextUtils.isEmpty(bean.getStatus().getIsBlocked())) {
                    if ("1".equals(bean.getStatus().getIsBlocked())) {
                        isUserBlocked = true;
                    }
                }
            }
        }
        ReportDialog dialog = new ReportDialog.Builder()
                .create(context, isUserBlocked, reportList, userId, momentId, listener, reportType, marginStatusBar);
        BaseActivity activity = (BaseActivity) context;
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), ReportUtil.class.getSimpleName());
        }

        return dialog;
    }
    /**
     * Combines the bean-derived blocked flag and marginStatusBar with an optional Bundle, which
     * becomes the dialog's arguments before show.
     */
    public static ReportDialog openReport(String reportType, UserProfileBean bean, Context context, String[] reportList,
                                          String userId, String momentId, OnReportListener listener, boolean marginStatusBar, Bundle bundle) {
        boolean isUserBlocked = false;
        if (bean != null) {
            if (bean.getStatus() != null) {
                if (!TextUtils.isEmpty(bean.getStatus().getIsBlocked())) {
                    if ("1".equals(bean.getStatus().getIsBlocked())) {
                        isUserBlocked = true;
                    }
                }
            }
        }
        ReportDialog dialog = new ReportDialog.Builder()
                .create(context, isUserBlocked, reportList, userId, momentId, listener, reportType, marginStatusBar);
        BaseActivity activity = (BaseActivity) context;
        if (activity != null) {
            if (bundle != null) {
                dialog.setArguments(bundle);
            }
            dialog.show(activity.getSupportFragmentManager(), ReportUtil.class.getSimpleName());
        }

        return dialog;
    }

    /**
     * Same blocked-flag rule as above, without the marginStatusBar argument.
     */
    public static ReportDialog openReport(String reportType, UserProfileBean bean, Context context, String[] reportList,
                                          String userId, String momentId, OnReportListener listener) {
        boolean isUserBlocked = false;
        if (bean != null) {
            if (bean.getStatus() != null) {
                if (!TextUtils.isEmpty(bean.getStatus().getIsBlocked())) {
                    if ("1".equals(bean.getStatus().getIsBlocked())) {
                        isUserBlocked = true;
                    }
                }
            }
        }
        ReportDialog dialog = new ReportDialog.Builder()
                .create(context, isUserBlocked, reportList, userId, momentId, listener, reportType);
        BaseActivity activity = (BaseActivity) context;
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), ReportUtil.class.getSimpleName());
        }

        return dialog;
    }
}
