// Stand-in for the game's KeyMapping (see stubs/minecraft): a named action bound to one key, its down state
// and the clicks the game has not consumed yet.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> field_1657 = new HashMap<>();
    private static final Map<class_3675.class_306, class_304> BY_KEY = new HashMap<>();

    private final String name;
    private final class_3675.class_306 defaultKey;
    private class_3675.class_306 field_1655;
    private boolean field_1653;
    private int field_1661;

    /**
     * The game's KeyMapping constructor also takes a category, which this stub has no parameter
     * for.
     */
    public class_304(String name, class_3675.class_307 type, int value) {
        this.name = name;
        this.defaultKey = type.method_1447(value);
        this.field_1655 = defaultKey;
        field_1657.put(name, this);
        BY_KEY.put(field_1655, this);
    }

    public static void method_1420(class_3675.class_306 key) {
        class_304 mapping = BY_KEY.get(key);
        if (mapping != null) mapping.field_1661++;
    }

    public static void method_1416(class_3675.class_306 key, boolean down) {
        class_304 mapping = BY_KEY.get(key);
        if (mapping != null) mapping.method_23481(down);
    }

    /**
     * Unlike the game's setAll, which only updates mappings bound to a keyboard key other than the
     * unknown key and leaves all others as they are, this stub sets every mapping, so one bound to
     * a mouse button or to no key is always set to not down.
     */
    public static void method_1424() {
        for (class_304 mapping : field_1657.values()) {
            class_3675.class_306 key = mapping.field_1655;
            mapping.method_23481(key.method_1442() == class_3675.class_307.field_1668 && key != class_3675.field_16237
                    && class_3675.method_15987(class_310.method_1551().method_22683(), key.method_1444()));
        }
    }

    public static void method_1426() {
        BY_KEY.clear();
        for (class_304 mapping : field_1657.values()) {
            BY_KEY.put(mapping.field_1655, mapping);
        }
    }

    public boolean method_1434() {
        return field_1653;
    }

    public boolean method_1436() {
        if (field_1661 == 0) return false;
        field_1661--;
        return true;
    }

    public void method_23481(boolean down) {
        field_1653 = down;
    }

    public class_3675.class_306 method_1429() {
        return defaultKey;
    }

    public String method_1431() {
        return name;
    }

    public boolean method_1427() {
        return field_1655.equals(defaultKey);
    }

    public void method_1422(class_3675.class_306 key) {
        field_1655 = key;
    }

    /** The bound key, as the options file stores it and the key binds screen shows it. */
    public class_3675.class_306 getKey() {
        return field_1655;
    }

    public boolean method_1417(class_11908 event) {
        return event.comp_4795() == class_3675.field_16237.method_1444()
                ? field_1655.method_1442() == class_3675.class_307.field_1671 && field_1655.method_1444() == event.comp_4796()
                : field_1655.method_1442() == class_3675.class_307.field_1668 && field_1655.method_1444() == event.comp_4795();
    }

    public boolean method_1433(class_11909 event) {
        return field_1655.method_1442() == class_3675.class_307.field_1672 && field_1655.method_1444() == event.method_74245();
    }

    public boolean method_1435(class_304 other) {
        return field_1655.equals(other.field_1655);
    }
}
