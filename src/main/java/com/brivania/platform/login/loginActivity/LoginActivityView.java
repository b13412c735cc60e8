package com.brivania.platform.login.loginActivity;

/**
 * The login activity as a screen: it only hosts the login dialog.
 */
public interface LoginActivityView {
}
