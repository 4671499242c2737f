/*
 * Keeps each player's active character in memory by UUID, along with an index from normalized full
 * name to owner, a per-player generation counter that only grows, staff view preferences and a set
 * of reserved name keys. tryCreate, tryReplace and removeCharacter update the character map and
 * the name index together and then call method_80. method_75 writes every collection into a
 * compound under fixed keys, and fromNbt reads the same keys back, so the two must stay in step.
 * Every name comparison goes through nameKey, so the index and the reserved set only ever hold
 * normalized keys.
 */
package net.quaneren.namebound.data;

import java.text.Normalizer;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.quaneren.namebound.character.CharacterRecord;
import net.quaneren.namebound.identity.StaffIdentityViewMode;
import net.quaneren.namebound.identity.SurnameDisplayMode;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Persistent roleplay-identity state, stored with the overworld.
 *
 * <p>Holds the active characters, a normalized name index, per-player character generations,
 * staff view preferences and names reserved after a character was removed.</p>
 */
public final class CharacterPersistentState extends class_18 {
    /**
     * Passed with TYPE in get to locate this state.
     */
    public static final String KEY = "namebound_characters";
    public static final int DATA_VERSION = 1;

    /**
     * Pairs the no-argument constructor, used for a world with nothing saved, with fromNbt, used
     * for a saved compound.
     */
    private static final class_18.class_8645<CharacterPersistentState> TYPE =
            new class_18.class_8645<>(
                    CharacterPersistentState::new,
                    CharacterPersistentState::fromNbt,
                    null
            );

    /**
     * At most one active character per player UUID.
     */
    private final Map<UUID, CharacterRecord> activeCharacters = new HashMap<>();
    /**
     * Holds one owner per key. When two active characters share a name because uniqueness was not
     * required, tryCreate and tryReplace overwrite the entry with the newest owner.
     */
    private final Map<String, UUID> activeNameIndex = new HashMap<>();
    /**
     * Last generation handed out per player. removeCharacter leaves it untouched, so a player's
     * next character continues the count instead of restarting at 1.
     */
    private final Map<UUID, Integer> characterGenerations = new HashMap<>();
    private final Map<UUID, StaffIdentityViewMode> staffViewPreferences = new HashMap<>();
    /**
     * Normalized keys of removed characters, added only when removeCharacter is asked to reserve.
     * Nothing in this class removes them.
     */
    private final Set<String> reservedDeadNames = new HashSet<>();

    private SurnameDisplayMode surnameDisplayMode = SurnameDisplayMode.SHORTENED;
    /**
     * False only on a freshly constructed state. fromNbt and initializeSurnameDisplayMode set it,
     * so the configured default is applied once and never overrides a loaded mode.
     */
    private boolean initialized;

    /**
     * Resolves the state through TYPE and KEY, so an existing save is read by fromNbt and
     * otherwise the constructor supplies an empty state.
     */
    public static CharacterPersistentState get(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(TYPE, KEY);
    }

    public Optional<CharacterRecord> getCharacter(UUID playerUuid) {
        return Optional.ofNullable(activeCharacters.get(playerUuid));
    }

    public boolean hasCharacter(UUID playerUuid) {
        return activeCharacters.containsKey(playerUuid);
    }

    /**
     * An unmodifiable view backed by the live map, so later creates, replacements and removals
     * show through it.
     */
    public Collection<CharacterRecord> getCharacters() {
        return Collections.unmodifiableCollection(activeCharacters.values());
    }

    /**
     * The argument is normalized first, so "  ALICE   Smith" finds the owner of "alice smith".
     */
    public Optional<UUID> findOwnerByFullName(String fullName) {
        return Optional.ofNullable(activeNameIndex.get(nameKey(fullName)));
    }

    public boolean isNameUnavailable(
            String fullName,
            boolean requireUniqueActiveNames,
            boolean allowDeadNameReuse
    ) {
        // && binds tighter than ||. The name is blocked if uniqueness is required and any active
        // character holds the key, including the caller's own, or if reuse is off and the key is
        // reserved. Example: require=false, allow=false, with "bob stone" reserved, is
        // unavailable.
        String key = nameKey(fullName);

        return requireUniqueActiveNames && activeNameIndex.containsKey(key)
                || !allowDeadNameReuse && reservedDeadNames.contains(key);
    }

    public Optional<CharacterRecord> tryCreate(
            UUID playerUuid,
            String firstName,
            String lastName,
            long createdAt,
            boolean requireUniqueActiveNames,
            boolean allowDeadNameReuse
    ) {
        // A player who already has a character gets empty here and must use tryReplace. On every
        // empty result, nothing is changed.
        if (activeCharacters.containsKey(playerUuid)) {
            return Optional.empty();
        }

        // Joined with a single space, the same form used wherever a key is built from a record, so
        // the keys match.
        String fullName = firstName + " " + lastName;

        if (isNameUnavailable(fullName, requireUniqueActiveNames, allowDeadNameReuse)) {
            return Optional.empty();
        }

        // Starts at 1 for a player never seen; a stored generation of 2 yields a record with
        // generation 3.
        int generation = characterGenerations.getOrDefault(playerUuid, 0) + 1;

        CharacterRecord record = new CharacterRecord(
                playerUuid,
                firstName,
                lastName,
                createdAt,
                generation
        );

        // All three maps are updated before method_80, so the record, its name entry and the
        // counter always change together.
        activeCharacters.put(playerUuid, record);
        activeNameIndex.put(nameKey(fullName), playerUuid);
        characterGenerations.put(playerUuid, generation);
        method_80();

        return Optional.of(record);
    }

    public Optional<CharacterRecord> tryReplace(
            UUID playerUuid,
            String firstName,
            String lastName,
            long createdAt,
            boolean requireUniqueActiveNames,
            boolean allowDeadNameReuse
    ) {
        CharacterRecord old = activeCharacters.get(playerUuid);
        String newKey = nameKey(firstName + " " + lastName);
        UUID nameOwner = activeNameIndex.get(newKey);

        // Unlike isNameUnavailable, a name held by this same player is allowed, so re-entering
        // one's current name succeeds.
        if (requireUniqueActiveNames && nameOwner != null && !nameOwner.equals(playerUuid)) {
            return Optional.empty();
        }

        // The reserved check has no such exception: a reserved key is refused even for the player
        // who held it.
        if (!allowDeadNameReuse && reservedDeadNames.contains(newKey)) {
            return Optional.empty();
        }

        // The generation rises on every replacement, even one that keeps the same name.
        int generation = characterGenerations.getOrDefault(playerUuid, 0) + 1;

        CharacterRecord replacement = new CharacterRecord(
                playerUuid,
                firstName,
                lastName,
                createdAt,
                generation
        );

        // Runs before the put below because the old key may equal newKey; removing afterwards
        // would delete the new entry. The two-argument remove only drops the key while it still
        // points at this player, so another owner's entry survives.
        if (old != null) {
            activeNameIndex.remove(
                    nameKey(old.firstName() + " " + old.lastName()),
                    playerUuid
            );
        }

        activeCharacters.put(playerUuid, replacement);
        activeNameIndex.put(newKey, playerUuid);
        characterGenerations.put(playerUuid, generation);
        method_80();

        return Optional.of(replacement);
    }

    /**
     * Returns the removed record, or empty with no change when the player has none. The generation
     * counter is kept.
     */
    public Optional<CharacterRecord> removeCharacter(UUID playerUuid, boolean reserveName) {
        CharacterRecord removed = activeCharacters.remove(playerUuid);

        if (removed == null) {
            return Optional.empty();
        }

        String key = nameKey(removed.firstName() + " " + removed.lastName());
        // Removes only if this player still owns the key, leaving an index entry that a same-named
        // character later took over.
        activeNameIndex.remove(key, playerUuid);

        // The normalized key is stored, so both tryCreate and tryReplace refuse it later whenever
        // allowDeadNameReuse is false.
        if (reserveName) {
            reservedDeadNames.add(key);
        }

        method_80();

        return Optional.of(removed);
    }

    /**
     * 0 means the player has never been given a character.
     */
    public int getGeneration(UUID playerUuid) {
        return characterGenerations.getOrDefault(playerUuid, 0);
    }

    public SurnameDisplayMode getSurnameDisplayMode() {
        return surnameDisplayMode;
    }

    /**
     * Has effect only on the first call against a fresh state; a null default falls back to
     * SHORTENED.
     */
    public void initializeSurnameDisplayMode(SurnameDisplayMode configuredDefault) {
        if (!initialized) {
            surnameDisplayMode = configuredDefault == null
                    ? SurnameDisplayMode.SHORTENED
                    : configuredDefault;
            initialized = true;
            method_80();
        }
    }

    /**
     * Null and the current value are ignored, so method_80 runs only on a real change.
     */
    public void setSurnameDisplayMode(SurnameDisplayMode mode) {
        if (mode != null && surnameDisplayMode != mode) {
            surnameDisplayMode = mode;
            method_80();
        }
    }

    /**
     * Players with no stored preference see CHARACTER_NAME.
     */
    public StaffIdentityViewMode getStaffViewPreference(UUID playerUuid) {
        return staffViewPreferences.getOrDefault(
                playerUuid,
                StaffIdentityViewMode.CHARACTER_NAME
        );
    }

    public void setStaffViewPreference(
            UUID playerUuid,
            StaffIdentityViewMode mode,
            boolean persist
    ) {
        // With persist false, nothing is stored at all; this state only holds persisted
        // preferences.
        if (!persist) {
            return;
        }

        // put returns the old value; a first store compares null with the mode, so it also
        // triggers method_80.
        StaffIdentityViewMode previous = staffViewPreferences.put(playerUuid, mode);

        if (previous != mode) {
            method_80();
        }
    }

    /**
     * Skips method_80 when there is nothing to clear.
     */
    public void clearStaffViewPreferences() {
        if (!staffViewPreferences.isEmpty()) {
            staffViewPreferences.clear();
            method_80();
        }
    }

    /**
     * Writes four lists of compounds plus the version and mode. Characters entries repeat each
     * record's generation, while Generations also covers players whose character was removed.
     */
    @Override
    public class_2487 method_75(
            class_2487 nbt,
            class_7225.class_7874 registryLookup
    ) {
        nbt.method_10569("DataVersion", DATA_VERSION);
        nbt.method_10582("SurnameDisplayMode", surnameDisplayMode.name());

        class_2499 characters = new class_2499();

        // Entry order follows HashMap iteration and carries no meaning.
        for (CharacterRecord record : activeCharacters.values()) {
            class_2487 entry = new class_2487();
            entry.method_25927("PlayerUuid", record.playerUuid());
            entry.method_10582("FirstName", record.firstName());
            entry.method_10582("LastName", record.lastName());
            entry.method_10544("CreatedAt", record.createdAt());
            entry.method_10569("Generation", record.generation());
            characters.add(entry);
        }

        nbt.method_10566("Characters", characters);

        // Every counter is written, whether or not the player still has a character.
        class_2499 generations = new class_2499();

        for (var generation : characterGenerations.entrySet()) {
            class_2487 entry = new class_2487();
            entry.method_25927("PlayerUuid", generation.getKey());
            entry.method_10569("Generation", generation.getValue());
            generations.add(entry);
        }

        nbt.method_10566("Generations", generations);

        class_2499 preferences = new class_2499();

        for (var preference : staffViewPreferences.entrySet()) {
            class_2487 entry = new class_2487();
            entry.method_25927("PlayerUuid", preference.getKey());
            entry.method_10582("Mode", preference.getValue().name());
            preferences.add(entry);
        }

        nbt.method_10566("StaffViewPreferences", preferences);

        class_2499 reservedNames = new class_2499();

        for (String reservedName : reservedDeadNames) {
            class_2487 entry = new class_2487();
            entry.method_10582("Name", reservedName);
            reservedNames.add(entry);
        }

        nbt.method_10566("ReservedDeadNames", reservedNames);

        return nbt;
    }

    private static CharacterPersistentState fromNbt(
            class_2487 nbt,
            class_7225.class_7874 registryLookup
    ) {
        CharacterPersistentState state = new CharacterPersistentState();
        // Marked initialized so initializeSurnameDisplayMode cannot replace the loaded mode.
        state.initialized = true;
        // A stored name matching no constant falls back to SHORTENED.
        state.surnameDisplayMode = parseEnum(
                SurnameDisplayMode.class,
                nbt.method_10558("SurnameDisplayMode"),
                SurnameDisplayMode.SHORTENED
        );

        // 10 is the compound tag type
        class_2499 characters = nbt.method_10554("Characters", 10);

        for (int i = 0; i < characters.size(); i++) {
            class_2487 entry = characters.method_10602(i);

            // Entries without a UUID cannot be keyed and are skipped.
            if (!entry.method_25928("PlayerUuid")) {
                continue;
            }

            UUID playerUuid = entry.method_25926("PlayerUuid");
            String firstName = entry.method_10558("FirstName");
            String lastName = entry.method_10558("LastName");

            // A record needs both name parts; an entry with either one blank is dropped.
            if (firstName.isBlank() || lastName.isBlank()) {
                continue;
            }

            // Generations are clamped to at least 1, matching records made by tryCreate; a stored
            // 0 or -3 loads as 1.
            CharacterRecord record = new CharacterRecord(
                    playerUuid,
                    firstName,
                    lastName,
                    entry.method_10537("CreatedAt"),
                    Math.max(1, entry.method_10550("Generation"))
            );

            String nameKey = nameKey(firstName + " " + lastName);

            // The first entry wins: a later entry for the same player is dropped. A name that is
            // already indexed keeps its first owner, so a character sharing it (saved while unique
            // names were not required) still loads, and the index keeps one owner per name.
            if (!state.activeCharacters.containsKey(playerUuid)) {
                state.activeCharacters.put(playerUuid, record);
                state.activeNameIndex.putIfAbsent(nameKey, playerUuid);
                // merge with max lets the record's generation raise the counter; the Generations
                // list below can only raise it further.
                state.characterGenerations.merge(
                        playerUuid,
                        record.generation(),
                        Math::max
                );
            }
        }

        // Stored values are clamped at 0 and merged by max, so a counter never ends below its
        // record's generation. Example: a record with 3 and a list entry with 2 gives 3.
        class_2499 generations = nbt.method_10554("Generations", 10);

        for (int i = 0; i < generations.size(); i++) {
            class_2487 entry = generations.method_10602(i);

            if (entry.method_25928("PlayerUuid")) {
                state.characterGenerations.merge(
                        entry.method_25926("PlayerUuid"),
                        Math.max(0, entry.method_10550("Generation")),
                        Math::max
                );
            }
        }

        // Unknown mode names load as CHARACTER_NAME, and a later entry for the same UUID
        // overwrites an earlier one.
        class_2499 preferences = nbt.method_10554("StaffViewPreferences", 10);

        for (int i = 0; i < preferences.size(); i++) {
            class_2487 entry = preferences.method_10602(i);

            if (entry.method_25928("PlayerUuid")) {
                state.staffViewPreferences.put(
                        entry.method_25926("PlayerUuid"),
                        parseEnum(
                                StaffIdentityViewMode.class,
                                entry.method_10558("Mode"),
                                StaffIdentityViewMode.CHARACTER_NAME
                        )
                );
            }
        }

        // Each name passes through nameKey again, so an entry written unnormalized still matches
        // lookups. Blank names are skipped.
        class_2499 reservedNames = nbt.method_10554("ReservedDeadNames", 10);

        for (int i = 0; i < reservedNames.size(); i++) {
            String name = reservedNames.method_10602(i).method_10558("Name");

            if (!name.isBlank()) {
                state.reservedDeadNames.add(nameKey(name));
            }
        }

        return state;
    }

    /**
     * The input is stripped, then NFKC folds compatibility forms such as full-width letters into
     * plain ones. Whitespace runs collapse to one space, and lowercase uses ROOT, so the result
     * does not depend on the server locale. Example: "  Ａnna\t\tMARIE " becomes "anna marie".
     */
    public static String nameKey(String fullName) {
        return Normalizer.normalize(fullName.strip(), Normalizer.Form.NFKC)
                .replaceAll("\\s+", " ")
                .toLowerCase(Locale.ROOT);
    }

    private static <E extends Enum<E>> E parseEnum(
            Class<E> type,
            String value,
            E fallback
    ) {
        // Enum.valueOf needs an exact, case-sensitive constant name. Only IllegalArgumentException
        // is caught, so "shortened" in lower case returns the fallback.
        try {
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }
}
