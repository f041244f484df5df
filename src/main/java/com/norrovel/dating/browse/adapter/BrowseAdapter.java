/*
 * Lays a flat list of user profiles out as rows of two (ITEM_COLUMNS) and mixes in extra rows:
 * upgrade banners at positions 5 and 11 for non-golden users, a rate card at position 5 for golden
 * users while needRateUs is set, and an optional footer last. getItemCount, getItemViewType and
 * onBindViewHolder each repeat the same position arithmetic. The count adds the extra rows, the
 * view type marks which positions they take, and binding subtracts them again before indexing the
 * list, so a change to one must be matched in the other two. Membership is read from
 * App.getCurrentUser() on every call.
 */
package com.norrovel.dating.browse.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.widget.BrowseItemView;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for browse list
 */
public class BrowseAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    /**
     * Set from outside through setNeedRateUs and cleared by the rate card itself; it changes the
     * count, the view type at position 5 and the binding offset.
     */
    private boolean needRateUs = false;
    private LayoutInflater mLayoutInflater;

    public BrowseAdapter(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // Banner, rate card and footer get full-width, wrap-content params; profile rows keep the
        // params inflated against the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (viewType == ITEM_TYPE_NORMAL) {
            View itemView = mLayoutInflater.inflate(R.layout.item_browse, viewGroup, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == ITEM_TYPE_UPGRADE) {
            View upgradeView = mLayoutInflater.inflate(R.layout.item_browse_upgrade, viewGroup, false);
            upgradeView.setLayoutParams(params);
            holder = new UpgradeViewHolder(upgradeView);
        } else if (viewType == ITEM_TYPE_RATE) {
            View upgradeView = mLayoutInflater.inflate(R.layout.item_browse_rate, viewGroup, false);
            upgradeView.setLayoutParams(params);
            holder = new RateViewHolder(upgradeView);
        } else {
            // Any other type, ITEM_TYPE_FOOT included, gets a footer holder.
            View footView = mLayoutInflater.inflate(R.layout.item_foot_view, viewGroup, false);
            footView.setLayoutParams(params);
            holder = new FooterViewHolder(footView);
        }


        return holder;
    }

    /**
     * Counts the upgrade banners placed before this position: 0 below 6, 1 from 6 to 11, 2 from 12
     * on. Position 5 is a banner and is never bound as a profile row, so its result there does not
     * matter.
     */
    private int getBeforeUpgradeCount(int position) {
        for (int i = LINES_COUNT_TO_SHOW_UPGRADE; i > 0; i--) {
            if (position >= (i * POSITION_FOR_SHOW_UPGRADE)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Footer and upgrade rows need no per-position data. The rate card's title is set back to
        // the first question on every bind, and because the Yes handler reads this text to find
        // its stage, a rebind also returns the card to its first stage.
        if (viewHolder instanceof FooterViewHolder) {

        } else if (viewHolder instanceof UpgradeViewHolder) {
            // nothing should to do here
        } else if (viewHolder instanceof RateViewHolder) {
            ((RateViewHolder)viewHolder).tv_title.setText(ViewUtils.getString(R.string.do_you_like_app, ViewUtils.getString(R.string.mason_app_name)));
        } else if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            UserProfileItemBean itemBeanLeft = null;
            UserProfileItemBean itemBeanRight = null;
            int position = i;
            // Example: adapter position 13 minus 2 banners gives data row 11, which is list
            // indices 22 and 23.
            if (!App.getCurrentUser().isGolden()) {
                position -= getBeforeUpgradeCount(position);
            }

            // The rate row takes one slot at POSITION_FOR_RATE_US, so later rows move back by one.
            // Like the row itself (getItemViewType), this is for golden users only.
            if (needRateUs && App.getCurrentUser().isGolden()) {
                // Position 5 is the rate card and never reaches this branch as a profile row, so
                // only larger positions shift. For example, position 7 becomes row 6.
                if (position > POSITION_FOR_RATE_US) {
                   position--;
                }
            }

            if (position >= 0) {
                // Row r covers list indices r * 2 and r * 2 + 1. A side whose index is past the
                // end stays null, which happens for the right side of the last row when the list
                // size is odd.
                if (position * ITEM_COLUMNS < userProfileItemList.size()) {
                    itemBeanLeft = userProfileItemList.get(position * ITEM_COLUMNS);
                }
                if (position * ITEM_COLUMNS + 1 < userProfileItemList.size()) {
                    itemBeanRight = userProfileItemList.get(position * ITEM_COLUMNS + 1);
                }

                if (null != itemBeanLeft) {
                    itemViewHolder.upiLeft.bindView(itemBeanLeft, itemViewHolder.upiRight);
                }
                if (null != itemBeanRight) {
                    itemViewHolder.upiRight.setVisibility(View.VISIBLE);
                    itemViewHolder.upiRight.bindView(itemBeanRight, itemViewHolder.upiLeft);
                } else {
                    // INVISIBLE rather than GONE, so the empty right half still keeps its space in
                    // the row.
                    itemViewHolder.upiRight.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, and the footer and extra rows are then not counted
        // either.
        if (null != userProfileItemList && userProfileItemList.size() > 0) {
            int listSize = userProfileItemList.size();
            // The row count is size / 2 rounded up: 7 profiles give 3 + 1 = 4 rows.
            int count = listSize / ITEM_COLUMNS;
            if (listSize % ITEM_COLUMNS != 0) {
                count++;
            }

            // Banners need more than 5 rows. More than 10 rows adds two banners (positions 5 and
            // 11), 6 to 10 rows adds one. For example, 11 rows become 13 positions, with row 10 at
            // position 12.
            if (!App.getCurrentUser().isGolden() && count > 5) {
                for (int i = LINES_COUNT_TO_SHOW_UPGRADE; i > 0; i--) {
                    if (count > (i * (POSITION_FOR_SHOW_UPGRADE - 1))) {
                        count = count + i;
                        break;
                    }
                }
            }

            if (isHasBottom()) {
                count++;
            }

            // The rate row is counted only for golden users, who alone get it, and only when the
            // list reaches past its slot (5).
            if (needRateUs && App.getCurrentUser().isGolden()) {
                // This test sees the count after the footer has been added, so 5 rows plus a
                // footer (6) already make room for the card.
                if (count > (POSITION_FOR_RATE_US)) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }


    @Override
    public int getItemViewType(int position) {
        // This check runs first and calls getItemCount, so the last position is the footer
        // whatever else would map to it.
        if (isHasBottom() && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOT;
        }

        if (!App.getCurrentUser().isGolden()) {
            // Only positions 5 and 11 (i * 6 - 1) are banners, and the range test skips the loop
            // for all others. Position 11 is reached only when getItemCount added both banners.
            if (position >= POSITION_FOR_RATE_US && position <= (POSITION_FOR_SHOW_UPGRADE * 2 - 1)) {
                for (int i = LINES_COUNT_TO_SHOW_UPGRADE; i > 0; i--) {
                    if (position == i * POSITION_FOR_SHOW_UPGRADE - 1) {
                        return ITEM_TYPE_UPGRADE;
                    }
                }
            }
        } else {
            // Golden users get no banners, so position 5 is free for the rate card.
            if (needRateUs) {
                if (position == POSITION_FOR_RATE_US) {
                    return ITEM_TYPE_RATE;
                }
            }
        }


        return ITEM_TYPE_NORMAL;
    }

    public class UpgradeViewHolder extends RecycleBaseViewHolder {

        public UpgradeViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Casts mContext to BaseActivity, so this click needs the adapter to have been built with
         * a BaseActivity context.
         */
        @OnClickEvent(ids = {"cvUpgrade", "btnUpgrade"})
        public void onClickEvent(final View view) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_BROWSE_LEARN_MORE");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_BROWSE_LEARN_MORE");
            ((BaseActivity) mContext).openPage("Upgrade", bundle);
        }
    }

    public class RateViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        private Button bt_no;

        @BindViewById
        private TextView tv_title;

        @BindViewById
        private TextView tv_yes_bottom;

        @BindViewById
        private TextView tv_yes_up;

        @BindViewById
        private CardView rate_us;

        @BindViewById
        private FrameLayout fl_yes;

        public RateViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Tapping No opens Feedback. Tapping Yes first changes the card text to a rating question,
         * and a second Yes opens the market page, if a store app is there. Both endings hide the
         * card, store the rate-us preference, clear needRateUs and remove the card's row from the list.
         */
        @OnClickEvent(ids = {"bt_no", "fl_yes"})
        public void onClickEvent(final View view) {
            if (!ViewUtils.isFastClick()) {
                int id = view.getId();
                if (id == R.id.bt_no) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isbelong_advice", true);
                    ActivityUtils.getInstance().openPage(mContext, "Feedback", bundle);
                    itemView.setVisibility(View.GONE);
                    RateUsPreferences.store(mContext);
                    setNeedRateUs(false);
                    // The card always sits at POSITION_FOR_RATE_US, so that index is removed.
                    // needRateUs is cleared first, so getItemCount already leaves out the row when
                    // RecyclerView checks the new count.
                    notifyItemRemoved(POSITION_FOR_RATE_US);

                } else if (id == R.id.fl_yes) {
                    // The title text serves as the stage marker. Any text other than the rating
                    // question means this is the first Yes: the question and the button labels are
                    // swapped in and nothing is stored yet.
                    if (!tv_title.getText().toString().equals(ViewUtils.getString(R.string.would_you_mind_rating_us))) {
                        tv_title.setText(R.string.would_you_mind_rating_us);
                        bt_no.setText(R.string.no__thank);
                        tv_yes_bottom.setText(R.string.no__thank);
                        tv_yes_up.setText(R.string.OK);
                    } else {
                        //“market://details?id=” + app package name
                        String str = "market://details?id=" + mContext.getPackageName();
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
                        // an Activity.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            mContext.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            // no store app on the device
                        }

                        // Runs whether or not a store app was found, so the card closes either
                        // way.
                        itemView.setVisibility(View.GONE);
                        RateUsPreferences.store(mContext);
                        setNeedRateUs(false);
                        notifyItemRemoved(POSITION_FOR_RATE_US);
                    }

                }
            }
        }
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public BrowseItemView upiLeft;

        @BindViewById
        public BrowseItemView upiRight;

        @BindViewById
        private CardView cvUpgrade;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"cvUpgrade", "btnUpgrade"})
        public void onClickEvent(final View view) {
            if (!ViewUtils.isFastClick()) {
                int id = view.getId();
                if (id == R.id.cvUpgrade || id == R.id.btnUpgrade) {
                    // A web-pay value of 0 opens the native Upgrade page, with an analytics event
                    // and its source extra. Any other value opens UpgradeWeb without either.
                    if (CacheUtils.getInstance().getWebPay() == 0) {
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_BROWSE_LEARN_MORE");
                        Bundle bundle = new Bundle();
                        bundle.putString("masonPayItFrom", "EVENT_UPGRADE_BROWSE_LEARN_MORE");
                        ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                    } else {
                        ActivityUtils.getInstance().openPage(mContext, "UpgradeWeb");
                    }
                }
            }
        }
    }

    /**
     * Only stores the flag and does not notify the adapter. RateViewHolder follows its own call
     * with notifyItemRemoved.
     */
    public void setNeedRateUs(boolean needRateUs) {
        this.needRateUs = needRateUs;
    }
}
