/*
 * Single-method callback that implementers use to react to a continue click.
 */
package com.norrovel.dating.sign.listener;

public interface OnStepListener {
    void OnContinueClick();
}
