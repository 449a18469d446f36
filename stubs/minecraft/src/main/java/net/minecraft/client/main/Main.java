// Stand-in for the game's client start (see stubs/minecraft): builds the client in the game directory (system
// property game.dir, default run), then plays the player's commands from standard input, one a line:
//   key press|release <GLFW code, key name or scancode.N>   click <x> <y> [button]   type <text>
//   open keybinds|controlling   close   tick   draw [x y]
// At the end of input it saves the options and exits.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_1041;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_6599;

public class Main {
    public static void main(String[] args) throws Exception {
        class_310 client = new class_310(FabricLoader.getInstance().getGameDir());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                command(client, line).forEach(System.out::println);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
        client.field_1690.method_1640();
    }

    /** Plays one command and gives back what it prints. */
    public static List<String> command(class_310 client, String line) throws ReflectiveOperationException {
        // The screen is laid out as after a frame: entries place their buttons while they are drawn.
        if (client.field_1755 != null) client.field_1755.method_25394(new class_332(), 0, 0, 0);
        String[] words = line.trim().split("\\s+");
        class_437 screen = client.field_1755;
        List<String> out = new ArrayList<>();
        switch (words[0]) {
            case "key" -> key(client, words[1].equals("press"), words[2]);
            case "click" -> {
                int button = words.length > 3 ? Integer.parseInt(words[3]) : 0;
                double x = Double.parseDouble(words[1]);
                double y = Double.parseDouble(words[2]);
                client.onMouseButton(button, true, x, y);
                client.onMouseButton(button, false, x, y);
            }
            case "type" -> {
                for (char c : line.trim().substring(4).trim().toCharArray()) {
                    if (client.field_1755 != null) client.field_1755.charTyped(c);
                }
            }
            case "open" -> client.method_1507(words[1].equals("controlling")
                    ? (class_437) Class.forName("com.blamejared.controlling.client.NewKeyBindsScreen")
                            .getConstructor(class_437.class, class_315.class).newInstance(screen, client.field_1690)
                    : new class_6599(screen, client.field_1690));
            case "close" -> {
                if (screen != null) screen.method_25419();
            }
            case "tick" -> tick(client, out);
            case "draw" -> {
                class_332 graphics = new class_332();
                if (screen != null) {
                    screen.method_25394(graphics, words.length > 2 ? Integer.parseInt(words[1]) : 0, words.length > 2 ? Integer.parseInt(words[2]) : 0, 0);
                }
                out.addAll(graphics.drawn);
            }
            default -> out.add("unknown command: " + words[0]);
        }
        return out;
    }

    private static void key(class_310 client, boolean press, String name) {
        // A key with only a scan code (scancode.N) comes as GLFW's unknown key code -1 with that scan code.
        int scanCode = name.startsWith("scancode.") ? Integer.parseInt(name.substring(9)) : 0;
        int code = name.startsWith("scancode.") ? -1 : name.matches("-?\\d+") ? Integer.parseInt(name)
                : class_3675.method_15981(name.startsWith("key.") ? name : "key.keyboard." + name).method_1444();
        class_1041 window = client.method_22683();
        int modifiers = window.modifierBits();
        window.setKeyDown(code, press);
        client.keyboardHandler.method_1466(1L, press ? 1 : 0, new class_11908(code, scanCode, modifiers));
    }

    private static void tick(class_310 client, List<String> out) {
        if (client.field_1755 != null) {
            client.field_1755.method_25393();
            return;
        }
        for (class_304 mapping : client.field_1690.field_1839) {
            int clicks = 0;
            while (mapping.method_1436()) clicks++;
            if (clicks > 0) out.add("clicked " + mapping.method_1431() + " " + clicks);
            if (mapping.method_1434()) out.add("down " + mapping.method_1431());
        }
    }
}
