// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): NetworkThreadUtils, intermediary class_2600.
package net.minecraft;

/** The handoff at the start of a packet handler, from the network thread to the server thread. */
public final class class_2600 {
    private class_2600() {
    }

    /**
     * forceMainThread: the game hands a packet read on a network thread to the server thread and
     * stops handling it there. The stand-in's console delivers every client packet on the server
     * thread, so here it only checks that.
     */
    public static void method_11074(class_2596<?> packet, class_2547 listener, class_3218 world) {
        if (!world.method_8503().method_18854()) {
            throw new IllegalStateException(packet + " for " + listener + " handled off the server thread");
        }
    }
}
