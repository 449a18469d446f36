package com.galtetec.keybindmanager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class KeyBindsScreenTest {
    @Test
    void keyBindsScreenDrawsProfileButtonsAndIcons() throws Exception {
        Player player = Player.firstStart();

        List<String> drawn = player.run("open keybinds", "draw");

        assertTrue(drawn.contains("text \"Default\" 27,7 #FFFFFFFF"), String.join("\n", drawn));
        assertTrue(drawn.contains("text \"+\" 101,7 #FFFFFFFF"));
        assertTrue(drawn.contains("fill 124,14 125,16 #FFFFCC66"), "pencil body");
        assertTrue(drawn.contains("fill 147,7 157,8 #FF7A4545"), "trash-can lid, greyed with one profile");
    }
}
