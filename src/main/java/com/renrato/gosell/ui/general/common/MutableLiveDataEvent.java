package com.renrato.gosell.ui.general.common;

/**
 * A LiveData value that is handled once (navigation, toasts), while it can still be peeked.
 */
public class MutableLiveDataEvent<T> {
    private final T content;
    private boolean hasBeenHandled;

    public MutableLiveDataEvent(T content) {
        this.content = content;
    }

    public boolean isHasBeenHandled() {
        return hasBeenHandled;
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled) return null;
        hasBeenHandled = true;
        return content;
    }

    public T peekContent() {
        return content;
    }
}
