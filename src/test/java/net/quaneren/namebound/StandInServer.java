package net.quaneren.namebound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server through its launcher (as the README's start command does) in a
 * folder, types console lines into it, and returns everything it printed.
 */
final class StandInServer {
    private StandInServer() {
    }

    static String run(Path folder, String... lines) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "net.fabricmc.loader.launch.StandInLauncher")
                .directory(folder.toFile())
                .redirectErrorStream(true)
                .start();
        try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            input.write(String.join("\n", lines) + "\n");
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), output);
        assertEquals(0, process.exitValue(), output);
        return output;
    }

    /** What was printed after the echo of a console line, up to the next line's echo. */
    static String after(String output, String line) {
        int start = output.indexOf("> " + line + "\n");
        assertTrue(start >= 0, "no line '" + line + "' in:\n" + output);
        start += line.length() + 3;
        int end = output.indexOf("\n> ", start - 1);
        return end < 0 ? output.substring(start) : output.substring(start, end + 1);
    }

    /** The console lines that create a character for an online player through /character create. */
    static String create(String player, String firstName, String lastName) {
        return player + ": /character create " + firstName + " " + lastName;
    }
}
