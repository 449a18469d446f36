// Stand-in for Fabric Loader's common entrypoint type (see stubs/fabric-loader).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
