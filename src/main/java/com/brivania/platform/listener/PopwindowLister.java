/*
 * Single callback; the popup is given a result string when asked to close.
 */
package com.brivania.platform.listener;

/**
 * Closes the style-2 login popup once a login through it has succeeded.
 */
public interface PopwindowLister {
    void closeWindow(String result);
}
