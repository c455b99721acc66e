/*
 * Holds four named integer constants for use elsewhere.
 */
package com.ixraria.dosemulator.preferences;

public class Constants 
{
	public static final int firstValue = 23;
	public static final int secondValue = 24;
	public static final int thirdValue = 1;
	public static final int fourthValue = 72617;
}
