// Stand-in for Fabric API (host code that cannot be had here): EntityTrackingEvents.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

public final class EntityTrackingEvents {
    public static final Event<StartTracking> START_TRACKING = Event.create(listeners -> (entity, player) ->
            listeners.forEach(listener -> listener.onStartTracking(entity, player)));
    public static final Event<StopTracking> STOP_TRACKING = Event.create(listeners -> (entity, player) ->
            listeners.forEach(listener -> listener.onStopTracking(entity, player)));

    private EntityTrackingEvents() {
    }

    @FunctionalInterface
    public interface StartTracking {
        void onStartTracking(class_1297 trackedEntity, class_3222 player);
    }

    @FunctionalInterface
    public interface StopTracking {
        void onStopTracking(class_1297 trackedEntity, class_3222 player);
    }
}
