/*
 * Has no fields, so Gson fills nothing and only whether the call succeeded matters.
 */
package com.renrato.gosell.shared.model.contact_channel;

public class ResponseContactChannelsModel {
}
