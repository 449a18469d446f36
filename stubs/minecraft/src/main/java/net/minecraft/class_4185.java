// Stand-in for the game's Button (see stubs/minecraft): a widget that runs its on-press action when clicked.
// Narration is not modelled: a button's narration is taken and left unused.
package net.minecraft;

import java.util.function.UnaryOperator;

public class class_4185 extends AbstractWidget {
    protected static final UnaryOperator<class_2561> field_40754 = message -> message;

    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, UnaryOperator<class_2561> narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, class_4241 onPress) {
        return new Builder(message, onPress);
    }

    @Override
    protected void onClick() {
        onPress.onPress(this);
    }

    @Override
    protected void method_75752(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Fill and text colour follow only field_22763, not hover or focus, unlike the game's
        // button, which draws a sprite that also changes on hover.
        graphics.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(),
                field_22763 ? 0xFF6F6F6F : 0xFF303030);
        graphics.method_27534(class_310.method_1551().field_1772, method_25369(), method_46426() + method_25368() / 2,
                method_46427() + (method_25364() - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class Builder {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder method_46435(UnaryOperator<class_2561> narration) {
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress, field_40754);
        }
    }
}
