/*
 * Mixin invoker that lets callers holding a class_350 list cast it to this interface and call its
 * method_65507 as invokeScrollBarX.
 */
package com.galtetec.keybindmanager.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_350;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_350.class)
public interface AbstractSelectionListAccessor {

    @Invoker("method_65507")
    int invokeScrollBarX();
}
