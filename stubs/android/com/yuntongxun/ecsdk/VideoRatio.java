/*
 * Plain stand-in for the VoIP device SDK: holds only the members the app calls.
 */
package com.yuntongxun.ecsdk;

/**
 * Size of the remote video picture. The app only passes it on; voice calls never report one.
 */
public class VideoRatio {
}
