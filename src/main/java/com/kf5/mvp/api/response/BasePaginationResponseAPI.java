/*
 * Package-private generic callback delivering one page of type T with its total count, page
 * number, page size and cache flag.
 */
package com.kf5.mvp.api.response;

/**
 * 用于网络请求分页数据的回调，所有继承此interface的实现对象，都需要有空数据的展示。
 * 内部有onLoadPaginationListData方法回调，在请求分页数据的过程中若获取到数据则需要回调此方法。
 */
interface BasePaginationResponseAPI<T> {
    void onLoadPaginationListData(T dataSet, int totalCount, int page, int perPage, boolean isCache);
}
