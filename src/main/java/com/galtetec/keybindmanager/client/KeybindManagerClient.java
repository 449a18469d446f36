/*
 * Client entry point; onInitializeClient is empty, so loading the client sets up no state here.
 */
package com.galtetec.keybindmanager.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class KeybindManagerClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {}
}
