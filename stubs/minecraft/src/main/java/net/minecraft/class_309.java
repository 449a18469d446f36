// Stand-in for the game's KeyboardHandler (see stubs/minecraft): a key event goes to the open screen, or in
// game to the key mappings.
package net.minecraft;

public class class_309 {
    private final class_310 minecraft;

    public class_309(class_310 minecraft) {
        this.minecraft = minecraft;
    }

    /** action: 1 press, 0 release, 2 repeat. */
    public void method_1466(long window, int action, class_11908 event) {
        class_437 screen = minecraft.field_1755;
        if (screen != null) {
            if (action != 0) screen.method_25404(event);
            return;
        }
        class_3675.class_306 key = event.comp_4795() == class_3675.field_16237.method_1444()
                ? class_3675.class_307.field_1671.method_1447(event.comp_4796())
                : class_3675.class_307.field_1668.method_1447(event.comp_4795());
        class_304.method_1416(key, action != 0);
        if (action == 1) class_304.method_1420(key);
    }
}
