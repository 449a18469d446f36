// Stand-in for the game's Window (see stubs/minecraft): its GUI size and the keys GLFW reports as held.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1041 {
    private final int width;
    private final int height;
    private final Set<Integer> heldKeys = new HashSet<>();

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setKeyDown(int key, boolean down) {
        if (down) heldKeys.add(key);
        else heldKeys.remove(key);
    }

    public boolean isKeyDown(int key) {
        return heldKeys.contains(key);
    }

    /** GLFW's modifier bits for the held keys: shift 1, control 2, alt 4, super 8. */
    public int modifierBits() {
        int bits = 0;
        for (int bit = 0; bit < 4; bit++) {
            if (isKeyDown(340 + bit) || isKeyDown(344 + bit)) bits |= 1 << bit;
        }
        return bits;
    }
}
