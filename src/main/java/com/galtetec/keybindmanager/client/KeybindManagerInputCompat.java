package com.galtetec.keybindmanager.client;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public class KeybindManagerInputCompat {
    /**
     * Tries two possible isKeyDown signatures by reflection, the first under its intermediary name
     * too. If both fail the result is false, so the key reads as not pressed.
     */
    public static boolean isKeyDown(int key) {
        Object window = class_310.method_1551().method_22683();

        // Try the window-object signature first, then fall back to the raw window handle
        try {
            // getMethod needs the exact declared parameter type, so the window's runtime class
            // must match it. A normal runtime carries the intermediary name, a named one isKeyDown.
            Method method;
            try {
                method = class_3675.class.getMethod("method_15987", window.getClass(), int.class);
            } catch (NoSuchMethodException namedRuntime) {
                method = class_3675.class.getMethod("isKeyDown", window.getClass(), int.class);
            }
            return (boolean) method.invoke(null, window, key);
        } catch (Exception firstException) {
            try {
                Method handleMethod = window.getClass().getMethod("getWindow");
                // The handle from getWindow is expected to be a Number and is widened to long.
                long handle = ((Number) handleMethod.invoke(window)).longValue();
                Method method = class_3675.class.getMethod("isKeyDown", long.class, int.class);
                return (boolean) method.invoke(null, handle, key);
            } catch (Exception ignored) {
                return false;
            }
        }
    }
}
