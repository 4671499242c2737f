// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ServerPlayNetworkHandler, intermediary class_3244.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** A player's connection in the play phase: packets from the client are handled here. */
public class class_3244 extends class_8609 {
    /** player. */
    public class_3222 field_14140;
    private int messageIndex;

    public class_3244(MinecraftServer server, class_2535 connection, class_3222 player) {
        super(server, connection);
        this.field_14140 = player;
        player.field_13987 = this;
    }

    /** sendChatMessage: one chat message to this player. */
    public void method_45170(class_7471 message, class_2556.class_7602 params) {
        method_14364(new class_7438(message.sender(), messageIndex++, null, message.body().toSerialized(), null,
                class_7649.PASS_THROUGH, params));
    }

    /** onPlayerAction: dropping the held item or stack, swapping hands. */
    public void method_12066(class_2846 packet) {
        class_2600.method_11074(packet, this, field_14140.method_51469());
        // Only the thread check and this print run; the game drops items or swaps hands.
        done(packet.method_12363().toString());
    }

    /** onClickSlot: the click goes to the open screen, then changed slots are sent. */
    public void method_12076(class_2813 packet) {
        class_2600.method_11074(packet, this, field_14140.method_51469());
        if (packet.syncId() == field_14140.field_7512.field_7763 && field_14140.field_7512.method_7597(field_14140)) {
            field_14140.field_7512.method_7593(packet.slot(), packet.button(), packet.actionType(), field_14140);
            field_14140.field_7512.method_7623();
        }
    }

    /** onCraftRequest. */
    public void method_12061(class_2840 packet) {
        // As in the handlers below, the game's action does not happen; only a line prints.
        class_2600.method_11074(packet, this, field_14140.method_51469());
        done("craft request");
    }

    /** onButtonClick. */
    public void method_12055(class_2811 packet) {
        class_2600.method_11074(packet, this, field_14140.method_51469());
        done("button click");
    }

    /** onCreativeInventoryAction. */
    public void method_12070(class_2873 packet) {
        class_2600.method_11074(packet, this, field_14140.method_51469());
        done("creative inventory action");
    }

    /** onPickFromInventory. */
    public void method_12084(class_2838 packet) {
        class_2600.method_11074(packet, this, field_14140.method_51469());
        done("pick from inventory");
    }

    /** onCommandExecution. */
    public void method_43667(class_7472 packet) {
        server.commandManager().execute(field_14140.commandSource(), packet.comp_808());
    }

    /** onChatCommandSigned. */
    public void method_58580(class_9449 packet) {
        server.commandManager().execute(field_14140.commandSource(), packet.comp_2532());
    }

    /** onChatMessage. */
    public void onChatMessage(String text) {
        server.method_3760().broadcastChat(field_14140, text);
    }

    /** onRenameItem: the anvil's text field. */
    public void onRenameItem(String name) {
        if (field_14140.field_7512 instanceof class_1706 anvil && anvil.method_7597(field_14140)) {
            anvil.method_7625(name);
        }
    }

    /** onCloseHandledScreen. */
    public void onCloseHandledScreen() {
        field_14140.onHandledScreenClosed();
    }

    private void done(String action) {
        System.out.println("[server] " + field_14140.method_7334().getName() + " " + action + ": done");
    }
}
