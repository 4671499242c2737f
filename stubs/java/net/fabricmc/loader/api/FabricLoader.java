// Stand-in for Fabric Loader (host code that cannot be had here): FabricLoader.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of("config");
    }

    /** config/ under the working directory. */
    Path getConfigDir();
}
