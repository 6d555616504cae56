/*
 * A lazily created singleton around one libGDX AssetManager that queues texture atlases for
 * background loading, reports progress, and pulls regions out afterwards. Callers queue with a
 * load method, poll isLoadingOver until it returns true, and only then call the matching init
 * method, because AssetManager.get needs the asset already loaded.
 */
package com.solvavia.drgrannyjump;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ResourceManager {
	private static ResourceManager instance;
	public static ResourceManager getInstance() {
		if (instance == null)
			instance = new ResourceManager();
		return instance;
	}
	
	final String MAIN_SCREEN = "image_main/mainscreen.pack";
	final String GAME_SCREEN = "image_game/mainscreen.pack";
	
	private AssetManager manager;
	
	
	
	private ResourceManager () {
		manager = new AssetManager();
	}
	
	public boolean isLoadingOver() {
		// Each call advances loading by one step and returns true once the queue is empty, so it
		// has to be polled, for example once per frame.
		return manager.update();
	}
	
	public float getLoadingProcess() {
		// Progress runs from 0 to 1 across all assets queued so far.
		return manager.getProgress();
	}
	
	public void loadMainScreen() {
		manager.load(MAIN_SCREEN, TextureAtlas.class);
	}
	
	/**
	 * main screen
	 */
	TextureAtlas mainScreenTextureAtlas;
	public TextureRegion mainScreenBackground;
	public TextureRegion mainScreenRate;
	public TextureRegion mainScreenMorgame;
	public TextureRegion mainScreenPlay;
	
	public void initMainScreen() {
		mainScreenTextureAtlas = manager.get(MAIN_SCREEN, TextureAtlas.class);
		// findRegion returns null for a name that is not in the atlas, so any of these regions can
		// be null.
		mainScreenBackground = mainScreenTextureAtlas.findRegion("background");
		mainScreenRate = mainScreenTextureAtlas.findRegion("rate");
		mainScreenMorgame = mainScreenTextureAtlas.findRegion("moregame");
		mainScreenPlay = mainScreenTextureAtlas.findRegion("play");
	}
	
	public void loadGameScreen() {
		manager.load(GAME_SCREEN, TextureAtlas.class);
	}
	
	
	TextureAtlas gameScreenTextureAtlas;
	public void initGameScreen() {
		gameScreenTextureAtlas = manager.get(GAME_SCREEN, TextureAtlas.class);
	}
	
	
}
