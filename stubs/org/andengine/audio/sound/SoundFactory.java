/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	/** Opens the asset, so that a missing one throws, and returns a silent Sound. */
	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException {
		pContext.getAssets().open(pAssetPath).close();
		return new Sound();
	}
}
