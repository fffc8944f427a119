package com.renrato.gosell.ui.modules.tabs.cart.checkout.checkout.page_confirmation;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/** The checkout's confirmation page; its data is shared by the checkout steps. */
public class PageConfirmationFragment extends Fragment {
    public static final Map<String, Object> mData = new HashMap<>();
}
