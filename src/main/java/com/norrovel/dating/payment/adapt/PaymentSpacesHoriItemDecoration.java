/*
 * Adds horizontal spacing to items of a RecyclerView laid out by a LinearLayoutManager, taking
 * each item's position from an Integer in its view tag. Item 0 gets 8dp on its left, item 2 gets
 * 8dp on its right, and any other item 4dp on both sides; other layout managers get no offsets.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.utils.ScreenUtils;

public class PaymentSpacesHoriItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;

    public PaymentSpacesHoriItemDecoration(Context context) {
        this.mContext = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager) {
            // The item view's tag must hold an Integer index, stored when the row is bound; it is
            // unboxed in the comparisons below.
            Integer i = (Integer)view.getTag();
            int margin = ScreenUtils.dip2px(mContext, 8.0F);
            int gap = ScreenUtils.dip2px(mContext, 4.0F);

            // At density 2: item 0 gets left 16px, item 1 gets 8px each side and item 2 right
            // 16px, giving 8px gaps between neighbours and 16px at both ends.
            if(i == 0) {
               outRect.left = margin;
            }
            else if(i == 2) {
                outRect.right = margin;
            }
            else {
                outRect.left = gap;
                outRect.right = gap;
            }
        }
    }
}
