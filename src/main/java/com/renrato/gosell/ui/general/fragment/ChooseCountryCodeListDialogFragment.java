/*
 * Provides the two-letter ISO 3166 country codes from the platform's locale data, built on the
 * first call and cached, so every caller shares the same mutable list.
 */
package com.renrato.gosell.ui.general.fragment;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseCountryCodeListDialogFragment extends DialogFragment {
    private static List<String> countryCodes;

    public static List<String> getCountryCodeLists(Context context) {
        if (countryCodes == null) {
            countryCodes = new ArrayList<>(Arrays.asList(java.util.Locale.getISOCountries()));
        }
        return countryCodes;
    }
}
