/*
 * Common entry point holding the MOD_ID constant; onInitialize does nothing when loaded.
 */
package com.galtetec.keybindmanager;

import net.fabricmc.api.ModInitializer;

public class KeybindManagerMod implements ModInitializer {
	public static final String MOD_ID = "keybind_manager";
	
	@Override
	public void onInitialize() {}
}
