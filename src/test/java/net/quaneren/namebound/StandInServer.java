package net.quaneren.namebound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in server started through its launcher, as the README's start command does, in a
 * folder of the test's: console lines are typed into it and what it prints is read back.
 */
final class StandInServer {
    private final Process process;
    private final Writer input;
    /**
     * StringBuffer, because the reader thread appends while test methods read.
     */
    private final StringBuffer output = new StringBuffer();
    private final Thread reader;
    /**
     * How many "tick 0" markers await() has sent so far.
     */
    private int syncs;

    private StandInServer(Path folder) throws IOException {
        // The launcher runs in its own JVM on the test classpath; the folder is its working
        // directory, so config and saved data land there.
        process = new ProcessBuilder(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "net.fabricmc.loader.launch.StandInLauncher")
                .directory(folder.toFile())
                .redirectErrorStream(true)
                .start();
        input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        reader = new Thread(() -> {
            try (InputStream stream = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int read = stream.read(buffer); read >= 0; read = stream.read(buffer)) {
                    output.append(new String(buffer, 0, read, StandardCharsets.UTF_8));
                }
            } catch (IOException ignored) {
                // The process ended.
            }
        });
        reader.start();
    }

    static StandInServer start(Path folder) throws IOException {
        return new StandInServer(folder);
    }

    /** Starts a server, types the lines, then "stop", and returns all it printed. */
    static String run(Path folder, String... lines) throws IOException, InterruptedException {
        return start(folder).send(lines).stop();
    }

    StandInServer send(String... lines) throws IOException {
        input.write(String.join("\n", lines) + "\n");
        input.flush();
        return this;
    }

    /** Waits until every line sent so far has been run (the console echoes each line it runs). */
    StandInServer await() throws IOException, InterruptedException {
        // "tick 0" is a marker whose echo shows the server has reached it.
        send("tick 0");
        syncs++;
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        // split with limit -1 keeps a trailing empty piece, so n echoes give n + 1 pieces; the
        // loop ends once every marker sent has been echoed.
        while (output.toString().split("> tick 0\n", -1).length <= syncs) {
            if (System.nanoTime() > deadline) {
                fail("the server did not answer:\n" + output);
            }
            Thread.sleep(20);
        }
        return this;
    }

    String stop() throws IOException, InterruptedException {
        send("stop");
        // Closing input ends the stream after "stop".
        input.close();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), output::toString);
        // Joining the reader makes sure all output has been read before it is returned.
        reader.join();
        assertEquals(0, process.exitValue(), output::toString);
        return output.toString();
    }

    /** Writes the mod's config file (config/namebound.json) in the server's folder. */
    static void writeConfig(Path folder, String json) throws IOException {
        Files.createDirectories(configFile(folder).getParent());
        Files.writeString(configFile(folder), json);
    }

    static Path configFile(Path folder) {
        return folder.resolve("config").resolve("namebound.json");
    }

    /** What was printed after the echo of a console line, up to the next line's echo. */
    static String after(String output, String line) {
        int start = output.indexOf("> " + line + "\n");
        assertTrue(start >= 0, () -> "no line '" + line + "' in:\n" + output);
        // Skips "> ", the line and its newline: the line's length plus 3.
        start += line.length() + 3;
        // Searching from start - 1 finds the echo's own newline when nothing was printed, giving
        // an empty result; end + 1 keeps the last printed newline.
        int end = output.indexOf("\n> ", start - 1);
        return end < 0 ? output.substring(start) : output.substring(start, end + 1);
    }

    /** The output from the echo of a console line on, to read what later lines printed. */
    static String from(String output, String line) {
        int start = output.indexOf("> " + line + "\n");
        assertTrue(start >= 0, () -> "no line '" + line + "' in:\n" + output);
        return output.substring(start);
    }
}
