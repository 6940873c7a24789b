/*
 * Success delivers a page of persons with total count, page, page size and cache flag; failure
 * delivers status and error codes.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.Person;

import java.util.List;

/**
 * 通用的对通讯录内人员列表数据的处理
 */
public interface UserFragmentResponseAPI extends BaseResponseAPI{
    void onLoadDataSuccess(List<Person> personList, int totalCount, int currentPage, int perPage, boolean isCache);
    void onLoadDataFailure(int statusCode, String errorCode);
}
