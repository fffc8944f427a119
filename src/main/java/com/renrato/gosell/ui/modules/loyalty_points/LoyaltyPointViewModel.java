/*
 * Fetches the customer's earned loyalty points for a shop and publishes each result as a one-shot
 * event on a LiveData. Every call adds its subscription to one CompositeDisposable, which is
 * cleared together with the view model.
 */
package com.renrato.gosell.ui.modules.loyalty_points;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.shared.model.loyalty.LoyaltyPointValueModel;
import com.renrato.gosell.ui.general.common.MutableLiveDataEvent;

import io.reactivex.disposables.CompositeDisposable;

/** The customer's loyalty point balance (null when it can't be read). */
public class LoyaltyPointViewModel extends ViewModel {
    public final MutableLiveData<MutableLiveDataEvent<LoyaltyPointValueModel>> liveDataEarnedPoints = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void getLoyaltyEarnedPoints(long shopId, String userId) {
        // Both an unsuccessful response and an error post an event holding null, so observers
        // receive exactly one event per call either way.
        disposables.add(GoSellApi.getGoSellService().getLoyaltyEarnedPoints(shopId, userId).compose(RxFunctions.applyIOSchedulersSingle()).subscribe(response -> {
            liveDataEarnedPoints.setValue(new MutableLiveDataEvent<>(response.isSuccessful() ? response.body() : null));
        }, throwable -> liveDataEarnedPoints.setValue(new MutableLiveDataEvent<>(null))));
    }

    @Override
    protected void onCleared() {
        // Clearing disposes requests still in flight, so their callbacks no longer post to a model
        // that is gone.
        disposables.clear();
    }
}
