/*
 * An empty class with no fields or methods.
 */
package com.renrato.gosell.ui.modules.partner.model;

public class PartnerProfileModel {
}
