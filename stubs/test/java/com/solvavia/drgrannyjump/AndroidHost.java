/*
 * Stand-in for the device. Robolectric hosts MainActivity, but it runs no GL thread and has no EGL
 * or GPU. AndroidHost builds MainActivity with Robolectric; a thread of its own then plays the GL
 * thread: it hands AndroidGraphics a GL10 that draws nothing, calls onSurfaceChanged (which creates
 * the game) and then onDrawFrame every ~16 ms, while the calling thread idles the main looper.
 * Taps (game coordinates, 800x480, y up) and the back key go through the view's own events.
 * Its one test is the start: it launches the game and lets it run for about 12 s.
 */
package com.solvavia.drgrannyjump;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.doodlemobile.screen.GameScreen;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AndroidHost {
    public static final int WIDTH = 800, HEIGHT = 480;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    private Thread glThread;
    private volatile boolean drawing;
    private volatile long frames;
    private volatile Throwable glFailure;

    /**
     * Builds MainActivity as the launcher does, gives it focus and starts the GL thread; returns
     * once the game is created.
     */
    public MainActivity launch() {
        ShadowLog.stream = System.out;
        try {
            GdxNativesLoader.load();
        } catch (Throwable t) {
            Assume.assumeNoException("libGDX 0.9.9 has no natives for " + System.getProperty("os.arch")
                    + ", so the game cannot start here", t);
        }
        // Robolectric's shadow reports every media source as 60 s long with no preparation delay,
        // whatever the file holds, where a device's MediaPlayer reads the real length.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        final AndroidGraphics graphics = (AndroidGraphics) activity.getGraphics();
        // Unlike a device's GL10, every call on this proxy just returns false, 0, 0f or null by
        // its return type. So glGetString gives null where a device gives a string, and calls that
        // fill an out array, such as glGenTextures, leave it as it was.
        final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] {GL10.class}, (proxy, method, args) -> defaultOf(method.getReturnType()));
        drawing = true;
        glThread = new Thread(() -> {
            try {
                // A device's GLSurfaceView calls onSurfaceCreated before onSurfaceChanged. This
                // thread never calls onSurfaceCreated and invokes the private setupGL by
                // reflection instead, so nothing else that onSurfaceCreated does happens here.
                Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
                setupGL.setAccessible(true);
                setupGL.invoke(graphics, gl);
                graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
                while (drawing) {
                    graphics.onDrawFrame(gl);
                    frames++;
                    // Frames are paced by a fixed 16 ms sleep after each draw, not by the
                    // display's vsync as on a device, so one frame takes the draw time plus 16 ms.
                    Thread.sleep(16);
                }
            } catch (Throwable t) {
                glFailure = t;
                t.printStackTrace();
            }
        }, "GLThread");
        glThread.start();
        if (!runUntil(() -> MyGame.myGame.getScreen() != null, 10000))
            throw new AssertionError("the game was not created");
        return activity;
    }

    private static Object defaultOf(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        return null;
    }

    /** Lets the game run for the given time, idling the main looper as a device would. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /**
     * Runs until the condition holds or the time is up; tells whether it held. It then lets the
     * frame in progress end, so that no state is read halfway through a frame.
     */
    public boolean runUntil(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        boolean held;
        while (!(held = condition.getAsBoolean()) && System.currentTimeMillis() < end)
            idle();
        for (long frame = frames; frames == frame && drawing;)
            idle();
        return held;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (glFailure != null)
            throw new AssertionError("the GL thread failed", glFailure);
    }

    /** Runs the action on the GL thread between two frames, as the game's own code runs. */
    public void onGameThread(Runnable action) {
        AtomicBoolean done = new AtomicBoolean();
        Throwable[] failure = new Throwable[1];
        Gdx.app.postRunnable(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done.set(true);
        });
        if (!runUntil(done::get, 5000))
            throw new AssertionError("the GL thread did not run the action");
        if (failure[0] != null)
            throw new AssertionError("the action failed on the GL thread", failure[0]);
    }

    /** A finger down at (x, y) in game coordinates for a few frames, then up, then a pause. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        run(60);
        touch(MotionEvent.ACTION_UP, x, y);
        run(240);
    }

    /** One touch event at (x, y) in game coordinates, handed to the view without waiting. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, HEIGHT - y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
    }

    /** How many of the tag's log lines so far start with the text, once the main looper has run. */
    public long logged(String tag, String start) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    /** Presses and releases the back key, then a pause. */
    public void back() {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(240);
    }

    public View view() {
        return ((AndroidGraphics) activity.getGraphics()).getView();
    }

    /** Pauses and stops the activity while the GL thread still draws, then ends that thread. */
    public void stop() {
        if (controller == null)
            return;
        controller.pause();
        drawing = false;
        try {
            glThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        controller.stop().destroy();
        controller = null;
    }

    @Test
    public void start() {
        launch();
        run(12000);
        Assert.assertEquals(GameScreen.STAGE_MAIN, GameScreen.stageStatu);
        System.out.println("AndroidHost: the game shows its menu");
        stop();
    }
}
