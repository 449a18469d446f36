/*
 * Reads a list widget's scrollbar x position through reflection. Each candidate accessor is looked
 * up by name on the object's class and its superclasses. The first one that can be invoked decides
 * the result, so the code works whichever naming the runtime uses.
 */
package com.galtetec.keybindmanager.client;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class KeybindManagerListCompat {

    // Tries the scrollbar position under several mapping names, falling back to estimates from the list bounds.
    public static int scrollbarX(Object list) {
        Integer direct = callInt(list, "scrollBarX", "getScrollbarPosition", "method_25329", "method_57718");
        if (direct != null) return direct;

        Integer rowRight = callInt(list, "getRowRight", "method_31383");
        // Each fallback offsets a bound by a fixed amount, and the final 300 is returned only when
        // no candidate name resolves at all.
        if (rowRight != null) return rowRight + 8;

        Integer right = callInt(list, "getRight", "method_55443");
        if (right != null) return right - 6;

        Integer x = callInt(list, "getX", "method_46426");
        Integer width = callInt(list, "getWidth", "method_25368");
        if (x != null && width != null) return x + width - 6;

        return 300;
    }

    /**
     * Tries the names in order and returns the first that invokes cleanly. A null or non-Number
     * result throws inside the try, so that name is skipped. The method returns null when every
     * name fails.
     */
    private static Integer callInt(Object target, String... names) {
        for (String name : names) {
            Method method = findMethod(target.getClass(), name);
            if (method == null) continue;

            try {
                method.setAccessible(true);
                return ((Number) method.invoke(target)).intValue();
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    /**
     * Walks up the superclass chain because getDeclaredMethod sees only the class's own methods,
     * private ones included. Only no-argument methods can match, and the method returns null once
     * Object's parent is passed.
     */
    private static Method findMethod(Class<?> type, String name) {
        Class<?> current = type;
        while (current != null) {
            try {
                return current.getDeclaredMethod(name);
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            }
        }

        return null;
    }
}
