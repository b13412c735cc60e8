/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which no registry here
 * serves: only the members com.cybenix.SobotBridge uses.
 */
package com.sobot.chat.listener;

import android.content.Context;

/** Asked before the chat opens a link, e-mail address or phone number; true = handled. */
public interface NewHyperlinkListener {
    boolean onUrlClick(Context context, String url);

    boolean onEmailClick(Context context, String email);

    boolean onPhoneClick(Context context, String phone);
}
