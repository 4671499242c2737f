// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): PacketCallbacks, intermediary class_7648.
package net.minecraft;

public interface class_7648 {
}
