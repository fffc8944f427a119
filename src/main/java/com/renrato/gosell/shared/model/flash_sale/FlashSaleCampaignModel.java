/*
 * A flash-sale campaign whose start and end are kept as raw strings, along with its items.
 */
package com.renrato.gosell.shared.model.flash_sale;

import java.util.List;

public class FlashSaleCampaignModel {
    public String startDate;
    public String endDate;
    public List<FlashSaleItem> items;
}
