// Stand-in for Fabric Loader (host code that cannot be had here): ModInitializer.
package net.fabricmc.api;

/** The "main" entrypoint of a mod; the loader calls it once at start. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
