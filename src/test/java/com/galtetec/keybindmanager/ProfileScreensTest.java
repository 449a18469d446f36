/*
 * Works the profile bar on the key binds screen by clicking at fixed coordinates and typing into
 * the name screens. Each test starts with Default as the current profile and Work, which binds
 * jump to J. The tests check KeybindManagerConfig's current profile and name list, the files in
 * the profile folder, the jump binding and which screen is open. Create and rename end back on a
 * key binds screen; cancel and escape return the same screen object unchanged.
 */
package com.galtetec.keybindmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import com.galtetec.keybindmanager.client.KeybindManagerConfig;

import net.minecraft.class_437;
import net.minecraft.class_6599;

import org.junit.jupiter.api.Test;

class ProfileScreensTest {
    /**
     * These points hit the profile name button, "+", the pencil and the trash can on the top bar.
     */
    private static final String PROFILE_BUTTON = "click 40 10", ADD = "click 100 10", PENCIL = "click 128 11", TRASH = "click 152 11";

    private static Player withWorkProfile() throws Exception {
        Player player = Player.startWithWorkProfile();
        player.run("open keybinds");
        return player;
    }

    /**
     * Seven backspaces clear a name of up to seven characters, such as "Default".
     */
    private static final String[] ERASE_NAME = Collections.nCopies(7, "key press backspace").toArray(String[]::new);

    private static String jumpKey(Player player) {
        return player.extension("key.jump").keybindManager$getBoundKey().method_1441();
    }

    @Test
    void profileButtonSwitchesToTheNextProfile() throws Exception {
        Player player = withWorkProfile();

        // With two profiles, the name button moves from Default to Work and applies Work's j at
        // once.
        player.run(PROFILE_BUTTON);

        assertEquals("Work", KeybindManagerConfig.getCurrentProfile());
        assertEquals("key.keyboard.j", jumpKey(player));
        // The name is drawn at x 36 for "Work" and at 27 for the longer "Default".
        assertTrue(player.draw().contains("text \"Work\" 36,7 #FFFFFFFF"));
    }

    @Test
    void createMakesANewCurrentProfileWithDefaultBindings() throws Exception {
        Player player = withWorkProfile();
        player.run(PROFILE_BUTTON, ADD, "type Pvp", "tick");

        player.click("Create");

        assertEquals("Pvp", KeybindManagerConfig.getCurrentProfile());
        // A new profile takes the default bindings, so jump is back on Space rather than Work's j.
        assertEquals("key.keyboard.space", jumpKey(player));
        assertTrue(Files.readString(Player.profileDir().resolve("Pvp.json")).contains("\"name\": \"Pvp\""));
        // After creation a key binds screen is open again.
        assertInstanceOf(class_6599.class, player.client.field_1755);
        assertTrue(player.draw().contains("text \"Pvp\" 39,7 #FFFFFFFF"));
    }

    @Test
    void renameMovesTheProfileAndItsFile() throws Exception {
        Player player = withWorkProfile();
        player.run(PROFILE_BUTTON, PENCIL);
        player.run(ERASE_NAME);
        player.run("type Home", "tick");

        player.click("Rename");

        assertFalse(Files.exists(Player.profileDir().resolve("Work.json")));
        assertTrue(Files.readString(Player.profileDir().resolve("Home.json")).contains("key.keyboard.j"));
        assertEquals("Home", KeybindManagerConfig.getCurrentProfile());
        assertInstanceOf(class_6599.class, player.client.field_1755);
        assertTrue(player.draw().contains("text \"Home\" 36,7 #FFFFFFFF"));
    }

    @Test
    void deleteRemovesTheProfileAndItsFileUntilOneIsLeft() throws Exception {
        Player player = withWorkProfile();

        // The trash button acts on the current profile, Default. Delete removes its file and moves
        // current to Work.
        player.run(TRASH);
        player.click("Delete");

        assertFalse(Files.exists(Player.profileDir().resolve("Default.json")));
        assertEquals("Work", KeybindManagerConfig.getCurrentProfile());
        assertEquals("key.keyboard.j", jumpKey(player));
        class_437 keyBinds = player.client.field_1755;
        // With one profile left, the trash button opens nothing and the same screen stays.
        player.run(TRASH);
        assertSame(keyBinds, player.client.field_1755);
    }

    @Test
    void createAndRenameRefuseEmptyExistingAndUnchangedNames() throws Exception {
        Player player = withWorkProfile();
        player.run(ADD, "tick");
        // An empty name shows Create greyed out, and the click below changes nothing.
        assertTrue(player.draw().contains("text \"Create\" 250,261 #FFA0A0A0"));
        player.click("Create");
        player.run("type Work", "tick");
        // "Work" already exists, so Create refuses it, and the list stays at two names.
        player.click("Create");
        assertEquals(List.of("Default", "Work"), KeybindManagerConfig.getProfileNames());

        player.run("key press escape", PENCIL, "tick");
        // The rename screen starts with the current name, Default. Keeping it unchanged greys
        // Rename.
        assertTrue(player.draw().contains("text \"Rename\" 250,261 #FFA0A0A0"), "unchanged name");
        player.run(ERASE_NAME);
        player.run("type Work", "tick");
        player.click("Rename");
        assertEquals(List.of("Default", "Work"), KeybindManagerConfig.getProfileNames());
        assertEquals("Default", KeybindManagerConfig.getCurrentProfile());
    }

    @Test
    void longNamesAreCappedAndCutOnTheButton() throws Exception {
        Player player = withWorkProfile();

        player.run(ADD, "type CompetitivePvpWithAVeryLongNameIndeed", "tick");
        player.click("Create");

        // The typed name is cut to 32 characters. The button shows the first 11 followed by an
        // ellipsis.
        assertEquals("CompetitivePvpWithAVeryLongNameI", KeybindManagerConfig.getCurrentProfile());
        assertTrue(player.draw().contains("text \"Competitive\u2026\" 12,7 #FFFFFFFF"));
    }

    @Test
    void cancelAndEscapeGoBackWithoutChange() throws Exception {
        Player player = withWorkProfile();
        // The screen object is kept, so each cancel is checked to return this exact instance.
        class_437 keyBinds = player.client.field_1755;

        player.run(ADD, "type Pvp");
        player.click("Cancel");
        assertSame(keyBinds, player.client.field_1755);
        // Escape leaves the rename screen without applying the typed "X".
        player.run(PENCIL, "type X", "key press escape");
        assertSame(keyBinds, player.client.field_1755);
        player.run(TRASH);
        player.click("Cancel");
        assertSame(keyBinds, player.client.field_1755);
        assertEquals(List.of("Default", "Work"), KeybindManagerConfig.getProfileNames());
        assertEquals("Default", KeybindManagerConfig.getCurrentProfile());
    }
}
