/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
}
