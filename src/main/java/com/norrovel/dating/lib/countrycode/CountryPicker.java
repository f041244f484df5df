/*
 * Shows a picker dialog of countries sorted by name; a tap passes the chosen Country to an OnPick
 * and closes the dialog.
 */
package com.norrovel.dating.lib.countrycode;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.norrovel.dating.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Dialog listing the countries of R.array.CountryCodes by name with their dialing code; a tap
 * hands the country to the OnPick and closes the dialog. The arguments may carry a "title".
 */
public class CountryPicker extends DialogFragment {

    /**
     * Set only by newInstance and not kept in the arguments, so a picker the system re-creates has
     * none; the tap handler checks for null.
     */
    private OnPick mOnPick;

    public static CountryPicker newInstance(Bundle args, OnPick onPick) {
        CountryPicker picker = new CountryPicker();
        picker.setArguments(args);
        picker.mOnPick = onPick;
        return picker;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Entries Country.fromEntry can't parse are dropped, so the list may be shorter than the
        // resource array.
        final List<Country> countries = new ArrayList<>();
        for (String entry : getResources().getStringArray(R.array.CountryCodes)) {
            Country country = Country.fromEntry(entry);
            if (country != null) {
                countries.add(country);
            }
        }
        // Sorting before the labels are built keeps items[i] and countries.get(i) the same
        // country, which the tap handler relies on.
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        String[] items = new String[countries.size()];
        for (int i = 0; i < items.length; i++) {
            // Each label is the name plus the code; code 44 gives a label ending in "(+44)".
            items[i] = countries.get(i).name + " (+" + countries.get(i).code + ")";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle args = getArguments();
        if (args != null && args.getString("title") != null) {
            builder.setTitle(args.getString("title"));
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnPick != null) {
                    // which is the tapped row's index into the sorted list.
                    mOnPick.onPick(countries.get(which));
                }
                dismiss();
            }
        });
        return builder.create();
    }
}
