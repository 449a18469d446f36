/*
 * Builds profile files in an empty game directory before a client is constructed, then checks what
 * the start loads, migrates and rewrites. Saving, reading the folder and sanitizing file names go
 * through KeybindManagerConfig. Bindings are stored per mapping as primaryKey, primaryMods and a
 * list of alts, each with key and mods.
 */
package com.galtetec.keybindmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.galtetec.keybindmanager.client.KeybindManagerConfig;
import com.galtetec.keybindmanager.client.KeybindManagerExtension;

import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;

class ProfileFilesTest {
    /**
     * This entry puts jump on j with modifier value 2, plus one alternative k with value 4.
     */
    private static final String JUMP_ON_CTRL_J = "\"key.jump\": {\"primaryKey\": \"key.keyboard.j\", \"primaryMods\": 2,"
            + " \"alts\": [{\"key\": \"key.keyboard.k\", \"mods\": 4}]}";

    private static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    private static KeybindManagerExtension jump(Player player) {
        return (KeybindManagerExtension) player.mapping("key.jump");
    }

    @Test
    void startAppliesThePointedProfileAndSkipsUnreadableFiles() throws Exception {
        // The directory is emptied without starting a client, so the files below exist before the
        // start reads them.
        Player.emptyGameDir();
        write(Player.profileDir().resolve("Work.json"), "{\"name\": \"Work\", \"bindings\": {}}");
        // Plain.json has no "name" field, and the profile is still listed and pointed to as Plain.
        write(Player.profileDir().resolve("Plain.json"), "{" + JUMP_ON_CTRL_J + "}");
        write(Player.profileDir().resolve("Broken.json"), "{not json");
        write(Player.profileDir().resolve("current_profile.txt"), "Plain");

        Player player = new Player();

        assertEquals("Plain", KeybindManagerConfig.getCurrentProfile());
        // Broken.json does not parse and is left out. Default is listed even though no
        // Default.json was written.
        assertEquals(java.util.List.of("Default", "Plain", "Work"), KeybindManagerConfig.getProfileNames());
        // Value 2 on the primary is drawn as "Ctrl + J".
        assertTrue(player.run("open keybinds", "draw").stream().anyMatch(line -> line.startsWith("text \"Ctrl + J\"")));
        KeybindManagerExtension jump = jump(player);
        assertEquals("key.keyboard.k", jump.keybindManager$getAlternativeKeys().get(0).method_1441());
        assertEquals(4, jump.keybindManager$getModifiers(0));
    }

    @Test
    void startMigratesSingleProfileFile() throws Exception {
        Player.emptyGameDir();
        // This older single file keeps every profile under "profiles", with "currentProfile" as
        // the pointer.
        write(Player.gameDir().resolve("config/keybind_manager_profiles.json"),
                "{\"currentProfile\": \"Work\", \"profiles\": {\"Default\": {}, \"Work\": {" + JUMP_ON_CTRL_J + "}}}");

        Player player = new Player();

        assertTrue(Files.exists(Player.profileDir().resolve("Default.json")));
        assertTrue(Files.readString(Player.profileDir().resolve("Work.json")).contains("key.keyboard.k"));
        assertEquals("Work", Files.readString(Player.profileDir().resolve("current_profile.txt")));
        // The migrated pointer is applied at start, so jump takes Work's primary j.
        assertEquals("key.keyboard.j", jump(player).keybindManager$getBoundKey().method_1441());
    }

    @Test
    void startMigratesOlderPerKeyFileIntoDefault() throws Exception {
        Player.emptyGameDir();
        Path old = Player.gameDir().resolve("config/keybind_manager.json");
        // In this older form jump is an array of key names and drop uses the object form without a
        // primaryKey.
        write(old, "{\"key.jump\": [\"key.keyboard.h\", \"key.keyboard.j\"],"
                + " \"key.drop\": {\"primaryMods\": 2, \"alts\": [{\"key\": \"key.keyboard.z\", \"mods\": 1}]}}");

        Player player = new Player();

        // The old file is deleted once its content has been moved into Default.json.
        assertFalse(Files.exists(old));
        String saved = Files.readString(Player.profileDir().resolve("Default.json"));
        assertTrue(saved.contains("\"key\": \"key.keyboard.j\""), saved);
        assertEquals(2, jump(player).keybindManager$getAlternativeKeys().size());
        KeybindManagerExtension drop = (KeybindManagerExtension) player.mapping("key.drop");
        assertEquals(2, drop.keybindManager$getModifiers(-1));
        assertEquals("key.keyboard.z", drop.keybindManager$getAlternativeKeys().get(0).method_1441());
        assertEquals(1, drop.keybindManager$getModifiers(0));
    }

    @Test
    void savingOptionsRewritesCurrentProfileAndPointer() throws Exception {
        Player player = Player.firstStart();
        // The primary is changed directly, and both files are then deleted, so only a save can
        // bring them back.
        player.mapping("key.jump").method_1422(class_3675.method_15981("key.keyboard.j"));
        Files.delete(Player.profileDir().resolve("Default.json"));
        Files.delete(Player.profileDir().resolve("current_profile.txt"));

        // Closing the key binds screen saves, rewriting the current profile file and the pointer.
        player.run("open keybinds", "close");

        assertTrue(Files.readString(Player.profileDir().resolve("Default.json")).contains("key.keyboard.j"));
        assertEquals("Default", Files.readString(Player.profileDir().resolve("current_profile.txt")));
    }

    @Test
    void profileListFollowsTheFolder() throws Exception {
        Player.firstStart();

        // The profile file is written after start, and the next getProfileNames call lists it.
        // Deleting the file removes it again.
        write(Player.profileDir().resolve("Dropped.json"), "{\"name\": \"Dropped\", \"bindings\": {}}");
        assertTrue(KeybindManagerConfig.getProfileNames().contains("Dropped"));
        Files.delete(Player.profileDir().resolve("Dropped.json"));
        assertFalse(KeybindManagerConfig.getProfileNames().contains("Dropped"));
    }

    @Test
    void pointerToMissingProfileFallsBackToDefault() throws Exception {
        Player.emptyGameDir();
        // The pointer names a profile that has no file.
        write(Player.profileDir().resolve("current_profile.txt"), "Gone");

        new Player();

        assertEquals("Default", KeybindManagerConfig.getCurrentProfile());
        // The fallback is also written back to the pointer file.
        assertEquals("Default", Files.readString(Player.profileDir().resolve("current_profile.txt")));
    }

    @Test
    void profileFileNamesAreMadeSafe() throws Exception {
        Player player = Player.firstStart();

        // The slash and colon become underscores in the file name, while the stored and listed
        // name stays "a/b:c".
        KeybindManagerConfig.createProfile("a/b:c", player.client.field_1690.field_1839);

        assertTrue(Files.readString(Player.profileDir().resolve("a_b_c.json")).contains("\"name\": \"a/b:c\""));
        assertTrue(KeybindManagerConfig.getProfileNames().contains("a/b:c"));
    }
}
