/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.audio;

/** Remembers whether it plays, its volume and its looping; it makes no sound. */
public class BaseAudioEntity {
	private boolean playing, looping;
	private float volume = 1;

	public void play() {
		playing = true;
	}

	public void stop() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float pVolume) {
		volume = pVolume;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setLooping(boolean pLooping) {
		looping = pLooping;
	}
}
