/*
 * Shows a grid of importable photos and lets the user pick them up to a limit, marking each picked
 * cell with a badge that shows its pick order. The picks live in three places. selectState records
 * which rows are picked. Each bean's id holds its pick number so that rebinding can redraw the
 * badge. tvList holds the badge views in pick order so that an unpick can renumber later badges.
 * Each tap updates all three, refreshes the list and reports the new pick count to the callback,
 * and getUrlStrings then turns the picks into one comma-separated string. With a limit of one, a
 * tap on another photo replaces the current pick.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImportPhotoSelectAdapter extends RecyclerView.Adapter<ImportPhotoSelectAdapter.FacebookPhotoViewHolder> {
    private List<ImportPhotoBean> photoList;
    private Context mContext;
    /**
     * One flag per photo, at the same index as photoList. It is sized once in the constructor, so
     * the list must not change length while this adapter uses it.
     */
    private boolean selectState[];
    /**
     * Photos picked in this adapter, not counting alreadyNumber. It is also the number given to
     * the next pick.
     */
    private int selectedItemNo = 0;
    private ItemClickCallback clickCallback;
    /**
     * Overall photo limit. alreadyNumber counts photos held elsewhere that use up part of it, so
     * at most maxNumber - alreadyNumber photos can be picked here.
     */
    private int maxNumber = 0;
    private int alreadyNumber = 0;
    /**
     * Badge views in pick order: index i holds the badge that shows pick i + 1. The unpick branch
     * relies on this to find and renumber later badges.
     */
    private List<TextView> tvList;

    public ImportPhotoSelectAdapter(Context activity, List<ImportPhotoBean> data, int alreadyNumber, int maxNumber) {
        this.mContext = activity;
        this.photoList = data;
        this.maxNumber = maxNumber;
        this.alreadyNumber = alreadyNumber;
        this.selectState = new boolean[this.photoList.size()];
        this.tvList = new ArrayList<>();
    }

    /**
     * Joins the URLs of picked photos with commas, in list order rather than pick order. For picks
     * at indexes 0 and 2, the loop builds "u0,u2," and the trailing comma is cut to give "u0,u2".
     * Returns an empty string when nothing is picked.
     */
    public String getUrlStrings() {
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < this.selectState.length; i++) {
            if (selectState[i])
                urls.append(photoList.get(i).getUrl()).append(",");
        }
        if (!TextUtils.isEmpty(urls.toString())) {
            if (urls.substring(urls.length() - 1, urls.length()).equals(",")) {
                urls = new StringBuilder(urls.substring(0, urls.length() - 1));
            }
        }
        return urls.toString();
    }

    @Override
    public FacebookPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_import_photo_select, parent, false);
        return new FacebookPhotoViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final FacebookPhotoViewHolder holder, final int position) {
        if (holder != null) {
            final ImportPhotoBean data = photoList.get(position);
            // Rebinding restores the badge from the stored pick number in the bean's id, which the
            // click handler keeps in step with the badge; a single pick shows a blank badge.
            if (!selectState[position]) {
                holder.tvSelect.setText("");
                holder.tvSelect.setEnabled(false);
            } else {
                holder.tvSelect.setText(maxNumber == 1 ? " " : data.getId());
                holder.tvSelect.setEnabled(true);
            }

            String url = data.getUrl();
            Uri uri = Uri.parse(data.getUrl());
            holder.ivContent.setImageURI(uri);
            // The same URL is loaded through a controller with tap-to-retry, so a failed load can
            // be retried by tapping the image.
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setTapToRetryEnabled(true)
                    .build();

            holder.ivContent.setController(mDraweeController);

            // The listener captures this bind's position and holder. The notifyDataSetChanged at
            // its end rebinds every shown cell, so each shown cell then gets a fresh listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectState[position]) {
                        // A pick is allowed only while alreadyNumber + selectedItemNo < maxNumber.
                        // With 3 already held and a limit of 5, picks go through at counts 0 and
                        // 1, so two photos can be picked here.
                        if (alreadyNumber + selectedItemNo - maxNumber < 0) {
                            selectedItemNo++;
                            holder.tvSelect.setText(maxNumber == 1 ? " " : selectedItemNo + "");
                            holder.tvSelect.setEnabled(true);
                            data.setId(selectedItemNo + "");
                            tvList.add(holder.tvSelect);

                        } else {
                            // At the limit with a single allowed photo, the old pick is dropped:
                            // badges are blanked, every flag is cleared and the count is reset,
                            // then this photo becomes pick 1.
                            if (maxNumber == 1) {
                                selectedItemNo = 0;
                                for (int x = 0; x < tvList.size(); x++) {
                                    if (" ".equals(tvList.get(x).getText().toString()) || StringUtils.isNumeric(tvList.get(x).getText().toString())) {
                                        tvList.get(x).setText("");
                                        tvList.get(x).setEnabled(false);
                                    }
                                    tvList.remove(x);
                                }
                                for (int x = 0; x < selectState.length; x++) {
                                    selectState[x] = false;
                                }
                                selectedItemNo++;
                                holder.tvSelect.setText(maxNumber == 1 ? " " : selectedItemNo + "");
                                holder.tvSelect.setEnabled(true);
                                data.setId(selectedItemNo + "");
                                tvList.add(holder.tvSelect);
                            } else {
                                ToastUtils.textToast("Max number of photos reached.");
                                return;
                            }
                        }


                    } else {
                        // Tapping the picked photo when only one is allowed clears every flag and
                        // then re-picks it. The toggle below flips its flag from false back to
                        // true, so the photo stays picked.
                        if (maxNumber == 1) {
                            selectedItemNo = 0;
                            for (int x = 0; x < tvList.size(); x++) {
                                if (" ".equals(tvList.get(x).getText().toString()) || StringUtils.isNumeric(tvList.get(x).getText().toString())) {
                                    tvList.get(x).setText("");
                                    tvList.get(x).setEnabled(false);
                                }
                                tvList.remove(x);
                            }
                            for (int x = 0; x < selectState.length; x++) {
                                selectState[x] = false;
                            }
                            selectedItemNo++;
                            holder.tvSelect.setText(maxNumber == 1 ? " " : selectedItemNo + "");
                            holder.tvSelect.setEnabled(true);
                            data.setId(selectedItemNo + "");
                            tvList.add(holder.tvSelect);
                        } else {
                            // Unpicks and renumbers. With picks 1 to 4 and pick 2 tapped, position
                            // becomes 1. Badges at tvList indexes 2 and 3 change from 3 and 4 to 2
                            // and 3, beans with ids 3 and 4 drop to 2 and 3, and the badge at
                            // index 1 leaves tvList. An empty badge skips all of this, yet the
                            // flag is still toggled below.
                            if (!TextUtils.isEmpty(holder.tvSelect.getText())) {
                                selectedItemNo--;
                                // Zero-based tvList index of the tapped badge. This local hides
                                // the bind position only inside this block.
                                int position = Integer.valueOf(holder.tvSelect.getText().toString()) - 1;
                                holder.tvSelect.setText("");
                                data.setId("");
                                holder.tvSelect.setEnabled(false);
                                for (int i = 0; i < tvList.size(); i++) {
                                    if (i > position && StringUtils.isNumeric(tvList.get(i).getText().toString())) {
                                        tvList.get(i).setText(Integer.valueOf(tvList.get(i).getText().toString()) - 1 + "");
                                    }
                                }
                                for (int i = 0; i < photoList.size(); i++) {
                                    if (selectState[i] && StringUtils.isNumeric(photoList.get(i).getId()) && Integer.valueOf(photoList.get(i).getId()) > position + 1) {
                                        photoList.get(i).setId(Integer.valueOf(photoList.get(i).getId()) - 1 + "");
                                    }
                                }
                                if (position >= 0 && position < tvList.size())
                                    tvList.remove(position);

                            }
                        }
                    }

                    // Runs on every branch but the toast branch, which returns above, so a photo
                    // refused at the limit stays unpicked.
                    selectState[position] = !selectState[position];
                    // Badges in tvList may belong to recycled cells now showing other photos, so
                    // every shown cell is redrawn from the picks.
                    notifyDataSetChanged();

                    // Reports the picks made here, excluding alreadyNumber.
                    if (clickCallback != null) clickCallback.onItemClickListener(selectedItemNo);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    public void setClickCallback(ItemClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    class FacebookPhotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivContent;
        TextView tvSelect;

        public FacebookPhotoViewHolder(View itemView) {
            super(itemView);
            tvSelect = (TextView) itemView.findViewById(R.id.tvSelect);
            ivContent = (SimpleDraweeView) itemView.findViewById(R.id.imageview_content);
        }
    }


    public interface ItemClickCallback {
        void onItemClickListener(int selectedNumber);
    }

}
