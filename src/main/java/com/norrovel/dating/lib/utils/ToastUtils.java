/*
 * Shows short messages as custom-view toasts pinned full width at the top of the screen, inflated
 * from popup_snack_top, whose background turns to wait_for_approval_color when the level equals
 * TOAST_LEVEL_SUCCESS. The textToast overloads fill in defaults (the App.getInstance() context,
 * LENGTH_SHORT, TOAST_LEVEL_FAIL, zero offset, no bold range) and all end in the private topToast,
 * which can bold a character range. The textToastOnce overloads end in a four-argument variant
 * that drops a call arriving within two seconds of the last toast it showed. Both paths share the
 * static mToast and cancel it before showing a new one, so at most one toast from this class is on
 * screen.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

import java.util.Date;

/**
 * Toast 工具类 前台直接调用即可
 */
public class ToastUtils {
    /**
     *统一个的Toast 用完后，调用ToastUtils.cancelToast()
     */
    private static Toast mToast;

    /**
     * The values match Toast.LENGTH_LONG (1) and Toast.LENGTH_SHORT (0), so they can go straight
     * to setDuration.
     */
    public static int LENGTH_LONG = 1;

    private static int LENGTH_SHORT = 0;


    /**
     * The throttle window is 2*1000 = 2000, compared against the difference of two timestamps in
     * textToastOnce.
     */
    private static long MIN_INTERVAL_BETWEEN_TWO_TOAST=(long) (2*1000);

    /**
     * Starts at 0, so the first textToastOnce call is far past the window and is shown. Only
     * textToastOnce updates it; textToast calls neither read nor change it.
     */
    private static long timeOfLastToast=0;


    /**
     * 释放toast的资源
     */
    public static void cancelToast() {
        // The null check lets cancelToast run when nothing is showing. Clearing the field makes
        // the next show build a new Toast from the context it is given.
        if(mToast!=null){
            mToast.cancel();
            mToast=null;
            Loger.e("销毁了");
        }

    }

    /**
     * Only this level is compared anywhere. Any other value, including the TOAST_LEVEL_FAIL
     * default, keeps the layout's own background.
     */
    public static int TOAST_LEVEL_SUCCESS = 10;


    public static int TOAST_LEVEL_FAIL = -10;
    /**
     * toast 多态重载
     * @param context
     * @param toastContent
     */
    public static void textToast(Context context, CharSequence toastContent) {
        // toastContent + "" turns a null argument into the text "null", which isEmpty counts as
        // empty, so nothing is shown for it.
        if (!StringUtils.isEmpty(toastContent + "")) {
            // Content without an explicit level is shown at TOAST_LEVEL_FAIL.
            textToast(context, toastContent,TOAST_LEVEL_FAIL);
        }

    }

    public static void textToast(Context context, CharSequence toastContent, int toastLevel) {

        if (!StringUtils.isEmpty(toastContent + "")) {
            // Uses the short duration and a zero top offset.
            topToast(context, toastContent,LENGTH_SHORT,toastLevel,0);
        }
    }


    public static void textToast(CharSequence toastContent) {
        if (!StringUtils.isEmpty(toastContent + "")) {
            textToast(toastContent,TOAST_LEVEL_FAIL);
        }

    }

    public static void textToast(CharSequence toastContent,int startPos,int endPos) {
        if (!StringUtils.isEmpty(toastContent + "")) {
            textToast(toastContent,TOAST_LEVEL_FAIL,startPos,endPos);
        }

    }


    public static void textToast(CharSequence toastContent, int toastLevel) {
        if (!StringUtils.isEmpty(toastContent + "")) {
            // Uses the application context from App.getInstance(), so callers without a Context
            // can still show a toast.
            textToast(App.getInstance(), toastContent,LENGTH_SHORT,toastLevel);
        }
    }


    public static void textToast(CharSequence toastContent, int toastLevel, int startPos,int endPos) {
        if (!StringUtils.isEmpty(toastContent + "")) {
            textToast(App.getInstance(), toastContent,LENGTH_SHORT,toastLevel,startPos,endPos);
        }
    }


    /**
     * A resource id is only checked for being non-negative before ViewUtils.getString looks it up;
     * a negative id shows nothing.
     */
    public static void textToast(Context context, int toastContent) {
        if (toastContent >= 0) {
            textToast(context, toastContent,TOAST_LEVEL_FAIL);
        }

    }

    public static void textToast(Context context, int toastContent, int toastLevel) {
        if (toastContent >= 0) {
            textToast(context, ViewUtils.getString(toastContent),toastLevel);
        }
    }

    public static void textToast(int toastContent) {
        if (toastContent >= 0) {
            // The resolved string goes through the CharSequence overload, which adds the
            // TOAST_LEVEL_FAIL default.
            textToast(ViewUtils.getString(toastContent));
        }

    }

    public static void textToast(int toastContent, int toastLevel) {
        if (toastContent >= 0) {
            textToast(ViewUtils.getString(toastContent),toastLevel);
        }
    }



    public static void textToast(Context context, CharSequence toastContent, int toastDuration, int toastLevel) {
        topToast(context, toastContent,toastDuration,toastLevel,0);
    }


    public static void textToast(Context context, CharSequence toastContent, int toastDuration, int toastLevel,int startPos,int endPos) {
        // The bold range is passed through unchanged, with a zero top offset.
        topToast(context, toastContent,toastDuration,toastLevel,0,startPos,endPos);
    }


    private static  void topToast(Context context, CharSequence toastContent, int toastDuration,int toastLevel,int offsetTop) {
        // startPos = endPos = 0 gives an empty range, so setToastBoldTextView applies no bold
        // span.
        topToast(context,toastContent,toastDuration,toastLevel,offsetTop,0,0);
    }

    /**
     * 在顶部显示的toast
     *
     * 成功时使用不同的背景色区分
     * @param context
     * @param toastContent
     * @param toastDuration
     */
    private static  void topToast(Context context, CharSequence toastContent, int toastDuration,int toastLevel,int offsetTop,int startPos,int endPos) {
        // Content containing "Session expired" is dropped here and in textToastOnce, so no toast
        // is shown for it; isEmpty also drops a null toastContent.
        if (StringUtils.isEmpty(toastContent) || toastContent.toString().contains("Session expired")) {
            return;
        }
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(com.norrovel.dating.lib.R.layout.popup_snack_top, null);
        LinearLayout contentLayout= (LinearLayout) view.findViewById(R.id.content_layout);
        TextView textView = (TextView) view.findViewById(R.id.tvPrompt);
        // The text is set as a SpannableString, so the optional bold range goes onto the prompt
        // view.
        setToastBoldTextView(textView,toastContent,startPos,endPos);
        if (toastLevel == TOAST_LEVEL_SUCCESS) {
            contentLayout.setBackgroundResource(R.color.wait_for_approval_color);
        }

        // cancelToast always leaves mToast null, so the check below is always true and each call
        // builds a new Toast with the given context.
        cancelToast();
        if(mToast==null){
            mToast = new Toast(context);
        }


        // Top gravity with FILL_HORIZONTAL stretches the view across the screen; offsetTop moves
        // it down from the top edge.
        mToast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, offsetTop);

        mToast.setDuration(toastDuration);

        mToast.setView(view);
        mToast.show();

    }

    /**
     * 给指定TextView部分字体  加粗
     *
     * @param tv
     * @param content
     * @param start 开始
     * @param end  结束
     */
    private static void setToastBoldTextView(TextView tv, CharSequence content, int start,
                                      int end) {
        SpannableString msp = new SpannableString(content);
        // The end is clamped to the text length. Example: for "Hello" (length 5) with start 1 and
        // end 9, end becomes 5 and "ello" is bolded.
        if(end- start>0){
            int textLength=content.length();
            if(end>textLength){
                end=textLength;
            }
            // This is checked again because clamping can close the range. Example: start 6, end 9,
            // length 5 gives end 5, and 5 - 6 < 0, so no span is added.
            if(end- start>0) {
                msp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        tv.setText(msp);


    }



    /**
     *带了节流阀的toast 同时按级别变换背景色
     * 间隔2秒内，最多只会有1个toast
     * @param context
     * @param toastContent
     */
    public static void textToastOnce(Context context, CharSequence toastContent) {
        // Without a level, the throttled toast uses TOAST_LEVEL_FAIL.
        textToastOnce(context, toastContent,TOAST_LEVEL_FAIL);
    }
    /**
     *带了节流阀的toast 同时按级别变换背景色
     * 间隔2秒内，最多只会有1个toast
     * @param context
     * @param toastContent
     */
    public static void textToastOnce(Context context, CharSequence toastContent,int toastLevel) {
        if (!StringUtils.isEmpty(toastContent + "")) {
            textToastOnce(context, toastContent, LENGTH_SHORT,toastLevel);
        }

    }
    /**
     *带了节流阀的toast 同时按级别变换背景色
     * 间隔2秒内，最多只会有1个toast
     * @param context
     * @param toastContent
     */
    public static void textToastOnce(Context context, int toastContent) {
        textToastOnce(context, toastContent,TOAST_LEVEL_FAIL);
    }
    /**
     *带了节流阀的toast 同时按级别变换背景色
     * 间隔2秒内，最多只会有1个toast
     * @param context
     * @param toastContent
     */
    public static void textToastOnce(Context context, int toastContent,int toastLevel) {
        if (toastContent >= 0) {
            // LENGTH_SHORT is passed, but the four-argument variant always sets Toast.LENGTH_LONG.
            textToastOnce(context, ViewUtils.getString(toastContent),LENGTH_SHORT,toastLevel);
        }
    }



    /**
     *带了节流阀的toast 同时按级别变换背景色
     * 间隔2秒内，最多只会有1个toast
     * @param toastContent
     */
    public static void textToastOnce(int toastContent) {
        textToastOnce(toastContent,TOAST_LEVEL_FAIL);
    }
    /**
     *带了节流阀的toast 同时按级别变换背景色
     * 间隔2秒内，最多只会有1个toast
     * @param toastContent
     */
    public static void textToastOnce(int toastContent,int toastLevel) {
        // The id form uses the application context, like the context-free textToast overloads.
        textToastOnce(App.getInstance(),toastContent,toastLevel);
    }




    /**
     *带了节流阀的toast 同时按级别变换背景色
     * 间隔2秒内，最多只会有1个toast
     * @param context
     * @param toastContent
     * @param toastDuration
     */
    public static void textToastOnce(Context context, CharSequence toastContent, int toastDuration, int toastLevel) {
        Context mContext=App.getInstance();
        // The null guard checks the application instance, while the view and Toast below are built
        // from the context argument.
        if(mContext==null ||TextUtils.isEmpty(toastContent)||toastContent.toString().contains("Session expired")){
            return;
        }
        long timeOfToast=DateUtils.getTimestampMillis(new Date());
        // Example in milliseconds: last toast at 10000, call at 11500 gives 1500 < 2000, so it
        // returns; a call at 12000 gives 2000 and is shown. Dropped calls leave timeOfLastToast
        // unchanged, so the window counts from the last shown toast.
        if(timeOfToast- timeOfLastToast>=MIN_INTERVAL_BETWEEN_TWO_TOAST){
            timeOfLastToast=timeOfToast;
        }
        else{
            return;
        }

        View view = LayoutInflater.from(context).inflate(com.norrovel.dating.lib.R.layout.popup_snack_top, null);
        LinearLayout contentLayout= (LinearLayout) view.findViewById(R.id.content_layout);
        TextView textView = (TextView) view.findViewById(R.id.tvPrompt);
        // Plain setText is used, so no bold range is applied on this path.
        textView.setText(toastContent);
        if (toastLevel == TOAST_LEVEL_SUCCESS) {
            contentLayout.setBackgroundResource(R.color.wait_for_approval_color);
        }

        // This also cancels a toast shown through textToast, because both paths share mToast.
        cancelToast();
        if(mToast==null){
            mToast = new Toast(context);
        }
        mToast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
        // The duration is fixed at Toast.LENGTH_LONG, whatever toastDuration holds.
        mToast.setDuration(Toast.LENGTH_LONG);

        mToast.setView(view);
        mToast.show();

    }

}
