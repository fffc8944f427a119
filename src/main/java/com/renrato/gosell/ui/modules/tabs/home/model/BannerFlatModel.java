/*
 * A model class that declares no fields or methods.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

public class BannerFlatModel {
}
