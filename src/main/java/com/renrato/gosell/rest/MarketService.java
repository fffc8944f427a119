/*
 * One endpoint, the notification count, returned as a bare Integer by the scalars converter.
 */
package com.renrato.gosell.rest;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.GET;

public interface MarketService {
    @GET("marketservices/api/notifications/count")
    Single<Response<Integer>> getNotificationBell();
}
