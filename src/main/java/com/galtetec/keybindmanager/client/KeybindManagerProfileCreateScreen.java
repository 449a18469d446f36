/*
 * Dialog for naming and creating a new keybind profile. Create stays disabled until the trimmed
 * name is non-empty and not already a profile name, and it re-checks that rule on click. On
 * success it returns through KeybindManagerScreenHelper, and Cancel or close returns straight to
 * parent.
 */
package com.galtetec.keybindmanager.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class KeybindManagerProfileCreateScreen extends class_437 {

    private final class_437 parent;
    private final class_437 keybindParent;
    private class_342 nameField;
    private class_4185 createButton;

    /**
     * With no keybindParent, a later successful create hands null to the helper as the parent of
     * the screen it opens.
     */
    public KeybindManagerProfileCreateScreen(class_437 parent) {
        this(parent, null);
    }

    public KeybindManagerProfileCreateScreen(class_437 parent, class_437 keybindParent) {
        super(class_2561.method_43470("Create Profile"));
        this.parent = parent;
        this.keybindParent = keybindParent;
    }

    @Override
    protected void method_25426() {
        // All widgets and text are placed relative to the screen centre, for example the field
        // sits 100 left of it and 20 above it.
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        nameField = new class_342(this.field_22793, centerX - 100, centerY - 20, 200, 20, class_2561.method_43470("Profile Name"));
        nameField.method_1880(32);
        nameField.method_25365(true);
        this.method_37063(nameField);

        // The field is assigned before this button is built, so the click handler can read it. The
        // handler repeats the enablement check as a guard on the click itself.
        createButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Create"), button -> {
            String name = nameField.method_1882().trim();
            if (!name.isEmpty() && !KeybindManagerConfig.getProfileNames().contains(name)) {
                KeybindManagerConfig.createProfile(name, field_22787.field_1690.field_1839);
                this.field_22787.field_1690.method_1640();
                // parent is passed as the current screen, so if the user came from the Controlling
                // keybind screen, that screen is rebuilt with keybindParent as its parent.
                KeybindManagerScreenHelper.setScreen(this.field_22787, keybindParent, parent);
            }
        }).method_46434(centerX - 102, centerY + 15, 100, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> {
            this.field_22787.method_1507(parent);
        }).method_46434(centerX + 2, centerY + 15, 100, 20).method_46431());

        this.method_25395(nameField);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43470("Create Profile"), this.field_22789 / 2, this.field_22790 / 2 - 58, 0xFFFFFFFF);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43470("Enter a name for the new profile"), this.field_22789 / 2, this.field_22790 / 2 - 42, 0xFFA0A0A0);
    }

    @Override
    public void method_25393() {
        String name = nameField.method_1882().trim();
        createButton.field_22763 = !name.isEmpty() && !KeybindManagerConfig.getProfileNames().contains(name);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }
}
