// Stand-in for the game's GuiEventListener (see stubs/minecraft): what a screen hands its parts.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 event, boolean doubleClick) {
        return false;
    }

    default boolean method_25404(class_11908 event) {
        return false;
    }

    default boolean charTyped(char character) {
        return false;
    }

    default boolean isMouseOver(double x, double y) {
        return false;
    }

    default void method_25365(boolean focused) {
    }
}
