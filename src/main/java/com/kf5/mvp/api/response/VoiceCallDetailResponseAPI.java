/*
 * Public generic subtype of CommonResponseAPI, exposing its onLoadResult callback outside the
 * package.
 */
package com.kf5.mvp.api.response;

public interface VoiceCallDetailResponseAPI<T> extends CommonResponseAPI<T>{
}
