/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Holds the string it shows. */
public class Text extends Entity {
	private CharSequence text;

	public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
		setPosition(pX, pY);
		text = pText;
	}

	public CharSequence getText() {
		return text;
	}

	public void setText(CharSequence pText) {
		text = pText;
	}
}
