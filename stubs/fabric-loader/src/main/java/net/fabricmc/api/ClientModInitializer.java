// Stand-in for Fabric Loader's client entrypoint type (see stubs/fabric-loader).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
