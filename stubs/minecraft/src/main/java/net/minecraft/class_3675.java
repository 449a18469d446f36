// Stand-in for the game's InputConstants (see stubs/minecraft): keys, one instance per type and value, with
// names that round-trip (key.keyboard.g, key.keyboard.left.control, key.mouse.left, key.mouse.4, scancode.N).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3675 {
    private static final Map<String, class_306> BY_NAME = new HashMap<>();
    public static final class_306 field_16237;

    static {
        field_16237 = class_307.field_1668.method_1447(-1);
        // Every keyboard key and the usual mouse buttons exist from the start, so their names can be looked up.
        for (int code = 32; code <= 348; code++) {
            class_307.field_1668.method_1447(code);
        }
        for (int button = 0; button < 8; button++) {
            class_307.field_1672.method_1447(button);
        }
    }

    public static class_306 method_15981(String name) {
        class_306 key = BY_NAME.get(name);
        // Scan-code keys are made when first named, so their names round-trip too.
        if (key == null && name.matches("scancode\\.\\d+")) {
            key = class_307.field_1671.method_1447(Integer.parseInt(name.substring(9)));
        }
        if (key == null) {
            throw new IllegalArgumentException("Unknown key name: " + name);
        }
        return key;
    }

    public static boolean method_15987(class_1041 window, int key) {
        return window.isKeyDown(key);
    }

    private static String keyboardName(int code) {
        if (code >= 'A' && code <= 'Z' || code >= '0' && code <= '9') return String.valueOf((char) Character.toLowerCase(code));
        if (code >= 290 && code <= 314) return "f" + (code - 289);
        return switch (code) {
            case -1 -> "unknown";
            case 32 -> "space";
            case 256 -> "escape";
            case 257 -> "enter";
            case 258 -> "tab";
            case 259 -> "backspace";
            case 262 -> "right";
            case 263 -> "left";
            case 264 -> "down";
            case 265 -> "up";
            case 340 -> "left.shift";
            case 341 -> "left.control";
            case 342 -> "left.alt";
            case 343 -> "left.super";
            case 344 -> "right.shift";
            case 345 -> "right.control";
            case 346 -> "right.alt";
            case 347 -> "right.super";
            // Keys without a case here are named by their code, as key.keyboard.59, where the game
            // gives each key a word name.
            default -> String.valueOf(code);
        };
    }

    public enum class_307 {
        field_1668("key.keyboard."),
        field_1671("scancode."),
        field_1672("key.mouse.");

        private final String prefix;
        private final Map<Integer, class_306> keys = new HashMap<>();

        class_307(String prefix) {
            this.prefix = prefix;
        }

        public class_306 method_1447(int value) {
            // Reading BY_NAME first makes class_3675 create its keys before this one is looked up.
            Map<String, class_306> byName = BY_NAME;
            class_306 key = keys.get(value);
            if (key == null) {
                String suffix = switch (this) {
                    case field_1668 -> keyboardName(value);
                    case field_1671 -> String.valueOf(value);
                    case field_1672 -> value == 0 ? "left" : value == 1 ? "right" : value == 2 ? "middle" : String.valueOf(value + 1);
                };
                key = new class_306(prefix + suffix, this, value);
                keys.put(value, key);
                byName.put(key.method_1441(), key);
            }
            return key;
        }
    }

    public static final class class_306 {
        private final String name;
        private final class_307 type;
        private final int value;

        private class_306(String name, class_307 type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public String method_1441() {
            return name;
        }

        public class_307 method_1442() {
            return type;
        }

        public int method_1444() {
            return value;
        }

        /** A readable name: "G", "Left Shift", "Mouse Right", "Mouse 4". */
        public class_2561 method_27445() {
            // The label is built in English from the name's own words, so key.keyboard.left.shift
            // gives Left Shift; the game takes key names from translations or the platform's
            // keyboard layout.
            StringBuilder display = new StringBuilder(type == class_307.field_1672 ? "Mouse" : type == class_307.field_1671 ? "Scancode" : "");
            for (String word : name.substring(type.prefix.length()).split("\\.")) {
                if (display.length() > 0) display.append(' ');
                display.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            return class_2561.method_43470(display.toString());
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
