/*
 * Drives a client through Player with Controlling's key binds screen open, and checks what the mod
 * does there. Player clicks rows and presses keys, then the tests read back key button texts, the
 * profile from KeybindManagerConfig and the alternative keys stored for a mapping. The last test
 * listens on Controlling's key-entry render event and counts the distinct entries drawn.
 */
package com.galtetec.keybindmanager;

import static com.galtetec.keybindmanager.Player.DROP;
import static com.galtetec.keybindmanager.Player.JUMP;
import static com.galtetec.keybindmanager.Player.KEY;
import static com.galtetec.keybindmanager.Player.PLUS;
import static com.galtetec.keybindmanager.Player.PREV;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import com.blamejared.controlling.api.entries.IKeyEntry;
import com.blamejared.controlling.client.NewKeyBindsScreen;
import com.blamejared.controlling.platform.Services;
import com.galtetec.keybindmanager.client.KeybindManagerConfig;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

/** The client with Controlling installed (run by its own test execution). */
class WithControllingTest {
    @Test
    void controllingScreenGetsAlternativesWithModifiersAndProfiles() throws Exception {
        Player player = Player.startWithWorkProfile();
        assertTrue(FabricLoader.getInstance().isModLoaded("controlling"));
        player.run("open controlling");

        player.clickRow(PLUS, JUMP);
        player.pressKeys("left.control", "h");
        // A left-hand control modifier shows as "Ctrl", unlike the "R.Ctrl" of the right-hand key
        // in the next test.
        assertEquals("Ctrl + H", player.keyButtonText(JUMP));
        player.clickRow(PLUS, JUMP);
        player.pressKeys("j");
        player.clickRow(PREV, JUMP);
        player.clickRow(KEY, JUMP);
        player.run("key press escape");
        assertEquals("J", player.keyButtonText(JUMP));
        // After a second PLUS with J, then PREV, KEY and escape, the button shows J and exactly
        // one alternative key is left for key.jump.
        assertEquals(1, player.extension("key.jump").keybindManager$getAlternativeKeys().size());

        // The click at (40, 10) must leave the Work profile current and Controlling's screen still
        // open.
        player.run("click 40 10");
        assertEquals("Work", KeybindManagerConfig.getCurrentProfile());
        assertInstanceOf(NewKeyBindsScreen.class, player.client.field_1755);
    }

    @Test
    void controllingScreenBindsScanCodeKeysAndRightHandModifiersAsPressed() throws Exception {
        Player player = Player.firstStart();
        player.run("open controlling");

        player.clickRow(KEY, JUMP);
        player.pressKeys("scancode.100");
        player.clickRow(KEY, DROP);
        player.pressKeys("right.control", "g");

        assertEquals("Scancode 100", player.keyButtonText(JUMP));
        assertEquals("R.Ctrl + G", player.keyButtonText(DROP));
    }

    @Test
    void keyEntryRenderEventFiresForEachEntryDrawn() throws Exception {
        Player player = Player.firstStart();
        // An identity set counts each entry object once however many times it is drawn, without
        // merging distinct entries that compare equal.
        Set<IKeyEntry> rendered = Collections.newSetFromMap(new IdentityHashMap<>());
        Services.EVENT.onKeyEntryRender(event -> rendered.add(event.entry()));

        player.run("open controlling", "draw");

        // One distinct entry is expected per element of field_1839 in the client's field_1690.
        assertEquals(player.client.field_1690.field_1839.length, rendered.size());
    }
}
