/*
 * Runs the first registration step, where the user picks their own gender and the gender they
 * seek. Both choices are made in MustacheManager picker dialogs and written into the RegisterBean
 * singleton. isGenderNone and isMatchGenderNone record whether each box shows a choice, and
 * canContinue checks them in that order. Picking one's own gender moves the host to the seeking
 * box. Backing out of the seeking dialog returns to the own-gender box. The host is reached
 * through callBack, which is set when the fragment attaches and cleared on destroy and detach.
 */
package com.norrovel.dating.basic.sign.fragment.scorpio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.Map;
import java.util.Set;

public class StepOneFragmentScorpio extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig {
    @BindViewById
    private BeautyTextView btvOwnGender;
    @BindViewById
    private BeautyTextView btvSeekingGender;
    private OnStepChangeListener callBack;
    /**
     * Both flags start true, so canContinue refuses to go on until each box has shown a pick.
     */
    private boolean isGenderNone = true;
    private boolean isMatchGenderNone = true;
    /**
     * One shared MustacheManager. The selected value of its gender lists is rewritten before each
     * dialog, so the dialog opens on the current choice.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // If the host does not implement OnStepChangeListener, the cast failure is only printed
        // and callBack stays null.
        try {
            this.callBack = (OnStepChangeListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_one_scorpio, container, false);
    }

    /**
     * Every time the view is built, the age range in RegisterBean is reset to the resource
     * defaults, and any gender picked earlier is shown again.
     */
    protected void viewCreated(View view, Bundle savedInstanceState) {
        RegisterBean registerBean = RegisterBean.getInstance();
        registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
        registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));

        if (!(registerBean == null || "".equals(registerBean))) {
            if (registerBean.getGender() != null) {
                // The stored gender is turned into a string so it can serve as the list's selected
                // key. The result of showContent becomes the "none" flag for that box.
                this.mMustacheManager.getGender().selected = "" + RegisterBean.getInstance().getGender();
                this.isGenderNone = this.btvOwnGender.showContent(this.mMustacheManager.getGender().getData(), false);
            }
            if (RegisterBean.getInstance().getLookingfor() != null) {
                // Same restore for the sought gender, using its toString value as the selected
                // key.
                this.mMustacheManager.getMatchGender().selected = registerBean.getLookingfor().toString();
                this.isMatchGenderNone = this.btvSeekingGender.showContent(this.mMustacheManager.getMatchGender().getData(), false);
            }
        }
    }

    public void onResume() {
        super.onResume();
    }

    @OnClickEvent(ids = {"btvOwnGender", "btvSeekingGender"})
    public void onClick(View v) {
        // Clicks are ignored while the fragment has no activity or when they come too soon after
        // the last one.
        if (this.mActivity != null && !ViewUtils.isFastClick()) {
            int i = v.getId();
            if (i == R.id.btvOwnGender) {
                pickGender();
            } else if (i == R.id.btvSeekingGender) {
                pickSeekingGender();
            }
        }
    }

    private void pickGender() {
        AnalyticsHelper.logEvent("Select_I am a_RS1");
        // With no gender stored yet, an empty selection is passed, so the dialog opens with
        // nothing chosen.
        String gender = "";
        if (RegisterBean.getInstance().getGender() != null) {
            gender = RegisterBean.getInstance().getGender().toString();
        }
        this.mMustacheManager.getGender().selected = gender;
        this.mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.label_own_gender, false, new OnMustacheDataPickedListener() {
            public void back() {
            }

            public void onMustacheDataPicked(Set<Map.Entry<String, String>> data, String list2String, String keyStringList, int keysTotal) {
                // The picked text is written back as the selection, so reopening the dialog shows
                // it.
                StepOneFragmentScorpio.this.mMustacheManager.getGender().selected = list2String;
                if (!TextUtils.isEmpty(list2String)) {
                    // keysTotal, not the text, is what goes into RegisterBean. An empty pick
                    // leaves the stored gender as it was.
                    RegisterBean.getInstance().setGender(keysTotal);
                    if (StepOneFragmentScorpio.this.mMustacheManager.getGender().isMale(list2String)) {
                        AnalyticsHelper.logEvent("Button_Man_RS1S1");
                    } else if (StepOneFragmentScorpio.this.mMustacheManager.getGender().isFemale(list2String)) {
                        AnalyticsHelper.logEvent("Button_Woman_RS1S1");
                    } else if (StepOneFragmentScorpio.this.mMustacheManager.getGender().isCouple(list2String)) {
                        AnalyticsHelper.logEvent("Button_Couple_RS1S1");
                    }
                }
                // Once any gender is stored, the box shows the chosen keys and the host moves on
                // to the seeking box. Otherwise the box stays counted as empty.
                if (RegisterBean.getInstance().getGender() != null) {
                    StepOneFragmentScorpio.this.isGenderNone = StepOneFragmentScorpio.this.btvOwnGender.showContent(keyStringList, false);
                    StepOneFragmentScorpio.this.callBack.callNextViewClick(StepOneFragmentScorpio.this.btvSeekingGender);
                    return;
                }
                StepOneFragmentScorpio.this.isGenderNone = true;
            }

        }, false, true);
    }

    private void pickSeekingGender() {
        AnalyticsHelper.logEvent("Select_Seeking a_RS1");
        // Mirrors pickGender for the sought gender, but it has a back action and does not move
        // forward after a pick.
        String lookingFor = "";
        if (RegisterBean.getInstance().getLookingfor() != null) {
            lookingFor = RegisterBean.getInstance().getLookingfor().toString();
        }
        this.mMustacheManager.getMatchGender().selected = lookingFor;
        this.mMustacheManager.getMatchGender().showDataPickDialog(getFragmentManager(), R.string.label_seeking_gender, true, new OnMustacheDataPickedListener() {
            public void back() {
                // Backing out of this dialog returns to the own-gender box.
                StepOneFragmentScorpio.this.callBack.callPreviousViewClick(StepOneFragmentScorpio.this.btvOwnGender);
            }

            public void onMustacheDataPicked(Set<Map.Entry<String, String>> data, String list2String, String keyStringList, int keysTotal) {
                StepOneFragmentScorpio.this.mMustacheManager.getMatchGender().selected = list2String;
                if (!TextUtils.isEmpty(list2String)) {
                    RegisterBean.getInstance().setLookingfor(keysTotal);
                    if (StepOneFragmentScorpio.this.mMustacheManager.getGender().isMale(list2String)) {
                        AnalyticsHelper.logEvent("Button_Man_RS1S2");
                    } else if (StepOneFragmentScorpio.this.mMustacheManager.getGender().isFemale(list2String)) {
                        AnalyticsHelper.logEvent("Button_Woman_RS1S2");
                    } else if (StepOneFragmentScorpio.this.mMustacheManager.getGender().isCouple(list2String)) {
                        AnalyticsHelper.logEvent("Button_Couple_RS1S2");
                    }
                }
                // The flag follows whether RegisterBean holds a sought gender, not whether this
                // particular pick was empty.
                if (RegisterBean.getInstance().getLookingfor() != null) {
                    StepOneFragmentScorpio.this.isMatchGenderNone = StepOneFragmentScorpio.this.btvSeekingGender.showContent(keyStringList, false);
                } else {
                    StepOneFragmentScorpio.this.isMatchGenderNone = true;
                }
            }

        }, true, false);
    }

    /**
     * callBack is cleared both here and in onDetach, so the fragment keeps no reference to the
     * host activity.
     */
    public void onDestroy() {
        this.callBack = null;
        super.onDestroy();
    }

    public void onDetach() {
        this.callBack = null;
        super.onDetach();
    }

    /**
     * Only the first missing item is reported: own gender before sought gender. It returns true
     * only when both boxes show a choice.
     */
    public boolean canContinue() {
        boolean canGo = false;
        if (this.isGenderNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender)));
        } else if (this.isMatchGenderNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_seeking_gender)));
        } else {
            canGo = true;
        }
        return canGo;
    }
}
