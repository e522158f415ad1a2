package com.jalbevio.commons.screens;

/**
 * Screen change effects of {@link ScreenManager#changeScreen(Class, Transition, float)}.
 */
public enum Transition {
	/** The old screen fades to black, then the new one fades in. */
	fade,
	/** The new screen comes at once and fades in from black. */
	fadeReverse
}
