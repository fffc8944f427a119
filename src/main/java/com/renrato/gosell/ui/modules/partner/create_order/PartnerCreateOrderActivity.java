/*
 * Reads optional branch and customer extras and, when both are present, starts a new order in the
 * PartnerOrderManagement singleton. Without them it shows whatever order that singleton already
 * holds. Each cart line becomes one text line, and the sum of price times quantity is added at the
 * end.
 */
package com.renrato.gosell.ui.modules.partner.create_order;

import com.renrato.gosell.R;
import com.renrato.gosell.shared.model.BranchModel;
import com.renrato.gosell.ui.general.base.SimpleScreenActivity;
import com.renrato.gosell.ui.modules.partner.PartnerOrderManagement;
import com.renrato.gosell.ui.modules.partner.create_order.model.ProductData;
import com.renrato.gosell.utils.BCNumberFormat;

/**
 * The partner's order. Opened with "BRANCH" (BranchModel) and "CUSTOMER_ID" it starts partner
 * mode for them; then it lists the local cart and its total.
 */
public class PartnerCreateOrderActivity extends SimpleScreenActivity {

    @Override
    protected void initView() {
        BranchModel branch = (BranchModel) getIntent().getSerializableExtra("BRANCH");
        String customerId = getIntent().getStringExtra("CUSTOMER_ID");
        PartnerOrderManagement manager = PartnerOrderManagement.getInstance();
        // Starting an order clears the cart, so opening the screen with both extras discards
        // earlier lines, while opening it without them reuses the current order.
        if (branch != null && customerId != null) manager.startPartnerOrder(branch, customerId);
        if (!manager.isEnablePartnerOrder()) {
            tvTitle.setText(R.string.partner_order_off);
            return;
        }
        tvTitle.setText(getString(R.string.partner_order_title, manager.getCurrentShoppingUser(), manager.getBranch().name));
        double total = 0;
        for (ProductData line : manager.getShoppingCart()) {
            // The conversion unit name is appended only when present; for example, a Shirt with
            // model Red and unit Box reads Shirt Red Box.
            addLine(getString(R.string.partner_order_line, line.getItemName() + " " + line.getModelName()
                            + (line.getConversionUnitName() != null ? " " + line.getConversionUnitName() : ""),
                    line.getBuyingQuantity(), BCNumberFormat.formatPriceWithCurrencySymbol(true, line.getPrice())));
            // The total uses each line's raw price times quantity; for example, 2 at 15.5 adds
            // 31.0, the same price the line itself shows.
            total += line.getPrice() * line.getBuyingQuantity();
        }
        addLine(getString(R.string.item_detail_total, BCNumberFormat.formatPriceWithCurrencySymbol(true, total)));
    }
}
