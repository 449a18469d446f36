// Stand-in for the game's GuiGraphics (see stubs/minecraft): it draws nothing, it writes down each fill, text
// and tooltip with its position and colour, so the screen can be read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> drawn = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        drawn.add(String.format("fill %d,%d %d,%d #%08X", x1, y1, x2, y2, argb));
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int argb) {
        method_27535(font, text, centerX - font.method_1727(text.getString()) / 2, y, argb);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int argb) {
        method_27534(font, class_2561.method_43470(text), centerX, y, argb);
    }

    public void method_27535(class_327 font, class_2561 text, int x, int y, int argb) {
        String style = text instanceof class_5250 mutable && !mutable.getStyle().isEmpty() ? " " + mutable.getStyle() : "";
        drawn.add(String.format("text \"%s\" %d,%d #%08X%s", text.getString(), x, y, argb, style));
    }

    public void tooltip(class_7919 tooltip) {
        drawn.add("tooltip \"" + tooltip.message().getString() + "\"");
    }
}
