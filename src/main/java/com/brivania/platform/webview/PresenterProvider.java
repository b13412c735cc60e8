package com.brivania.platform.webview;

/**
 * A screen that gives its presenter the page's navigation (WebActivity).
 */
public interface PresenterProvider {
}
