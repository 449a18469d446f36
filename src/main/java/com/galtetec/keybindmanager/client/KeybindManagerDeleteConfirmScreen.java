/*
 * Asks for confirmation before a profile is deleted. Delete calls
 * KeybindManagerConfig.deleteProfile with field_22787.field_1690.field_1839, then method_1640 on
 * field_1690, then hands both parents to KeybindManagerScreenHelper.setScreen. Cancel and
 * method_25419 both reopen parent without deleting anything.
 */
package com.galtetec.keybindmanager.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class KeybindManagerDeleteConfirmScreen extends class_437 {
    private final class_437 parent;
    private final class_437 keybindParent;
    private final String profileName;

    /**
     * Leaves keybindParent null, which is passed unchanged to KeybindManagerScreenHelper.setScreen
     * after a delete.
     */
    public KeybindManagerDeleteConfirmScreen(class_437 parent, String profileName) {
        this(parent, null, profileName);
    }

    public KeybindManagerDeleteConfirmScreen(class_437 parent, class_437 keybindParent, String profileName) {
        super(class_2561.method_43470("Delete Profile"));
        this.parent = parent;
        this.keybindParent = keybindParent;
        this.profileName = profileName;
    }

    @Override
    protected void method_25426() {
        // The buttons sit 10 pixels below centre: Delete spans centerX-102 to centerX-2 and Cancel
        // centerX+2 to centerX+102, leaving a 4-pixel gap.
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Delete"), button -> {
            // deleteProfile ignores the request when only one profile remains or the name is
            // unknown, yet the steps after it still run.
            KeybindManagerConfig.deleteProfile(profileName, this.field_22787.field_1690.field_1839);
            this.field_22787.field_1690.method_1640();
            KeybindManagerScreenHelper.setScreen(this.field_22787, keybindParent, parent);
        }).method_46434(centerX - 102, centerY + 10, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> {
            this.field_22787.method_1507(parent);
        }).method_46434(centerX + 2, centerY + 10, 100, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43470("Delete Profile"), this.field_22789 / 2, this.field_22790 / 2 - 58, 0xFFFFFFFF);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43470("Are you sure you want to delete this profile?"), this.field_22789 / 2, this.field_22790 / 2 - 42, 0xFFFF5555);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43470("\"" + profileName + "\""), this.field_22789 / 2, this.field_22790 / 2 - 28, 0xFFFFAAAA);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }
}
