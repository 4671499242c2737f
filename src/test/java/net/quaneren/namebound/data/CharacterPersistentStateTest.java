/*
 * Exercises CharacterPersistentState directly. The first three tests drive a fresh in-memory
 * instance through creation, replacement and removal, checking generations and which names stay
 * owned or reserved. The last test saves state through a MinecraftServer on a temporary world
 * folder. It expects a second server on that folder to read records, generations, reservations and
 * preferences back.
 */
package net.quaneren.namebound.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;
import net.quaneren.namebound.character.CharacterRecord;
import net.quaneren.namebound.identity.StaffIdentityViewMode;
import net.quaneren.namebound.identity.SurnameDisplayMode;

class CharacterPersistentStateTest {
    private static final UUID ANNA = UUID.fromString("00000000-0000-0000-0000-00000000000a");
    private static final UUID BOB = UUID.fromString("00000000-0000-0000-0000-00000000000b");
    private static final UUID CARA = UUID.fromString("00000000-0000-0000-0000-00000000000c");

    private final CharacterPersistentState state = new CharacterPersistentState();

    /**
     * Uses timestamp 100 and the flag pair true, false. Under this pair, a name held by another
     * player or reserved after removal is refused.
     */
    private Optional<CharacterRecord> create(UUID player, String firstName, String lastName) {
        return state.tryCreate(player, firstName, lastName, 100L, true, false);
    }

    @Test
    void tryCreateStoresTheFirstGenerationAndRefusesTakenNamesAndSecondCharacters() {
        // The first character is generation 1, and owner lookup by full name ignores case and
        // extra spaces.
        assertEquals(Optional.of(new CharacterRecord(ANNA, "Anna", "Smith", 100L, 1)), create(ANNA, "Anna", "Smith"));
        assertEquals(Optional.of(ANNA), state.findOwnerByFullName("  anna   SMITH "));

        // A taken name in other case and spacing is refused. A second tryCreate for a player who
        // already has a character is also refused rather than overwriting it.
        assertEquals(Optional.empty(), create(BOB, "ANNA ", "  smith"));
        assertFalse(state.hasCharacter(BOB));
        assertEquals(Optional.empty(), create(ANNA, "Cara", "Lee"));
        assertEquals("Anna", state.getCharacter(ANNA).orElseThrow().firstName());
        assertEquals(Optional.empty(), state.findOwnerByFullName("Cara Lee"));
    }

    @Test
    void tryReplaceStartsTheNextGenerationAndOnlyKeepsTheOwnName() {
        create(ANNA, "Anna", "Smith");
        create(BOB, "Bob", "Jones");

        // Replacing with one's own name is allowed and raises the generation to 2. A name owned by
        // BOB is refused without touching ANNA's generation.
        assertEquals(2, state.tryReplace(ANNA, "Anna", "Smith", 200L, true, false).orElseThrow().generation());
        assertEquals(Optional.empty(), state.tryReplace(ANNA, "bob", "JONES", 300L, true, false));
        assertEquals(2, state.getCharacter(ANNA).orElseThrow().generation());
        assertEquals(Optional.of(BOB), state.findOwnerByFullName("Bob Jones"));

        // Generation 3 with a new name frees the old one, so Anna Smith has no owner afterwards.
        assertEquals(3, state.tryReplace(ANNA, "Cara", "Lee", 400L, true, false).orElseThrow().generation());
        assertEquals(Optional.empty(), state.findOwnerByFullName("Anna Smith"));
        assertEquals(Optional.of(ANNA), state.findOwnerByFullName("Cara Lee"));
    }

    @Test
    void removingFreesTheNameUnlessReservedAndKeepsTheGeneration() {
        create(ANNA, "Anna", "Smith");
        create(BOB, "Bob", "Jones");

        // Passing false leaves the name free again; passing true below keeps it reserved.
        state.removeCharacter(ANNA, false);
        assertEquals(Optional.empty(), state.findOwnerByFullName("Anna Smith"));
        assertFalse(state.isNameUnavailable("Anna Smith", true, false));

        state.removeCharacter(BOB, true);
        assertEquals(Optional.empty(), state.findOwnerByFullName("Bob Jones"));
        // The reserved name is unavailable under true, false even in other case, but available
        // when the second flag is true.
        assertTrue(state.isNameUnavailable("  BOB  jones", true, false));
        assertFalse(state.isNameUnavailable("Bob Jones", true, true));
        assertEquals(Optional.empty(), create(ANNA, "Bob", "Jones"));

        // Removal kept ANNA's count at 1, so creating again yields generation 2.
        assertEquals(2, create(ANNA, "Anna", "Smith").orElseThrow().generation());
    }

    @Test
    void savedStateReadsBackTheSame(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world);
        CharacterPersistentState saved = CharacterPersistentState.get(server);
        saved.tryCreate(ANNA, "Anna", "Smith", 100L, true, false);
        saved.tryReplace(ANNA, "Anna", "Smith", 200L, true, false);
        saved.tryCreate(BOB, "Bob", "Jones", 300L, true, false);
        saved.removeCharacter(BOB, true);
        // With flags false, true, CARA takes Anna Smith while ANNA still holds it. After loading,
        // the lookup still names ANNA, and only ANNA and CARA have characters.
        saved.tryCreate(CARA, "Anna", "Smith", 400L, false, true);
        saved.initializeSurnameDisplayMode(SurnameDisplayMode.FULL);
        saved.setStaffViewPreference(BOB, StaffIdentityViewMode.REAL_USERNAME, true);
        // The chain method_30002().method_17983().save() runs before a second server is built on
        // the same folder, whose state must match everything set above.
        server.method_30002().method_17983().save();

        CharacterPersistentState loaded = CharacterPersistentState.get(new MinecraftServer(world));

        assertEquals(saved.getCharacter(ANNA), loaded.getCharacter(ANNA));
        assertEquals(saved.getCharacter(CARA), loaded.getCharacter(CARA));
        assertEquals(2, loaded.getCharacters().size());
        assertEquals(Optional.of(ANNA), loaded.findOwnerByFullName("anna smith"));
        assertEquals(2, loaded.getGeneration(ANNA));
        assertEquals(1, loaded.getGeneration(BOB));
        assertTrue(loaded.isNameUnavailable("Bob Jones", true, false));
        // BOB's stored preference survives the reload although he has no character. ANNA never set
        // one and reads CHARACTER_NAME.
        assertEquals(StaffIdentityViewMode.REAL_USERNAME, loaded.getStaffViewPreference(BOB));
        assertEquals(StaffIdentityViewMode.CHARACTER_NAME, loaded.getStaffViewPreference(ANNA));
        // Once FULL is stored, a later initialize with SHORTENED leaves it unchanged.
        loaded.initializeSurnameDisplayMode(SurnameDisplayMode.SHORTENED);
        assertEquals(SurnameDisplayMode.FULL, loaded.getSurnameDisplayMode());
    }
}
