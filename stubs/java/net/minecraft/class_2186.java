// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): EntityArgumentType, intermediary class_2186.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A player argument: an online player's name. */
public final class class_2186 implements ArgumentType<String> {
    private class_2186() {
    }

    /** player. */
    public static class_2186 method_9305() {
        return new class_2186();
    }

    /** getPlayer. */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9211().method_3760().playerByName(context.getArgument(name, String.class));
        if (player == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Reads a plain name only; Minecraft also accepts selectors and UUIDs.
        return reader.readUnquotedString();
    }
}
