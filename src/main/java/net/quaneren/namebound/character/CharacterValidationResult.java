/*
 * Holds the outcome of a name check: a Code, the normalized name parts and joined full name, the
 * lengths involved, and a player-facing message. Only the package-private factories build it, and
 * each chooses which lengths and message to fill. The constructor turns null names into empty
 * strings and clamps negative lengths to zero. creationResult translates the code into the
 * CharacterCreationResult the service returns, and many accessors are aliases for the same fields.
 */
package net.quaneren.namebound.character;

import java.util.Objects;

/** Immutable result returned by the name-validation pipeline. */
public final class CharacterValidationResult {
    /**
     * Mirrors the name-related CharacterCreationResult values, with VALID mapping to SUCCESS.
     */
    public enum Code {
        VALID,
        FIRST_NAME_REQUIRED,
        LAST_NAME_REQUIRED,
        FIRST_NAME_TOO_SHORT,
        LAST_NAME_TOO_SHORT,
        INVALID_CHARACTERS,
        FULL_NAME_TOO_LONG,
        NAME_BLOCKED
    }

    private final Code code;
    private final String normalizedFirstName;
    private final String normalizedLastName;
    private final String fullName;
    /**
     * This is the full-name length in code points for most codes, but for the too-short codes it
     * is the offending part's own length.
     */
    private final int currentLength;
    private final int maxLength;
    /**
     * Non-zero only for the too-short codes, where it holds the configured minimum.
     */
    private final int requiredLength;
    private final String message;

    private CharacterValidationResult(
        Code code,
        String normalizedFirstName,
        String normalizedLastName,
        String fullName,
        int currentLength,
        int maxLength,
        int requiredLength,
        String message
    ) {
        this.code = Objects.requireNonNull(code, "code");
        this.normalizedFirstName = Objects.requireNonNullElse(normalizedFirstName, "");
        this.normalizedLastName = Objects.requireNonNullElse(normalizedLastName, "");
        this.fullName = Objects.requireNonNullElse(fullName, "");
        this.currentLength = Math.max(0, currentLength);
        // Every factory passes the configured maximum, so maxLength is filled whatever the code.
        this.maxLength = Math.max(0, maxLength);
        this.requiredLength = Math.max(0, requiredLength);
        this.message = Objects.requireNonNull(message, "message");
    }

    static CharacterValidationResult valid(
        String firstName,
        String lastName,
        String fullName,
        int currentLength,
        int maximumLength
    ) {
        return new CharacterValidationResult(
            Code.VALID,
            firstName,
            lastName,
            fullName,
            currentLength,
            maximumLength,
            0,
            "Name is valid."
        );
    }

    static CharacterValidationResult required(
        Code code,
        String firstName,
        String lastName,
        int maximumLength
    ) {
        // Any code other than FIRST_NAME_REQUIRED gets the last-name text, so callers pass only
        // the two required codes.
        String message = code == Code.FIRST_NAME_REQUIRED
            ? "First name is required."
            : "Last name is required.";
        // The full name joins whichever parts exist: first name Ann with an empty last name gives
        // "Ann", length 3.
        return new CharacterValidationResult(
            code,
            firstName,
            lastName,
            joinPresent(firstName, lastName),
            codePointLength(joinPresent(firstName, lastName)),
            maximumLength,
            0,
            message
        );
    }

    static CharacterValidationResult tooShort(
        Code code,
        String firstName,
        String lastName,
        int currentPartLength,
        int requiredLength,
        int maximumLength
    ) {
        // Any code other than FIRST_NAME_TOO_SHORT is labelled as the last name.
        boolean first = code == Code.FIRST_NAME_TOO_SHORT;
        String label = first ? "First name" : "Last name";
        // A minimum of 1 reads "at least 1 character.", while a minimum of 3 reads "at least 3
        // characters.".
        String message = label + " must be at least " + requiredLength + " "
            + characters(requiredLength) + ".";
        return new CharacterValidationResult(
            code,
            firstName,
            lastName,
            joinPresent(firstName, lastName),
            currentPartLength,
            maximumLength,
            requiredLength,
            message
        );
    }

    static CharacterValidationResult invalidCharacters(
        String firstName,
        String lastName,
        int maximumLength,
        String message
    ) {
        String fullName = joinPresent(firstName, lastName);
        // The message comes from the validator, so it can describe which separators the config
        // allows.
        return new CharacterValidationResult(
            Code.INVALID_CHARACTERS,
            firstName,
            lastName,
            fullName,
            codePointLength(fullName),
            maximumLength,
            0,
            message
        );
    }

    static CharacterValidationResult tooLong(
        String firstName,
        String lastName,
        String fullName,
        int currentLength,
        int maximumLength
    ) {
        // With maximum 32 and current 35, this gives "That full name is too long.", then a blank
        // line, then "Maximum: 32 characters" and "Current: 35 characters".
        String message = "That full name is too long.\n\nMaximum: "
            + maximumLength
            + " "
            + characters(maximumLength)
            + "\nCurrent: "
            + currentLength
            + " "
            + characters(currentLength);
        return new CharacterValidationResult(
            Code.FULL_NAME_TOO_LONG,
            firstName,
            lastName,
            fullName,
            currentLength,
            maximumLength,
            0,
            message
        );
    }

    static CharacterValidationResult blocked(
        String firstName,
        String lastName,
        String fullName,
        int currentLength,
        int maximumLength
    ) {
        // Keeps the lengths from the syntax result it replaces.
        return new CharacterValidationResult(
            Code.NAME_BLOCKED,
            firstName,
            lastName,
            fullName,
            currentLength,
            maximumLength,
            0,
            "That character name is not allowed."
        );
    }

    public Code code() {
        return code;
    }

    public Code status() {
        return code;
    }

    public Code error() {
        return code;
    }

    /**
     * Only VALID counts, so a blocked name is invalid even though its syntax passed.
     */
    public boolean isValid() {
        return code == Code.VALID;
    }

    public boolean valid() {
        return isValid();
    }

    public String normalizedFirstName() {
        return normalizedFirstName;
    }

    public String normalizedLastName() {
        return normalizedLastName;
    }

    public String firstName() {
        return normalizedFirstName;
    }

    public String lastName() {
        return normalizedLastName;
    }

    public String fullName() {
        return fullName;
    }

    public int currentLength() {
        return currentLength;
    }

    public int maxLength() {
        return maxLength;
    }

    public int maximumLength() {
        return maxLength;
    }

    public int requiredLength() {
        return requiredLength;
    }

    public String message() {
        return message;
    }

    public String userMessage() {
        return message;
    }

    public CharacterCreationResult creationResult() {
        // The switch expression must cover every Code, so adding a constant without a mapping here
        // fails to compile.
        return switch (code) {
            case VALID -> CharacterCreationResult.SUCCESS;
            case FIRST_NAME_REQUIRED -> CharacterCreationResult.FIRST_NAME_REQUIRED;
            case LAST_NAME_REQUIRED -> CharacterCreationResult.LAST_NAME_REQUIRED;
            case FIRST_NAME_TOO_SHORT -> CharacterCreationResult.FIRST_NAME_TOO_SHORT;
            case LAST_NAME_TOO_SHORT -> CharacterCreationResult.LAST_NAME_TOO_SHORT;
            case INVALID_CHARACTERS -> CharacterCreationResult.INVALID_CHARACTERS;
            case FULL_NAME_TOO_LONG -> CharacterCreationResult.FULL_NAME_TOO_LONG;
            case NAME_BLOCKED -> CharacterCreationResult.NAME_BLOCKED;
        };
    }

    public CharacterCreationResult result() {
        return creationResult();
    }

    private static String joinPresent(String firstName, String lastName) {
        String first = Objects.requireNonNullElse(firstName, "");
        String last = Objects.requireNonNullElse(lastName, "");
        if (first.isEmpty()) {
            // Skips the space when a part is empty, so a missing part never leaves a leading or
            // trailing space.
            return last;
        }
        if (last.isEmpty()) {
            return first;
        }
        return first + " " + last;
    }

    private static int codePointLength(String value) {
        return value.codePointCount(0, value.length());
    }

    /**
     * Singular only for exactly 1; 0 and every other count take the plural.
     */
    private static String characters(int count) {
        return count == 1 ? "character" : "characters";
    }

    @Override
    public String toString() {
        // Leaves out the message, requiredLength and the separate name parts.
        return "CharacterValidationResult[code=" + code + ", fullName=" + fullName
            + ", currentLength=" + currentLength + ", maxLength=" + maxLength + "]";
    }
}
