package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class StepFirstFragment extends BaseFragment implements View.OnClickListener,OnStepListener {

    @BindViewById
    private TextView btnLMale;
    @BindViewById
    private TextView btnLFemale;
    @BindViewById
    private TextView btnLCoupleFM;
    @BindViewById
    private TextView btnLCoupleMM;
    @BindViewById
    private TextView btnLCoupleFF;
    @BindViewById
    private TextView btnLCoupleTV;
    @BindViewById
    private TextView btnIFemale;
    @BindViewById
    private TextView btnIMale;
    @BindViewById
    private TextView btnICoupleFM;
    @BindViewById
    private TextView btnICoupleMM;
    @BindViewById
    private TextView btnICoupleFF;
    @BindViewById
    private TextView btnICoupleTV;

    /**
     * Registration model from RegisterBean.getInstance(), the same accessor the later steps use;
     * gender is written to it on every I-button press, looking-for only in canContinue.
     */
    RegisterBean registerBean = RegisterBean.getInstance();


    /**
     * Toggle state for the six looking-for buttons; all start false and are combined by
     * getLookFor, so a button's highlight and its flag must always be flipped together.
     */
    private boolean LMale = false, LFemale = false, LCoupleFM = false, LCoupleMM = false, LCoupleFF = false, LCoupleTV = false;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_leo_first, container,
                false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the six I-buttons use this fragment as their listener, so every click here goes to
        // the exclusive I-am selection; an id matching none of them clears all six highlights and
        // leaves the stored gender unchanged.
        SelectIAM(v.getId());
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The I-buttons share this fragment's onClick, while each L-button below gets its own
        // listener that flips its flag and redraws only itself, so several can be on at once.
        btnIMale.setOnClickListener(this);
        btnIFemale.setOnClickListener(this);
        btnICoupleFM.setOnClickListener(this);
        btnICoupleMM.setOnClickListener(this);
        btnICoupleFF.setOnClickListener(this);
        btnICoupleTV.setOnClickListener(this);
        btnLMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LMale = !LMale;
                setBtnState(btnLMale, LMale);
            }
        });
        btnLFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LFemale = !LFemale;
                setBtnState(btnLFemale, LFemale);
            }
        });
        btnLCoupleFM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCoupleFM = !LCoupleFM;
                setBtnState(btnLCoupleFM, LCoupleFM);
            }
        });
        btnLCoupleMM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCoupleMM = !LCoupleMM;
                setBtnState(btnLCoupleMM, LCoupleMM);
            }
        });
        btnLCoupleFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCoupleFF = !LCoupleFF;
                setBtnState(btnLCoupleFF, LCoupleFF);
            }
        });
        btnLCoupleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCoupleTV = !LCoupleTV;
                setBtnState(btnLCoupleTV, LCoupleTV);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // restore Lookfor
        if (registerBean != null && registerBean.getLookingfor() != null && registerBean.getLookingfor() != 0) {
            // The stored total is expanded through the gender table from MustacheManager and the
            // result is split on commas; each key equal to one of the six button codes turns that
            // button on, unknown keys are ignored, and flags are only set true here, never
            // cleared.
            String keys = MustacheManager.getInstance().getGender().getKeysByTotal(registerBean.getLookingfor() + "", 1);
            if (!TextUtils.isEmpty(keys)) {
                String[] keysArray = keys.split(",");
                for (String key : keysArray) {
                    if (key.equals("1")) {
                        LFemale = true;
                        setBtnState(btnLFemale, LFemale);
                    } else if (key.equals("2")) {
                        LMale = true;
                        setBtnState(btnLMale, LMale);
                    } else if (key.equals("16")) {
                        LCoupleFM = true;
                        setBtnState(btnLCoupleFM, LCoupleFM);
                    } else if (key.equals("32")) {
                        LCoupleMM = true;
                        setBtnState(btnLCoupleMM, LCoupleMM);
                    } else if (key.equals("256")) {
                        LCoupleFF = true;
                        setBtnState(btnLCoupleFF, LCoupleFF);
                    } else if (key.equals("1024")) {
                        LCoupleTV = true;
                        setBtnState(btnLCoupleTV, LCoupleTV);
                    }
                }
            }
        }
        // restore iAm
        if (registerBean != null && registerBean.getGender() != null && registerBean.getGender() != 0) {
            if (registerBean.getGender() == 1) {
                SelectIAM(R.id.btnIFemale);
            } else if (registerBean.getGender() == 2) {
                SelectIAM(R.id.btnIMale);
            } else if (registerBean.getGender() == 16) {

                SelectIAM(R.id.btnICoupleFM);
            } else if (registerBean.getGender() == 32) {

                SelectIAM(R.id.btnICoupleMM);
            } else if (registerBean.getGender() == 256) {

                SelectIAM(R.id.btnICoupleFF);
            } else if (registerBean.getGender() == 1024) {

                SelectIAM(R.id.btnICoupleTV);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears all six I-button highlights first so only one stays selected, then highlights the
     * button with this id and stores its code: female 1, male 2, couple FM 16, MM 32, FF 256, TV
     * 1024.
     */
    private void SelectIAM(int id) {
        setBtnState(btnIMale, false);
        setBtnState(btnIFemale, false);
        setBtnState(btnICoupleFM, false);
        setBtnState(btnICoupleMM, false);
        setBtnState(btnICoupleFF, false);
        setBtnState(btnICoupleTV, false);
        if (id == R.id.btnIMale) {
            setBtnState(btnIMale, true);
            registerBean.setGender(2);
        } else if (id == R.id.btnIFemale) {
            setBtnState(btnIFemale, true);
            registerBean.setGender(1);
        } else if (id == R.id.btnICoupleFM) {
            setBtnState(btnICoupleFM, true);
            registerBean.setGender(16);
        } else if (id == R.id.btnICoupleMM) {
            setBtnState(btnICoupleMM, true);
            registerBean.setGender(32);
        } else if (id == R.id.btnICoupleFF) {
            setBtnState(btnICoupleFF, true);
            registerBean.setGender(256);
        } else if (id == R.id.btnICoupleTV) {
            setBtnState(btnICoupleTV, true);
            registerBean.setGender(1024);
        }

    }

    /**
     * Sums the codes of the selected looking-for buttons; the codes are distinct powers of two, so
     * each combination gives a unique total, e.g. female and couple MM give 1 + 32 = 33, and
     * nothing selected gives 0.
     */
    private int getLookFor() {
        int Looking = 0;
        if (LFemale) {
            Looking += 1;
        }
        if (LMale) {
            Looking += 2;
        }
        if (LCoupleFM) {
            Looking += 16;
        }

        if (LCoupleMM) {
            Looking += 32;
        }
        if (LCoupleFF) {
            Looking += 256;
        }
        if (LCoupleTV) {
            Looking += 1024;
        }
        return Looking;
    }

    /**
     * Set the button to a selected state according to param:isSelected.
     *
     * @param btn       selected or unSelected button
     * @param isSelected selected：true，unSelected：false
     */
    private void setBtnState(TextView btn, boolean isSelected) {
        // Selected uses the selected drawable with white text, unselected the normal drawable with
        // theme text; both resources are resolved through mContext.
        if (isSelected) {
            btn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_gerder_selected));
            btn.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            btn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_gerder_nomal));
            btn.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
        }

    }


    @Override
    public boolean canContinue() {
        if (registerBean.getGender() == null || registerBean.getGender() == 0) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.I_am_a)));
        } else if(getLookFor()==0){
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.looking_for)));
        }else{
            registerBean.setLookingfor(getLookFor());
            return true;
        }
        return false;
    }

    @Override
    public void OnContinueClick(boolean isEnable) {

    }
}
