/*
 * Draws a row of five stars for a rating dialog, tinting the first lightNum stars in the active
 * color and the rest in the normal color. A tap on a star sets lightNum to that star's count,
 * redraws the row and passes the position and count to the listener. setCanClick(false) stops taps
 * from doing any of this, and setLightNum sets the count from outside.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class RateUsStarDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int STAR_NUM = 5;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Number of lit stars; taps set it from 1 to 5, and 0 leaves every star unlit.
     */
    private int lightNum = 0;
    private boolean canClick = true;// 控制是否可以点击

    public RateUsStarDialogAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = mLayoutInflater.inflate(R.layout.item_dialog_rate_us_star, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new ItemViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Positions below lightNum are lit: with lightNum 3, positions 0, 1 and 2 take the active
        // color.
        if (position < lightNum) {
            holder.iv_star.setColorFilter(ViewUtils.getColor(R.color.color_rate_us_star_activity), PorterDuff.Mode.SRC_IN);
        } else {
            holder.iv_star.setColorFilter(ViewUtils.getColor(R.color.color_rate_us_star_normal), PorterDuff.Mode.SRC_IN);
        }
        holder.iv_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick) {// 不能点击就不需要通知了并且不需要刷新
                    // Tapping the third star (position 2) lights three stars.
                    lightNum = position + 1;
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position, lightNum);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row always has exactly five stars, whatever lightNum holds.
        return STAR_NUM;
    }


    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private ImageView iv_star;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int lightNum);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     * Sets the lit count without calling the listener, and works even while taps are disabled.
     */
    public void setLightNum(int lightNum) {
        this.lightNum = lightNum;
        notifyDataSetChanged();
    }
}
