/*
 * An immutable pair of viewer and target UUIDs, usable as a map key through the record's generated
 * equals and hashCode. Both parts must be non-null.
 */
package net.quaneren.namebound.display;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_3222;

public record ViewerTargetKey(UUID viewerUuid, UUID targetUuid) {
    public ViewerTargetKey {
        Objects.requireNonNull(viewerUuid, "viewerUuid");
        Objects.requireNonNull(targetUuid, "targetUuid");
    }

    public static ViewerTargetKey of(class_3222 viewer, class_3222 target) {
        Objects.requireNonNull(viewer, "viewer");
        Objects.requireNonNull(target, "target");
        return new ViewerTargetKey(viewer.method_5667(), target.method_5667());
    }
}
