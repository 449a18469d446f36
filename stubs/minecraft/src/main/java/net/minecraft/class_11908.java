// Stand-in for the game's KeyEvent (see stubs/minecraft): GLFW key code, scan code and modifier bits.
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
}
