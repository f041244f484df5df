// Stand-in for com.yuyh.library.EasyGuide: a dimmed overlay over the activity that leaves chosen views lit and shows tip views.
package com.yuyh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyGuide {

    private final Activity activity;
    private final GuideLayout layout;

    private EasyGuide(Builder builder) {
        this.activity = builder.activity;
        this.layout = new GuideLayout(activity, builder);
    }

    public void show() {
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        if (layout.getParent() == null) {
            content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<View> highlights = new ArrayList<>();
        private final List<Integer> shapes = new ArrayList<>();
        private final List<Object[]> views = new ArrayList<>();
        private int circleExtra;
        private boolean dismissAnyWhere = true;
        private boolean performViewClick;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Leaves the view lit; shape 0 is a circle round it, anything else its rectangle. */
        public Builder addHightArea(View view, int shape) {
            highlights.add(view);
            shapes.add(shape);
            return this;
        }

        public Builder setCircleExtra(int extra) {
            this.circleExtra = extra;
            return this;
        }

        public Builder addView(View view, int x, int y, RelativeLayout.LayoutParams params) {
            views.add(new Object[]{view, x, y, params});
            return this;
        }

        public Builder dismissAnyWhere(boolean dismiss) {
            this.dismissAnyWhere = dismiss;
            return this;
        }

        public Builder performViewClick(boolean perform) {
            this.performViewClick = perform;
            return this;
        }

        public EasyGuide build() {
            return new EasyGuide(this);
        }
    }

    private class GuideLayout extends RelativeLayout {
        private final Builder builder;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            for (Object[] v : builder.views) {
                View view = (View) v[0];
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v[3];
                lp.leftMargin = (Integer) v[1];
                lp.topMargin = (Integer) v[2];
                addView(view, lp);
            }
        }

        private RectF area(View view) {
            int[] at = new int[2];
            int[] self = new int[2];
            view.getLocationOnScreen(at);
            getLocationOnScreen(self);
            float left = at[0] - self[0];
            float top = at[1] - self[1];
            return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(0xB0, 0, 0, 0));
            for (int i = 0; i < builder.highlights.size(); i++) {
                RectF r = area(builder.highlights.get(i));
                if (builder.shapes.get(i) == 0) {
                    float radius = Math.max(r.width(), r.height()) / 2f + builder.circleExtra;
                    canvas.drawCircle(r.centerX(), r.centerY(), radius, clearPaint);
                } else {
                    canvas.drawRect(r, clearPaint);
                }
            }
            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            for (View v : builder.highlights) {
                if (area(v).contains(event.getX(), event.getY())) {
                    if (builder.performViewClick) {
                        dismiss();
                        v.performClick();
                    }
                    return true;
                }
            }
            if (builder.dismissAnyWhere) {
                dismiss();
            }
            return true;
        }
    }
}
