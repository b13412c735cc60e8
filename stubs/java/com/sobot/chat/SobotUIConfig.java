/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which no registry here
 * serves: only the members com.cybenix.SobotBridge uses.
 */
package com.sobot.chat;

public class SobotUIConfig {
    /** Colour resource id for the chat title bar. */
    public static int sobot_titleBgColor;
}
