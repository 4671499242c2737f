// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): FilterMask, intermediary class_7649.
package net.minecraft;

public final class class_7649 {
    /** Nothing in the message is filtered. */
    public static final class_7649 PASS_THROUGH = new class_7649();

    private class_7649() {
    }
}
