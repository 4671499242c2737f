package net.quaneren.namebound.identity;

import java.util.Locale;

/**
 * Controls the player-facing spelling of a linked family name.
 */
public enum SurnameDisplayMode {
    /** Show the family name abbreviated. */
    SHORTENED,
    /** Show the family name in full. */
    FULL;

    /**
     * Flips between the two modes.
     */
    public SurnameDisplayMode toggle() {
        return this == SHORTENED ? FULL : SHORTENED;
    }

    /**
     * Blank spaces around the value and letter case are ignored; null or unknown input yields the
     * fallback.
     */
    public static SurnameDisplayMode parseOrDefault(String value, SurnameDisplayMode fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return SurnameDisplayMode.valueOf(value.strip().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }
}
