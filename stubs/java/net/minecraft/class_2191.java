// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): GameProfileArgumentType, intermediary class_2191.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

/** A game-profile argument: a player name, found among online players, then in the user cache. */
public final class class_2191 implements ArgumentType<String> {
    private class_2191() {
    }

    /** gameProfile. */
    public static class_2191 method_9329() {
        return new class_2191();
    }

    /** getProfileArgument. */
    public static Collection<GameProfile> method_9330(CommandContext<class_2168> context, String name)
            throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        class_3222 online = context.getSource().method_9211().method_3760().playerByName(playerName);
        if (online != null) {
            return List.of(online.method_7334());
        }
        GameProfile cached = context.getSource().method_9211().method_3793().findByName(playerName).orElse(null);
        if (cached == null) {
            throw new CommandSyntaxException("Unknown player");
        }
        return List.of(cached);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // One plain name only; Minecraft also accepts selectors that match several players.
        return reader.readUnquotedString();
    }
}
