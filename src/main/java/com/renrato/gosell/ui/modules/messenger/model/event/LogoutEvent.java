/*
 * An empty marker class with no fields, carrying no data.
 */
package com.renrato.gosell.ui.modules.messenger.model.event;

public class LogoutEvent {
}
