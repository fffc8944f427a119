/*
 * Serializable delivery contact of a buyer, each field a plain get/set string: contact name,
 * address, email and a phone split into a code and a number. CheckoutResponseModel.BuyerModel
 * holds it, so it must stay Serializable for that model to serialize.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

import java.io.Serializable;

public class DeliveryInfoModel implements Serializable {
    private String contactName;
    private String address;
    private String phoneCode;
    private String phoneNumber;
    private String email;

    public String getContactName() { return contactName; }
    public void setContactName(String contactName) { this.contactName = contactName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getPhoneCode() { return phoneCode; }
    public void setPhoneCode(String phoneCode) { this.phoneCode = phoneCode; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
