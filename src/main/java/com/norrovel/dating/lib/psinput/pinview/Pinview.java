/*
 * Builds six single-character number boxes in a horizontal row at construction and links them. A
 * text watcher moves focus forward after a character is typed and notifies the listener. A key
 * listener steps back and clears the previous box when delete is pressed on an empty one. getValue
 * joins the boxes, and clearValue empties them with fromUser set false, so the listener can tell a
 * programmatic clear from typing.
 */
package com.norrovel.dating.lib.psinput.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of six one-digit boxes for a verification code. Typing moves on to the next box, delete
 * on an empty box goes back; the listener hears each change of the value.
 */
public class Pinview extends LinearLayout {
    private static final int PIN_LENGTH = 6;

    /**
     * Filled once in the constructor; both listeners reach their neighbours through it by index.
     */
    private final EditText[] pins = new EditText[PIN_LENGTH];
    private PinViewEventListener listener;
    /**
     * Read by every watcher callback; it is false only while clearValue runs.
     */
    private boolean fromUser = true;

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Four dp on each side, so neighbouring boxes sit eight dp apart.
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < PIN_LENGTH; i++) {
            final int index = i;
            EditText pin = new EditText(context);
            pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            pin.setInputType(InputType.TYPE_CLASS_NUMBER);
            pin.setGravity(Gravity.CENTER);
            // Zero width with weight 1 makes the six boxes share the row's width equally.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(margin, 0, margin, 0);
            pin.setLayoutParams(params);
            pin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Focus moves only when the box now holds a character; the last box keeps
                    // focus because there is no next one.
                    if (s.length() > 0 && index < PIN_LENGTH - 1) {
                        pins[index + 1].requestFocus();
                    }
                    // Called on every change, including deletions and the clears made by
                    // clearValue and by the delete key.
                    if (listener != null) {
                        listener.onDataEntered(Pinview.this, fromUser);
                    }
                }
            });
            pin.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of delete, on an empty box after the first, steps back; in
                    // a non-empty box the default delete removes that box's own digit.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && pins[index].length() == 0 && index > 0) {
                        // This clear fires the previous box's watcher, which sees an empty box and
                        // so does not move focus forward again.
                        pins[index - 1].setText("");
                        pins[index - 1].requestFocus();
                        // Consumes the key so the default handling does not also act on it.
                        return true;
                    }
                    return false;
                }
            });
            pins[i] = pin;
            addView(pin);
        }
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    /**
     * The digits entered so far, in order.
     */
    public String getValue() {
        // Empty boxes add nothing, so gaps collapse: boxes "1", "", "3" give "13".
        StringBuilder value = new StringBuilder();
        for (EditText pin : pins) {
            value.append(pin.getText());
        }
        return value.toString();
    }

    public void clearValue() {
        // Every setText below triggers a watcher call, so the listener hears six changes, each
        // with fromUser false.
        fromUser = false;
        for (int i = PIN_LENGTH - 1; i >= 0; i--) {
            pins[i].setText("");
        }
        fromUser = true;
        // Focus returns to the first box, ready for new input.
        pins[0].requestFocus();
    }

    public void setPinBackgroundRes(int resId) {
        for (EditText pin : pins) {
            pin.setBackgroundResource(resId);
        }
    }
}
