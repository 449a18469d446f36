/*
 * Methods reached by casting a class_304 to this interface; KeybindManagerConfig uses them to read
 * and restore the bound key, an ordered list of alternative keys, a display index and modifier
 * values per key.
 */
package com.galtetec.keybindmanager.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public interface KeybindManagerExtension {
    class_3675.class_306 keybindManager$getBoundKey();
    List<class_3675.class_306> keybindManager$getAlternativeKeys();
    void keybindManager$addAlternativeKey(class_3675.class_306 key);
    void keybindManager$removeAlternativeKey(class_3675.class_306 key);
    void keybindManager$clearAlternativeKeys();

    int keybindManager$getCurrentAltDisplayIndex();
    void keybindManager$setCurrentAltDisplayIndex(int index);

    // An index of -1 refers to the primary key
    int keybindManager$getModifiers(int altIndex);
    /**
     * applyProfile sets index -1 first and then each alternative index right after adding that
     * key.
     */
    void keybindManager$setModifiers(int altIndex, int mods);
}
