// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): PacketListener, intermediary class_2547.
package net.minecraft;

/** What handles the packets of one connection. */
public interface class_2547 {
}
