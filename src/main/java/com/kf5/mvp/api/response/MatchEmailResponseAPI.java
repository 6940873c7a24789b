/*
 * Returns a list of Person matches together with status and error codes.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.Person;

import java.util.List;

public interface MatchEmailResponseAPI {
    void onLoadResult(int statusCode, String errorCode, List<Person> personList);
}
