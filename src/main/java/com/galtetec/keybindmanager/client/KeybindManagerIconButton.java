/*
 * Button built on class_4185 whose face is drawn as filled rectangles plus an icon from a supplied
 * IconRenderer. method_75752 is overridden without calling super, and it and renderIconButton both
 * paint the background before the icon, so the icon lands on top. field_22763 chooses between two
 * palettes for the fill, bevel and highlight, while the outer frame and shadow are black either
 * way.
 */
package com.galtetec.keybindmanager.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;

@Environment(EnvType.CLIENT)
public class KeybindManagerIconButton extends class_4185 {
    private final IconRenderer iconRenderer;

    public KeybindManagerIconButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress, IconRenderer iconRenderer) {
        super(x, y, width, height, message, onPress, field_40754);
        this.iconRenderer = iconRenderer;
    }

    @Override
    protected void method_75752(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        renderIconBackground(guiGraphics);
        renderIcon(guiGraphics);
    }

    /**
     * A null iconRenderer means only the background is drawn.
     */
    public void renderIcon(class_332 guiGraphics) {
        if (this.iconRenderer != null) {
            // field_22763 is passed as the renderer's active flag; the same flag brightens the
            // background.
            this.iconRenderer.render(guiGraphics, this.method_46426(), this.method_46427(), this.field_22763);
        }
    }

    public void renderIconButton(class_332 guiGraphics) {
        renderIconBackground(guiGraphics);
        renderIcon(guiGraphics);
    }

    /**
     * Draws a one-pixel black frame, the fill inside it, a bevel along the top and left, a black
     * shadow along the bottom and right, and a highlight row one pixel below the bevel. For a
     * 20x20 button at (0,0): frame 0..20, fill 1..19, top bevel row y 1..2 over x 1..18, right
     * shadow column x 18..19. Calls run in this order, so each later rectangle paints over the
     * earlier ones.
     */
    private void renderIconBackground(class_332 guiGraphics) {
        int x = this.method_46426();
        int y = this.method_46427();
        int right = x + this.method_25368();
        int bottom = y + this.method_25364();

        int topBright = this.field_22763 ? 0xFF9A9A9A : 0xFF555555;
        int fill = this.field_22763 ? 0xFF6F6F6F : 0xFF303030;
        int bottomDark = 0xFF000000;

        int bevel = this.field_22763 ? 0xFFB0B0B0 : 0xFF777777;

        guiGraphics.method_25294(x, y, right, bottom, bottomDark);
        guiGraphics.method_25294(x + 1, y + 1, right - 1, bottom - 1, fill);

        guiGraphics.method_25294(x + 1, y + 1, right - 2, y + 2, bevel);
        guiGraphics.method_25294(x + 1, y + 1, x + 2, bottom - 2, bevel);

        guiGraphics.method_25294(x + 2, bottom - 2, right - 1, bottom - 1, bottomDark);
        guiGraphics.method_25294(right - 2, y + 2, right - 1, bottom - 1, bottomDark);

        guiGraphics.method_25294(x + 2, y + 2, right - 2, y + 3, topBright);
    }

    /**
     * Called with the x and y read from method_46426 and method_46427 and the field_22763 flag,
     * after the background is painted.
     */
    @Environment(EnvType.CLIENT)
    public interface IconRenderer {
        void render(class_332 guiGraphics, int x, int y, boolean active);
    }
}
