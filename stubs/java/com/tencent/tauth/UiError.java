/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which no registry here serves. QQ sign-in cannot be
 * had here; this stand-in answers as QQ does when the user consents. Only the members the SDK uses.
 */
package com.tencent.tauth;

/** What a failed QQ call reports. */
public class UiError {
    public int errorCode;
    public String errorMessage;
}
