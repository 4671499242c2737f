// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): PlayerManager, intermediary class_3324.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

/** The online players, and what joining, leaving, respawning and changing worlds do. */
public class class_3324 {
    private static final EnumSet<class_2703.class_5893> LIST_ACTIONS =
            EnumSet.of(class_2703.class_5893.ADD_PLAYER, class_2703.class_5893.field_29139);

    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayerList. */
    public List<class_3222> method_14571() {
        return List.copyOf(players);
    }

    /** getPlayer. */
    public class_3222 method_14602(UUID uuid) {
        return players.stream().filter(player -> player.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    public class_3222 playerByName(String name) {
        return players.stream()
                .filter(player -> player.method_7334().getName().toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT)))
                .findFirst().orElse(null);
    }

    /** broadcast: a system message to every player, and to the console's log. */
    public void method_43514(class_2561 message, boolean overlay) {
        System.out.println("[server] " + message);
        for (class_3222 player : method_14571()) {
            player.method_7353(message, overlay);
        }
    }

    public void sendToAll(class_2596<?> packet) {
        for (class_3222 player : method_14571()) {
            player.field_13987.method_14364(packet);
        }
    }

    /**
     * A client logs in (onPlayerConnect): its network handler is made and JOIN fires, then the join
     * message, the tab lists and the world (at 0 64 0 in the overworld, tracking starting at once).
     */
    public class_3222 connect(GameProfile profile) {
        server.method_3793().add(profile);
        class_3222 player = new class_3222(server, server.method_30002(), profile);
        player.setPosition(0.0D, 64.0D, 0.0D);
        new class_3244(server, new class_2535(profile.getName()), player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, player.field_13987::method_14364, server);
        // A literal message; the game sends a translatable one with the same English text.
        method_43514(class_2561.method_43470(player.method_5476().getString() + " joined the game").method_27692(class_124.field_1054), false);
        players.add(player);
        sendToAll(new class_2703(LIST_ACTIONS, List.of(player)));
        player.method_51469().addPlayer(player);
        player.field_13987.method_14364(new class_2703(LIST_ACTIONS, players));
        return player;
    }

    /**
     * The client's connection closes: DISCONNECT fires first, then the player is marked
     * disconnected and leaves the world and the list.
     */
    public void disconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        player.markDisconnected();
        player.method_51469().removePlayer(player);
        players.remove(player);
        method_43514(class_2561.method_43470(player.method_5476().getString() + " left the game").method_27692(class_124.field_1054), false);
        sendToAll(new class_7828(List.of(player.method_5667()), player.method_7334().getName()));
    }

    /**
     * A dead player respawns: a new player entity takes the old one's connection, entity id and
     * place; tracking of it starts as it enters the world, before AFTER_RESPAWN.
     */
    public class_3222 respawn(class_3222 oldPlayer) {
        oldPlayer.method_51469().removePlayer(oldPlayer);
        oldPlayer.markRemoved();
        class_3222 newPlayer = new class_3222(server, server.method_30002(), oldPlayer.method_7334());
        newPlayer.setId(oldPlayer.method_5628());
        // Always 0 64 0 in the overworld; the game uses the respawn point or world spawn.
        newPlayer.setPosition(0.0D, 64.0D, 0.0D);
        newPlayer.field_13987 = oldPlayer.field_13987;
        newPlayer.field_13987.field_14140 = newPlayer;
        players.set(players.indexOf(oldPlayer), newPlayer);
        newPlayer.method_51469().addPlayer(newPlayer);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, false);
        return newPlayer;
    }

    /** The same player entity moves to another world; tracking there starts before AFTER_PLAYER_CHANGE_WORLD. */
    public void changeWorld(class_3222 player, class_3218 destination) {
        class_3218 origin = player.method_51469();
        if (origin == destination) {
            return;
        }
        origin.removePlayer(player);
        player.moveToWorld(destination);
        destination.addPlayer(player);
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(player, origin, destination);
    }

    /** A chat message: ALLOW_CHAT_MESSAGE may drop it, else each player is sent it. */
    public void broadcastChat(class_3222 sender, String text) {
        class_7471 message = new class_7471(sender.method_5667(), new class_7608(text));
        class_2556.class_7602 params = new class_2556.class_7602(class_2556.CHAT, sender.method_5476(), Optional.empty());
        if (!ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(message, sender, params)) {
            return;
        }
        System.out.println("[server] <" + params.comp_920().getString() + "> " + text);
        for (class_3222 player : method_14571()) {
            player.field_13987.method_45170(message, params);
        }
    }
}
