/*
 * Fills a simple screen with text lines that describe a checkout order taken from the launching
 * intent. A boolean extra chooses the step 3 or step 1 title, and a PayPal order id line comes
 * first when that extra is present. If an order was passed, it then adds, in order, the buyer's
 * delivery line, one line per branch and per item, the total, and the payment options, all through
 * addLine.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.checkout;

import com.renrato.gosell.R;
import com.renrato.gosell.ui.general.base.SimpleScreenActivity;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.CheckoutOrderGroup;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.CheckoutResponseModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.DeliveryInfoModel;
import com.renrato.gosell.utils.BCNumberFormat;
import com.renrato.gosell.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the checkout it is handed ("PARAMS_CHECKOUT_RESPONSE"): step 1 (delivery) or, with
 * "GO_TO_STEP_3", step 3 (confirmation) with the approved PayPal order id.
 */
public class ShoppingCartCheckoutActivity extends SimpleScreenActivity {

    @Override
    protected void initView() {
        CheckoutResponseModel order = (CheckoutResponseModel) getIntent().getSerializableExtra("PARAMS_CHECKOUT_RESPONSE");
        boolean step3 = getIntent().getBooleanExtra("GO_TO_STEP_3", false);
        tvTitle.setText(step3 ? R.string.checkout_step_3 : R.string.checkout_step_1);
        if (getIntent().hasExtra("PAYPAL_ORDER_ID")) addLine(getString(R.string.checkout_paypal_order, getIntent().getStringExtra("PAYPAL_ORDER_ID")));
        // Without an order the screen shows only the title and any PayPal line; the total line is
        // skipped too.
        if (order == null) return;
        DeliveryInfoModel info = order.getBuyer() != null ? order.getBuyer().getDeliveryInfo() : null;
        if (info != null) {
            // The phone is null when there is no number, so the loop below drops it. A code is
            // joined with a space, e.g. code "+1" and number "555" give "+1 555".
            String phone = info.getPhoneNumber() == null ? null : (info.getPhoneCode() == null ? "" : info.getPhoneCode() + " ") + info.getPhoneNumber();
            List<String> fields = new ArrayList<>();
            // Null or empty fields are left out so the join has no stray commas. The line is added
            // only if some field remains.
            for (String field : new String[]{info.getContactName(), phone, info.getEmail(), info.getAddress()}) {
                if (!StringUtils.isEmpty(field)) fields.add(field);
            }
            if (!fields.isEmpty()) addLine(String.join(", ", fields));
        }
        if (order.getOrderGroups() != null) {
            for (CheckoutOrderGroup group : order.getOrderGroups()) {
                if (group.getBranch() != null) addLine(group.getBranch().name);
                for (CheckoutOrderGroup.Item item : group.getItems()) {
                    // Each item line holds the name, the quantity cast to int, and the price with
                    // its currency symbol.
                    addLine(getString(R.string.partner_order_line, item.getName(), (int) item.getQuantity(), BCNumberFormat.formatPriceWithCurrencySymbol(true, item.getPrice())));
                }
            }
        }
        addLine(getString(R.string.item_detail_total, BCNumberFormat.formatPriceWithCurrencySymbol(true, order.getTotalPrice())));
        if (order.getPaymentOptions() != null) addLine(getString(R.string.checkout_payment, String.join(", ", order.getPaymentOptions())));
    }
}
