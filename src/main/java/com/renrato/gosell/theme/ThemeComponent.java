/*
 * One home-theme section parsed by Gson, holding a type string, a title, images and products, all
 * read through getters. createHomeThemeHeaderView scans the components ThemeCenter holds and takes
 * the first one of type HEADER. It inserts a HomeThemeHeaderView for that component as the
 * coordinator layout's first child, at full width and wrap-content height.
 */
package com.renrato.gosell.theme;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renrato.gosell.theme.home.HomeThemeHeaderView;
import com.renrato.gosell.ui.general.base.BaseActivity;
import com.renrato.gosell.ui.general.model.AmazonImageModel;
import com.renrato.gosell.ui.widget.CustomCoordinatorLayout;

import java.util.List;

/**
 * One section of the home theme: the HEADER (collapsing header with banners), a BANNER or a
 * PRODUCT_LIST.
 */
public class ThemeComponent {
    /**
     * The type is compared with equals against these constants, so any other type string matches
     * neither the header lookup nor HomeThemeAdapter's filter.
     */
    public static final String HEADER = "HEADER";
    public static final String BANNER = "BANNER";
    public static final String PRODUCT_LIST = "PRODUCT_LIST";

    private String type;
    private String title;
    private List<AmazonImageModel> images;
    private List<Product> products;

    public static class Product {
        private long id;
        private String name;
        private double price;
        private AmazonImageModel image;

        public long getId() { return id; }
        public String getName() { return name; }
        public double getPrice() { return price; }
        public AmazonImageModel getImage() { return image; }
    }

    public String getType() { return type; }
    public String getTitle() { return title; }
    public List<AmazonImageModel> getImages() { return images; }
    public List<Product> getProducts() { return products; }

    /**
     * Builds the theme's header on top of the coordinator layout; null when the theme has none.
     */
    public static HomeThemeHeaderView createHomeThemeHeaderView(BaseActivity activity, CustomCoordinatorLayout parent) {
        // getHomeThemeComponents returns a copy, so a new theme parsed during the loop does not
        // change the list being scanned.
        for (ThemeComponent component : ThemeCenter.getInstance().getHomeThemeComponents()) {
            // Only the first HEADER component is used, and any later ones are ignored.
            if (HEADER.equals(component.getType())) {
                HomeThemeHeaderView header = new HomeThemeHeaderView(activity, component);
                // Index 0 makes the header the first child, ahead of any children already in the
                // layout.
                parent.addView(header, 0, new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT));
                return header;
            }
        }
        // Returns null when the theme is empty or has no HEADER, so callers must check before
        // using the view.
        return null;
    }
}
