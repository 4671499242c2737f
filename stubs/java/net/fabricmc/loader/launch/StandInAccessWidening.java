// Stand-in for Fabric Loader's and Fabric's build tools' access widening (host code that cannot be had here).
package net.fabricmc.loader.launch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.accesswidener.AccessWidener;
import net.fabricmc.accesswidener.AccessWidenerClassVisitor;
import net.fabricmc.accesswidener.AccessWidenerReader;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/**
 * The mods' access wideners, applied with the real access-widener library: by the launcher to game
 * classes as they load, as Fabric Loader does, and by the build to the compiled stand-in that the
 * mod is compiled against, as Fabric's build tools do.
 */
public final class StandInAccessWidening {
    static final AccessWidener WIDENER = new AccessWidener();

    private StandInAccessWidening() {
    }

    /** Adds an access widener file, in the intermediary namespace that the game runs in. */
    static void read(byte[] file) {
        new AccessWidenerReader(WIDENER).read(file, "intermediary");
    }

    /** The class with the access that the files read so far widen (as it is when none names it). */
    static byte[] widen(String name, byte[] bytes) {
        if (bytes == null || !WIDENER.getTargets().contains(name)) {
            return bytes;
        }
        ClassWriter writer = new ClassWriter(0);
        new ClassReader(bytes).accept(AccessWidenerClassVisitor.createClassVisitor(Opcodes.ASM9, writer, WIDENER), 0);
        return writer.toByteArray();
    }

    /** For the build: copies the compiled classes in args[1] to args[2], widened by the file args[0]. */
    public static void main(String[] args) throws IOException {
        read(Files.readAllBytes(Path.of(args[0])));
        Path from = Path.of(args[1]);
        List<Path> classes;
        try (Stream<Path> files = Files.walk(from)) {
            classes = files.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : classes) {
            String path = from.relativize(file).toString();
            String name = path.substring(0, path.length() - ".class".length()).replace(File.separatorChar, '.');
            Path target = Path.of(args[2], path);
            Files.createDirectories(target.getParent());
            Files.write(target, widen(name, Files.readAllBytes(file)));
        }
    }
}
