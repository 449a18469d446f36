/*
 * Adds alternative keys to each class_304, each with its own modifier bitmask. Slot -1 is the
 * primary key in field_1655, and slots 0 and up index alternativeKeys and alternativeModifiers in
 * parallel. The injections at HEAD of method_1420, method_1416, method_1424, method_1417,
 * method_1433 and method_1435 always cancel or set a return value, so those original bodies never
 * run. Every path that checks modifiers goes through modifiersMatch. It builds a six-bit mask of
 * held modifiers, then asks isMostSpecificMatch whether this mapping is the one in field_1657
 * whose satisfied mask has the most bits for that key.
 */
package com.galtetec.keybindmanager.client.mixin;

import com.galtetec.keybindmanager.client.KeybindManagerExtension;
import com.galtetec.keybindmanager.client.KeybindManagerInputState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_304.class)
public abstract class KeyMappingMixin implements KeybindManagerExtension {
    /**
     * The static handlers and isMostSpecificMatch iterate all values of this map on every call, so
     * their cost grows with the map size times each mapping's alternative count.
     */
    @Shadow @Final private static Map<String, class_304> field_1657;

    @Shadow private class_3675.class_306 field_1655;
    @Shadow private boolean field_1653;
    /**
     * Bumped by onClick, at most once per mapping per call, however many of its keys match.
     */
    @Shadow private int field_1661;

    /**
     * Parallel to alternativeModifiers: the mask at index i belongs to the key at index i, and
     * add, remove and clear change both lists together.
     */
    private final List<class_3675.class_306> alternativeKeys = new ArrayList<>();
    private final List<Integer> alternativeModifiers = new ArrayList<>();
    /**
     * Required-modifier mask for slot -1, in the bits modifiersMatch builds: 1, 2 and 4 for Shift,
     * Ctrl and Alt from the left key or the event flag, and 8, 16 and 32 for the right-hand keys.
     */
    private int primaryModifiers = 0;
    /**
     * Only read and written through the two accessors below; no matching code here uses it.
     */
    private int currentAltDisplayIndex = 0;

    /**
     * Receives the pressed flag computed in onSet and onSetAll.
     */
    @Shadow public abstract void method_23481(boolean pressed);
    @Shadow public abstract class_3675.class_306 method_1429();

    @Override
    public int keybindManager$getCurrentAltDisplayIndex() {
        return currentAltDisplayIndex;
    }

    @Override
    public void keybindManager$setCurrentAltDisplayIndex(int index) {
        this.currentAltDisplayIndex = index;
    }

    @Override
    public class_3675.class_306 keybindManager$getBoundKey() {
        // Exposes the shadowed field_1655 so that isMostSpecificMatch and onSame can read another
        // mapping's primary through KeybindManagerExtension.
        return this.field_1655;
    }

    @Override
    public List<class_3675.class_306> keybindManager$getAlternativeKeys() {
        // Returns the backing list itself, so adding or removing through it leaves
        // alternativeModifiers out of step with it.
        return this.alternativeKeys;
    }

    @Override
    public void keybindManager$addAlternativeKey(class_3675.class_306 altKey) {
        // Rejects null, field_16237 and a key already present, so each key appears at most once; a
        // new slot starts with mask 0.
        if (altKey != null && altKey != class_3675.field_16237 && !alternativeKeys.contains(altKey)) {
            this.alternativeKeys.add(altKey);
            this.alternativeModifiers.add(0);
        }
    }

    @Override
    public void keybindManager$removeAlternativeKey(class_3675.class_306 altKey) {
        // Removing by index from both lists keeps masks with their keys: removing A from [A, B]
        // makes B slot 0, and B's mask also moves to index 0.
        int idx = alternativeKeys.indexOf(altKey);
        if (idx != -1) {
            alternativeKeys.remove(idx);
            alternativeModifiers.remove(idx);
        }
    }

    @Override
    public void keybindManager$clearAlternativeKeys() {
        this.alternativeKeys.clear();
        this.alternativeModifiers.clear();
    }

    @Override
    public int keybindManager$getModifiers(int slot) {
        // Slot -1 is the primary; any other slot outside alternativeModifiers, including other
        // negative values, reads as 0, meaning no modifiers required.
        if (slot == -1) return primaryModifiers;
        if (slot >= 0 && slot < alternativeModifiers.size()) {
            return alternativeModifiers.get(slot);
        }
        return 0;
    }

    @Override
    public void keybindManager$setModifiers(int slot, int modifiers) {
        if (slot == -1) {
            primaryModifiers = modifiers;
        } else if (slot >= 0) {
            // Pads with zero masks so an index past the end can be set: with size 1, setting slot
            // 3 to 2 adds indices 1 to 3, then stores 2 at index 3. Negative slots other than -1
            // are ignored.
            while (alternativeModifiers.size() <= slot) {
                alternativeModifiers.add(0);
            }
            alternativeModifiers.set(slot, modifiers);
        }
    }

    /**
     * Checks modifiers for a press with no event-supplied flags. Event bits from
     * KeybindManagerInputState count only for field_1668 keys, on the left-hand bit while the
     * right-hand key is not held, and the live keyboard state is OR-ed in.
     */
    private boolean modifiersMatch(int slot) {
        // slot must be -1 or a valid index into alternativeKeys, because currentKey is read with
        // get and would throw otherwise.
        int req = keybindManager$getModifiers(slot);
        class_3675.class_306 currentKey = (slot == -1 ? this.field_1655 : this.alternativeKeys.get(slot));
        int eventModifiers = currentKey.method_1442() == class_3675.class_307.field_1668
                ? KeybindManagerInputState.modifiersFor(currentKey.method_1444())
                : 0;
        class_1041 win = class_310.method_1551().method_22683();

        // The left-key-or-flag test stops a right-hand press from also counting as the generic
        // bit: right Ctrl held with the CONTROL event flag sets only 16, not 2 as well.
        int activeMods = 0;
        if (((eventModifiers & GLFW.GLFW_MOD_SHIFT) != 0 && !class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_SHIFT)) || class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_SHIFT)) activeMods |= 1; // SHIFT
        if (((eventModifiers & GLFW.GLFW_MOD_CONTROL) != 0 && !class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_CONTROL)) || class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_CONTROL)) activeMods |= 2; // CTRL
        if (((eventModifiers & GLFW.GLFW_MOD_ALT) != 0 && !class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_ALT)) || class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_ALT)) activeMods |= 4; // ALT
        if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_SHIFT)) activeMods |= 8;  // RIGHT SHIFT
        if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_CONTROL)) activeMods |= 16; // RIGHT CTRL
        if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_ALT)) activeMods |= 32; // RIGHT ALT

        // Exclude if the key itself is a modifier
        if (currentKey.method_1442() == class_3675.class_307.field_1668) {
            // Without this, pressing Left Shift bound with no modifiers would give activeMods 1,
            // and isMostSpecificMatch would prefer another Left Shift mapping that requires Shift;
            // clearing the bit makes the press count as activeMods 0.
            int keyCode = currentKey.method_1444();
            if (keyCode == GLFW.GLFW_KEY_LEFT_SHIFT) activeMods &= ~1;
            if (keyCode == GLFW.GLFW_KEY_LEFT_CONTROL) activeMods &= ~2;
            if (keyCode == GLFW.GLFW_KEY_LEFT_ALT) activeMods &= ~4;
            if (keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT) activeMods &= ~8;
            if (keyCode == GLFW.GLFW_KEY_RIGHT_CONTROL) activeMods &= ~16;
            if (keyCode == GLFW.GLFW_KEY_RIGHT_ALT) activeMods &= ~32;
        }

        // Subset test, so extra held modifiers do not fail: req 2 (Ctrl) passes with activeMods 3
        // but fails with 1.
        if ((activeMods & req) != req) return false;
        // Meeting its own mask is not enough; a mapping on the same key with more satisfied bits
        // takes the press instead.
        return isMostSpecificMatch((class_304)(Object)this, currentKey, activeMods);
    }

    /**
     * Builds the same mask as the one-argument form, but takes the event flags from the caller for
     * every key type rather than from KeybindManagerInputState for field_1668 keys only.
     */
    private boolean modifiersMatch(int slot, int eventModifiers) {
        int req = keybindManager$getModifiers(slot);
        class_1041 win = class_310.method_1551().method_22683();

        int activeMods = 0;
        if (((eventModifiers & GLFW.GLFW_MOD_SHIFT) != 0 && !class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_SHIFT)) || class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_SHIFT)) activeMods |= 1;
        if (((eventModifiers & GLFW.GLFW_MOD_CONTROL) != 0 && !class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_CONTROL)) || class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_CONTROL)) activeMods |= 2;
        if (((eventModifiers & GLFW.GLFW_MOD_ALT) != 0 && !class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_ALT)) || class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_ALT)) activeMods |= 4;
        if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_SHIFT)) activeMods |= 8;
        if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_CONTROL)) activeMods |= 16;
        if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_ALT)) activeMods |= 32;

        class_3675.class_306 currentKey = (slot == -1 ? this.field_1655 : this.alternativeKeys.get(slot));

        if (currentKey.method_1442() == class_3675.class_307.field_1668) {
            int keyCode = currentKey.method_1444();
            if (keyCode == GLFW.GLFW_KEY_LEFT_SHIFT) activeMods &= ~1;
            if (keyCode == GLFW.GLFW_KEY_LEFT_CONTROL) activeMods &= ~2;
            if (keyCode == GLFW.GLFW_KEY_LEFT_ALT) activeMods &= ~4;
            if (keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT) activeMods &= ~8;
            if (keyCode == GLFW.GLFW_KEY_RIGHT_CONTROL) activeMods &= ~16;
            if (keyCode == GLFW.GLFW_KEY_RIGHT_ALT) activeMods &= ~32;
        }

        if ((activeMods & req) != req) return false;
        return isMostSpecificMatch((class_304)(Object)this, currentKey, activeMods);
    }

    /**
     * Scans every slot of every mapping for key and keeps the mapping whose mask is a subset of
     * activeMods and has the most bits; returns true only when that winner is keyMapping. Example:
     * Ctrl held (activeMods 2), A on key with mask 0, B with mask 2: A scores 0 bits, B scores 1,
     * so B wins and A gets false. Only a strictly larger count replaces the best, so ties keep the
     * first one found in map order.
     */
    private static boolean isMostSpecificMatch(class_304 keyMapping, class_3675.class_306 key, int activeMods) {
        // Starting at -1 lets a zero-bit mask still be chosen when it is the only one satisfied.
        int bestModsCount = -1;
        class_304 bestMapping = null;
        for (class_304 other : field_1657.values()) {
            KeybindManagerExtension ext = (KeybindManagerExtension) other;

            // Match against assigned key
            if (ext.keybindManager$getBoundKey().equals(key)) {
                int mods = ext.keybindManager$getModifiers(-1);
                if ((activeMods & mods) == mods) {
                    int bitCount = Integer.bitCount(mods);
                    if (bitCount > bestModsCount) {
                        bestModsCount = bitCount;
                        bestMapping = other;
                    }
                }
            }

            // Match against alternative keys
            List<class_3675.class_306> alts = ext.keybindManager$getAlternativeKeys();
            for (int idx = 0; idx < alts.size(); idx++) {
                if (alts.get(idx).equals(key)) {
                    int mods = ext.keybindManager$getModifiers(idx);
                    if ((activeMods & mods) == mods) {
                        int bitCount = Integer.bitCount(mods);
                        if (bitCount > bestModsCount) {
                            bestModsCount = bitCount;
                            bestMapping = other;
                        }
                    }
                }
            }
        }
        return bestMapping == keyMapping;
    }

    /**
     * Each mapping gets one field_1661 increment if its primary matches with modifiers; otherwise
     * it gets at most one from its first matching alternative.
     */
    @Inject(method = "method_1420", at = @At("HEAD"), cancellable = true)
    private static void onClick(class_3675.class_306 key, CallbackInfo ci) {
        for (class_304 keyMapping : field_1657.values()) {
            class_3675.class_306 boundKey = ((KeybindManagerExtension) keyMapping).keybindManager$getBoundKey();
            KeyMappingMixin mix = (KeyMappingMixin) (Object) keyMapping;

            // Match against assigned key
            if (boundKey.equals(key) && mix.modifiersMatch(-1)) {
                mix.field_1661++;
            } else {
                // Match against alternative keys
                List<class_3675.class_306> alts = ((KeybindManagerExtension) keyMapping).keybindManager$getAlternativeKeys();
                // Also reached when the primary equals key but its modifiers fail, so an
                // alternative on the same key with a different mask can still count.
                for (int i = 0; i < alts.size(); i++) {
                    if (alts.get(i).equals(key) && mix.modifiersMatch(i)) {
                        mix.field_1661++;
                        // Stops at the first match, keeping the increment to one per mapping even
                        // when several alternatives equal key.
                        break;
                    }
                }
            }
        }
        ci.cancel();
    }

    /**
     * Calls method_23481 only on mappings with a slot equal to key; all other mappings keep their
     * state.
     */
    @Inject(method = "method_1416", at = @At("HEAD"), cancellable = true)
    private static void onSet(class_3675.class_306 key, boolean pressed, CallbackInfo ci) {
        for (class_304 keyMapping : field_1657.values()) {
            boolean match = false;
            class_3675.class_306 boundKey = ((KeybindManagerExtension) keyMapping).keybindManager$getBoundKey();
            // On release the modifier check is skipped, so a mapping pressed as Ctrl+X is still
            // released when Ctrl was let go before X.
            KeyMappingMixin mix = (KeyMappingMixin) (Object) keyMapping;

            // Match against assigned key
            if (boundKey.equals(key) && (!pressed || mix.modifiersMatch(-1))) {
                match = true;
            } else {
                // Match against alternative keys
                List<class_3675.class_306> alts = ((KeybindManagerExtension) keyMapping).keybindManager$getAlternativeKeys();
                for (int i = 0; i < alts.size(); i++) {
                    if (alts.get(i).equals(key) && (!pressed || mix.modifiersMatch(i))) {
                        match = true;
                        break;
                    }
                }
            }
            // Runs once per matching mapping even if several of its keys equal key.
            if (match) keyMapping.method_23481(pressed);
        }
        ci.cancel();
    }

    /**
     * Polls the live keyboard with method_15987, only for field_1668 keys whose code differs from
     * field_16237's, and calls method_23481 on every mapping. A mapping with no such held key,
     * including one whose keys are all of another type, ends up set to false.
     */
    @Inject(method = "method_1424", at = @At("HEAD"), cancellable = true)
    private static void onSetAll(CallbackInfo ci) {
        for (class_304 keyMapping : field_1657.values()) {
            boolean down = false;
            class_3675.class_306 boundKey = ((KeybindManagerExtension) keyMapping).keybindManager$getBoundKey();
            KeyMappingMixin mix = (KeyMappingMixin) (Object) keyMapping;

            // Match against assigned key
            if (boundKey.method_1442() == class_3675.class_307.field_1668
                    && boundKey.method_1444() != class_3675.field_16237.method_1444()
                    && class_3675.method_15987(class_310.method_1551().method_22683(), boundKey.method_1444())
                    && mix.modifiersMatch(-1)) {
                down = true;
            }

            // Match against alternative keys
            if (!down) {
                // Alternatives are tried only when the primary did not count, and the first held
                // one with matching modifiers ends the search.
                List<class_3675.class_306> alts = ((KeybindManagerExtension) keyMapping).keybindManager$getAlternativeKeys();
                for (int i = 0; i < alts.size(); i++) {
                    class_3675.class_306 altKey = alts.get(i);
                    if (altKey.method_1442() == class_3675.class_307.field_1668
                            && altKey.method_1444() != class_3675.field_16237.method_1444()
                            && class_3675.method_15987(class_310.method_1551().method_22683(), altKey.method_1444())
                            && mix.modifiersMatch(i)) {
                        down = true;
                        break;
                    }
                }
            }
            keyMapping.method_23481(down);
        }
        ci.cancel();
    }

    @Inject(method = "method_1417", at = @At("HEAD"), cancellable = true)
    public void onMatches(class_11908 event, CallbackInfoReturnable<Boolean> cir) {
        // When keyCode equals field_16237's code, the key is identified by scanCode against
        // field_1671 keys, otherwise by keyCode against field_1668 keys; each alternative is
        // tested by the same rule.
        int keyCode = event.comp_4795();
        int scanCode = event.comp_4796();

        // Match against assigned key
        boolean primaryMatches = keyCode == class_3675.field_16237.method_1444()
                ? field_1655.method_1442() == class_3675.class_307.field_1671 && field_1655.method_1444() == scanCode
                : field_1655.method_1442() == class_3675.class_307.field_1668 && field_1655.method_1444() == keyCode;
        // Uses the event's own modifier flags from comp_4797 rather than KeybindManagerInputState.
        if (primaryMatches && modifiersMatch(-1, event.comp_4797())) {
            cir.setReturnValue(true);
            return;
        }

        // Match against alternative keys
        for (int idx = 0; idx < alternativeKeys.size(); idx++) {
            class_3675.class_306 altKey = alternativeKeys.get(idx);
            boolean altMatches = keyCode == class_3675.field_16237.method_1444()
                    ? altKey.method_1442() == class_3675.class_307.field_1671 && altKey.method_1444() == scanCode
                    : altKey.method_1442() == class_3675.class_307.field_1668 && altKey.method_1444() == keyCode;
            if (altMatches && modifiersMatch(idx, event.comp_4797())) {
                cir.setReturnValue(true);
                return;
            }
        }

        cir.setReturnValue(false);
    }

    /**
     * Compares field_1672 keys with the button using the one-argument modifiersMatch; since these
     * keys are not field_1668, its event-flag term is 0 and only live keyboard state counts.
     */
    @Inject(method = "method_1433", at = @At("HEAD"), cancellable = true)
    public void onMatchesMouse(class_11909 event, CallbackInfoReturnable<Boolean> cir) {
        int button = event.method_74245();

        // Match against assigned key
        if (field_1655.method_1442() == class_3675.class_307.field_1672
                && field_1655.method_1444() == button
                && modifiersMatch(-1)) {
            cir.setReturnValue(true);
            return;
        }

        // Match against alternative keys
        for (int idx = 0; idx < alternativeKeys.size(); idx++) {
            class_3675.class_306 altKey = alternativeKeys.get(idx);
            if (altKey.method_1442() == class_3675.class_307.field_1672
                    && altKey.method_1444() == button
                    && modifiersMatch(idx)) {
                cir.setReturnValue(true);
                return;
            }
        }

        cir.setReturnValue(false);
    }

    /**
     * Returns true when any slot here and any slot of keyMapping hold equal keys with identical
     * masks, trying primary-primary, primary-alternative, alternative-primary and
     * alternative-alternative. Masks must be equal, not subsets: X with Ctrl (2) and X with no
     * modifiers (0) do not count, and isMostSpecificMatch separates those at press time.
     */
    @Inject(method = "method_1435", at = @At("HEAD"), cancellable = true)
    public void onSame(class_304 keyMapping, CallbackInfoReturnable<Boolean> cir) {
        KeybindManagerExtension ext = (KeybindManagerExtension) keyMapping;

        // Match assigned keys
        if (this.field_1655 != class_3675.field_16237
                && this.field_1655.equals(ext.keybindManager$getBoundKey())
                && this.keybindManager$getModifiers(-1) == ext.keybindManager$getModifiers(-1)) {
            cir.setReturnValue(true);
            return;
        }

        // Match assigned key to other's alternative keys
        if (this.field_1655 != class_3675.field_16237) {
            List<class_3675.class_306> otherAlts = ext.keybindManager$getAlternativeKeys();
            for (int i = 0; i < otherAlts.size(); i++) {
                if (this.field_1655.equals(otherAlts.get(i))
                        && this.keybindManager$getModifiers(-1) == ext.keybindManager$getModifiers(i)) {
                    cir.setReturnValue(true);
                    return;
                }
            }
        }

        // Match this's alternative keys to other's assigned key
        List<class_3675.class_306> alts = this.alternativeKeys;
        for (int i = 0; i < alts.size(); i++) {
            class_3675.class_306 alt = alts.get(i);
            if (alt != class_3675.field_16237
                    && alt.equals(ext.keybindManager$getBoundKey())
                    && this.keybindManager$getModifiers(i) == ext.keybindManager$getModifiers(-1)) {
                cir.setReturnValue(true);
                return;
            }
        }

        // Match this's alternative keys to other's alternative keys
        List<class_3675.class_306> otherAlts = ext.keybindManager$getAlternativeKeys();
        for (int i = 0; i < alts.size(); i++) {
            class_3675.class_306 alt = alts.get(i);
            // field_16237 alternatives on this side are skipped the same way.
            if (alt == class_3675.field_16237) continue;
            for (int j = 0; j < otherAlts.size(); j++) {
                if (alt.equals(otherAlts.get(j))
                        && this.keybindManager$getModifiers(i) == ext.keybindManager$getModifiers(j)) {
                    cir.setReturnValue(true);
                    return;
                }
            }
        }

        cir.setReturnValue(false);
    }

    /**
     * Not cancellable, so it runs before the original method_1422 body. When key is the very
     * object method_1429 returns, all alternatives and the primary mask are reset; any other key
     * keeps them.
     */
    @Inject(method = "method_1422", at = @At("HEAD"))
    private void onSetKey(class_3675.class_306 key, CallbackInfo ci) {
        if (key == method_1429()) {
            keybindManager$clearAlternativeKeys();
            keybindManager$setModifiers(-1, 0);
        }
    }
}
