package net.quaneren.namebound.creation;

/** Ordered, server-owned character-creation phases. */
public enum CreationStage {
    /**
     * Declaration order follows the flow of the creation steps.
     */
    FIRST_NAME,
    LAST_NAME,
    CONFIRMATION
}
