/*
 * Loads the segments of the logged-in user for a shop and uses the largest segment discount to
 * lower product prices. getUserSegments stores the list and posts it in liveDataSegment.
 * updateWholeSalePriceAndDiscount reads that stored list, so it changes nothing until a load has
 * succeeded. onCleared disposes the last request.
 */
package com.renrato.gosell.ui.modules.tabs.home.subs.segment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.ui.general.common.MutableLiveDataEvent;
import com.renrato.gosell.ui.modules.tabs.home.model.GSProductModel;
import com.renrato.gosell.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** The logged user's customer segments and the discount they give on listed prices. */
public class UserSegmentViewModel extends ViewModel {
    public final MutableLiveData<MutableLiveDataEvent<List<UserSegmentModel>>> liveDataSegment = new MutableLiveData<>();
    private List<UserSegmentModel> segments = new ArrayList<>();
    private Disposable request;

    public void getUserSegments(long shopId) {
        // Guests and a missing user cache skip the request. Failures are ignored, so the earlier
        // list stays in place.
        if (AppUtils.getGoSellUserCache() == null || !AppUtils.getGoSellUserCache().isLogged()) return;
        request = GoSellApi.getGoSellService().getUserSegments(shopId).compose(RxFunctions.applyIOSchedulersSingle()).subscribe(response -> {
            if (response.isSuccessful() && response.body() != null) {
                segments = response.body();
                liveDataSegment.setValue(new MutableLiveDataEvent<>(segments));
            }
        }, throwable -> { });
    }

    /** Lowers each price to the original price less the best segment discount; applying it again changes nothing. */
    public void updateWholeSalePriceAndDiscount(List<GSProductModel> products) {
        double best = 0;
        for (UserSegmentModel segment : segments) best = Math.max(best, segment.discountPercent);
        // With no segments, or only zero discounts, the prices stay as they are.
        if (best <= 0) return;
        for (GSProductModel product : products) {
            // Example: orgPrice 200000 and best 15 give round(200000 * 85 / 100) = 170000, which
            // replaces a newPrice of 180000 but not one of 150000.
            double price = Math.round(product.getOrgPrice() * (100 - best) / 100);
            if (price < product.getNewPrice()) product.setNewPrice(price);
        }
    }

    @Override
    protected void onCleared() {
        if (request != null) request.dispose();
    }
}
