/*
 * Four public fields set directly by callers, defaulting to false and 0.
 */
package com.norrovel.dating.lib.event;

public class VerifyEvent implements BaseEvent {
    public boolean isVerifyPhoto;
    public boolean isAlsoVerifyPhoto;
    public boolean isComeFromVerifyIncomeStep2;
    public int type = 0;
}
