/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which no registry here
 * serves: only the members com.cybenix.SobotBridge uses.
 */
package com.sobot.chat.listener;

import android.content.Context;

import com.sobot.chat.api.model.SobotTransferOperatorParam;

/** Called when the chat is about to transfer the user to a human agent. */
public interface SobotTransferOperatorInterceptor {
    void onTransferStart(Context context, SobotTransferOperatorParam param);
}
