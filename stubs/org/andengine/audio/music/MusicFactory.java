/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
	/** Opens the asset, so that a missing one throws, and returns a silent Music. */
	public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext, String pAssetPath) throws IOException {
		pContext.getAssets().open(pAssetPath).close();
		return new Music();
	}
}
