// Stand-in for Fabric API (host code that cannot be had here): UseItemCallback.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

/** A player uses the held item; the first result other than PASS decides. */
@FunctionalInterface
public interface UseItemCallback {
    /**
     * Fabric passes ItemStack.EMPTY here, not the held stack.
     */
    Event<UseItemCallback> EVENT = Event.create(listeners -> (player, world, hand) -> listeners.stream()
            .map(listener -> listener.interact(player, world, hand))
            .filter(result -> result.result() != class_1269.field_5811).findFirst()
            .orElse(class_1271.method_22430(player.method_5998(hand))));

    class_1271<class_1799> interact(class_1657 player, class_1937 world, class_1268 hand);
}
