/*
 * Shows a queue of floating reward popups over an activity by adding an inflated layout straight
 * into the window's decor view rather than using a real dialog. Entries are queued through the
 * setContent overloads or the builders, and show() posts SHOW_DIALOG to a handler, which polls one
 * entry, fills the text views, attaches the layout and plays the ribbon slide-in animation.
 * Tapping the confirm button or the backdrop calls dismiss(), which reports the current entry's
 * type to the listener and posts HIDE_DIALOG. That message detaches the layout and, while entries
 * remain, posts SHOW_DIALOG again after 500 ms, so queued entries appear one after another.
 */
package com.norrovel.dating.lib.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 获得礼物的悬浮弹框
 *
 */

public class FloatRibbonDialog implements View.OnClickListener {

    /**
     * Weak so that a dialog still referenced after the activity finishes does not keep the
     * activity reachable; it is read only in initDialog.
     */
    private WeakReference<Activity> mActivity;//activity弱引用
    /**
     * The activity window's decor view; the dialog layout is added to it and removed from it as a
     * child.
     */
    private FrameLayout mParentView;//rootView
    private View mDialogView;//弹框
    private View mBg;//背景蒙版
    private ImageView mIvRibbon;//彩带view
    private TextView mTvTitle;//标题
    private TextView mTvContent;//内容

    private View mBtnConfirm;//确认按钮

    /**
     * FIFO queue: offer appends at the tail and SHOW_DIALOG polls from the head, so entries appear
     * in the order they were set.
     */
    private LinkedList<FloatDialogEntry> mEntrys = new LinkedList<>();//还有要显示的弹框
    private FloatDialogDismissListener mOnFloatDialogDismissListener;
    private ValueAnimator mValueAnimator;
    /**
     * Per instance, so it holds the entry most recently taken from this dialog's own queue.
     */
    private FloatDialogEntry mFloatDialogEntry = null;//当前显示的dialog

    private static final long RIBBON_ANIMATION_TIME = 1500L;//彩带动画时长
    /**
     * Gap between hiding one entry and showing the next queued one.
     */
    private static final long DELAY_SHOW_DIALOG_TIME = 500L;//连续出现的时长
    private static final int SHOW_DIALOG = 111111;//显示
    private static final int HIDE_DIALOG = 111112;//隐藏

    /**
     * Created only when the activity was still alive at construction; show() and dismiss() depend
     * on it.
     */
    private MessageHandler mMessageHandler = null;

    /**
     * Builds a standalone entry for setContent(FloatDialogEntry). Unlike the other ways of
     * creating entries, it can set a type, which defaults to -1 here, while entries made elsewhere
     * keep the int default 0.
     */
    public static class FloatRibbonDialogEntryBuilder {

        private String mTitle;
        private String mContent;
        private int mType = -1;

        public FloatRibbonDialogEntryBuilder() {
        }

        public FloatRibbonDialogEntryBuilder setType(int type) {
            this.mType = type;
            return this;
        }

        public FloatRibbonDialogEntryBuilder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public FloatRibbonDialogEntryBuilder setContent(String content) {
            this.mContent = content;
            return this;
        }

        public FloatDialogEntry build() {
            FloatDialogEntry floatDialogEntry = new FloatDialogEntry();
            floatDialogEntry.setTitle(mTitle);
            floatDialogEntry.setContent(mContent);
            floatDialogEntry.setType(mType);
            return floatDialogEntry;
        }

    }

    /**
     * Creates a dialog with one entry already queued and the entry type left at 0; the caller
     * still has to call show().
     */
    public static class FloatRibbonDialogBuilder {

        private String mTitle;
        private String mContent;
        private Activity mActivity;

        public FloatRibbonDialogBuilder(Activity activity) {
            this.mActivity = activity;
        }

        public FloatRibbonDialogBuilder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public FloatRibbonDialogBuilder setContent(String content) {
            this.mContent = content;
            return this;
        }

        public FloatRibbonDialog build() {
            FloatRibbonDialog floatRibbonDialog = new FloatRibbonDialog(mActivity);
            FloatDialogEntry floatDialogEntry = new FloatDialogEntry();
            floatDialogEntry.setTitle(mTitle);
            floatDialogEntry.setContent(mContent);
            floatRibbonDialog.setContent(floatDialogEntry);
            return floatRibbonDialog;
        }

    }

    /**
     * 悬浮弹框实例
     */
    public static class FloatDialogEntry {

        private String mTitle;
        private String mContent;

        /**
         * Passed back through FloatDialogDismissListener when this entry is dismissed.
         */
        private int type;

        /**
         * Private, so entries come only from the builders and setContent overloads inside this
         * class.
         */
        private FloatDialogEntry(){}

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String content) {
            this.mContent = content;
        }

    }

    /**
     * 关闭dialog的回调
     */
    public interface FloatDialogDismissListener {

        /**
         * Receives the type of the entry that was on screen when dismiss() ran.
         */
        void onFloatDialogDismiss(int type);

    }

    /**
     * Must run on a thread with a Looper, normally the main thread, because MessageHandler uses
     * Handler's default constructor, which binds to the current thread's Looper.
     */
    public FloatRibbonDialog(Activity activity) {
        mActivity = new WeakReference<>(activity);
        initDialog();
    }

    /**
     * 初始化view
     */
    private void initDialog() {
        // If the activity has already been collected, every view field and the handler stay null.
        Activity activity = mActivity.get();
        if (activity != null) {
            mParentView = (FrameLayout) activity.getWindow().getDecorView();
            // Inflated without a parent so it can be attached to the decor view later with addView
            // and detached again with removeView.
            mDialogView = LayoutInflater.from(activity).inflate(R.layout.layout_award_animation_dialog, null, false);
            mBtnConfirm = mDialogView.findViewById(R.id.mBtnDialogConfirm);
            mBtnConfirm.setOnClickListener(this);
            mBg = mDialogView.findViewById(R.id.mBg);
            mBg.setOnClickListener(this);
            mIvRibbon = (ImageView) mDialogView.findViewById(R.id.mIvRibbon);
            mTvTitle = (TextView) mDialogView.findViewById(R.id.mTvTitle);
            mTvContent = (TextView) mDialogView.findViewById(R.id.mTvContent);
            mMessageHandler = new MessageHandler(this);
        }
    }

    /**
     * 显示dialog
     */
    public void show() {
        // indexOfChild returns -1 while the layout is detached. The pending-message check stops
        // repeated show() calls from queuing several SHOW_DIALOG messages, each of which would
        // poll another entry.
        int index = mParentView.indexOfChild(mDialogView);
        if (index <= 0 && !mMessageHandler.hasMessages(SHOW_DIALOG)) {
            mMessageHandler.sendEmptyMessage(SHOW_DIALOG);

        }
    }

    /**
     * 添加悬浮dialog内容
     */
    private void addContent() {
        if (mFloatDialogEntry != null) {
            if (!TextUtils.isEmpty(mFloatDialogEntry.getContent())) {
                // When splitting on commas yields exactly two parts, the text renders as the first
                // part, a period, then the second part in red italics: "Rose,x3" becomes "Rose.
                // x3" with x3 styled. Otherwise the raw content is shown.
                String[] split=mFloatDialogEntry.getContent().split(",");
                if (split.length==2){
                    String tempContent=split[0]+ ". <font color=\"#DB4A56\"><i>"+split[1]+"</i></font>";
                    mTvContent.setText(Html.fromHtml(tempContent));
                }else {
                    mTvContent.setText(mFloatDialogEntry.getContent());
                }

            }
            // An empty title or content leaves the reused text view showing its previous text,
            // such as the last entry's text or the layout default.
            if (!TextUtils.isEmpty(mFloatDialogEntry.getTitle())) {
                mTvTitle.setText(mFloatDialogEntry.getTitle());
            }
        }
        // The animation starts right after attaching; its update listener reads the ribbon's
        // current height on each frame.
        mParentView.addView(mDialogView);
        updateRibbonAnimation();
    }

    /**
     * 关闭点击
     */
    public void dismiss() {
        if (mOnFloatDialogDismissListener != null) {
            // Reads the current entry's type before HIDE_DIALOG is posted, so the listener sees
            // the entry being closed.
            mOnFloatDialogDismissListener.onFloatDialogDismiss(mFloatDialogEntry.getType());
        }
        // Hiding also goes through the handler, so removal and the next show run in message order.
        mMessageHandler.sendEmptyMessage(HIDE_DIALOG);
    }

    /**
     * 移除view
     */
    private void removeContent() {
        int index = mParentView.indexOfChild(mDialogView);
        // Removes only when attached, since indexOfChild returns -1 otherwise.
        if (index > 0) {
            mParentView.removeView(mDialogView);
        }
    }

    /**
     * 播放彩带出现的动画
     */
    private void updateRibbonAnimation() {
        if (mValueAnimator == null) {
            // Runs once, linearly from 1 down to 0 over 1.5 s; the animator is created on first
            // use and reused for later entries.
            mValueAnimator = ValueAnimator.ofFloat(1, 0);
            mValueAnimator.setDuration(RIBBON_ANIMATION_TIME);
            mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.setRepeatCount(0);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    int ivHeight = mIvRibbon.getHeight();
                    // True only in about the first 75 ms (the first 5% of the run), so the image
                    // resource is set before the ribbon has moved far.
                    if (value > 0.95 && value < 1) {
                        mIvRibbon.setImageResource(R.drawable.icon_award_animation);
                    }
                    // Lifts the ribbon by its own height times value: a full height above its
                    // place at 1, half a height at 0.5, resting in place at 0.
                    mIvRibbon.setTranslationY(ivHeight * value * (-1));
                    // Below 0.2 the alpha follows value, so the ribbon fades out during the last
                    // 300 ms.
                    if (value < 0.2) {
                        mIvRibbon.setAlpha(value);
                    }
                }
            });
            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Resets visibility and alpha, because the previous run ended with the view
                    // gone and nearly transparent.
                    mIvRibbon.setVisibility(View.VISIBLE);
                    mIvRibbon.setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIvRibbon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIvRibbon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else if (mValueAnimator.isRunning()) {
            // A run still in progress from an earlier entry is cancelled so that start() restarts
            // from the beginning; the cancel callback hides the ribbon before onAnimationStart
            // shows it again.
            mValueAnimator.cancel();
        }
        mValueAnimator.start();
    }

    /**
     * 放入悬浮弹框内容
     */
    public void setContent(String title, String content) {
        // Only queues the entry; nothing appears until a SHOW_DIALOG is handled. If an entry is
        // already on screen, the new one follows automatically after dismissal. The type stays 0.
        FloatDialogEntry floatDialogEntry = new FloatDialogEntry();
        floatDialogEntry.setTitle(title);
        floatDialogEntry.setContent(content);
        mEntrys.offer(floatDialogEntry);
    }

    public void setContent(String content) {
        FloatDialogEntry floatDialogEntry = new FloatDialogEntry();
        floatDialogEntry.setContent(content);
        mEntrys.offer(floatDialogEntry);
    }

    public void setContent(FloatDialogEntry floatDialogEntry) {
        mEntrys.offer(floatDialogEntry);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the backdrop dismisses just as the confirm button does.
        if (id == R.id.mBtnDialogConfirm
                || id == R.id.mBg) {
            dismiss();
        }
    }

    /**
     * Static and holding the dialog weakly, so pending delayed messages do not keep the dialog and
     * its views reachable; messages that arrive after collection are ignored.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<FloatRibbonDialog> mTempDialog;

        MessageHandler(FloatRibbonDialog floatRibbonDialog) {
            mTempDialog = new WeakReference<FloatRibbonDialog>(floatRibbonDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            FloatRibbonDialog floatRibbonDialog = mTempDialog.get();
            if (floatRibbonDialog != null) {
                switch (msg.what) {
                    case SHOW_DIALOG:
                        // When the queue is empty, the current entry becomes null and
                        // nothing is added.
                        floatRibbonDialog.mFloatDialogEntry = floatRibbonDialog.mEntrys.poll();
                        if (floatRibbonDialog.mFloatDialogEntry != null) {
                            floatRibbonDialog.addContent();
                        }
                        break;
                    case HIDE_DIALOG:
                        floatRibbonDialog.removeContent();
                        // Peek rather than poll: the next entry stays queued until the delayed
                        // SHOW_DIALOG takes it.
                        FloatDialogEntry entry = floatRibbonDialog.mEntrys.peek();
                        if (entry != null){
                            sendEmptyMessageDelayed(SHOW_DIALOG, DELAY_SHOW_DIALOG_TIME);
                        }

                        break;
                }
            }
        }
    }

    /**
     * Only one listener is held; setting another replaces the previous one.
     */
    public void setOnDismissListener(FloatDialogDismissListener onDismissListener) {
        mOnFloatDialogDismissListener = onDismissListener;
    }
}
