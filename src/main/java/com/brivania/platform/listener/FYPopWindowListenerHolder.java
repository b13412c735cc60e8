/*
 * Lazily created singleton; getInstence is the accessor as it is named.
 */
package com.brivania.platform.listener;

/**
 * Holds the listener of the login popup that is showing, if any.
 */
public final class FYPopWindowListenerHolder {
    private static FYPopWindowListenerHolder instance;
    /**
     * Null while no popup has set it; it is not cleared here, so a closed popup's listener stays
     * until replaced.
     */
    private PopwindowLister listener;

    public static FYPopWindowListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYPopWindowListenerHolder();
        }
        return instance;
    }

    public PopwindowLister getListener() {
        return listener;
    }

    public void setListener(PopwindowLister listener) {
        this.listener = listener;
    }
}
