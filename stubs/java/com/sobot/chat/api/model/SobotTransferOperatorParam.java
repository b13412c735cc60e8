/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which no registry here
 * serves: only the members com.cybenix.SobotBridge uses.
 */
package com.sobot.chat.api.model;

/** What a transfer to a human agent is about; the bridge only passes it through. */
public class SobotTransferOperatorParam {
}
