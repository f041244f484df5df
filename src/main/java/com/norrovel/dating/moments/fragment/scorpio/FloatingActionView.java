/*
 * Floating publish menu: a toggle image opens and closes a list of FloatingItem choices over a
 * dimmed root. The open state lives as a Boolean in the toggle image's view tag; onFinishInflate
 * sets it to false, and clickOpenCloseView flips it and redraws through updatePushIconDrawable.
 * addData must be called after inflation to attach the owner's toggle listener and the list
 * adapter, and item clicks go back to the owner through IFloatingItemListener. While the list is
 * open, a touch reaching this view closes it and consumes the event.
 */
package com.norrovel.dating.moments.fragment.scorpio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norrovel.dating.moments.R;

import java.util.List;

public class FloatingActionView extends RelativeLayout {
    private static final String TAG = FloatingActionView.class.getSimpleName();

    private View mRootView;
    private ListView mFloatingLv;
    private ImageView mOpenCloseView;

    public FloatingActionView(Context context) {
        this(context, null);
    }

    public FloatingActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only once the layout is inflated, so they are looked up here
        // rather than in the constructors.
        mRootView = findViewById(R.id.floating_root_layout);
        //noinspection ConstantConditions
        mFloatingLv = (ListView) mRootView.findViewById(R.id.moment_float_item_root);
        mOpenCloseView = (ImageView) mRootView.findViewById(R.id.moment_publish_iv);
        // Starting closed keeps the Boolean cast in clickOpenCloseView valid from the first click.
        mOpenCloseView.setTag(false);
    }


    /**
     * 点击mOpenCloseView
     */
    void clickOpenCloseView() {
        // Flips the stored state and then redraws, so the redraw always reads the new value.
        mOpenCloseView.setTag(!(boolean) mOpenCloseView.getTag());
        updatePushIconDrawable(mFloatingLv, mOpenCloseView);
    }

    private void updatePushIconDrawable(@NonNull final View itemRoot, @NonNull ImageView iv) {
        Object publishTag = iv.getTag();
        if (publishTag instanceof Boolean) {
            boolean showPublish = (boolean) publishTag;
            // Open: black40 background, cancel icon, list visible. Closed: transparent background,
            // publish icon, list gone.
            mRootView.setBackgroundColor(showPublish ? getResources().getColor(R.color.black40) : getResources().getColor(R.color.transparent));
            iv.setImageResource(showPublish ? R.drawable.moment_publish_cancel_icon : R.drawable.moment_publish_icon);
            itemRoot.setVisibility(showPublish ? View.VISIBLE : View.GONE);
        } else {
            // A tag that is not a Boolean is reset to closed and the list is hidden.
            iv.setTag(false);
            itemRoot.setVisibility(View.GONE);
        }
    }

    /**
     * The toggle view's click behaviour is supplied by the caller, and this view only wires it up.
     */
    void addData(@NonNull OnClickListener openCloseListener, @NonNull List<FloatingItem> list, @NonNull final IFloatingItemListener iFloatingItemListener) {
        mOpenCloseView.setOnClickListener(openCloseListener);
        final FloatingActionAdapter adapter = new FloatingActionAdapter(getContext());
        mFloatingLv.setAdapter(adapter);
        adapter.updateItem(list);
        mFloatingLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is mapped back to its FloatingItem through the adapter
                // before being reported with the row view.
                iFloatingItemListener.onItemClick(view, (FloatingItem) adapter.getItem(position));
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are intercepted only while the list is showing, so a tap on the dimmed area
        // closes the menu.
        if (mFloatingLv.getVisibility() == View.VISIBLE) {
            clickOpenCloseView();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
