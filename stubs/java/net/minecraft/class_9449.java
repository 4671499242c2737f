// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ChatCommandSignedC2SPacket, intermediary class_9449.
package net.minecraft;

/** A signed command; comp_2532 is the command without its slash. Signatures are not modelled. */
public record class_9449(String comp_2532) implements class_2596<Object> {
}
