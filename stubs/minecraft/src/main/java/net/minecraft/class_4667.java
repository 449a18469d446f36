// Stand-in for the game's OptionsSubScreen (see stubs/minecraft): closing it saves the options and goes back to
// the screen it was opened from.
package net.minecraft;

public class class_4667 extends class_437 {
    private final class_437 field_21335;
    protected final class_315 options;

    public class_4667(class_437 lastScreen, class_315 options, class_2561 title) {
        super(title);
        this.field_21335 = lastScreen;
        this.options = options;
    }

    @Override
    public void method_25419() {
        options.method_1640();
        field_22787.method_1507(field_21335);
    }
}
