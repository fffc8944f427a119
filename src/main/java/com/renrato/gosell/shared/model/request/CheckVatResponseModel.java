/*
 * totalVATAmount is boxed, so a missing amount reads as null.
 */
package com.renrato.gosell.shared.model.request;

public class CheckVatResponseModel {
    private Double totalVATAmount;

    public Double getTotalVATAmount() { return totalVATAmount; }
}
