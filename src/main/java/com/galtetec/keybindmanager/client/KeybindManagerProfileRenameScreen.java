/*
 * Dialog for renaming an existing profile. The field starts with the old name. Rename stays
 * enabled only for a trimmed, non-empty name that differs from oldName and is not already taken,
 * and the click handler checks the same rule again. Both outcomes return directly to parent.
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
public class KeybindManagerProfileRenameScreen extends class_437 {

    private final class_437 parent;
    private final String oldName;
    private class_342 nameField;
    private class_4185 renameButton;

    public KeybindManagerProfileRenameScreen(class_437 parent, String oldName) {
        super(class_2561.method_43470("Rename Profile"));
        this.parent = parent;
        this.oldName = oldName;
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        nameField = new class_342(this.field_22793, centerX - 100, centerY - 20, 200, 20, class_2561.method_43470("Profile Name"));
        nameField.method_1880(32);
        // The field is prefilled with oldName, so the button starts disabled until the text
        // changes.
        nameField.method_1852(oldName);
        nameField.method_25365(true);
        this.method_37063(nameField);

        renameButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Rename"), button -> {
            String name = nameField.method_1882().trim();
            // A name differing only by surrounding spaces trims back to oldName and is rejected.
            if (!name.isEmpty() && !name.equals(oldName) && !KeybindManagerConfig.getProfileNames().contains(name)) {
                // Unlike the create dialog, success returns to parent directly rather than through
                // KeybindManagerScreenHelper.
                KeybindManagerConfig.renameProfile(oldName, name, field_22787.field_1690.field_1839);
                this.field_22787.field_1690.method_1640();
                this.field_22787.method_1507(parent);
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
        guiGraphics.method_27534(this.field_22793, class_2561.method_43470("Rename Profile"), this.field_22789 / 2, this.field_22790 / 2 - 58, 0xFFFFFFFF);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43470("Enter a new name for this profile"), this.field_22789 / 2, this.field_22790 / 2 - 42, 0xFFA0A0A0);
    }

    @Override
    public void method_25393() {
        String name = nameField.method_1882().trim();
        renameButton.field_22763 = !name.isEmpty() && !name.equals(oldName) && !KeybindManagerConfig.getProfileNames().contains(name);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }
}
