/*
 * Lists imported photo albums, one row per album, showing the album name with its photo count and
 * a thumbnail of the first photo. Tapping a row turns the album's photos into ImportPhotoBean
 * entries holding each photo's source URL, saves them as JSON in shared preferences under
 * "data_extra_import_photo_select", and starts ImportPhotoSelectActivity for a result with the
 * bundle given to the constructor. The selection screen therefore gets its photos through
 * preferences rather than the intent.
 */
package com.norrovel.dating.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImportPhotoSelectActivity;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.bean.facebook.FbAlbumDataBean;
import com.norrovel.dating.lib.bean.facebook.FbPictureInfoBean;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ImportPhotoAlbumAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    private List<FbAlbumDataBean> list;
    private Bundle bundle;
    public ImportPhotoAlbumAdapter(Context context, List<FbAlbumDataBean> mFbAlbumsBean, Bundle bundle) {
        mContext = context;
        list = mFbAlbumsBean;
        this.bundle = bundle;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Reads the list directly; getView is only called for positions below getCount, so the
        // list is non-null here.
        final FbAlbumDataBean data = list.get(i);

        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_import_photo_album, null);
            viewHolder = new ViewHolder();
            viewHolder.itemView = convertView.findViewById(R.id.llItemFbAlbum);
            viewHolder.ivFirst = (SimpleDraweeView) convertView.findViewById(R.id.ivFirst);
            viewHolder.tvPhotoNameAndNum = (TextView) convertView.findViewById(R.id.tvAlbumName);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: an album named "Trip" with 12 photos shows "Trip (12)"; an empty name with no
        // photo data shows "Untitled Album (0)".
        String albumName = TextUtils.isEmpty(data.getName())?"Untitled Album":data.getName();
        albumName += " (" + ((data.getPhotos()!=null && data.getPhotos().getData()!=null)?data.getPhotos().getData().size():"0") +")";
        viewHolder.tvPhotoNameAndNum.setText(albumName);
        // A new listener is set on every bind and captures this position's album, so a recycled
        // row opens the album it now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ImportPhotoBean> mPhotoBeans = new ArrayList<>();
                if (data.getPhotos() != null && data.getPhotos().getData() != null) {
                    List<FbPictureInfoBean> mFbPictureInfoBean = data.getPhotos().getData();
                    for (int i = 0; i < mFbPictureInfoBean.size(); i++) {
                        ImportPhotoBean mPhotoBean  = new ImportPhotoBean();
                        // Uses each photo's source URL, while the thumbnail below uses its picture
                        // URL.
                        mPhotoBean.setUrl(mFbPictureInfoBean.get(i).getSource());
                        mPhotoBeans.add(mPhotoBean);
                    }
                }
                Gson gson = new Gson();
                // The old value is removed before saving, so the selection screen reads only this
                // album; an album without photo data saves an empty JSON array.
                LockSharedpreferences.removeFiled("data_extra_import_photo_select");
                LockSharedpreferences.savePhotoJson("data_extra_import_photo_select",gson.toJson(mPhotoBeans));
                // The launch casts mContext to Activity, so the adapter must be built with an
                // Activity, which then receives the result with request code 1000.
                Intent intent = new Intent(mContext, ImportPhotoSelectActivity.class);
                intent.putExtras(bundle);
                ((Activity)mContext).startActivityForResult(intent,1000);
            }
        });
        // The thumbnail is set only when the album has at least one photo.
        if (data.getPhotos() != null && data.getPhotos().getData() != null && !data.getPhotos().getData().isEmpty()) {
            Uri uri = Uri.parse(data.getPhotos().getData().get(0).getPicture());
            viewHolder.ivFirst.setImageURI(uri);
            String url = data.getPhotos().getData().get(0).getPicture();
            // This controller replaces the one set by setImageURI just above and adds tap-to-retry
            // on load failure.
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setTapToRetryEnabled(true).build();
            viewHolder.ivFirst.setController(controller);
        }
        return convertView;
    }

    static class ViewHolder{
        public View itemView;
        public SimpleDraweeView ivFirst;
        public TextView tvPhotoNameAndNum;
    }
}
