/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which no registry here
 * serves: only the members com.cybenix.SobotBridge uses. The chat server's host is kept and printed.
 */
package com.sobot.chat.api.apiUtils;

public class SobotBaseUrl {
    public static String apiHost;

    public static void setApi_Host(String host) {
        apiHost = host;
        System.out.println("Sobot setApi_Host(" + host + ")");
    }
}
