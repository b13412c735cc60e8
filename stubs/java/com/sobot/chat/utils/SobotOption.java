/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which no registry here
 * serves: only the members com.cybenix.SobotBridge uses.
 */
package com.sobot.chat.utils;

import com.sobot.chat.listener.SobotTransferOperatorInterceptor;

public class SobotOption {
    /** Set by the app; a test invokes it to play a transfer to a human agent. */
    public static SobotTransferOperatorInterceptor transferOperatorInterceptor;
}
