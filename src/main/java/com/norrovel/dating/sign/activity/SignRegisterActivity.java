/*
 * Runs a multi-step sign-up flow in which a ViewPager shows a list of step fragments, each answer
 * is stored in the shared RegisterBean singleton, and continuing past the last step sends the
 * registration request. getExtraData chooses the steps: the full default list, or a shorter list
 * when the user arrives from Facebook and the Facebook profile already supplies a usable age,
 * gender or email. The Facebook email check is asynchronous, so in that path the page list is
 * built only when the check finishes. On success the answers are copied onto the returned
 * UserBean, the user is saved and logged in, and the profile setup page opens. On a server error,
 * the message is matched to one of the recorded page indices so the pager can jump to the step
 * that needs fixing.
 */
package com.norrovel.dating.sign.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.am.utility.utils.Loger;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Flog;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.fragment.BaseSignRegisterFragment;
import com.norrovel.dating.sign.http.HttpApiClient;
import com.norrovel.dating.sign.listener.OnStepListener;
import com.norrovel.dating.sign.listener.SignModeListener;
import com.norrovel.dating.sign.model.RegisterBean;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_sign_register")
public class SignRegisterActivity extends BaseActivity implements OnStepListener {
    /**
     * Each *PageIndex field holds the position of its step in mFragmentsList, or -1 when that step
     * is not in the list; onError sends -1 to the last page.
     */
    private static final String TAG = "SignRegisterActivity";
    private RegisterBean mRegisterBean;
    /**
     * The same list instance is handed to the pager adapter in getExtraData, so any change to it
     * must be followed by notifyDataSetChanged before the pager shows it.
     */
    protected List<Fragment> mFragmentsList = new ArrayList<>();
    /**
     * Tracked apart from the ViewPager's own position and kept in step by back, OnContinueClick
     * and onError, each of which moves it and then calls setCurrentItem.
     */
    protected int currentPage = 0;
    protected int usernamePageIndex=-1;
    protected int agePageIndex=-1;
    protected int locationPageIndex=-1;
    protected int emailPageIndex=-1;
    protected int passwordPageIndex=-1;
    protected int genderPageIndex=-1;
    protected int uploadPhotoPageIndex=-1;
    protected int inComePageIndex=-1;
    @BindViewById
    protected ImageView iv_back;

    @BindViewById
    protected Guideline gl_progress;

    @BindViewById
    protected View v_done_step;
    @BindViewById
    protected View v_done_step_bg;

    @BindViewById
    private ViewPager vp_content;

    protected CustomProgressDialog loadingDialog;
    protected FragmentStatePagerAdapter fragmentStatePagerAdapter;
    public static final String EXTRA_GENDER = "EXTRA_GENDER";
    protected boolean isFacebookLogin=false;

    protected boolean isFacebookAgeRight=false;
    protected boolean isFacebookEmailRight=false;
    protected boolean isFacebookGenderRight=false;
    protected boolean isFacebookUploadPhotoRight=false;
    protected boolean isFacebookNameRight=false;

    private Fragment ageFragment;
    private Fragment emailFragment;
    private Fragment passwordFragment;
    private Fragment nicknameFragment;
    private Fragment locFragment;
    private Fragment photoFragment;
    private Fragment genderFragment;

    @Override
    protected void initUI() {
        vp_content.setAdapter(fragmentStatePagerAdapter);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The progress guideline reads currentPage rather than position, so it matches
                // whatever index the button handlers have just set; with 7 pages and currentPage 2
                // the guideline sits at 3/7, about 0.43.
                gl_progress.setGuidelinePercent((currentPage + 1) * 1.0f / mFragmentsList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Shows the pages built in getExtraData; in the Facebook path the list may still be
        // filling and is refreshed again by initFacebookOtherPagers.
        fragmentStatePagerAdapter.notifyDataSetChanged();
        gl_progress.setGuidelinePercent((currentPage + 1) * 1.0f / mFragmentsList.size());


    }

    @Override
    protected void setContentBefore() {
        super.setContentBefore();
        // The dialog is created here because checkFacebookEmail calls show() on it without a null
        // check.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
    }

    @Override
    public void setStatusBar() {
        // API 23 and above get the toolbar color; older versions get black. Both read the
        // light-status-bar flag from the same resource.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarCompat.setStatusBarColor(this,
                    ViewUtils.getColor(R.color.theme_tool_bar_bg),
                    ViewUtils.getBoolean(R.bool.app_light_status_bar));
        } else {
            StatusBarCompat.setStatusBarColor(this,
                    ViewUtils.getColor(R.color.black),
                    ViewUtils.getBoolean(R.bool.app_light_status_bar));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void getExtraData() {
        // The adapter wraps mFragmentsList directly, so the page-building methods below only need
        // to fill the list.
        mRegisterBean = RegisterBean.getInstance();
        fragmentStatePagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList);
        // -1 means no gender was passed, and any gender already in RegisterBean is kept.
        int gender = getIntent().getIntExtra(EXTRA_GENDER, -1);
        if (gender != -1) {
            mRegisterBean.setGender(gender);
        }
        // Runs before the Facebook checks, so lookingfor comes from the intent's gender and not
        // from a gender read from Facebook.
        initDefaultData();
        isFacebookLogin =getIntent().getBooleanExtra("extra_is_from_facebook_re", false);
        if (isFacebookLogin){
            initFacebookPage();
        }else {
            initDefaultPage();
        }

        Flog.d(TAG, "getExtraData isFacebookLogin:" + isFacebookLogin);

    }





    /**
     * The email check must come last: its result, either at once or after the network call,
     * triggers initFacebookOtherPagers, which reads the flags set by the age and gender checks.
     */
    protected void initFacebookPage() {
        checkFacebookAge();
        checkFacebookGender();
        checkFacebookEmail();


    }

    /**
     * Builds all seven steps in a fixed order, giving email 0, password 1, nickname 2, age 3,
     * gender 4, location 5 and photo 6. Each index is read as size-1 right after its add.
     */
    protected void initDefaultPage() {
        mFragmentsList.clear();
        mFragmentsList.add(getEmailFragment());
        emailPageIndex =mFragmentsList.size()-1;
        mFragmentsList.add(getPasswordFragment());
        passwordPageIndex =mFragmentsList.size()-1;
        mFragmentsList.add(getNicknameFragment());
        usernamePageIndex = mFragmentsList.size()-1;
        mFragmentsList.add(getAgeFragment());
        agePageIndex =mFragmentsList.size()-1;
        mFragmentsList.add(getGenderFragment());
        genderPageIndex =mFragmentsList.size()-1;
        mFragmentsList.add(getLocFragment());
        locationPageIndex =mFragmentsList.size()-1;
        mFragmentsList.add(getPhotoFragment());
        uploadPhotoPageIndex =mFragmentsList.size()-1;



    }

    /**
     * Adds only the steps Facebook did not satisfy. Location is always included, and password
     * depends on a resource flag. For example, with email, age and gender accepted, the name and
     * photo flags false and the password flag off, the list is nickname, location, photo at
     * indices 0, 1 and 2.
     */
    protected void initFacebookOtherPagers(){
        // Indices of skipped steps are not reset here, so they keep their earlier value, which
        // starts at -1.
        mFragmentsList.clear();
        if (!isFacebookEmailRight){
            mFragmentsList.add(getEmailFragment());
            emailPageIndex =mFragmentsList.size()-1;
        }
        if (ViewUtils.getBoolean(R.bool.need_password_page_login_with_facebook)){
            mFragmentsList.add(getPasswordFragment());
            passwordPageIndex =mFragmentsList.size()-1;
        }
        if (!isFacebookNameRight){
            mFragmentsList.add(getNicknameFragment());
            usernamePageIndex = mFragmentsList.size()-1;
        }
        if (!isFacebookAgeRight){
            mFragmentsList.add(getAgeFragment());
            agePageIndex =mFragmentsList.size()-1;
        }
        if (!isFacebookGenderRight){
            mFragmentsList.add(getGenderFragment());
            genderPageIndex =mFragmentsList.size()-1;
        }
        mFragmentsList.add(getLocFragment());
        locationPageIndex =mFragmentsList.size()-1;
        if (!isFacebookUploadPhotoRight){
            mFragmentsList.add(getPhotoFragment());
            uploadPhotoPageIndex =mFragmentsList.size()-1;
        }

        // Every fragment in the list is cast to SignModeListener, so a step page that does not
        // implement it throws ClassCastException here.
        for (int i = 0; i < mFragmentsList.size(); i++) {
            ((SignModeListener) mFragmentsList.get(i)).setFaceBookLogin(true);
        }
        fragmentStatePagerAdapter.notifyDataSetChanged();
        gl_progress.setGuidelinePercent((currentPage + 1) * 1.0f / mFragmentsList.size());
        // Dismisses the dialog that checkFacebookEmail showed before its network call.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }




    /**
     * A recognized male value stores gender 2 and a female value stores 1. An unrecognized value
     * leaves RegisterBean's gender unchanged and the flag false, which keeps the gender step in
     * the list.
     */
    private void checkFacebookGender(){
        String gender=FacebookBean.getInstance().getGender();
        if (TextUtils.isEmpty(gender)){
            isFacebookGenderRight=false;
        }else{
            boolean isMale= MustacheManager.getInstance().getGender().isMale(gender);
            boolean isFemale= MustacheManager.getInstance().getGender().isFemale(gender);
            if (isMale){
                mRegisterBean.setGender(2);
            }else if (isFemale){
                mRegisterBean.setGender(1);
            }
            isFacebookGenderRight=isMale||isFemale;



        }

    }

    /**
     * Any non-empty avatar URL counts as usable; the URL itself is not checked.
     */
    private void checkUploadPhoto(){
        String headIcon=FacebookBean.getInstance().getAvator();
        if (TextUtils.isEmpty(headIcon)){
            isFacebookUploadPhotoRight=false;
        }else{
            isFacebookUploadPhotoRight=true;


        }

    }



    /**
     * Expects a month-first date with a four-digit year at the end. For "07/15/1990" (length 10)
     * the code reads month "07" from chars 0-2, year "1990" from the last four, and day "15" from
     * chars 3-5. Any parse or index failure lands in the catch and leaves the age step in place.
     */
    private void checkFacebookAge() {
        String birthdayStr = FacebookBean.getInstance().getBirthday();
        if (TextUtils.isEmpty(birthdayStr)) {
            isFacebookAgeRight = false;
        } else {
            try {
                int month = Integer.parseInt(birthdayStr.substring(0, 2));
                int year = Integer.parseInt(birthdayStr.substring(birthdayStr.length() - 4));
                int day = Integer.parseInt(birthdayStr.substring(birthdayStr.length() - 7, birthdayStr.length() - 5));
                Integer age = Utils.calculateAge(year, month, day);
                // Ages below the configured minimum set nothing on RegisterBean, so the user must
                // still enter an age on its page.
                if (ViewUtils.getInteger(R.integer.age_picker_min_age) <= age) {
                    mRegisterBean.setAge(age);
                    mRegisterBean.setAge_day("" + day);
                    mRegisterBean.setAge_month("" + month);
                    mRegisterBean.setAge_year("" + year);
                    isFacebookAgeRight = true;
                } else {
                    isFacebookAgeRight = false;
                }

            } catch (Exception e) {
                isFacebookAgeRight = false;
                Loger.e(e.getMessage());
            }
        }

    }

    /**
     * An empty or badly formed address builds the pages at once. A well-formed one is first
     * checked with the server, and the page list is built in onFinish rather than in each outcome
     * handler.
     */
    private void checkFacebookEmail() {
        String email = FacebookBean.getInstance().getEmail();
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            isFacebookEmailRight = false;
            initFacebookOtherPagers();

        } else {
            loadingDialog.show();
            // Stored in the shared call field so onDestroy can cancel it; doRegister later reuses
            // the same field for the registration call.
            call = HttpApiClient.checkEmail(email);
            call.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    isFacebookEmailRight = true;
                    // Only an address the server accepted is copied into RegisterBean; otherwise
                    // the email step stays in the list for the user to fill.
                    mRegisterBean.setEmail(FacebookBean.getInstance().getEmail());
                }

                @Override
                public void onError(BaseBean errorBean) {
                    isFacebookEmailRight = false;
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    isFacebookEmailRight = false;
                }

                @Override
                public void onFinish(Call call) {
                    super.onFinish(call);
                    initFacebookOtherPagers();
                }
            });

        }

    }


    /**
     * Sets lookingfor opposite to gender (1 gives 2, any other value gives 1). Nothing is set when
     * gender is null. The default match age range always comes from resources.
     */
    private void initDefaultData() {
        if (mRegisterBean.getGender() != null) {
            if (mRegisterBean.getGender() == 1) {
                mRegisterBean.setLookingfor(2);
            } else {
                mRegisterBean.setLookingfor(1);
            }
        }
        mRegisterBean.setMinage(ViewUtils.getInteger(R.integer.register_default_min_age));
        mRegisterBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
    }

    @OnClickEvent(ids = {"iv_back"})
    public void onClickEvent(final View view) {
        // Repeated taps within the fast-click window are dropped, so one tap cannot step back
        // twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            back();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                back();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }


    @Override
    protected void onDestroy() {
        // Both singletons are cleared so a later sign-up does not start with this session's
        // answers, and pending requests are cancelled so their callbacks do not run against a
        // destroyed activity.
        mRegisterBean.clear();
        FacebookBean.getInstance().clear();
        if (call != null) {
            call.cancel();
        }
        if (call1!=null){
            call1.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();

    }

    /**
     * The current step is told about the back press before the page changes, even on the first
     * page where the activity then finishes. Every page must be a BaseSignRegisterFragment for the
     * cast.
     */
    protected void back() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        ((BaseSignRegisterFragment) mFragmentsList.get(currentPage)).backPress();
        if (currentPage == 0) {
            finish();
        } else {
            currentPage--;
            vp_content.setCurrentItem(currentPage);
        }
    }


    private Call call;
    private Call call1;



    /**
     * Registers when the current page is the last index (for example 6 of 7 pages); otherwise it
     * moves one page forward.
     */
    @Override
    public void OnContinueClick() {
        if (currentPage >= mFragmentsList.size() - 1) {
            doRegister();
        } else {
            currentPage++;
            vp_content.setCurrentItem(currentPage);
        }
    }

    private void doRegister() {

        // The check on isShowing avoids calling show twice when the dialog is already up.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        call = HttpApiClient.register();
        call.enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean userBean) {
                Flog.d("ErrorMsg", "REG onSuccess userBean:" + userBean);

                // Success needs both username fields non-empty. Otherwise the network-offline
                // toast is shown and nothing is saved.
                if (!TextUtils.isEmpty(userBean.getUsername()) && !TextUtils.isEmpty(userBean.getRealUsername())) {
                    // Fills the returned user with the values collected locally during the steps,
                    // before registerDone saves it and clears RegisterBean.
                    userBean.setPassword(RegisterBean.getInstance().getPassword());
                    //register success
                    userBean.setAge_day(RegisterBean.getInstance().getAge_day());
                    userBean.setAge_month(RegisterBean.getInstance().getAge_month());
                    userBean.setAge_year(RegisterBean.getInstance().getAge_year());
                    userBean.setCity(RegisterBean.getInstance().getCity());
                    userBean.setCity_name(RegisterBean.getInstance().getCityName());
                    userBean.setState(RegisterBean.getInstance().getState());
                    userBean.setState_name(RegisterBean.getInstance().getStateName());
                    userBean.setState_short_name(RegisterBean.getInstance().getStateShortName());
                    userBean.setCountry(RegisterBean.getInstance().getCountry());
                    userBean.setCountry_name(RegisterBean.getInstance().getCountryName());
                    userBean.setGender(String.valueOf(RegisterBean.getInstance().getGender()));
                    userBean.setAge(String.valueOf(RegisterBean.getInstance().getAge()));

                    //guest
                    if (getResources().getBoolean(R.bool.app_has_gold)) {
                        userBean.setIsGuest(1);
                    } else {
                        userBean.setIsGuest(0);
                    }
                    userBean.setFacebookId(FacebookBean.getInstance().getFacebook_id());

                    userBean.setMatch_age_max(StringUtils.toInt(RegisterBean.getInstance().getMaxage()));
                    userBean.setMatch_age_min(StringUtils.toInt(RegisterBean.getInstance().getMinage()));
                    userBean.setMatch_gender(String.valueOf(RegisterBean.getInstance().getLookingfor()));
                    userBean.setState(RegisterBean.getInstance().getState());
                    //email
                    userBean.setEmail(RegisterBean.getInstance().getEmail());

                    userBean.setMessage_notice_on("1");
                    // The zip is copied only when a GPS zip was captured, so the returned value is
                    // kept when there is none.
                    if (!TextUtils.isEmpty(RegisterBean.getInstance().getGps_zip())) {
                        userBean.setZip(RegisterBean.getInstance().getGps_zip());
                    }

                    registerDone(userBean);
                } else {
                    // register failed
                    ToastUtils.textToast(R.string.network_offline);
                }

            }


            @Override
            public void onError(BaseBean errorBean) {
                // Only the first error entry is used. Its message is lower-cased and tested for
                // keywords in a fixed order (username, email, age, location words, password,
                // gender, income), and the first match wins. With no match, errorPage stays 0, the
                // first page. An empty message goes to the last page with a generic text.
                if (errorBean != null) {
                    if (!CollectionUtils.isEmpty(errorBean.getErrs())) {
                        Flog.d("ErrorMsg", "REG onError:" + errorBean.getErrs());
                        String errorMsg = errorBean.getErrs().get(0).getErrmsg();
                        int errorPage = 0;
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorPage=mFragmentsList.size()-1;
                            errorMsg="Unknown mistake";
                        }else if (errorMsg.toLowerCase().contains("username")) {
                            errorPage=usernamePageIndex;
                        }else if (errorMsg.toLowerCase().contains("email")) {
                            errorPage=emailPageIndex;
                        }else if (errorMsg.toLowerCase().contains("age")) {
                            errorPage = agePageIndex;
                        }else if (errorMsg.toLowerCase().contains("country")
                                ||errorMsg.toLowerCase().contains("state")
                                ||errorMsg.toLowerCase().contains("city")
                                ||errorMsg.toLowerCase().contains("zip")
                                ||errorMsg.toLowerCase().contains("location")) {
                            errorPage = locationPageIndex;
                        }else if (errorMsg.toLowerCase().contains("password")) {
                            errorPage = passwordPageIndex;
                        }else if (errorMsg.toLowerCase().contains("gender")) {
                            errorPage = genderPageIndex;
                        }else if (errorMsg.toLowerCase().contains("income")){
                            errorPage = inComePageIndex;
                        }

                        // A matched step that is not in the list still has index -1, so the error
                        // is shown on the last page instead.
                        if (errorPage==-1){
                            errorPage=mFragmentsList.size()-1;
                        }

                        // currentPage is moved along with the pager so later back and continue
                        // presses start from the error page.
                        BaseSignRegisterFragment errorFragment = (BaseSignRegisterFragment) mFragmentsList.get(errorPage);
                        currentPage=errorPage;
                        vp_content.setCurrentItem(currentPage);
                        errorFragment.showError(errorMsg);

                    }
                }


            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                super.onFailure(call, t);
                Flog.d("ErrorMsg", "REG onFailure:" + t);
                ToastUtils.textToast(R.string.network_offline);

            }

            @Override
            public void onFinish(Call<UserBean> call) {
                super.onFinish(call);
                // Runs after any outcome, so the dialog is closed whether registration worked,
                // failed or returned errors.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                }
            }
        });

    }

    /**
     * The order matters: the user is saved before the profile page opens and login starts, and
     * RegisterBean is cleared only after onSuccess has copied its values. The activity finishes
     * last, so back from the profile page does not return to the sign-up steps.
     */
    protected void registerDone(UserBean userBean){
        saveUser(userBean);

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }

        UserProfileAboutBean userProfileAboutBean = new UserProfileAboutBean();
        Bundle bundle = new Bundle();
        // The profile page starts from a new, empty about bean.
        bundle.putSerializable("arg_user_profile_about_bean", userProfileAboutBean);

        openPage("InitUserProfile", bundle);


        RegisterBean.getInstance().clear();
        RegisterBean.setRegisterBean(null);
        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
        // The map uses an initial capacity of 16 and holds the two parameters of the login event.
        Map<String, Object> eventValue = new HashMap<String, Object>(16);
        eventValue.put("af_success", "Yes");
        eventValue.put("af_param_1", userBean.getPushed_appsflyer_usr_id());
        AppsFlyerLib.getInstance().trackEvent(App.getInstance(), "af_login", eventValue);
        finish();
    }


    /**
     * Imports a photo from the given URL, then finishes registration in every outcome. On success
     * the new pictures are appended first. The avatar event is posted only after registerDone, and
     * only when the current user then has at least one picture.
     */
    private void uploadPublicPhotos(String urlStr, final UserBean userBean) {
        call1 = RestClient.uploadPhotoFromUrl(urlStr);
        call1.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
                userBean.getComplete_profile_info().getPictures().addAll(response.getPicture());
                registerDone(userBean);
                if (App.getCurrentUser().getComplete_profile_info().getPictures() != null
                        && App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1) {
                    EventUtils.post(new AvatarUpdatedEvent(false));
                }
            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                registerDone(userBean);

            }

            @Override
            public void onError(BaseBean baseBean) {
                registerDone(userBean);
            }
        });
    }

    /**
     * Each getter creates its page once and caches it, so rebuilding mFragmentsList reuses the
     * same fragment instances and their entered state.
     */
    private Fragment getEmailFragment(){
        if (emailFragment==null){
            emailFragment = CorePageManager.getInstance().getPage("SignEmail",null,false);
        }
        return emailFragment;
    }

    private Fragment getAgeFragment() {
        if (ageFragment == null){
            ageFragment = CorePageManager.getInstance().getPage("SignAge", null, false);
        }
        return ageFragment;
    }

    private Fragment getPasswordFragment(){
        if (passwordFragment == null){
            passwordFragment = CorePageManager.getInstance().getPage("SignPassword", null, false);
        }
        return passwordFragment;
    }

    private Fragment getNicknameFragment(){
        if (nicknameFragment == null){
            nicknameFragment = CorePageManager.getInstance().getPage("SignNickname", null, false);
        }
        return nicknameFragment;
    }

    private Fragment getLocFragment(){
        if (locFragment == null ){
            locFragment = CorePageManager.getInstance().getPage("SignLocation", null, false);
        }
        return locFragment;
    }

    private Fragment getPhotoFragment(){
        if (photoFragment == null){
            photoFragment = CorePageManager.getInstance().getPage("SignUploadPhoto", null, false);
        }
        return photoFragment;
    }

    private Fragment getGenderFragment(){
        if (genderFragment == null){
            genderFragment = CorePageManager.getInstance().getPage("SignGender", null, false);
        }
        return genderFragment;
    }
}
