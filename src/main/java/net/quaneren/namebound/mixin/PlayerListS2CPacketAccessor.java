/*
 * Exposes a setter for the packet's final entries field, which @Mutable makes writable.
 * ServerCommonNetworkHandlerMixin uses it to load a freshly built packet with per-viewer entries.
 */
package net.quaneren.namebound.mixin;

import java.util.List;

import net.minecraft.class_2703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2703.class)
public interface PlayerListS2CPacketAccessor {
    @Mutable
    @Accessor("field_12369")
    void namebound$setEntries(List<class_2703.class_2705> entries);
}
