/*
 * After the base adapter binds a card, this adapter decides whether the card shows its title. For
 * each title text, tagOwners records the id of the first card bound with it. Only that card shows
 * the title, so a rebind keeps it visible and every other card with the same title hides it.
 * Ownership follows bind order, not list position. Call clearTag when the list is replaced, or the
 * new cards would be measured against the old owners.
 */
package com.norrovel.dating.moments.adapter.scoproio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.moments.adapter.ActivityAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Luxury-show feed of this variant: the first card of each luxury category carries the category
 * as its title, the following cards of that category don't.
 */
public class ActivityAdapterScoproio extends ActivityAdapter {
    /**
     * Category title → id of the first moment that shows it.
     */
    private final Map<String, String> tagOwners = new HashMap<>();

    public ActivityAdapterScoproio(Context context, boolean isMoments, int momentsTag, List<ActivityItemBean> listBean,
                                   String userId, boolean isShowAllComments, boolean needFooter,
                                   boolean isShowItemCommentButtom, boolean ifNeedTitle, Toolbar mToolbar) {
        super(context, isMoments, momentsTag, listBean, userId, isShowAllComments, needFooter, isShowItemCommentButtom,
                ifNeedTitle, mToolbar);
    }

    /**
     * Forgets which cards carry the category titles, for a list loaded anew.
     */
    public void clearTag() {
        tagOwners.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // Headers, footers and other holders keep whatever the base adapter bound.
        if (!(viewHolder instanceof ItemViewHolder)) {
            return;
        }
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        ActivityItemBean bean = holder.mActivityItemBean;
        // Only normal item rows with a bean and a title view take part; the rest return untouched.
        if (getItemViewType(position) != TYPE_NORMAL || bean == null || holder.tvTitle == null) {
            return;
        }
        String tag = bean.getActivity_title();
        // A card without a title never shows the title view and claims nothing in tagOwners.
        if (tag == null) {
            holder.tvTitle.setVisibility(View.GONE);
            return;
        }
        // The first bind wins. For example, with A (id 1) and B (id 2) both titled "Bags", binding
        // A first stores Bags→1, so B compares 2 with 1 and hides the title, while A shows it on
        // every rebind.
        if (!tagOwners.containsKey(tag)) {
            tagOwners.put(tag, bean.getActivity_id());
        }
        // A card whose id is null is never the owner.
        boolean owner = bean.getActivity_id() != null && bean.getActivity_id().equals(tagOwners.get(tag));
        // The text is set even when the view is hidden, so a recycled view never keeps another
        // card's title.
        holder.tvTitle.setText(tag);
        holder.tvTitle.setVisibility(owner ? View.VISIBLE : View.GONE);
    }
}
