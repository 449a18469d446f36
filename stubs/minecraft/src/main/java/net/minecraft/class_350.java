// Stand-in for the game's AbstractSelectionList (see stubs/minecraft): rows of entries, centred, one under the
// other from the top; every row is laid out and drawn each frame, and a click goes to the row under it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_350<E extends class_350.Entry> implements class_364, class_4068, class_6379 {
    protected final class_310 minecraft;
    private final int width;
    private final int top;
    private final int bottom;
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();

    protected class_350(class_310 minecraft, int width, int height, int top, int itemHeight) {
        this.minecraft = minecraft;
        this.width = width;
        this.top = top;
        this.bottom = top + height;
        this.itemHeight = itemHeight;
    }

    protected void addEntry(E entry) {
        entries.add(entry);
    }

    protected List<E> children() {
        return entries;
    }

    public int method_25322() {
        return 220;
    }

    private int rowLeft() {
        return width / 2 - method_25322() / 2;
    }

    protected int method_65507() {
        return rowLeft() + method_25322() + 6;
    }

    /**
     * Rows are never scrolled or clipped: each sits at top plus its index times itemHeight, even
     * past bottom, where the game's list scrolls its rows.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            entry.x = rowLeft();
            entry.y = top + i * itemHeight + 2;
            entry.height = itemHeight - 4;
            boolean hovered = mouseX >= rowLeft() && mouseX < rowLeft() + method_25322() && mouseY >= entry.y && mouseY < entry.y + entry.height;
            entry.method_25343(graphics, mouseX, mouseY, hovered, partialTick);
        }
    }

    @Override
    public boolean isMouseOver(double x, double y) {
        return y >= top && y < bottom;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // No scroll amount is added, so with top 32 and itemHeight 24 a click at y 60 always lands
        // on row 1.
        int row = (int) Math.floor((event.y() - top) / itemHeight);
        if (row < 0 || row >= entries.size()) return false;
        for (class_364 child : entries.get(row).method_25396()) {
            if (child.isMouseOver(event.x(), event.y()) && child.method_25402(event, doubleClick)) return true;
        }
        return false;
    }

    public abstract static class Entry {
        private int x;
        private int y;
        private int height;

        public int method_73380() {
            return x;
        }

        public int method_73382() {
            return y;
        }

        public int method_73385() {
            return y + height / 2;
        }

        public abstract void method_25343(class_332 graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        public abstract List<? extends class_364> method_25396();
    }
}
