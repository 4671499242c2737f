// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ServerPlayerEntity, intermediary class_3222.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.server.MinecraftServer;

/** A connected player on the server side. */
public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /** networkHandler. */
    public class_3244 field_13987;
    private int screenHandlerSyncId;
    private boolean disconnected;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
        field_7498.syncTo(this);
    }

    /** getServerWorld. */
    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public void moveToWorld(class_3218 destination) {
        world = destination;
    }

    @Override
    protected int permissionLevel() {
        return server.permissionLevel(method_7334());
    }

    /** isDisconnected. */
    public boolean method_14239() {
        return disconnected;
    }

    public void markDisconnected() {
        disconnected = true;
    }

    /** getPlayerListName: null means the account name. */
    public class_2561 method_14206() {
        return null;
    }

    /** The source that runs this player's commands, at the player's op level. */
    public class_2168 commandSource() {
        return new class_2168(server, this, permissionLevel(), method_7334().getName());
    }

    /**
     * onDeath: the death screen shows the death message when the game rule allows it, and the
     * message is broadcast; otherwise the death screen is empty.
     */
    @Override
    public void method_6078(class_1282 damageSource) {
        boolean showDeathMessages = server.method_3767().method_8355(class_1928.field_19398);
        if (showDeathMessages) {
            // Always the name plus " died", whatever the damage source; the game builds the
            // message from the damage tracker.
            class_2561 message = class_2561.method_43470(method_5476().getString() + " died");
            field_13987.method_14364(new class_5892(method_5628(), message));
            server.method_3760().method_43514(message, false);
        } else {
            field_13987.method_14364(new class_5892(method_5628(), class_2561.method_43473()));
        }
        super.method_6078(damageSource);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        field_13987.method_14364(new class_7439(message, overlay));
    }

    /** openHandledScreen: closes the open screen, then opens and syncs the new one. */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) {
            return OptionalInt.empty();
        }
        if (field_7512 != field_7498) {
            method_7346();
        }
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenHandlerSyncId, method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        field_13987.method_14364(new class_3944(handler.field_7763, handler.type(), factory.method_5476()));
        field_7512 = handler;
        handler.syncTo(this);
        handler.method_34252();
        return OptionalInt.of(screenHandlerSyncId);
    }

    /** closeHandledScreen: tells the client, then closes on the server. */
    @Override
    public void method_7346() {
        field_13987.method_14364(new class_2645(field_7512.field_7763));
        onHandledScreenClosed();
    }

    /** The client closed its screen, or the server did. */
    public void onHandledScreenClosed() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }
}
