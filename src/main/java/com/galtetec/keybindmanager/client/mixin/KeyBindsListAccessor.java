/*
 * Mixin accessor that lets client code read the field_2735 field of class_459 as a class_6599.
 */
package com.galtetec.keybindmanager.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_459;
import net.minecraft.class_6599;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_459.class)
public interface KeyBindsListAccessor {
    /**
     * Mixin generates this getter's body, so the quoted field name must match the target's field
     * exactly.
     */
    @Accessor("field_2735")
    class_6599 getKeyBindsScreen();
}
