/*
 * Sets this variant's registration wizard to a fixed eight-page order, with a living-with step
 * between nickname and age. It records each step's position in its matching index field.
 */
package com.norrovel.dating.sign.activity.aries;

import com.norrovel.dating.sign.activity.SignRegisterActivity;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentAge;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentEmail;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentGender;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentLivingWith;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentLocation;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentNickname;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentPassWord;
import com.norrovel.dating.sign.fragment.SignRegisterFragmentUploadPhoto;

public class SignRegisterActivityAries extends SignRegisterActivity {
    private int livingWithIndex;


    @Override
    protected void initDefaultPage() {
        // Clearing first stops pages from an earlier call from staying in the list, so each index
        // set below equals the list position of the page just added.
        mFragmentsList.clear();
        mFragmentsList.add(new SignRegisterFragmentEmail());
        emailPageIndex = 0;
        mFragmentsList.add(new SignRegisterFragmentPassWord());
        passwordPageIndex = 1;
        mFragmentsList.add(new SignRegisterFragmentNickname());
        usernamePageIndex = 2;
        mFragmentsList.add(new SignRegisterFragmentLivingWith());
        // The living-with page takes slot 3, so each later page sits one place on: age is the
        // fifth page added and gets index 4, photo upload the eighth and gets index 7.
        livingWithIndex = 3;
        mFragmentsList.add(new SignRegisterFragmentAge());
        agePageIndex = 4;
        mFragmentsList.add(new SignRegisterFragmentGender());
        genderPageIndex = 5;
        mFragmentsList.add(new SignRegisterFragmentLocation());
        locationPageIndex = 6;
        mFragmentsList.add(new SignRegisterFragmentUploadPhoto());
        uploadPhotoPageIndex = 7;
    }
}
