/*
 * A ListView that reports short taps to a custom listener and still passes every touch to normal
 * list handling. dispatchTouchEvent stamps the time on ACTION_DOWN. On ACTION_UP it calls onClick
 * if the press lasted no longer than the system's pressed-state duration.
 */
package com.norrovel.dating.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class ChatListView extends ListView {

    private onCustomClickListener onClickListener;
    long durationTime = 0;

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                durationTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Only elapsed time is compared. If that duration were 64 ms, a 50 ms press would
                // fire onClick and a 100 ms press would not.
                if (System.currentTimeMillis() - durationTime <= ViewConfiguration.getPressedStateDuration()){
                    if (onClickListener!=null){
                        onClickListener.onClick();
                    }
                }
                break;
            default:
                break;
        }
        // The super call runs for every event, so scrolling and item clicks work as usual.
        return super.dispatchTouchEvent(event);
    }

    public void setOnCustomClickListener( onCustomClickListener onClickListener){
        this.onClickListener = onClickListener;

    }

    public interface onCustomClickListener {
        void onClick();
    }
}
