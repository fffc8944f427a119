/*
 * Carries whether the device is online, fixed when the event is created.
 */
package com.renrato.gosell.ui.general.event;

public class InternetConnectionEvent {
    private final boolean onLine;

    public InternetConnectionEvent(boolean onLine) {
        this.onLine = onLine;
    }

    public boolean isOnLine() { return onLine; }
}
