/*
 * Retrofit endpoints under generalservices for the force-update config, terms text for a taxonomy,
 * and a store's Facebook retargeting config. Each returns the raw Response, so HTTP error codes
 * arrive as values, not as errors.
 */
package com.renrato.gosell.rest;

import com.renrato.gosell.ui.general.model.ConfigModel;
import com.renrato.gosell.ui.general.model.FbRetargetingConfigModel;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GeneralService {
    @GET("generalservices/api/configs/force-update")
    Single<Response<ConfigModel>> checkForceUpdate();

    /**
     * The String body is returned as raw text by the scalars converter that GoSellApi registers.
     */
    @GET("generalservices/api/terms")
    Single<Response<String>> getTerms(@Query("taxonomy") String taxonomy);

    @GET("generalservices/api/fb-retargeting/{storeId}")
    Single<Response<FbRetargetingConfigModel>> getFbRetargetingConfiguration(@Path("storeId") long storeId);
}
