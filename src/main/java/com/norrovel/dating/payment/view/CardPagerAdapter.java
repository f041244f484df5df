/*
 * Pager adapter that shows one payment card per SKU text bean and reports pay-button clicks by
 * page position. addSkuList appends beans and reserves a matching empty view slot for each.
 * instantiateItem inflates a page, fills it through bind and stores its inner card view in that
 * slot, and destroyItem clears the slot again. The CardAdapter methods expose the elevation
 * setting and the card view of each live page.
 */
package com.norrovel.dating.payment.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.SkuShowTextBean;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Page data in page order; getCount reports its size.
     */
    private List<SkuShowTextBean> mData;
    /**
     * Parallel to mData by index. Holds the card view of a page that is currently instantiated, or
     * null otherwise.
     */
    private List<View> mViews;
    /**
     * Max card elevation applied to each CardView as its page is created. Changing it affects only
     * pages instantiated afterwards.
     */
    private int MaxElevationFactor = 9;
    private Context mContext;

    public CardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.mContext = context;
    }

    @Override
    public int getMaxElevationFactor() {
        return MaxElevationFactor;
    }

    @Override
    public void setMaxElevationFactor(int MaxElevationFactor){
        this.MaxElevationFactor = MaxElevationFactor;
    }

    /**
     * One null slot per new bean keeps mViews as long as mData, so mViews.set(position) in
     * instantiateItem stays in range. For example, adding two beans to three existing ones leaves
     * five entries in each list.
     */
    public void addSkuList(List<SkuShowTextBean> skuShowTextBeans) {
        mData.addAll(skuShowTextBeans);
        for (int i = 0; i < skuShowTextBeans.size(); i++) {
            mViews.add(null);
        }
    }

    @Override
    public View getCardViewAt(int position) {
        // Null for a page that was destroyed or never instantiated.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the inflated root view itself, so an identity
        // check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_payment_taurus, container, false);

        // PagerAdapter expects instantiateItem to attach the page to the container itself.
        container.addView(view);
        bind(mData.get(position), view, position);
        // The elevation is set only if the layout's cardView is really a CardView. Whatever
        // findViewById returns is still stored.
        View cardView = view.findViewById(R.id.cardView);

        if (cardView instanceof CardView) {
            ((CardView)cardView).setMaxCardElevation(MaxElevationFactor);
        }

        // The slot holds the inner card, while the pager receives the root view.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view that instantiateItem returned.
        container.removeView((View) object);
        mViews.set(position, null);
    }

    /**
     * The card is filled only when the monthly price is non-empty; otherwise the inflated layout
     * is left as is and the button gets no listener. An empty saving text is hidden with GONE, so
     * it takes no space.
     */
    private void bind(SkuShowTextBean skuShowTextBean, View view, final int position) {
        if (!TextUtils.isEmpty(skuShowTextBean.getPayMoPrice())) {
            TextView item_pay_tv_time = (TextView) view.findViewById(R.id.item_pay_tv_time);
            TextView item_pay_tv_mo_price = (TextView) view.findViewById(R.id.item_pay_tv_mo_price);
            TextView item_pay_tv_save = (TextView) view.findViewById(R.id.item_pay_tv_save);
            TextView item_pay_tv_sum_price = (TextView) view.findViewById(R.id.item_pay_tv_sum_price);
            Button item_pay_btn_pay = (Button) view.findViewById(R.id.item_pay_btn_pay);

            item_pay_tv_time.setText(skuShowTextBean.getPayTime());
            item_pay_tv_mo_price.setText(skuShowTextBean.getPayMoPrice());
            if (!TextUtils.isEmpty(skuShowTextBean.getPaySave())) {
                item_pay_tv_save.setText(skuShowTextBean.getPaySave());
                item_pay_tv_save.setVisibility(View.VISIBLE);
            } else {
                item_pay_tv_save.setVisibility(View.GONE);
            }
            item_pay_tv_sum_price.setText(skuShowTextBean.getPaySumPrice());
            // The listener field is read at click time, so a listener set after binding still
            // receives clicks.
            item_pay_btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardItemClickListener != null) {
                        cardItemClickListener.onClick(position);
                    }
                }
            });
        }
    }

    /**
     * Null until set; clicks are ignored while it is null.
     */
    private OnCardItemClickListener cardItemClickListener;

    public void setOnCardItemClickListener(OnCardItemClickListener cardItemClickListener) {
        this.cardItemClickListener = cardItemClickListener;
    }

    public interface OnCardItemClickListener {
        void onClick(int position);
    }

}
