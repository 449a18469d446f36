// Stand-in for the game's ChatFormatting (see stubs/minecraft): the formats the mod uses.
package net.minecraft;

public enum class_124 {
    field_1068("white"),
    field_1073("underline"),
    field_1054("yellow"),
    field_1061("red");

    private final String label;

    class_124(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
