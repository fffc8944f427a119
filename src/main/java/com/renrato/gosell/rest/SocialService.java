/*
 * Retrofit endpoints of the social service: guest defaults for the app bundle, pre-activated
 * users, the current account, login, registration and token refresh. Each answer is a GoSellUser
 * inside a raw Response.
 */
package com.renrato.gosell.rest;

import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.ui.modules.messenger.model.GuestInfoDefaultModel;

import java.util.Map;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SocialService {
    @GET("socialservices/api/guest-info/{bundleId}")
    Single<Response<GuestInfoDefaultModel>> getStoreCountryCode(@Path("bundleId") String appBundleId);

    /**
     * locationCode and langKey go in the query string, and no body is sent.
     */
    @POST("socialservices/api/pre-activate-users")
    Single<Response<GoSellUser>> createNewPreActivateUser(@Query("locationCode") String locationCode, @Query("langKey") String langKey);

    /**
     * Identifies the user only through the Bearer header that GoSellApi's interceptor adds.
     */
    @GET("socialservices/api/account")
    Single<Response<GoSellUser>> getAccount();

    /**
     * TokenAuthenticator sends the body as {"refreshToken": value} and stores the tokens from the
     * answer.
     */
    @POST("socialservices/api/refresh-token")
    Single<Response<GoSellUser>> refreshToken(@Body Map<String, String> body);

    @POST("socialservices/api/authenticate")
    Single<Response<GoSellUser>> authenticate(@Body Map<String, String> body);

    @POST("socialservices/api/register")
    Single<Response<GoSellUser>> register(@Body Map<String, String> body);
}
