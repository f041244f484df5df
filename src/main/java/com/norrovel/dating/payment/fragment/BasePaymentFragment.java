/*
 * Base for payment screens that show a ViewPager with a row of page-indicator dots. Subclasses
 * supply the dot container and receive the item list. generateDot must run before any page is
 * selected, because onPageSelected starts from the dot index left in prePosition and moves the
 * enabled state from that dot to the new one.
 */
package com.norrovel.dating.payment.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.util.List;

public abstract class BasePaymentFragment extends BaseFragment implements ViewPager.OnPageChangeListener{

    public abstract void setItemList(List<ItemInfo> itemList);
    protected abstract ViewGroup getDotContainer();
    /**
     * Index of the currently enabled dot; it stays -1 until generateDot sets it to 0.
     */
    private int prePosition = -1;

    public int getPaymentDotResource(){
        return -1;
    }

    /**
     * Appends count dots, each 15x15 pixels and 15 pixels apart, all disabled, then enables child
     * 0 of the container. count must be at least 1 for that child to exist.
     */
    protected void generateDot(int count){
        Context c = getActivity();
        ViewGroup vg = getDotContainer();
        int res = getPaymentDotResource();
        for (int i = 0 ; i < count ; i++){
            View dot = new View(c);
            // A subclass whose getPaymentDotResource returns a positive drawable ID replaces the
            // default dot image; the base value -1 keeps the default.
            if(res>0){
                dot.setBackgroundResource(res);
            }else {
                dot.setBackgroundResource(R.drawable.payment_dot);
            }
            dot.setEnabled(false);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(15,15);
            if(i!=0){
                para.leftMargin = 15;
            }
            vg.addView(dot, para);
        }
        vg.getChildAt(0).setEnabled(true);
        prePosition = 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ViewGroup vg = getDotContainer();
        // Child index equals page index, so selecting page 2 disables the previously enabled dot
        // and enables child 2.
        vg.getChildAt(prePosition).setEnabled(false);
        vg.getChildAt(position).setEnabled(true);
        prePosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
