/*
 * Steps are named by int, and the two click methods pass the tapped view along; goBackLastStep
 * takes no argument.
 */
package com.norrovel.dating.basic.sign.listener;

import android.view.View;

/**
 * Implemented by the pages that host the register (and phone verify) steps; the steps call it to move
 * between their items and to the next step.
 */
public interface OnStepChangeListener {
    void onStepChange(int step);

    void goBackLastStep();

    void callNextViewClick(View v);

    void callPreviousViewClick(View v);
}
