// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): GameMessageS2CPacket, intermediary class_7439.
package net.minecraft;

/** A system message; printed as its text. */
public record class_7439(class_2561 content, boolean overlay) implements class_2596<Object> {
    @Override
    public String toString() {
        return content.toString();
    }
}
