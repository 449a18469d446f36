/*
 * Drives a started client through in-game key and mouse events and checks which mappings fire on
 * each tick. Alternatives are added either through the key binds screen or directly through
 * KeybindManagerExtension. The two helpers set a primary key with modifiers. Each run returns the
 * lines the client reports, such as "clicked key.jump 1" and "down key.jump", so an empty list
 * means no mapping reacted.
 */
package com.galtetec.keybindmanager;

import static com.galtetec.keybindmanager.Player.JUMP;
import static com.galtetec.keybindmanager.Player.PLUS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.galtetec.keybindmanager.client.KeybindManagerExtension;
import com.galtetec.keybindmanager.client.KeybindManagerInputCompat;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;

class InGameKeysTest {
    private static class_3675.class_306 key(String name) {
        return class_3675.method_15981(name);
    }

    /**
     * Binds the mapping's primary slot, which is index -1 for setModifiers, to the key and
     * modifier value given.
     */
    private static KeybindManagerExtension bind(Player player, String mapping, String primary, int primaryMods) {
        class_304 keyMapping = player.mapping(mapping);
        keyMapping.method_1422(key(primary));
        ((KeybindManagerExtension) keyMapping).keybindManager$setModifiers(-1, primaryMods);
        return (KeybindManagerExtension) keyMapping;
    }

    @Test
    void alternativeKeyPressesAndReleasesItsMapping() throws Exception {
        Player player = Player.firstStart();
        player.run("open keybinds");
        // PLUS is x 420, and the JUMP row gives y = 40 + 24 * 4 = 136. The next key pressed and
        // released there, h, becomes jump's first alternative.
        player.clickRow(PLUS, JUMP);
        player.run("key press h", "key release h", "close");

        assertEquals(List.of("clicked key.jump 1", "down key.jump"), player.run("key press h", "tick"));
        // Releasing the alternative and ticking reports nothing, so the press left no held state
        // behind.
        assertEquals(List.of(), player.run("key release h", "tick"));
    }

    @Test
    void mostSpecificCombinationWins() throws Exception {
        Player player = Player.firstStart();
        bind(player, "key.drop", "key.keyboard.x", 0);
        // Chat shares X with drop but adds modifier value 2, which the key binds screen shows as
        // Ctrl.
        bind(player, "key.chat", "key.keyboard.x", 2);

        // With Ctrl held, only the mapping that also needs Ctrl fires. Drop, which needs no
        // modifier, must not appear at all.
        List<String> withCtrl = player.run("key press left.control", "key press x", "tick", "key release x", "key release left.control", "tick");
        assertTrue(withCtrl.contains("clicked key.chat 1"));
        assertFalse(withCtrl.stream().anyMatch(line -> line.contains("key.drop")));

        // Without Ctrl, the same X press falls to drop.
        assertEquals(List.of("clicked key.drop 1", "down key.drop"), player.run("key press x", "tick"));
    }

    @Test
    void mouseAlternativeFiresThroughTheMouse() throws Exception {
        Player player = Player.firstStart();
        ((KeybindManagerExtension) player.mapping("key.jump")).keybindManager$addAlternativeKey(key("key.mouse.4"));

        // The "click 0 0 3" command with button 3 triggers the key.mouse.4 alternative. It reports
        // only the click, with no held-down line.
        assertEquals(List.of("clicked key.jump 1"), player.run("click 0 0 3", "tick"));
    }

    @Test
    void closingAScreenLeavesOnlyHeldKeysDown() throws Exception {
        Player player = Player.firstStart();
        ((KeybindManagerExtension) player.mapping("key.jump")).keybindManager$addAlternativeKey(key("key.keyboard.h"));
        // w and h are both held here, and h is jump's alternative.
        player.run("key press w", "key press h", "tick");

        // w is released while a screen is open, so the game never sees that release directly.
        // Closing the screen must still clear w.
        player.run("open keybinds", "key release w", "close");

        // After closing, only jump, still held through h, is reported down.
        assertEquals(List.of("down key.jump"), player.run("tick"));
    }

    @Test
    void matchesAndSameSeeAlternativesAndModifiers() throws Exception {
        Player player = Player.firstStart();
        class_304 jumpMapping = player.mapping("key.jump");
        KeybindManagerExtension jump = (KeybindManagerExtension) jumpMapping;
        jump.keybindManager$addAlternativeKey(key("key.keyboard.h"));
        // Index 0 is the first alternative, h, so only h needs modifier 2. The mouse alternative,
        // added next at index 1, keeps 0.
        jump.keybindManager$setModifiers(0, 2);
        jump.keybindManager$addAlternativeKey(key("key.mouse.4"));
        class_304 drop = player.mapping("key.drop");

        assertTrue(jumpMapping.method_1417(new class_11908('H', 0, 2)));
        // The same event without modifier 2 must not match, because the alternative requires it.
        assertFalse(jumpMapping.method_1417(new class_11908('H', 0, 0)));
        assertTrue(jumpMapping.method_1433(new class_11909(0, 0, 3)));
        bind(player, "key.drop", "key.keyboard.h", 2);
        // Drop on h with modifier 2 equals jump's first alternative exactly, so the two count as
        // the same. With modifier 0 (next two lines) they differ.
        assertTrue(jumpMapping.method_1435(drop));
        bind(player, "key.drop", "key.keyboard.h", 0);
        assertFalse(jumpMapping.method_1435(drop));
    }

    @Test
    void inputCompatReadsTheKeysHeldDown() throws Exception {
        Player player = Player.firstStart();

        player.run("key press left.control");
        // isKeyDown follows the client's held-key state, so it is true only while left control is
        // held.
        assertTrue(KeybindManagerInputCompat.isKeyDown(341));
        player.run("key release left.control");
        assertFalse(KeybindManagerInputCompat.isKeyDown(341));
    }
}
