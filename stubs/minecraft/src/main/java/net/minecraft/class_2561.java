// Stand-in for the game's Component (see stubs/minecraft). There are no language files: a translatable text
// reads as its key, followed by its arguments if it has any.
package net.minecraft;

public interface class_2561 {
    String getString();

    class_5250 method_27661();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }

    static class_5250 method_43471(String key) {
        return new class_5250(key);
    }

    static class_5250 method_43469(String key, Object... args) {
        StringBuilder text = new StringBuilder(key);
        for (int i = 0; i < args.length; i++) {
            text.append(i == 0 ? ": " : ", ");
            text.append(args[i] instanceof class_2561 component ? component.getString() : String.valueOf(args[i]));
        }
        return new class_5250(text.toString());
    }
}
