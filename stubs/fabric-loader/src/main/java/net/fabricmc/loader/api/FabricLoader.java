// Stand-in for Fabric Loader's public API (see stubs/fabric-loader): only what the mod and the game stand-in call.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.StandInLoader;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return StandInLoader.INSTANCE;
    }

    /** The game directory, from the system property {@code game.dir} (default {@code run}). */
    Path getGameDir();

    Path getConfigDir();

    boolean isModLoaded(String id);

    /** One instance per class named under {@code key} in the mods' fabric.mod.json files. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
