package com.galtetec.keybindmanager.client.mixin;

import com.galtetec.keybindmanager.client.KeyBindsScreenExtension;
import com.galtetec.keybindmanager.client.KeybindManagerExtension;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_459;
import net.minecraft.class_6599;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@SuppressWarnings("property")
@Environment(EnvType.CLIENT)
@Mixin(class_6599.class)
public class KeyBindsScreenMixin implements KeyBindsScreenExtension {

    @Shadow
    @Nullable public class_304 field_34799;

    @Shadow
    public long field_34800; // keySelectionTime

    @Shadow
    private class_459 field_34801; // keyBindsList

    private int selectedKeyAltIndex = -2; // -2 = use current display index, -1 = bound key, 0+ = alternative key index

    private class_3675.class_306 pendingModifierKey = null;

    @Override
    public int keybindManager$getSelectedKeyAltIndex() {
        return selectedKeyAltIndex;
    }

    @Override
    public void keybindManager$setSelectedKeyAltIndex(int index) {
        this.selectedKeyAltIndex = index;
    }

    @Override
    public class_3675.class_306 keybindManager$getPendingModifierKey() {
        return pendingModifierKey;
    }

    @Override
    public void keybindManager$setPendingModifierKey(class_3675.class_306 key) {
        this.pendingModifierKey = key;
    }

    /**
     * Bits are left shift 1, left control 2, left alt 4, right shift 8, right control 16 and right
     * alt 32. For example, left shift with left control gives 3. The super keys add no bit.
     */
    private int getCurrentModifiers() {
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
     * Merges the event's GLFW shift, control and alt flags into the left-hand bits, so a modifier
     * the window query did not report on either side still counts.
     */
    private int getCurrentModifiers(int eventModifiers) {
        // Start with the actual held keys (including side-specificity)
        int mods = getCurrentModifiers();
        // Add generic modifiers from the event if they might have been missed by window query
        if ((eventModifiers & GLFW.GLFW_MOD_SHIFT) != 0 && (mods & (1 | 8)) == 0) mods |= 1;
        if ((eventModifiers & GLFW.GLFW_MOD_CONTROL) != 0 && (mods & (2 | 16)) == 0) mods |= 2;
        if ((eventModifiers & GLFW.GLFW_MOD_ALT) != 0 && (mods & (4 | 32)) == 0) mods |= 4;
        return mods;
    }

    private void bindKey(class_304 keyMapping, class_3675.class_306 key, int slot, int modifiers) {
        // -1 is the main key and 0 or more is an alternative. Any other value, such as an
        // unresolved -2, changes nothing.
        if (slot == -1) {
            // Update main key
            keyMapping.method_1422(key);
            ((KeybindManagerExtension) keyMapping).keybindManager$setModifiers(-1, modifiers);
            ((KeybindManagerExtension) keyMapping).keybindManager$setCurrentAltDisplayIndex(0);
            class_304.method_1426();
            class_310.method_1551().field_1690.method_1640();
        } else if (slot >= 0) {
            // Update or delete alternative key
            KeybindManagerExtension ext = (KeybindManagerExtension) keyMapping;
            List<class_3675.class_306> alts = ext.keybindManager$getAlternativeKeys();
            if (slot < alts.size()) {
                // field_16237 is what Escape becomes in onKeyPressed, so on an existing
                // alternative it removes that entry instead of storing it.
                if (key == class_3675.field_16237) { // Delete
                    ext.keybindManager$removeAlternativeKey(alts.get(slot));
                    // Adjust display index if it was showing a removed alt or beyond
                    int currentDisplay = ext.keybindManager$getCurrentAltDisplayIndex();
                    // Alternatives are displayed at indices 1 to alts.size(), so the view is
                    // clamped after a removal. For example, with 3 alts shown at 3, removing one
                    // moves the view to 2.
                    if (currentDisplay > alts.size()) {
                        ext.keybindManager$setCurrentAltDisplayIndex(alts.size()); // Move to last remaining alt or '+'
                    }
                } else {
                    alts.set(slot, key); // Update
                    ext.keybindManager$setModifiers(slot, modifiers);
                }
            } else if (key != class_3675.field_16237) {
                // Adding or moving to '+' spot (slot >= size)
                int before = alts.size();
                ext.keybindManager$addAlternativeKey(key);
                // addAlternativeKey appends to this same list, so a grown list has the new key at
                // alts.size() - 1. A refused key (already an alternative) changes nothing, and a
                // field_16237 past the end adds nothing.
                if (alts.size() > before) {
                    ext.keybindManager$setModifiers(alts.size() - 1, modifiers);
                    // Ensure we are now viewing the new alt key
                    ext.keybindManager$setCurrentAltDisplayIndex(alts.size());
                }
            }
            class_310.method_1551().field_1690.method_1640();
        }
    }

    @Inject(
        method = "method_25402",
        at = @At("HEAD"),
        cancellable = true
    )
    public void onMouseClicked(class_11909 event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        if (field_34799 != null) {
            int button = event.method_74245();
            class_3675.class_306 clickedKey = class_3675.class_307.field_1672.method_1447(button);

            int slot = selectedKeyAltIndex;
            // -2 means follow what the row shows. Display index 0 is the main key (-1) and display
            // index n is alternative n - 1, so display 2 edits alternative 1.
            if (slot == -2) {
                int displayIdx = ((KeybindManagerExtension) field_34799).keybindManager$getCurrentAltDisplayIndex();
                slot = displayIdx == 0 ? -1 : displayIdx - 1;
            }

            if (clickedKey != class_3675.field_16237) {
                KeybindManagerExtension ext = (KeybindManagerExtension) field_34799;
                // Only the window's held-key bits are used for mouse input.
                int currentMods = getCurrentModifiers();

                // Check against main key
                boolean duplicate = false;
                // The slot being edited is skipped, so re-entering its current combination is
                // accepted rather than rejected as a duplicate.
                if (slot != -1) {
                    if (ext.keybindManager$getBoundKey().equals(clickedKey) &&
                            ext.keybindManager$getModifiers(-1) == currentMods) {
                        duplicate = true;
                    }
                }

                // Check against alt keys
                if (!duplicate) {
                    List<class_3675.class_306> alts = ext.keybindManager$getAlternativeKeys();
                    for (int i = 0; i < alts.size(); i++) {
                        if (i == slot) {
                            continue;
                        }
                        if (alts.get(i).equals(clickedKey) && ext.keybindManager$getModifiers(i) == currentMods) {
                            duplicate = true;
                            break;
                        }
                    }
                }

                // A duplicate combination is consumed without binding, and field_34799 stays set
                // so another input can be tried.
                if (duplicate) {
                    cir.setReturnValue(true);
                    return;
                }
            }

            int mods = getCurrentModifiers();
            bindKey(field_34799, clickedKey, slot, mods);

            field_34799 = null;
            selectedKeyAltIndex = -2;
            pendingModifierKey = null;
            field_34801.method_49006();
            cir.setReturnValue(true);
        }
    }

    @Inject(
        method = "method_25404",
        at = @At("HEAD"),
        cancellable = true
    )
    public void onKeyPressed(class_11908 event, CallbackInfoReturnable<Boolean> cir) {
        int keyCode = event.comp_4795();

        if (field_34799 != null) {
            // Escape is turned into field_16237 so it clears or removes the slot rather than being
            // bound. A key with no key code is known by its scan code.
            class_3675.class_306 pressedKey = (keyCode == GLFW.GLFW_KEY_ESCAPE ? class_3675.field_16237
                    : keyCode == class_3675.field_16237.method_1444() ? class_3675.class_307.field_1671.method_1447(event.comp_4796())
                    : class_3675.class_307.field_1668.method_1447(keyCode));

            int slot = selectedKeyAltIndex;
            // Same slot mapping as in onMouseClicked.
            if (slot == -2) {
                int displayIdx = ((KeybindManagerExtension) field_34799).keybindManager$getCurrentAltDisplayIndex();
                slot = displayIdx == 0 ? -1 : displayIdx - 1;
            }

            if (pressedKey == class_3675.field_16237) {
                // Clearing always stores no modifiers.
                bindKey(field_34799, pressedKey, slot, 0);
                field_34799 = null;
                selectedKeyAltIndex = -2;
                pendingModifierKey = null;
                field_34800 = System.currentTimeMillis();
                field_34801.method_49006();
                cir.setReturnValue(true);
                return;
            }

            // Check if modifier
            boolean isMod = pressedKey.method_1442() == class_3675.class_307.field_1668 &&
                    (pressedKey.method_1444() >= GLFW.GLFW_KEY_LEFT_SHIFT && pressedKey.method_1444() <= GLFW.GLFW_KEY_RIGHT_SUPER);
            // The range holds the left and right shift, control, alt and super keys. A lone
            // modifier is not bound on press but held in pendingModifierKey until release.
            // Pressing another key first binds that key with the modifier as a bit instead.
            if (isMod) {
                pendingModifierKey = pressedKey;
                field_34801.method_49006();
                cir.setReturnValue(true);
                return;
            }

            if (pressedKey != class_3675.field_16237) {
                KeybindManagerExtension ext = (KeybindManagerExtension) field_34799;
                // Event flags are merged here, unlike the mouse path.
                int currentMods = getCurrentModifiers(event.comp_4797());

                // Check against main key
                boolean duplicate = false;
                if (slot != -1) {
                    if (ext.keybindManager$getBoundKey().equals(pressedKey) &&
                            ext.keybindManager$getModifiers(-1) == currentMods) {
                        duplicate = true;
                    }
                }

                // Check against alt keys
                if (!duplicate) {
                    List<class_3675.class_306> alts = ext.keybindManager$getAlternativeKeys();
                    for (int i = 0; i < alts.size(); i++) {
                        if (i == slot) {
                            continue;
                        }
                        if (alts.get(i).equals(pressedKey) && ext.keybindManager$getModifiers(i) == currentMods) {
                            duplicate = true;
                            break;
                        }
                    }
                }

                if (duplicate) {
                    cir.setReturnValue(true);
                    return;
                }
            }

            int mods = getCurrentModifiers(event.comp_4797());
            bindKey(field_34799, pressedKey, slot, mods);

            // All selection state is reset together, so the next capture starts with slot
            // resolution back at -2.
            field_34799 = null;
            selectedKeyAltIndex = -2;
            pendingModifierKey = null;
            field_34800 = System.currentTimeMillis();
            field_34801.method_49006();
            cir.setReturnValue(true);
        }
    }

    @Override
    public boolean keybindManager$handleKeyReleased(int keyCode, int scanCode, int modifiers) {
        if (field_34799 != null && pendingModifierKey != null) {
            class_3675.class_306 releasedKey = class_3675.class_307.field_1668.method_1447(keyCode);
            // Releasing any other key leaves the pending modifier waiting.
            if (releasedKey.equals(pendingModifierKey)) {
                int slot = selectedKeyAltIndex;
                if (slot == -2) {
                    int displayIdx = ((KeybindManagerExtension) field_34799).keybindManager$getCurrentAltDisplayIndex();
                    slot = displayIdx == 0 ? -1 : displayIdx - 1;
                }

                // As for a pressed key, a lone modifier that another slot of this mapping already
                // has without modifier bits is refused and the entry keeps listening.
                KeybindManagerExtension ext = (KeybindManagerExtension) field_34799;
                List<class_3675.class_306> alts = ext.keybindManager$getAlternativeKeys();
                for (int i = -1; i < alts.size(); i++) {
                    class_3675.class_306 other = i == -1 ? ext.keybindManager$getBoundKey() : alts.get(i);
                    if (i != slot && other.equals(pendingModifierKey) && ext.keybindManager$getModifiers(i) == 0) {
                        pendingModifierKey = null;
                        field_34801.method_49006();
                        return true;
                    }
                }

                // The modifier itself becomes the key, with no modifier bits.
                bindKey(field_34799, pendingModifierKey, slot, 0);
                field_34799 = null;
                selectedKeyAltIndex = -2;
                pendingModifierKey = null;
                field_34800 = System.currentTimeMillis();
                field_34801.method_49006();
                // True means the release was consumed, and false lets normal handling continue.
                return true;
            }
        }
        return false;
    }
}
