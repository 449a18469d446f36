// Stand-in for the game's MutableComponent (see stubs/minecraft): text, appended parts and formats.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class class_5250 implements class_2561 {
    private final String text;
    private final List<class_2561> siblings = new ArrayList<>();
    private final Set<class_124> style = EnumSet.noneOf(class_124.class);

    class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27692(class_124 format) {
        // Formats pile up in a set, so two colours can both be present; in the game a colour
        // format replaces the earlier colour.
        style.add(format);
        return this;
    }

    public class_5250 method_27695(class_124... formats) {
        for (class_124 format : formats) {
            method_27692(format);
        }
        return this;
    }

    /** The formats set on this text itself, as the drawn text's style. */
    public Set<class_124> getStyle() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(text);
        copy.siblings.addAll(siblings);
        copy.style.addAll(style);
        return copy;
    }

    @Override
    public String toString() {
        return getString();
    }
}
