/*
 * Runs the swipe deck. fillData sets the list and currentIndex, and showCards draws the card at
 * currentIndex on topCard and the next one on backCard while ViewDragHelper moves topCard. A drag
 * released far or fast enough, or a button press, sets vanishType and settles topCard off screen;
 * computeScroll drives that settle and calls onVanished when it stops. onVanished advances
 * currentIndex, redraws both cards and tells the CardSwitchListener. The two card views are reused
 * for every card, and vanishType locks out new drags and clicks while a card is leaving.
 */
package com.norrovel.dating.spark.view.card;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.spark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Let's Meet deck: the top card can be dragged left (pass) or right (like) and flies off when
 * let go far enough, or is sent off by the pass and like buttons (vanishOnBtnClick). Holds two
 * CardItemViews, the top card and the one under it, over the children written in the layout: the
 * centre view shown while the deck is empty (card_center_layout, its image card_center_img), the
 * icon flown on a like (card_animation_icon) and the buttons (card_bottom_layout with
 * card_left_btn and card_right_btn).
 */
public class CardSlidePanel extends FrameLayout {
    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;

    /** Told when a card flies off. */
    public interface CardSwitchListener {
        /**
         * The card at index flew off to the left (VANISH_TYPE_LEFT) or right; trueAction is false
         * when it was removed by the program rather than played by the user.
         */
        void onCardVanish(int index, int type, boolean trueAction);
    }

    private final ViewDragHelper mDragHelper;
    private final int mTouchSlop;
    private CardItemView topCard;
    private CardItemView backCard;
    private View bottomLayout;
    private View centerLayout;
    private View centerImg;
    private View animationIcon;
    private boolean centerImgVisible = true;
    private boolean animationIconVisible = true;
    /**
     * The deck's cards; currentIndex points at the one on topCard, and an index equal to the size
     * means the deck is played out.
     */
    private final List<LetsMeetGameBean> dataList = new ArrayList<>();
    private int currentIndex = 0;
    private CardSwitchListener cardSwitchListener;
    /**
     * topCard's laid-out position, recorded in onLayout; drags are measured from it and a refilled
     * card returns to it.
     */
    private int originLeft, originTop;
    private boolean canNotSlide = false;
    /**
     * Reset to true after each vanish, so a false value covers one card only.
     */
    private boolean trueAction = true;
    /** Set while the top card flies off: its direction and whether it is a user action. */
    private int vanishType = -1;
    /**
     * Copied from trueAction when the card starts to leave, so a later setTrueAction does not
     * change how this card is reported.
     */
    private boolean vanishTrueAction;
    /**
     * Where the current gesture went down, used to measure its move in onInterceptTouchEvent.
     */
    private float downX, downY;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Moves shorter than the system touch slop stay with the card's children.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A sensitivity of 1f keeps ViewDragHelper's normal touch slop.
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bottomLayout = findViewById(R.id.card_bottom_layout);
        centerLayout = findViewById(R.id.card_center_layout);
        centerImg = findViewById(R.id.card_center_img);
        animationIcon = findViewById(R.id.card_animation_icon);
        // The cards are made here, after the layout's children exist, and inserted at 0 and 1 so
        // they draw under the centre view, icon and buttons, with the back card under the top one.
        backCard = new CardItemView(getContext());
        topCard = new CardItemView(getContext());
        // The cards leave room for the buttons under them.
        int bottomSpace = ScreenUtils.dip2px(getContext(), 88);
        LayoutParams backParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backParams.bottomMargin = bottomSpace;
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        topParams.bottomMargin = bottomSpace;
        addView(backCard, 0, backParams);
        addView(topCard, 1, topParams);
        findViewById(R.id.card_left_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vanishOnBtnClick(VANISH_TYPE_LEFT);
            }
        });
        findViewById(R.id.card_right_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vanishOnBtnClick(VANISH_TYPE_RIGHT);
            }
        });
        // Draws the deck now, since fillData may have run before the cards existed.
        showCards();
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    /**
     * Puts these cards in the deck in place of the old ones, from the first.
     */
    public void fillData(List<LetsMeetGameBean> list) {
        dataList.clear();
        if (list != null) {
            // A null list empties the deck.
            dataList.addAll(list);
        }
        // Refilling always starts from the first card.
        currentIndex = 0;
        showCards();
    }

    /**
     * The card on top, or null when the deck is played out.
     */
    public LetsMeetGameBean getCurrentItem() {
        // For example, with 3 cards an index of 3 gives null.
        return currentIndex < dataList.size() ? dataList.get(currentIndex) : null;
    }

    public LetsMeetGameBean getItem(int index) {
        // There is no bounds check, so the index must be one the deck holds, as the listener
        // passes.
        return dataList.get(index);
    }

    public void setPanelBottomViewVisible(boolean visible) {
        bottomLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPanelAnimationIconVisible(boolean visible) {
        // Only read in onVanished, when a like flies off.
        animationIconVisible = visible;
    }

    public void setPanelCardCenterImgVisible(boolean visible) {
        centerImgVisible = visible;
        // Also stored, since showCards sets the image again on each redraw.
        centerImg.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * While true the top card can't be dragged; the buttons still work.
     */
    public void setCanNotSlide(boolean canNotSlide) {
        this.canNotSlide = canNotSlide;
    }

    /**
     * Whether the next card sent off is reported as played by the user.
     */
    public void setTrueAction(boolean trueAction) {
        this.trueAction = trueAction;
    }

    /**
     * Sends the top card off to the left (VANISH_TYPE_LEFT, pass) or right (like).
     */
    public void vanishOnBtnClick(int type) {
        // Ignored on an empty deck or while a card is already leaving, so a double press sends
        // only one card.
        if (getCurrentItem() == null || vanishType >= 0) {
            return;
        }
        vanishType = type;
        vanishTrueAction = trueAction;
        // The card goes a full width off to the side and keeps its top.
        int finalLeft = type == VANISH_TYPE_LEFT ? -getWidth() : getWidth();
        // smoothSlideViewTo returns false when the card needs no movement; the vanish then
        // finishes at once instead of waiting for computeScroll.
        if (mDragHelper.smoothSlideViewTo(topCard, finalLeft, originTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            onVanished();
        }
    }

    private void showCards() {
        // fillData can run before onFinishInflate makes the cards; the deck is drawn then.
        if (topCard == null) {
            return;
        }
        // The offsets put the reused top card back at its laid-out place after it flew off or was
        // dragged.
        topCard.offsetLeftAndRight(originLeft - topCard.getLeft());
        topCard.offsetTopAndBottom(originTop - topCard.getTop());
        topCard.setRotation(0);
        // Both pass overlays are hidden again, since a drag may have faded them in.
        topCard.leftPassView.setAlpha(0);
        topCard.rightPassView.setAlpha(0);
        LetsMeetGameBean current = getCurrentItem();
        if (current != null) {
            topCard.fillData(current);
            topCard.setVisibility(VISIBLE);
        } else {
            topCard.setVisibility(INVISIBLE);
        }
        // The back card shows the next card, or nothing when the top one is the last.
        if (currentIndex + 1 < dataList.size()) {
            backCard.fillData(dataList.get(currentIndex + 1));
            backCard.setVisibility(VISIBLE);
        } else {
            backCard.setVisibility(INVISIBLE);
        }
        // The centre view shows only on an empty deck.
        centerLayout.setVisibility(current == null ? VISIBLE : GONE);
        centerImg.setVisibility(centerImgVisible ? VISIBLE : GONE);
    }

    private void onVanished() {
        // Index, type and flag are read before the reset so the listener gets the card that left.
        int index = currentIndex;
        int type = vanishType;
        boolean reported = vanishTrueAction;
        vanishType = -1;
        // trueAction goes back to true here, so a setTrueAction(false) covers only this card.
        trueAction = true;
        currentIndex++;
        // The like icon fades out over 600 ms, only for a right vanish the user made and only when
        // enabled; setFillAfter keeps it faded afterwards.
        if (type == VANISH_TYPE_RIGHT && reported && animationIconVisible && animationIcon != null) {
            AlphaAnimation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(600);
            fade.setFillAfter(true);
            animationIcon.setVisibility(VISIBLE);
            animationIcon.startAnimation(fade);
        }
        showCards();
        if (cardSwitchListener != null) {
            // Told after currentIndex moved on, so getCurrentItem() returns null here when the
            // card that left was the last one.
            cardSwitchListener.onCardVanish(index, type, reported);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Taken after layout from the laid-out top card, which all drag distances are measured
        // from.
        originLeft = topCard.getLeft();
        originTop = topCard.getTop();
    }

    @Override
    public void computeScroll() {
        // Advances a settle started by a release or a button; each frame posts the next.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (vanishType >= 0 && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            onVanished();
        }
    }

    /**
     * Takes a drag from the card's photo pager only where the pager can't go on: to the right on
     * its first photo, to the left on its last, either way with one photo, and any vertical drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag is taken while sliding is off, the deck is empty or a card is leaving.
        if (canNotSlide || getCurrentItem() == null || vanishType >= 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // The down goes to the helper so it knows where the gesture began, yet returning false
            // lets the children, such as the photo pager, get it too.
            mDragHelper.shouldInterceptTouchEvent(ev);
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            // A move within the touch slop is still undecided, so the children keep it.
            if (Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                return false;
            }
            if (Math.abs(dx) > Math.abs(dy)) {
                int direction = topCard.getScrollDirection();
                // Together with the sign of dx, the value from getScrollDirection lets through
                // only the horizontal drags the pager cannot take; the rest stay with the pager.
                boolean allowed = direction == 2 || (direction == 0 && dx > 0) || (direction == 1 && dx < 0);
                if (!allowed) {
                    return false;
                }
            }
        }
        // Vertical drags and allowed horizontal ones go to the helper, which takes the gesture
        // once it captures the card.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canNotSlide || getCurrentItem() == null) {
            return super.onTouchEvent(event);
        }
        // Returning true keeps the later events of the gesture coming here.
        mDragHelper.processTouchEvent(event);
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the top card can be dragged, and not while a card is leaving.
            return child == topCard && !canNotSlide && vanishType < 0 && getCurrentItem() != null;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // No clamping, so the card follows the finger on both axes.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper check touch slop on this axis.
            return getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // progress reaches 1 at a third of the width. On a 900 px panel, a 150 px move gives
            // 0.5 and rotates the card 2.5 degrees.
            float progress = Math.min(1f, Math.abs(left - originLeft) / (getWidth() / 3f));
            // The overlay on the side the card moves towards fades in, and the other is hidden.
            topCard.rightPassView.setAlpha(left > originLeft ? progress : 0);
            topCard.leftPassView.setAlpha(left < originLeft ? progress : 0);
            topCard.setRotation((left - originLeft) / (float) getWidth() * 15f);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int dx = releasedChild.getLeft() - originLeft;
            topCard.setRotation(0);
            // && binds before ||. The card leaves when moved more than a quarter of the width (225
            // px of 900) or flung faster than 2000 px/s in the direction it moved; otherwise it
            // returns.
            if (Math.abs(dx) > getWidth() / 4 || Math.abs(xvel) > 2000 && xvel * dx > 0) {
                vanishType = dx > 0 ? VANISH_TYPE_RIGHT : VANISH_TYPE_LEFT;
                vanishTrueAction = trueAction;
                // The card keeps its vertical position as it flies a full width off, and
                // computeScroll finishes the vanish.
                mDragHelper.settleCapturedViewAt(dx > 0 ? getWidth() : -getWidth(), releasedChild.getTop());
            } else {
                // Settles back to the recorded origin and hides the overlays.
                mDragHelper.settleCapturedViewAt(originLeft, originTop);
                topCard.leftPassView.setAlpha(0);
                topCard.rightPassView.setAlpha(0);
            }
            // Starts the frames through which computeScroll drives the settle.
            ViewCompat.postInvalidateOnAnimation(CardSlidePanel.this);
        }
    }
}
