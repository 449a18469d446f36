// Stand-in for the game's widget base (see stubs/minecraft): bounds, message, active flag, focus and tooltip.
// An inactive widget ignores clicks; a hovered widget with a tooltip shows it.
package net.minecraft;

public abstract class AbstractWidget implements class_364, class_4068, class_6379 {
    private int x;
    private int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private class_7919 tooltip;
    private boolean focused;
    public boolean field_22763 = true;

    protected AbstractWidget(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    protected abstract void method_75752(class_332 graphics, int mouseX, int mouseY, float partialTick);

    protected void onClick() {
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        method_75752(graphics, mouseX, mouseY, partialTick);
        if (tooltip != null && isMouseOver(mouseX, mouseY)) graphics.tooltip(tooltip);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Unlike the game's widget, a click needs only the active flag, the left button and the
        // bounds: there is no visible flag and no click sound.
        if (!field_22763 || event.method_74245() != 0 || !isMouseOver(event.x(), event.y())) return false;
        onClick();
        return true;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public void method_48229(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }
}
