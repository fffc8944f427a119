package com.renrato.gosell.shared.model.conversion_unit;

import java.io.Serializable;

/** A selling unit of a product or model (a pack of quantity base units), sold as its own item/model. */
public class ConversionUnitModel implements Serializable {
    public long itemId;
    public long modelId;
    public long conversionItemId;
    public long conversionModelId;
    public String conversionUnitName;
    public double conversionNewPrice;
    public double conversionOrgPrice;
    public long quantity;
}
