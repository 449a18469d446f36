// Stand-in for the game's KeyBindsList (see stubs/minecraft): one entry per key mapping with its name, its key
// button (click to select the mapping for binding) and its Reset button.
package net.minecraft;

import java.util.List;

public class class_459 extends class_350<class_459.class_461> {
    protected final class_6599 field_2735;

    public class_459(class_6599 screen, class_310 minecraft) {
        super(minecraft, screen.field_22789, screen.field_22790 - 64, 32, 24);
        this.field_2735 = screen;
        for (class_304 mapping : minecraft.field_1690.field_1839) {
            addEntry(createEntry(mapping, class_2561.method_43471(mapping.method_1431())));
        }
    }

    protected class_461 createEntry(class_304 mapping, class_2561 name) {
        return new class_462(mapping, name);
    }

    @Override
    public int method_25322() {
        return 340;
    }

    public void method_49006() {
        class_304.method_1426();
        children().forEach(class_461::method_48269);
    }

    /** The key button: a click selects the mapping for binding. */
    protected class_4185 keyButton(class_304 mapping, class_2561 name) {
        return class_4185.method_46430(name, button -> {
            field_2735.field_34799 = mapping;
            method_49006();
        }).method_46434(0, 0, 75, 20).method_46431();
    }

    protected class_4185 resetButton(class_304 mapping) {
        return class_4185.method_46430(class_2561.method_43471("controls.reset"), button -> {
            mapping.method_1422(mapping.method_1429());
            method_49006();
        }).method_46434(0, 0, 50, 20).method_46431();
    }

    /**
     * Shows the bound key, marked while the mapping is selected and bracketed in red on a conflict, and
     * enables Reset away from the default. Gives whether the mapping conflicts with another.
     */
    protected boolean refreshRow(class_304 mapping, class_4185 keyButton, class_4185 resetButton) {
        boolean collision = false;
        for (class_304 other : minecraft.field_1690.field_1839) {
            collision |= other != mapping && mapping.method_1435(other);
        }
        class_5250 message = mapping.getKey().method_27445().method_27661();
        if (field_2735.field_34799 == mapping) message = class_2561.method_43470("> ").method_10852(message).method_27693(" <").method_27692(class_124.field_1054);
        else if (collision) message = class_2561.method_43470("[ ").method_10852(message).method_27693(" ]").method_27692(class_124.field_1061);
        keyButton.method_25355(message);
        resetButton.field_22763 = !mapping.method_1427();
        return collision;
    }

    /** Draws a row: the name at the left, the key button and the Reset button at the right. */
    protected void renderRow(class_461 entry, class_332 graphics, class_2561 name, class_4185 keyButton, class_4185 resetButton,
                             int mouseX, int mouseY, float partialTick) {
        int resetX = method_65507() - 10 - resetButton.method_25368();
        graphics.method_27535(minecraft.field_1772, name, entry.method_73380(), entry.method_73385() - 4, 0xFFFFFFFF);
        resetButton.method_48229(resetX, entry.method_73382() - 2);
        resetButton.method_25394(graphics, mouseX, mouseY, partialTick);
        keyButton.method_48229(resetX - 5 - keyButton.method_25368(), entry.method_73382() - 2);
        keyButton.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    public abstract static class class_461 extends class_350.Entry {
        protected abstract void method_48269();
    }

    public class class_462 extends class_461 {
        private final class_304 field_2740;
        private final class_2561 field_2741;
        private final class_4185 field_2739;
        private final class_4185 field_2743;
        private boolean field_42497;

        public class_462(class_304 mapping, class_2561 name) {
            this.field_2740 = mapping;
            this.field_2741 = name;
            this.field_2739 = keyButton(mapping, name);
            this.field_2743 = resetButton(mapping);
            method_48269();
        }

        @Override
        protected void method_48269() {
            field_42497 = refreshRow(field_2740, field_2739, field_2743);
        }

        @Override
        public void method_25343(class_332 graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            renderRow(this, graphics, field_2741, field_2739, field_2743, mouseX, mouseY, partialTick);
        }

        @Override
        public List<? extends class_364> method_25396() {
            return List.of(field_2739, field_2743);
        }

        public List<? extends class_6379> method_37025() {
            return List.of(field_2739, field_2743);
        }
    }
}
