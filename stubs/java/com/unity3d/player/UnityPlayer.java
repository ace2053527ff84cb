/*
 * Stand-in for the Unity player (com.unity3d.player), the host program a Unity game runs in; it
 * is not part of this project. It records and prints each message the bridge sends to a game
 * object.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Each message as {gameObject, methodName, message}, in order. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(new String[] { gameObject, methodName, message });
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + " " + message);
    }
}
