/*
 * Calls CharacterNameValidator with the default config and with configs built to change one
 * setting at a time. Each test reads the result's code, and where it matters also the message, the
 * lengths or the normalized names. The checks cover required parts, minimum and maximum lengths
 * counted in code points, allowed characters and separators, capitalization, and blacklist
 * matching.
 */
package net.quaneren.namebound.character;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import net.quaneren.namebound.character.CharacterValidationResult.Code;
import net.quaneren.namebound.config.NameboundConfig;

class CharacterNameValidatorTest {
    /** U+10400, a letter outside the BMP: one code point, two chars. */
    private static final String DESERET = "\uD801\uDC00";

    private final CharacterNameValidator defaults = new CharacterNameValidator(NameboundConfig.defaults());
    /**
     * Like the defaults, except that letters beyond A-Z are allowed.
     */
    private final CharacterNameValidator unicode = new CharacterNameValidator(
        NameboundConfig.builder().allowUnicodeLetters(true).build());

    @Test
    void missingPartsAreRequiredFirstNameFirst() {
        // With both parts missing, the first name is the one reported.
        assertEquals(Code.FIRST_NAME_REQUIRED, defaults.validate(null, null).code());
        assertEquals(Code.FIRST_NAME_REQUIRED, defaults.validate("   ", "Smith").code());
        assertEquals(Code.LAST_NAME_REQUIRED, defaults.validate("Anna", " ").code());
    }

    @Test
    void partsShorterThanTheMinimumInCodePointsAreRefused() {
        CharacterValidationResult first = defaults.validate("A", "Smith");
        // Under the default minimum of 2, a one-letter first name is too short.
        assertEquals(Code.FIRST_NAME_TOO_SHORT, first.code());
        assertEquals("First name must be at least 2 characters.", first.message());
        assertEquals(Code.LAST_NAME_TOO_SHORT, defaults.validate("Anna", "S").code());
        // Two chars but one code point.
        assertEquals(Code.LAST_NAME_TOO_SHORT, unicode.validate("Anna", DESERET).code());

        CharacterNameValidator strict = new CharacterNameValidator(
            NameboundConfig.builder().minimumFirstNameLength(4).build());
        CharacterValidationResult configured = strict.validate("Ann", "Smith");
        assertEquals(Code.FIRST_NAME_TOO_SHORT, configured.code());
        // The result carries the configured minimum of 4 that "Ann" fell short of.
        assertEquals(4, configured.requiredLength());
        assertEquals(Code.VALID, strict.validate("Anna", "Smith").code());
    }

    /**
     * JUnit's default quote character is the apostrophe, so '"' is set to let O'Neil pass as a
     * plain value.
     */
    @ParameterizedTest
    @CsvSource(quoteCharacter = '"', value = {
        "O'Neil, VALID",
        "Smith-Jones, VALID",
        "O''Neil, INVALID_CHARACTERS",
        "-Ann, INVALID_CHARACTERS",
        "Ann-, INVALID_CHARACTERS",
        "Sm1th, INVALID_CHARACTERS",
        "Zoë, INVALID_CHARACTERS"
    })
    void onlyLettersWithSeparatorsBetweenLettersAreAllowed(String lastName, Code expected) {
        // Apostrophes and hyphens are allowed only singly and between letters; digits and ë are
        // refused by default.
        assertEquals(expected, defaults.validate("Anna", lastName).code());
    }

    @Test
    void unicodeLettersAndSeparatorSwitchesFollowTheConfig() {
        // Unicode letters are allowed, but digits are still refused.
        assertEquals(Code.VALID, unicode.validate("Zoë", "Łukasz").code());
        assertEquals(Code.INVALID_CHARACTERS, unicode.validate("Zoë", "Łuk4sz").code());

        CharacterNameValidator noSeparators = new CharacterNameValidator(
            NameboundConfig.builder().allowApostrophes(false).allowHyphens(false).build());
        CharacterValidationResult result = noSeparators.validate("Anna", "O'Neil");
        assertEquals(Code.INVALID_CHARACTERS, result.code());
        // With both separators off, the message names A-Z letters only.
        assertEquals("Names may contain only A-Z letters.", result.message());
        assertEquals(Code.INVALID_CHARACTERS, noSeparators.validate("Anna", "Smith-Jones").code());
    }

    @Test
    void capitalizationIsNormalizedPerSegment() {
        // Both names are trimmed, and each letter segment is capitalized. The typographic
        // apostrophe and hyphen escapes come back as ' and -.
        CharacterValidationResult result = defaults.validate("  aL ", "o\u2019NEIL\u2010smith");
        assertEquals(Code.VALID, result.code());
        assertEquals("Al", result.normalizedFirstName());
        assertEquals("O'Neil-Smith", result.normalizedLastName());
        assertEquals("Al O'Neil-Smith", result.fullName());
    }

    @Test
    void fullNameLengthCountsCodePointsAgainstTheMaximum() {
        // 4 + 1 + 11 = 16 code points (17 chars): exactly the default maximum.
        CharacterValidationResult fits = unicode.validate("Anna", DESERET + "abcdefghij");
        assertEquals(Code.VALID, fits.code());
        assertEquals(16, fits.currentLength());
        assertEquals("Anna " + DESERET + "abcdefghij", fits.fullName());

        CharacterValidationResult tooLong = unicode.validate("Anna", DESERET + "abcdefghijk");
        assertEquals(Code.FULL_NAME_TOO_LONG, tooLong.code());
        // Adding one letter gives 17 code points, one over the maximum.
        assertEquals(17, tooLong.currentLength());
        assertEquals("That full name is too long.\n\nMaximum: 16 characters\nCurrent: 17 characters",
            tooLong.message());

        CharacterNameValidator shortMaximum = new CharacterNameValidator(
            NameboundConfig.builder().maximumFullNameLength(8).build());
        assertEquals(Code.VALID, shortMaximum.validate("Anna", "Lee").code());
        // Anna Lee is 4 + 1 + 3 = 8 and fits; Anna Lees is 9 and does not.
        assertEquals(Code.FULL_NAME_TOO_LONG, shortMaximum.validate("Anna", "Lees").code());
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '"', value = {
        "JOHN|smith",
        "Jo|O'Neil",
        "Ann-Lee|Moss"
    })
    void variantsOfABlacklistedNameAreBlocked(String firstName, String lastName) {
        // The blacklist entries contain extra spaces, a typographic apostrophe and a typographic
        // hyphen. Each one still matches names typed plainly and in any case.
        CharacterNameValidator validator = new CharacterNameValidator(NameboundConfig.builder()
            .nameBlacklist(List.of("  John   SMITH ", "Jo O\u2019Neil", "Ann\u2010Lee Moss"))
            .build());

        CharacterValidationResult result = validator.validate(firstName, lastName);

        assertEquals(Code.NAME_BLOCKED, result.code());
        assertEquals("That character name is not allowed.", result.message());
        // Changing one letter of the surname is enough to get past the blacklist.
        assertEquals(Code.VALID, validator.validate("John", "Smyth").code());
    }
}
