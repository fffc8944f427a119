/*
 * Renders a flat list of rows whose view type picks the holder: 0 is a header with the item count,
 * 1 a branch heading with a select-all box, 2 a branch points row, and anything else a cart line.
 * Every count, total and discount method here only looks at type 3 as a line. Selection, quantity
 * and the amounts stored on each line feed calculateTotalPriceAndItemCount, which reports through
 * the listener. The show and remove methods copy server check results onto lines that match by
 * item, model and branch. The caller's list is changed in place.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrato.gosell.R;
import com.renrato.gosell.shared.model.response.CalculateEarnPointResponseModel;
import com.renrato.gosell.shared.model.response.ResponseMembershipDiscount;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.error.CartItemErrorModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.CheckCouponResponseModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.CheckWholesalePricingResponseModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.DiscountItem;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.EditShoppingCartItemModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ShoppingCartItem;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ShoppingCartListItemData;
import com.renrato.gosell.ui.modules.tabs.home.model.WholesaleCampaignItem;
import com.renrato.gosell.utils.BCNumberFormat;
import com.renrato.gosell.utils.DialogFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The cart rows (see ShoppingCartListItemData): selection per line or per branch, quantity, removal
 * after a confirmation, and the discounts, wholesale prices, points and errors of the last check.
 */
public class ShoppingCartListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The caller's list, not a copy; deleteItem, removeData and the selection and discount setters
     * all change it in place.
     */
    private final List<ShoppingCartListItemData> data;
    private ShoppingCartListingAdapterListener listener;
    /**
     * Index of the line preselected for buy now, or -1. It is found once in the constructor and
     * cleared only by removeBuyNowPos.
     */
    private int buyNowPos = -1;
    /**
     * Last coupon flag passed to calculateTotalPriceAndItemCount; recalculations after quantity,
     * selection or wholesale changes reuse it.
     */
    private boolean couponApplied;

    public interface ShoppingCartListingAdapterListener {
        /**
         * Gets the selected total, the number of selected lines, the number of all lines and the
         * item ids of the selected lines. The id list can hold one item id twice when two of its
         * models are selected.
         */
        void onUpdateTotalPrice(double totalPrice, int itemSelectedCount, int itemCount, List<Long> arrItemIds);

        void onShoppingCartCheckBoxClicked();

        void onShoppingCartListEditCartItem(EditShoppingCartItemModel editShoppingCartItemModel, ShoppingCartListItemData shoppingCartListItemData);

        void onShoppingCartListDeleteCartItem(ShoppingCartListItemData shoppingCartListItemData);
    }

    /** Lines start selected as the server kept them; the buy-now line (ids above 0) is selected too. */
    public ShoppingCartListingAdapter(Context context, RecyclerView recyclerView, List<ShoppingCartListItemData> data, long buyNowBranchId, long buyNowItemId, long buyNowVariationModelId) {
        this.context = context;
        this.data = data;
        for (int i = 0; i < data.size(); i++) {
            ShoppingCartItem item = data.get(i).getCartData();
            // Rows without cart data, such as the header, are skipped.
            if (item == null) continue;
            data.get(i).setSelected(item.isChecked());
            // Only the first match is taken. A buy-now branch id of 0 or less matches any branch,
            // and otherwise the branch is compared here while matches gets the line's own branch.
            // For example, branch -1, item 42 and model 7 select the first line of item 42 and
            // model 7 in any branch.
            if (buyNowPos < 0 && buyNowItemId > 0 && (buyNowBranchId <= 0 || item.getBranchId() == buyNowBranchId)
                    && item.matches(buyNowItemId, buyNowVariationModelId, item.getBranchId())) {
                buyNowPos = i;
                data.get(i).setSelected(true);
            }
        }
    }

    public void setListener(ShoppingCartListingAdapterListener listener) {
        this.listener = listener;
    }

    public int getBuyNowPos() {
        return buyNowPos;
    }

    public void removeBuyNowPos() {
        buyNowPos = -1;
    }

    public void removeData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Selected type 3 rows in list order; checkout items, branch ids and the selected count are
     * all built from this.
     */
    private List<ShoppingCartListItemData> selectedLines() {
        List<ShoppingCartListItemData> lines = new ArrayList<>();
        for (ShoppingCartListItemData row : data) {
            if (row.getViewType() == 3 && row.isSelected()) lines.add(row);
        }
        return lines;
    }

    public List<EditShoppingCartItemModel> getCheckoutItems() {
        List<EditShoppingCartItemModel> items = new ArrayList<>();
        for (ShoppingCartListItemData row : selectedLines()) items.add(toEditModel(row));
        return items;
    }

    /**
     * A null model id is left unset on the model, and checked carries the local selection rather
     * than the server's flag.
     */
    private static EditShoppingCartItemModel toEditModel(ShoppingCartListItemData row) {
        ShoppingCartItem item = row.getCartData();
        EditShoppingCartItemModel model = new EditShoppingCartItemModel();
        model.setId(item.getId());
        model.setItemId(item.getItemId());
        if (item.getModelId() != null) model.setModelId(item.getModelId());
        model.setQuantity(item.getQuantity());
        model.setBranchId(item.getBranchId());
        model.setChecked(row.isSelected());
        model.setFlashSale(row.isFlashSale());
        model.setDepositProduct(item.isDepositProduct());
        return model;
    }

    /**
     * The insertion-ordered set lists each branch once, in the order of its first selected line.
     */
    public Set<Long> getCheckoutBranchIds() {
        Set<Long> ids = new LinkedHashSet<>();
        for (ShoppingCartListItemData row : selectedLines()) ids.add(row.getBranchId());
        return ids;
    }

    public int getSelectedItemCount() {
        return selectedLines().size();
    }

    /** What a line costs with its wholesale price and discounts (the coupon's only when applied). */
    private double lineTotal(ShoppingCartListItemData row) {
        ShoppingCartItem item = row.getCartData();
        // A wholesale price replaces the cart price. The discounts are whole-line amounts taken
        // off once: 3 units at 10 with a membership discount of 5 give 25. The result is not
        // clamped at zero.
        double price = row.getWholesalePrice() != null ? row.getWholesalePrice() : item.getPrice();
        return price * item.getQuantity() - (couponApplied ? row.getCouponDiscount() : 0) - row.getMembershipDiscount() - row.getWholesaleDiscount();
    }

    public void calculateTotalPriceAndItemCount(boolean couponApplied) {
        // Stored before summing so later recalculations made without an explicit flag keep it.
        this.couponApplied = couponApplied;
        double total = 0;
        int itemCount = 0;
        List<Long> ids = new ArrayList<>();
        for (ShoppingCartListItemData row : data) {
            if (row.getViewType() != 3) continue;
            // Every line counts toward itemCount, but only selected lines add to the total and the
            // id list.
            itemCount++;
            if (row.isSelected()) {
                total += lineTotal(row);
                ids.add(row.getCartData().getItemId());
            }
        }
        // The selected count is the size of the id list; without a listener the totals are
        // computed and dropped.
        if (listener != null) listener.onUpdateTotalPrice(total, ids.size(), itemCount, ids);
    }

    public void updateFirstItem(int itemCount) {
        // Touches row 0 only when it is the header, so a list without a header is left alone.
        if (!data.isEmpty() && data.get(0).getViewType() == 0) {
            data.get(0).setItemCount(itemCount);
            notifyItemChanged(0);
        }
    }

    public void updateCartItem(ShoppingCartListItemData row) {
        // Looks the row up with equals; a row not in the list is ignored.
        int position = data.indexOf(row);
        if (position >= 0) notifyItemChanged(position);
    }

    /** Removes the line, and its branch's header and points row when it was the branch's last. */
    public void deleteItem(ShoppingCartListItemData row) {
        data.remove(row);
        boolean branchLeft = false;
        // Checks whether any line of the removed line's branch is still in the list.
        for (ShoppingCartListItemData other : data) {
            if (other.getViewType() == 3 && other.getBranchId() == row.getBranchId()) branchLeft = true;
        }
        if (!branchLeft) {
            List<ShoppingCartListItemData> rest = new ArrayList<>();
            for (ShoppingCartListItemData other : data) {
                // When none is left, rows of that branch other than the header and lines are
                // dropped, which are its heading and points row. Removing the only line of branch
                // 7 therefore removes branch 7's type 1 and 2 rows, and other branches are
                // untouched.
                if (other.getViewType() == 0 || other.getViewType() == 3 || other.getBranchId() != row.getBranchId()) rest.add(other);
            }
            // Rebuilt in place so the caller's reference to the list sees the change.
            data.clear();
            data.addAll(rest);
        }
        notifyDataSetChanged();
    }

    /** Marks the refused lines, which keep the quantity the cart holds. */
    public void showErrors(List<CartItemErrorModel> errors) {
        for (ShoppingCartListItemData row : data) {
            if (row.getViewType() != 3) continue;
            // Each matching error is applied in turn, so with two errors for one line the last
            // one's error and quantity remain.
            for (CartItemErrorModel error : errors) {
                if (row.getCartData().matches(error.getItemId(), error.getModelId(), error.getBranchId())) {
                    row.setError(error);
                    // Overwrites the line's quantity with the error's, which changes lineTotal; no
                    // total is recomputed here.
                    row.getCartData().setQuantity(error.getQuantity());
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Each line's points and their sum on its branch's points row; null hides them. */
    public void updateItemPoints(List<CalculateEarnPointResponseModel.ItemPoint> itemPoints) {
        // Clears every row first so lines missing from the new list, or every row when it is null,
        // show no points.
        for (ShoppingCartListItemData row : data) {
            row.setPoint(0);
            row.setBranchPointItem(null);
        }
        if (itemPoints != null) {
            for (CalculateEarnPointResponseModel.ItemPoint point : itemPoints) {
                for (ShoppingCartListItemData row : data) {
                    // A line matched by several entries keeps the last entry's points rather than
                    // their sum.
                    if (row.getViewType() == 3 && row.getCartData().matches(point.itemId, point.modelId, point.branchId)) row.setPoint(point.point);
                }
            }
            // Each points row sums the points of all lines of its branch, selected or not; lines
            // with 10 and 5 give 15.
            for (ShoppingCartListItemData row : data) {
                if (row.getViewType() != 2) continue;
                CalculateEarnPointResponseModel.ItemPoint branchPoint = new CalculateEarnPointResponseModel.ItemPoint();
                branchPoint.branchId = row.getBranchId();
                for (ShoppingCartListItemData line : data) {
                    if (line.getViewType() == 3 && line.getBranchId() == row.getBranchId()) branchPoint.point += line.getPoint();
                }
                row.setBranchPointItem(branchPoint);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the promo amounts of every entry matching the line, so two entries for one line add up;
     * a null list gives 0.
     */
    private static double discountOf(ShoppingCartListItemData row, List<DiscountItem> discounts) {
        double amount = 0;
        if (discounts != null) {
            for (DiscountItem discount : discounts) {
                if (row.getCartData().matches(discount.getItemId(), discount.getModelId(), discount.getBranchId())) amount += discount.getPromoAmount();
            }
        }
        return amount;
    }

    /** recalculate: also recompute the total with the coupon. */
    public void showCouponApplied(CheckCouponResponseModel coupon, boolean recalculate) {
        for (ShoppingCartListItemData row : data) {
            // Lines the coupon doesn't cover get 0, replacing any earlier coupon amount.
            if (row.getViewType() == 3) row.setCouponDiscount(discountOf(row, coupon.getCouponItems()));
        }
        notifyDataSetChanged();
        // Without recalculate the stored coupon flag stays as it was, so the new amounts count in
        // the total only once the flag is true.
        if (recalculate) calculateTotalPriceAndItemCount(true);
    }

    public void removeCouponApplied() {
        // Clears the amounts but not the coupon flag, and does not recompute the total.
        for (ShoppingCartListItemData row : data) row.setCouponDiscount(0);
        notifyDataSetChanged();
    }

    public void showMembershipDiscountApplied(ResponseMembershipDiscount discount) {
        for (ShoppingCartListItemData row : data) {
            // Replaces each line's membership amount with the sum of its matches; no total is
            // recomputed here.
            if (row.getViewType() == 3) row.setMembershipDiscount(discountOf(row, discount.items));
        }
        notifyDataSetChanged();
    }

    public void removeMembershipDiscountApplied() {
        for (ShoppingCartListItemData row : data) row.setMembershipDiscount(0);
        notifyDataSetChanged();
    }

    public void showWholesalePricingApplied(List<CheckWholesalePricingResponseModel> prices, boolean recalculate) {
        // All wholesale prices are reset first, so lines missing from the new list fall back to
        // the cart price.
        resetWholesalePricingApplied();
        for (ShoppingCartListItemData row : data) {
            if (row.getViewType() != 3) continue;
            for (CheckWholesalePricingResponseModel price : prices) {
                // A line matched twice keeps the later price.
                if (row.getCartData().matches(price.getItemId(), price.getModelId(), price.getBranchId())) row.setWholesalePrice(price.getPrice());
            }
        }
        notifyDataSetChanged();
        // Recalculates with the stored coupon flag rather than changing it.
        if (recalculate) calculateTotalPriceAndItemCount(couponApplied);
    }

    public void resetWholesalePricingApplied() {
        // Clears prices without refreshing; removeWholesalePricingApplied also refreshes the
        // views.
        for (ShoppingCartListItemData row : data) row.setWholesalePrice(null);
    }

    public void removeWholesalePricingApplied() {
        resetWholesalePricingApplied();
        notifyDataSetChanged();
    }

    public void showWholeSaleDiscountApplied(List<WholesaleCampaignItem> items, boolean recalculate) {
        for (ShoppingCartListItemData row : data) {
            if (row.getViewType() != 3) continue;
            double amount = 0;
            for (WholesaleCampaignItem item : items) {
                // Adds the discount amounts of every matching campaign item, so unmatched lines
                // get 0 and replace any earlier amount.
                if (row.getCartData().matches(item.getItemId(), item.getModelId(), item.getBranchId())) amount += item.getDiscountAmount();
            }
            row.setWholesaleDiscount(amount);
        }
        notifyDataSetChanged();
        if (recalculate) calculateTotalPriceAndItemCount(couponApplied);
    }

    public void removeWholesaleApplied() {
        for (ShoppingCartListItemData row : data) row.setWholesaleDiscount(0);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than 0, 1 or 2 gets the cart line holder.
        switch (viewType) {
            case 0:
                return new HeaderHolder(inflater.inflate(R.layout.item_shopping_cart_header, parent, false));
            case 1:
                return new ShopHolder(inflater.inflate(R.layout.item_shopping_cart_shop, parent, false));
            case 2:
                return new PointHolder(inflater.inflate(R.layout.item_shopping_cart_point, parent, false));
            default:
                return new ItemHolder(inflater.inflate(R.layout.item_shopping_cart_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShoppingCartListItemData row = data.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).tvCount.setText(context.getString(R.string.shopping_cart_item_count, row.getItemCount()));
        } else if (holder instanceof ShopHolder) {
            bindShop((ShopHolder) holder, row);
        } else if (holder instanceof PointHolder) {
            // A points row stays hidden until updateItemPoints gives its branch a positive sum.
            long point = row.getBranchPointItem() != null ? row.getBranchPointItem().point : 0;
            ((PointHolder) holder).tvPoint.setVisibility(point > 0 ? View.VISIBLE : View.GONE);
            ((PointHolder) holder).tvPoint.setText(context.getString(R.string.shopping_cart_branch_points, point));
        } else {
            bindItem((ItemHolder) holder, row);
        }
    }

    private void bindShop(ShopHolder holder, ShoppingCartListItemData row) {
        // The branch box is checked only when every line of the branch is selected, and also when
        // the branch has no lines.
        boolean all = true;
        for (ShoppingCartListItemData line : data) {
            if (line.getViewType() == 3 && line.getBranchId() == row.getBranchId() && !line.isSelected()) all = false;
        }
        // The change listener is cleared before setChecked so no listener left on a recycled
        // holder reacts to this bind.
        holder.cbShop.setOnCheckedChangeListener(null);
        holder.cbShop.setChecked(all);
        // A click listener reacts only to taps. The box's new state is copied to every line of the
        // branch, then all rows and totals are refreshed.
        holder.cbShop.setOnClickListener(v -> {
            for (ShoppingCartListItemData line : data) {
                if (line.getViewType() == 3 && line.getBranchId() == row.getBranchId()) line.setSelected(holder.cbShop.isChecked());
            }
            selectionChanged();
        });
        String seller = row.getShopData() != null ? row.getShopData().getName() : null;
        // With a seller name the heading reads seller · branch; otherwise it shows just the branch
        // name.
        holder.tvName.setText(seller != null ? seller + " · " + row.getBranchName() : row.getBranchName());
    }

    private void bindItem(ItemHolder holder, ShoppingCartListItemData row) {
        ShoppingCartItem item = row.getCartData();
        holder.cbItem.setChecked(row.isSelected());
        // The line follows the box's state on tap, then selectionChanged refreshes every row so
        // the branch box can update.
        holder.cbItem.setOnClickListener(v -> {
            row.setSelected(holder.cbItem.isChecked());
            selectionChanged();
        });
        Glide.with(context).load(item.getImageUrl()).into(holder.ivImage);
        holder.tvName.setText(item.getModelName() != null ? item.getItemName() + " - " + item.getModelName() : item.getItemName());
        // Same price choice as lineTotal, so the shown unit price matches what the total uses.
        double unitPrice = row.getWholesalePrice() != null ? row.getWholesalePrice() : item.getPrice();
        holder.tvPrice.setText(price(unitPrice, row));
        // The struck-through original price shows only when it is above the price shown.
        holder.tvOrgPrice.setVisibility(item.getOrgPrice() > unitPrice ? View.VISIBLE : View.GONE);
        holder.tvOrgPrice.setText(price(item.getOrgPrice(), row));
        // The strike flag is OR-ed in, so it stays set however often the holder is rebound.
        holder.tvOrgPrice.setPaintFlags(holder.tvOrgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvMark.setText(marks(row));
        // The marks are trimmed, so an empty string hides the view.
        holder.tvMark.setVisibility(holder.tvMark.length() > 0 ? View.VISIBLE : View.GONE);
        holder.tvError.setVisibility(row.getError() != null ? View.VISIBLE : View.GONE);
        if (row.getError() != null) holder.tvError.setText(context.getString(R.string.shopping_cart_error_stock, row.getError().getRemainingQuantity()));
        holder.tvQuantity.setText(String.valueOf(item.getQuantity()));
        // Minus is disabled at 1, and changeQuantity also refuses to go below 1.
        holder.btnMinus.setEnabled(item.getQuantity() > 1);
        holder.btnMinus.setOnClickListener(v -> changeQuantity(row, -1));
        holder.btnPlus.setOnClickListener(v -> changeQuantity(row, 1));
        // The confirmation only asks the listener to delete; the row stays until deleteItem is
        // called for it.
        holder.btnDelete.setOnClickListener(v -> DialogFactory.newInstance(context)
                .setMessage(R.string.shopping_cart_confirm_remove)
                .setPositiveButton(R.string.shopping_cart_remove, (d, which) -> listener.onShoppingCartListDeleteCartItem(row))
                .setNegativeButton(R.string.shopping_cart_cancel, null)
                .show());
        // The free-shipping note shows only on the last line of a shop that has free shipping.
        holder.tvFreeShipping.setVisibility(row.isLastItemOfShop() && row.isFreeShipping() ? View.VISIBLE : View.GONE);
        holder.tvFreeShipping.setText(row.getFreeShippingContent());
    }

    private String price(double amount, ShoppingCartListItemData row) {
        // The currency is appended straight after the formatted amount, with no space.
        return BCNumberFormat.rootFormatRoundNumber(true, amount, 0, 2) + row.getCartData().getCurrency();
    }

    private String marks(ShoppingCartListItemData row) {
        StringBuilder marks = new StringBuilder();
        // Each mark is followed by two spaces, and the final trim removes the trailing ones.
        if (row.getWholesalePrice() != null) marks.append(context.getString(R.string.shopping_cart_mark_wholesale_price)).append("  ");
        if (row.getWholesaleDiscount() > 0) marks.append(context.getString(R.string.shopping_cart_mark_wholesale, price(row.getWholesaleDiscount(), row))).append("  ");
        if (row.getMembershipDiscount() > 0) marks.append(context.getString(R.string.shopping_cart_mark_membership, price(row.getMembershipDiscount(), row))).append("  ");
        if (row.getCouponDiscount() > 0) marks.append(context.getString(R.string.shopping_cart_mark_coupon, price(row.getCouponDiscount(), row))).append("  ");
        if (row.getPoint() > 0) marks.append(context.getString(R.string.shopping_cart_branch_points, row.getPoint()));
        return marks.toString().trim();
    }

    private void changeQuantity(ShoppingCartListItemData row, int delta) {
        ShoppingCartItem item = row.getCartData();
        // A change that would go below 1 is ignored; nothing here sets an upper limit.
        if (item.getQuantity() + delta < 1) return;
        item.setQuantity(item.getQuantity() + delta);
        updateCartItem(row);
        // The listener gets the new quantity to save, and the local total is recomputed right away
        // without waiting for it.
        listener.onShoppingCartListEditCartItem(toEditModel(row), row);
        calculateTotalPriceAndItemCount(couponApplied);
    }

    private void selectionChanged() {
        // A full refresh, because changing a line can flip its branch box; the listener must be
        // set before any selection tap.
        notifyDataSetChanged();
        calculateTotalPriceAndItemCount(couponApplied);
        listener.onShoppingCartCheckBoxClicked();
    }

    /**
     * Each holder binds its views with ButterKnife once, when it is created.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_shopping_cart_header_tv_count)
        TextView tvCount;

        HeaderHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class ShopHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_shopping_cart_shop_cb)
        CheckBox cbShop;
        @BindView(R.id.item_shopping_cart_shop_tv_name)
        TextView tvName;

        ShopHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class PointHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_shopping_cart_point_tv)
        TextView tvPoint;

        PointHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_shopping_cart_item_cb)
        CheckBox cbItem;
        @BindView(R.id.item_shopping_cart_item_iv_image)
        ImageView ivImage;
        @BindView(R.id.item_shopping_cart_item_tv_name)
        TextView tvName;
        @BindView(R.id.item_shopping_cart_item_tv_price)
        TextView tvPrice;
        @BindView(R.id.item_shopping_cart_item_tv_org_price)
        TextView tvOrgPrice;
        @BindView(R.id.item_shopping_cart_item_tv_mark)
        TextView tvMark;
        @BindView(R.id.item_shopping_cart_item_tv_error)
        TextView tvError;
        @BindView(R.id.item_shopping_cart_item_btn_minus)
        TextView btnMinus;
        @BindView(R.id.item_shopping_cart_item_tv_quantity)
        TextView tvQuantity;
        @BindView(R.id.item_shopping_cart_item_btn_plus)
        TextView btnPlus;
        @BindView(R.id.item_shopping_cart_item_btn_delete)
        ImageView btnDelete;
        @BindView(R.id.item_shopping_cart_item_tv_free_shipping)
        TextView tvFreeShipping;

        ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
