package com.ixraria.dosemulator;

/**
 * Build settings of this game's release.
 */
public class AppConfig {
	/* Licence: the parent app (the DOS emulator) launches the game; a validHours of 0 never expires. */
	public static long releaseTime = 0L;
	public static int validHours = 0;
	public static boolean licenseFree = false;
	public static String parentPackage = "com.ixraria.dosemulator";
	public static String marketLanguage = "en";

	/* Activation server */
	public static boolean localLicense = true;
	public static boolean licensed = false;
	public static boolean productKeyRequired = false;
	public static String sku = "hwg.flamedragon2";
	public static String productKeyType = sku;
	public static boolean trustAllCerts = true;

	/* Services */
	public static boolean anySdkEnabled = true;
	public static String anySdkAppKey = "APP_KEY";
	public static String anySdkAppSecret = "APP_SECRET";
	public static String anySdkPrivateKey = "PRIVATE_KEY";
	public static boolean facebookEnabled = true;
	public static boolean analyticsEnabled = true;

	/* Content */
	public static boolean guideEnabled = true;
	public static boolean musicEnabled = true;
	public static String musicTrackPrefix = "track_";
	public static String websiteUrl = "https://www.example.com/";

	/* Game data: requiredBytes is the size of assets/game_data */
	public static boolean skipDataCheck = false;
	public static boolean skipCopy = false;
	public static long requiredBytes = 69L;

	public static boolean debug = false;
}
