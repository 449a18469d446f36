// Stand-in for the game's NarratableEntry (see stubs/minecraft); narration is not modelled.
package net.minecraft;

public interface class_6379 {
}
