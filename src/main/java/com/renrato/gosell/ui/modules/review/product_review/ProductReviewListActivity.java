/*
 * Sets the title, then loads the reviews of the product passed as Detail_ItemId and adds one
 * formatted line per review. An empty list adds a single no-reviews line instead. A missing id is
 * requested as 0. A network error shows a toast, while an unsuccessful response adds nothing.
 */
package com.renrato.gosell.ui.modules.review.product_review;

import com.renrato.gosell.R;
import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.ui.general.base.SimpleScreenActivity;
import com.renrato.gosell.ui.general.item_details.including.ItemDetail_Review;
import com.renrato.gosell.ui.modules.tabs.home.model.ProductReviewModel;
import com.renrato.gosell.ui.widget.GoSellToast;

import io.reactivex.disposables.Disposable;

/** Every review of the product "Detail_ItemId". */
public class ProductReviewListActivity extends SimpleScreenActivity {
    private Disposable request;

    @Override
    protected void initView() {
        tvTitle.setText(R.string.item_detail_reviews_title);
    }

    @Override
    public void loadMainData() {
        request = GoSellApi.getGoSellService().getProductReviews(getIntent().getLongExtra("Detail_ItemId", 0))
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        // The empty case still falls through to the loop, which then adds nothing.
                        if (response.body().isEmpty()) addLine(getString(R.string.item_detail_no_reviews));
                        for (ProductReviewModel review : response.body()) addLine(ItemDetail_Review.reviewLine(this, review));
                    }
                }, throwable -> GoSellToast.shortMessage(R.string.error_no_connection));
    }

    @Override
    protected void onDestroy() {
        // request is assigned only in loadMainData, so this requires that method to have run
        // before the screen is destroyed.
        request.dispose();
        super.onDestroy();
    }
}
