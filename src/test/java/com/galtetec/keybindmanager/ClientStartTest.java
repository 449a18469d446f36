/*
 * Starts a fresh client with an empty game directory and checks the start-up wiring. One test
 * checks that the registered entrypoints are the mod's classes and that the mapping objects take
 * alternative keys through KeybindManagerExtension. The other checks that the first start writes a
 * Default profile from the live bindings and points current_profile.txt at it.
 */
package com.galtetec.keybindmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.galtetec.keybindmanager.client.KeybindManagerClient;
import com.galtetec.keybindmanager.client.KeybindManagerExtension;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;

class ClientStartTest {
    @Test
    void startCallsEntrypointsAndAppliesMixins() throws Exception {
        // firstStart empties the loader's game directory before building the client, so no earlier
        // test's profiles leak in.
        Player player = Player.firstStart();

        assertInstanceOf(KeybindManagerMod.class, FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).get(0));
        assertInstanceOf(KeybindManagerClient.class, FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).get(0));
        class_304 jump = player.mapping("key.jump");
        // assertInstanceOf returns the cast object, so the jump mapping is used directly as the
        // extension below.
        KeybindManagerExtension extension = assertInstanceOf(KeybindManagerExtension.class, jump);
        extension.keybindManager$addAlternativeKey(class_3675.method_15981("key.keyboard.h"));
        assertEquals("key.keyboard.h", extension.keybindManager$getAlternativeKeys().get(0).method_1441());
        // The test run has no "controlling" mod, so this mod's own path is the one exercised.
        assertFalse(FabricLoader.getInstance().isModLoaded("controlling"));
    }

    @Test
    void firstStartWritesDefaultProfileFromLiveBindings() throws Exception {
        Player.firstStart();

        String profile = Files.readString(Player.profileDir().resolve("Default.json"));
        assertTrue(profile.contains("\"name\": \"Default\""));
        // This is an exact text match on the pretty-printed JSON: "primaryKey" sits on the next
        // line with six spaces of indent, so a change in indent or line endings fails the test.
        assertTrue(profile.contains("\"key.jump\": {\n      \"primaryKey\": \"key.keyboard.space\""), profile);
        // The pointer file holds just the profile name, with no trailing newline.
        assertEquals("Default", Files.readString(Player.profileDir().resolve("current_profile.txt")));
    }
}
