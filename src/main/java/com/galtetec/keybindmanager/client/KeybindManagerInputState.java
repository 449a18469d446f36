/*
 * Tracks the key event currently being handled so that code running inside it can read its
 * modifier bits; callers bracket each event with beginKeyEvent and endKeyEvent.
 */
package com.galtetec.keybindmanager.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class KeybindManagerInputState {

    /**
     * Integer.MIN_VALUE marks "no event open", and endKeyEvent restores it.
     */
    private static int eventKey = Integer.MIN_VALUE;
    private static int eventAction;
    private static int eventModifiers;

    public static void beginKeyEvent(int key, int action, int modifiers) {
        eventKey = key;
        eventAction = action;
        eventModifiers = modifiers;
    }

    public static void endKeyEvent() {
        eventKey = Integer.MIN_VALUE;
        eventAction = 0;
        eventModifiers = 0;
    }

    /**
     * Gives the stored modifiers only while an event with a nonzero action is open for this exact
     * key; otherwise it gives 0.
     */
    public static int modifiersFor(int key) {
        return eventAction != 0 && eventKey == key ? eventModifiers : 0;
    }
}
