package com.obdavex.sandbox.platform.bean;

/**
 * What the game hands to doInit. The sandbox reads its settings from the settings file, so it
 * carries nothing yet.
 */
public class FYSPInitInfo {
}
