/*
 * Capricorn banner pager: each page inflates the capricorn layout, caps the elevation of its
 * CardView, and is filled by an overriding bind. The click listener and the view and data lists
 * are inherited fields; page clicks report the page position.
 */
package com.norrovel.dating.payment.view.capricorn;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.view.BannerPagerAdapter;

public class BannerPagerAdapterCapricorn extends BannerPagerAdapter {

    public BannerPagerAdapterCapricorn(Context context) {
        super(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_payment_banner_capricorn, container, false);

        container.addView(view);
        bind(mData.get(position), view, position);
        View cardView = view.findViewById(R.id.cardView);

        // The elevation is applied only when cardView is a CardView. Any other result, including
        // null, is still stored in mViews.
        if (cardView instanceof CardView) {
            ((CardView)cardView).setMaxCardElevation(MaxElevationFactor);
        }

        mViews.set(position, cardView);
        return view;
    }

    @Override
    protected void bind(PayBannerBean payBannerBean, View view, final int position) {
        if (!TextUtils.isEmpty(payBannerBean.getPayMoPrice())) {
            TextView item_pay_tv_time = (TextView) view.findViewById(R.id.item_pay_tv_time);
            TextView item_pay_tv_mo_price = (TextView) view.findViewById(R.id.item_pay_tv_mo_price);
            TextView item_pay_tv_save = (TextView) view.findViewById(R.id.item_pay_tv_save);
            TextView item_pay_tv_sum_price = (TextView) view.findViewById(R.id.item_pay_tv_sum_price);
            Button item_pay_btn_pay = (Button) view.findViewById(R.id.item_pay_btn_pay);

            item_pay_tv_time.setText(payBannerBean.getPayTime());
            item_pay_tv_mo_price.setText(payBannerBean.getPayMoPrice());
            // An empty saving text hides the label with GONE, so it leaves no gap in the card.
            if (!TextUtils.isEmpty(payBannerBean.getPaySave())) {
                item_pay_tv_save.setText(payBannerBean.getPaySave());
                item_pay_tv_save.setVisibility(View.VISIBLE);
            } else {
                item_pay_tv_save.setVisibility(View.GONE);
            }
            item_pay_tv_sum_price.setText(payBannerBean.getPaySumPrice());
            // The listener is looked up when the button is clicked, so a listener set after
            // binding still gets the final position; with none set, the click does nothing.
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
}
