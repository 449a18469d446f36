/*
 * Wraps each method_1466 call in KeybindManagerInputState calls: beginKeyEvent at HEAD with the
 * event's key code, action and modifier flags, and endKeyEvent at RETURN. On GLFW_RELEASE it also
 * passes key code, scan code and modifiers to the open screen through KeyBindsScreenExtension,
 * when that screen is a class_6599.
 */
package com.galtetec.keybindmanager.client.mixin;

import com.galtetec.keybindmanager.client.KeyBindsScreenExtension;
import com.galtetec.keybindmanager.client.KeybindManagerInputState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_309;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_6599;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts keyboard input to track per-event modifiers and forward key releases to the key binds screen.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_309.class)
public class KeyboardHandlerMixin {

    @Inject(method = "method_1466", at = @At("HEAD"))
    private void onKeyPress(long window, int action, class_11908 event, CallbackInfo ci) {
        KeybindManagerInputState.beginKeyEvent(
                event.comp_4795(),
                action,
                event.comp_4797()
        );

        // The release is forwarded at HEAD, before the original handler processes it; other
        // actions only update the input state.
        if (action == GLFW.GLFW_RELEASE) {
            class_437 screen = class_310.method_1551().field_1755;
            if (screen instanceof class_6599) {
                ((KeyBindsScreenExtension) screen).keybindManager$handleKeyReleased(
                        event.comp_4795(),
                        event.comp_4796(),
                        event.comp_4797()
                );
            }
        }
    }

    @Inject(method = "method_1466", at = @At("RETURN"))
    private void afterKeyPress(long window, int action, class_11908 event, CallbackInfo ci) {
        // A RETURN injection does not run when method_1466 throws, so in that case endKeyEvent is
        // not called.
        KeybindManagerInputState.endKeyEvent();
    }
}
