/*
 * Casting a class_4667 to this interface gives read access to its field_21335 value, a class_437,
 * through the getter Mixin generates.
 */
package com.galtetec.keybindmanager.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;
import net.minecraft.class_4667;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_4667.class)
public interface OptionsSubScreenAccessor {
    @Accessor("field_21335")
    class_437 getLastScreen();
}
