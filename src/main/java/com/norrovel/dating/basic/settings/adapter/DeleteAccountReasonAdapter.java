/*
 * Shows a list of delete-account reasons, each with a text and an icon, in a RecyclerView. Each
 * holder injects its own views when it is created and stores the position it was last bound to. A
 * tap on a row's content area sends that position to the optional onItemClickListener.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.DeleteAccountReasonBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;

public class DeleteAccountReasonAdapter extends RecyclerView.Adapter<DeleteAccountReasonAdapter.DeleteAccountReasonHolder> {

    private Context mContext;
    private List<DeleteAccountReasonBean> mDeleteAccountReasonList;

    public void setOnItemClickListener(onItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public onItemClickListener onItemClickListener;
    private LayoutInflater mLayoutInflater;

    /**
     * The list is raw; its elements are cast to DeleteAccountReasonBean when bound, so other
     * element types fail at bind time.
     */
    public DeleteAccountReasonAdapter(Context context, List mList){
        this.mContext = context;
        this.mDeleteAccountReasonList = mList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public DeleteAccountReasonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_delete_account_reason, parent, false);
        DeleteAccountReasonHolder viewHolder = new DeleteAccountReasonHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DeleteAccountReasonHolder holder, int position) {
        DeleteAccountReasonBean item = mDeleteAccountReasonList.get(position);
        holder.position = position;
        holder.tv_content.setText(item.getContent());
        // getIcon supplies a drawable resource id, which is used directly as the image.
        holder.iv_icon.setImageResource(item.getIcon());

    }

    @Override
    public int getItemCount() {
        return mDeleteAccountReasonList.size();
    }


    public class DeleteAccountReasonHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private TextView tv_content;
        @BindViewById
        private ImageView iv_icon;
        public int position;


        public DeleteAccountReasonHolder(View itemView) {
            super(itemView);
            // Binds the annotated fields and the click handler below; without this call tv_content
            // and iv_icon stay null.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "lnlContent")
        public void onClickEvent(View v) {
            // Taps are dropped when no listener is set and when they come too soon after the last
            // tap.
            if (onItemClickListener == null || ViewUtils.isFastClick()) {
                return;
            }
            onItemClickListener.onItemClick(position);
        }


    }

    public interface onItemClickListener{
        void onItemClick(int position);
    }

}
