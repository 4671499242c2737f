/*
 * Builds the public name shown for a character. The surname display mode is read from a supplier
 * on every call, so a changed setting takes effect at once, and every other accessor delegates to
 * publicName.
 */
package net.quaneren.namebound.character;

import java.util.Objects;
import java.util.function.Supplier;

import net.quaneren.namebound.identity.SurnameDisplayMode;
import net.minecraft.class_2561;

public final class CharacterNameFormatter {
    private final Supplier<SurnameDisplayMode> surnameDisplayMode;

    public CharacterNameFormatter(Supplier<SurnameDisplayMode> surnameDisplayMode) {
        this.surnameDisplayMode = Objects.requireNonNull(surnameDisplayMode, "surnameDisplayMode");
    }

    public CharacterNameFormatter(SurnameDisplayMode surnameDisplayMode) {
        this(() -> surnameDisplayMode);
    }

    public String publicName(CharacterRecord character) {
        Objects.requireNonNull(character, "character");
        // A null mode falls back to SHORTENED, and any mode other than FULL shortens the surname.
        SurnameDisplayMode mode = Objects.requireNonNullElse(surnameDisplayMode.get(), SurnameDisplayMode.SHORTENED);
        if (mode == SurnameDisplayMode.FULL) {
            return character.fullName();
        }
        String lastName = character.lastName();
        // Takes the first code point rather than the first char, so a letter made of a surrogate
        // pair stays whole; e.g. Anna and Smith give "Anna S.". The last name must be non-empty,
        // or codePointAt throws.
        int firstCodePoint = lastName.codePointAt(0);
        String initial = new String(Character.toChars(firstCodePoint));
        return character.firstName() + " " + initial + ".";
    }

    public String format(CharacterRecord character) {
        return publicName(character);
    }

    public String getDisplayName(CharacterRecord character) {
        return publicName(character);
    }

    public class_2561 getPublicName(CharacterRecord character) {
        return class_2561.method_43470(publicName(character));
    }
}
