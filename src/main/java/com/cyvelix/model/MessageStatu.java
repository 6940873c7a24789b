/*
 * The three send states a Comment can hold.
 */
package com.cyvelix.model;

/**
 * Send state of a feedback comment.
 */
public enum MessageStatu {

    SUCCESS, SENDING, FAILED
}
