// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): PlayerListS2CPacket, intermediary class_2703.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/** Tab-list entries; printed as the names the receiver's tab list shows. */
public class class_2703 implements class_2596<Object> {
    private final EnumSet<class_5893> actions;
    /** entries. */
    private final List<class_2705> field_12369;

    public class_2703(EnumSet<class_5893> actions, Collection<class_3222> players) {
        this.actions = actions;
        this.field_12369 = players.stream().map(class_2703::entryOf).toList();
    }

    public class_2703(class_5893 action, class_3222 player) {
        this(EnumSet.of(action), List.of(player));
    }

    private static class_2705 entryOf(class_3222 player) {
        // Latency 0, a fixed game mode and no chat session; the game takes these from the player.
        return new class_2705(player.method_5667(), player.method_7334(), true, 0, class_1934.field_9215,
                player.method_14206(), null);
    }

    /** getActions. */
    public EnumSet<class_5893> method_46327() {
        return actions;
    }

    /** getEntries. */
    public List<class_2705> method_46329() {
        return field_12369;
    }

    @Override
    public String toString() {
        return "player list: " + field_12369.stream()
                .map(entry -> entry.comp_1111() == null ? entry.comp_1107().getName() : entry.comp_1111().getString())
                .collect(Collectors.joining(", "));
    }

    /** Action. */
    public enum class_5893 {
        ADD_PLAYER,
        /** UPDATE_DISPLAY_NAME. */
        field_29139
    }

    /** Entry: id, profile, listed, latency, game mode, display name, chat session. */
    public record class_2705(UUID comp_1106, GameProfile comp_1107, boolean comp_1108, int comp_1109,
            class_1934 comp_1110, class_2561 comp_1111, class_7822.class_7823 comp_1112) {
    }
}
