/*
 * Tracks one display object that is shown to a single viewer for a single target, sending packets
 * straight to that viewer through field_13987. It keeps the last text, view range, position, pose
 * and height, so callers can check needsPositionUpdate and updateAppearance repeatedly and only
 * send what changed. Until spawn succeeds, appearance and position changes are applied to the
 * display and remembered but not sent; spawn then sends the stored position and the metadata list.
 * destroy clears spawned, so a later spawn can send everything again.
 */
package net.quaneren.namebound.display;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2604;
import net.minecraft.class_2716;
import net.minecraft.class_2739;
import net.minecraft.class_2777;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_4050;
import net.minecraft.class_8113;

public final class VirtualNameplate {
    /** Squared distance the position must move before a position update is needed. */
    static final double POSITION_EPSILON_SQUARED = 1.0e-4;

    /** Change in target height that requires a position update. */
    static final double HEIGHT_EPSILON = 1.0e-4;

    private final ViewerTargetKey key;
    private final class_8113.class_8123 display;

    private class_2561 currentText;
    private class_243 lastPosition;
    private class_4050 lastTargetPose;
    private double lastTargetHeight;
    private float currentViewRange;
    /**
     * Guards against a second spawn and against destroying a nameplate that was never sent.
     */
    private boolean spawned;

    VirtualNameplate(
            ViewerTargetKey key,
            class_8113.class_8123 display,
            class_2561 currentText,
            class_243 initialPosition,
            class_4050 initialTargetPose,
            double initialTargetHeight,
            float initialViewRange
    ) {
        this.key = Objects.requireNonNull(key, "key");
        this.display = Objects.requireNonNull(display, "display");
        this.currentText = Objects.requireNonNull(currentText, "currentText");
        this.lastPosition = Objects.requireNonNull(initialPosition, "initialPosition");
        this.lastTargetPose = Objects.requireNonNull(initialTargetPose, "initialTargetPose");
        this.lastTargetHeight = initialTargetHeight;
        this.currentViewRange = initialViewRange;

        // Keeps the display's own position in step with lastPosition from the start.
        display.method_33574(initialPosition);
    }

    public ViewerTargetKey key() {
        return key;
    }

    public int virtualEntityId() {
        return display.method_5628();
    }

    public UUID virtualEntityUuid() {
        return display.method_5667();
    }

    public UUID viewerUuid() {
        return key.viewerUuid();
    }

    public UUID targetUuid() {
        return key.targetUuid();
    }

    public class_2561 currentText() {
        return currentText;
    }

    public class_243 lastPosition() {
        return lastPosition;
    }

    public class_4050 lastTargetPose() {
        return lastTargetPose;
    }

    public boolean isSpawned() {
        return spawned;
    }

    void spawn(class_3222 viewer) {
        // When viewer.method_14239() is true, nothing is sent and spawned stays false, so a later
        // call can try again.
        if (spawned || viewer.method_14239()) {
            return;
        }

        // Uses lastPosition, so a position stored by updatePosition before spawning is honoured;
        // motion is zero.
        viewer.field_13987.method_14364(new class_2604(
                display.method_5628(),
                display.method_5667(),
                lastPosition.field_1352,
                lastPosition.field_1351,
                lastPosition.field_1350,
                display.method_36455(),
                display.method_36454(),
                display.method_5864(),
                0,
                class_243.field_1353,
                0.0
        ));

        // The metadata packet is sent only when this list is non-empty.
        List<class_2945.class_7834<?>> metadata = display.method_5841().method_46357();

        if (metadata != null && !metadata.isEmpty()) {
            viewer.field_13987.method_14364(
                    new class_2739(display.method_5628(), metadata)
            );
        }

        // Called after the full list is sent; its result is discarded.
        display.method_5841().method_12781();
        spawned = true;
    }

    boolean updateAppearance(class_3222 viewer, class_2561 text, float viewRange) {
        Objects.requireNonNull(text, "text");

        boolean changed = false;

        // Text is compared by equals; an unchanged value leaves the display untouched.
        if (!currentText.equals(text)) {
            currentText = text;
            display.method_48911(text);
            changed = true;
        }

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f.
        if (Float.compare(currentViewRange, viewRange) != 0) {
            currentViewRange = viewRange;
            display.method_48861(viewRange);
            changed = true;
        }

        // Returns true when values changed even if nothing was sent because the nameplate is not
        // spawned.
        if (changed && spawned && !viewer.method_14239()) {
            sendDirtyMetadata(viewer);
        }

        return changed;
    }

    boolean needsPositionUpdate(
            class_243 position,
            class_4050 targetPose,
            double targetHeight
    ) {
        // Any one of these triggers an update. A move of 0.005 blocks gives 2.5e-5, which is no
        // update; a move of 0.02 gives 4e-4, which is an update.
        return lastPosition.method_1025(position) > POSITION_EPSILON_SQUARED
                || lastTargetPose != targetPose
                || Math.abs(lastTargetHeight - targetHeight) > HEIGHT_EPSILON;
    }

    void updatePosition(
            class_3222 viewer,
            class_243 position,
            class_4050 targetPose,
            double targetHeight
    ) {
        // Stored even while unspawned, so spawn later sends the latest position.
        lastPosition = Objects.requireNonNull(position, "position");
        lastTargetPose = Objects.requireNonNull(targetPose, "targetPose");
        lastTargetHeight = targetHeight;
        display.method_33574(position);

        if (spawned && !viewer.method_14239()) {
            viewer.field_13987.method_14364(new class_2777(display));
        }
    }

    /**
     * Accepts a null viewer; spawned is cleared either way, so a later spawn sends everything
     * again.
     */
    void destroy(class_3222 viewer) {
        if (!spawned) {
            return;
        }

        if (viewer != null && !viewer.method_14239()) {
            viewer.field_13987.method_14364(
                    new class_2716(display.method_5628())
            );
        }

        spawned = false;
    }

    /**
     * Nothing is sent when method_12781 returns null or an empty list.
     */
    private void sendDirtyMetadata(class_3222 viewer) {
        List<class_2945.class_7834<?>> metadata = display.method_5841().method_12781();

        if (metadata == null || metadata.isEmpty()) {
            return;
        }

        viewer.field_13987.method_14364(
                new class_2739(display.method_5628(), metadata)
        );
    }
}
