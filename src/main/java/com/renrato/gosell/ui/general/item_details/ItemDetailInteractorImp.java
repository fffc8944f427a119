/*
 * Wraps the service calls for one product screen. Each returns a Single of the raw Retrofit
 * response with the shared scheduler transform applied, so subscribers handle both the HTTP status
 * and the body. The item id given at construction is used only by getProductDetail, and the other
 * requests take their ids as arguments. All of them are package-private, for use by the presenter
 * in this package.
 */
package com.renrato.gosell.ui.general.item_details;

import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rest.GoSellService;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.ui.modules.tabs.home.model.ChatPageModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSProductModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSWholeSale;
import com.renrato.gosell.ui.modules.tabs.home.model.ProductReviewModel;

import java.util.List;

import io.reactivex.Single;
import retrofit2.Response;

/** The requests of one product's screen, answered on the main thread. */
public class ItemDetailInteractorImp {
    private final long itemId;

    public ItemDetailInteractorImp(long itemId) {
        this.itemId = itemId;
    }

    private static GoSellService service() {
        return GoSellApi.getGoSellService();
    }

    Single<Response<GSProductModel>> getProductDetail() {
        return service().getProductDetail(itemId).compose(RxFunctions.applyIOSchedulersSingle());
    }

    Single<Response<List<GSProductModel>>> getSimilarItems(long shopId, long itemId) {
        // The itemId parameter shadows the field, so similar items come from whatever id the
        // caller passes.
        return service().getSimilarItems(shopId, itemId).compose(RxFunctions.applyIOSchedulersSingle());
    }

    Single<Response<List<ProductReviewModel>>> getReviews(long itemId) {
        return service().getProductReviews(itemId).compose(RxFunctions.applyIOSchedulersSingle());
    }

    Single<Response<ChatPageModel>> getChatPage(long shopId) {
        return service().getChatPage(shopId).compose(RxFunctions.applyIOSchedulersSingle());
    }

    Single<Response<Integer>> getCartItemCount(long shopId) {
        return service().getCartItemCount(shopId).compose(RxFunctions.applyIOSchedulersSingle());
    }

    Single<Response<List<GSWholeSale>>> getBranchWholesale(long shopId, long userId, long itemId, long branchId) {
        return service().getBranchWholesale(shopId, branchId, itemId, userId).compose(RxFunctions.applyIOSchedulersSingle());
    }
}
