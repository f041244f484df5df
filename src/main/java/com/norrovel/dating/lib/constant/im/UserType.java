/*
 * Lists the kinds of chat partner: plain users and system accounts.
 */
package com.norrovel.dating.lib.constant.im;

/**
 * Kind of a chat partner: an ordinary user or one of the system accounts (see LibIMUtils).
 */
public enum UserType {
    USER, SUPPORT, LIVESUPPORT, MMCOUNSELOR, DATINGADVISOR, STDCOUNSELOR
}
