/*
 * Fills item_connection_upgrade_leo cells with a single avatar image, shown sharp at position 0
 * and blurred at every other position. showImage picks the image source. For a hidden photo or
 * profile it uses a gender placeholder drawable; otherwise it uses the picture's icon URL, then a
 * URL built by PhotoLoader from the picture path, and as a last resort the "failed" drawable.
 * Every source goes through loadImage as a URI string, so Glide applies the same blur option to
 * local drawables and remote images. hidePoint sets an item's seen flag and rebinds the whole
 * list.
 */
package com.norrovel.dating.connection.adapter.leo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.widget.CircleImage;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class UpgradeAdapterLeo extends ConnectionBaseAdapter<UserProfileItemBean> {

    private Context mContext;

    public UpgradeAdapterLeo(Context context, List<UserProfileItemBean> data) {
        super(data);
        mContext = context;
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConnectionItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_connection_upgrade_leo, parent, false));
    }


    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder baseViewHolder, UserProfileItemBean userProfileItemBean, int position) {
        ConnectionItemViewHolder viewHolder = (ConnectionItemViewHolder) baseViewHolder;
        viewHolder.mUserProfileItemBean = userProfileItemBean;
        int resId = R.drawable.main_avartar_failed;
        // only the first item is shown unblurred
        if (position == 0) {
            showImage(userProfileItemBean, false, viewHolder.sdv_header);
        } else {
            showImage(userProfileItemBean, true, viewHolder.sdv_header);
        }
        // The avatar is made non-clickable on every bind; the holder registers no click handler.
        viewHolder.sdv_header.setClickable(false);
    }

    private void showImage(UserProfileItemBean userProfileItemBean, boolean blurry, ImageView imageView) {
        // This default is the fallback image when neither the icon nor the picture path yields a
        // URL.
        int resId = R.drawable.main_avartar_failed;
        // isMale is tested before isFemale, and a gender that is neither falls through to the
        // couple drawable. The method then returns early, so a hidden user's real photo URL is
        // never looked up.
        if (userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden()) {
            if (MustacheManager.getInstance().getGender().isMale(userProfileItemBean.getGender())) {
                resId = R.drawable.main_avartar_male;
            } else if (MustacheManager.getInstance().getGender().isFemale(userProfileItemBean.getGender())) {
                resId = R.drawable.main_avartar_female;
            } else {
                resId = R.drawable.main_avartar_couple;
            }
            // The drawable is passed to Glide as an android.resource URI string, so the blur flag
            // applies to it the same way as to a remote URL.
            loadImage(blurry, "android.resource://" + App.getInstance().getPackageName() + "/drawable/" + resId, imageView);
            return;
        }
        String bigUrl = null;
        PictureBean pictureBean = userProfileItemBean.getPicture();
        // The icon URL is preferred; a null PictureBean skips both branches and leads to the
        // placeholder.
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
            bigUrl = pictureBean.getIcon();
        } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
            // Used only when the icon is empty; the raw picture path is passed through
            // PhotoLoader.getUrl with 200 before loading.
            bigUrl = PhotoLoader.getUrl(pictureBean.getPicture(), 200);
        }
        // Empty when the PictureBean is null or both of its fields are empty, in which case the
        // "failed" drawable is shown.
        if (TextUtils.isEmpty(bigUrl)) {
            loadImage(blurry, "android.resource://" + App.getInstance().getPackageName() + "/drawable/" + resId, imageView);
        } else {
            loadImage(blurry, bigUrl, imageView);
        }
    }

    private void loadImage(boolean blurry, String uri, ImageView imageView) {
        if (blurry) {
            // The blurred request applies BlurTransformation with radius 25 as the bitmap
            // transform; with the application as Glide's context the request follows the
            // application's lifecycle rather than an activity's.
            Glide.with(App.getInstance())
                    .load(uri)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                    .into(imageView);
        } else {
            Glide.with(App.getInstance()).load(uri).into(imageView);
        }
    }


    /**
     * Same lazily created, tag-cached 10 dp badge as in the other adapters; 0 hides it and any
     * other value shows it.
     */
    private void showRedPoint(View target, int available) {
        BadgeView bv = (BadgeView) target.getTag();
        if (bv == null) {
            bv = new BadgeView(mContext, target);
            target.setTag(bv);
            bv.setBadgePosition(1);
            bv.setBadgeMargin(0);
            int height = (int) ViewUtil.dip2px(mContext, 10);
            bv.setWidth(height);
            bv.setHeight(height);
        }
        if (available == 0) {
            bv.hide();
        } else {
            bv.show();
        }
    }

    @Override
    public void hidePoint(int position) {
        // position must be a valid index into getData(). Setting seen and calling
        // notifyDataSetChanged rebinds every cell.
        getData().get(position).setSeen(true);
        notifyDataSetChanged();
    }

    public class ConnectionItemViewHolder extends BaseAdapter.BaseViewHolder {

        public UserProfileItemBean mUserProfileItemBean;

        /**
         * The only bound view; it is filled by the injection in the constructor and left public
         * for onBindViewHolder.
         */
        @BindViewById
        public CircleImage sdv_header;

        public ConnectionItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }
}
