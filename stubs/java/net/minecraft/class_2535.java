// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ClientConnection, intermediary class_2535.
package net.minecraft;

/** The connection to one client; what the client receives is printed as "NAME <- packet". */
public class class_2535 {
    private final String clientName;

    public class_2535(String clientName) {
        this.clientName = clientName;
    }

    /** send. */
    public void method_52906(class_2596<?> packet, class_7648 callbacks, boolean flush) {
        // Prints instead of sending; callbacks and flush are ignored.
        System.out.println(clientName + " <- " + packet);
    }
}
