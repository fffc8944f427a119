/*
 * One flash-sale line: the stock offered, the stock sold and the sale price.
 */
package com.renrato.gosell.shared.model.flash_sale;

public class FlashSaleItem {
    public long saleStock;
    public long soldStock;
    public double newPrice;
}
