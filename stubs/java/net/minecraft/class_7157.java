// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): CommandRegistryAccess, intermediary class_7157.
package net.minecraft;

public interface class_7157 {
}
