/*
 * Runs the game's screens, starting with GameScreen, and lets callers delay a screen change until
 * the current frame has finished rendering.
 */
package com.solvavia.drgrannyjump;

import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.doodlemobile.screen.GameScreen;

public class MyGame extends Game {
    private Screen nextScreen;
    public static MyGame myGame;
    
    final String TAG = "MyGame";
    
    public MyGame() {
        myGame = this;
    }
    
    @Override
    public void create () {
        setScreen(new GameScreen());
        
        Gdx.input.setCatchBackKey(true);
    }
    
    @Override
    public void render() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render();
        // Switching after super.render means the old screen finishes its frame before its hide and
        // the new screen's show are called.
        handleSwitchScreen();
    }
    
    private void handleSwitchScreen(){
        if(nextScreen != null){
            super.setScreen(nextScreen);
            nextScreen = null;
        }
    }
    
    public void setScreenDelay(Screen screen){
        // Only one pending switch is kept: a second request before the next frame is logged and
        // replaces the first.
        if(nextScreen != null)
            Log.e(TAG, "nextScreen is not null. check " + MyGame.class.getName() + " please!");
        nextScreen = screen;
    }
}
