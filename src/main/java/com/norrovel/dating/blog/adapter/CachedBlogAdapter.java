/*
 * Backs a list view of blog posts kept on the device, one row per BlogStatusBean. Each row shows a
 * text marker or the post's local image, then by status either the retry and delete buttons
 * (status 1) or a progress bar (status 3). Retry goes straight to the registered listener. The
 * delete button opens an action sheet where Delete asks for confirmation before calling the
 * listener, and Edit requests storage permission and opens PublishActivity with the post's data.
 */
package com.norrovel.dating.blog.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.activity.PublishActivity;
import com.norrovel.dating.blog.model.BlogStatusBean;
import com.norrovel.dating.blog.model.EditBlogBean;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CachedBlogAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<BlogStatusBean> dataList;
    /**
     * Set through setListener; retry taps are ignored while it is null.
     */
    private OnButtonClickListener mListener;
    private ViewGroup.LayoutParams params;

    public void setListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * Holds the action-sheet titles; the item-click handler looks the picked title up here.
     */
    private List<String> reportTypeList = new ArrayList<>();

    public CachedBlogAdapter(Context context,List<BlogStatusBean> list) {
        this.mContext = context;
        this.dataList = list;
        mInflater = LayoutInflater.from(context);
        // Rows are inflated without a parent, so screen width and wrap-content height are supplied
        // as AbsListView params, the type a list view uses for its children.
        params = new AbsListView.LayoutParams(
                ScreenUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public BlogStatusBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row and holder are made only when there is no view to reuse; otherwise the holder
        // kept in the tag saves repeated view lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_blog_cached, null, false);
            convertView.setLayoutParams(params);
            viewHolder.mProgressBar = (ProgressBar) ViewUtils.findViewById(convertView, R.id.mProgressBar);
            viewHolder.lnlOperate = (LinearLayout) ViewUtils.findViewById(convertView, R.id.lnlOperate);
            viewHolder.ivPhoto = (SimpleDraweeView) ViewUtils.findViewById(convertView, R.id.ivPhoto);
            viewHolder.ivTipsText = (ImageView) ViewUtils.findViewById(convertView, R.id.ivTipsText);
            viewHolder.ivRetry = (ImageView) ViewUtils.findViewById(convertView, R.id.ivRetry);
            viewHolder.ivDelete = (ImageView) ViewUtils.findViewById(convertView, R.id.ivDelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BlogStatusBean blogStatusBean = getItem(position);
        // Type text hides the image and shows the text marker; any other type shows the image,
        // loaded from the local file path when one is set.
        if (blogStatusBean.getType().equals("text")){
            viewHolder.ivPhoto.setVisibility(View.GONE);
            viewHolder.ivTipsText.setVisibility(View.VISIBLE);
        }else {
            viewHolder.ivPhoto.setVisibility(View.VISIBLE);
            viewHolder.ivTipsText.setVisibility(View.GONE);
            String imgPath = blogStatusBean.getImgPath();
            if (!TextUtils.isEmpty(imgPath)){
                File file = new File(imgPath);
                Uri uri = Uri.fromFile(file);
                viewHolder.ivPhoto.setImageURI(uri);
            }

        }


        // Status 1 shows the operate buttons and hides progress, status 3 shows the bar with the
        // bean's progress value, and other status values change neither view.
        if (blogStatusBean.getStatus() == 1){
            viewHolder.lnlOperate.setVisibility(View.VISIBLE);
            viewHolder.mProgressBar.setVisibility(View.GONE);
        }else if (blogStatusBean.getStatus() == 3){
            viewHolder.lnlOperate.setVisibility(View.GONE);
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
            viewHolder.mProgressBar.setProgress(blogStatusBean.getProgress());
        }

        // Listeners are set again on every call so they capture this row's position and bean, not
        // those of the row the view was reused from.
        viewHolder.ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isFastClick()){
                    return;
                }
                if (mListener != null){
                    mListener.onRetryClick(position,blogStatusBean);
                }

            }
        });
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isFastClick()){
                    return;
                }
                // The delete button opens the action-sheet menu rather than deleting at once.
                doDelete(position,blogStatusBean);


            }
        });
        return convertView;
    }

    private void doDelete(final int position, final BlogStatusBean blogStatusBean) {
        // The list is kept across calls, so it is cleared first; otherwise each opening would add
        // both titles again and the menu would grow.
        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(R.string.btn_delete));
        reportTypeList.add(ViewUtils.getString(R.string.btn_edit));
        ActionSheetDialog cameraInstruction = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils
                        .getString(R.string.blog_cancel)).setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]));
        cameraInstruction.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPoistion) {
                if (ViewUtils.isFastClick()){
                    return;
                }
                // The choice is found by comparing the picked title with the resource strings, so
                // the branches do not depend on item order.
                String title = reportTypeList.get(itemPoistion);

                if (title.equals(ViewUtils.getString(R.string.btn_delete))){
                    new CustomAlertDialog(mContext).builder()
                            .setMsg(R.string.blog_my_blog_confirm_deletion)
                            .setPositiveButton("Delete", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row is removed only through the listener after
                                    // confirmation; the negative button runs no code.
                                    mListener.onDeleteClick(position,blogStatusBean);

                                }
                            }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

                }else if (title.equals(ViewUtils.getString(R.string.btn_edit))){
                    // The context must be a BaseActivity, since the permission request is made
                    // through it.
                    BaseActivity activity = (BaseActivity)mContext;
                    activity.requestRunTimePermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, new BasePermissionListener(mContext) {
                        // Both onGranted() and onLessTarget() open the editor; the overload taking
                        // the granted list does nothing.
                        @Override
                        public void onGranted() {
                            Switch2PublicBlog(blogStatusBean,mContext);
                        }

                        @Override
                        public void onGranted(List<String> grantedPermission) {

                        }

                        @Override
                        public void onLessTarget() {
                            Switch2PublicBlog(blogStatusBean,mContext);
                        }
                    }, PermissionEnum.PHOTO);

                }

            }
        });
        cameraInstruction.showMenu();
    }

    /**
     * Copies id, image path, text and topic into an EditBlogBean and passes it in a bundle, with a
     * flag marking that the editor was opened from this list.
     */
    private static void Switch2PublicBlog(BlogStatusBean blogBean,Context context){
        EditBlogBean bean = new EditBlogBean();
        bean.setBlog_id(blogBean.getId());
        bean.setImgPath(blogBean.getImgPath());
        bean.setText(blogBean.getText());
        bean.setTopic(blogBean.getTopic());
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_blog_bean",bean);
        bundle.putBoolean("extra_from_editblogcache",true);
        ActivityUtils.getInstance().switchActivity(context, PublishActivity.class, bundle);
    }

    /**
     * Caches a row's child views so getView looks them up only when the row is first inflated.
     */
    class ViewHolder {
        public ProgressBar mProgressBar;
        public LinearLayout lnlOperate;
        public SimpleDraweeView ivPhoto;
        public ImageView ivRetry;
        public ImageView ivDelete;
        public ImageView ivTipsText;
    }

    /**
     * Implemented by the owner of the rows; onRetryClick fires on a single tap, onDeleteClick only
     * after confirmation.
     */
    public interface OnButtonClickListener{

        void onDeleteClick(int position,BlogStatusBean blogStatusBean);

        void onRetryClick(int position,BlogStatusBean blogStatusBean);
    }

}
