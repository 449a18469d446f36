// Stand-in for Fabric Loader's environment type (see stubs/fabric-loader).
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
