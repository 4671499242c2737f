/*
 * Checks that CharacterNameFormatter builds public names from a surname that begins with U+10400,
 * one code point stored as two chars. Shortened mode must keep that whole code point before the
 * full stop; full mode keeps the whole surname.
 */
package net.quaneren.namebound.character;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.quaneren.namebound.identity.SurnameDisplayMode;

class CharacterNameFormatterTest {
    private static final String DESERET = "\uD801\uDC00";
    private static final CharacterRecord ANNA =
        new CharacterRecord(UUID.randomUUID(), "Anna", DESERET + "lund", 0L, 1);

    @Test
    void shortenedSurnameKeepsTheWholeFirstCodePoint() {
        assertEquals("Anna " + DESERET + ".", new CharacterNameFormatter(SurnameDisplayMode.SHORTENED).publicName(ANNA));
        // No mode at all means shortened.
        assertEquals("Anna " + DESERET + ".", new CharacterNameFormatter(() -> null).publicName(ANNA));
    }

    @Test
    void fullModeShowsTheWholeName() {
        assertEquals("Anna " + DESERET + "lund", new CharacterNameFormatter(SurnameDisplayMode.FULL).publicName(ANNA));
    }
}
