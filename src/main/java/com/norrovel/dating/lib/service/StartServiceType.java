/*
 * Holds only the nested TYPE enum that names the two start reasons.
 */
package com.norrovel.dating.lib.service;

/**
 * Why the chat connection service is started: a first login or a restart of the connection. The
 * name travels as a string (TYPE.LOGIN.toString()).
 */
public class StartServiceType {
    public enum TYPE {
        LOGIN, RESTART
    }
}
