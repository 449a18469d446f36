// Stand-in for the game's EditBox (see stubs/minecraft): typed characters go in while it is focused, up to its
// maximum length; Backspace removes the last one.
package net.minecraft;

public class class_342 extends AbstractWidget {
    private final class_327 font;
    private String value = "";
    private int maxLength = 32;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(value);
    }

    public void method_1852(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String method_1882() {
        return value;
    }

    /**
     * Characters only go on the end and Backspace drops the last one, with no cursor or character
     * filter; the game's EditBox inserts and deletes at its cursor.
     */
    @Override
    public boolean charTyped(char character) {
        if (!isFocused()) return false;
        method_1852(value + character);
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (!isFocused() || event.comp_4795() != 259 || value.isEmpty()) return false;
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    protected void method_75752(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), 0xFF000000);
        graphics.method_27535(font, class_2561.method_43470(value), method_46426() + 4, method_46427() + (method_25364() - 8) / 2, 0xFFE0E0E0);
    }
}
