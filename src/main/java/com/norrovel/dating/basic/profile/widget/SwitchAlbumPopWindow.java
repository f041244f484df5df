/*
 * A popup that lists an adapter's rows and closes when a row is picked, passing the pick on to an
 * optional outside listener. Tapping the content area around the list also closes it. A footer
 * view and a shadow background for the list are each added only when their constructor flag is
 * true. The content width can be set either in pixels or as a fraction of the screen width.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;

public class SwitchAlbumPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ListView mListView;
    /**
     * Bound to the list once, in init; replacing this field later does not change the list.
     */
    public ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemSelectListener;
    private View footView;
    private LinearLayout mContentView;
    private boolean hasMoreItem = true;
    private boolean hasBackground = true;

    public SwitchAlbumPopWindow(Context context, ListAdapter adapter, boolean hasMoreItem, boolean hasBackground) {
        super(context);
        mContext = context;
        this.mAdapter = adapter;
        this.hasMoreItem = hasMoreItem;
        this.hasBackground = hasBackground;
        // The animation style is set before init builds the content view.
        this.setAnimationStyle(R.style.SubMenuPopWinAnimStyleRight);
        init();
    }

    public void setItemListener(AdapterView.OnItemClickListener listener) {
        mItemSelectListener = listener;
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout2, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A transparent background drawable, combined with outside-touchable, makes touches
        // outside the popup close it.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);

        mContentView = (LinearLayout) view.findViewById(R.id.lnlContentView);
        // Clicks on the container that the list does not consume close the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mListView = (ListView) view.findViewById(R.id.lvSpinerContent);

        if (hasMoreItem) {
            footView = LayoutInflater.from(mContext).inflate(R.layout.spiner_windown_footerview, null);
            // The footer is added before setAdapter, the order older ListView versions require.
            mListView.addFooterView(footView);
        }

        if (hasBackground){
            mListView.setBackgroundResource(R.drawable.background_radiu_shadow);
        }

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void setContentViewBackground(int res) {
        mContentView.setBackgroundResource(res);
    }

    public void setListViewBackground(int res) {
        mListView.setBackgroundResource(res);
    }

    /**
     * Replaces the container's layout params with a fixed width in pixels and a height that
     * matches the parent.
     */
    public void setContentWidth(int pixel) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pixel, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(lp);
    }

    /**
     * percent is a fraction of the screen width, and the rest is split into equal side padding.
     * For example, a 1080 px screen at 0.8 gives (1080 × 0.2) / 2 = 108 px on each side, leaving
     * 864 px for the list.
     */
    public void setContentWidth(float percent) {
        int screenWidth = ScreenUtils.getScreenWidth(App.getInstance());
        int padding = (int) (screenWidth * (1 - percent) / 2);
        mContentView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(parent, view, pos, id);
        }
    }
}
