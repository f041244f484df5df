/*
 * Builds email suggestions itself after every text change instead of relying on
 * AutoCompleteTextView filtering. Each change creates a new adapter holding only matching
 * addresses and then shows or hides the drop-down. performFiltering is left empty so the built-in
 * filter never narrows that list, and setCanAutoComplete turns the feature off by removing the
 * adapter.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An email field that, while auto-complete is on, suggests the typed name joined with common mail
 * domains (narrowed by whatever is typed after the "@").
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
    private static final String[] EMAIL_SUFFIXES = {"gmail.com", "yahoo.com", "hotmail.com",
            "outlook.com", "aol.com", "icloud.com", "live.com", "msn.com"};

    private boolean canAutoComplete = true;

    public EmailAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.autoCompleteTextViewStyle);
        // A threshold of 1 lets the drop-down appear after the first typed character.
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSuggestions(s.toString());
            }
        });
    }

    public void setCanAutoComplete(boolean canAutoComplete) {
        this.canAutoComplete = canAutoComplete;
        if (!canAutoComplete) {
            setAdapter(null);
            dismissDropDown();
        }
    }

    private void updateSuggestions(String text) {
        if (!canAutoComplete) {
            return;
        }
        List<String> suggestions = new ArrayList<>();
        // Empty text or text starting with "@" gives no suggestions, so the list is cleared.
        if (text.length() > 0 && !text.startsWith("@")) {
            int at = text.indexOf('@');
            String name = at < 0 ? text : text.substring(0, at);
            String typedDomain = at < 0 ? "" : text.substring(at + 1);
            for (String suffix : EMAIL_SUFFIXES) {
                if (suffix.startsWith(typedDomain) && !suffix.equals(typedDomain)) {
                    suggestions.add(name + "@" + suffix);
                }
            }
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions));
        // The drop-down needs focus and an attached window; without either it is dismissed.
        if (!suggestions.isEmpty() && isFocused() && getWindowToken() != null) {
            showDropDown();
        } else {
            dismissDropDown();
        }
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // the adapter is rebuilt with only matching addresses on every change
    }
}
