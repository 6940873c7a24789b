/*
 * Plain stand-in for the VoIP device SDK: holds only the members the app calls.
 */
package com.yuntongxun.ecsdk;

/**
 * Change of the media destination of a call. The app only receives it and ignores it.
 */
public class VoipMediaChangedInfo {
}
