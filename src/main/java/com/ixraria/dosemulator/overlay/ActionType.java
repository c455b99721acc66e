package com.ixraria.dosemulator.overlay;

/**
 * Actions an overlay button can trigger; None makes it send its key.
 */
enum ActionType {
	None, Settings, Guide, Music
}
