/*
 * Sends one add-to-cart request for the shop id in the app's theme config and turns the HTTP
 * answer into a stream of one cart model. A non-2xx answer becomes an AddToCartError that carries
 * the status and the error body. Any other failure is wrapped as well, with code 0 for an
 * IOException and -1 otherwise. The request runs on the IO scheduler, and results arrive on the
 * Android main thread.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.cart_button;

import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.error.AddToCartError;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ShoppingCartInfoModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShoppingCartInteractorImp {
    private static final ShoppingCartInteractorImp instance = new ShoppingCartInteractorImp();

    public static ShoppingCartInteractorImp getInstance() {
        return instance;
    }

    /** Adds to the server cart; every failure, the network's too, arrives as an AddToCartError. */
    public Observable<ShoppingCartInfoModel> addToCart(long productId, long modelId, int quantity, long branchId) {
        Map<String, Object> body = new HashMap<>();
        body.put("itemId", productId);
        body.put("modelId", modelId);
        body.put("quantity", quantity);
        body.put("branchId", branchId);
        return GoSellApi.getGoSellService().addToCart(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId(), body)
                .map(response -> {
                    // errorBody().string() can throw IOException. That throw reaches
                    // onErrorResumeNext and becomes an AddToCartError with code 0.
                    if (!response.isSuccessful()) throw new AddToCartError(response.code(), response.errorBody() != null ? response.errorBody().string() : null);
                    // A successful answer with no body still emits an empty model, because RxJava
                    // does not allow a null item.
                    return response.body() != null ? response.body() : new ShoppingCartInfoModel();
                })
                .onErrorResumeNext(t -> io.reactivex.Single.error(t instanceof AddToCartError ? t : new AddToCartError(t instanceof IOException ? 0 : -1, String.valueOf(t.getMessage()))))
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
