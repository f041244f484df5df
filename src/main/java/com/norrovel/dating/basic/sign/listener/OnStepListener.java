/*
 * Calls go both ways: OnContinueClick goes from step to host with the result, and the host polls
 * canContinue.
 */
package com.norrovel.dating.basic.sign.listener;

/**
 * Link between a register step and the page that hosts it: the step asks the host to go on, and the
 * host asks the step whether its input lets the flow continue.
 */
public interface OnStepListener {
    void OnContinueClick(boolean canContinue);

    boolean canContinue();
}
