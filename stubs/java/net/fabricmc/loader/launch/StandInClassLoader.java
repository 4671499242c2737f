// Stand-in for Fabric Loader's class loader (host code that cannot be had here).
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * Loads game and mod classes itself from the class path, passing each class's bytes through the
 * mods' access wideners and the mixin transformer; the JDK, Mixin, ASM, the libraries and the
 * launcher come from the parent.
 */
final class StandInClassLoader extends URLClassLoader {
    private static final List<String> PARENT_PACKAGES = List.of(
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
            "com.google.", "org.slf4j.", "org.jetbrains.", "org.intellij.", "net.fabricmc.loader.launch.");
    private static final String MIXIN_SYNTHETIC_PACKAGE = "org.spongepowered.asm.synthetic.";

    static {
        registerAsParallelCapable();
    }

    StandInClassLoader(URL[] classPath, ClassLoader parent) {
        super("stand-in-fabric", classPath, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.startsWith(MIXIN_SYNTHETIC_PACKAGE) && PARENT_PACKAGES.stream().anyMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = StandInMixinService.transformer.transformClassBytes(name, name, classBytes(name));
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    /** The class file as it is on the class path, widened by the mods' access wideners, or null. */
    byte[] classBytes(String name) {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : StandInAccessWidening.widen(name, in.readAllBytes());
        } catch (IOException exception) {
            return null;
        }
    }
}
