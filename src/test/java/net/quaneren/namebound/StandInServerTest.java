package net.quaneren.namebound;

import static net.quaneren.namebound.StandInServer.after;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StandInServerTest {
    @Test
    void joiningPlayerIsAskedForAFirstNameAndCannotChatYet(@TempDir Path folder) throws Exception {
        String output = StandInServer.run(folder, "join Alice", "tick 10", "Alice: hello", "stop");

        assertTrue(output.contains("NameBound initialized for Fabric 1.21.1."), output);
        assertTrue(after(output, "tick 10").contains("Alice <- screen \"Choose your first name\""), output);
        assertTrue(after(output, "Alice: hello").contains("Alice <- You must create a character before using chat."), output);
    }
}
