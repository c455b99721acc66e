/*
 * Plays PCM audio from the native emulator through an Android AudioTrack. The native side sizes
 * the track with initTrack, fills the shared buffer, then calls writeSamples to push it out.
 * writeBuffer starts playback the first time data arrives, and releaseTrack drops both track and
 * buffer so initTrack can build them again.
 */
package com.ixraria.dosemulator;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayer {
	private boolean enabled = true;
	private AudioTrack track = null;
	private DosLauncher dosLauncher = null;
	/**
	 * Filled by native code, which gets it through DosLauncher.callbackAudioGetBuffer; it is null
	 * before initTrack and after releaseTrack.
	 */
	short[] buffer = null;
	private long lastWrittenOn = 0L;
    private int bufferIntervalMs = 50;
			
	public AudioPlayer(DosLauncher dos) {
		dosLauncher = dos;
	}	
	/**
	 * Returns 1 when it creates a track and 0 if one already exists; a requested size below the
	 * platform minimum is raised to that minimum.
	 */
	int initTrack(int rate, int channelCount, int format, int bufferSize) {
		int res = 1; /*SUCCESS*/
        if(track == null) {
        	int chCfg = channelCount == 1 
                        ? AudioFormat.CHANNEL_OUT_MONO 
                        : AudioFormat.CHANNEL_OUT_STEREO;
        	int smSize = format == 1 
                        ? AudioFormat.ENCODING_PCM_16BIT 
                        : AudioFormat.ENCODING_PCM_8BIT;
        	int minBuffer = AudioTrack.getMinBufferSize(rate, chCfg, smSize);
        	// Holds a quarter as many shorts as bufferSize, so 8192 gives 2048 shorts.
        	buffer = new short[bufferSize >> 2];
        	track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, chCfg, smSize, minBuffer > bufferSize ? minBuffer : bufferSize, AudioTrack.MODE_STREAM);
        	// The track starts paused; writeBuffer calls play once a write finds it not playing.
        	track.pause();
        } else {
        	res = 0; /*FAILURE*/
		}
        return res;
	}
	void releaseTrack() {
	    if(track != null) {
	    	track.stop();
	        track.release();
	        track = null;
	    }
	    buffer = null;
	}

	void writeSamples(int amount) {
	    if(buffer != null && enabled) {	    	
	    	long now = System.currentTimeMillis();
	    	// When sync is required, a chunk that arrives within 50 ms of the last accepted one is
	    	// dropped, not queued.
	    	if(!dosLauncher.audioSyncRequired || now - lastWrittenOn > bufferIntervalMs) {
	    		if (amount > 0) {
	    			// The amount is doubled, so 1024 writes 2048 shorts.
	    			writeBuffer(buffer, amount << 1);
	    		}
	    		lastWrittenOn = now;
	    	}
	    }
	}

	void writeBuffer(short[] samples, int count) {
	    if((enabled) && (track != null)) {
	    	track.write(samples, 0, count);
	    	if(track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) play();
	    }
	}
	void toggleMute() {
	    enabled = !enabled;
	    if(!enabled) track.pause();
	}
	void play() {
	   if(track != null) track.play();
	}
	void pause() {
	    if(track != null) track.pause();
	}
	
}
