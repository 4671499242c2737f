/*
 * Checks how NameboundConfig.load turns a JSON file into settings. Each test writes text into a
 * fresh temporary folder and loads it with a callback that appends warnings to a list. It then
 * asserts the accessors and the collected warnings. The cases cover a missing file created with
 * every default, out-of-range numbers falling back, paired minimums resetting together, legacy
 * keys, and unreadable content.
 */
package net.quaneren.namebound.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class NameboundConfigTest {
    /**
     * The exact key set expected in a freshly written file, 24 names. It is compared as a set, so
     * order is free. Legacy names such as unnamedPlayerListName or blacklist must not appear.
     */
    private static final List<String> KEYS = List.of("maximumFullNameLength", "minimumFirstNameLength",
        "minimumLastNameLength", "surnameDisplayMode", "normalPlayersCanViewRealUsernames",
        "staffViewPermissionLevel", "surnameAdminPermissionLevel", "defaultStaffViewMode",
        "persistStaffViewPreferences", "unnamedPlayerDisplay", "requireUniqueActiveNames",
        "allowDeadNameReuse", "allowUnicodeLetters", "allowApostrophes", "allowHyphens", "nameBlacklist",
        "deathMessage", "creationInvulnerability", "forceCreationScreenReopen", "nameplateViewRange",
        "nameplateVerticalOffset", "logCharacterDeaths", "adminPermissionLevel", "existingTeamBehaviour");

    @TempDir
    Path folder;

    /**
     * Receives every warning the loader reports. JUnit builds a new test instance per method, so
     * each test starts with an empty list.
     */
    private final List<String> warnings = new ArrayList<>();

    /**
     * Always writes to the same namebound.json, so a second call in one test replaces the first
     * content before loading.
     */
    private NameboundConfig load(String json) throws IOException {
        Path file = folder.resolve("namebound.json");
        Files.writeString(file, json);
        return NameboundConfig.load(file, warnings::add);
    }

    @Test
    void missingFileIsWrittenWithEveryDefaultAndReadsBackCleanly() throws IOException {
        // The config folder does not exist yet, so the file existing afterwards shows that load
        // also created the parent folder.
        Path file = folder.resolve("config").resolve("namebound.json");

        NameboundConfig config = NameboundConfig.load(file, warnings::add);

        assertEquals(16, config.maximumFullNameLength());
        assertEquals(NameboundConfig.DEFAULT_DEATH_MESSAGE, config.deathMessage());
        assertTrue(Files.exists(file));
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(Set.copyOf(KEYS), written.keySet());
        assertEquals(NameboundConfig.DEFAULT_DEATH_MESSAGE, written.get("deathMessage").getAsString());
        assertEquals(1.0D, written.get("nameplateViewRange").getAsDouble());

        // Reading the just-written file back must also give no warnings, so the defaults on disk
        // are themselves valid.
        NameboundConfig reread = NameboundConfig.load(file, warnings::add);
        assertEquals(NameboundConfig.DEFAULT_UNNAMED_PLAYER_DISPLAY, reread.unnamedPlayerDisplay());
        assertEquals(0.35D, reread.nameplateVerticalOffset());
        assertEquals(List.of(), warnings);
    }

    @Test
    void outOfRangeValuesFallBackToDefaults() throws IOException {
        // Expected results: 40 reverts to 16, staff level 0 to 2 and range 100 to 1.0. Admin level
        // 0 and first-name minimum 3 are kept, and none of this warns.
        NameboundConfig config = load("""
            {"maximumFullNameLength": 40, "staffViewPermissionLevel": 0, "nameplateViewRange": 100,
             "adminPermissionLevel": 0, "minimumFirstNameLength": 3}""");

        assertEquals(16, config.maximumFullNameLength());
        assertEquals(2, config.staffViewPermissionLevel());
        assertEquals(1.0D, config.nameplateViewRange());
        assertEquals(0, config.adminPermissionLevel());
        assertEquals(3, config.minimumFirstNameLength());
        assertEquals(List.of(), warnings);
    }

    @Test
    void minimumsThatDoNotFitTheMaximumBothReset() throws IOException {
        // Minimums of 5 and 5 under a maximum of 10 are both expected back at 2, while 4 and 5
        // stay.
        NameboundConfig reset = load("""
            {"maximumFullNameLength": 10, "minimumFirstNameLength": 5, "minimumLastNameLength": 5}""");
        assertEquals(10, reset.maximumFullNameLength());
        assertEquals(2, reset.minimumFirstNameLength());
        assertEquals(2, reset.minimumLastNameLength());

        NameboundConfig kept = load("""
            {"maximumFullNameLength": 10, "minimumFirstNameLength": 4, "minimumLastNameLength": 5}""");
        assertEquals(4, kept.minimumFirstNameLength());
        assertEquals(5, kept.minimumLastNameLength());
    }

    @Test
    void legacyKeysAreRead() throws IOException {
        // The three blacklist keys are expected to merge into one set, lower-cased with runs of
        // spaces collapsed. So 'Bob  JONES' becomes 'bob jones', and the repeated 'anna smith'
        // counts once.
        NameboundConfig legacy = load("""
            {"unnamedPlayerListName": "Nameless", "nameBlacklist": ["Anna Smith"],
             "blacklist": ["Bob  JONES"], "blockedNames": ["Cara Lee", "anna smith"]}""");
        assertEquals("Nameless", legacy.unnamedPlayerDisplay());
        assertEquals(Set.of("anna smith", "bob jones", "cara lee"), legacy.nameBlacklist());

        // With both spellings present, the current key wins over the legacy one.
        NameboundConfig both = load("""
            {"unnamedPlayerDisplay": "Unnamed", "unnamedPlayerListName": "Nameless"}""");
        assertEquals("Unnamed", both.unnamedPlayerDisplay());
    }

    /**
     * Covers a JSON object cut off midway and a blank file. The last assertion shows the warning
     * itself as its failure message.
     */
    @ParameterizedTest
    @ValueSource(strings = {"{\"maximumFullNameLength\": 10,", "  "})
    void unreadableFileGivesDefaultsAndAWarning(String content) throws IOException {
        NameboundConfig config = load(content);

        assertEquals(16, config.maximumFullNameLength());
        assertEquals(1.0D, config.nameplateViewRange());
        assertEquals(1, warnings.size());
        assertTrue(warnings.get(0).contains("safe defaults are being used"), warnings.get(0));
    }
}
