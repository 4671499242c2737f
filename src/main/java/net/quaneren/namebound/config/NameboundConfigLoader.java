/*
 * Static entry points that forward unchanged to the two NameboundConfig.load overloads.
 */
package net.quaneren.namebound.config;

import java.nio.file.Path;
import java.util.function.Consumer;

/** Static facade delegating to {@link NameboundConfig#load}. */
public final class NameboundConfigLoader {
    /**
     * Private constructor; the class holds only static methods.
     */
    private NameboundConfigLoader() { }

    public static NameboundConfig load(Path path) {
        return NameboundConfig.load(path);
    }

    public static NameboundConfig load(Path path, Consumer<String> warningSink) {
        return NameboundConfig.load(path, warningSink);
    }
}
