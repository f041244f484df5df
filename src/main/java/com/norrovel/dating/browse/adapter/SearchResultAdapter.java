/*
 * Shows user profiles as search result rows in a RecyclerView, each with an avatar, the name and
 * one info line built from age, gender label and address. The adapter works directly on the list
 * it is given, so it shares that list with the caller. When the delete icon is shown and tapped,
 * the row is removed from that list, the remaining list is written to SearchHistoryStore and the
 * adapter refreshes. If the list ends up empty, the empty-list listener is told.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> searchItemBeanList;
    private OnItemClickListener mOnItemClickListener;
    private OnListEmptyListener mOnListEmptyListener;
    /**
     * Read only in onBindViewHolder and setShowDel does not refresh the list, so a change appears
     * only on rows bound afterwards.
     */
    private boolean isShowDel = false;

    public SearchResultAdapter(Context mContext, List<UserProfileItemBean> listBeans) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        if (listBeans != null) {
            // The reference is kept, not copied, so removals in onDeleteClick also change the
            // caller's list.
            searchItemBeanList = listBeans;
        } else {
            // A null list becomes an empty list, so getItemCount returns 0 and nothing is bound.
            searchItemBeanList = Collections.emptyList();
        }

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnListEmptyListener(OnListEmptyListener mOnListEmptyListener) {
        this.mOnListEmptyListener = mOnListEmptyListener;
    }

    public void setShowDel(boolean showDel) {
        isShowDel = showDel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_search_result, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SearchViewHolder viewHolder = (SearchViewHolder) holder;

        // The bind position is stored on the holder so both click handlers know which row they
        // belong to, and it changes each time a recycled holder is rebound.
        viewHolder.pos = position;

        UserProfileItemBean data = searchItemBeanList.get(position);

        PhotoLoader.setUserAvatar(viewHolder.sdvPhoto, data.getGender(), data.getPicture());

        viewHolder.tvName.setText(data.getUsername());

        // The info line reads as age, comma, gender label, the dot string, then the address; for
        // example age "25" and label "Man" give "25, Man", the dot and then the address.
        String address = StringUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
        String age = data.getAge();
        // The gender code from the bean is turned into its display label through MustacheManager.
        String gender = MustacheManager.getInstance().getGender().getData(data.getGender(), "");
        String dot = ViewUtils.getString(R.string.dot);

        viewHolder.tvInfo.setText(age + ", " + gender + " " + dot + " " + address);

        // Visibility is set on every bind because recycled holders would otherwise keep the state
        // of an earlier row.
        viewHolder.ivDelete.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return searchItemBeanList == null ? 0 : searchItemBeanList.size();
    }

    public class SearchViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public TextView tvName;
        @BindViewById
        public TextView tvInfo;
        @BindViewById
        public ImageView ivDelete;
        public int pos;

        public SearchViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A click anywhere on the row's root view reports the position stored at bind time.
         */
        @OnClickEvent(ids = "lnlRootView")
        public void onPhotoClick(View view) {

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, pos);
            }
        }

        @OnClickEvent(ids = "ivDelete")
        public void onDeleteClick(View view) {
            // The row is removed before the list is stored, so the saved history no longer has it.
            // notifyDataSetChanged then rebinds every row, which refreshes each holder's pos after
            // the shift.
            searchItemBeanList.remove(pos);
            SearchHistoryStore.store(mContext, searchItemBeanList);
            notifyDataSetChanged();
            // The listener fires only once the removal leaves no rows.
            if (searchItemBeanList != null && searchItemBeanList.size() <= 0) {
                if (mOnListEmptyListener != null) {
                    mOnListEmptyListener.onListEmpty();
                }
            }
        }
    }

    public interface OnListEmptyListener {
        void onListEmpty();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
}
