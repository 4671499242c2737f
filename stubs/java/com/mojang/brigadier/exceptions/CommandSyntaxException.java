// Stand-in for Mojang's brigadier (host code that cannot be had here): CommandSyntaxException.
package com.mojang.brigadier.exceptions;

/** A command line that cannot be parsed or run; its message is shown to the source. */
public class CommandSyntaxException extends Exception {
    /**
     * No input or cursor is kept, so Brigadier's position suffix never appears.
     */
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
