// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): PersistentStateManager, intermediary class_26.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/** A world's saved states, one file DIRECTORY/ID.dat each, in compressed NBT as in the game. */
public class class_26 {
    private final Path directory;
    private final class_7225.class_7874 registries;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path directory, class_7225.class_7874 registries) {
        this.directory = directory;
        this.registries = registries;
    }

    /** getOrCreate: the loaded state, else the one in its file, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            Path file = directory.resolve(id + ".dat");
            try {
                state = Files.exists(file)
                        ? type.deserializer().apply(class_2487.readCompressed(file).getCompound("data"), registries)
                        : type.constructor().get();
            } catch (IOException exception) {
                // An unreadable file throws here; the game logs the error and creates a new state.
                throw new UncheckedIOException("Could not read " + file, exception);
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** Writes every state that was marked dirty. */
    public void save() {
        for (Map.Entry<String, class_18> entry : loaded.entrySet()) {
            class_18 state = entry.getValue();
            if (!state.method_79()) {
                continue;
            }
            class_2487 root = new class_2487();
            root.method_10566("data", state.method_75(new class_2487(), registries));
            root.method_10569("DataVersion", 3955);
            try {
                Files.createDirectories(directory);
                class_2487.writeCompressed(root, directory.resolve(entry.getKey() + ".dat"));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            state.method_78(false);
        }
    }
}
