/*
 * Lists entries that each have an icon, a text and an optional count badge, and reports taps back
 * by position. Binding fills a holder from the list and saves its position, which the holder's
 * click handler later passes to the listener. The badge lives in the icon view's tag: showRedPoint
 * reuses it or has createBadgeView make one, then shows or hides it and sets its text.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.model.MeetItemBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.List;

public class MeetItemAdapter extends RecyclerView.Adapter<MeetItemAdapter.MeetItemHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list itself is kept, so getItemCount and binding always read its current
     * contents.
     */
    private List<MeetItemBean> mMeetList;
    public onItemClickListener onItemClickListener;

    public void setOnItemClickListener(MeetItemAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener{
        void onItemClick(int position);
    }

    public MeetItemAdapter(Context context, List meetList) {
        mContext = context;
        mMeetList = meetList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    @NonNull
    public MeetItemAdapter.MeetItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_meet_layout, parent, false);
        MeetItemHolder viewHolder = new MeetItemHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MeetItemAdapter.MeetItemHolder holder, int position) {
        MeetItemBean item = mMeetList.get(position);
        // Rewritten on every bind because holders are recycled, and the click handler reports this
        // value.
        holder.position = position;
        holder.tv_content.setText(item.getContent());
        holder.iv_icon.setImageResource(item.getIcon());

        // Both branches call showRedPoint, so a recycled icon that had a badge gets it hidden when
        // this item has no count.
        if (item.getRedPointCount() > 0){
            showRedPoint(holder.iv_icon,item.getRedPointCount(),2);
        }else {
            showRedPoint(holder.iv_icon,0,2);
        }
    }

    @Override
    public int getItemCount() {
        return mMeetList.size();
    }

    public class MeetItemHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private TextView tv_content;
        @BindViewById
        private ImageView iv_icon;

        public int position;

        public MeetItemHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this,itemView);
        }

        @OnClickEvent(ids = "lnlContent")
        public void onClickEvent(View view) {
            // The tap is ignored when no listener is set or when ViewUtils.isFastClick reports a
            // quick repeat tap.
            if (onItemClickListener != null && !ViewUtils.isFastClick()){
                onItemClickListener.onItemClick(position);
            }
        }
    }

    protected void showRedPoint(View targetView,int count,int pointPos){

        if (targetView != null){
            boolean isShow = count> 0? true:false;
            BadgeView badgeView = (BadgeView) targetView.getTag();
            if (badgeView == null){
                badgeView = createBadgeView(mContext,targetView,pointPos);
            }

            if (isShow){
                // Empty text counts as 0 and text with a plus sign counts as 99, so the check
                // below can tell a one-digit badge from a wider one.
                int oldNum = 0;
                if (!TextUtils.isEmpty(badgeView.getText()) ){
                    if (badgeView.getText().toString().contains("+")){
                        oldNum = 99;
                    }else {
                        oldNum  = Integer.parseInt(badgeView.getText().toString());
                    }
                }
                if (count< 10 && count > 0){
                    int pixe = ScreenUtils.dip2px(mContext, 16);
                    badgeView.setWidth(pixe);
                    badgeView.setHeight(pixe);
                }
                // Going from one digit to 10 or more swaps in a new badge, which the target's tag
                // then holds. createBadgeView sets only a 13dp height, so the fixed 16dp width is
                // dropped. For example, old text 5 and a count of 12 give a new badge.
                if (oldNum < 10 && count >= 10){
                    badgeView.hide();
                    badgeView = createBadgeView(mContext,badgeView.getTarget(),pointPos);
                }
                badgeView.show();
            }else {
                badgeView.hide();
            }

            // The text is set even when the badge is hidden. Above 99 the message_number_max
            // string is used, so 150 shows that string while 42 shows 42.
            if (count > 99){
                badgeView.setText(R.string.message_number_max);
            }else {
                badgeView.setText(""+count);
            }
        }

    }

    private BadgeView createBadgeView(Context context,View targetView,int pointPos){
        BadgeView badgeView;
        badgeView = new BadgeView(context,targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(pointPos);
        int pixe = ScreenUtils.dip2px(context, 13);
        badgeView.setHeight(pixe);
        // A value of 16 gets a 20,0 margin. A value of 2 or 4 gets no margin, size 8 centered
        // empty text and a circle. Any other value keeps only the 13dp height.
        if (pointPos == 16){
            badgeView.setBadgeMargin(20,0);
        }else if (pointPos == 2 || pointPos == 4){
            badgeView.setBadgeMargin(0);
            badgeView.setTextSize(8);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setText("");
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

}
