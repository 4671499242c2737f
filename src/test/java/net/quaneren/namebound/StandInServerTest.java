/*
 * Starts the server with no console lines and stops it, checking the start-up log line and that a
 * default config with the default death message was written.
 */
package net.quaneren.namebound;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StandInServerTest {
    @Test
    void serverStartsWithTheModAndWritesTheDefaultConfig(@TempDir Path folder) throws Exception {
        String output = StandInServer.run(folder);

        assertTrue(output.contains("INFO NameBound - NameBound initialized for Fabric 1.21.1."), output);
        assertTrue(Files.readString(StandInServer.configFile(folder)).contains("\"deathMessage\": \"Someone died.\""));
    }
}
