/*
 * Callbacks for the item-detail screen: each network request reports through its own success or
 * error method, and shared hooks toggle the loading indicator and the offline state. The interface
 * fixes no order between the request callbacks.
 */
package com.renrato.gosell.ui.general.item_details;

import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ShoppingCartInfoModel;
import com.renrato.gosell.ui.modules.tabs.home.model.BannerFlatModel;
import com.renrato.gosell.ui.modules.tabs.home.model.ChatPageModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSProductModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSWholeSale;
import com.renrato.gosell.ui.modules.tabs.home.model.OrderModel;
import com.renrato.gosell.ui.modules.tabs.home.model.ProductReviewModel;

import java.util.List;

public interface ItemDetailsView {
    /**
     * The main content arrives untyped, so the implementer decides what to cast it to.
     */
    void onLoadMainContentResponse(Object data);
    void onLoadMainContentError();
    void onLoadSimilarItemsSuccess(List<GSProductModel> data);
    void onLoadSimilarItemsError();
    void onLoadSameStoreItemsSuccess(List<GSProductModel> data);
    void onLoadSameStoreItemsError();
    void onLoadFacebookChatError();
    void onLoadProductWholeSaleSuccess(List<GSWholeSale> wholeSaleList);
    void onLoadProductWholeSaleError();
    /**
     * Kept apart from onLoadMainContentError, so a missing product can be shown differently from a
     * failed request.
     */
    void onLoadProductNotFound();
    void onLoadReviewListSuccess(List<ProductReviewModel> data);
    void onLoadReviewListError();
    void onLoadChatPageSuccess(ChatPageModel data);
    /**
     * Receives a plain count and has no error counterpart.
     */
    void onLoadCartItemCount(int numberCart);
    void onCreateOrderSuccess(OrderModel orderModel);
    void onCreateOrderError();
    void onShoppingCartInfoResponse(ShoppingCartInfoModel data);
    void onShoppingCartInfoError();
    void onLoadBannerSameShopSuccess(BannerFlatModel data);
    void onLoadBannerSameShopError();
    void onLoadBannerSimilarSuccess(BannerFlatModel data);
    void onLoadBannerSimilarError();
    void onShowLoadingProgress();
    void onHideLoadingProgress();
    void onShowDisconnection();
    void onHideDisconnection();
    /**
     * The only method here that returns a value; the implementer supplies the int.
     */
    int getLayoutNoInternetConnection();
}
