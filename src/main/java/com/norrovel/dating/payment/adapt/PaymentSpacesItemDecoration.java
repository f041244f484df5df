/*
 * Sets bottom and left offsets for RecyclerView items. Under a LinearLayoutManager, lists of more
 * than three items get a fixed bottom offset, while shorter lists split the parent's spare height
 * evenly into bottom padding. Separately, a nonzero space adds that left offset to every item
 * except the first.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.utils.ScreenUtils;

public class PaymentSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;
    /**
     * Left offset in pixels for items after the first; zero, the default, turns it off.
     */
    private int space=0;

    public PaymentSpacesItemDecoration(Context context) {
        this.mContext = context;
    }

    public PaymentSpacesItemDecoration(Context context,int space) {
        this.mContext = context;

        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)parent.getLayoutManager();
            int count = linearLayoutManager.getItemCount();
            // Fixed offset is the value ScreenUtils.px2dip returns for 40.
            if(count > 3)
                outRect.bottom = ScreenUtils.px2dip(mContext, 40.0F);
            else {
                // spread the free height evenly below the items
                view.measure(0, 0);
                // Example: parent 900px tall, three items each measuring 200px: spaceHeight = 900
                // - 600 = 300, so each gets a bottom offset of 100. Items taller than the parent
                // make it negative.
                int spaceHeight = parent.getHeight() - view.getMeasuredHeight() * count;
                outRect.bottom = spaceHeight / count;
            }
        }
        // The first item stays flush at the start; later items get the extra left space.
        if(parent.getChildPosition(view) != 0&&this.space!=0){
            outRect.left=this.space;
        }
    }
}
