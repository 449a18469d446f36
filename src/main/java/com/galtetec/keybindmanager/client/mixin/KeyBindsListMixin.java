/*
 * Replaces how one key-binding row is built, refreshed, drawn, listed as children and narrated, so
 * that a mapping can hold a primary key plus up to five alternative keys, each slot with its own
 * modifier bitmask. The constructor hook builds plus, previous and next buttons and a replacement
 * reset button, then runs the refresh. The refresh hook picks the shown slot from the mapping's
 * display index, labels the change button, marks listening and conflicts, and decides which
 * buttons are active. The render hook lays the buttons out from right to left, and the children
 * and narration hooks list the same buttons under the same conditions. The selected mapping and
 * its alternative index are shared with the screen and read through the list accessor and the
 * screen extension.
 */
package com.galtetec.keybindmanager.client.mixin;

import com.galtetec.keybindmanager.client.KeyBindsScreenExtension;
import com.galtetec.keybindmanager.client.KeybindManagerExtension;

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
@Mixin(targets = "net/minecraft/class_459$class_462")
public abstract class KeyBindsListMixin extends class_459.class_461 {
    /**
     * The mapping this row edits; every hook reads its primary key, alternatives and modifiers
     * through the extension cast.
     */
    @Shadow @Final private class_304 field_2740;
    /**
     * Row label, drawn by the render hook after being shortened by fitName.
     */
    @Shadow @Final private class_2561 field_2741;
    /**
     * Change button whose message and tooltip the refresh hook rewrites on every refresh.
     */
    @Shadow @Final private class_4185 field_2739;
    /**
     * Marked mutable so the constructor hook can swap in a new reset button that calls resetKey.
     */
    @Shadow @Final @Mutable private class_4185 field_2743;
    /**
     * Reused as a "has conflict" flag: cleared at the start of each refresh and checked before
     * adding a ", " separator.
     */
    @Shadow private boolean field_42497;

    @Shadow protected abstract void method_48269();

    /**
     * Set only at the end of construction, so any refresh or render hook reached earlier sees null
     * and lets the original method run.
     */
    private class_459 keybindManager$list;
    private class_4185 keybindManager$plusButton;
    private class_4185 keybindManager$prevButton;
    private class_4185 keybindManager$nextButton;

    /**
     * Runs after the original constructor, so the shadowed buttons already exist and the old reset
     * button's text and size can be copied.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void onInit(class_459 keyBindsList, class_304 keyMapping, class_2561 component, CallbackInfo ci) {
        this.keybindManager$list = keyBindsList;

        // Puts the screen into listening mode for this mapping, aimed at a new alternative slot.
        this.keybindManager$plusButton = class_4185.method_46430(class_2561.method_43470("+"), button -> {
            class_6599 screen = ((KeyBindsListAccessor)this.keybindManager$list).getKeyBindsScreen();
            screen.field_34799 = this.field_2740;
            // The next free alternative index equals the current count; with 2 alternatives it is
            // 2, which refresh treats as the plus slot and highlights.
            int newIdx = ((KeybindManagerExtension)this.field_2740).keybindManager$getAlternativeKeys().size();
            ((KeyBindsScreenExtension)screen).keybindManager$setSelectedKeyAltIndex(newIdx);
            // Clears the screen's focus so the pressed button does not stay focused while a key is
            // captured.
            screen.method_25395(null);
            this.keybindManager$list.method_49006();
        }).method_46434(0, 0, 20, 20).method_46435((narr) -> class_2561.method_43470("Add alternative keybind")).method_46431();

        this.keybindManager$prevButton = class_4185.method_46430(class_2561.method_43470("<"), button -> {
            this.keybindManager$cycleAltIndex(-1);
            // Clears focus on the open screen, if any, so the arrow button releases focus after
            // cycling.
            if (class_310.method_1551().field_1755 != null) class_310.method_1551().field_1755.method_25395(null);
        }).method_46434(0, 0, 15, 20).method_46435((narr) -> class_2561.method_43470("Previous alternative keybind")).method_46431();

        this.keybindManager$nextButton = class_4185.method_46430(class_2561.method_43470(">"), button -> {
            this.keybindManager$cycleAltIndex(1);
            if (class_310.method_1551().field_1755 != null) class_310.method_1551().field_1755.method_25395(null);
        }).method_46434(0, 0, 15, 20).method_46435((narr) -> class_2561.method_43470("Next alternative keybind")).method_46431();

        // Replace the original 'Reset' button entirely
        this.field_2743 = class_4185.method_46430(this.field_2743.method_25369(), button -> this.keybindManager$resetKey())
                .method_46434(0, 0, this.field_2743.method_25368(), this.field_2743.method_25364())
                .method_46435((narr) -> class_2561.method_43470("Reset keybind")).method_46431();

        // The list is now set, so this call runs the injected refresh rather than the original.
        this.method_48269();
    }

    /**
     * Reset clears every alternative, the primary's modifiers (slot -1) and the display index,
     * then rebinds the primary to method_1429, the same key needsReset compares against.
     */
    private void keybindManager$resetKey() {
        KeybindManagerExtension ext = (KeybindManagerExtension) this.field_2740;
        ext.keybindManager$clearAlternativeKeys();
        ext.keybindManager$setModifiers(-1, 0);
        ext.keybindManager$setCurrentAltDisplayIndex(0);
        this.field_2740.method_1422(this.field_2740.method_1429());
        class_304.method_1426();
        class_310.method_1551().field_1690.method_1640();
        // The list call refreshes the rows; without a list the entry refreshes itself, which with
        // a null list falls through to the original method.
        if (this.keybindManager$list != null) this.keybindManager$list.method_49006();
        else this.method_48269();
    }

    /**
     * Moves the shown slot by offset, wrapping around; slot 0 is the primary and slot k is
     * alternative k-1.
     */
    private void keybindManager$cycleAltIndex(int offset) {
        List<class_3675.class_306> alts = ((KeybindManagerExtension)this.field_2740).keybindManager$getAlternativeKeys();
        int totalSlots = 1 + alts.size();
        // With no alternatives only slot 0 exists, so the index is pinned to 0 and no refresh is
        // requested.
        if (totalSlots <= 1) {
            ((KeybindManagerExtension)this.field_2740).keybindManager$setCurrentAltDisplayIndex(0);
            return;
        }
        int currentDisplay = ((KeybindManagerExtension)this.field_2740).keybindManager$getCurrentAltDisplayIndex();
        // Adding totalSlots keeps the sum non-negative before the modulo: with 2 alternatives (3
        // slots), showing 0 and stepping -1 gives (0 - 1 + 3) % 3 = 2, the last alternative.
        int newDisplay = (currentDisplay + offset + totalSlots) % totalSlots;
        ((KeybindManagerExtension)this.field_2740).keybindManager$setCurrentAltDisplayIndex(newDisplay);
        this.keybindManager$list.method_49006();
    }

    /**
     * Builds a label from the slot's modifier bits (slot -1 is the primary): 2 Ctrl, 16 right
     * Ctrl, 4 Alt, 32 right Alt, 1 Shift, 8 right Shift. For mods 6 the result is "Ctrl + Alt + "
     * followed by the key name.
     */
    private class_2561 getComboDisplayName(class_304 keyMapping, class_3675.class_306 key, int slot) {
        int mods = ((KeybindManagerExtension)keyMapping).keybindManager$getModifiers(slot);
        // No modifier bits means the key name is returned unchanged, without a wrapper component.
        if (mods == 0) return key.method_27445();
        class_5250 comp = class_2561.method_43473();
        if ((mods & 2) != 0) comp.method_27693("Ctrl + ");
        if ((mods & 16) != 0) comp.method_27693("R.Ctrl + ");
        if ((mods & 4) != 0) comp.method_27693("Alt + ");
        if ((mods & 32) != 0) comp.method_27693("R.Alt + ");
        if ((mods & 1) != 0) comp.method_27693("Shift + ");
        if ((mods & 8) != 0) comp.method_27693("R.Shift + ");
        comp.method_10852(key.method_27445());
        return comp;
    }

    /**
     * Returns the label unchanged if it fits; otherwise trims it to the width left after "..." and
     * appends "...". With width 100, if "..." measures 9 the text is trimmed to 91. The result is
     * a plain literal, so the original styling is lost.
     */
    private class_2561 keybindManager$fitName(class_2561 component, int width) {
        class_310 minecraft = class_310.method_1551();
        String text = component.getString();
        if (minecraft.field_1772.method_1727(text) <= width) return component;
        String ellipsis = "...";
        int textWidth = Math.max(0, width - minecraft.field_1772.method_1727(ellipsis));
        return class_2561.method_43470(minecraft.field_1772.method_27523(text, textWidth) + ellipsis);
    }

    /**
     * Mappings whose name starts with "key.debug." are left out of conflict checks, both as this
     * row and as the other mapping.
     */
    private boolean keybindManager$isDebugKey(class_304 keyMapping) { return keyMapping.method_1431().startsWith("key.debug."); }

    /**
     * Reset is needed when the primary differs from method_1429, the primary has modifiers, or any
     * alternative exists.
     */
    private boolean keybindManager$needsReset() {
        KeybindManagerExtension ext = (KeybindManagerExtension) this.field_2740;
        return !ext.keybindManager$getBoundKey().equals(this.field_2740.method_1429()) || ext.keybindManager$getModifiers(-1) != 0 || !ext.keybindManager$getAlternativeKeys().isEmpty();
    }

    /**
     * Replaces the original refresh entirely (it cancels at the end) once the list is known.
     */
    @Inject(method = "method_48269", at = @At("HEAD"), cancellable = true)
    public void onRefreshEntry(CallbackInfo ci) {
        if (this.keybindManager$list == null) return;

        List<class_3675.class_306> alts = ((KeybindManagerExtension)this.field_2740).keybindManager$getAlternativeKeys();
        int totalSlots = 1 + alts.size();
        int displayIdx = ((KeybindManagerExtension)this.field_2740).keybindManager$getCurrentAltDisplayIndex();
        // The display index can outlive a removed alternative; if it is past the last slot it
        // falls back to the primary and is stored.
        if (displayIdx >= totalSlots) {
            displayIdx = 0;
            ((KeybindManagerExtension)this.field_2740).keybindManager$setCurrentAltDisplayIndex(displayIdx);
        }

        class_3675.class_306 currentKey;
        if (displayIdx == 0) currentKey = ((KeybindManagerExtension)this.field_2740).keybindManager$getBoundKey();
        else currentKey = alts.get(displayIdx - 1);

        // Modifier slots are offset by one from display slots: display 0 reads slot -1 (primary)
        // and display k reads slot k-1.
        this.field_2739.method_25355(this.getComboDisplayName(this.field_2740, currentKey, displayIdx - 1));
        this.field_2743.field_22763 = this.keybindManager$needsReset();

        class_6599 screen = ((KeyBindsListAccessor)this.keybindManager$list).getKeyBindsScreen();
        int selectedIndex = ((KeyBindsScreenExtension)screen).keybindManager$getSelectedKeyAltIndex();

        // Listening decoration applies only while the screen's selected mapping is this row's.
        if (screen.field_34799 == this.field_2740) {
            // Selected index -2 (listening from the key button) means the shown slot, -1 the primary,
            // and k alternative k.
            boolean isThisSlotListening = selectedIndex == -2 || (displayIdx == 0 && selectedIndex == -1) || (displayIdx > 0 && selectedIndex == displayIdx - 1);
            if (isThisSlotListening) {
                class_3675.class_306 pendingMod = ((KeyBindsScreenExtension)screen).keybindManager$getPendingModifierKey();
                class_2561 msg;
                // While a modifier is pending, the label shows the modifiers physically held right
                // now rather than the stored ones.
                if (pendingMod != null) {
                    class_5250 comp = class_2561.method_43473();
                    class_1041 win = class_310.method_1551().method_22683();
                    if (class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_CONTROL)) comp.method_27693("Ctrl + ");
                    if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_CONTROL)) comp.method_27693("R.Ctrl + ");
                    if (class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_ALT)) comp.method_27693("Alt + ");
                    if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_ALT)) comp.method_27693("R.Alt + ");
                    if (class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_SHIFT)) comp.method_27693("Shift + ");
                    if (class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_SHIFT)) comp.method_27693("R.Shift + ");

                    // If no modifier is held the pending key's own name is shown; otherwise the
                    // held ones are followed by "..." (holding left Ctrl gives "Ctrl + ...").
                    if (comp.getString().isEmpty()) comp.method_10852(pendingMod.method_27445());
                    else comp.method_27693("...");
                    msg = comp;
                } else msg = this.field_2739.method_25369();
                // The chosen text is copied and wrapped as "> text <", with inner and outer
                // formatting applied separately.
                this.field_2739.method_25355(class_2561.method_43470("> ").method_10852(msg.method_27661().method_27695(class_124.field_1068, class_124.field_1073)).method_27693(" <").method_27692(class_124.field_1054));
            }
        }

        this.field_42497 = false;
        class_5250 collisionTooltip = class_2561.method_43473();

        // The conflict search is skipped when the shown key is class_3675.field_16237 or this is a
        // debug mapping.
        if (currentKey != class_3675.field_16237 && !this.keybindManager$isDebugKey(this.field_2740)) {
            int currentMods = ((KeybindManagerExtension)this.field_2740).keybindManager$getModifiers(displayIdx - 1);
            for (class_304 other : class_310.method_1551().field_1690.field_1839) {
                if (other == this.field_2740 || this.keybindManager$isDebugKey(other)) continue;
                KeybindManagerExtension otherExt = (KeybindManagerExtension)other;

                // Keys are compared by reference together with the exact modifier bitmask, so the
                // same key with different modifiers is not a conflict.
                boolean conflicts = (otherExt.keybindManager$getBoundKey() == currentKey && otherExt.keybindManager$getModifiers(-1) == currentMods);
                if (!conflicts) {
                    List<class_3675.class_306> otherAlts = otherExt.keybindManager$getAlternativeKeys();
                    for (int k = 0; k < otherAlts.size(); k++) {
                        if (otherAlts.get(k) == currentKey && otherExt.keybindManager$getModifiers(k) == currentMods) { conflicts = true; break; }
                    }
                }

                // A match is dropped when both mappings report method_1427 and neither has
                // alternatives.
                if (conflicts && this.field_2740.method_1427() && other.method_1427() && alts.isEmpty() && otherExt.keybindManager$getAlternativeKeys().isEmpty()) {
                    conflicts = false;
                }
                if (conflicts) {
                    // Each conflicting mapping's translated name is appended, comma-separated, to
                    // the tooltip.
                    if (this.field_42497) collisionTooltip.method_27693(", ");
                    this.field_42497 = true;
                    collisionTooltip.method_10852(class_2561.method_43471(other.method_1431()));
                }
            }

            // Conflicts within this mapping: when the primary is shown, any alternative with the
            // same key and modifiers counts, and the mapping's own name is added only once.
            if (displayIdx == 0) {
                for (int k = 0; k < alts.size(); k++) {
                    if (alts.get(k) == currentKey && ((KeybindManagerExtension)this.field_2740).keybindManager$getModifiers(k) == currentMods) {
                        if (this.field_42497) collisionTooltip.method_27693(", ");
                        this.field_42497 = true;
                        collisionTooltip.method_10852(class_2561.method_43471(this.field_2740.method_1431()));
                        break;
                    }
                }
            } else {
                boolean selfConflict = false;
                // When an alternative is shown, it clashes with the primary or with any other
                // alternative, its own index excluded.
                if (((KeybindManagerExtension)this.field_2740).keybindManager$getBoundKey() == currentKey && ((KeybindManagerExtension)this.field_2740).keybindManager$getModifiers(-1) == currentMods) {
                    selfConflict = true;
                } else {
                    for (int k = 0; k < alts.size(); k++) {
                        if (k != displayIdx - 1 && alts.get(k) == currentKey && ((KeybindManagerExtension)this.field_2740).keybindManager$getModifiers(k) == currentMods) { selfConflict = true; break; }
                    }
                }
                if (selfConflict) {
                    if (this.field_42497) collisionTooltip.method_27693(", ");
                    this.field_42497 = true;
                    collisionTooltip.method_10852(class_2561.method_43471(this.field_2740.method_1431()));
                }
            }
        }

        // A conflict brackets the current label as "[ label ]" and sets the duplicate-keybinds
        // tooltip listing the names; otherwise the tooltip is cleared.
        if (this.field_42497) {
            this.field_2739.method_25355(class_2561.method_43470("[ ").method_10852(this.field_2739.method_25369().method_27661().method_27692(class_124.field_1068)).method_27693(" ]").method_27692(class_124.field_1061));
            this.field_2739.method_47400(class_7919.method_47407(class_2561.method_43469("controls.keybinds.duplicateKeybinds", collisionTooltip)));
        } else {
            this.field_2739.method_47400(null);
        }

        // The plus button is highlighted while this mapping is listening on the index one past the
        // last alternative, the index the plus handler sets.
        if (screen.field_34799 == this.field_2740 && selectedIndex == alts.size()) this.keybindManager$plusButton.method_25355(class_2561.method_43470("+").method_27692(class_124.field_1054));
        else this.keybindManager$plusButton.method_25355(class_2561.method_43470("+"));

        // Adding is allowed only while no mapping or this one is selected and fewer than 5
        // alternatives exist; the arrows are disabled during any listening.
        this.keybindManager$plusButton.field_22763 = (screen.field_34799 == null || screen.field_34799 == this.field_2740) && alts.size() < 5;
        this.keybindManager$prevButton.field_22763 = screen.field_34799 == null;
        this.keybindManager$nextButton.field_22763 = screen.field_34799 == null;

        ci.cancel();
    }

    /**
     * Replaces the row's drawing; require = 0 lets the mixin load even if this target is not
     * found.
     */
    @Inject(method = "method_25343", at = @At("HEAD"), cancellable = true, require = 0)
    public void onRenderContent(class_332 guiGraphics, int mouseX, int mouseY, boolean isHovered, float partialTick, CallbackInfo ci) {
        if (this.keybindManager$list == null) return;
        // The reset button sits 10 pixels left of the list's scroll bar, and the other buttons are
        // placed leftward from it.
        int xReset = ((AbstractSelectionListAccessor)this.keybindManager$list).invokeScrollBarX() - this.field_2743.method_25368() - 10;
        int yPos = this.method_73382() - 2;

        this.field_2743.field_22763 = this.keybindManager$needsReset();
        this.field_2743.method_48229(xReset, yPos);
        this.field_2743.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        // When active, the reset button's text is drawn again, centred, with (height - 8) / 2 as
        // the vertical offset.
        if (this.field_2743.field_22763) {
            guiGraphics.method_25300(class_310.method_1551().field_1772, this.field_2743.method_25369().getString(), this.field_2743.method_46426() + this.field_2743.method_25368() / 2, this.field_2743.method_46427() + (this.field_2743.method_25364() - 8) / 2, -1);
        }

        List<class_3675.class_306> alts = ((KeybindManagerExtension)this.field_2740).keybindManager$getAlternativeKeys();
        int totalKeys = 1 + alts.size();
        int plusWidth = this.keybindManager$plusButton.method_25368();
        int arrowWidth = this.keybindManager$nextButton.method_25368();
        int btnWidth = this.field_2739.method_25368();
        // Buttons are placed right to left with 5-pixel gaps. With xReset 240, plus 20, arrows 15
        // and change 75 wide, plus is at 215, next at 195, change at 115 and prev at 95.
        int plusX = xReset - 5 - plusWidth;
        int nextX = plusX - 5 - arrowWidth;
        int changeX = nextX - 5 - btnWidth;
        int prevX = changeX - 5 - arrowWidth;

        // The label stops at the previous arrow only when the arrows are shown (two or more keys),
        // otherwise at the change button.
        int labelRight = totalKeys >= 2 ? prevX : changeX;
        // The label gets at least 20 pixels even when the buttons crowd the row.
        int labelWidth = Math.max(20, labelRight - this.method_73380() - 8);
        int textY = this.method_73385() - 4;

        guiGraphics.method_27535(class_310.method_1551().field_1772, this.keybindManager$fitName(this.field_2741, labelWidth), this.method_73380(), textY, -1);

        // The plus and arrow conditions match those in the children and narration lists, so hidden
        // buttons are neither drawn nor listed.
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
        this.field_2739.method_48229(changeX, yPos);
        this.field_2739.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        ci.cancel();
    }

    /**
     * Returns the interactive children in left-to-right order: prev, change, next, plus, reset.
     * The arrows are listed only with two or more keys and plus only below 5 alternatives.
     */
    @Inject(method = "method_25396", at = @At("HEAD"), cancellable = true)
    public void onChildren(CallbackInfoReturnable<List<? extends class_364>> cir) {
        List<class_364> list = new ArrayList<>();
        List<class_3675.class_306> alts = ((KeybindManagerExtension)this.field_2740).keybindManager$getAlternativeKeys();
        int totalKeys = 1 + alts.size();

        if (totalKeys >= 2) list.add(this.keybindManager$prevButton);
        list.add(this.field_2739);
        if (totalKeys >= 2) list.add(this.keybindManager$nextButton);
        if (alts.size() < 5) list.add(this.keybindManager$plusButton);
        list.add(this.field_2743);

        cir.setReturnValue(list);
    }

    /**
     * Lists the same buttons under the same conditions as the children hook, so narration matches
     * what is on screen.
     */
    @Inject(method = "method_37025", at = @At("HEAD"), cancellable = true)
    public void onNarratables(CallbackInfoReturnable<List<? extends class_6379>> cir) {
        List<class_6379> list = new ArrayList<>();
        List<class_3675.class_306> alts = ((KeybindManagerExtension)this.field_2740).keybindManager$getAlternativeKeys();
        int totalKeys = 1 + alts.size();

        if (totalKeys >= 2) list.add(this.keybindManager$prevButton);
        list.add(this.field_2739);
        if (totalKeys >= 2) list.add(this.keybindManager$nextButton);
        if (alts.size() < 5) list.add(this.keybindManager$plusButton);
        list.add(this.field_2743);

        cir.setReturnValue(list);
    }
}
