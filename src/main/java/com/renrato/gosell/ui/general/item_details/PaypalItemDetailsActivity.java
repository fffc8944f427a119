/*
 * Loads the URL passed in the "WebviewUrl" extra in a web view with JavaScript enabled and checks
 * each navigation. The first URL that contains the return or cancel path ends the activity with a
 * result.
 */
package com.renrato.gosell.ui.general.item_details;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.renrato.gosell.ui.modules.tabs.cart.checkout.paypal.CCTPaymentPayPalActivity;

/**
 * PayPal's approval page ("WebviewUrl") in a web view. Reaching the return page answers
 * is_PayPal_Success true; reaching the cancel page answers false and flags a payment error.
 */
public class PaypalItemDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A plain substring test, so the path can match anywhere in the URL, including its
                // query.
                if (url.contains("/paypal/return")) {
                    finishWith(true);
                } else if (url.contains("/paypal/cancel")) {
                    // The shared flag is set before finishing, so the caller can read it when the
                    // result arrives.
                    CCTPaymentPayPalActivity.IS_PAYMENT_ERROR.set(true);
                    finishWith(false);
                } else {
                    // For any other URL this returns false, so the web view loads it itself.
                    return false;
                }
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("WebviewUrl"));
    }

    private void finishWith(boolean success) {
        // Both outcomes use RESULT_OK, so the caller must read the boolean extra to tell them
        // apart.
        setResult(RESULT_OK, new Intent().putExtra("is_PayPal_Success", success));
        finish();
    }
}
