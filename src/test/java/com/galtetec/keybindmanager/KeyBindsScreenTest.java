/*
 * Opens the key binds screen and checks it through draw output, clicks at row coordinates and key
 * presses. Covered are capturing combinations and lone modifiers, cycling between the primary and
 * alternative slots, removing a slot with escape, resetting, and marking conflicts. Each row sits
 * at y = 40 + 24 * row for clicks, and its text is drawn two pixels higher. For JUMP (row 4) that
 * is a click at 136 and text at 134. Some tests set bindings directly before opening the screen,
 * to build states the screen refuses to create.
 */
package com.galtetec.keybindmanager;

import static com.galtetec.keybindmanager.Player.CHAT;
import static com.galtetec.keybindmanager.Player.DEBUG;
import static com.galtetec.keybindmanager.Player.DROP;
import static com.galtetec.keybindmanager.Player.JUMP;
import static com.galtetec.keybindmanager.Player.KEY;
import static com.galtetec.keybindmanager.Player.NEXT;
import static com.galtetec.keybindmanager.Player.PLUS;
import static com.galtetec.keybindmanager.Player.PREV;
import static com.galtetec.keybindmanager.Player.RESET;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.galtetec.keybindmanager.client.KeybindManagerExtension;

import net.minecraft.class_3675;
import net.minecraft.class_6599;

import org.junit.jupiter.api.Test;

class KeyBindsScreenTest {
    /**
     * Takes the short name after "key.keyboard.", so "g" gives key.keyboard.g.
     */
    private static class_3675.class_306 key(String name) {
        return class_3675.method_15981("key.keyboard." + name);
    }

    private static Player onKeyBindsScreen() throws Exception {
        Player player = Player.firstStart();
        player.run("open keybinds");
        return player;
    }

    @Test
    void keyBindsScreenDrawsProfileButtonsAndIcons() throws Exception {
        List<String> drawn = onKeyBindsScreen().draw();

        // Each draw line gives the text, its x,y and its colour. The profile name button sits at
        // the left of the top bar.
        assertTrue(drawn.contains("text \"Default\" 27,7 #FFFFFFFF"), String.join("\n", drawn));
        assertTrue(drawn.contains("text \"+\" 101,7 #FFFFFFFF"));
        assertTrue(drawn.contains("fill 124,14 125,16 #FFFFCC66"), "pencil body");
        // With a single profile, the trash-can lid is drawn in a dull red rather than bright,
        // meaning delete is not available.
        assertTrue(drawn.contains("fill 147,7 157,8 #FF7A4545"), "trash-can lid, greyed with one profile");
    }

    @Test
    void ctrlAndGOnTheKeyButtonBindCtrlG() throws Exception {
        Player player = onKeyBindsScreen();
        player.clickRow(KEY, JUMP);
        // Clicking the key button starts capture, and the current key is shown between "> " and "
        // <".
        assertEquals("> Space <", player.keyButtonText(JUMP));
        player.run("key press left.control");
        // While only a modifier is held, the capture shows it followed by "..." and binds nothing
        // yet.
        assertEquals("> Ctrl + ... <", player.keyButtonText(JUMP));
        // The combination is bound only once g and then Ctrl are released. The primary's modifier
        // value (-1 index) becomes 2.
        player.run("key press g", "key release g", "key release left.control");

        assertEquals("Ctrl + G", player.keyButtonText(JUMP));
        assertSame(key("g"), player.extension("key.jump").keybindManager$getBoundKey());
        assertEquals(2, player.extension("key.jump").keybindManager$getModifiers(-1));
    }

    @Test
    void scanCodeKeysAndRightHandModifiersAreBoundAsPressed() throws Exception {
        Player player = onKeyBindsScreen();
        player.clickRow(KEY, JUMP);
        // pressKeys presses in order and releases in reverse, so "right.control", "g" is held as a
        // combination.
        player.pressKeys("scancode.100");
        player.clickRow(KEY, DROP);
        player.pressKeys("right.control", "g");
        player.clickRow(KEY, CHAT);
        player.pressKeys("left.control", "g");

        assertEquals("Scancode 100", player.keyButtonText(JUMP));
        // Right Ctrl is kept apart from left Ctrl, shown as R.Ctrl. The CHAT capture above uses
        // left control for contrast.
        assertEquals("R.Ctrl + G", player.keyButtonText(DROP));
        player.run("close");
        // Pressing and releasing before the tick gives a click but no down line. The right-hand
        // combination held over the tick gives both.
        assertEquals(List.of("clicked key.jump 1"), player.run("key press scancode.100", "key release scancode.100", "tick"));
        assertEquals(List.of("clicked key.drop 1", "down key.drop"), player.run("key press right.control", "key press g", "tick"));
    }

    @Test
    void plusAddsAnAlternativeAndArrowsCycleTheShownSlot() throws Exception {
        Player player = onKeyBindsScreen();
        player.clickRow(PLUS, JUMP);
        player.pressKeys("h");

        // A new alternative becomes the slot shown on the key button.
        assertEquals("H", player.keyButtonText(JUMP));
        player.clickRow(NEXT, JUMP);
        // NEXT from the last alternative wraps to the primary, Space, and PREV goes back to H.
        assertEquals("Space", player.keyButtonText(JUMP));
        player.clickRow(PREV, JUMP);
        assertEquals("H", player.keyButtonText(JUMP));
    }

    @Test
    void loneModifierIsBoundOnRelease() throws Exception {
        Player player = onKeyBindsScreen();
        player.clickRow(KEY, JUMP);

        player.run("key press left.shift");
        // Pressing a lone shift binds nothing yet, because it might start a combination. Its
        // release then binds shift itself.
        assertSame(key("space"), player.extension("key.jump").keybindManager$getBoundKey());
        player.run("key release left.shift");
        assertSame(key("left.shift"), player.extension("key.jump").keybindManager$getBoundKey());
    }

    @Test
    void escapeRemovesAnAlternativeWithItsModifiersAndUnbindsThePrimary() throws Exception {
        Player player = onKeyBindsScreen();
        player.clickRow(PLUS, JUMP);
        // This adds Ctrl + G as alternative 0 and then H as alternative 1. PREV moves the shown
        // slot from H back to Ctrl + G.
        player.pressKeys("left.control", "g");
        player.clickRow(PLUS, JUMP);
        player.pressKeys("h");
        player.clickRow(PREV, JUMP);
        assertEquals("Ctrl + G", player.keyButtonText(JUMP));

        player.clickRow(KEY, JUMP);
        // Escape while capturing on an alternative removes that alternative.
        player.run("key press escape");

        KeybindManagerExtension jump = player.extension("key.jump");
        assertEquals(List.of(key("h")), jump.keybindManager$getAlternativeKeys());
        // H moves down to index 0 and its modifier value is 0, so Ctrl + G's value 2 left with it
        // instead of staying at that index.
        assertEquals(0, jump.keybindManager$getModifiers(0));
        // The removal is saved to Default.json right away, with H stored under "key" and its
        // "mods" on the next line.
        assertTrue(Files.readString(Player.profileDir().resolve("Default.json"))
                .contains("\"key\": \"key.keyboard.h\",\n          \"mods\": 0"));
        player.clickRow(NEXT, JUMP);
        player.clickRow(KEY, JUMP);
        // This escape is on the primary slot. The primary stays in place but is set to
        // class_3675.field_16237.
        player.run("key press escape");
        assertSame(class_3675.field_16237, jump.keybindManager$getBoundKey());
    }

    @Test
    void refusedAlternativeLeavesTheOthersUnchanged() throws Exception {
        Player player = onKeyBindsScreen();
        player.clickRow(PLUS, JUMP);
        player.pressKeys("g");
        player.clickRow(PLUS, JUMP);
        player.pressKeys("k");

        player.clickRow(PLUS, JUMP);
        // The third capture, Ctrl + G, is refused. The two existing alternatives keep their keys,
        // order and zero modifiers.
        player.pressKeys("left.control", "g");

        KeybindManagerExtension jump = player.extension("key.jump");
        assertEquals(List.of(key("g"), key("k")), jump.keybindManager$getAlternativeKeys());
        assertEquals(0, jump.keybindManager$getModifiers(0));
        assertEquals(0, jump.keybindManager$getModifiers(1));
    }

    @Test
    void mouseClickWhileListeningBindsThatButton() throws Exception {
        Player player = onKeyBindsScreen();
        player.clickRow(KEY, JUMP);

        // A mouse click at a point away from the buttons is captured. Button 2 binds
        // key.mouse.middle.
        player.run("click 10 400 2");

        assertEquals("key.mouse.middle", player.extension("key.jump").keybindManager$getBoundKey().method_1441());
    }

    @Test
    void combinationTheMappingHasOnAnotherSlotIsRefused() throws Exception {
        Player player = onKeyBindsScreen();
        player.clickRow(PLUS, JUMP);

        // Space is already jump's primary, so adding it as jump's alternative is refused.
        player.pressKeys("space");

        assertTrue(player.extension("key.jump").keybindManager$getAlternativeKeys().isEmpty());
        // The screen's field_34799 still holds the jump mapping after the refusal.
        assertSame(player.mapping("key.jump"), ((class_6599) player.client.field_1755).field_34799);
    }

    @Test
    void resetRestoresTheDefaultAndIsGreyedAtTheDefault() throws Exception {
        Player player = onKeyBindsScreen();
        player.clickRow(KEY, JUMP);
        player.pressKeys("left.control", "g");
        player.clickRow(PLUS, JUMP);
        player.pressKeys("h");
        // Reset text at x 419 in the JUMP row is white while the mapping differs from its default.
        assertTrue(player.draw().contains("text \"controls.reset\" 419,134 #FFFFFFFF"));

        // Reset brings back the default key, clears the primary modifiers and removes every
        // alternative.
        player.clickRow(RESET, JUMP);

        KeybindManagerExtension jump = player.extension("key.jump");
        assertSame(key("space"), jump.keybindManager$getBoundKey());
        assertEquals(0, jump.keybindManager$getModifiers(-1));
        assertTrue(jump.keybindManager$getAlternativeKeys().isEmpty());
        List<String> drawn = player.draw();
        // At the default, the reset text is drawn grey (#FFA0A0A0) and no longer white.
        assertTrue(drawn.contains("text \"controls.reset\" 419,134 #FFA0A0A0"));
        assertFalse(drawn.contains("text \"controls.reset\" 419,134 #FFFFFFFF"));
    }

    @Test
    void sameKeyAndModifiersOnTwoMappingsConflict() throws Exception {
        Player player = onKeyBindsScreen();
        player.clickRow(KEY, JUMP);
        player.pressKeys("g");
        player.clickRow(KEY, DROP);
        player.pressKeys("g");

        // "draw 340 136" draws with the pointer on the JUMP row's key button, so its tooltip is
        // included.
        List<String> drawn = player.run("draw 340 136");

        // A conflict is shown as "[ G ]" marked red, in both the JUMP row (y 134) and the DROP row
        // (y 230 = 38 + 24 * 8).
        assertTrue(drawn.contains("text \"[ G ]\" 333,134 #FFFFFFFF [red]"), String.join("\n", drawn));
        assertTrue(drawn.contains("text \"[ G ]\" 333,230 #FFFFFFFF [red]"));
        // The tooltip names the other mapping that shares the combination.
        assertTrue(drawn.contains("tooltip \"controls.keybinds.duplicateKeybinds: key.drop\""));
    }

    @Test
    void otherModifiersUnboundKeysAndDebugMappingsAreNoConflict() throws Exception {
        Player player = Player.firstStart();
        player.mapping("key.jump").method_1422(key("g"));
        player.mapping("key.drop").method_1422(key("g"));
        // Drop shares G with jump but needs modifier 2, so the two are different combinations.
        player.extension("key.drop").keybindManager$setModifiers(-1, 2);
        player.mapping("key.chat").method_1422(key("f3"));
        player.mapping("key.inventory").method_1422(class_3675.field_16237);
        player.mapping("key.back").method_1422(class_3675.field_16237);
        player.run("open keybinds");

        // Each checked row's text is plain, without "[ ]", so none of these settings counts as a
        // conflict.
        assertEquals("G", player.keyButtonText(JUMP));
        assertEquals("F3", player.keyButtonText(CHAT));
        assertEquals("F3", player.keyButtonText(DEBUG));
        // Row 2 reads plain "Unknown" although two mappings were left unbound with field_16237.
        assertEquals("Unknown", player.keyButtonText(2));
    }

    @Test
    void primaryAndItsOwnAlternativeOnOneCombinationConflict() throws Exception {
        Player player = Player.firstStart();
        // The alternative repeats the primary's own combination, so the mapping conflicts with
        // itself.
        player.extension("key.jump").keybindManager$addAlternativeKey(key("space"));

        List<String> drawn = player.run("open keybinds", "draw 340 136");

        assertTrue(drawn.contains("text \"[ Space ]\" 321,134 #FFFFFFFF [red]"), String.join("\n", drawn));
        // The tooltip then names key.jump itself.
        assertTrue(drawn.contains("tooltip \"controls.keybinds.duplicateKeybinds: key.jump\""));
    }

    @Test
    void plusIsHiddenAtFiveAlternatives() throws Exception {
        Player player = Player.firstStart();
        for (String name : List.of("1", "2", "3", "4", "5")) {
            player.extension("key.jump").keybindManager$addAlternativeKey(key(name));
        }

        List<String> drawn = player.run("open keybinds", "draw");

        // Five alternatives removes the "+" from the JUMP row (y 134). The row above (y 110 = 38 +
        // 24 * 3) still draws its own.
        assertTrue(drawn.contains("text \"+\" 418,110 #FFFFFFFF"));
        assertFalse(drawn.contains("text \"+\" 418,134 #FFFFFFFF"));
    }

    @Test
    void shownSlotFallsBackAfterARemoval() throws Exception {
        Player player = Player.firstStart();
        KeybindManagerExtension jump = player.extension("key.jump");
        jump.keybindManager$addAlternativeKey(key("h"));
        jump.keybindManager$addAlternativeKey(key("j"));
        // Display index 0 is the primary, 1 is H and 2 is J, so the key button starts on J.
        jump.keybindManager$setCurrentAltDisplayIndex(2);
        player.run("open keybinds");
        assertEquals("J", player.keyButtonText(JUMP));

        player.clickRow(KEY, JUMP);
        player.run("key press escape");

        // Removing J leaves index 2 out of range, and the shown slot falls back to H at index 1.
        assertEquals("H", player.keyButtonText(JUMP));
    }
}
