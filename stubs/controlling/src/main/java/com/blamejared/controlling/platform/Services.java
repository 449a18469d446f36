// Stand-in for Controlling's platform services (see stubs/controlling): its key-entry render event, fired to
// every listener.
package com.blamejared.controlling.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.blamejared.controlling.api.entries.IKeyEntry;

import net.minecraft.class_332;

public final class Services {
    public static final Events EVENT = new Events();

    public record KeyEntryRenderEvent(IKeyEntry entry, class_332 graphics, int index, int y, int x, int rowWidth,
                                      boolean hovered, float partialTick) {
    }

    public static final class Events {
        private final List<Consumer<KeyEntryRenderEvent>> keyEntryRenderListeners = new ArrayList<>();

        public void onKeyEntryRender(Consumer<KeyEntryRenderEvent> listener) {
            keyEntryRenderListeners.add(listener);
        }

        public void fireKeyEntryRenderEvent(IKeyEntry entry, class_332 graphics, int index, int y, int x, int rowWidth,
                                             boolean hovered, float partialTick) {
            KeyEntryRenderEvent event = new KeyEntryRenderEvent(entry, graphics, index, y, x, rowWidth, hovered, partialTick);
            keyEntryRenderListeners.forEach(listener -> listener.accept(event));
        }
    }
}
