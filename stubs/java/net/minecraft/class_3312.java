// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): UserCache, intermediary class_3312.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Every profile that has joined, kept in usercache.json as the game does. */
public class class_3312 {
    private final Path file;
    private final Map<UUID, GameProfile> byUuid = new LinkedHashMap<>();

    public class_3312(Path file) {
        this.file = file;
        if (Files.exists(file)) {
            try {
                List<Map<String, String>> entries = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8),
                        new TypeToken<List<Map<String, String>>>() { }.getType());
                for (Map<String, String> entry : entries) {
                    add(new GameProfile(UUID.fromString(entry.get("uuid")), entry.get("name")));
                }
            } catch (IOException exception) {
                // A file that cannot be read throws here, whereas the game logs a warning and
                // starts with an empty cache.
                throw new UncheckedIOException(exception);
            }
        }
    }

    public void add(GameProfile profile) {
        byUuid.put(profile.getId(), profile);
    }

    /** getByUuid. */
    public Optional<GameProfile> method_14512(UUID uuid) {
        return Optional.ofNullable(byUuid.get(uuid));
    }

    public Optional<GameProfile> findByName(String name) {
        return byUuid.values().stream()
                .filter(profile -> profile.getName().toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT)))
                .findFirst();
    }

    public void save() {
        List<Map<String, String>> entries = new ArrayList<>();
        for (GameProfile profile : byUuid.values()) {
            // Entries carry only name and uuid here; the game's usercache.json also stores an
            // expiresOn date for each entry.
            entries.add(Map.of("name", profile.getName(), "uuid", profile.getId().toString()));
        }
        try {
            Files.writeString(file, new Gson().toJson(entries), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
