/*
 * Draws a count or dot badge over another view by re-parenting that view. The constructor styles
 * the badge, keeps it hidden and calls applyTo, which puts a BadgeContainer at the target's index
 * with the target's layout params, then adds the target, filling the frame, and the badge into it.
 * Position and margins only take effect through applyLayoutParams, which needs the badge to
 * already sit in a FrameLayout, so show applies them again. A target with no ViewGroup parent gets
 * no container, and the badge is never attached.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red badge (a dot or a count) pinned to a corner of a target view. The target is moved
 * into a FrameLayout container that takes its place and layout params, and the badge is laid over
 * it; the badge starts hidden.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int BADGE_COLOR = Color.parseColor("#FF3B30");

    private View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Gap in pixels from the pinned horizontal edge; 5dp unless changed.
     */
    private int badgeMarginH;
    private int badgeMarginV;
    private boolean hasCircle = false;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // 5dp in pixels, e.g. 10 at a density of 2.0.
        int defaultMargin = dipToPixels(5);
        badgeMarginH = defaultMargin;
        badgeMarginV = defaultMargin;
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        int paddingPixels = dipToPixels(5);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        updateBackground();
        setVisibility(View.GONE);
        applyTo(target);
    }

    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        // Target already wrapped by an earlier badge: no re-parenting happens and the target keeps
        // its current params.
        if (group instanceof BadgeContainer) {
            group.addView(this);
            return;
        }
        // Params and index are read before removal so the container takes exactly the target's
        // slot and size in the parent.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = group.indexOfChild(target);
        group.removeView(target);
        BadgeContainer container = new BadgeContainer(getContext());
        group.addView(container, index, lp);
        // The target fills the container, which now has the target's former size; the badge is
        // added last so it draws on top.
        container.addView(target, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(this);
        group.invalidate();
    }

    public View getTarget() {
        return target;
    }

    public void show() {
        // Reapplied here because setters called while the badge had no FrameLayout parent only
        // stored their values.
        applyLayoutParams();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setBadgePosition(int layoutPosition) {
        this.badgePosition = layoutPosition;
        applyLayoutParams();
    }

    public void setBadgeMargin(int badgeMargin) {
        setBadgeMargin(badgeMargin, badgeMargin);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.badgeMarginH = horizontal;
        this.badgeMarginV = vertical;
        applyLayoutParams();
    }

    /**
     * Draws a white ring around the red badge so it stands out on coloured backgrounds.
     */
    public void setHasCircle(boolean hasCircle) {
        this.hasCircle = hasCircle;
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(BADGE_COLOR);
        // The 8dp radius rounds the rectangle's corners; with the ring on, the oval shape takes
        // over and the radius has no effect.
        drawable.setCornerRadius(dipToPixels(8));
        if (hasCircle) {
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setStroke(dipToPixels(1), Color.WHITE);
        }
        setBackground(drawable);
    }

    private void applyLayoutParams() {
        // Without a FrameLayout parent the position and margins are only stored.
        if (!(getParent() instanceof FrameLayout)) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                // Margins go on the two edges the badge is pinned to, left and top here; the other
                // two stay 0.
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            // Any value other than 1, 3, 4 or 5 is treated as top right.
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
        }
        setLayoutParams(lp);
    }

    private int dipToPixels(int dip) {
        // The result is truncated to whole pixels, so 5dp at density 1.5 gives 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

    /** The frame that takes the target's place; a second badge on the same target joins it. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
