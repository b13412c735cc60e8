package com.brivania.platform.bean;

/**
 * Result of binding an account handed to the game: status 0 (with the account when the bind
 * answered it) or 310501.
 */
public class FYPBindCallbackInfo extends FYPLoginCallbackInfo {
}
