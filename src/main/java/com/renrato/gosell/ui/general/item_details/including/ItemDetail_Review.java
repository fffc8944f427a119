/*
 * Rebuilds itself on every bindView: a header with the review count or an empty-state message, the
 * first SHOWN reviews as lines, and a link that opens the full list. The link casts the context to
 * ItemDetailsActivity, so this view must sit inside that activity.
 */
package com.renrato.gosell.ui.general.item_details.including;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.gosell.R;
import com.renrato.gosell.ui.general.item_details.ItemDetailsActivity;
import com.renrato.gosell.ui.modules.tabs.home.model.ProductReviewModel;

import java.util.List;

/** The first reviews and a link to all of them; an empty state when there are none. */
public class ItemDetail_Review extends LinearLayout {
    /**
     * The number of reviews shown inline: with five reviews, only the first two appear before the
     * link.
     */
    private static final int SHOWN = 2;

    public ItemDetail_Review(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void bindView(List<ProductReviewModel> reviews) {
        removeAllViews();
        int count = reviews == null ? 0 : reviews.size();
        // A null list counts as zero reviews, so only the no-reviews message is added.
        addText(count == 0 ? getContext().getString(R.string.item_detail_no_reviews) : getContext().getString(R.string.item_detail_reviews, count));
        for (int i = 0; i < Math.min(SHOWN, count); i++) addText(reviewLine(getContext(), reviews.get(i)));
        if (count > 0) {
            TextView all = addText(getContext().getString(R.string.item_detail_see_all_reviews));
            all.setTextColor(ItemDetailViews.primaryColor());
            all.setOnClickListener(v -> ((ItemDetailsActivity) getContext()).openFullReviewList());
        }
    }

    /**
     * Static, so the same line format can be built with any context.
     */
    public static String reviewLine(Context context, ProductReviewModel review) {
        return context.getString(R.string.item_detail_review_line, review.getRate(), review.getUserName(), review.getComment());
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // The padding is in raw pixels, not dp.
        view.setPadding(0, 8, 0, 8);
        addView(view);
        return view;
    }
}
