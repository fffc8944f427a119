/*
 * Runs the two network steps of a smart PayPal checkout and reports each outcome through one-shot
 * LiveData events. checkoutWithSmartPaypal creates the order and keeps its PayPal order id.
 * getPaypalOrderDetail must come after it, because it looks up that id and turns the payer and
 * shipping data into delivery info. Both calls are held in one CompositeDisposable, which is
 * cleared when the ViewModel ends.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.checkout;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonParser;
import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.ui.general.common.MutableLiveDataEvent;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.DeliveryInfoModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.EditShoppingCartItemsModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.PaypalOrderDetailModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ResponseCheckoutWithSmartPaypalModel;
import com.renrato.gosell.utils.StringUtils;

import java.io.IOException;

import io.reactivex.disposables.CompositeDisposable;
import retrofit2.Response;

/** Smart PayPal checkout: creates the order, then reads the approved PayPal order into delivery info. */
public class ShoppingCartCheckoutViewModel extends ViewModel {
    /**
     * The success path sets this without turning liveDataShowLoading off; only the failure paths
     * do that.
     */
    public final MutableLiveData<MutableLiveDataEvent<ResponseCheckoutWithSmartPaypalModel>> liveDataCheckoutSmartPaypalResult = new MutableLiveData<>();
    public final MutableLiveData<MutableLiveDataEvent<String>> liveDataCheckoutSmartPaypalErrorMessage = new MutableLiveData<>();
    public final MutableLiveData<MutableLiveDataEvent<DeliveryInfoModel>> liveDataConvertIntoDeliveryInfo = new MutableLiveData<>();
    public final MutableLiveData<Boolean> liveDataShowLoading = new MutableLiveData<>();
    /**
     * Reset at each new checkout and filled only by a successful detail call.
     */
    public PaypalOrderDetailModel paypalOrderDetail;
    /**
     * Set by a successful checkout and read by getPaypalOrderDetail. A failed checkout leaves the
     * previous id in place.
     */
    private String paypalOrderId;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void checkoutWithSmartPaypal(EditShoppingCartItemsModel request) {
        // A client type the caller already set is kept; only an empty one is replaced. The request
        // object is changed in place.
        if (StringUtils.isEmpty(request.getClientType())) request.setClientType("MOBILE_SMART_PAYPAL_CREATE_ORDER");
        paypalOrderDetail = null;
        disposables.add(GoSellApi.getGoSellService().checkoutWithSmartPaypal(request).compose(RxFunctions.applyIOSchedulersSingle()).subscribe(response -> {
            if (response.isSuccessful() && response.body() != null) {
                paypalOrderId = response.body().getPaypalOrderId();
                liveDataCheckoutSmartPaypalResult.setValue(new MutableLiveDataEvent<>(response.body()));
            } else {
                liveDataShowLoading.setValue(false);
                liveDataCheckoutSmartPaypalErrorMessage.setValue(new MutableLiveDataEvent<>(errorMessage(response)));
            }
        }, throwable -> {
            liveDataShowLoading.setValue(false);
            // String.valueOf turns a null throwable message into the text "null".
            liveDataCheckoutSmartPaypalErrorMessage.setValue(new MutableLiveDataEvent<>(String.valueOf(throwable.getMessage())));
        }));
    }

    /** Posts the PayPal payer and shipping as delivery info, or null when the order can't be read. */
    public void getPaypalOrderDetail() {
        liveDataShowLoading.setValue(true);
        disposables.add(GoSellApi.getGoSellService().getPaypalOrderDetail(paypalOrderId).compose(RxFunctions.applyIOSchedulersSingle()).subscribe(response -> {
            // info stays null for a non-2xx or empty answer, so observers get the same null event
            // for that case and for a network failure.
            DeliveryInfoModel info = null;
            if (response.isSuccessful() && response.body() != null) {
                paypalOrderDetail = response.body();
                info = new DeliveryInfoModel();
                info.setContactName(paypalOrderDetail.shippingName);
                info.setAddress(paypalOrderDetail.shippingAddress);
                info.setEmail(paypalOrderDetail.payerEmail);
            }
            liveDataShowLoading.setValue(false);
            liveDataConvertIntoDeliveryInfo.setValue(new MutableLiveDataEvent<>(info));
        }, throwable -> {
            liveDataShowLoading.setValue(false);
            liveDataConvertIntoDeliveryInfo.setValue(new MutableLiveDataEvent<>(null));
        }));
    }

    /** The server's message, else its raw answer, else the status. */
    private static String errorMessage(Response<?> response) throws IOException {
        // An error body can be read only once, so it is read here into a string before parsing.
        String body = response.errorBody() != null ? response.errorBody().string() : "";
        try {
            // Expects a JSON object with a string "message", e.g. {"message":"Out of stock"} gives
            // "Out of stock". A missing field, a non-object, or malformed or empty text all throw
            // runtime exceptions, which are caught below.
            return JsonParser.parseString(body).getAsJsonObject().get("message").getAsString();
        } catch (RuntimeException e) {
            // E.g. an empty answer with status 502 gives "502"; a plain-text body is returned as
            // is.
            return body.isEmpty() ? String.valueOf(response.code()) : body;
        }
    }

    @Override
    protected void onCleared() {
        // Disposes every running call, so no result reaches the LiveData after the ViewModel is
        // gone.
        disposables.clear();
    }
}
