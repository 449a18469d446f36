// Stand-in for the game's KeyBindsScreen (see stubs/minecraft): its list of key mappings; while a mapping is
// selected, the next key or mouse button is bound to it (Escape unbinds).
package net.minecraft;

public class class_6599 extends class_4667 {
    public class_304 field_34799;
    public long field_34800;
    private class_459 field_34801;

    public class_6599(class_437 lastScreen, class_315 options) {
        super(lastScreen, options, class_2561.method_43471("controls.keybinds.title"));
    }

    @Override
    protected void method_25426() {
        field_34801 = method_37063(createList());
    }

    protected class_459 createList() {
        return new class_459(this, field_22787);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (field_34799 == null) return super.method_25402(event, doubleClick);
        bind(class_3675.class_307.field_1672.method_1447(event.method_74245()));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (field_34799 == null) return super.method_25404(event);
        bind(event.comp_4795() == 256 ? class_3675.field_16237 : class_3675.class_307.field_1668.method_1447(event.comp_4795()));
        field_34800 = System.currentTimeMillis();
        return true;
    }

    private void bind(class_3675.class_306 key) {
        field_34799.method_1422(key);
        field_34799 = null;
        field_34801.method_49006();
    }
}
