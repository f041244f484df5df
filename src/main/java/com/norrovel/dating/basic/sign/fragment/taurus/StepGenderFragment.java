/*
 * Shows gender choices in a horizontal list and records the chosen gender and a matching
 * looking-for value in RegisterBean. viewCreated presets both values, first from resource defaults
 * and then from the Facebook gender. The adapter receives the resulting preselection. A click
 * stores the new gender, logs an analytics event for its category, and derives looking-for from
 * parallel key lists in MustacheManager.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.adapter.taurus.GenderAdapterTaurus;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.Arrays;
import java.util.List;

public class StepGenderFragment extends BaseFragment implements OnStepListener, GenderAdapterTaurus.OnItemClickListener {
    @BindViewById
    private RecyclerView rvGender;
    private GenderAdapterTaurus adapter;
    /**
     * Set only by onItemClick, so a gender preset from resources or Facebook does not let
     * canContinue pass until an item is clicked.
     */
    private String selectedGender;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_gender, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        RegisterBean registerBean = RegisterBean.getInstance();
        // Resource defaults are applied first so that a Facebook gender, handled next, overrides
        // them.
        if (ViewUtils.getBoolean(R.bool.auto_gender_when_register)) {
            registerBean.setGender(ViewUtils.getInteger(R.integer.register_default_gender));
            registerBean.setLookingfor(ViewUtils.getInteger(R.integer.register_default_looking_for));
        }
        MustacheManager.MustacheGender mustacheGender = mMustacheManager.getGender();
        // Any non-empty Facebook gender other than exactly "male" is treated as female, with
        // looking-for set to the opposite value.
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getGender())){
            if (FacebookBean.getInstance().getGender().equals("male")){
                registerBean.setGender(mustacheGender.matchGenderForMaleFromFB);
                registerBean.setLookingfor(mustacheGender.matchGenderForFemaleFromFB);
            }else {
                registerBean.setGender(mustacheGender.matchGenderForFemaleFromFB);
                registerBean.setLookingfor(mustacheGender.matchGenderForMaleFromFB);
            }
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGender.setLayoutManager(mLayoutManager);
        mLayoutManager.findFirstCompletelyVisibleItemPosition();

        // Each item gets 50 px on both sides, so two neighbouring items end up 100 px apart.
        rvGender.addItemDecoration(new SpaceDivider(50));


        // This local shadows the field and only seeds the adapter's highlighted item; an unset
        // bean gender becomes an empty string.
        String selectedGender = RegisterBean.getInstance().getGender()==null ? "" : RegisterBean.getInstance().getGender().toString() ;
        adapter = new GenderAdapterTaurus(mContext,selectedGender);
        adapter.setOnItemClickListener(this);
        rvGender.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds the same horizontal padding to the left and right of every item; despite the field's
     * name, no vertical space is set.
     */
    public class SpaceDivider extends RecyclerView.ItemDecoration {

        private int mVerticalSpaceHeight = 0;

        public SpaceDivider(int height) {
            mVerticalSpaceHeight = height;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = mVerticalSpaceHeight;
            outRect.right = mVerticalSpaceHeight;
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

    @Override
    public void onItemClick(String gender) {
        selectedGender = gender;
        // The gender key must be numeric, since Integer.parseInt throws on anything else.
        if (!TextUtils.isEmpty(gender)) {
            RegisterBean.getInstance().setGender(Integer.parseInt(gender));
            if(mMustacheManager.getGender().isMale(gender)) {
                AnalyticsHelper.logEvent("Button_Man_RS1S1");
            }else if(mMustacheManager.getGender().isFemale(gender)) {
                AnalyticsHelper.logEvent("Button_Woman_RS1S1");
            }else if(mMustacheManager.getGender().isCouple(gender)) {
                AnalyticsHelper.logEvent("Button_Couple_RS1S1");
            }
        }
        // The male and female key lists are parallel: a key's position in one list gives the
        // partner key at that position in the other.
        if (RegisterBean.getInstance().getGender() != null){
            MustacheManager.MustacheGender mustacheGender = mMustacheManager.getGender();
            List<String> females = Arrays.asList(mustacheGender.keysOfFemale.split(","));
            List<String> males = Arrays.asList(mustacheGender.keysOfMale.split(","));
            List<String> couples = Arrays.asList(mustacheGender.keysOfCouple.split(","));
            // For example, with male keys "1,3" and female keys "2,4", gender "3" sits at index 1
            // and gives looking-for 4.
            if(mMustacheManager.getGender().isMale(gender)) {
                int position = males.indexOf(gender);
                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(females.get(position)));
            }
            if (mMustacheManager.getGender().isFemale(gender)) {
                int position = females.indexOf(gender);
                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(males.get(position)));
            }
            // A couple key maps to itself, because it is looked up and read back from the same
            // list.
            if(mMustacheManager.getGender().isCouple(gender)) {
                int position = couples.indexOf(gender);
                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(couples.get(position)));
            }
        }
    }

    @Override
    public boolean canContinue() {
        boolean result = true;
        // An empty key from the adapter leaves selectedGender empty, so this prompt also appears
        // after such a click.
        if (TextUtils.isEmpty(selectedGender)) {
            showErrorPrompt(R.string.tips_item_is_requested, R.string.label_own_gender);
            result = false;
        }
        return result;
    }

    @Override
    public void OnContinueClick(boolean isRight) {

    }
}
