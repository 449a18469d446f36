/*
 * Lets each row of the Controlling key list hold a primary key plus alternative keys, each slot
 * with its own modifier mask, and shows one slot at a time. Construction adds plus, previous and
 * next buttons and replaces the reset button, then runs method_48269, which onRefreshEntry takes
 * over to rebuild the shown slot's label, listening markers, conflict markers and button activity.
 * Render, child and narration lists are also replaced so the extra buttons are drawn, focusable
 * and narrated in one left-to-right order. Slot state lives on the key through
 * KeybindManagerExtension and on the screen through KeyBindsScreenExtension, so the refresh must
 * rerun after any change to either.
 */
package com.galtetec.keybindmanager.client.mixin;

import com.galtetec.keybindmanager.client.KeyBindsScreenExtension;
import com.galtetec.keybindmanager.client.KeybindManagerExtension;
import com.blamejared.controlling.api.entries.IKeyEntry;
import com.blamejared.controlling.client.NewKeyBindsList;
import com.blamejared.controlling.platform.Services;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_459;
import net.minecraft.class_5250;
import net.minecraft.class_6379;
import net.minecraft.class_6599;
import net.minecraft.class_7919;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(NewKeyBindsList.KeyEntry.class)
public abstract class ControllingKeyBindsListMixin extends class_459.class_461 {

    @Shadow @Final private class_304 key;
    @Shadow @Final private class_2561 keyDesc;
    @Shadow @Final private class_4185 btnChangeKeyBinding;
    @Shadow @Final @Mutable private class_4185 btnResetKeyBinding;
    /**
     * onRefreshEntry sets this to false before every conflict scan, so it reflects only the slot
     * shown at the last refresh.
     */
    @Shadow private boolean hasCollision;

    /**
     * Calling this shadow reaches onRefreshEntry through the HEAD injection below.
     */
    @Shadow protected abstract void method_48269();

    /**
     * Stays null until onInit runs; the refresh and render injections return early without
     * cancelling while it is null, so the target's own code runs instead.
     */
    private NewKeyBindsList keybindManager$list;
    private class_4185 keybindManager$plusButton;
    private class_4185 keybindManager$prevButton;
    private class_4185 keybindManager$nextButton;

    /**
     * Injected at RETURN so the shadowed buttons already exist; the replacement reset button
     * copies the original's message, width and height.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void onInit(NewKeyBindsList list, class_304 keyMapping, class_2561 component, CallbackInfo ci) {
        this.keybindManager$list = list;

        this.keybindManager$plusButton = class_4185.method_46430(class_2561.method_43470("+"), button -> {
            class_6599 screen = ((KeyBindsListAccessor)keybindManager$list).getKeyBindsScreen();
            // Putting this key in field_34799 is what the refresh and layout code compare against
            // to find the listening row.
            screen.field_34799 = this.key;
            // The index one past the last alternative marks a new slot being recorded. The refresh
            // checks for this same value to highlight the plus button.
            int newIdx = ((KeybindManagerExtension)this.key).keybindManager$getAlternativeKeys().size();
            ((KeyBindsScreenExtension)screen).keybindManager$setSelectedKeyAltIndex(newIdx);
            screen.method_25395(null);
            // Refreshes through the list rather than this row alone, so other rows also pick up
            // the new listening state and disable their plus buttons.
            this.keybindManager$list.method_49006();
        }).method_46434(0, 0, 20, 20).method_46435((obj) -> class_2561.method_43470("Add alternative keybind")).method_46431();

        this.keybindManager$prevButton = class_4185.method_46430(class_2561.method_43470("<"), button -> {
            // Moves the shown slot back one, wrapping from the primary slot to the last
            // alternative, then clears the open screen's focus if a screen exists.
            this.keybindManager$cycleAltIndex(-1);
            if (class_310.method_1551().field_1755 != null) {
                class_310.method_1551().field_1755.method_25395(null);
            }
        }).method_46434(0, 0, 15, 20).method_46435((obj) -> class_2561.method_43470("Previous alternative keybind")).method_46431();

        this.keybindManager$nextButton = class_4185.method_46430(class_2561.method_43470(">"), button -> {
            // Same as the previous button but forward, wrapping from the last alternative back to
            // the primary slot.
            this.keybindManager$cycleAltIndex(1);
            if (class_310.method_1551().field_1755 != null) {
                class_310.method_1551().field_1755.method_25395(null);
            }
        }).method_46434(0, 0, 15, 20).method_46435((obj) -> class_2561.method_43470("Next alternative keybind")).method_46431();

        // Position 0,0 is a placeholder; onRenderContent moves the button beside the scroll bar on
        // every frame.
        this.btnResetKeyBinding = class_4185.method_46430(btnResetKeyBinding.method_25369(), button -> this.keybindManager$resetKey())
                .method_46434(0, 0, btnResetKeyBinding.method_25368(), btnResetKeyBinding.method_25364())
                .method_46435((obj) -> class_2561.method_43470("Reset keybind"))
                .method_46431();

        // keybindManager$list is already set here, so the injected refresh does the work and the
        // first label already follows the slot scheme.
        this.method_48269(); // refreshEntry
    }

    /**
     * Resets the binding in full: drops every alternative, sets the primary modifier mask (slot
     * -1) to 0, points the display at slot 0 and rebinds to method_1429, the value
     * keybindManager$needsReset compares against. The static class_304.method_1426 and the
     * options' method_1640 run after the state change.
     */
    private void keybindManager$resetKey() {
        KeybindManagerExtension ext = (KeybindManagerExtension)this.key;
        ext.keybindManager$clearAlternativeKeys();
        ext.keybindManager$setModifiers(-1, 0);
        ext.keybindManager$setCurrentAltDisplayIndex(0);
        this.key.method_1422(this.key.method_1429());
        class_304.method_1426();
        class_310.method_1551().field_1690.method_1640();
        // Refreshes the whole list when one is known, otherwise just this row.
        if (this.keybindManager$list != null) {
            this.keybindManager$list.method_49006();
        } else {
            this.method_48269();
        }
    }

    /**
     * Steps the shown slot by offset with wraparound. With two alternatives totalSlots is 3; from
     * slot 0 with -1, (0 - 1 + 3) % 3 = 2, the last alternative; from 2 with +1, (2 + 1 + 3) % 3 =
     * 0. Adding totalSlots keeps the dividend non-negative, because Java's % keeps the left
     * operand's sign, for offsets down to -totalSlots.
     */
    private void keybindManager$cycleAltIndex(int offset) {
        List<class_3675.class_306> alts = ((KeybindManagerExtension)this.key).keybindManager$getAlternativeKeys();
        int totalSlots = 1 + alts.size();
        // With only the primary slot there is nothing to cycle, so the index is pinned to 0.
        if (totalSlots <= 1) {
            ((KeybindManagerExtension)this.key).keybindManager$setCurrentAltDisplayIndex(0);
            return;
        }
        int currentDisplay = ((KeybindManagerExtension)this.key).keybindManager$getCurrentAltDisplayIndex();
        int newDisplay = (currentDisplay + offset + totalSlots) % totalSlots;
        ((KeybindManagerExtension)this.key).keybindManager$setCurrentAltDisplayIndex(newDisplay);
        this.keybindManager$list.method_49006();
    }

    /**
     * slot is a modifier slot: -1 for the primary key, k for alternative k. A mask of 0 returns
     * the bare key name; a mask of 6 (Ctrl and Alt bits) gives "Ctrl + Alt + " followed by the key
     * name. Prefixes always come out in the order Ctrl, R.Ctrl, Alt, R.Alt, Shift, R.Shift,
     * whatever the bit order.
     */
    private class_2561 getComboDisplayName(class_304 keyMapping, class_3675.class_306 key, int slot) {
        int mods = ((KeybindManagerExtension)keyMapping).keybindManager$getModifiers(slot);
        if (mods == 0) return key.method_27445();

        class_5250 comp = class_2561.method_43473();
        // Modifier bit flags: 1 Shift, 2 Ctrl, 4 Alt, 8 R.Shift, 0x10 R.Ctrl, 0x20 R.Alt
        if ((mods & 2) != 0) comp.method_27693("Ctrl + ");
        if ((mods & 0x10) != 0) comp.method_27693("R.Ctrl + ");
        if ((mods & 4) != 0) comp.method_27693("Alt + ");
        if ((mods & 0x20) != 0) comp.method_27693("R.Alt + ");
        if ((mods & 1) != 0) comp.method_27693("Shift + ");
        if ((mods & 8) != 0) comp.method_27693("R.Shift + ");

        comp.method_10852(key.method_27445());
        return comp;
    }

    /**
     * Returns the component itself when its text fits width. Otherwise the text is cut to width
     * minus the width of "..." and the ellipsis appended; Math.max keeps that target at 0 when the
     * ellipsis alone is wider. The shortened result is rebuilt from getString, so it carries none
     * of the original styling.
     */
    private class_2561 keybindManager$fitName(class_2561 component, int width) {
        class_310 minecraft = class_310.method_1551();
        String text = component.getString();
        if (minecraft.field_1772.method_1727(text) <= width) return component;
        String ellipsis = "...";
        int textWidth = Math.max(0, width - minecraft.field_1772.method_1727(ellipsis));
        return class_2561.method_43470(minecraft.field_1772.method_27523(text, textWidth) + ellipsis);
    }

    private boolean keybindManager$isDebugKey(class_304 keyMapping) {
        // Keys whose method_1431 name starts with "key.debug." are left out of conflict checks,
        // both as the row being checked and as the other side.
        return keyMapping.method_1431().startsWith("key.debug.");
    }

    /**
     * Cancellable HEAD injection; the ci.cancel at the end replaces the target's refresh body
     * entirely once the list is known.
     */
    @Inject(method = "method_48269", at = @At("HEAD"), cancellable = true)
    public void onRefreshEntry(CallbackInfo ci) {
        if (this.keybindManager$list == null) return;

        List<class_3675.class_306> alts = ((KeybindManagerExtension)this.key).keybindManager$getAlternativeKeys();
        int totalSlots = 1 + alts.size();
        int displayIdx = ((KeybindManagerExtension)this.key).keybindManager$getCurrentAltDisplayIndex();

        // The stored index can exceed the slots after alternatives are removed: index 3 with one
        // alternative gives totalSlots 2, so it falls back to 0 and that is stored too.
        if (displayIdx >= totalSlots) {
            displayIdx = 0;
            ((KeybindManagerExtension)this.key).keybindManager$setCurrentAltDisplayIndex(0);
        }

        class_3675.class_306 currentKey;
        // Display slot 0 is the primary key; display slot d is alternative d - 1.
        if (displayIdx == 0) {
            currentKey = ((KeybindManagerExtension)this.key).keybindManager$getBoundKey();
        } else {
            currentKey = alts.get(displayIdx - 1);
        }

        // displayIdx - 1 turns the display slot into the modifier slot, so display slot 0 reads
        // the primary mask at -1.
        this.btnChangeKeyBinding.method_25355(this.getComboDisplayName(this.key, currentKey, displayIdx - 1));
        this.btnResetKeyBinding.field_22763 = this.keybindManager$needsReset();

        class_6599 screen = ((KeyBindsListAccessor)this.keybindManager$list).getKeyBindsScreen();
        int selectedIndex = ((KeyBindsScreenExtension)screen).keybindManager$getSelectedKeyAltIndex();
        // Only the row whose key is in field_34799 can show listening markers.
        if (screen.field_34799 == this.key) {
            // A selected index of -2 (listening from the key button) means the shown slot, -1
            // the primary binding, and k alternative k, matching the displayIdx - 1 convention.
            boolean isThisSlotListening = selectedIndex == -2 || (displayIdx == 0 && selectedIndex == -1) || (displayIdx > 0 && selectedIndex == displayIdx - 1);
            if (isThisSlotListening) {
                class_3675.class_306 pendingMod = ((KeyBindsScreenExtension)screen).keybindManager$getPendingModifierKey();
                class_2561 msg;
                // While a modifier is pending, the label lists the modifiers now held in the
                // window, in the same order getComboDisplayName uses. With left Ctrl and left
                // Shift down it reads "Ctrl + Shift + ...". If none are held the pending key's own
                // name is shown.
                if (pendingMod != null) {
                    class_5250 comp = class_2561.method_43473();
                    class_1041 win = class_310.method_1551().method_22683();
                    if (class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_CONTROL)) comp.method_27693("Ctrl + ");
                    if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_CONTROL)) comp.method_27693("R.Ctrl + ");
                    if (class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_ALT)) comp.method_27693("Alt + ");
                    if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_ALT)) comp.method_27693("R.Alt + ");
                    if (class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_SHIFT)) comp.method_27693("Shift + ");
                    if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_SHIFT)) comp.method_27693("R.Shift + ");
                    if (comp.getString().isEmpty()) {
                        comp.method_10852(pendingMod.method_27445());
                    } else {
                        comp.method_27693("...");
                    }
                    msg = comp;
                } else {
                    msg = this.btnChangeKeyBinding.method_25369();
                }
                // The marked label replaces the one set above; a later collision wraps this marked
                // text again in brackets.
                this.btnChangeKeyBinding.method_25355(class_2561.method_43470("> ").method_10852(msg.method_27661().method_27695(class_124.field_1068, class_124.field_1073)).method_27693(" <").method_27692(class_124.field_1054));
            }
        }

        this.hasCollision = false;
        class_5250 collisionTooltip = class_2561.method_43473();

        // Slots whose key is class_3675.field_16237, and debug keys, are never scanned, so they
        // never show a collision.
        if (currentKey != class_3675.field_16237 && !this.keybindManager$isDebugKey(this.key)) {
            // A conflict needs the same key and the exact same mask, so Ctrl + E and plain E on
            // two mappings are not reported.
            int currentMods = ((KeybindManagerExtension)this.key).keybindManager$getModifiers(displayIdx - 1);

            // Each other mapping is checked on its primary slot (-1) first, then on each
            // alternative; one match is enough.
            for (class_304 other : class_310.method_1551().field_1690.field_1839) {
                if (other == this.key || this.keybindManager$isDebugKey(other)) continue;

                boolean conflicts = false;
                KeybindManagerExtension otherExt = (KeybindManagerExtension)other;
                if (otherExt.keybindManager$getBoundKey() == currentKey && otherExt.keybindManager$getModifiers(-1) == currentMods) {
                    conflicts = true;
                } else {
                    List<class_3675.class_306> otherAlts = otherExt.keybindManager$getAlternativeKeys();
                    for (int k = 0; k < otherAlts.size(); k++) {
                        if (otherAlts.get(k) == currentKey && otherExt.keybindManager$getModifiers(k) == currentMods) {
                            conflicts = true;
                            break;
                        }
                    }
                }

                if (conflicts) {
                    // Two keys both still on their defaults and without alternatives are not reported
                    if (this.key.method_1427() && other.method_1427() && alts.isEmpty() && otherExt.keybindManager$getAlternativeKeys().isEmpty()) {
                        conflicts = false;
                    }
                }

                if (conflicts) {
                    // The separator goes only before the second and later names, giving "A, B" for
                    // two conflicts.
                    if (this.hasCollision) collisionTooltip.method_27693(", ");
                    this.hasCollision = true;
                    collisionTooltip.method_10852(class_2561.method_43471(other.method_1431()));
                }
            }

            // Also checks the key against itself. With the primary shown, any alternative with the
            // same key and mask adds this key's own name once. With an alternative shown, the
            // primary or any other alternative, but not the shown one at k == displayIdx - 1,
            // counts.
            if (displayIdx == 0) {
                for (int k = 0; k < alts.size(); k++) {
                    if (alts.get(k) == currentKey && ((KeybindManagerExtension)this.key).keybindManager$getModifiers(k) == currentMods) {
                        if (this.hasCollision) collisionTooltip.method_27693(", ");
                        this.hasCollision = true;
                        collisionTooltip.method_10852(class_2561.method_43471(this.key.method_1431()));
                        break;
                    }
                }
            } else {
                boolean selfConflict = false;
                if (((KeybindManagerExtension)this.key).keybindManager$getBoundKey() == currentKey && ((KeybindManagerExtension)this.key).keybindManager$getModifiers(-1) == currentMods) {
                    selfConflict = true;
                } else {
                    for (int k = 0; k < alts.size(); k++) {
                        if (k != displayIdx - 1 && alts.get(k) == currentKey && ((KeybindManagerExtension)this.key).keybindManager$getModifiers(k) == currentMods) {
                            selfConflict = true;
                            break;
                        }
                    }
                }
                if (selfConflict) {
                    if (this.hasCollision) collisionTooltip.method_27693(", ");
                    this.hasCollision = true;
                    collisionTooltip.method_10852(class_2561.method_43471(this.key.method_1431()));
                }
            }
        }

        if (this.hasCollision) {
            // Wraps the label in "[ " and " ]" and sets a tooltip built from
            // controls.keybinds.duplicateKeybinds with the joined names; with no collision the
            // tooltip is cleared with null.
            this.btnChangeKeyBinding.method_25355(class_2561.method_43470("[ ").method_10852(this.btnChangeKeyBinding.method_25369().method_27661().method_27692(class_124.field_1068)).method_27693(" ]").method_27692(class_124.field_1061));
            this.btnChangeKeyBinding.method_47400(class_7919.method_47407(class_2561.method_43469("controls.keybinds.duplicateKeybinds", collisionTooltip)));
        } else {
            this.btnChangeKeyBinding.method_47400(null);
        }

        // Matches the newIdx the plus button stores, alts.size() at click time, so the plus label
        // is highlighted while that new slot is being recorded.
        boolean isListeningForNew = (screen.field_34799 == this.key && selectedIndex == alts.size());
        if (isListeningForNew) {
            this.keybindManager$plusButton.method_25355(class_2561.method_43470("+").method_27692(class_124.field_1054));
        } else {
            this.keybindManager$plusButton.method_25355(class_2561.method_43470("+"));
        }

        // Plus is active only when no row is listening, or this row is, and fewer than five
        // alternatives exist. The arrows go inactive while any row listens, so the shown slot
        // cannot change mid-recording.
        this.keybindManager$plusButton.field_22763 = (screen.field_34799 == null || screen.field_34799 == this.key) && (alts.size() < 5);
        this.keybindManager$prevButton.field_22763 = (screen.field_34799 == null);
        this.keybindManager$nextButton.field_22763 = (screen.field_34799 == null);
        ci.cancel();
    }

    /**
     * True when the primary key differs from method_1429, the primary mask is non-zero, or any
     * alternative exists. Alternative masks need no separate check, since any alternative already
     * makes this true.
     */
    private boolean keybindManager$needsReset() {
        KeybindManagerExtension ext = (KeybindManagerExtension)this.key;
        return !ext.keybindManager$getBoundKey().equals(this.key.method_1429()) || ext.keybindManager$getModifiers(-1) != 0 || !ext.keybindManager$getAlternativeKeys().isEmpty();
    }

    /**
     * require = 0 lets the mixin apply without error if this target is not found; in that case the
     * target's own render stays in use.
     */
    @Inject(method = "method_25343", at = @At("HEAD"), cancellable = true, require = 0)
    public void onRenderContent(class_332 guiGraphics, int mouseX, int mouseY, boolean isHovered, float partialTick, CallbackInfo ci) {
        if (this.keybindManager$list == null) return;
        // Fires Controlling's key entry render event before drawing, passing the list's
        // method_25322 as the width.
        Services.EVENT.fireKeyEntryRenderEvent((IKeyEntry)(Object)this, guiGraphics, 0, this.method_73382(), this.method_73380(), this.keybindManager$list.method_25322(), isHovered, partialTick);

        // Buttons are laid out right to left from the scroll bar, 5 pixels apart. With scroll bar
        // x 300 and reset width 50, xReset is 240; with plus 20, arrows 15 and key button 75:
        // plusX 215, nextX 195, changeX 115, prevX 95.
        int xReset = ((AbstractSelectionListAccessor)this.keybindManager$list).invokeScrollBarX() - this.btnResetKeyBinding.method_25368() - 10;
        int yPos = this.method_73382() - 2;
        this.btnResetKeyBinding.field_22763 = this.keybindManager$needsReset();
        this.btnResetKeyBinding.method_48229(xReset, yPos);
        this.btnResetKeyBinding.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        // When active, the reset message is also drawn with method_25300, centred at half the
        // button width and offset down by (height - 8) / 2, which is 6 for a 20-pixel button.
        if (this.btnResetKeyBinding.field_22763) {
            guiGraphics.method_25300(class_310.method_1551().field_1772, this.btnResetKeyBinding.method_25369().getString(), this.btnResetKeyBinding.method_46426() + this.btnResetKeyBinding.method_25368() / 2, this.btnResetKeyBinding.method_46427() + (this.btnResetKeyBinding.method_25364() - 8) / 2, -1);
        }

        List<class_3675.class_306> alts = ((KeybindManagerExtension)this.key).keybindManager$getAlternativeKeys();
        int totalKeys = 1 + alts.size();
        int plusWidth = this.keybindManager$plusButton.method_25368();
        int arrowWidth = this.keybindManager$nextButton.method_25368();
        int btnWidth = this.btnChangeKeyBinding.method_25368();
        int plusX = xReset - 5 - plusWidth;
        int nextX = plusX - 5 - arrowWidth;
        int changeX = nextX - 5 - btnWidth;
        int prevX = changeX - 5 - arrowWidth;
        // Without alternatives the arrows are hidden, so the label may run up to the key button
        // instead of the previous arrow. In the example above it ends at 87 with arrows, or 107
        // without.
        int labelRight = (totalKeys >= 2 ? prevX : changeX) - 8;
        // The label keeps at least 20 pixels even when the buttons crowd it out.
        int labelWidth = Math.max(20, labelRight - this.method_73380());
        int textY = this.method_73385() - 4;

        guiGraphics.method_27535(class_310.method_1551().field_1772, this.keybindManager$fitName(this.keyDesc, labelWidth), this.method_73380(), textY, -1);

        // The plus button is hidden at five alternatives, but its space is still reserved, so the
        // other buttons keep their positions.
        if (alts.size() < 5) {
            this.keybindManager$plusButton.method_48229(plusX, yPos);
            this.keybindManager$plusButton.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        }
        if (totalKeys >= 2) {
            this.keybindManager$nextButton.method_48229(nextX, yPos);
            this.keybindManager$nextButton.method_25394(guiGraphics, mouseX, mouseY, partialTick);
            this.keybindManager$prevButton.method_48229(prevX, yPos);
            this.keybindManager$prevButton.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        }
        this.btnChangeKeyBinding.method_48229(changeX, yPos);
        this.btnChangeKeyBinding.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        ci.cancel();
    }

    /**
     * Child order prev, key button, next, plus, reset matches the drawn left-to-right order and
     * the same visibility rules as onRenderContent, so hidden buttons cannot be clicked or
     * focused. setReturnValue also cancels the target.
     */
    @Inject(method = "method_25396", at = @At("HEAD"), cancellable = true)
    public void onChildren(CallbackInfoReturnable<List<? extends class_364>> cir) {
        List<class_364> list = new ArrayList<>();
        List<class_3675.class_306> alts = ((KeybindManagerExtension)this.key).keybindManager$getAlternativeKeys();
        int totalKeys = 1 + alts.size();
        if (totalKeys >= 2) list.add(this.keybindManager$prevButton);
        list.add(this.btnChangeKeyBinding);
        if (totalKeys >= 2) list.add(this.keybindManager$nextButton);
        if (alts.size() < 5) list.add(this.keybindManager$plusButton);
        list.add(this.btnResetKeyBinding);
        cir.setReturnValue(list);
    }

    /**
     * Builds the same list as onChildren for narration; the two must be changed together to stay
     * in step.
     */
    @Inject(method = "method_37025", at = @At("HEAD"), cancellable = true)
    public void onNarratables(CallbackInfoReturnable<List<? extends class_6379>> cir) {
        List<class_6379> list = new ArrayList<>();
        List<class_3675.class_306> alts = ((KeybindManagerExtension)this.key).keybindManager$getAlternativeKeys();
        int totalKeys = 1 + alts.size();
        if (totalKeys >= 2) list.add(this.keybindManager$prevButton);
        list.add(this.btnChangeKeyBinding);
        if (totalKeys >= 2) list.add(this.keybindManager$nextButton);
        if (alts.size() < 5) list.add(this.keybindManager$plusButton);
        list.add(this.btnResetKeyBinding);
        cir.setReturnValue(list);
    }
}
