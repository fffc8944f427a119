/*
 * The store's loyalty settings: the on/off flag, the checkouted flag and the exchange amount,
 * Serializable for passing between screens.
 */
package com.renrato.gosell.shared.model.loyalty;

import java.io.Serializable;

public class LoyaltyPointSettingModel implements Serializable {
    public boolean enabled;
    public boolean checkouted;
    public double exchangeAmount;
}
