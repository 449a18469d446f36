// Stand-in for the game's Minecraft client (see stubs/minecraft): its window, input handlers, font, options
// and current screen. Building it starts the mods, as the loader's hook in the real client does.
package net.minecraft;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public class class_310 {
    private static class_310 instance;

    private final class_1041 window = new class_1041(640, 480);
    public final class_309 keyboardHandler = new class_309(this);
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690;
    public class_437 field_1755;

    public class_310(Path gameDirectory) {
        instance = this;
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        this.field_1690 = new class_315(gameDirectory);
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    /** Null goes back to the game, where the mappings are set again from the keys held. */
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen == null) {
            class_304.method_1424();
        } else {
            screen.method_25423(window.getWidth(), window.getHeight());
        }
    }

    /** A mouse button press or release: to the open screen, or in game to the key mappings. */
    public void onMouseButton(int button, boolean pressed, double x, double y) {
        if (field_1755 != null) {
            if (pressed) field_1755.method_25402(new class_11909(x, y, button), false);
            return;
        }
        class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(button);
        class_304.method_1416(key, pressed);
        if (pressed) class_304.method_1420(key);
    }
}
