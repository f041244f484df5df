/*
 * Backs a photo picker grid: an optional camera cell sits at adapter position 0 and shifts every
 * image index by one, and the remaining cells show thumbnails. Which images are chosen is kept in
 * the ImagePicker selection list, which bind reads and each click updates. On screen a chosen cell
 * hides its check box and shows a text badge, and the adapter keeps those views in tracking lists.
 * Single mode retires the earliest tracked badge before showing a new one, while multi mode
 * numbers badges in selection order and caps the count at selectLimit. After setNotifyItemInserted
 * adds a newly taken photo, a delayed task marks its cell as chosen.
 */
package com.norrovel.dating.imagepicker.adapter;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.imagepicker.ImagePicker;
import com.norrovel.dating.imagepicker.R;
import com.norrovel.dating.imagepicker.bean.ImageItem;
import com.norrovel.dating.imagepicker.util.Utils;
import com.norrovel.dating.imagepicker.view.SuperCheckBox;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The tvList and tvListCbCheck entries are added and removed in pairs, and movePreState and
 * multiModeClearNumber index both lists alike. They track the bound views of selected rows, not
 * the items, and bind refreshes them as rows are recycled.
 */
public class ImageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private ArrayList<ImageItem> images;
    private ImagePicker imagePicker;
    private LayoutInflater mInflater;
    private OnImageItemClickListener listener;

    /**
     * Badges now showing for chosen rows, in the order they were added; after a multi-mode
     * deselect each badge's text is its index plus one.
     */
    private List<TextView> tvList = new ArrayList<>();
    private List<TextView> tvListCbCheck = new ArrayList<>();
    /**
     * Running multi-mode count. handleMultiMode raises it before the limit check and lowers it
     * again on overflow. bind never reloads it from mSelectedImages.
     */
    private int mSelectedNumber = 0;

    private int mImageSize;       // 每个条目的大小
    private boolean isShowCamera; // 是否显示拍照按钮
    /**
     * Only consulted in multi mode.
     */
    private int selectLimit = 1;    // 最大选择图片数量
    private boolean multiMode = false;
    /**
     * Taken from ImagePicker once in the constructor; bind checks membership and position in it to
     * rebuild each row's look.
     */
    private ArrayList<ImageItem> mSelectedImages;  //当前已选中的图片

    private static final int ITEM_TYPE_CAMERA = 0;  // 第一个条目是相机
    private static final int ITEM_TYPE_NORMAL = 1;  // 普通图片条目

    /**
     * A null or empty list is swapped for a new list so that later add and get calls need no null
     * checks. A non-empty list is kept by reference, so setNotifyItemInserted adds to the caller's
     * list.
     */
    public ImageRecyclerAdapter(Activity activity, ArrayList<ImageItem> images, boolean isShowCamera,boolean multiMode) {
        mActivity = activity;
        if (images == null || images.size() == 0) this.images = new ArrayList<>();
        else this.images = images;
        mImageSize = Utils.getImageItemWidth(mActivity);
        imagePicker = ImagePicker.getInstance();
        this.isShowCamera = isShowCamera;
        mSelectedImages = imagePicker.getSelectedImages();
        mInflater = LayoutInflater.from(activity);
        this.multiMode = multiMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setOnImageItemClickListener( OnImageItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Applies the constructor's null and empty rule and then rebinds every row. The tracking lists
     * are not cleared here; each rebound row drops its own views from them in bind.
     */
    public void refreshData(ArrayList<ImageItem> images) {
        if (images == null || images.size() == 0) this.images = new ArrayList<>();
        else this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_CAMERA) {
            return new CameraViewHolder(mInflater.inflate(R.layout.adapter_camera_item, parent, false));
        }
        return new ImageViewHolder(mInflater.inflate(R.layout.adapter_image_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CameraViewHolder) {
            ((CameraViewHolder) holder).bindCamera();
        } else if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bind(position);
        }
    }

    /**
     * With the camera shown, only position 0 is the camera cell. Without it, every position is an
     * image.
     */
    @Override
    public int getItemViewType(int position) {
        if (isShowCamera) {
            if (position == 0) {
                return ITEM_TYPE_CAMERA;
            }
        }
        return ITEM_TYPE_NORMAL;
    }

    /**
     * Ids follow position, so an insertion at the front gives every later row a new id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts the camera cell as well: 5 images with the camera shown give 6 rows.
        return isShowCamera ? images.size() + 1 : images.size();
    }

    /**
     * Maps an adapter position to an image. With the camera shown, position 0 gives null and
     * position 3 gives images index 2. An out-of-range position throws from ArrayList.get.
     */
    public ImageItem getItem(int position) {
        if (isShowCamera) {
            if (position == 0) return null;
            return images.get(position - 1);
        } else {
            return images.get(position);
        }
    }

    /**
     * 清除当前显示的选中编号和选中状态
     */
    public void clearNumber() {

        // Multi mode resets every tracked row; single mode retires only the earliest tracked pair.
        if (isMultiMode()) {
            multiModeClearNumber();
        }else {
            movePreState();
        }
    }

    /**
     * Restores the check box look on every tracked row, empties both lists and sets the counter to
     * 0, so the next multi-mode pick shows 1. The ImagePicker selection itself is left as it is.
     */
    private void multiModeClearNumber() {
        int size = tvList.size();
        for (int i = 0; i < size; i++) {
            tvList.get(i).setVisibility(View.GONE);
            tvListCbCheck.get(i).setVisibility(View.VISIBLE);
        }
        tvList.clear();
        tvListCbCheck.clear();
        mSelectedNumber = 0;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }


    /**
     * Runs only when the camera cell is shown. The photo goes to the front of the images, which is
     * adapter position 1, right after the camera cell. The range change rebinds every image row,
     * because their click listeners captured positions that are now one too low. With 4 images
     * after the insert, rows 1 to 4 are rebound.
     */
    public void setNotifyItemInserted(ImageItem imageItem,final LinearLayoutManager manager) {
        if (isShowCamera) {
            this.images.add(0,imageItem);
            notifyItemInserted(1);
            notifyItemRangeChanged(1,images.size());

            // 延迟更新新拍照片条目的选中状态
            if (null != manager) {
                // The lookup of row 1 runs 300 ms later on the handler. If the row has no attached
                // view by then, nothing is marked.
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changTakePictureShowSelectState(manager);
                    }
                },300);


            }

        }
    }

    /**
     * Asks the layout manager for the view at adapter position 1, the new photo, and gives up
     * silently if it is not attached.
     */
    private void changTakePictureShowSelectState(LinearLayoutManager manager) {
        View viewByPosition = manager.findViewByPosition(1);
        if (null != viewByPosition) {
            if (isMultiMode()) {
                handLeMultiModeTakePictureState(viewByPosition);
            }else {
                handleUmMultiModeTakePistureState(viewByPosition);
            }
        }
    }

    /**
     * Retires the earliest tracked pair, then shows the new row's badge in place of its check box
     * and starts tracking both views.
     */
    private void handleUmMultiModeTakePistureState(View viewByPosition) {
        // 此处处理 TakePiture 选中的情况
        // 移动之前的state
        movePreState();
        TextView tvSelect = (TextView) viewByPosition.findViewById(R.id.tvSelect);
        if (null != tvSelect) {
            tvSelect.setVisibility(View.VISIBLE);
            tvList.add(tvSelect);
        }
        SuperCheckBox cbCheck = (SuperCheckBox) viewByPosition.findViewById(R.id.cb_check);
        if (null != cbCheck) {
            cbCheck.setVisibility(View.GONE);
            tvListCbCheck.add(cbCheck);
        }
    }

    /**
     * Hides all earlier badges, restores their check boxes and clears tracking. The counter is
     * then set to 1, so the new photo shows badge 1 as the only numbered row. The ImagePicker
     * selection is not changed here.
     */
    private void handLeMultiModeTakePictureState(View viewByPosition) {
        for (int i = 0; i < tvList.size(); i++) {
            tvList.get(i).setVisibility(View.GONE);
        }

        for (int i = 0; i< tvListCbCheck.size(); i++) {
            tvListCbCheck.get(i).setVisibility(View.VISIBLE);
        }
        tvList.clear();
        tvListCbCheck.clear();

        mSelectedNumber = 1;
        TextView tvSelect = (TextView) viewByPosition.findViewById(R.id.tvSelect);

        if (null != tvSelect) {
            tvSelect.setVisibility(View.VISIBLE);
            tvSelect.setText(String.valueOf(mSelectedNumber));
            tvList.add(tvSelect) ;
        }
        SuperCheckBox cbCheck = (SuperCheckBox) viewByPosition.findViewById(R.id.cb_check);
        if (null != cbCheck) {
            cbCheck.setVisibility(View.GONE);
            tvListCbCheck.add(cbCheck);
        }
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        ImageView imgTakePicture;

        CameraViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            imgTakePicture = (ImageView) itemView.findViewById(R.id.imgTakePicture);
            // The height comes from Utils.getImageItemWidth, so the camera cell matches the image
            // cells.
            itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mImageSize));
        }

        /**
         * A click passes the fast-click guard and then asks for the camera and storage
         * permissions. Both onGranted() and onLessTarget start the camera, while the list-taking
         * callbacks do nothing.
         */
        void bindCamera() {
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ViewUtils.isFastClick()) {

                            // mActivity must be a BaseActivity here, or the cast throws
                            // ClassCastException.
                            final BaseActivity toolbarActivity = (BaseActivity) mActivity;
                        if (null != toolbarActivity) {
                            toolbarActivity.requestRunTimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                                @Override
                                public void onGranted(List<String> grantedPermission) {

                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {

                                }


                                @Override
                                public void onGranted() {
                                    imagePicker.takePicture(toolbarActivity, 1001);
                                }

                                @Override
                                public void onLessTarget() {
                                    imagePicker.takePicture(toolbarActivity, 1001);
                                }
                            }, PermissionEnum.CAMERA);
                        }
                    }
                }
            });
            imagePicker.getImageLoader().displayImage(mActivity, "Camera", imgTakePicture, mImageSize, mImageSize);
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        TextView tvSelect;
        View rootView;
        View checkView;
        ImageView ivThumb;
        SuperCheckBox cbCheck;

        ImageViewHolder(View itemView) {
            super(itemView);
            rootView=itemView;
            ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            tvSelect = (TextView) itemView.findViewById(R.id.tvSelect);
            checkView = itemView.findViewById(R.id.checkView);
            cbCheck = (SuperCheckBox) itemView.findViewById(R.id.cb_check);
            // The same fixed height as the camera cell.
            itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mImageSize));
        }

        /**
         * The listeners capture this bind's position and item, so every bind replaces them. A
         * thumbnail click goes through the fast-click guard; a checkView click does not.
         */
        void bind(final int position) {
            final ImageItem imageItem = getItem(position);
            ivThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ViewUtils.isFastClick()) {
                        handleClick2Choose(position, imageItem);
                    }
                }
            });
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick2Choose(position, imageItem);
                }
            });
            if (isMultiMode()) {
                intiTvSelected(imageItem,true);
            }else {
                intiTvSelected(imageItem,false);
            }
            imagePicker.getImageLoader().displayImage(mActivity, imageItem.path, ivThumb, mImageSize, mImageSize);
        }

        /**
         * A selected row shows the number badge instead of the check box. In multi mode it shows
         * this item's own order in the selection list.
         */
        private void intiTvSelected(ImageItem imageItem,boolean isShowNumber) {
            // Takes this holder's views out of tracking first, so a recycled holder is never still
            // listed under its previous row. addCurrentState puts them back only if the item is
            // chosen.
            uncheckedState();
            boolean checked = mSelectedImages.contains(imageItem);
            if (checked) {
                addCurrentState();
                if (isShowNumber) {
                    // Shows the selection order: the third selected image shows 3.
                    tvSelect.setText(String.valueOf(mSelectedImages.indexOf(imageItem) + 1));
                }

            } else {
                cbCheck.setVisibility(View.VISIBLE);
                tvSelect.setVisibility(View.GONE);
            }

        }

        private void handleClick2Choose(final int position, final ImageItem imageItem) {

            if (isMultiMode()) {
                handleMultiMode(position, imageItem);
            }else {
                handleUnMultiMode(position, imageItem);
            }

        }

        /***
         * 非多选状态
         * @param position
         * @param imageItem
         */
        private void handleUnMultiMode(int position, ImageItem imageItem) {
            // Check box visibility serves as the row's chosen flag: visible means not chosen, gone
            // means chosen.
            if (cbCheck.getVisibility() == View.VISIBLE) {
                if (listener != null) listener.onImageItemClick(rootView,imageItem, position);
                // 此处处理选中的情况
                // cbCheck 变成 select
                // 通过 “当前的 list” 如果为空 和不为空来判断是否需要 ，对之前的点击如何处理
                movePreState();
                addCurrentState();
                // Replaces the whole shared selection with just this item.
                imagePicker.clearSelectedImages();
                imagePicker.addSelectedImageItem(position, imageItem, true);

            } else if (cbCheck.getVisibility() == View.GONE) {
                // 此处处理取消选中的情况
                if (listener != null) listener.onImageItemClick(rootView,imageItem, position);
                // select 变成 cbCheck
                uncheckedState();
                // Removes this item from the shared selection.
                imagePicker.addSelectedImageItem(position, imageItem, false);
            }
        }

        /**
         * List.remove(Object) removes by equality and has no effect when the view is not tracked,
         * so this can run on any row.
         */
        private void uncheckedState() {
            tvSelect.setVisibility(View.GONE);
            cbCheck.setVisibility(View.VISIBLE);

            tvList.remove(tvSelect);
            tvListCbCheck.remove(cbCheck);
        }

        /**
         * Appends without a duplicate check; bind calls uncheckedState first, so one holder is not
         * listed twice.
         */
        private void addCurrentState() {
            cbCheck.setVisibility(View.GONE);
            tvSelect.setVisibility(View.VISIBLE);

            tvList.add(tvSelect) ;
            tvListCbCheck.add(cbCheck);
        }

        private void handleMultiMode(int position, ImageItem imageItem) {
            if (cbCheck.getVisibility() == View.VISIBLE) {
                // 在未选中，且当前数小于限定数的情况下，进入添加事件。否则弹出toast提示已达限制数
                mSelectedNumber++;
                // With selectLimit 3 and three already chosen, the counter goes to 4, fails this
                // check, drops back to 3, and the limit toast appears.
                if (mSelectedNumber > selectLimit) {
                    mSelectedNumber--;
                    Toast.makeText(mActivity.getApplicationContext(),
                            mActivity.getString(R.string.ip_select_limit, selectLimit),
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (listener != null) listener.onImageItemClick(rootView,imageItem, position);
                    cbCheck.setVisibility(View.GONE);
                    tvSelect.setVisibility(View.VISIBLE);
                    if (mSelectedNumber > 0) {
                        tvSelect.setText(String.valueOf(mSelectedNumber));
                    }

                    imagePicker.addSelectedImageItem(position, imageItem, true);
                    tvList.add(tvSelect) ;
                    tvListCbCheck.add(cbCheck);
                }
            } else if (cbCheck.getVisibility() == View.GONE) {
                if (listener != null) listener.onImageItemClick(rootView,imageItem, position);
                tvSelect.setVisibility(View.GONE);
                cbCheck.setVisibility(View.VISIBLE);
                mSelectedNumber--;
                imagePicker.addSelectedImageItem(position, imageItem, false);

                tvList.remove(tvSelect);
                tvListCbCheck.remove(cbCheck);
                // Renumbers the tracked badges that remain by their list order: deselecting the
                // second of three makes the former third show 2.
                for (int i = 0; i < tvList.size(); i++) {
                    tvList.get(i).setText(String.valueOf(i + 1));
                }
            }
        }
    }

    /**
     * 取消之前一个条目的选中显示状态
     */
    private void movePreState() {

        // Retires only the earliest tracked pair: it hides that badge, restores that check box and
        // drops both from the lists. With nothing tracked it does nothing.
        if (tvList.size() > 0 ) {
            tvList.get(0).setVisibility(View.GONE);
            tvList.remove(0);
        }
        if (tvListCbCheck.size() > 0) {
            tvListCbCheck.get(0).setVisibility(View.VISIBLE);
            tvListCbCheck.remove(0);
        }
    }

    /**
     * Each mode handler calls this before it changes the ImagePicker selection. A multi-mode pick
     * stopped by the limit does not call it.
     */
    public interface OnImageItemClickListener {
        void onImageItemClick(View view,ImageItem imageItem, int position);
    }
}
