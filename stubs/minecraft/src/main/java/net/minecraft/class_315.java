// Stand-in for the game's Options (see stubs/minecraft): the key mappings, kept in options.txt as
// "key_<mapping>:<key name>" lines; loading happens when the options are built.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class class_315 {
    private static final class_3675.class_307 KEY = class_3675.class_307.field_1668;
    private static final class_3675.class_307 MOUSE = class_3675.class_307.field_1672;

    public class_304[] field_1839 = {
            new class_304("key.forward", KEY, 'W'),
            new class_304("key.left", KEY, 'A'),
            new class_304("key.back", KEY, 'S'),
            new class_304("key.right", KEY, 'D'),
            new class_304("key.jump", KEY, ' '),
            new class_304("key.sneak", KEY, 340),
            new class_304("key.sprint", KEY, 341),
            new class_304("key.inventory", KEY, 'E'),
            new class_304("key.drop", KEY, 'Q'),
            new class_304("key.chat", KEY, 'T'),
            new class_304("key.attack", MOUSE, 0),
            new class_304("key.use", MOUSE, 1),
            new class_304("key.debug.overlay", KEY, 292)
    };
    private final Path optionsFile;

    public class_315(Path gameDirectory) {
        this.optionsFile = gameDirectory.resolve("options.txt");
        method_1636();
    }

    /**
     * Only key lines are read, and a read failure is thrown; the game's Options loads every
     * setting and logs a failed load instead.
     */
    public void method_1636() {
        try {
            if (Files.exists(optionsFile)) {
                for (String line : Files.readAllLines(optionsFile)) {
                    for (class_304 mapping : field_1839) {
                        if (line.startsWith("key_" + mapping.method_1431() + ":")) {
                            mapping.method_1422(class_3675.method_15981(line.substring(line.indexOf(':') + 1)));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        class_304.method_1426();
    }

    /**
     * Writes only the key mappings over the whole file, so other settings in options.txt are lost;
     * the game's Options saves all its settings.
     */
    public void method_1640() {
        List<String> lines = new ArrayList<>();
        for (class_304 mapping : field_1839) {
            lines.add("key_" + mapping.method_1431() + ":" + mapping.getKey().method_1441());
        }
        try {
            Files.createDirectories(optionsFile.getParent());
            Files.write(optionsFile, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
