/*
 * Builds this variant's registration pages in two ways. The default list has a fixed eight steps,
 * with an annual-income step before photo upload. The Facebook list leaves out the email,
 * nickname, age, gender and photo steps whose Facebook data is marked right. The Facebook path
 * also marks every page as a Facebook sign-up, refreshes the pager and progress guideline, and
 * closes any loading dialog that is showing.
 */
package com.norrovel.dating.sign.activity.taurus;

import com.norrovel.dating.sign.activity.SignRegisterActivity;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentAge;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentAnnualncome;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentEmail;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentGender;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentLocation;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentNickname;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentPassWord;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentUploadPhoto;
import com.norrovel.dating.sign.listener.SignModeListener;

public class SignRegisterActivityTaurus extends SignRegisterActivity {
    @Override
    protected void initDefaultPage() {
        // Clearing first keeps each hard-coded index equal to the position of the page added just
        // before it.
        mFragmentsList.clear();
        mFragmentsList.add(new SignRegisterFragmentEmail());
        emailPageIndex = 0;
        mFragmentsList.add(new SignRegisterFragmentPassWord());
        passwordPageIndex = 1;
        mFragmentsList.add(new SignRegisterFragmentNickname());
        usernamePageIndex = 2;
        mFragmentsList.add(new SignRegisterFragmentAge());
        agePageIndex = 3;
        mFragmentsList.add(new SignRegisterFragmentGender());
        genderPageIndex = 4;
        mFragmentsList.add(new SignRegisterFragmentLocation());
        locationPageIndex = 5;
        mFragmentsList.add(new SignRegisterFragmentAnnualncome());
        inComePageIndex =6;
        mFragmentsList.add(new SignRegisterFragmentUploadPhoto());
        uploadPhotoPageIndex = 7;
    }


    @Override
    protected void initFacebookOtherPagers() {
        // Each index here is taken as size() - 1 right after its add, so it stays correct whatever
        // optional pages are skipped. Indices of skipped pages keep whatever value they held
        // before.
        mFragmentsList.clear();

        if (!isFacebookEmailRight) {
            mFragmentsList.add(new SignRegisterFragmentEmail());
            emailPageIndex = mFragmentsList.size() - 1;
        }
        // Password is added whatever the Facebook flags say, so the list is never empty and the
        // progress division below never divides by zero.
        mFragmentsList.add(new SignRegisterFragmentPassWord());
        passwordPageIndex = mFragmentsList.size() - 1;

        if (!isFacebookNameRight) {
            mFragmentsList.add(new SignRegisterFragmentNickname());
            usernamePageIndex = mFragmentsList.size() - 1;
        }
        // Example: with email and name marked right but age not, password lands at 0 and age at 1.
        if (!isFacebookAgeRight) {
            mFragmentsList.add(new SignRegisterFragmentAge());
            agePageIndex = mFragmentsList.size() - 1;
        }
        if (!isFacebookGenderRight) {
            mFragmentsList.add(new SignRegisterFragmentGender());
            genderPageIndex = mFragmentsList.size() - 1;
        }
        mFragmentsList.add(new SignRegisterFragmentLocation());
        locationPageIndex = mFragmentsList.size() - 1;

        mFragmentsList.add(new SignRegisterFragmentAnnualncome());
        inComePageIndex = mFragmentsList.size() - 1;

        if (!isFacebookUploadPhotoRight) {
            mFragmentsList.add(new SignRegisterFragmentUploadPhoto());
            uploadPhotoPageIndex = mFragmentsList.size() - 1;
        }

        // Each page is cast to SignModeListener, so any page placed in this list must implement it
        // or a ClassCastException is thrown.
        for (int i = 0; i < mFragmentsList.size(); i++) {
            ((SignModeListener) mFragmentsList.get(i)).setFaceBookLogin(true);
        }

        // The adapter is told about the new list before progress is set from its size; e.g. on
        // page 0 of 5 pages the guideline sits at 0.2.
        fragmentStatePagerAdapter.notifyDataSetChanged();
        gl_progress.setGuidelinePercent((float) (currentPage + 1) / mFragmentsList.size());

        // The dialog is closed only if it exists and is showing, so this also works when no
        // loading dialog was opened.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }


    }

}
