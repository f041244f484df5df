/*
 * A bottom-anchored, full-width dialog that lists a ListAdapter, with an optional "more" footer
 * and an optional title. init() runs from the constructors, so hasMoreItem and hasBackground must
 * be set before it. Tapping a row or the footer dismisses the dialog first and then calls the
 * matching listener. The refesh methods cast mAdapter to the concrete adapter type they need.
 */
package com.norrovel.dating.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class SpinnerPopWindow extends Dialog implements AdapterView.OnItemClickListener {

    private AdapterView.OnItemClickListener mItemSelectListener;
    private OnMoreItemClickListener mOnMoreItemClickListener;

    private LinearLayout mContentView;
    private TextView tvTitle;
    private ListView mListView;
    private Context mContext;
    private View footView;
    /**
     * Decides in init() whether the footer is inflated. footView stays null when this is false,
     * which is why the footer-text setters check it.
     */
    private boolean hasMoreItem = true;
    private boolean hasBackground = true;

    public ListAdapter mAdapter;

    public SpinnerPopWindow(Context context, ListAdapter mAdapter) {
        super(context, R.style.Theme_Dialog_From_Bottom);
        this.mContext = context;
        this.mAdapter = mAdapter;
        init();
    }

    public SpinnerPopWindow(Context context, ListAdapter mAdapter, boolean hasMoreItem) {
        this(context, mAdapter, hasMoreItem, true);
    }

    public SpinnerPopWindow(Context context, ListAdapter mAdapter, boolean hasMoreItem, int styleId) {
        this(context, mAdapter, hasMoreItem);
    }

    public SpinnerPopWindow(Context context, ListAdapter mAdapter, boolean hasMoreItem, boolean hasBackground, int styleId) {
        this(context, mAdapter, hasMoreItem, hasBackground);
    }

    public SpinnerPopWindow(Context context, ListAdapter mAdapter, boolean hasMoreItem, boolean hasBackground) {
        super(context, R.style.Theme_Dialog_From_Bottom);
        this.mContext = context;
        this.mAdapter = mAdapter;
        this.hasMoreItem = hasMoreItem;
        this.hasBackground = hasBackground;
        init();
    }

    public void setItemListener(AdapterView.OnItemClickListener listener) {
        mItemSelectListener = listener;
    }

    public void setOnMoreItemClickListener(OnMoreItemClickListener onMoreItemClickListener) {
        mOnMoreItemClickListener = onMoreItemClickListener;
    }


    @Override
    public void show() {
        // Width and height are reapplied on every show so the window fills the screen width and
        // wraps its content.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//设置窗口大小
        super.show();
    }

    private void init() {

        Window window = this.getWindow();//得到对话框的窗口．
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Clearing FLAG_DIM_BEHIND keeps the content behind the dialog from being darkened.
        wl.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;//去除背景变暗效果
        window.setAttributes(wl);
        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        mListView = (ListView) findViewById(R.id.lvSpinerContent);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (hasMoreItem) {
            footView = LayoutInflater.from(mContext).inflate(R.layout.spiner_windown_footerview, null);
            // The footer is added before setAdapter, which older Android versions require for
            // ListView headers and footers.
            mListView.addFooterView(footView);
            TextView view1 = (TextView) footView.findViewById(R.id.tvMore);
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing comes before the callback, so the listener runs with the dialog
                    // already closed.
                    dismiss();
                    if (mOnMoreItemClickListener != null) {
                        mOnMoreItemClickListener.onMoreItemClick(v);
                    }
                }
            });
        }
        if (hasBackground) {
            mListView.setBackgroundResource(R.drawable.background_radiu_shadow);
        }
        // With a footer, clicks on it are handled by the footer's own click listener.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void setContentViewBackgroud(int resId) {
    }

    public void setListViewBackgroud(int resId) {
        mListView.setBackgroundResource(resId);
    }

    public void setListViewBgColor(int colorId) {
        mListView.setBackgroundColor(colorId);
    }

    public void setContentWidth(int width) {
    }

    public void setContentWidth(float ratio) {
    }

    public void setFootViewText(String text) {
        if (hasMoreItem) {
            TextView tvMore = (TextView) footView.findViewById(R.id.tvMore);
            tvMore.setText(text);
        }
    }

    public void setFootViewText(int res) {
        if (hasMoreItem) {
            TextView tvMore = (TextView) footView.findViewById(R.id.tvMore);
            tvMore.setText(res);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The dialog closes first, and the click is then forwarded with ListView's own position
        // and id.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(parent, view, pos, id);
        }
    }

    /*刷新代码*/
    public void refesh(Cursor data) {
        // Works only if mAdapter is a SimpleCursorAdapter; otherwise the cast throws. swapCursor
        // does not close the old cursor.
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) mAdapter;
        adapter.swapCursor(data);
    }

    public void refesh() {
        // mAdapter is the adapter passed in, not the footer wrapper ListView creates, so this cast
        // needs a BaseAdapter.
        BaseAdapter adapter = (BaseAdapter) mAdapter;
        adapter.notifyDataSetChanged();
    }

    public void pickFirst() {
        // Posted so list children exist. It calls the listener directly with position 0 and id 0
        // without dismissing, and the child view may be null if the list is empty.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (mItemSelectListener != null) {
                    mItemSelectListener.onItemClick(mListView, mListView.getChildAt(0), 0, 0);
                }
            }
        });
    }

    public void showTitle(int key) {
        showTitle(mContext.getResources().getString(key));
    }

    public void showTitle(String key) {
        // A null or empty title leaves the TextView unchanged and at its layout visibility.
        if (!TextUtils.isEmpty(key)) {
            tvTitle.setText(key);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setListViewNoDivide(){
        mListView.setDividerHeight(0);
    }

    public void setListViewDivide(Drawable drawable){
        mListView.setDivider(drawable);
    }

    public void setListViewDivideHeight(int height){
        mListView.setDividerHeight(height);
    }

    public void setTitleColor(int bgColor,int color){
        // color is a resource id resolved through getColor, and bgColor plays no part here.
        tvTitle.setTextColor(mContext.getResources().getColor(color));
    }

    public void setTitleBackground(Drawable drawable){
        tvTitle.setBackground(drawable);
    }

    public interface OnMoreItemClickListener {
        void onMoreItemClick(View view);
    }
}
