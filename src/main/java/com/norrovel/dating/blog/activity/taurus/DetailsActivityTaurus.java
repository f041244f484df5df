/*
 * Blog detail screen variant that replaces the toolbar's overflow with a single action view, whose
 * tap opens one of two action sheets depending on whether the signed-in user wrote the blog. For
 * another author's blog the sheet offers reporting it or opening that author's blog list. For
 * one's own blog it offers delete (confirmed, then a server call that posts a delete event and
 * closes the screen) or edit. Edit first asks for storage permissions, downloads and saves the
 * topic picture on a worker thread if there is one, and then opens the publish screen through a
 * main-thread handler. The progress dialog lives in a static field shared by the delete path, the
 * edit path and the static launch helper.
 */
package com.norrovel.dating.blog.activity.taurus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.DetailsActivity;
import com.norrovel.dating.blog.adapter.BlogMessageListAdapter;
import com.norrovel.dating.blog.adapter.taurus.BlogMessageListAdapterTaurus;
import com.norrovel.dating.blog.event.BlogDeleteEvent;
import com.norrovel.dating.blog.http.HttpApiClient;
import com.norrovel.dating.blog.model.BlogTopicBean;
import com.norrovel.dating.blog.model.EditBlogBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Fields not declared here, such as userId, blogId, gender and mBlogDetailBean, come from the
 * superclass chain; this class changes only the menu, the action dialogs, the adapter and the top
 * bar.
 */
public class DetailsActivityTaurus extends DetailsActivity {

    /**
     * Static so that the static Switch2PublicBlog can dismiss it. It is set before each request or
     * download and set to null once dismissed, which lets later null checks skip a second dismiss.
     */
    private static CustomProgressDialog loadingDialog;
    /**
     * Built once in initUI and shown each time a report succeeds; its only button has an empty
     * handler.
     */
    protected CustomAlertDialog customAlertDialog;

    /**
     * Shared by both action sheets: it is cleared and refilled before each sheet is shown, and the
     * click handlers read the tapped label back from it, so it must not change while a sheet is
     * open.
     */
    protected List<String> reportTypeList = new ArrayList<>();
    /**
     * Assigned each time an edit starts with a picture; the worker thread sends its result to
     * whichever handler is stored here.
     */
    private MyHandler handler;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blog_detail_taurus, menu);
        // The menu item uses a custom action view, so taps reach doMoreAction through this view's
        // click listener rather than through onOptionsItemSelected.
        ViewGroup vg = (ViewGroup) MenuItemCompat.getActionView(menu.findItem(R.id.action_blogdetail));
        vg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMoreAction();
            }
        });
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Built after super.initUI() so that mContext is available; the negative button's handler
        // does nothing of its own.
        customAlertDialog = new CustomAlertDialog(mContext)
                .builder()
                .setCanceledOnTouchOutside(true)
                .setTitle(ViewUtils.getString(com.norrovel.dating.lib.R.string.Reported_common_words))
                .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    @Override
    protected BlogMessageListAdapter getAdapter() {
        // Hands the inherited list, counts, blog id, toolbar and this activity to the variant
        // adapter.
        return new BlogMessageListAdapterTaurus(mContext, blogMessageList, likeCnt, commentCnt, blogId, mToolbar, this);
    }


    /**
     * Action sheet for a blog written by someone else: report it, or open the author's blog list.
     */
    public void showOtherActionDialog() {
        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(R.string.blog_menu_report));
        reportTypeList.add(ViewUtils.getString(R.string.view_user_blog));
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.blog_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[]{}))
                .setItemClickListener(
                        new ActionSheetDialog.MenuItemClickListener() {

                            @Override
                            public void onItemClick(int itemPosition) {
                                // Taps that come too soon after the previous one are ignored, so
                                // one tap cannot open a page twice.
                                if (!ViewUtils.isFastClick()) {
                                    String itemText = reportTypeList.get(itemPosition);
                                    // Items are matched by label text rather than by position, so
                                    // a tap maps to its action whatever order the labels were
                                    // added in.
                                    if (itemText.equals(ViewUtils.getString(R.string.blog_menu_report))) {
                                        // The report page is not opened while
                                        // Utils.isReportingConcern is set.
                                        if (!Utils.isReportingConcern) {
                                            showReportPage();
                                        }
                                    } else if (itemText.equals(ViewUtils.getString(R.string.view_user_blog))) {
                                        closeKeyBoard();
                                        Bundle bundle = new Bundle();
                                        // OtherUserActivityTaurus echoes these keys, except
                                        // extra_user_id, back in its result intent.
                                        bundle.putString("extra_user_id", userId);
                                        bundle.putString("extra_user_name", userName);
                                        bundle.putString("extra_user_gender", gender);
                                        bundle.putString("extra_blog_id", blogId);
                                        bundle.putInt("extra_voted", isVoted);
                                        bundle.putInt("extra_is_comment", isComment);
                                        bundle.putString("extra_reply_user_name", replyUserName);
                                        bundle.putInt("extra_comment_author_id", commentAuthorId);
                                        ActivityUtils.getInstance().switchActivityforResult(mContext, OtherUserActivityTaurus.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP, 0);
                                    }
                                }
                            }
                        });
        actionSheetDialog.showMenu();
        // Hides any open soft keyboard so that it does not cover the sheet.
        ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
    }

    /**
     * Action sheet for the signed-in user's own blog: delete after a confirmation dialog, or edit.
     */
    public void showOwnActionDialog() {
        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(R.string.btn_delete));
        reportTypeList.add(ViewUtils.getString(R.string.btn_edit));
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.blog_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[]{}))
                .setItemClickListener(
                        new ActionSheetDialog.MenuItemClickListener() {

                            @Override
                            public void onItemClick(int itemPosition) {
                                if (!ViewUtils.isFastClick()) {
                                    String itemText = reportTypeList.get(itemPosition);
                                    if (itemText.equals(ViewUtils.getString(R.string.btn_delete))) {
                                        // The server deletion runs only from this dialog's
                                        // positive button; its cancel button does nothing further.
                                        new CustomAlertDialog(mContext).builder()
                                                .setMsg(R.string.blog_my_blog_confirm_deletion)
                                                .setPositiveButton("Delete", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        deleteBlog();
                                                    }
                                                })
                                                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                })
                                                .show();
                                    } else if (itemText.equals(ViewUtils.getString(R.string.btn_edit))) {
                                        BaseActivity activity = (BaseActivity) mContext;
                                        // Both onLessTarget and onGranted() continue the edit with
                                        // the same step; the overload that takes the list of
                                        // granted permissions does nothing.
                                        activity.requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                new BasePermissionListener(mContext) {
                                                    @Override
                                                    public void onLessTarget() {
                                                        UploadPhoto2SaveLocal();
                                                    }

                                                    @Override
                                                    public void onGranted() {
                                                        UploadPhoto2SaveLocal();
                                                    }

                                                    @Override
                                                    public void onGranted(List<String> grantedPermission) {

                                                    }
                                                });
                                    }
                                }
                            }
                        });
        actionSheetDialog.showMenu();
        ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
    }

    protected void showReportPage() {
        // Report options come from a shared string array; on success the dialog built in initUI is
        // shown.
        String[] reportArray = ViewUtils.getStringArray(com.norrovel.dating.lib.R.array.reportOption);
        ReportUtil.openReport("blog", false, mContext, reportArray, userId, blogId,
                new OnReportListener() {

                    @Override
                    public void onReportSuccess() {
                        customAlertDialog.show();
                    }
                });
    }

    /**
     * Shows the progress dialog, then deletes on the server. On success it dismisses the dialog,
     * posts a BlogDeleteEvent with the blog id and closes this screen.
     */
    private void deleteBlog() {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        HttpApiClient.deleteBlog(blogId).enqueue(
                new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        loadingDialog.dismiss();
                        // With the field set to null here, the null check in onFinish skips, so
                        // the dialog is dismissed only once if onFinish also runs.
                        loadingDialog = null;
                        EventUtils.post(new BlogDeleteEvent(blogId));
                        finish();
                    }
                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // Besides the base handling, a failed call is broadcast as a
                        // NetworkChangeEvent with false.
                        EventBus.getDefault().post(new NetworkChangeEvent(false));
                    }
                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                        // Dismisses the dialog on paths that have not already cleared it, such as
                        // a failure or a server error.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                    @Override
                    public void onError(BaseBean errorBean) {
                        // A server error is shown as a toast only when its message is non-empty.
                        if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
                            ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
                        }
                    }
                }
        );
    }

    /**
     * With a picture, the picture is fetched and written to a local file, and its path is stored
     * on the topic bean before the publish screen opens. Without one, the publish screen opens at
     * once, and no image path is set here.
     */
    private void UploadPhoto2SaveLocal() {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        // Needs mBlogDetailBean to be loaded already; the topic bean it returns is changed in
        // place and passed on.
        final BlogTopicBean mBlogTopicBean = mBlogDetailBean.getTopic_info();
        if (mBlogTopicBean.getPic() != null) {
            // The no-argument Handler constructor binds to the calling thread's looper, so
            // creating it here on the UI thread makes handleMessage, and the launch, run there.
            handler = new MyHandler(mContext);
            // Download and store the picture off the main thread, then continue on the handler
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap mBitmap = HttpUtils.getBitmap(mBlogTopicBean.getPic());
                    String imagePath = FileUtil.saveFile(mBitmap);
                    mBlogTopicBean.setImgPath(imagePath);
                    Message msg = Message.obtain();
                    // 0 is the only message code that MyHandler acts on.
                    msg.what = 0;
                    msg.obj = mBlogTopicBean;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            Switch2PublicBlog(mBlogTopicBean, mContext);
        }
    }

    /**
     * Static so that MyHandler can call it without holding the activity. It expects loadingDialog
     * to have been set by UploadPhoto2SaveLocal. It dismisses that dialog, copies the topic fields
     * into an EditBlogBean and starts the publish screen with request code 0.
     */
    private static void Switch2PublicBlog(BlogTopicBean blogBean, Context context) {
        loadingDialog.dismiss();
        loadingDialog = null;
        EditBlogBean bean = new EditBlogBean();
        bean.setBlog_id(blogBean.getBlog_id());
        bean.setComment_id(blogBean.getComment_id());
        bean.setImgPath(blogBean.getImgPath());
        bean.setText(blogBean.getText());
        bean.setTopic(blogBean.getTopic());
        bean.setDate_posted(blogBean.getDate_posted());
        Bundle b = new Bundle();
        b.putSerializable("extra_blog_bean", bean);
        b.putBoolean("extra_from_editblog", true);
        ActivityUtils.getInstance().switchActivityforResult(context, PublishActivityTaurus.class, b, 0);
    }

    /**
     * Receives the saved-picture message on the main thread. Its weak reference does not keep the
     * activity alive while the download runs, and the launch is skipped if that context has been
     * collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> weakRefActivity;

        public MyHandler(Context activity) {
            weakRefActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    BlogTopicBean blogTopicBean = (BlogTopicBean) msg.obj;
                    if (weakRefActivity.get() != null) {
                        Switch2PublicBlog(blogTopicBean, weakRefActivity.get());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses the sheet by comparing the signed-in user's id with the author id. Nothing opens
     * while the author id is empty.
     */
    @Override
    protected void doMoreAction() {
        if (!TextUtils.isEmpty(userId)) {
            if (getCurrentUser().getUsr_id().equals(userId)) {
                showOwnActionDialog();
            } else {
                showOtherActionDialog();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance does not run onCreate again, so the new intent is handed to
        // refreshDetailData.
        refreshDetailData(intent);
    }

    @Override
    protected void initTopBar() {
        // Tints the back icon with the navigation colour and shows a centred title instead of the
        // toolbar's own title.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        setCenterTitle(R.string.blog_details_title);
        mToolbar.getNavigationIcon()
                .setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
    }
}
