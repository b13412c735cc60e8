package com.obdavex.sandbox.platform.bean;

/**
 * What the game hands to userCenter; the user center reads nothing from it.
 */
public class FYSPUsercenterData {
}
