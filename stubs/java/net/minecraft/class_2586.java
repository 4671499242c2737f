// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): BlockEntity, intermediary class_2586.
package net.minecraft;

/** The stand-in world has no block entities. */
public abstract class class_2586 {
}
