package com.galtetec.keybindmanager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.galtetec.keybindmanager.client.KeybindManagerExtension;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

/**
 * Drives the stand-in client as a player does, through the start's own commands. The game directory is the
 * loader's, emptied by {@link #emptyGameDir()} before a test prepares its files.
 */
public final class Player {
    /** Where an entry's buttons are on the key binds screen, and the rows of the mappings the tests use. */
    public static final int KEY = 340, PLUS = 420, NEXT = 398, PREV = 298, RESET = 460;
    public static final int JUMP = 4, DROP = 8, CHAT = 9, DEBUG = 12;

    private static final Pattern TEXT = Pattern.compile("text \"(.*)\" (\\d+),(\\d+) .*");

    public final class_310 client;

    public Player() {
        client = new class_310(gameDir());
    }

    public static Path gameDir() {
        return FabricLoader.getInstance().getGameDir();
    }

    public static Path profileDir() {
        return gameDir().resolve("Keybind Profiles");
    }

    public static void emptyGameDir() throws IOException {
        if (Files.exists(gameDir())) {
            try (Stream<Path> paths = Files.walk(gameDir())) {
                for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
            }
        }
        Files.createDirectories(gameDir());
    }

    /** A player starting the game for the first time. */
    public static Player firstStart() throws IOException {
        emptyGameDir();
        return new Player();
    }

    /** A player starting with the profiles Default (current) and Work, which has jump on J. */
    public static Player startWithWorkProfile() throws IOException {
        emptyGameDir();
        Files.createDirectories(profileDir());
        Files.writeString(profileDir().resolve("Work.json"),
                "{\"name\": \"Work\", \"bindings\": {\"key.jump\": {\"primaryKey\": \"key.keyboard.j\", \"primaryMods\": 0, \"alts\": []}}}");
        Files.writeString(profileDir().resolve("current_profile.txt"), "Default");
        return new Player();
    }

    public List<String> run(String... commands) throws ReflectiveOperationException {
        List<String> out = new ArrayList<>();
        for (String command : commands) out.addAll(Main.command(client, command));
        return out;
    }

    public List<String> draw() throws ReflectiveOperationException {
        return run("draw");
    }

    /** Presses the keys in order, then lets them go in reverse order. */
    public void pressKeys(String... keys) throws ReflectiveOperationException {
        for (String key : keys) run("key press " + key);
        for (int i = keys.length - 1; i >= 0; i--) run("key release " + keys[i]);
    }

    /** Clicks the first drawn text that reads exactly {@code text}. */
    public void click(String text) throws ReflectiveOperationException {
        for (String line : draw()) {
            Matcher matcher = TEXT.matcher(line);
            if (matcher.matches() && matcher.group(1).equals(text)) {
                run("click " + (Integer.parseInt(matcher.group(2)) + 1) + " " + (Integer.parseInt(matcher.group(3)) + 1));
                return;
            }
        }
        throw new AssertionError("Nothing on screen reads " + text);
    }

    /** Clicks the entry button at x in a mapping's row of the key binds screen. */
    public void clickRow(int x, int row) throws ReflectiveOperationException {
        run("click " + x + " " + (40 + 24 * row));
    }

    /** The text drawn in a mapping's row at the key button. */
    public String keyButtonText(int row) throws ReflectiveOperationException {
        for (String line : draw()) {
            Matcher matcher = TEXT.matcher(line);
            int x = matcher.matches() ? Integer.parseInt(matcher.group(2)) : 0;
            if (x > 300 && x < 390 && Integer.parseInt(matcher.group(3)) == 38 + 24 * row) return matcher.group(1);
        }
        throw new AssertionError("No key button in row " + row);
    }

    public class_304 mapping(String name) {
        for (class_304 mapping : client.field_1690.field_1839) {
            if (mapping.method_1431().equals(name)) return mapping;
        }
        throw new AssertionError(name);
    }

    public KeybindManagerExtension extension(String name) {
        return (KeybindManagerExtension) mapping(name);
    }
}
