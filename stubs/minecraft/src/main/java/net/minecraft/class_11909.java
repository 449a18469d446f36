// Stand-in for the game's MouseButtonEvent (see stubs/minecraft): where the mouse is and which button.
package net.minecraft;

public record class_11909(double x, double y, int button) {
    public int method_74245() {
        return button;
    }
}
