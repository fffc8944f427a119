package com.renrato.gosell.ui.modules.tabs.cart.checkout.paypal;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/** The outcome of the last PayPal approval, for screens whose result intent came back empty. */
public class CCTPaymentPayPalActivity extends AppCompatActivity {
    public static final AtomicBoolean IS_PAYMENT_SUCCESS = new AtomicBoolean(false);
    public static final AtomicBoolean IS_PAYMENT_HAS_JUST_FINISHED = new AtomicBoolean(false);
    public static final AtomicBoolean IS_PAYMENT_ERROR = new AtomicBoolean(false);
}
