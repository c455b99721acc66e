/*
 * Stand-in for libdosemulator, the DOS emulator core (an engine that is not rebuilt here). It runs
 * no DOS program: it keeps the core's input state and draws frames from it, so that the game's Java
 * side runs as on a device.
 *
 * nativeStart reads the config file's cycles line, sets a video mode of the size it is handed
 * through callbackVideoSetMode, opens audio through callbackAudioInit and, about 25 times a second
 * until nativeStop, draws a frame into callbackVideoGetBuffer's buffer (RGB 565), calls
 * callbackVideoRedraw and writes a soft tone through callbackAudioGetBuffer/WriteBuffer; nativePause
 * holds the loop. When the loop ends it calls callbackExit.
 *
 * The frame: the screen takes the colour of the last key event (red bits: key code & 31; green bits:
 * key code >> 5 & 7, shift 8, ctrl 16, alt 32; blue: 31 while the key is down, else 8). A button
 * press stamps a 7x7 mark at the mouse (left red, right blue, others green); the mouse is a 3x3 cursor
 * in the colour of the buttons held (white for none).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAX_WIDTH 640
#define MAX_HEIGHT 480
#define AUDIO_RATE 11025

static jobject callback = NULL;
static jmethodID setModeId, getBufferId, redrawId, audioInitId, audioGetBufferId, audioWriteId, exitId;

static volatile int stopRequested = 0, paused = 0;
static volatile int cycles = 3000, autoAdjust = 1;
static volatile int lastKey = 0, keyDown = 0, keyShift = 0, keyCtrl = 0, keyAlt = 0;
static volatile int mouseX = 0, mouseY = 0, buttons = 0;
static int options[64];
static char startCommand[256];
static int width = 320, height = 200;
static unsigned short screen[MAX_WIDTH * MAX_HEIGHT];

static unsigned short keyColour(void) {
	int green = ((lastKey >> 5) & 7) | keyShift << 3 | keyCtrl << 4 | keyAlt << 5;
	return (unsigned short) ((lastKey & 31) << 11 | green << 5 | (keyDown ? 31 : 8));
}

static unsigned short buttonColour(int mask) {
	return mask & 1 ? 0xF800 : mask & 2 ? 0x001F : mask ? 0x07E0 : 0xFFFF;
}

static void fill(int x0, int y0, int size, unsigned short *pixels, unsigned short colour) {
	for (int y = y0 - size / 2; y <= y0 + size / 2; y++)
		for (int x = x0 - size / 2; x <= x0 + size / 2; x++)
			if (x >= 0 && y >= 0 && x < width && y < height)
				pixels[y * width + x] = colour;
}

static void clearScreen(void) {
	unsigned short colour = keyColour();
	for (int i = 0; i < width * height; i++)
		screen[i] = colour;
}

static void readConfig(const char *path) {
	char line[256];
	FILE *file = fopen(path, "r");
	if (file == NULL) {
		fprintf(stderr, "dosemulator: no config file %s\n", path);
		return;
	}
	while (fgets(line, sizeof line, file) != NULL) {
		if (strncmp(line, "cycles=", 7) == 0) {
			autoAdjust = strncmp(line + 7, "max", 3) == 0;
			cycles = autoAdjust ? 3000 : atoi(line + 7);
		}
	}
	fclose(file);
}

JNIEXPORT void JNICALL Java_com_ixraria_dosemulator_DosLauncher_nativeInit(JNIEnv *env, jobject thiz, jobject obj) {
	if (callback != NULL)
		(*env)->DeleteGlobalRef(env, callback);
	callback = (*env)->NewGlobalRef(env, obj);
	jclass cls = (*env)->GetObjectClass(env, obj);
	setModeId = (*env)->GetMethodID(env, cls, "callbackVideoSetMode", "(II)Landroid/graphics/Bitmap;");
	getBufferId = (*env)->GetMethodID(env, cls, "callbackVideoGetBuffer", "()Ljava/nio/Buffer;");
	redrawId = (*env)->GetMethodID(env, cls, "callbackVideoRedraw", "(IIII)V");
	audioInitId = (*env)->GetMethodID(env, cls, "callbackAudioInit", "(IIII)I");
	audioGetBufferId = (*env)->GetMethodID(env, cls, "callbackAudioGetBuffer", "()[S");
	audioWriteId = (*env)->GetMethodID(env, cls, "callbackAudioWriteBuffer", "(I)V");
	exitId = (*env)->GetMethodID(env, cls, "callbackExit", "()V");
}

JNIEXPORT void JNICALL Java_com_ixraria_dosemulator_DosLauncher_nativeStart(JNIEnv *env, jobject thiz, jobject bmp,
		jint w, jint h, jstring config) {
	const char *path = (*env)->GetStringUTFChars(env, config, NULL);
	readConfig(path);
	fprintf(stderr, "dosemulator: config %s, cycles %d, start command '%s'\n", path, cycles, startCommand);
	(*env)->ReleaseStringUTFChars(env, config, path);

	stopRequested = 0;
	width = w < MAX_WIDTH ? w : MAX_WIDTH;
	height = h < MAX_HEIGHT ? h : MAX_HEIGHT;
	(*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, callback, setModeId, width, height));
	clearScreen();
	(*env)->CallIntMethod(env, callback, audioInitId, AUDIO_RATE, 2, 1, 4096);

	int phase = 0;
	while (!stopRequested) {
		if (paused) {
			usleep(40000);
			continue;
		}
		jobject buffer = (*env)->CallObjectMethod(env, callback, getBufferId);
		if (buffer != NULL) {
			unsigned short *pixels = (*env)->GetDirectBufferAddress(env, buffer);
			memcpy(pixels, screen, width * height * 2);
			fill(mouseX, mouseY, 3, pixels, buttonColour(buttons));
			(*env)->DeleteLocalRef(env, buffer);
			(*env)->CallVoidMethod(env, callback, redrawId, width, height, 0, height);
		}
		jshortArray samples = (*env)->CallObjectMethod(env, callback, audioGetBufferId);
		if (samples != NULL) {
			int frames = (*env)->GetArrayLength(env, samples) / 2;
			if (frames > AUDIO_RATE / 25)
				frames = AUDIO_RATE / 25;
			jshort *data = (*env)->GetShortArrayElements(env, samples, NULL);
			/* a quiet square wave, its pitch from the last key */
			for (int i = 0; i < frames; i++, phase++)
				data[2 * i] = data[2 * i + 1] = (phase / (20 + lastKey % 50)) % 2 ? 500 : -500;
			(*env)->ReleaseShortArrayElements(env, samples, data, 0);
			(*env)->DeleteLocalRef(env, samples);
			(*env)->CallVoidMethod(env, callback, audioWriteId, frames);
		}
		usleep(40000);
	}
	(*env)->CallVoidMethod(env, callback, exitId);
}

JNIEXPORT void JNICALL Java_com_ixraria_dosemulator_DosLauncher_nativePause(JNIEnv *env, jclass cls, jint state) {
	paused = state;
}

JNIEXPORT void JNICALL Java_com_ixraria_dosemulator_DosLauncher_nativeStop(JNIEnv *env, jclass cls) {
	stopRequested = 1;
}

JNIEXPORT void JNICALL Java_com_ixraria_dosemulator_DosLauncher_nativeShutDown(JNIEnv *env, jclass cls) {
	paused = 0;
	buttons = mouseX = mouseY = 0;
	if (callback != NULL)
		(*env)->DeleteGlobalRef(env, callback);
	callback = NULL;
}

JNIEXPORT void JNICALL Java_com_ixraria_dosemulator_DosLauncher_nativeSetOption(JNIEnv *env, jclass cls, jint option,
		jint value, jstring text, jboolean apply) {
	if (option == 50 && text != NULL) {
		const char *command = (*env)->GetStringUTFChars(env, text, NULL);
		snprintf(startCommand, sizeof startCommand, "%s", command);
		(*env)->ReleaseStringUTFChars(env, text, command);
	} else if (option == 10) {
		cycles = value;
		autoAdjust = 0;
	} else if (option >= 0 && option < 64) {
		options[option] = value;
	}
}

JNIEXPORT jint JNICALL Java_com_ixraria_dosemulator_DosControl_nativeKey(JNIEnv *env, jclass cls, jint keysym,
		jint state, jint shift, jint ctrl, jint alt) {
	if (keysym <= 0 || keysym > 300)
		return 0;
	lastKey = keysym;
	keyDown = state;
	keyShift = shift;
	keyCtrl = ctrl;
	keyAlt = alt;
	clearScreen();
	return 1;
}

JNIEXPORT void JNICALL Java_com_ixraria_dosemulator_DosControl_nativeMouse(JNIEnv *env, jclass cls, jint x, jint y,
		jint dx, jint dy, jint action, jint button) {
	if (action == 0 && button >= 0) {
		buttons |= 1 << button;
		fill(mouseX, mouseY, 7, screen, buttonColour(1 << button));
	} else if (action == 1 && button >= 0) {
		buttons &= ~(1 << button);
	} else if (action == 2) {
		mouseX = mouseX + dx < 0 ? 0 : mouseX + dx >= width ? width - 1 : mouseX + dx;
		mouseY = mouseY + dy < 0 ? 0 : mouseY + dy >= height ? height - 1 : mouseY + dy;
	}
}

JNIEXPORT void JNICALL Java_com_ixraria_dosemulator_DosControl_nativeMouseWarp(JNIEnv *env, jclass cls, jfloat x,
		jfloat y, jint left, jint top, jint w, jint h) {
	if (w <= 0 || h <= 0 || x < left || y < top || x >= left + w || y >= top + h)
		return;
	mouseX = (int) ((x - left) * width / w);
	mouseY = (int) ((y - top) * height / h);
}

JNIEXPORT void JNICALL Java_com_ixraria_dosemulator_DosControl_nativeJoystick(JNIEnv *env, jclass cls, jint x, jint y,
		jint action, jint button) {
	/* no joystick is emulated here */
}

JNIEXPORT jint JNICALL Java_com_ixraria_dosemulator_DosControl_nativeGetCycleCount(JNIEnv *env, jclass cls) {
	return cycles;
}

JNIEXPORT jboolean JNICALL Java_com_ixraria_dosemulator_DosControl_nativeGetAutoAdjust(JNIEnv *env, jclass cls) {
	return autoAdjust;
}
