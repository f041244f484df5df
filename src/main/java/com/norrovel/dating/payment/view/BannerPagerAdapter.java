/*
 * Backs the payment banner pager. addSkuList appends beans and adds one empty slot to mViews for
 * each. instantiateItem inflates a page, binds it and stores its card view in that slot, and
 * destroyItem empties the slot again. As a result, getCardViewAt returns null for any page the
 * pager has not created yet or has already destroyed. The elevation factor is read only when a
 * page is created, so changing it later leaves the cards already on screen unchanged.
 */
package com.norrovel.dating.payment.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the payment screen's banners: one card per PayBannerBean, with its image, title and
 * description. mViews is kept the same length as mData so getCardViewAt can be indexed by page
 * position; subclasses give their own page layout and bind.
 */
public class BannerPagerAdapter extends PagerAdapter implements CardAdapter {

    protected List<PayBannerBean> mData;
    protected List<View> mViews;
    /**
     * Passed to CardView.setMaxCardElevation for each card created after it is set.
     */
    protected int MaxElevationFactor = 9;
    protected Context mContext;
    protected CardPagerAdapter.OnCardItemClickListener cardItemClickListener;

    public BannerPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    @Override
    public int getMaxElevationFactor() {
        return MaxElevationFactor;
    }

    @Override
    public void setMaxElevationFactor(int MaxElevationFactor) {
        this.MaxElevationFactor = MaxElevationFactor;
    }

    /**
     * Only appends; the caller must call notifyDataSetChanged afterwards, because ViewPager
     * rejects a count that changed without it. The null slots keep mViews the same size as mData,
     * so set(position, …) in instantiateItem never goes out of range.
     */
    public void addSkuList(List<PayBannerBean> payBannerBeans) {
        mData.addAll(payBannerBeans);
        for (int i = 0; i < payBannerBeans.size(); i++) {
            mViews.add(null);
        }
    }

    @Override
    public View getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false, so the layout params come from the container while addView below
        // adds the page exactly once.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_payment_banner, container, false);
        container.addView(view);
        // bind runs before the card lookup, and the final position is captured by the click
        // listener as this page's index.
        bind(mData.get(position), view, position);
        View cardView = view.findViewById(R.id.cardView);
        if (cardView instanceof CardView) {
            ((CardView) cardView).setMaxCardElevation(MaxElevationFactor);
        }
        // Stores null if the layout has no view with id cardView, so callers of getCardViewAt must
        // handle null.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view that instantiateItem returned, and clearing the slot stops
        // callers from reaching a view that is no longer attached.
        container.removeView((View) object);
        mViews.set(position, null);
    }

    /**
     * Shows the banner's image, title and description; ids of 0 leave their views as inflated.
     */
    protected void bind(PayBannerBean payBannerBean, View view, final int position) {
        ImageView icon = (ImageView) view.findViewById(R.id.item_banner_iv_icon);
        TextView title = (TextView) view.findViewById(R.id.item_banner_tv_title);
        TextView desc = (TextView) view.findViewById(R.id.item_banner_tv_desc);
        if (payBannerBean.getImageId() != 0) {
            icon.setImageResource(payBannerBean.getImageId());
        }
        if (payBannerBean.getTitleId() != 0) {
            title.setText(payBannerBean.getTitleId());
        }
        if (payBannerBean.getDescId() != 0) {
            desc.setText(payBannerBean.getDescId());
        }
        // cardItemClickListener is read at click time, so a listener set after the page was
        // created still gets clicks; if none is set, a click does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardItemClickListener != null) {
                    cardItemClickListener.onClick(position);
                }
            }
        });
    }

    public void setOnCardItemClickListener(CardPagerAdapter.OnCardItemClickListener cardItemClickListener) {
        this.cardItemClickListener = cardItemClickListener;
    }
}
