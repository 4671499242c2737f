// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): World, intermediary class_1937.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    private final String id;

    protected class_1937(String id) {
        this.id = id;
    }

    /** getServer. */
    public abstract MinecraftServer method_8503();

    @Override
    public String toString() {
        return id;
    }
}
