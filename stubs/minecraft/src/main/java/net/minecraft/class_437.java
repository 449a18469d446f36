// Stand-in for the game's Screen (see stubs/minecraft): widgets, focus, and the dispatch of clicks, keys and
// typed characters to them; Escape closes the screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 implements class_364, class_4068 {
    public int field_22789;
    public int field_22790;
    protected final class_310 field_22787;
    protected final class_327 field_22793;
    protected List<class_4068> field_33816 = new ArrayList<>();
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;

    /** The stand-in draws no titles. */
    public class_437(class_2561 title) {
        this.field_22787 = class_310.method_1551();
        this.field_22793 = field_22787.field_1772;
    }

    protected void method_25426() {
    }

    public void method_25423(int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        method_25426();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        for (class_4068 renderable : List.copyOf(field_33816)) {
            renderable.method_25394(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void method_25393() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25395(class_364 listener) {
        if (focused != null) focused.method_25365(false);
        focused = listener;
        if (listener != null) listener.method_25365(true);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        for (class_364 child : List.copyOf(children)) {
            if (child.isMouseOver(event.x(), event.y()) && child.method_25402(event, doubleClick)) {
                if (field_22787.field_1755 == this) method_25395(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Escape always closes the screen here and Tab or arrow keys move no focus; the game's
        // Screen closes on Escape only when it allows it and moves focus with Tab.
        if (event.comp_4795() == 256) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(event);
    }

    @Override
    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T widget) {
        field_33816.add(widget);
        children.add(widget);
        return widget;
    }

    protected void method_37066(class_364 listener) {
        field_33816.remove(listener);
        children.remove(listener);
    }

    protected void method_37067() {
        field_33816.clear();
        children.clear();
        focused = null;
    }
}
