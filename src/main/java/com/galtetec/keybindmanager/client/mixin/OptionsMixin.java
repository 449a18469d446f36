/*
 * Runs KeybindManagerConfig.save after method_1640 returns and KeybindManagerConfig.load after
 * method_1636 returns, passing both the field_1839 array. Because both hooks sit at RETURN, the
 * extra data is handled only after the original method has finished with that array.
 */
package com.galtetec.keybindmanager.client.mixin;

import com.galtetec.keybindmanager.client.KeybindManagerConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_315;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks into Options.save and Options.load to persist keybind data.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_315.class)
public class OptionsMixin {
    @Shadow public class_304[] field_1839;

    @Inject(method = "method_1640", at = @At("RETURN"))
    private void onSave(CallbackInfo ci) {
        KeybindManagerConfig.save(field_1839);
    }

    @Inject(method = "method_1636", at = @At("RETURN"))
    private void onLoad(CallbackInfo ci) {
        KeybindManagerConfig.load(field_1839);
    }
}
