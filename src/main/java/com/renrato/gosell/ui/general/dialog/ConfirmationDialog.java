/*
 * Shows an alert with a title, a message and one button, all read from the fragment's arguments so
 * they survive recreation; pressing the button calls the listener's single-action method and
 * closes the dialog.
 */
package com.renrato.gosell.ui.general.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A titled message with one button. */
public class ConfirmationDialog extends DialogFragment {
    /**
     * Not kept in the arguments, so a dialog the system recreates has no listener until
     * setListener runs again, and the button then only closes it.
     */
    private ConfirmationDialogListener listener;

    public interface ConfirmationDialogListener {
        void onPositiveClick();

        void onNegativeClick();

        void onSingleActionClick();
    }

    public static ConfirmationDialog getInstance(String title, String message, String singleButtonTitle) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("button", singleButtonTitle);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ConfirmationDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the dialog was not built through getInstance.
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("button"), (d, which) -> {
                    if (listener != null) listener.onSingleActionClick();
                })
                .create();
    }
}
