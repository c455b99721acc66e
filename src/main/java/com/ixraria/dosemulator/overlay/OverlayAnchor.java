package com.ixraria.dosemulator.overlay;

/**
 * Placement state owned by an OverlayLayoutBuilder: a vertical side, horizontal start and end
 * sides, and a scale. reset() restores the top-left placement but keeps the scale.
 */
class OverlayAnchor {

	final OverlayLayoutBuilder owner;
	
	VerticalSide vertical;
	HorizontalSide horizontalStart;
	HorizontalSide horizontalEnd;
	float scale;

	OverlayAnchor(final OverlayLayoutBuilder builder) {
		owner = builder;
		scale = 1f;

		reset();
	}

	final void reset() {
		vertical = VerticalSide.Top;
		horizontalStart = HorizontalSide.Left;
		horizontalEnd = HorizontalSide.Left;
	}
}
