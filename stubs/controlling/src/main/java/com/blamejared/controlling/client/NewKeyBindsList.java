// Stand-in for Controlling's key binds list (see stubs/controlling): its own entries, which fire Controlling's
// key-entry render event as they are drawn.
package com.blamejared.controlling.client;

import java.util.List;

import com.blamejared.controlling.api.entries.IKeyEntry;
import com.blamejared.controlling.platform.Services;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_459;
import net.minecraft.class_6379;
import net.minecraft.class_6599;

public class NewKeyBindsList extends class_459 {
    public NewKeyBindsList(class_6599 screen, class_310 minecraft) {
        super(screen, minecraft);
    }

    @Override
    protected class_461 createEntry(class_304 mapping, class_2561 name) {
        return new KeyEntry(mapping, name);
    }

    public class KeyEntry extends class_459.class_461 implements IKeyEntry {
        private final class_304 key;
        private final class_2561 keyDesc;
        private final class_4185 btnChangeKeyBinding;
        private final class_4185 btnResetKeyBinding;
        private boolean hasCollision;

        public KeyEntry(class_304 key, class_2561 keyDesc) {
            this.key = key;
            this.keyDesc = keyDesc;
            this.btnChangeKeyBinding = keyButton(key, keyDesc);
            this.btnResetKeyBinding = resetButton(key);
            method_48269();
        }

        @Override
        protected void method_48269() {
            hasCollision = refreshRow(key, btnChangeKeyBinding, btnResetKeyBinding);
        }

        @Override
        public void method_25343(class_332 graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Services.EVENT.fireKeyEntryRenderEvent(this, graphics, children().indexOf(this), method_73382(), method_73380(), method_25322(), hovered, partialTick);
            renderRow(this, graphics, keyDesc, btnChangeKeyBinding, btnResetKeyBinding, mouseX, mouseY, partialTick);
        }

        @Override
        public List<? extends class_364> method_25396() {
            return List.of(btnChangeKeyBinding, btnResetKeyBinding);
        }

        public List<? extends class_6379> method_37025() {
            return List.of(btnChangeKeyBinding, btnResetKeyBinding);
        }
    }
}
