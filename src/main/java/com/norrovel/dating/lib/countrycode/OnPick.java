/*
 * Single-method callback receiving the Country chosen in the picker.
 */
package com.norrovel.dating.lib.countrycode;

/**
 * Told which country the user picked in the CountryPicker.
 */
public interface OnPick {
    void onPick(Country country);
}
