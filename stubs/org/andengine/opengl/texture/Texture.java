/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.opengl.texture;

/** A texture of a size; loaded or not, nothing is uploaded. */
public abstract class Texture {
	private final int width, height;
	private boolean loadedToHardware;

	protected Texture(int pWidth, int pHeight) {
		width = pWidth;
		height = pHeight;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isLoadedToHardware() {
		return loadedToHardware;
	}

	public void load() {
		loadedToHardware = true;
	}

	public void unload() {
		loadedToHardware = false;
	}
}
