// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): PlayerEntity, intermediary class_1657.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

/** A player: profile, inventory and the screen it has open. */
public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    /** playerScreenHandler: the player's own inventory screen, open when no other is. */
    public final class_1703 field_7498;
    /** currentScreenHandler. */
    public class_1703 field_7512;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        setUuid(profile.getId());
        field_7498 = new class_1703(class_3917.INVENTORY, 0) {
            {
                // Only the 36 main slots; Minecraft's own inventory screen also has crafting,
                // armor and offhand slots.
                addInventorySlots(inventory);
            }
        };
        field_7512 = field_7498;
    }

    /** getGameProfile. */
    public GameProfile method_7334() {
        return profile;
    }

    /** getInventory. */
    public class_1661 method_31548() {
        return inventory;
    }

    /** getDisplayName: the account name. */
    @Override
    public class_2561 method_5476() {
        return class_2561.method_43470(profile.getName());
    }

    /** sendMessage. */
    public void method_7353(class_2561 message, boolean overlay) {
    }

    /** openHandledScreen. */
    public OptionalInt method_17355(class_3908 factory) {
        return OptionalInt.empty();
    }

    /** closeHandledScreen. */
    public void method_7346() {
        field_7512 = field_7498;
    }
}
