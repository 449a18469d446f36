/*
 * Adds profile controls to a class_437 screen and draws their icons. The HEAD and RETURN hooks on
 * both init signatures share the keybindManager$initDepth counter, so only the outermost init
 * return acts. At that point it removes any buttons stored from an earlier init and, if the screen
 * is a class_6599 at least 120 wide, adds four new ones: a profile cycle button, an add button, a
 * rename button and a delete button. Their handles stay in fields so the next init can remove them
 * and the render hook can paint the icons of the rename and delete buttons after each frame.
 */
package com.galtetec.keybindmanager.client.mixin;

import com.galtetec.keybindmanager.client.KeybindManagerConfig;
import com.galtetec.keybindmanager.client.KeybindManagerDeleteConfirmScreen;
import com.galtetec.keybindmanager.client.KeybindManagerIconButton;
import com.galtetec.keybindmanager.client.KeybindManagerProfileCreateScreen;
import com.galtetec.keybindmanager.client.KeybindManagerProfileRenameScreen;
import com.galtetec.keybindmanager.client.KeybindManagerScreenHelper;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_6379;
import net.minecraft.class_6599;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects profile management buttons (profile cycle + add + rename + delete)
 * into Minecraft's keybind settings screen.
 * <p>
 * Hooks both the {@code init(int, int)} and the {@code init(Minecraft, int, int)} signatures.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_437.class)
public abstract class ScreenMixin {

    @Shadow protected List<class_4068> field_33816;
    @Shadow protected abstract <T extends class_364 & class_4068 & class_6379> T method_37063(T widget);
    @Shadow protected abstract void method_37067();
    @Shadow protected abstract void method_37066(class_364 listener);

    /**
     * Depth of nested init calls on this instance. If one init entry point runs inside another,
     * the heads raise it to 2. The inner return drops it to 1 and exits, and the outer return
     * drops it to 0 and builds the buttons, so they are added once.
     */
    @Unique private int keybindManager$initDepth = 0;
    /**
     * Handles of the buttons added to this screen, or null when none are shown. The next init
     * removes them through method_37066, and the render hook reads the rename and delete handles.
     */
    @Unique private class_4185 keybindManager$profileBtn = null;
    @Unique private class_4185 keybindManager$addBtn = null;
    @Unique private class_4185 keybindManager$editBtn = null;
    @Unique private class_4185 keybindManager$deleteBtn = null;

    // ── Button layout ─────────────────────────────────────────────────────────

    private static final int PROFILE_BTN_WIDTH = 84;
    private static final int ADD_BTN_WIDTH = 20;
    private static final int EDIT_BTN_WIDTH = 20;
    private static final int DELETE_BTN_WIDTH = 20;
    private static final int BTN_GAP = 4;
    private static final int BTN_Y = 2;
    private static final int BTN_H = 18;
    /**
     * All four buttons share one row at y = 2, each 18 tall, starting 6 from the left edge.
     */
    private static final int BTN_X = 6;

    // ── Render ────────────────────────────────────────────────────────────────

    @Inject(method = "method_25394", at = @At("RETURN"), require = 0)
    private void onRender(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Runs at RETURN so the icons are painted after the screen's own rendering for the frame.
        keybindManager$renderProfileButtonIcons(graphics);
    }

    // init(int, int) signature
    @Inject(method = "method_25423", at = @At("HEAD"), require = 0)
    private void onInitHead(int width, int height, CallbackInfo ci) {
        // With require = 0, Mixin does not fail if this target is absent, so whichever init
        // signature exists keeps the depth counter balanced.
        keybindManager$initDepth++;
    }

    @Inject(method = "method_25423", at = @At("RETURN"), require = 0)
    private void onInitReturn(int width, int height, CallbackInfo ci) {
        // This signature carries no class_310 argument, so one is obtained from
        // class_310.method_1551().
        keybindManager$initReturn(class_310.method_1551());
    }

    // Legacy init(Minecraft, int, int) signature
    @Inject(method = "init(Lnet/minecraft/client/Minecraft;II)V", at = @At("HEAD"), require = 0)
    private void onInitHeadLegacySignature(class_310 minecraft, int width, int height, CallbackInfo ci) {
        keybindManager$initDepth++;
    }

    @Inject(method = "init(Lnet/minecraft/client/Minecraft;II)V", at = @At("RETURN"), require = 0)
    private void onInitReturnLegacySignature(class_310 minecraft, int width, int height, CallbackInfo ci) {
        keybindManager$initReturn(minecraft);
    }

    @Unique
    private void keybindManager$initReturn(class_310 mc) {
        // Decrement before the check. A nonzero result means an outer init is still running and
        // will rebuild when it returns.
        keybindManager$initDepth--;
        if (keybindManager$initDepth != 0) return;

        class_437 screen = (class_437) (Object) this;
        // On any other screen type the handles are cleared, so the render hook finds no icon
        // buttons to draw.
        if (!(screen instanceof class_6599)) {
            keybindManager$profileBtn = null;
            keybindManager$addBtn = null;
            keybindManager$editBtn = null;
            keybindManager$deleteBtn = null;
            return;
        }
        // Buttons from an earlier init on this same instance are removed before new ones are
        // added, so repeated inits do not stack duplicates.
        if (keybindManager$profileBtn != null) {
            method_37066(keybindManager$profileBtn);
            keybindManager$profileBtn = null;
        }
        if (keybindManager$addBtn != null) {
            method_37066(keybindManager$addBtn);
            keybindManager$addBtn = null;
        }
        if (keybindManager$editBtn != null) {
            method_37066(keybindManager$editBtn);
            keybindManager$editBtn = null;
        }
        if (keybindManager$deleteBtn != null) {
            method_37066(keybindManager$deleteBtn);
            keybindManager$deleteBtn = null;
        }
        keybindManager$addProfileButtons(mc, screen);
    }

    // ── Add profile buttons ──────────────────────────────────────────────────

    @Unique
    private void keybindManager$addProfileButtons(class_310 minecraft, class_437 screen) {
        // Below 120 wide no buttons are added, and the nulled handles keep the render hook from
        // drawing anything.
        if (screen.field_22789 < 120) {
            keybindManager$profileBtn = null;
            keybindManager$addBtn = null;
            keybindManager$editBtn = null;
            keybindManager$deleteBtn = null;
            return;
        }

        // Truncate long profile names
        String currentProfile = KeybindManagerConfig.getCurrentProfile();
        // Names longer than 12 chars keep 11 chars plus an ellipsis, so the label is at most 12
        // chars. "CompetitivePvP" (14) becomes "Competitive…".
        String label = currentProfile.length() > 12
            ? currentProfile.substring(0, 11) + "\u2026"
            : currentProfile;

        // Left edges: x0 = 6, x1 = 6 + 84 + 4 = 94, x2 = 94 + 20 + 4 = 118, x3 = 118 + 20 + 4 =
        // 142, so the row ends at 162.
        int x0 = BTN_X;
        int x1 = x0 + PROFILE_BTN_WIDTH + BTN_GAP;
        int x2 = x1 + ADD_BTN_WIDTH + BTN_GAP;
        int x3 = x2 + EDIT_BTN_WIDTH + BTN_GAP;

        // ── Profile cycle button ──────────────────────────────────────────
        keybindManager$profileBtn = method_37063(
            class_4185.method_46430(
                class_2561.method_43470(label),
                btn -> {
                    // The list is read at click time, so profiles added or deleted since init are
                    // included.
                    List<String> profiles = KeybindManagerConfig.getProfileNames();
                    String cur = KeybindManagerConfig.getCurrentProfile();
                    int idx = profiles.indexOf(cur);
                    // If the current profile is not in the list, cycling starts as if from index
                    // 0. For example, with [A, B, C] it moves to B, and with a single profile (0 +
                    // 1) % 1 gives 0 again.
                    if (idx < 0) idx = 0;
                    // Modulo wraps the last profile back to the first. For example, with [A, B, C]
                    // and C current, idx 2 gives (2 + 1) % 3 = 0, which is A.
                    int next = (idx + 1) % profiles.size();
                    // The profile is switched first, and method_1426 and method_1640 then run
                    // against the switched state.
                    KeybindManagerConfig.switchProfile(profiles.get(next), minecraft.field_1690.field_1839);
                    class_304.method_1426();
                    minecraft.field_1690.method_1640();

                    // Reopen the keybind screen on top of its parent
                    class_437 parentScreen = ((OptionsSubScreenAccessor) screen).getLastScreen();
                    // The label text is fixed when the button is built, so the new profile name
                    // only appears once this screen is initialized again.
                    KeybindManagerScreenHelper.setScreen(minecraft, parentScreen, screen);
                }
            ).method_46434(x0, BTN_Y, PROFILE_BTN_WIDTH, BTN_H).method_46431()
        );

        // ── Add button ────────────────────────────────────────────────────
        keybindManager$addBtn = method_37063(
            class_4185.method_46430(
                class_2561.method_43470("+"),
                btn -> {
                    // The create screen gets both this screen and its parent, so it has both
                    // available to return to.
                    class_437 parentScreen = ((OptionsSubScreenAccessor) screen).getLastScreen();
                    minecraft.method_1507(new KeybindManagerProfileCreateScreen(screen, parentScreen));
                }
            ).method_46434(x1, BTN_Y, ADD_BTN_WIDTH, BTN_H).method_46431()
        );

        // ── Edit button ────────────────────────────────────────────────────
        keybindManager$editBtn = method_37063(new KeybindManagerIconButton(
            x2,
            BTN_Y,
            EDIT_BTN_WIDTH,
            BTN_H,
            class_2561.method_43473(),
            btn -> minecraft.method_1507(new KeybindManagerProfileRenameScreen(screen, KeybindManagerConfig.getCurrentProfile())),
            (gfx, bx, by, active) -> {
                // Pencil body
                int body = active ? 0xFFFFCC66 : 0xFF8A7A55;
                // Each colour is chosen by the active flag passed to the icon drawer. Inactive
                // variants use darker, greyer values.
                int tip  = active ? 0xFFFF8080 : 0xFF8A5555;
                // Diagonal pencil from top-right to bottom-left
                gfx.method_25294(bx + 6, by + 12, bx + 7, by + 14, body);
                // Each rectangle sits one unit right and one unit up from the previous, stepping
                // from (6,12) to (11,7) relative to the button corner. This forms the diagonal
                // body.
                gfx.method_25294(bx + 7, by + 11, bx + 8, by + 13, body);
                gfx.method_25294(bx + 8, by + 10, bx + 9, by + 12, body);
                gfx.method_25294(bx + 9, by + 9, bx + 10, by + 11, body);
                gfx.method_25294(bx + 10, by + 8, bx + 11, by + 10, body);
                gfx.method_25294(bx + 11, by + 7, bx + 12, by + 9, body);
                // Tip
                gfx.method_25294(bx + 12, by + 6, bx + 14, by + 8, tip);
                // Eraser nub
                gfx.method_25294(bx + 5, by + 13, bx + 6, by + 15,
                    active ? 0xFF3A2A12 : 0xFF353535);
            }
        ));

        // The button is built into a local first so field_22763 can be set before it is handed to
        // method_37063.
        KeybindManagerIconButton deleteBtn = new KeybindManagerIconButton(
            x3,
            BTN_Y,
            DELETE_BTN_WIDTH,
            BTN_H,
            class_2561.method_43473(),
            btn -> {
                // The profile to delete is read at click time, not when the button was built.
                class_437 parentScreen = ((OptionsSubScreenAccessor) screen).getLastScreen();
                minecraft.method_1507(new KeybindManagerDeleteConfirmScreen(
                    screen,
                    parentScreen,
                    KeybindManagerConfig.getCurrentProfile()
                ));
            },
            (gfx, bx, by, active) -> {
                // Classic trash can icon
                int color = active ? 0xFFFF5555 : 0xFF7A4545;
                // The darker colour is used only for the two inner ribs.
                int dark = active ? 0xFF772222 : 0xFF3F3030;
                // Lid
                gfx.method_25294(bx + 9, by + 4, bx + 11, by + 5, color);
                // The lid is a 2-wide handle at row 4 above a 10-wide bar at row 5. The body walls
                // start at row 6, just below the bar.
                gfx.method_25294(bx + 5, by + 5, bx + 15, by + 6, color);
                // Body
                gfx.method_25294(bx + 6, by + 6, bx + 7, by + 15, color);
                gfx.method_25294(bx + 13, by + 6, bx + 14, by + 15, color);
                gfx.method_25294(bx + 7, by + 14, bx + 13, by + 15, color);
                // Inner ribs
                gfx.method_25294(bx + 8, by + 8, bx + 9, by + 13, dark);
                gfx.method_25294(bx + 11, by + 8, bx + 12, by + 13, dark);
            }
        );
        // field_22763 is true only when more than one profile name exists. With a single profile
        // it is false.
        deleteBtn.field_22763 = KeybindManagerConfig.getProfileNames().size() > 1;
        keybindManager$deleteBtn = method_37063(deleteBtn);
    }

    // ── Custom profile button icons ───────────────────────────────────────────

    @Unique
    private void keybindManager$renderProfileButtonIcons(class_332 graphics) {
        // A pattern instanceof is false for null, so handles cleared by a skipped or non-matching
        // init draw nothing.
        if (keybindManager$editBtn instanceof KeybindManagerIconButton editButton) {
            editButton.renderIconButton(graphics);
        }
        if (keybindManager$deleteBtn instanceof KeybindManagerIconButton deleteButton) {
            deleteButton.renderIconButton(graphics);
        }
    }

}
