/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which no registry here serves. QQ sign-in cannot be
 * had here; this stand-in answers as QQ does when the user consents. Only the members the SDK uses.
 */
package com.tencent.tauth;

/** Receives the outcome of a QQ call. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
