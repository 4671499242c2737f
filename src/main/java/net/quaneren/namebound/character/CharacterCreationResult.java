/*
 * Lists the outcomes of creating or replacing a character, each paired with fixed text shown to
 * the player. Only SUCCESS counts as successful, and message() and userMessage() return the same
 * text.
 */
package net.quaneren.namebound.character;

public enum CharacterCreationResult {
    SUCCESS("Character created."),
    ALREADY_HAS_CHARACTER("You already have an active character."),
    FIRST_NAME_REQUIRED("First name is required."),
    LAST_NAME_REQUIRED("Last name is required."),
    FIRST_NAME_TOO_SHORT("The first name is too short."),
    LAST_NAME_TOO_SHORT("The last name is too short."),
    INVALID_CHARACTERS("The name contains characters that are not allowed."),
    FULL_NAME_TOO_LONG("That full name is too long."),
    NAME_ALREADY_IN_USE("That character name is already in use."),
    NAME_BLOCKED("That character name is not allowed."),
    INTERNAL_ERROR("The character could not be created.");

    /**
     * These aliases are the same constants, so == and switch treat NAME_ALREADY_USED exactly as
     * NAME_ALREADY_IN_USE, and BLACKLISTED_NAME exactly as NAME_BLOCKED.
     */
    public static final CharacterCreationResult NAME_ALREADY_USED = NAME_ALREADY_IN_USE;
    public static final CharacterCreationResult BLACKLISTED_NAME = NAME_BLOCKED;

    private final String message;

    CharacterCreationResult(String message) {
        this.message = message;
    }

    public boolean successful() {
        return this == SUCCESS;
    }

    public boolean isSuccess() {
        return successful();
    }

    public String message() {
        return message;
    }

    public String userMessage() {
        return message;
    }
}
