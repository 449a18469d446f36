// Stand-in for Fabric Loader (see stubs/fabric-loader): finds the mods' fabric.mod.json files on the class
// path, registers their mixin configs with the real Mixin library and, as a Java agent, transforms classes
// as they load, so that the game stand-in and tests run with the mods' mixins applied.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInLoader implements FabricLoader {
    public static final StandInLoader INSTANCE = new StandInLoader();

    /** Classes of the loader and the libraries it runs on are never transformed. */
    private static final String[] LIBRARY_PACKAGES = {"net/fabricmc/", "org/spongepowered/", "org/objectweb/", "com/google/"};

    /**
     * The game directory comes from the game.dir system property (default run), made absolute;
     * Fabric Loader takes it from the launch instead.
     */
    private final Path gameDir = Path.of(System.getProperty("game.dir", "run")).toAbsolutePath();
    private final List<JsonObject> mods = new ArrayList<>();
    private final Map<String, List<Object>> entrypoints = new HashMap<>();

    private StandInLoader() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the mods' fabric.mod.json files", e);
        }
    }

    public static void premain(String args, Instrumentation instrumentation) {
        MixinBootstrap.init();
        for (JsonObject mod : INSTANCE.mods) {
            for (String config : strings(mod, "mixins")) {
                Mixins.addConfiguration(config);
            }
        }
        StandInMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader != ClassLoader.getSystemClassLoader() || name == null || isLibrary(name)) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    byte[] transformed = transformer.transformClassBytes(className, className, bytes);
                    return transformed == bytes ? null : transformed;
                } catch (Throwable t) {
                    // The JVM would load the class untransformed; a mixin that does not apply stops the game instead.
                    System.err.println("[Loader] Mixin transformation of " + name + " failed");
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    private static boolean isLibrary(String name) {
        for (String prefix : LIBRARY_PACKAGES) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    private static List<String> strings(JsonObject object, String member) {
        List<String> values = new ArrayList<>();
        JsonElement element = object.get(member);
        if (element instanceof JsonArray array) {
            array.forEach(value -> values.add(value.getAsString()));
        }
        return values;
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    @Override
    public boolean isModLoaded(String id) {
        // Only mods whose fabric.mod.json is on the class path count here, so built-in ids such as
        // minecraft or java, which Fabric Loader reports as loaded, give false.
        return mods.stream().anyMatch(mod -> id.equals(mod.get("id").getAsString()));
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<Object> instances = entrypoints.computeIfAbsent(key, k -> {
            List<Object> created = new ArrayList<>();
            for (JsonObject mod : mods) {
                JsonObject declared = mod.getAsJsonObject("entrypoints");
                // Entries are read as plain class names and built with their no-argument
                // constructor; Fabric Loader also accepts objects naming an adapter and
                // Class::member references, which this stub cannot create.
                for (String className : declared == null ? List.<String>of() : strings(declared, k)) {
                    try {
                        created.add(Class.forName(className).getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot create entrypoint " + className, e);
                    }
                }
            }
            return created;
        });
        List<T> typed = new ArrayList<>();
        for (Object instance : instances) {
            typed.add(type.cast(instance));
        }
        return typed;
    }
}
