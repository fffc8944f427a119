/*
 * A dialog with four buttons; each one dismisses the dialog and then calls the matching listener
 * method. newInstance stores the message and listener in plain fields. The two flag setters must
 * be called before the view is created, because onCreateView decides the guest button's visibility
 * once. The guest button reports the buy-now flag back to the listener unchanged.
 */
package com.renrato.gosell.ui.modules.profile.account.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.renrato.gosell.R;

/** Asks a guest to log in, create an account or (when the store allows) go on without one. */
public class AskForLoginOrCreateNewAccountDialogFragment extends DialogFragment {
    private String message;
    private AskForLoginOrCreateNewAccountDialogListener listener;
    private boolean allowCheckoutWithoutAccount;
    private boolean buyNow;

    public interface AskForLoginOrCreateNewAccountDialogListener {
        void onAskForLoginOrCreateNewAccountDialogBtnContinueWithoutAccount(boolean isBuyNow);

        void onAskForLoginOrCreateNewAccountDialogBtnLoginClicked();

        void onAskForLoginOrCreateNewAccountDialogBtnCreateNewAccountClicked();

        void onAskForLoginOrCreateNewAccountDialogBtnCancelClicked();
    }

    public static AskForLoginOrCreateNewAccountDialogFragment newInstance(String message, AskForLoginOrCreateNewAccountDialogListener listener) {
        AskForLoginOrCreateNewAccountDialogFragment fragment = new AskForLoginOrCreateNewAccountDialogFragment();
        fragment.message = message;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Both flags default to false, so unless setAllowCheckoutWithoutAccount(true) is called the
     * guest button stays hidden.
     */
    public void setAllowCheckoutWithoutAccount(boolean allow) { this.allowCheckoutWithoutAccount = allow; }
    public void setBuyNow(boolean buyNow) { this.buyNow = buyNow; }

    public void showDialog(FragmentManager manager) {
        // The fixed tag identifies this dialog in the fragment manager.
        show(manager, "AskForLoginOrCreateNewAccountDialogFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ask_for_login, container, false);
        ((TextView) view.findViewById(R.id.ask_login_tv_message)).setText(message);
        View guest = view.findViewById(R.id.ask_login_btn_guest);
        // Visibility is fixed here; changing the flag after the view exists has no effect.
        guest.setVisibility(allowCheckoutWithoutAccount ? View.VISIBLE : View.GONE);
        // The buy-now field is read when the button is clicked, so a later setBuyNow call still
        // reaches the listener.
        guest.setOnClickListener(v -> close(() -> listener.onAskForLoginOrCreateNewAccountDialogBtnContinueWithoutAccount(buyNow)));
        view.findViewById(R.id.ask_login_btn_login).setOnClickListener(v -> close(listener::onAskForLoginOrCreateNewAccountDialogBtnLoginClicked));
        view.findViewById(R.id.ask_login_btn_create).setOnClickListener(v -> close(listener::onAskForLoginOrCreateNewAccountDialogBtnCreateNewAccountClicked));
        view.findViewById(R.id.ask_login_btn_cancel).setOnClickListener(v -> close(listener::onAskForLoginOrCreateNewAccountDialogBtnCancelClicked));
        return view;
    }

    private void close(Runnable action) {
        // The state-loss variant lets a tap after the activity saved its state close the dialog
        // instead of throwing.
        dismissAllowingStateLoss();
        // The callback runs only after dismissal, and is skipped when no listener is set.
        if (listener != null) action.run();
    }
}
