// Stand-in for Minecraft 1.21.1's dedicated server main (host code that cannot be had here): the console.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2811;
import net.minecraft.class_2813;
import net.minecraft.class_2838;
import net.minecraft.class_2840;
import net.minecraft.class_2846;
import net.minecraft.class_2873;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_7472;
import net.minecraft.class_9449;

/**
 * Runs the stand-in dedicated server from the console: one line of standard input is one action,
 * of the operator or of a client, until "stop" or the end of input. Everything a client receives
 * is printed as "NAME <- ...". Lines starting with # are comments.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer(Path.of("world"));
        server.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reaching the end of input stops the server here; the game's console thread only stops
        // reading, and the server keeps running.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // stop ends the loop directly instead of running as a command, as the game's stop
            // command would.
            if (line.equals("stop")) {
                break;
            }
            try {
                run(server, line);
            } catch (RuntimeException exception) {
                System.out.println("[console] " + exception.getMessage());
            }
        }
        server.stop();
    }

    private static void run(MinecraftServer server, String line) {
        if (line.startsWith("/")) {
            // Only lines starting with a slash reach the command manager; the game's console runs
            // every line as a command, with or without the slash.
            server.commandManager().execute(server.consoleSource(), line);
            return;
        }
        String[] words = line.split(" ", 3);
        String rest = words.length > 2 ? words[2] : "";
        switch (words[0]) {
            // Joins skip login and always take the offline UUID, even where an online-mode server
            // would get the account's UUID from the session service.
            case "join" -> server.method_3760().connect(new GameProfile(offlineUuid(words[1]), words[1]));
            case "leave" -> server.method_3760().disconnect(player(server, words[1]));
            case "op" -> server.setOperatorLevel(server.method_3793().findByName(words[1])
                    .orElseThrow(() -> new IllegalArgumentException("Unknown player " + words[1])), Integer.parseInt(rest));
            case "tick" -> {
                int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int tick = 0; tick < count; tick++) {
                    server.tick();
                }
            }
            case "team" -> {
                var scoreboard = server.method_3845();
                var team = scoreboard.method_1153(words[1]) != null ? scoreboard.method_1153(words[1]) : scoreboard.method_1171(words[1]);
                scoreboard.method_1172(rest, team);
            }
            default -> {
                if (words[0].endsWith(":")) {
                    chat(player(server, words[0].substring(0, words[0].length() - 1)), line.substring(words[0].length()).strip());
                } else {
                    act(server, player(server, words[0]), words.length > 1 ? words[1] : "", rest);
                }
            }
        }
    }

    private static void chat(class_3222 player, String text) {
        if (text.startsWith("/")) {
            player.field_13987.method_43667(new class_7472(text.substring(1)));
        } else {
            player.field_13987.onChatMessage(text);
        }
    }

    private static void act(MinecraftServer server, class_3222 player, String action, String rest) {
        var handler = player.field_13987;
        class_2338 below = new class_2338((int) Math.floor(player.x()), (int) Math.floor(player.y()) - 1, (int) Math.floor(player.z()));
        switch (action) {
            case "rename" -> handler.onRenameItem(rest);
            case "click" -> handler.method_12076(new class_2813(player.field_7512.field_7763, Integer.parseInt(rest), 0, class_1713.field_7790));
            case "close" -> handler.onCloseHandledScreen();
            case "signed" -> handler.method_58580(new class_9449(rest.startsWith("/") ? rest.substring(1) : rest));
            case "drop" -> handler.method_12066(new class_2846(rest.equals("stack")
                    ? class_2846.class_2847.field_12970 : class_2846.class_2847.field_12975));
            case "swap" -> handler.method_12066(new class_2846(class_2846.class_2847.field_12969));
            case "craft" -> handler.method_12061(new class_2840(player.field_7512.field_7763));
            case "button" -> handler.method_12055(new class_2811(player.field_7512.field_7763, 0));
            case "creative" -> handler.method_12070(new class_2873(0, class_1799.field_8037));
            case "pick" -> handler.method_12084(new class_2838(0));
            case "use" -> {
                if (rest.isEmpty()) {
                    report(player, "use item", UseItemCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.MAIN_HAND).result());
                } else if (rest.equals("block")) {
                    report(player, "use block", UseBlockCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.MAIN_HAND,
                            new class_3965(new class_243(below.x() + 0.5D, below.y() + 1.0D, below.z() + 0.5D))));
                } else {
                    class_3222 other = player(server, rest);
                    report(player, "use " + rest, UseEntityCallback.EVENT.invoker().interact(player, player.method_37908(),
                            class_1268.MAIN_HAND, other, new class_3966(other)));
                }
            }
            case "attack" -> {
                class_3222 other = player(server, rest);
                class_1269 result = AttackEntityCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.MAIN_HAND,
                        other, new class_3966(other));
                report(player, "attack " + rest, result);
                if (result != class_1269.field_5814) {
                    hurt(other, new class_1282("player", player), 1.0F);
                }
            }
            case "break" -> {
                class_1269 result = AttackBlockCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.MAIN_HAND,
                        below, class_2350.UP);
                boolean allowed = result != class_1269.field_5814
                        && PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(player.method_37908(), player, below,
                        new class_2680("minecraft:grass_block"), null);
                System.out.println("[server] " + name(player) + " break block: " + (allowed ? "done" : "refused"));
            }
            case "hurt" -> hurt(player, new class_1282("generic", null), Float.parseFloat(rest));
            case "die" -> hurt(player, new class_1282("kill", null), Float.MAX_VALUE);
            case "respawn" -> {
                if (player.method_5805()) {
                    throw new IllegalArgumentException(name(player) + " is not dead");
                }
                server.method_3760().respawn(player);
            }
            case "tp" -> {
                String[] numbers = rest.split(" ");
                player.setPosition(Double.parseDouble(numbers[0]), Double.parseDouble(numbers[1]), Double.parseDouble(numbers[2]));
                if (numbers.length >= 5) {
                    player.setRotation(Float.parseFloat(numbers[3]), Float.parseFloat(numbers[4]));
                }
            }
            case "dimension" -> {
                class_3218 destination = switch (rest) {
                    case "nether" -> server.nether();
                    case "overworld" -> server.method_30002();
                    default -> throw new IllegalArgumentException("Unknown dimension " + rest);
                };
                server.method_3760().changeWorld(player, destination);
            }
            default -> throw new IllegalArgumentException("Unknown console line");
        }
    }

    private static void hurt(class_3222 player, class_1282 source, float amount) {
        boolean taken = player.method_5643(source, amount);
        System.out.println("[server] " + name(player) + " hurt: " + (taken ? "health " + player.health() : "refused"));
    }

    private static void report(class_3222 player, String action, class_1269 result) {
        System.out.println("[server] " + name(player) + " " + action + ": " + (result == class_1269.field_5814 ? "refused" : "done"));
    }

    private static String name(class_3222 player) {
        return player.method_7334().getName();
    }

    /** An offline-mode server names each account by a UUID made from "OfflinePlayer:" and its name. */
    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static class_3222 player(MinecraftServer server, String name) {
        class_3222 player = server.method_3760().playerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }
}
