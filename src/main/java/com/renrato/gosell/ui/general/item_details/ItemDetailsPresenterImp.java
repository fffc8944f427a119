/*
 * Drives the product screen: attachView sets the target, each load method subscribes to an
 * interactor request, and answers go to the view's success or error callbacks. Every callback
 * checks for a view first. detachView clears the view and disposes pending requests, so later
 * answers are dropped.
 */
package com.renrato.gosell.ui.general.item_details;

import com.renrato.gosell.utils.AppUtils;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import retrofit2.Response;

/** Loads through the interactor and hands each answer to the attached view, none after detachView. */
public class ItemDetailsPresenterImp {
    private final ItemDetailInteractorImp interactor;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ItemDetailsView view;

    public ItemDetailsPresenterImp(ItemDetailInteractorImp interactor) {
        this.interactor = interactor;
    }

    public void attachView(ItemDetailsView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        disposables.clear();
    }

    /** Runs the request; a successful body goes to onBody, anything else (failure included) to onError. */
    private <T> void load(Single<Response<T>> request, Consumer<T> onBody, Runnable onError) {
        disposables.add(request.subscribe(response -> {
            // A view detached while the request ran gets nothing; the callbacks passed in use view
            // without their own null check, so this guard covers them.
            if (view == null) return;
            // A successful response with no body counts as an error.
            if (response.isSuccessful() && response.body() != null) {
                onBody.accept(response.body());
            } else {
                onError.run();
            }
        }, throwable -> {
            if (view != null) onError.run();
        }));
    }

    public void loadProductDetail() {
        // The progress is shown here and hidden on every answer path below, success or failure.
        if (view != null) view.onShowLoadingProgress();
        disposables.add(interactor.getProductDetail().subscribe(response -> {
            if (view == null) return;
            view.onHideLoadingProgress();
            if (response.isSuccessful() && response.body() != null) {
                view.onLoadMainContentResponse(response.body());
            } else if (response.code() == 404) {
                view.onLoadProductNotFound();
            } else {
                view.onLoadMainContentError();
            }
        }, throwable -> {
            if (view == null) return;
            view.onHideLoadingProgress();
            view.onLoadMainContentError();
        }));
    }

    public void loadMainData() {
        loadProductDetail();
    }

    public void loadSimilarItems(long shopId, long itemId) {
        load(interactor.getSimilarItems(shopId, itemId), data -> view.onLoadSimilarItemsSuccess(data), () -> view.onLoadSimilarItemsError());
    }

    public void getReviewList(long itemId) {
        load(interactor.getReviews(itemId), data -> view.onLoadReviewListSuccess(data), () -> view.onLoadReviewListError());
    }

    public void getChatPage(long shopId) {
        load(interactor.getChatPage(shopId), data -> view.onLoadChatPageSuccess(data), () -> view.onLoadFacebookChatError());
    }

    public void getCartItemCount(long shopId) {
        // A failed count is ignored and leaves the view's badge as it was.
        load(interactor.getCartItemCount(shopId), count -> view.onLoadCartItemCount(count), () -> { });
    }

    public void checkProductWholesaleWithBranch(long shopId, Long userId, long itemId, long branchId) {
        load(interactor.getBranchWholesale(shopId, userId, itemId, branchId), data -> view.onLoadProductWholeSaleSuccess(data), () -> view.onLoadProductWholeSaleError());
    }

    public boolean isUserLogged() {
        // False both when no user is cached and when the cached user is not logged in.
        return AppUtils.getGoSellUserCache() != null && AppUtils.getGoSellUserCache().isLogged();
    }

    /** The logged user's own store; shoppers of this one-store app own none. */
    public long getStoreId() {
        return -1L;
    }
}
