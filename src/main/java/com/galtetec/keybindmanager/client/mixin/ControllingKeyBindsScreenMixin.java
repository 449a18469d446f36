package com.galtetec.keybindmanager.client.mixin;

import com.galtetec.keybindmanager.client.KeyBindsScreenExtension;
import com.galtetec.keybindmanager.client.KeybindManagerExtension;
import com.blamejared.controlling.client.NewKeyBindsScreen;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_11908;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Takes over key presses on the keybind screen while an entry is selected, so bindings can have
 * alternative keys and per-slot modifier masks.
 */
@Environment(EnvType.CLIENT)
@Mixin(NewKeyBindsScreen.class)
public abstract class ControllingKeyBindsScreenMixin {

    /**
     * Bind a key to a slot with given modifiers.
     * slot == -1 → primary key (vanilla field)
     * slot >= 0  → alternative key at that index
     * slot >= size → add new alternative
     */
    private void keybindManager$bindKey(class_304 keyMapping, class_3675.class_306 key, int slot, int modifiers) {
        if (slot == -1) {
            // Primary key change (vanilla field)
            keyMapping.method_1422(key);
            // Set modifiers for primary
            ((KeybindManagerExtension) keyMapping).keybindManager$setModifiers(-1, modifiers);
            ((KeybindManagerExtension) keyMapping).keybindManager$setCurrentAltDisplayIndex(0);
            class_304.method_1426();
            class_310.method_1551().field_1690.method_1640();
        } else if (slot >= 0) {
            KeybindManagerExtension ext = (KeybindManagerExtension) keyMapping;
            List<class_3675.class_306> alts = ext.keybindManager$getAlternativeKeys();
            if (slot < alts.size()) {
                // field_16237 here removes the alt instead of being stored in it.
                if (key == class_3675.field_16237) {
                    // Remove alternative
                    ext.keybindManager$removeAlternativeKey(alts.get(slot));
                    int currentDisplay = ext.keybindManager$getCurrentAltDisplayIndex();
                    // Display indices run 0..alts.size(). With 3 alts showing display 3, removing
                    // one clamps it to 2.
                    if (currentDisplay > alts.size()) {
                        ext.keybindManager$setCurrentAltDisplayIndex(alts.size());
                    }
                } else {
                    // Update existing alternative
                    alts.set(slot, key);
                    ext.keybindManager$setModifiers(slot, modifiers);
                }
            } else if (key != class_3675.field_16237) {
                // Add new alternative
                int before = alts.size();
                ext.keybindManager$addAlternativeKey(key);
                // If it was added, the new alt is at index alts.size() - 1; a refused key
                // (already an alternative) changes nothing
                if (alts.size() > before) {
                    ext.keybindManager$setModifiers(alts.size() - 1, modifiers);
                    ext.keybindManager$setCurrentAltDisplayIndex(alts.size()); // display the new (last) alt
                }
            }
            class_310.method_1551().field_1690.method_1640();
        }
    }

    /**
     * Helper method to get current modifier state from pressed keys.
     */
    private int getCurrentModifiers() {
        // Left keys use bits 1/2/4 and right keys 8/16/32, so LShift+RCtrl is 17.
        int mods = 0;
        class_1041 win = class_310.method_1551().method_22683();
        if (class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_SHIFT)) mods |= 1;
        if (class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_CONTROL)) mods |= 2;
        if (class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_ALT)) mods |= 4;

        if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_SHIFT)) mods |= 8;
        if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_CONTROL)) mods |= 16;
        if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_ALT)) mods |= 32;

        return mods;
    }

    /**
     * Helper method that combines current GLFW state with event modifiers.
     */
    private int getCurrentModifiers(int eventModifiers) {
        // Event bits land on the left-side bits only when neither side is held, so right Ctrl
        // alone yields 16.
        int mods = getCurrentModifiers();
        // Merge in event modifiers if present
        if ((eventModifiers & GLFW.GLFW_MOD_SHIFT) != 0 && (mods & (1 | 8)) == 0) mods |= 1;
        if ((eventModifiers & GLFW.GLFW_MOD_CONTROL) != 0 && (mods & (2 | 16)) == 0) mods |= 2;
        if ((eventModifiers & GLFW.GLFW_MOD_ALT) != 0 && (mods & (4 | 32)) == 0) mods |= 4;
        return mods;
    }

    /**
     * Every path after a selection sets true, so the original handler never sees keys meant for a
     * binding.
     */
    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    public void onKeyPressed(class_11908 event, CallbackInfoReturnable<Boolean> cir) {
        int keyCode = event.comp_4795();
        int scanCode = event.comp_4796();
        int modifiers = event.comp_4797();  // GLFW modifiers from keyboard event

        NewKeyBindsScreen screen = (NewKeyBindsScreen) (Object) this;
        class_304 selectedKey = ((KeyBindsScreenAccessor) screen).getSelectedKey();
        // Returning without a value lets the screen's own handler process the key.
        if (selectedKey == null) return;

        class_3675.class_306 pressedKey;
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            pressedKey = class_3675.field_16237;
        } else if (keyCode == class_3675.field_16237.method_1444()) {
            // A key with no key code is known by its scan code.
            pressedKey = class_3675.class_307.field_1671.method_1447(scanCode);
        } else {
            pressedKey = class_3675.class_307.field_1668.method_1447(keyCode);
        }

        KeyBindsScreenExtension extScreen = (KeyBindsScreenExtension) screen;
        int slot = extScreen.keybindManager$getSelectedKeyAltIndex();
        // -2 means no alt slot was picked explicitly, so the displayed one is used: display index
        // 0 is the primary, and display 2 gives slot 1.
        if (slot == -2) {
            int displayIdx = ((KeybindManagerExtension) selectedKey).keybindManager$getCurrentAltDisplayIndex();
            slot = displayIdx == 0 ? -1 : displayIdx - 1;
        }

        // ESC = clear key and modifiers
        if (pressedKey == class_3675.field_16237) {
            // Clearing always stores modifiers 0. For an alt slot it removes the alt, and past the
            // end it changes nothing.
            keybindManager$bindKey(selectedKey, pressedKey, slot, 0);
            ((KeyBindsScreenAccessor) screen).setSelectedKey(null);
            // Resets to the -2 sentinel so the next selection falls back to the displayed slot.
            extScreen.keybindManager$setSelectedKeyAltIndex(-2);
            extScreen.keybindManager$setPendingModifierKey(null);
            ((KeyBindsScreenAccessor) screen).setLastKeySelection(System.currentTimeMillis());
            screen.getKeyBindsList().method_49006();
            cir.setReturnValue(true);
            return;
        }

        // Modifier-range keys are only remembered as pending and never bound alone; binding waits
        // for a non-modifier key.
        boolean isMod = pressedKey.method_1442() == class_3675.class_307.field_1668
                && pressedKey.method_1444() >= GLFW.GLFW_KEY_LEFT_SHIFT && pressedKey.method_1444() <= GLFW.GLFW_KEY_RIGHT_SUPER;
        if (isMod) {
            // Just store modifier
            extScreen.keybindManager$setPendingModifierKey(pressedKey);
            screen.getKeyBindsList().method_49006();
            cir.setReturnValue(true);
            return;
        }

        if (pressedKey != class_3675.field_16237) {
            KeybindManagerExtension ext = (KeybindManagerExtension) selectedKey;
            int currentMods = getCurrentModifiers(modifiers);
            boolean duplicate = false;
            // Check primary (index -1)
            if (slot != -1) { // only check if not editing primary
                if (ext.keybindManager$getBoundKey().equals(pressedKey)) {
                    int existingMods = ext.keybindManager$getModifiers(-1);
                    // Duplicates need the same key and the exact same mask, so the same key with
                    // other modifiers is allowed.
                    if (existingMods == currentMods) {
                        duplicate = true;
                    }
                }
            }
            // Check alternatives (except the one being edited)
            if (!duplicate) {
                List<class_3675.class_306> alts = ext.keybindManager$getAlternativeKeys();
                for (int i = 0; i < alts.size(); i++) {
                    if (i == slot) continue;
                    if (alts.get(i).equals(pressedKey)) {
                        int existingMods = ext.keybindManager$getModifiers(i);
                        if (existingMods == currentMods) {
                            duplicate = true;
                            break;
                        }
                    }
                }
            }
            // A duplicate keeps the entry selected, so the user can just press another key.
            if (duplicate) {
                // Key combo already bound; ignore
                cir.setReturnValue(true);
                return;
            }
        }

        // Combine held modifier keys with event modifiers
        int mods = getCurrentModifiers(modifiers);

        // Bind the key with modifiers
        keybindManager$bindKey(selectedKey, pressedKey, slot, mods);

        // Clear selection
        ((KeyBindsScreenAccessor) screen).setSelectedKey(null);
        extScreen.keybindManager$setSelectedKeyAltIndex(-2);
        extScreen.keybindManager$setPendingModifierKey(null);
        ((KeyBindsScreenAccessor) screen).setLastKeySelection(System.currentTimeMillis());
        screen.getKeyBindsList().method_49006();
        cir.setReturnValue(true);
    }
}
