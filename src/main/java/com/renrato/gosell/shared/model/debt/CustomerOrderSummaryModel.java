/*
 * debtAmount is a boxed Double, so a missing value stays null instead of zero.
 */
package com.renrato.gosell.shared.model.debt;

public class CustomerOrderSummaryModel {
    public Double debtAmount;
}
