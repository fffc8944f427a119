/*
 * A customer's earned loyalty points, as one whole number.
 */
package com.renrato.gosell.shared.model.loyalty;

public class LoyaltyPointValueModel {
    public long value;
}
