/*
 * Extends ArrayList so that Gson can parse a top-level JSON array of currency rates straight into
 * it.
 */
package com.renrato.gosell.shared.model.currency;

import java.util.ArrayList;

public class StoreCurrenciesModel extends ArrayList<CurrencyRateModel> {
}
