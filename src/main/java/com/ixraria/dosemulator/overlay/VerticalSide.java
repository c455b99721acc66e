package com.ixraria.dosemulator.overlay;

/**
 * Top or bottom edge that an OverlayAnchor attaches to.
 */
enum VerticalSide {
	Top, Bottom
};
