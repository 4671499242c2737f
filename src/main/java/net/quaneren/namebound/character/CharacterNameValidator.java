/*
 * Turns raw first and last names into canonical, title-cased parts and a joined full name, or into
 * a failure result naming the first rule broken. validateSyntax runs ordered checks: presence,
 * minimum code-point lengths, permitted characters, capitalization, then full-name length.
 * validate adds the blacklist check on top of these. Every rule reads the NameboundConfig given at
 * construction, and normalizeForLookup supplies the looser form used for blacklist matching.
 */
package net.quaneren.namebound.character;

import java.text.Normalizer;
import java.util.Locale;
import java.util.Objects;

import net.quaneren.namebound.config.NameboundConfig;

/** Validates and canonicalizes character names according to the active configuration. */
public final class CharacterNameValidator {
    private final NameboundConfig config;

    public CharacterNameValidator(NameboundConfig config) {
        this.config = Objects.requireNonNull(config, "config");
    }

    public CharacterValidationResult validate(String rawFirstName, String rawLastName) {
        CharacterValidationResult syntax = validateSyntax(rawFirstName, rawLastName);
        // The blacklist is consulted only after the syntax passes, and the blocked result keeps
        // the normalized parts and lengths from the syntax result.
        if (syntax.isValid() && isBlocked(syntax.fullName())) {
            return CharacterValidationResult.blocked(syntax.normalizedFirstName(), syntax.normalizedLastName(),
                syntax.fullName(), syntax.currentLength(), syntax.maxLength());
        }
        return syntax;
    }

    public CharacterValidationResult validateSyntax(String rawFirstName, String rawLastName) {
        // Null input becomes empty, so a null part is reported as required instead of throwing.
        final String firstName = trimAndCanonicalize(rawFirstName);
        final String lastName = trimAndCanonicalize(rawLastName);
        final int maximumLength = config.maximumFullNameLength();

        if (firstName.isEmpty()) {
            return CharacterValidationResult.required(CharacterValidationResult.Code.FIRST_NAME_REQUIRED,
                firstName, lastName, maximumLength);
        }
        if (lastName.isEmpty()) {
            return CharacterValidationResult.required(CharacterValidationResult.Code.LAST_NAME_REQUIRED,
                firstName, lastName, maximumLength);
        }

        // Lengths count code points, so a letter outside the basic plane counts once even though
        // it takes two chars.
        final int firstLength = codePointLength(firstName);
        if (firstLength < config.minimumFirstNameLength()) {
            return CharacterValidationResult.tooShort(CharacterValidationResult.Code.FIRST_NAME_TOO_SHORT,
                firstName, lastName, firstLength, config.minimumFirstNameLength(), maximumLength);
        }

        final int lastLength = codePointLength(lastName);
        if (lastLength < config.minimumLastNameLength()) {
            return CharacterValidationResult.tooShort(CharacterValidationResult.Code.LAST_NAME_TOO_SHORT,
                firstName, lastName, lastLength, config.minimumLastNameLength(), maximumLength);
        }

        // Characters are checked on the NFC input before any case change, so this error result
        // carries the text as typed, minus surrounding whitespace.
        if (!isAllowedPart(firstName) || !isAllowedPart(lastName)) {
            return CharacterValidationResult.invalidCharacters(firstName, lastName, maximumLength,
                allowedCharactersMessage());
        }

        final String normalizedFirstName = normalizeCapitalization(firstName);
        final String normalizedLastName = normalizeCapitalization(lastName);
        // Case mapping can change code points (uppercasing ß yields SS), so the capitalized parts
        // are checked again before they are joined and measured.
        if (!isAllowedPart(normalizedFirstName) || !isAllowedPart(normalizedLastName)) {
            return CharacterValidationResult.invalidCharacters(normalizedFirstName, normalizedLastName,
                maximumLength, allowedCharactersMessage());
        }

        // The joining space counts toward the maximum: Ann and Lee give "Ann Lee", length 7.
        final String fullName = normalizedFirstName + " " + normalizedLastName;
        final int fullNameLength = codePointLength(fullName);
        if (fullNameLength > maximumLength) {
            return CharacterValidationResult.tooLong(normalizedFirstName, normalizedLastName,
                fullName, fullNameLength, maximumLength);
        }
        return CharacterValidationResult.valid(normalizedFirstName, normalizedLastName, fullName,
            fullNameLength, maximumLength);
    }

    public CharacterValidationResult validateNames(String rawFirstName, String rawLastName) {
        return validate(rawFirstName, rawLastName);
    }

    public boolean isBlocked(String normalizedFullName) {
        // Only the query is normalized; config.nameBlacklist() is tested as given, so an entry
        // matches only when it is already in the lowercased NFKC form that normalizeForLookup
        // produces.
        return config.nameBlacklist().contains(normalizeForLookup(normalizedFullName));
    }

    public String normalizeNamePart(String value) {
        String canonical = trimAndCanonicalize(value);
        // Empty input is returned as is, because titleCaseSegment reads the first code point and
        // would throw on an empty segment.
        if (canonical.isEmpty()) {
            return canonical;
        }
        return normalizeCapitalization(canonical);
    }

    public static String normalizeForLookup(String value) {
        if (value == null) {
            return "";
        }

        // NFKC folds compatibility forms, and Locale.ROOT keeps lower-casing independent of the
        // server locale. Apostrophe and hyphen variants become ASCII, and whitespace runs collapse
        // to one space, so "Ann   O’Lee" and "ann o'lee" compare equal.
        String normalized = Normalizer.normalize(value.strip(), Normalizer.Form.NFKC)
            .toLowerCase(Locale.ROOT)
            .replace('\u2018', '\'')
            .replace('\u2019', '\'')
            .replace('\u02bc', '\'')
            .replace('\u2010', '-')
            .replace('\u2011', '-');
        return normalized.replaceAll("\\s+", " ");
    }

    private String trimAndCanonicalize(String value) {
        if (value == null) {
            return "";
        }
        return Normalizer.normalize(value.strip(), Normalizer.Form.NFC);
    }

    private boolean isAllowedPart(String value) {
        int[] codePoints = value.codePoints().toArray();
        if (codePoints.length == 0) {
            return false;
        }
        // Both ends must be letters, so "-Ann" and "Ann'" are rejected.
        if (!isAllowedLetter(codePoints[0]) || !isAllowedLetter(codePoints[codePoints.length - 1])) {
            return false;
        }

        for (int index = 0; index < codePoints.length; index++) {
            int codePoint = codePoints[index];
            // Forbidden code points fail before the letter test; these are § and the control,
            // format, line-separator and paragraph-separator types.
            if (isForbidden(codePoint)) {
                return false;
            }
            if (isAllowedLetter(codePoint)) {
                continue;
            }

            boolean allowedSeparator = (isApostrophe(codePoint) && config.allowApostrophes())
                || (isHyphen(codePoint) && config.allowHyphens());
            // A separator must be enabled in config and may never be first or last. That end check
            // also keeps the index - 1 and index + 1 reads below in bounds.
            if (!allowedSeparator || index == 0 || index == codePoints.length - 1) {
                return false;
            }
            // A separator needs letters on both sides, so doubled separators such as "O''Brien" or
            // "Ann-'Lee" fail.
            if (!isAllowedLetter(codePoints[index - 1]) || !isAllowedLetter(codePoints[index + 1])) {
                return false;
            }
        }
        return true;
    }

    private boolean isAllowedLetter(int codePoint) {
        // With Unicode letters enabled, any code point that Character.isLetter accepts passes;
        // otherwise only ASCII A-Z and a-z pass.
        if (config.allowUnicodeLetters()) {
            return Character.isLetter(codePoint);
        }
        return (codePoint >= 'A' && codePoint <= 'Z') || (codePoint >= 'a' && codePoint <= 'z');
    }

    private static boolean isForbidden(int codePoint) {
        int type = Character.getType(codePoint);
        return codePoint == '§'
            || Character.isISOControl(codePoint)
            || type == Character.CONTROL
            || type == Character.FORMAT
            || type == Character.LINE_SEPARATOR
            || type == Character.PARAGRAPH_SEPARATOR;
    }

    private static boolean isApostrophe(int codePoint) {
        return codePoint == '\'' || codePoint == '\u2018' || codePoint == '\u2019' || codePoint == '\u02BC';
    }

    private static boolean isHyphen(int codePoint) {
        return codePoint == '-' || codePoint == '\u2010' || codePoint == '\u2011';
    }

    private String normalizeCapitalization(String value) {
        // Variants are mapped to ASCII first, so the loop below only has to recognise ' and - as
        // segment breaks, and the stored name uses the ASCII forms.
        String punctuationNormalized = value
            .replace('\u2018', '\'')
            .replace('\u2019', '\'')
            .replace('\u02BC', '\'')
            .replace('\u2010', '-')
            .replace('\u2011', '-');

        StringBuilder normalized = new StringBuilder(punctuationNormalized.length());
        int segmentStart = 0;
        // The loop runs one past the end so the final segment is flushed, and a letter spanning
        // two chars advances index past its second char. Each separator closes a title-cased
        // segment, is copied as is, and the next segment starts after it; e.g. "o’brien-SMITH"
        // becomes "O'Brien-Smith".
        for (int index = 0; index <= punctuationNormalized.length(); index++) {
            boolean atEnd = index == punctuationNormalized.length();
            int codePoint = 0;
            boolean separator = false;
            if (!atEnd) {
                codePoint = punctuationNormalized.codePointAt(index);
                separator = codePoint == '\'' || codePoint == '-';
                if (!separator) {
                    index += Character.charCount(codePoint) - 1;
                }
            }

            if (!separator && !atEnd) {
                continue;
            }

            normalized.append(titleCaseSegment(punctuationNormalized.substring(segmentStart, index)));
            if (!atEnd) {
                normalized.append(punctuationNormalized.charAt(index));
                segmentStart = index + 1;
            }
        }
        // Case mapping can produce combining marks (lower-casing İ yields i plus a combining dot),
        // so the result is recomposed to NFC.
        return Normalizer.normalize(normalized, Normalizer.Form.NFC);
    }

    /**
     * Lower-cases the whole segment, then upper-cases only its first code point. The segment must
     * be non-empty, which isAllowedPart ensures by requiring letters around every separator.
     */
    private static String titleCaseSegment(String segment) {
        String lowerCase = segment.toLowerCase(Locale.ROOT);
        int firstCodePoint = lowerCase.codePointAt(0);
        int firstLength = Character.charCount(firstCodePoint);
        return lowerCase.substring(0, firstLength).toUpperCase(Locale.ROOT)
            + lowerCase.substring(firstLength);
    }

    private String allowedCharactersMessage() {
        // The text follows the same flags that isAllowedPart uses, so it names only the separators
        // currently enabled.
        String letters = config.allowUnicodeLetters() ? "Unicode letters" : "A-Z letters";
        if (config.allowApostrophes() && config.allowHyphens()) {
            return "Names may contain only " + letters + " with internal apostrophes or hyphens.";
        }
        if (config.allowApostrophes()) {
            return "Names may contain only " + letters + " with internal apostrophes.";
        }
        if (config.allowHyphens()) {
            return "Names may contain only " + letters + " with internal hyphens.";
        }
        return "Names may contain only " + letters + ".";
    }

    private static int codePointLength(String value) {
        return value.codePointCount(0, value.length());
    }
}
