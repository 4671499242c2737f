// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): Packet, intermediary class_2596.
package net.minecraft;

/** A packet; each stand-in packet's toString is what the console prints for its receiver. */
public interface class_2596<T> {
}
