/*
 * Builds plain sprites, tiled sprites and two-state buttons from asset image files, sharing one
 * loaded texture per file name through a map until resetAllTexture unloads them all. One instance
 * is kept, for the activity last passed in. Asking with a different activity replaces it and
 * starts with an empty map. Each scene change shown here calls resetAllTexture first, so the
 * screen left frees its textures and the new screen loads its own.
 */
package com.norravan.invader;

import java.io.IOException;
import java.util.HashMap;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * Builds sprites from the PNG files under assets, loading each file's texture once.
 */
public class ResourceUtil {

	private static ResourceUtil instance;

	private final MultiSceneActivity activity;
	private final HashMap<String, Texture> textureMap = new HashMap<String, Texture>();

	private ResourceUtil(MultiSceneActivity activity) {
		this.activity = activity;
	}

	/** One per activity. */
	public static synchronized ResourceUtil getInstance(MultiSceneActivity activity) {
		// Activities are compared by identity. Textures loaded for an earlier activity are no
		// longer tracked once it is replaced.
		if (instance == null || instance.activity != activity) {
			instance = new ResourceUtil(activity);
		}
		return instance;
	}

	public Sprite getSprite(String fileName) {
		return new Sprite(0, 0, getTextureRegion(fileName), activity.getVertexBufferObjectManager());
	}

	/** A sprite showing one tile of a sheet of column x row tiles. */
	public AnimatedSprite getAnimatedSprite(String fileName, int column, int row) {
		return new AnimatedSprite(0, 0, TextureRegionFactory.extractTiledFromTexture(getTexture(fileName), column, row), activity.getVertexBufferObjectManager());
	}

	public ButtonSprite getButtonSprite(String normal, String pressed) {
		return new ButtonSprite(0, 0, getTextureRegion(normal), getTextureRegion(pressed), activity.getVertexBufferObjectManager());
	}

	/** Unloads every texture loaded so far; the next sprites load theirs again. */
	public void resetAllTexture() {
		for (Texture texture : textureMap.values()) {
			texture.unload();
		}
		// Unloaded textures are dropped from the map, so the next request for the same file builds
		// and loads a fresh texture.
		textureMap.clear();
	}

	private TextureRegion getTextureRegion(String fileName) {
		return TextureRegionFactory.extractFromTexture(getTexture(fileName));
	}

	private Texture getTexture(String fileName) {
		Texture texture = textureMap.get(fileName);
		if (texture == null) {
			try {
				texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), fileName);
			} catch (IOException e) {
				// A file that cannot be read from assets surfaces as an unchecked exception
				// carrying the file name.
				throw new IllegalArgumentException(fileName, e);
			}
			// The texture is loaded before it is cached, so every texture in the map has been
			// handed to the texture manager.
			activity.getTextureManager().loadTexture(texture);
			textureMap.put(fileName, texture);
		}
		return texture;
	}
}
