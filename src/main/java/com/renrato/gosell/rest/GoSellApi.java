/*
 * Builds one shared Retrofit lazily, on the first call to any service getter, and hands out typed
 * service proxies made from it. Every request passes through an OkHttp interceptor. It reads the
 * access token from TokenAuthenticator at send time, so a renewed token applies to the next
 * request without a rebuild. Bodies are converted by scalars or Gson, and calls are exposed as
 * RxJava 2 types.
 */
package com.renrato.gosell.rest;

import com.renrato.gosell.BuildConfig;
import com.renrato.gosell.rest.authenticator.TokenAuthenticator;
import com.renrato.gosell.utils.StringUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services on BuildConfig.API_DEVELOPMENT, or on the base that the system
 * property gosell.api.url names.
 */
public final class GoSellApi {
    /**
     * Built once and never reset, so the gosell.api.url property must be set before the first
     * getter runs.
     */
    private static Retrofit retrofit;

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        String token = TokenAuthenticator.getInstance().getAccessToken();
                        Request request = chain.request();
                        // A null or empty token, as before login, sends the request without an
                        // Authorization header.
                        if (!StringUtils.isEmpty(token)) {
                            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("gosell.api.url", BuildConfig.API_DEVELOPMENT))
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static GoSellService getGoSellService() {
        // create returns a new proxy on each call, but all proxies share the one client and its
        // interceptor.
        return getRetrofit().create(GoSellService.class);
    }

    public static MarketService getMarketService() {
        return getRetrofit().create(MarketService.class);
    }

    public static GeneralService getGeneralService() {
        return getRetrofit().create(GeneralService.class);
    }

    public static SocialService getSocialService() {
        return getRetrofit().create(SocialService.class);
    }
}
