/*
 * Mixin accessor interface on class_6599 that gets and sets its field_34799 (the selected mapping)
 * and sets its field_34800, taken as a long.
 */
package com.galtetec.keybindmanager.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_6599;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_6599.class)
public interface KeyBindsScreenAccessor {
    @Accessor("field_34799")
    class_304 getSelectedKey();

    @Accessor("field_34799")
    void setSelectedKey(class_304 key);

    @Accessor("field_34800")
    void setLastKeySelection(long lastKeySelection);
}
