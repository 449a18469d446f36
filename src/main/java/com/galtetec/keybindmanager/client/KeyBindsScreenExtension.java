/*
 * Declares per-screen state for a selected alternative index and a pending class_3675.class_306
 * modifier key, plus a key-release handler that takes key code, scan code and modifiers and
 * returns a boolean.
 */
package com.galtetec.keybindmanager.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public interface KeyBindsScreenExtension {
    int keybindManager$getSelectedKeyAltIndex();
    void keybindManager$setSelectedKeyAltIndex(int index);
    class_3675.class_306 keybindManager$getPendingModifierKey();
    void keybindManager$setPendingModifierKey(class_3675.class_306 key);
    boolean keybindManager$handleKeyReleased(int keyCode, int scanCode, int modifiers);
}
