package com.brivania.platform.realname;

/**
 * The real-name activity as a screen: it only hosts the real-name or visitor bind page.
 */
public interface RealNameActivityView {
}
