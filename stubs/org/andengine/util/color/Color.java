/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.util.color;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1);
	public static final Color CYAN = new Color(0, 1, 1);

	public Color(float pRed, float pGreen, float pBlue) {
	}
}
