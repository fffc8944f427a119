/*
 * One customer segment with its id, name and discount percent, as public fields.
 */
package com.renrato.gosell.ui.modules.tabs.home.subs.segment;

public class UserSegmentModel {
    public long id;
    public String name;
    public double discountPercent;
}
