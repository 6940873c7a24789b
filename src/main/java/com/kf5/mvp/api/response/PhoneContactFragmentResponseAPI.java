/*
 * Adds nothing; reuses the person-list success, failure and load-error callbacks of
 * UserFragmentResponseAPI.
 */
package com.kf5.mvp.api.response;

public interface PhoneContactFragmentResponseAPI extends UserFragmentResponseAPI{
}
