/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;

/** A texture the size of the PNG asset it is made from. */
public class AssetBitmapTexture extends Texture {
	public AssetBitmapTexture(TextureManager pTextureManager, AssetManager pAssetManager, String pAssetPath) throws IOException {
		this(readBounds(pAssetManager, pAssetPath));
	}

	private AssetBitmapTexture(BitmapFactory.Options pBounds) {
		super(pBounds.outWidth, pBounds.outHeight);
	}

	private static BitmapFactory.Options readBounds(AssetManager pAssetManager, String pAssetPath) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try (InputStream in = pAssetManager.open(pAssetPath)) {
			BitmapFactory.decodeStream(in, null, bounds);
		}
		return bounds;
	}
}
