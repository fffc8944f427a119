/*
 * Cart screen view model that sends each request with RxJava and posts each outcome, wrapped in
 * MutableLiveDataEvent, on a LiveData of its own. checkShoppingCart remembers the shop, items,
 * coupon and points, and checkDiscount and callEarningPoint repeat it with one or two of those
 * changed. Edit, delete and checkout share post, whose event holds a body, a RestError or a
 * message, so observers must check the type. Pending requests are disposed in onCleared.
 */
package com.renrato.gosell.ui.modules.tabs.cart.product;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rest.response.RestError;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.shared.model.debt.CustomerOrderSummaryModel;
import com.renrato.gosell.ui.general.common.MutableLiveDataEvent;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.EditShoppingCartItemModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.EditShoppingCartItemsModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.MyShoppingCartModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ShoppingCartListItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * The cart's server calls. Every call ends with a loading(false) event; a failed load still posts
 * an (empty) cart and a failed check a null result, which is what releases the screen.
 */
public class ProductShoppingCartViewModel extends ViewModel {
    /**
     * Cart loads go to liveDataShopCart and checks to liveDataCheckingShopCart; a failed check
     * goes to liveDataErrorCheckingShopCart as a message.
     */
    public final MutableLiveData<MutableLiveDataEvent<ProductShoppingCartData>> liveDataShopCart = new MutableLiveData<>();
    public final MutableLiveData<MutableLiveDataEvent<ProductShoppingCartData>> liveDataCheckingShopCart = new MutableLiveData<>();
    public final MutableLiveData<MutableLiveDataEvent<String>> liveDataErrorCheckingShopCart = new MutableLiveData<>();
    /**
     * These three carry Object because post sends a body, a RestError or a String.
     */
    public final MutableLiveData<MutableLiveDataEvent<Object>> liveDataEditCartResult = new MutableLiveData<>();
    public final MutableLiveData<MutableLiveDataEvent<Object>> liveDataDeleteCartResult = new MutableLiveData<>();
    public final MutableLiveData<MutableLiveDataEvent<Object>> liveDataCheckoutShoppingCartResult = new MutableLiveData<>();
    /**
     * This class posts only false here, through endLoading; showing the loader is up to the
     * screen.
     */
    public final MutableLiveData<MutableLiveDataEvent<Boolean>> liveDataLoadingEvent = new MutableLiveData<>();
    public final MutableLiveData<MutableLiveDataEvent<CustomerOrderSummaryModel>> liveDataCustomerOrderSummary = new MutableLiveData<>();

    private final CompositeDisposable disposables = new CompositeDisposable();
    private long shopId;
    /**
     * Set by each checkShoppingCart and reused by re-checks; before the first check they are shop
     * id 0, no items and no points.
     */
    private List<EditShoppingCartItemModel> checkItems = new ArrayList<>();
    private String couponCode = "";
    private long usePoint;

    public void addToDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void loadMyShoppingCart(long shopId) {
        addToDisposable(GoSellApi.getGoSellService().getMyShoppingCart(shopId).compose(RxFunctions.applyIOSchedulersSingle()).subscribe(response -> {
            // A refused answer posts a null cart just as a failure does, so observers must handle
            // a null cart.
            postCart(response.isSuccessful() ? response.body() : null);
        }, throwable -> postCart(null)));
    }

    /**
     * Builds a new data object each time, with only the cart set.
     */
    private void postCart(MyShoppingCartModel cart) {
        ProductShoppingCartData data = new ProductShoppingCartData();
        data.setShoppingCart(cart);
        liveDataShopCart.setValue(new MutableLiveDataEvent<>(data));
        endLoading();
    }

    /** Prices the selected items with the coupon and points; later re-checks reuse these. */
    public void checkShoppingCart(long shopId, List<EditShoppingCartItemModel> items, String couponCode, long usePoint) {
        // Stored before the request, so a re-check repeats these values even if this check fails.
        this.shopId = shopId;
        this.checkItems = items;
        this.couponCode = couponCode;
        this.usePoint = usePoint;
        Map<String, Object> body = new HashMap<>();
        body.put("items", items);
        body.put("couponCode", couponCode);
        body.put("usePoint", usePoint);
        addToDisposable(GoSellApi.getGoSellService().checkShoppingCart(shopId, body).compose(RxFunctions.applyIOSchedulersSingle()).subscribe(response -> {
            if (response.isSuccessful()) {
                // The body is posted as it comes and may be null; only this branch posts to the
                // checking LiveData.
                liveDataCheckingShopCart.setValue(new MutableLiveDataEvent<>(response.body()));
                endLoading();
            } else {
                // A refusal sends the message from RestError. A thrown failure sends
                // String.valueOf of its message, so a missing message arrives as the text null.
                checkFailed(RestError.from(response).getMessage());
            }
        }, throwable -> checkFailed(String.valueOf(throwable.getMessage()))));
    }

    private void checkFailed(String message) {
        liveDataErrorCheckingShopCart.setValue(new MutableLiveDataEvent<>(message));
        endLoading();
    }

    public void checkDiscount(String couponCode, long usePoint) {
        // Replaces the coupon and points, and keeps the stored shop and items.
        checkShoppingCart(shopId, checkItems, couponCode, usePoint);
    }

    public void callEarningPoint(long usePoint) {
        // Keeps the last coupon as well and changes only the points.
        checkShoppingCart(shopId, checkItems, couponCode, usePoint);
    }

    public void editCartItem(EditShoppingCartItemModel item) {
        // Uses the shop id from the app's config, not the id stored by checks.
        post(GoSellApi.getGoSellService().editCartItem(storeId(), item), liveDataEditCartResult);
    }

    public void deleteCartItem(ShoppingCartListItemData row) {
        // The row must carry cart data with an id, because the server deletes by that id.
        post(GoSellApi.getGoSellService().deleteCartItem(storeId(), row.getCartData().getId()), liveDataDeleteCartResult);
    }

    public void checkoutShoppingCart(EditShoppingCartItemsModel request) {
        post(GoSellApi.getGoSellService().checkoutShoppingCart(request), liveDataCheckoutShoppingCartResult);
    }

    /** Posts the answer's body, a RestError for a refusal, or the failure's message. */
    private <T> void post(Single<Response<T>> call, MutableLiveData<MutableLiveDataEvent<Object>> target) {
        addToDisposable(call.compose(RxFunctions.applyIOSchedulersSingle()).subscribe(response -> {
            // A successful answer sends its body, which may be null; a refused one sends a
            // RestError built from the response.
            target.setValue(new MutableLiveDataEvent<>(response.isSuccessful() ? response.body() : RestError.from(response)));
            endLoading();
        }, throwable -> {
            // A failure sends its message as a String, or "null" when it has none.
            target.setValue(new MutableLiveDataEvent<>(String.valueOf(throwable.getMessage())));
            endLoading();
        }));
    }

    public void getCustomerOrderSummary(long shopId, String userId) {
        addToDisposable(GoSellApi.getGoSellService().getCustomerOrderSummary(shopId, userId).compose(RxFunctions.applyIOSchedulersSingle()).subscribe(response -> {
            // A refusal and a failure both post null, and this call posts no loading event.
            liveDataCustomerOrderSummary.setValue(new MutableLiveDataEvent<>(response.isSuccessful() ? response.body() : null));
        }, throwable -> liveDataCustomerOrderSummary.setValue(new MutableLiveDataEvent<>(null))));
    }

    /** The checkout lines as JSON for the checkout event's content. */
    public String convertCheckoutItemsToJson(List<EditShoppingCartItemModel> items) {
        // Only item id and quantity are included: items 12×2 and 15×1 give
        // [{"id":12,"quantity":2},{"id":15,"quantity":1}], with key order left to HashMap. An
        // empty list gives [].
        List<Map<String, Object>> contents = new ArrayList<>();
        for (EditShoppingCartItemModel item : items) {
            Map<String, Object> content = new HashMap<>();
            content.put("id", item.getItemId());
            content.put("quantity", item.getQuantity());
            contents.add(content);
        }
        return new Gson().toJson(contents);
    }

    private static long storeId() {
        return GoSellApplication.getInstance().getMobileThemeConfigs().getShopId();
    }

    private void endLoading() {
        // setValue must be called on the main thread, so every callback that reaches this must run
        // there.
        liveDataLoadingEvent.setValue(new MutableLiveDataEvent<>(false));
    }

    @Override
    protected void onCleared() {
        // Disposes pending calls so no answer is posted after the view model is gone.
        disposables.clear();
    }
}
