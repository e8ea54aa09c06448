/*
 * Builds a libGDX frame animation from a sprite sheet PNG and a text file that gives one frame
 * rectangle and pivot per line. The path-based constructor finishes at once when the texture is
 * already cached, or otherwise registers an asset-loaded listener and finishes later; finishing
 * parses the frames, builds the animation and then fires the completion callback. A second
 * constructor copies a built animation onto another texture by reusing each region's coordinates.
 * Until creation finishes, the regions and animation getters return null.
 */
package com.soltedor.clientside.spriteanim;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.StreamUtils;
import com.soltedor.shared.utils.StringUtils;
import com.soltedor.shared.utils.Trace;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.AssetManagerFileLoadedListener;
import com.jalsavel.game.client.resources.Assets;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SpriteAnimation {

	private Animation<TextureRegion> walkAnimation; // Must declare frame type
													// (TextureRegion)
	private Texture walkSheet;
	private String pathResource;
	private String pathConfig;
	private int frame_cols;
	private int frame_rows;
	private float speed;

	/**
	 * Frame size of the last parsed line after scaling; every line overwrites it, so all frames
	 * are assumed to share one size.
	 */
	private float initialWidthPerImage;
	private float initialHeighPerImage;

	/**
	 * Pivot is likewise taken from the last parsed line and scaled the same way.
	 */
	private int pivotX = 0;
	private int pivotY = 0;

	/**
	 * Stays null if parsing fails, so callers of getRegions must handle null.
	 */
	private List<TextureRegion> walkRegions = null;
	private SpriteAnimationInstantiationCompleted callback = null;

	private void notifyCreationFinalized() {
		if (callback != null) {
			callback.onInstantiationCompleted(this);
		}
	}

	/**
	 * The path has no extension: ".png" and ".anim.exode" are appended. When the texture is
	 * cached, the callback runs inside this constructor, before the caller receives the reference.
	 */
	public SpriteAnimation(final String path, float speed, AnimationCache.LifeCycleType lifeCycle,
			SpriteAnimationInstantiationCompleted callback) {

		this.pathResource = path + ".png";
		this.pathConfig = path + ".anim.exode";

		frame_cols = 0; // How many frames in the sprite command
		frame_rows = 0;

		this.speed = speed;
		this.callback = callback;

		// Create the dedicated caching associated with this element;
		// if the texture isn't loaded yet, finish once the asset is available
		if (AnimationCache.getTexture(pathResource, lifeCycle) == null) {
			// The listener is keyed by the PNG path, so finalizeCreation runs from the asset
			// loader once that file is loaded.
			Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(pathResource) {
				@Override
				public void onFileIsLoaded() {
					SpriteAnimation.this.finalizeCreation();
				}
			});
		} else {
			finalizeCreation();
		}
	}

	private void finalizeCreation() {
		createIdleAnimationFromConfig();
		notifyCreationFinalized();
	}

	/**
	 * The source must already be finalized, because its walkRegions is iterated without a null
	 * check. Coordinates are copied unchanged, so textureToUse needs the same layout. The callback
	 * field is left null here, so the notify call below does nothing.
	 */
	public SpriteAnimation(Texture textureToUse, SpriteAnimation toCopy) {
		this.walkSheet = textureToUse;
		this.speed = toCopy.speed;
		this.walkRegions = new LinkedList<TextureRegion>();
		for (TextureRegion region : toCopy.walkRegions) {
			walkRegions.add(new TextureRegion(textureToUse, region.getRegionX(), region.getRegionY(),
					region.getRegionWidth(), region.getRegionHeight()));
		}

		TextureRegion[] walkFrames = new TextureRegion[walkRegions.size()];
		for (int i = 0; i < walkRegions.size(); i++) {
			walkFrames[i] = walkRegions.get(i);
		}

		this.walkAnimation = new Animation<TextureRegion>(speed, walkFrames);

		this.pivotX = toCopy.pivotX;
		this.pivotY = toCopy.pivotY;

		this.initialWidthPerImage = toCopy.initialWidthPerImage;
		this.initialHeighPerImage = toCopy.initialHeighPerImage;
		notifyCreationFinalized();
	}

	/**
	 * In low-resolution mode every value is halved and then truncated. For example,
	 * "64;128;33;48;16;40" gives the region (32,64,16,24) and the pivot (8,20).
	 */
	private void createIdleAnimationFromConfig() {

		List<TextureRegion> tmp = new ArrayList<TextureRegion>();
		walkSheet = (Texture) Assets.getInstance().get(pathResource);
		// Linear filtering smooths frames drawn at non-native sizes, such as the halved
		// low-resolution ones.
		walkSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		float scaleFactorComparedToOriginalSize = 1.0f;
		if (Configuration.lowResolutionCharacters) {
			scaleFactorComparedToOriginalSize = 0.5f;
		}
		BufferedReader reader = null;
		try {
			int countLine = 0;
			FileHandle handle = Assets.getFileHandle(pathConfig);
			reader = handle.reader(512, "UTF-8");
			String line = reader.readLine();
			while (line != null) {
				// Blank lines are skipped before counting, so they never add a frame.
				if (line.isEmpty()) {
					line = reader.readLine();
					continue;
				}
				++countLine;

				// Strip a leading byte order mark
				if (line.charAt(0) == (char) 0xFEFF) {
					line = line.substring(1);
				}

				// Each line: x;y;width;height;pivotX;pivotY
				List<String> data = StringUtils.splitPreserveAllTokens(line, ';');
				TextureRegion sprite = new TextureRegion(walkSheet,
						(int) ((float) Integer.parseInt(data.get(0)) * scaleFactorComparedToOriginalSize),
						(int) ((float) Integer.parseInt(data.get(1)) * scaleFactorComparedToOriginalSize),
						(int) ((float) Integer.parseInt(data.get(2)) * scaleFactorComparedToOriginalSize),
						(int) ((float) Integer.parseInt(data.get(3)) * scaleFactorComparedToOriginalSize));
				initialWidthPerImage = (float) Integer.parseInt(data.get(2)) * scaleFactorComparedToOriginalSize;
				initialHeighPerImage = (float) Integer.parseInt(data.get(3)) * scaleFactorComparedToOriginalSize;
				pivotX = (int) ((float) Integer.parseInt(data.get(4)) * scaleFactorComparedToOriginalSize);
				pivotY = (int) ((float) Integer.parseInt(data.get(5)) * scaleFactorComparedToOriginalSize);
				tmp.add(sprite);
				line = reader.readLine();
			}
			reader.close();

			this.walkRegions = tmp;
			// countLine equals tmp.size() because every non-empty line read either adds one region
			// or exits through the catch.
			TextureRegion[] walkFrames = new TextureRegion[countLine];
			for (int i = 0; i < countLine; i++) {
				walkFrames[i] = tmp.get(i);
			}
			walkAnimation = new Animation<TextureRegion>(speed, walkFrames);
		} catch (Exception e) {
			Trace.print("Initialisation animation failed");
		} finally {
			// Closes the reader on the exception path too; closing it again after the explicit
			// close is harmless.
			StreamUtils.closeQuietly(reader);
		}
	}

	public Texture getTexture() {
		return walkSheet;
	}

	public List<TextureRegion> getRegions() {
		return walkRegions;
	}

	public Animation<TextureRegion> getWalkAnimation() {
		return walkAnimation;
	}

	public float getInitialWidthPerImage() {
		return initialWidthPerImage;
	}

	public float getInitialHeighPerImage() {
		return initialHeighPerImage;
	}

	public int getPivotX() {
		return pivotX;
	}

	public int getPivotY() {
		return pivotY;
	}
}
