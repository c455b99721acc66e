package com.ixraria.dosemulator.overlay;

/**
 * Keys an overlay button can send, mapped to Android key codes by OverlayButton.
 */
enum KeyCode {
	Up, Down, Left, Right, Enter, Escape, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, Tab,
}
