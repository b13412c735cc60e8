/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is not rebuilt):
 * only the members the SDK's bridges use. UnitySendMessage prints what the game would receive
 * and records it in messages.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** The game's activity; the host (the example game or a test) sets it. */
    public static Activity currentActivity;

    /** Every message the game received, as {gameObject, methodName, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    /**
     * Nothing reaches a game object in this stub. Unity would call methodName with message on
     * gameObject's scripts in the running scene.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(new String[]{gameObject, methodName, message});
        System.out.println("UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
    }
}
