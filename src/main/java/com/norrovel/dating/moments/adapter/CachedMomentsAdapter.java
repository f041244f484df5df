/*
 * Drives a list of moment entries kept on the device. Each entry shows either a text placeholder
 * icon or a thumbnail loaded from a local image path, plus a status area. Status 1 shows the
 * retry/delete panel, and status 3 shows a progress bar filled from the item's progress value.
 * Retry and delete taps go to an OnButtonClickListener set with setListener; delete first passes
 * through a confirmation dialog built in doDelete. Without a listener, retry taps are ignored and
 * the dialog's buttons forward nothing.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class CachedMomentsAdapter extends BaseAdapter {
    private Context mContext;
    private List<MomentsStatusBean> dataList;
    private LayoutInflater mInflater;

    /**
     * One params object, built in the constructor from the screen width, is shared by every row.
     */
    private ViewGroup.LayoutParams params;

    private OnButtonClickListener mListener;

    public void setListener(OnButtonClickListener listener) {
        this.mListener = listener;
    }

    public CachedMomentsAdapter(Context context, List<MomentsStatusBean> list) {
        mContext = context;
        dataList = list;
        mInflater = LayoutInflater.from(mContext);
        params = new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(context), AbsListView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public MomentsStatusBean getItem(int position) {
        // Not null-checked; it relies on being called only for positions below getCount.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // View recycling: a new row is inflated and caches its child views in a ViewHolder stored
        // as its tag, and a reused row reads them back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_moments_cached, null, false);
            convertView.setLayoutParams(params);
            viewHolder.ivPhoto = (SimpleDraweeView) ViewUtils.findViewById(convertView, R.id.ivPhoto);
            viewHolder.ivTipsText = (ImageView) ViewUtils.findViewById(convertView, R.id.ivTipsText);
            viewHolder.mProgressBar = (ProgressBar) ViewUtils.findViewById(convertView, R.id.mProgressBar);
            viewHolder.lnlOperate = (LinearLayout) ViewUtils.findViewById(convertView, R.id.lnlOperate);
            viewHolder.ivRetry = (ImageView) ViewUtils.findViewById(convertView, R.id.ivRetry);
            viewHolder.ivDelete = (ImageView) ViewUtils.findViewById(convertView, R.id.ivDelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MomentsStatusBean item = getItem(position);
        // Only the exact type "text" takes the placeholder path; every other type, image or video,
        // shows the photo view.
        if (item.getType().equals("text")) {
            //文字
            viewHolder.ivPhoto.setVisibility(View.GONE);
            viewHolder.ivTipsText.setVisibility(View.VISIBLE);

        } else {
            //图片，视频
            viewHolder.ivPhoto.setVisibility(View.VISIBLE);
            viewHolder.ivTipsText.setVisibility(View.GONE);

            String imgPath = item.getImgPath();
            // An empty or null path skips loading, so the photo view keeps whatever image it was
            // last given.
            if (!TextUtils.isEmpty(imgPath)) {
                File mImgFile = new File(imgPath);
                Uri mImgUri = Uri.fromFile(mImgFile);
                viewHolder.ivPhoto.setImageURI(mImgUri);
            }
        }

        // Only status 1 and status 3 change these two views; any other status leaves them as the
        // reused row last set them.
        if (item.getStatus() == 1) {
            //失败
            viewHolder.lnlOperate.setVisibility(View.VISIBLE);
            viewHolder.mProgressBar.setVisibility(View.GONE);
        } else if (item.getStatus() == 3) {
            viewHolder.lnlOperate.setVisibility(View.GONE);
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
            // The raw progress value goes straight to the bar.
            viewHolder.mProgressBar.setProgress(item.getProgress());
        }

        // Listeners are replaced on every bind, so the captured position and item always belong to
        // the row now shown, not to the row a recycled view held before.
        viewHolder.ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isFastClick()) {
                    return;
                }
                if (mListener != null) {
                    mListener.onRetryClick(position, item);
                }
            }
        });

        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isFastClick()) {
                    return;
                }
                doDelete(position,item);
            }
        });

        return convertView;
    }

    /**
     * Asks for confirmation before deleting. The positive button forwards onDeleteClick with the
     * same position and item; the negative button forwards onRetryClick and then dismisses the
     * dialog.
     */
    private void doDelete(final int position, final MomentsStatusBean item) {
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
        confirmDialog.builder()
                .setTitle(R.string.moments_tips_delete_cache_title)
                .setMsg(R.string.moments_tips_delete_cache)
                .setPositiveButton(R.string.moments_tips_right_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onDeleteClick(position, item);
                        }
                    }
                })
                .setNegativeButton(R.string.moments_tips_left_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onRetryClick(position, item);
                        }
                        confirmDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Holds the child views found once per inflated row, so later binds skip the lookups.
     */
    class ViewHolder {
        public SimpleDraweeView ivPhoto;
        public ProgressBar mProgressBar;
        public LinearLayout lnlOperate;
        public ImageView ivRetry;
        public ImageView ivDelete;

        public ImageView ivTipsText;
    }

    /**
     * Callbacks receive the row position and its bean, both captured when the row was last bound.
     */
    public interface OnButtonClickListener {
        void onRetryClick(int position, MomentsStatusBean bean);

        void onDeleteClick(int position, MomentsStatusBean bean);
    }
}
