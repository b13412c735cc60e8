package com.brivania.platform.login;

/**
 * The login dialog as a screen: it only hosts the login pages, so its presenter asks nothing of it.
 */
public interface LoginContract {
}
