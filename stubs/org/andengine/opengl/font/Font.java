/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.Texture;
import org.andengine.util.color.Color;

public class Font {
	public Font(FontManager pFontManager, Texture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, Color pColor) {
	}
}
