/*
 * Fetches flash-sale, wholesale pricing, loyalty and conversion-unit data for a product screen and
 * publishes each answer on its own LiveData as a one-time event. Every request goes through post,
 * which tracks its subscription so onCleared can drop unfinished ones when the ViewModel is
 * discarded.
 */
package com.renrato.gosell.ui.general.item_details;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.shared.model.conversion_unit.ConversionUnitModel;
import com.renrato.gosell.shared.model.flash_sale.FlashSaleCampaignModel;
import com.renrato.gosell.shared.model.loyalty.LoyaltyPointSettingModel;
import com.renrato.gosell.ui.general.common.MutableLiveDataEvent;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ProductWholesalePricingItem;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.Response;

public class ItemDetailViewModel extends ViewModel {
    /**
     * Each value is wrapped in a new event, so an observer that subscribes again, for example
     * after rotation, can tell through getContentIfNotHandled whether it already reacted.
     */
    public final MutableLiveData<MutableLiveDataEvent<FlashSaleCampaignModel>> liveDataFlashSale = new MutableLiveData<>();
    public final MutableLiveData<MutableLiveDataEvent<List<ProductWholesalePricingItem>>> liveDataWholesalePricingItems = new MutableLiveData<>();
    public final MutableLiveData<MutableLiveDataEvent<LoyaltyPointSettingModel>> liveDataLoyaltySettings = new MutableLiveData<>();
    public final MutableLiveData<MutableLiveDataEvent<List<ConversionUnitModel>>> liveDataConversionUnits = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Posts the answer's body (null when it has none or fails) as a new event. */
    private <T> void post(Single<Response<T>> request, MutableLiveData<MutableLiveDataEvent<T>> target) {
        // setValue must run on the main thread, so this relies on the scheduler transform
        // delivering results there; observers get null content both for a failed call and for an
        // empty body.
        disposables.add(request.compose(RxFunctions.applyIOSchedulersSingle()).subscribe(
                response -> target.setValue(new MutableLiveDataEvent<>(response.isSuccessful() ? response.body() : null)),
                throwable -> target.setValue(new MutableLiveDataEvent<>(null))));
    }

    /** Posts the campaign of the item or model, or null when there is none. */
    public void checkFlashSale(long itemId, Long modelId) {
        // The shop id comes from the application's theme config, while the other requests take it
        // from the caller.
        post(GoSellApi.getGoSellService().getFlashSale(shopId(), itemId, modelId), liveDataFlashSale);
    }

    public void getConversionUnitItems(long itemId) {
        post(GoSellApi.getGoSellService().getConversionUnits(itemId), liveDataConversionUnits);
    }

    public void getLoyaltySettings(long shopId) {
        post(GoSellApi.getGoSellService().getLoyaltySettings(shopId), liveDataLoyaltySettings);
    }

    public void getWholesalePricingForProduct(long shopId, long itemId, Long modelId, Long userId) {
        post(GoSellApi.getGoSellService().getWholesalePricing(shopId, itemId, modelId, userId), liveDataWholesalePricingItems);
    }

    private static long shopId() {
        return com.renrato.gosell.GoSellApplication.getInstance().getMobileThemeConfigs().getShopId();
    }

    @Override
    protected void onCleared() {
        // clear disposes pending requests, so no result is posted after the ViewModel is gone.
        disposables.clear();
    }
}
