// Stand-in for Controlling's key binds screen (see stubs/controlling): the game's key binds screen with
// Controlling's list.
package com.blamejared.controlling.client;

import net.minecraft.class_11908;
import net.minecraft.class_315;
import net.minecraft.class_437;
import net.minecraft.class_459;
import net.minecraft.class_6599;

public class NewKeyBindsScreen extends class_6599 {
    private NewKeyBindsList keyBindsList;

    public NewKeyBindsScreen(class_437 lastScreen, class_315 options) {
        super(lastScreen, options);
    }

    @Override
    protected class_459 createList() {
        keyBindsList = new NewKeyBindsList(this, field_22787);
        return keyBindsList;
    }

    public NewKeyBindsList getKeyBindsList() {
        return keyBindsList;
    }

    /** Controlling takes key presses first; it binds as the game's screen does. */
    @Override
    public boolean method_25404(class_11908 event) {
        return super.method_25404(event);
    }
}
