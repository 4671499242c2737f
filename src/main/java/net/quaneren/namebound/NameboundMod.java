/*
 * Wires the mod into Fabric's server events. It loads the JSON config at startup, creates a
 * NameboundRuntime when the server starts and drops it when the server stops, and forwards
 * connection, respawn, world-change, tracking and tick events to that runtime. A second set of
 * handlers blocks chat, interaction, item use and block breaking for a player whom the runtime's
 * creation controller reports as creating. When creationInvulnerability is set, damage to that
 * player is blocked too. Config and runtime live in static volatile fields that commands and the
 * runtime read through the static accessors.
 */
package net.quaneren.namebound;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.quaneren.namebound.command.NameboundCommands;
import net.quaneren.namebound.config.NameboundConfig;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NameboundMod implements ModInitializer {
    public static final String MOD_ID = "namebound";
    public static final Logger LOGGER = LoggerFactory.getLogger("NameBound");

    /**
     * Resolved once at class load to namebound.json inside Fabric's config directory, so the
     * initial load and reloadConfig read the same file.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("namebound.json");
    /**
     * Starts as the defaults so getConfig has a value before onInitialize loads the file; volatile
     * so a reload is visible to readers on other threads.
     */
    private static volatile NameboundConfig config = NameboundConfig.defaults();
    /**
     * Null before SERVER_STARTED and after SERVER_STOPPING. Each handler that uses it copies it
     * into a local once, so the null check and the call see the same instance even if the field is
     * cleared in between.
     */
    private static volatile NameboundRuntime runtime;

    @Override
    public void onInitialize() {
        // Messages raised while loading are routed to LOGGER.warn.
        config = NameboundConfig.load(CONFIG_PATH, LOGGER::warn);

        registerLifecycleEvents();
        registerRestrictionEvents();
        // NameboundCommands.register receives only the dispatcher; the registry access and
        // environment are ignored.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> NameboundCommands.register(dispatcher));

        LOGGER.info("NameBound initialized for Fabric 1.21.1.");
    }

    private static void registerLifecycleEvents() {
        // A new runtime is built on each server start, so no runtime object is carried from one
        // server session into the next.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> runtime = new NameboundRuntime(server));
        // Shutdown runs before the field is cleared, so nameplates are cleaned while the runtime
        // is still reachable; events arriving afterwards see null and do nothing.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            NameboundRuntime active = runtime;
            if (active != null) {
                active.shutdown();
            }
            runtime = null;
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            NameboundRuntime active = runtime;
            if (active != null) {
                // field_14140 is the handler's class_3222 player, the type handleJoin expects.
                active.handleJoin(handler.field_14140);
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            NameboundRuntime active = runtime;
            if (active != null) {
                active.handleDisconnect(handler.field_14140);
            }
        });

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            NameboundRuntime active = runtime;
            if (active != null) {
                active.handleRespawn(oldPlayer, newPlayer, alive);
            }
        });
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> {
            NameboundRuntime active = runtime;
            if (active != null) {
                active.handleWorldChange(player);
            }
        });

        // Only class_3222 entities get nameplate tracking; any other tracked entity fails the
        // instanceof check and is ignored.
        EntityTrackingEvents.START_TRACKING.register((entity, viewer) -> {
            NameboundRuntime active = runtime;
            if (active != null && entity instanceof class_3222 target) {
                active.nameplates().startTracking(viewer, target);
            }
        });
        EntityTrackingEvents.STOP_TRACKING.register((entity, viewer) -> {
            NameboundRuntime active = runtime;
            if (active != null && entity instanceof class_3222 target) {
                active.nameplates().stopTracking(viewer, target);
            }
        });

        // The identity check skips ticks from any server other than the one this runtime was built
        // for.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            NameboundRuntime active = runtime;
            if (active != null && active.server() == server) {
                active.tick();
            }
        });
    }

    private static void registerRestrictionEvents() {
        // Returning false cancels the message, and the sender gets a literal text saying why.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, parameters) -> {
            if (!isCreationLocked(sender)) {
                return true;
            }
            sender.method_7353(class_2561.method_43470("You must create a character before using chat."), false);
            return false;
        });

        // Damage is allowed unless all three hold: creationInvulnerability is on, the entity is a
        // class_3222, and that player is creation-locked. For example, a locked player still takes
        // damage while the option is off.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !getConfig().creationInvulnerability() || !(entity instanceof class_3222 player) || !isCreationLocked(player));

        // Each interaction callback returns class_1269.field_5814 for a locked player and
        // class_1269.field_5811 otherwise. The item-use callback instead wraps the stack from
        // method_5998(hand) in the matching class_1271 result.
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) ->
                isCreationLocked(player) ? class_1269.field_5814 : class_1269.field_5811);
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) ->
                isCreationLocked(player) ? class_1269.field_5814 : class_1269.field_5811);
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) ->
                isCreationLocked(player) ? class_1269.field_5814 : class_1269.field_5811);
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) ->
                isCreationLocked(player) ? class_1269.field_5814 : class_1269.field_5811);
        UseItemCallback.EVENT.register((player, world, hand) ->
                isCreationLocked(player)
                        ? class_1271.method_22431(player.method_5998(hand))
                        : class_1271.method_22430(player.method_5998(hand)));
        // Returning false stops the break for a locked player before it happens.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> !isCreationLocked(player));
    }

    /**
     * False when no runtime exists or the player is not a class_3222, so no player is locked
     * before the server starts or after it stops.
     */
    private static boolean isCreationLocked(class_1657 player) {
        NameboundRuntime active = runtime;
        return active != null && player instanceof class_3222 serverPlayer && active.creation().isCreating(serverPlayer);
    }

    /**
     * The config is replaced first, so the runtime's suppliers, which call getConfig, see the new
     * values during reloadConfigEffects. Returns the newly loaded config.
     */
    public static NameboundConfig reloadConfig() {
        config = NameboundConfig.load(CONFIG_PATH, LOGGER::warn);
        NameboundRuntime active = runtime;
        if (active != null) {
            active.reloadConfigEffects();
        }
        return config;
    }

    public static NameboundConfig getConfig() {
        return config;
    }

    public static NameboundRuntime getRuntimeNullable() {
        return runtime;
    }
}
