// Stand-in for Fabric Loader's launcher (host code that cannot be had here): starts the stand-in server with the mods loaded.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Does what Fabric's launcher does for a dedicated server: every fabric.mod.json on the class
 * path is read, its mixin configs are handed to Sponge Mixin, its access widener is read, game
 * and mod classes are loaded through a class loader that widens them by it and passes them
 * through the mixin transformer, each "main" entrypoint's onInitialize is called, and then the
 * game's main runs.
 */
public final class StandInLauncher {
    private StandInLauncher() {
    }

    public static void main(String[] args) throws Throwable {
        System.setProperty("org.slf4j.simpleLogger.logFile", System.getProperty("org.slf4j.simpleLogger.logFile", "System.out"));
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        List<URL> classPath = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.add(new File(entry).toURI().toURL());
        }
        StandInClassLoader loader = new StandInClassLoader(classPath.toArray(URL[]::new), StandInLauncher.class.getClassLoader());
        StandInMixinService.classLoader = loader;
        Thread.currentThread().setContextClassLoader(loader);

        List<String> entrypoints = new ArrayList<>();
        MixinBootstrap.init();
        for (URL modJson : Collections.list(loader.findResources("fabric.mod.json"))) {
            try (InputStreamReader reader = new InputStreamReader(modJson.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                System.out.println("[loader] Loading mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
                if (mod.has("mixins")) {
                    // Only string entries work; Fabric also takes an object naming "config".
                    for (JsonElement config : mod.getAsJsonArray("mixins")) {
                        Mixins.addConfiguration(config.getAsString());
                    }
                }
                if (mod.has("accessWidener")) {
                    try (InputStream file = loader.getResourceAsStream(mod.get("accessWidener").getAsString())) {
                        StandInAccessWidening.read(file.readAllBytes());
                    }
                }
                if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has("main")) {
                    // Only string entries work; Fabric also takes an object with "value" and
                    // "adapter".
                    for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                        entrypoints.add(entrypoint.getAsString());
                    }
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // Applies every mixin now, so a target that is missing stops the start, as in Fabric.
        MixinEnvironment.getCurrentEnvironment().audit();

        Class<?> initializerType = loader.loadClass("net.fabricmc.api.ModInitializer");
        for (String entrypoint : entrypoints) {
            // Only a no-argument constructor is used; Fabric's default adapter also takes
            // "Class::member".
            Object initializer = loader.loadClass(entrypoint).getDeclaredConstructor().newInstance();
            initializerType.getMethod("onInitialize").invoke(initializer);
        }
        loader.loadClass("net.minecraft.server.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
