// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): MinecraftServer.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1928;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_7157;
import net.minecraft.class_7225;

/**
 * A dedicated server with two worlds (overworld and nether). Time moves only when tick() is
 * called; tasks handed to execute run at the start of the next tick.
 */
public class MinecraftServer implements Executor {
    private final Thread serverThread = Thread.currentThread();
    private final class_7225.class_7874 registries = new class_7225.class_7874() {
    };
    private final class_3324 playerManager = new class_3324(this);
    private final class_2995 scoreboard = new class_2995();
    private final class_1928 gameRules = new class_1928();
    private final Map<UUID, Integer> operators = new HashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_3312 userCache;
    private final class_3218 overworld;
    private final class_3218 nether;
    private class_2170 commandManager;
    private int ticks;

    public MinecraftServer(Path worldDirectory) {
        userCache = new class_3312(Path.of("usercache.json"));
        overworld = new class_3218(this, "minecraft:overworld", worldDirectory.resolve("data"));
        nether = new class_3218(this, "minecraft:the_nether", worldDirectory.resolve("DIM-1").resolve("data"));
    }

    /** Builds the command tree (mods register their commands here), then announces the start. */
    public void start() {
        commandManager = new class_2170(class_2170.class_5364.DEDICATED, new class_7157() {
        });
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        System.out.println("[server] Done: stand-in server started");
    }

    public void tick() {
        ticks++;
        for (int pending = tasks.size(); pending > 0; pending--) {
            tasks.poll().run();
        }
        overworld.updateTracking();
        nether.updateTracking();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Announces the stop, disconnects everyone, then saves the worlds' states and the user cache. */
    public void stop() {
        System.out.println("[server] Stopping the server");
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 player : playerManager.method_14571()) {
            playerManager.disconnect(player);
        }
        overworld.method_17983().save();
        nether.method_17983().save();
        userCache.save();
    }

    /** getPlayerManager. */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getTicks. */
    public int method_3780() {
        return ticks;
    }

    /** isOnThread. */
    public boolean method_18854() {
        return Thread.currentThread() == serverThread;
    }

    /** getOverworld. */
    public class_3218 method_30002() {
        return overworld;
    }

    public class_3218 nether() {
        return nether;
    }

    /** getScoreboard. */
    public class_2995 method_3845() {
        return scoreboard;
    }

    /** getUserCache. */
    public class_3312 method_3793() {
        return userCache;
    }

    /** getGameRules. */
    public class_1928 method_3767() {
        return gameRules;
    }

    public class_7225.class_7874 registries() {
        return registries;
    }

    public class_2170 commandManager() {
        return commandManager;
    }

    /** The console runs commands at permission level 4. */
    public class_2168 consoleSource() {
        return new class_2168(this, null, 4, "Server");
    }

    public int permissionLevel(GameProfile profile) {
        return operators.getOrDefault(profile.getId(), 0);
    }

    public void setOperatorLevel(GameProfile profile, int level) {
        operators.put(profile.getId(), level);
    }

    /** Runs the task on the server thread at the start of the next tick. */
    @Override
    public void execute(Runnable task) {
        // This stub always queues the task until the next tick, even when called on the server
        // thread; the real server runs a task handed over on its own thread at once.
        tasks.add(task);
    }
}
