/*
 * A libGDX Screen that is also its own InputProcessor, with every lifecycle hook left empty. Only
 * keyDown does anything: the back key goes to handleBackClick() and is consumed. Every other input
 * callback returns false, so the multiplexer offers that event to the processors after this one.
 * Subclasses override handleBackClick() to give the key a meaning.
 */
package com.doodlemobile.screen;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;

/**
 * Base of the game's screens. It sits first in its input multiplexer, turns the back key into
 * handleBackClick() and lets every other event pass on to the stages behind it.
 */
public class BaseScreen implements Screen, InputProcessor {
    protected InputMultiplexer inputMultiplexer = new InputMultiplexer();

    /**
     * Empty by default, so on a plain BaseScreen the back key is consumed but has no effect.
     */
    protected void handleBackClick() {
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Keys.BACK) {
            handleBackClick();
            // Returning true keeps later processors in the multiplexer from also reacting to the
            // same back press.
            return true;
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // The release of the back key is not consumed, so processors behind this one still receive
        // it.
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    @Override
    public void render(float delta) {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
