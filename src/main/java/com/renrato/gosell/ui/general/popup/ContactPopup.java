/*
 * Shows up to three contact rows, and bind fills and wires each one the same way. A row is hidden
 * when its value is empty; otherwise it shows the formatted label and starts its intent from the
 * given activity when tapped. bindView must be called with the store's values before the rows show
 * anything useful. setListener must be called before the close button is tapped, since its handler
 * calls the listener directly.
 */
package com.renrato.gosell.ui.general.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.gosell.R;
import com.renrato.gosell.utils.StringUtils;

/** The store's phone, Zalo and email for contact-price products; each opens its app. */
public class ContactPopup extends LinearLayout {
    private CallBackListener listener;

    public interface CallBackListener {
        void onExitClick();
    }

    public ContactPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_contact_popup, this);
        findViewById(R.id.contact_popup_btn_close).setOnClickListener(v -> listener.onExitClick());
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    public void bindView(Activity activity, String phone, String zalo, String email) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
        // mailto URI with ACTION_SENDTO targets email apps.
        bind(activity, R.id.contact_popup_tv_phone, R.string.item_detail_contact_phone, phone, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        bind(activity, R.id.contact_popup_tv_zalo, R.string.item_detail_contact_zalo, zalo, new Intent(Intent.ACTION_VIEW, Uri.parse("https://zalo.me/" + zalo)));
        bind(activity, R.id.contact_popup_tv_email, R.string.item_detail_contact_email, email, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    private void bind(Activity activity, int viewId, int label, String value, Intent intent) {
        TextView view = findViewById(viewId);
        // An empty value hides the row, but its text and intent are still built from that value,
        // for example a bare tel: URI, and the hidden row can't be tapped.
        view.setVisibility(StringUtils.isEmpty(value) ? GONE : VISIBLE);
        // The label resource takes the value as its format argument.
        view.setText(getContext().getString(label, value));
        view.setOnClickListener(v -> activity.startActivity(intent));
    }
}
