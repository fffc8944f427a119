/*
 * Retrofit contract for the store backend's main API: device tokens, mobile theme config, store
 * settings, the customer profile, products and their pricing, cart, checkout, coupons and loyalty.
 * Every method returns a Single of the raw Response. Callers must check isSuccessful and a
 * possibly null body themselves, since only network or conversion failures reach the error path.
 * Each @Path argument fills its placeholder, and each @Query argument is appended to the URL.
 */
package com.renrato.gosell.rest;

import com.renrato.gosell.shared.model.BranchModel;
import com.renrato.gosell.shared.model.ReviewSettingModel;
import com.renrato.gosell.shared.model.debt.CustomerOrderSummaryModel;
import com.renrato.gosell.shared.model.loyalty.LoyaltyPointValueModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.CheckoutResponseModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.EditShoppingCartItemModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.MyShoppingCartModel;
import com.renrato.gosell.ui.modules.tabs.cart.product.ProductShoppingCartData;
import com.renrato.gosell.ui.modules.tabs.cart.promotion.PromotionModel;
import com.renrato.gosell.shared.model.conversion_unit.ConversionUnitModel;
import com.renrato.gosell.shared.model.flash_sale.FlashSaleCampaignModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.EditShoppingCartItemsModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.PaypalOrderDetailModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ProductWholesalePricingItem;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ResponseCheckoutWithSmartPaypalModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ShoppingCartInfoModel;
import com.renrato.gosell.ui.modules.tabs.home.model.ChatPageModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSProductModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSWholeSale;
import com.renrato.gosell.ui.modules.tabs.home.model.ProductReviewModel;
import com.renrato.gosell.ui.modules.tabs.home.subs.segment.UserSegmentModel;
import com.renrato.gosell.shared.model.contact_channel.ResponseContactChannelsModel;
import com.renrato.gosell.shared.model.currency.StoreCurrenciesModel;
import com.renrato.gosell.shared.model.currency.StoreCurrencyCountryProfileModel;
import com.renrato.gosell.shared.model.loyalty.LoyaltyPointSettingModel;
import com.renrato.gosell.ui.modules.barcode.model.CustomerProfileModel;
import com.renrato.gosell.ui.modules.partner.model.PartnerSettingsModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSMobileThemeConfigModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSStoreInfoModel;
import com.renrato.gosell.ui.modules.tabs.home.model.StorePaymentSettings;
import com.renrato.gosell.ui.modules.tabs.home.model.WholeSaleUser;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GoSellService {
    /**
     * The body is a free map, and the one shown caller sends deviceToken, platform and
     * appBundleId. The Void answer carries no body.
     */
    @POST("api/device-tokens")
    Single<Response<Void>> registerDeviceToken(@Body Map<String, Object> body);

    /**
     * detail is appended as a query parameter, for example "?detail=true".
     */
    @GET("api/mobile-configs/bundle/{bundleId}")
    Single<Response<GSMobileThemeConfigModel>> getMobileThemeConfigs(@Path("bundleId") String appBundleId, @Query("detail") boolean detail);

    @GET("api/stores/{storeId}/info")
    Single<Response<GSStoreInfoModel>> getStoreInfo(@Path("storeId") long storeId);

    /**
     * The theme comes back as unparsed text, not as a model.
     */
    @GET("api/stores/{storeId}/theme")
    Single<Response<String>> requestTheme(@Path("storeId") long storeId);

    @GET("api/stores/{storeId}/partner-settings")
    Single<Response<PartnerSettingsModel>> getPartnerSettings(@Path("storeId") long storeId);

    @GET("api/stores/{storeId}/payment-settings")
    Single<Response<StorePaymentSettings>> getStorePaymentSettings(@Path("storeId") long storeId);

    @GET("api/stores/{storeId}/contact-channels")
    Single<Response<ResponseContactChannelsModel>> getContactChannels(@Path("storeId") long storeId);

    @GET("api/stores/{storeId}/loyalty-settings")
    Single<Response<LoyaltyPointSettingModel>> getLoyaltySettings(@Path("storeId") long storeId);

    @GET("api/stores/{storeId}/currency-profile")
    Single<Response<StoreCurrencyCountryProfileModel>> getStoreCurrencyAndCountryProfile(@Path("storeId") long storeId);

    @GET("api/stores/{storeId}/currencies")
    Single<Response<StoreCurrenciesModel>> getStoreCurrencies(@Path("storeId") long storeId);

    /**
     * Both ids are numeric here, while the order-summary and loyalty-points calls take userId as a
     * String.
     */
    @GET("api/stores/{storeId}/customers/{userId}/profile")
    Single<Response<CustomerProfileModel>> getCustomerProfile(@Path("storeId") long storeId, @Path("userId") long userId);

    @GET("api/stores/{storeId}/wholesale-users/{userId}")
    Single<Response<WholeSaleUser>> checkUserHasWholeSale(@Path("storeId") long storeId, @Path("userId") long userId);

    /**
     * Paging goes in the query string, for example page 2 with size 20 gives "?page=2&size=20".
     */
    @GET("api/stores/{storeId}/branches")
    Single<Response<List<BranchModel>>> getBranches(@Path("storeId") long storeId, @Query("page") int page, @Query("size") int size);

    @GET("api/items/{itemId}")
    Single<Response<GSProductModel>> getProductDetail(@Path("itemId") long itemId);

    @GET("api/stores/{storeId}/items/{itemId}/similar")
    Single<Response<List<GSProductModel>>> getSimilarItems(@Path("storeId") long storeId, @Path("itemId") long itemId);

    @GET("api/stores/{storeId}/review-settings")
    Single<Response<ReviewSettingModel>> getReviewSetting(@Path("storeId") long storeId);

    @GET("api/items/{itemId}/reviews")
    Single<Response<List<ProductReviewModel>>> getProductReviews(@Path("itemId") long itemId);

    @GET("api/items/{itemId}/conversion-units")
    Single<Response<List<ConversionUnitModel>>> getConversionUnits(@Path("itemId") long itemId);

    @GET("api/stores/{storeId}/chat-pages")
    Single<Response<ChatPageModel>> getChatPage(@Path("storeId") long storeId);

    /**
     * modelId is a boxed Long because Retrofit leaves out a null query value, so a product with no
     * model sends only itemId.
     */
    @GET("api/stores/{storeId}/flash-sale")
    Single<Response<FlashSaleCampaignModel>> getFlashSale(@Path("storeId") long storeId, @Query("itemId") long itemId, @Query("modelId") Long modelId);

    /**
     * All four ids are required, with itemId and userId sent as query parameters.
     */
    @GET("api/stores/{storeId}/branches/{branchId}/wholesale")
    Single<Response<List<GSWholeSale>>> getBranchWholesale(@Path("storeId") long storeId, @Path("branchId") long branchId, @Query("itemId") long itemId, @Query("userId") long userId);

    /**
     * modelId is optional in the same way as in getFlashSale, while userId is always sent.
     */
    @GET("api/stores/{storeId}/items/{itemId}/wholesale-pricing")
    Single<Response<List<ProductWholesalePricingItem>>> getWholesalePricing(@Path("storeId") long storeId, @Path("itemId") long itemId, @Query("modelId") Long modelId, @Query("userId") long userId);

    @GET("api/stores/{storeId}/user-segments")
    Single<Response<List<UserSegmentModel>>> getUserSegments(@Path("storeId") long storeId);

    /**
     * The count arrives as a bare Integer read by the scalars converter.
     */
    @GET("api/stores/{storeId}/carts/count")
    Single<Response<Integer>> getCartItemCount(@Path("storeId") long storeId);

    /**
     * The caller fills the body map, and the answer is the updated cart info.
     */
    @POST("api/stores/{storeId}/carts/items")
    Single<Response<ShoppingCartInfoModel>> addToCart(@Path("storeId") long storeId, @Body Map<String, Object> body);

    /**
     * Uses the same request body type as checkoutShoppingCart.
     */
    @POST("api/checkout/smart-paypal")
    Single<Response<ResponseCheckoutWithSmartPaypalModel>> checkoutWithSmartPaypal(@Body EditShoppingCartItemsModel body);

    /**
     * The PayPal order id is a String path segment, not a number.
     */
    @GET("api/checkout/paypal-orders/{id}")
    Single<Response<PaypalOrderDetailModel>> getPaypalOrderDetail(@Path("id") String paypalOrderId);

    @GET("api/stores/{storeId}/carts")
    Single<Response<MyShoppingCartModel>> getMyShoppingCart(@Path("storeId") long storeId);

    @POST("api/stores/{storeId}/carts/check")
    Single<Response<ProductShoppingCartData>> checkShoppingCart(@Path("storeId") long storeId, @Body Map<String, Object> body);

    /**
     * Editing and deleting a cart item both return the whole cart, so the screen can redraw from
     * the answer.
     */
    @PUT("api/stores/{storeId}/carts/items")
    Single<Response<MyShoppingCartModel>> editCartItem(@Path("storeId") long storeId, @Body EditShoppingCartItemModel body);

    @DELETE("api/stores/{storeId}/carts/items/{id}")
    Single<Response<MyShoppingCartModel>> deleteCartItem(@Path("storeId") long storeId, @Path("id") long cartItemId);

    @POST("api/checkout")
    Single<Response<CheckoutResponseModel>> checkoutShoppingCart(@Body EditShoppingCartItemsModel body);

    /**
     * userId is a String here.
     */
    @GET("api/stores/{storeId}/customers/{userId}/order-summary")
    Single<Response<CustomerOrderSummaryModel>> getCustomerOrderSummary(@Path("storeId") long storeId, @Path("userId") String userId);

    @GET("api/stores/{storeId}/customers/{userId}/loyalty-points")
    Single<Response<LoyaltyPointValueModel>> getLoyaltyEarnedPoints(@Path("storeId") long storeId, @Path("userId") String userId);

    /**
     * Lists all of a store's coupons; getCoupon fetches one by its numeric id.
     */
    @GET("api/stores/{storeId}/coupons")
    Single<Response<List<PromotionModel>>> getCoupons(@Path("storeId") long storeId);

    @GET("api/stores/{storeId}/coupons/{id}")
    Single<Response<PromotionModel>> getCoupon(@Path("storeId") long storeId, @Path("id") long couponId);
}
