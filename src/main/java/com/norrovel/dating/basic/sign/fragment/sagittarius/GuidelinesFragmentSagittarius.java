/*
 * Guideline agreement screen with five checkbox rows, all of which must be ticked before the user
 * may continue. viewCreated styles the logo texts and may replace the fifth item's text with a
 * string passed in the arguments. Tapping anywhere on a row flips its checkbox. canContinue
 * reports whether all five are checked and shows a toast when they are not.
 */
package com.norrovel.dating.basic.sign.fragment.sagittarius;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.utils.SignUtils;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class GuidelinesFragmentSagittarius extends BaseFragment{
    @BindViewById
    private CheckBox cbFirst,cbSecond,cbThird,cbFourth,cbFifth;
    @BindViewById
    private TextView tvLogo,tvTipsTitle,tvLogo1,tvSecond,tvFifth;
    /**
     * Argument key. A non-empty string stored under it replaces the fifth item's text from the
     * layout.
     */
    public static final String KEY_FIFTH_STRING = "KEY_FIFTH_STRING";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guidelines_sagittarius, null);
    }

    @Override
    protected void viewCreated(View view,Bundle savedInstanceState) {
        SignUtils.makeTextLogo(tvLogo);
        String labelGuidelinePre = ViewUtils.getString(R.string.tips_guideline_pre);
        makeTipsText(tvTipsTitle,labelGuidelinePre,1);
        SignUtils.makeTextLogo(tvSecond);
        SignUtils.makeTextLogo(tvLogo1);

        // The replacement text is set before makeTextLogo runs on tvFifth, so the styling is
        // applied to the new text.
        if(getArguments() != null && !TextUtils.isEmpty(getArguments().getString(KEY_FIFTH_STRING))){
            tvFifth.setText(getArguments().getString(KEY_FIFTH_STRING));
        }
        SignUtils.makeTextLogo(tvFifth);
    }

    /**
     * Styles the app name that follows the given prefix in the text view.
     */
    private  void makeTipsText(TextView textView, String stringPre,int diff){
        // The text is trimmed, so span offsets count from the first non-blank character.
        String text = textView.getText().toString().trim();
        String appName = ViewUtils.getString(R.string.mason_app_name);
        SpannableString styledText = new SpannableString(text);
        // The span covers the app name and starts diff characters after the prefix. For example, a
        // prefix of length 10, diff 1 and an app name of length 6 style characters 11 to 16 (end
        // 17 is exclusive). Text shorter than that makes setSpan throw IndexOutOfBoundsException.
        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.UserCenter_Guideline_Logo_Middle), stringPre.length()+diff, stringPre.length()+appName.length()+diff, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(styledText);
    }

    /**
     * The whole row layout takes the click, not just the checkbox. The ids are given as strings
     * for the click-injection annotation.
     */
    @OnClickEvent(ids={"lnlFirst","lnlSecond","lnlThird","lnlFourth","lnlFifth"})
    public void onClickEvent(View view) {
        int viewId = view.getId();
        if(viewId == R.id.lnlFirst){
            cbFirst.setChecked(cbFirst.isChecked() ? false :true);
        }else if(viewId == R.id.lnlSecond){
            cbSecond.setChecked(cbSecond.isChecked() ? false :true);
        }else if(viewId == R.id.lnlThird){
            cbThird.setChecked(cbThird.isChecked() ? false :true);
        }else if(viewId == R.id.lnlFourth){
            cbFourth.setChecked(cbFourth.isChecked() ? false :true);
        }else if(viewId == R.id.lnlFifth){
            cbFifth.setChecked(cbFifth.isChecked() ? false :true);
        }
    }

    public boolean canContinue(){
        // All five boxes must be checked. One unchecked box gives false and a toast.
        boolean flag = (cbFirst.isChecked()&&cbSecond.isChecked()&&cbThird.isChecked()&&cbFourth.isChecked()&&cbFifth.isChecked())?true:false;
        if(!flag){
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_guideline_requested));
        }
        return flag;
    }
}
