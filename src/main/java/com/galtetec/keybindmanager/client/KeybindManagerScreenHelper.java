/*
 * Chooses which keybind list screen to open after a profile change, so the user lands back on the
 * kind of list they left.
 */
package com.galtetec.keybindmanager.client;

import java.lang.reflect.Constructor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_437;
import net.minecraft.class_6599;

@Environment(EnvType.CLIENT)
public class KeybindManagerScreenHelper {

    // Reopens the Controlling mod's keybind screen when that is where the user came from, else the vanilla one.
    public static void setScreen(class_310 mc, class_437 parent, class_437 currentScreen) {
        // Compares the class name as a string, so the Controlling classes need not be loadable
        // unless that mod is present.
        if (FabricLoader.getInstance().isModLoaded("controlling")
                && currentScreen.getClass().getName().equals("com.blamejared.controlling.client.NewKeyBindsScreen")) {
            try {
                Class<?> cls = Class.forName("com.blamejared.controlling.client.NewKeyBindsScreen");
                // Any reflection failure, such as a missing (Screen, options) constructor, is
                // swallowed and falls through to the class_6599 screen.
                Constructor<?> ctor = cls.getConstructor(class_437.class, class_315.class);
                class_437 newScreen = (class_437) ctor.newInstance(parent, mc.field_1690);
                mc.method_1507(newScreen);
                return;
            } catch (Exception ignored) {
            }
        }

        mc.method_1507(new class_6599(parent, mc.field_1690));
    }
}
