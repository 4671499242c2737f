// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): RegistryWrapper, intermediary class_7225.
package net.minecraft;

public interface class_7225 {
    /** WrapperLookup: the registries a saved state may refer to; the stand-in has none to offer. */
    interface class_7874 {
    }
}
