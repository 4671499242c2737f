// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): CommandExecutionC2SPacket, intermediary class_7472.
package net.minecraft;

/** An unsigned command; comp_808 is the command without its slash. */
public record class_7472(String comp_808) implements class_2596<Object> {
}
