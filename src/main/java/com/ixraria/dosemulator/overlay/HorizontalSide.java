package com.ixraria.dosemulator.overlay;

/**
 * Left or right screen side, used for OverlayAnchor's horizontal start and end.
 */
enum HorizontalSide {
	Left, Right
};
