/*
 * Runs a side-scrolling jump game as a set of states chosen by the static stageStatu: loading
 * spinner, comic intro, main menu, play, game over with revive, rate and shop overlays, and a quit
 * dialog. The constructor loads all art, audio and ten map layouts at once, then builds one Stage
 * per state. render acts and draws gameStage as the backdrop for every state except the comic,
 * then draws the overlay stage for the current state. The set...Input methods move between states
 * by rebuilding inputMultiplexer with this screen first and the active stage second; during play
 * no processor is bound and touches are polled instead. Obstacles come from a pool, are spawned
 * from mapData as the run advances, and are freed once they scroll off the left edge. Best score,
 * rating, first run, music and gold survive restarts through the "dr_jump" Preferences.
 */
package com.doodlemobile.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.doodlemobile.item.Background;
import com.doodlemobile.item.BlackBackground;
import com.doodlemobile.item.Doctor;
import com.doodlemobile.item.ItemData;
import com.doodlemobile.item.NumberRender;
import com.doodlemobile.item.Obstacle;
import com.solvavia.drgrannyjump.Doodle2DActivity;
import com.solvavia.drgrannyjump.FlurryHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds every stage, asset and flag of the game in one screen; the numbered state constants below
 * are the values stageStatu takes, and the boolean show-flags pick which overlay render draws
 * within a state.
 */
public class GameScreen extends BaseScreen {



    int mapShowNumber;

    /**
     * State values for stageStatu. render and handleBackClick branch on them; in STAGE_LOADING the
     * back key is ignored entirely.
     */
    public static final int STAGE_LOADING = -1;

    String TAG = "GameScreen";

    /**
     * Only in STAGE_MANHUA does render draw manHuaStage in place of gameStage.
     */
    public static final int STAGE_MANHUA = -2;
    public static final int STAGE_MAIN = 0;
    public static final int STAGE_GAME = 1;
    static final int STAGE_OVER = 2;
    static final int STAGE_QUIT = 3;
    /**
     * Ground line in world units: the start flag sits on it, and readMap adds it to every map row,
     * so the bottom row (j = 11) lands at y = 118.
     */
    final float START_Y = 118;
    /**
     * Scroll speed in units per second, shared by the background, obstacles and distance counters;
     * at 60 fps each frame adds about 350 / 60 ≈ 5.8 units.
     */
    final float SPEED = 350;
    /**
     * Distance covered since the current map began; addObstacles zeroes it when a new map is
     * picked, and revive subtracts it from totalDistance so a revived run restarts its map with
     * the score rolled back to the map's start.
     */
    float backDistance;
    // 包含读取资源文件的资源管理器
    AssetManager manager = new AssetManager();
    /**
     * Six shop item regions item1..item6; the item at array index i sends message i to the
     * activity's billHandler when clicked.
     */
    TextureRegion[] shopItems = new TextureRegion[6];
    Stage gameStage;
    TextureRegion[] player = new TextureRegion[8];
    /**
     * Static, so every listener, Runnable and inner actor reads and writes the same state value.
     */
    public static int stageStatu = STAGE_LOADING;

    Doctor doctor;

    Background background;

    TextureRegion[] shu = new TextureRegion[3];
    TextureRegion[] itemRegion = new TextureRegion[11];
    TextureRegion[] yun = new TextureRegion[3];

    /**
     * Digit regions n0..n9 indexed by digit value; shared by the distance, game-over, revive-gold
     * and revive-price number renders.
     */
    TextureRegion[] distanceNumberRegioins = new TextureRegion[10];
    TextureRegion[] shopGoldNumbers = new TextureRegion[10];
    /**
     * Filled by initReviveStage with four entries: index 0 and 1 both hold r1, index 2 holds r2
     * and index 3 holds r3, so the countdown digit n picks region n.
     */
    TextureRegion[] reviveNumberRegions ;
    NumberRender distanceNumberRender;
    NumberRender reviveLifePriceNumber;
    NumberRender gameOverBestScore;
    NumberRender gameOverScore;
    NumberRender goldNumberInRevive;
    NumberRender shopInMainNumberRender;
    NumberRender reviveCost;
    NumberRender reviveTime;



    Image distanceWord;
    Stage gameOverStage;
    /**
     * Obstacles currently added to gameStage; each entry came from obstaclePool and is returned to
     * it after scrolling off-screen.
     */
    Array<Obstacle> obstacles;
    /**
     * Scratch list reused each frame to collect obstacles for removal, so obstacles is never
     * modified while it is being iterated.
     */
    Array<Obstacle> toDeleteObstacles;
    Stage mainStage;

    Image play;
    Image moregame;
    Stage rateStage;
    Stage manHuaStage;
    Image manhuaPanel1;
    Image manhuaPanel2;
    Image manhuaPanel3;
    /**
     * Checked by pause and resume: music stops on pause only when this is false and restarts on
     * resume only when it is true.
     */
    public static boolean hasFocus;
    /**
     * Static so the store and the settings writes in listeners share one Preferences object; each
     * write here is followed by flush to persist it.
     */
    public static Preferences pref;
    TextureRegion yuan;
    int bestScore;

    final float QUIT_Y = 20;
    final float QUIT_TITLE_Y = 400;
    final float QUIT_Y_2 = 200;
    final float QUIT_TITLE_Y_2 = 300;
    /**
     * Counts runs started by restart since the last interstitial request; gameover resets it to 0
     * once it reaches 3.
     */
    public static int playTime;
    boolean isFirstGame;
    boolean isMusicOn;
    final Image musicOff;
    final Image musicOn;
    Image yes;
    Image no;
    Image quitTitle;
    /**
     * Rows per map column; readMap divides each layer's cell count by it to get the column count.
     */
    final int HEIGHT = 12;
    /**
     * Overwritten by every readMap call, so after construction it holds the column count of the
     * last map read (map10).
     */
    int mapWidth = 200;
    /**
     * Gold cost of the next revive; restart sets it to 1 and revive doubles it on every third
     * revive, capped at 16.
     */
    int revivePrice;
    LoadingPlayer loadingPlayer;
    Stage loadingStage;
    Stage quitStage;
    Stage saleStage;
    Stage reviveStage;
    TextureRegion[] loadingRegions = new TextureRegion[8];
    TextureRegion loading;

    /**
     * Counts new best scores since the last rate prompt; it is not saved, so the count starts
     * again from zero on every launch.
     */
    public int bestScoreTime;
    /**
     * Revives used in the current run; restart clears it and revive uses it to decide when the
     * price doubles.
     */
    int reviveNumber;
    Random random = new Random();

    TextureAtlas gameAtlas;

    TextureAtlas shopAtlas;

    Stage shopStage;


    TextureRegion shopBg;

    Music music;
    Music musicMain;
    Sound buttonSound;
    Sound loseSound2;


    TextureRegion lian;
    TextureRegion lian2;

    // 跨度
    float distance;
    // 总行走距离
    float totalDistance;
    /**
     * Base y of the distance label and number; render adds the camera offset to it so the HUD
     * stays fixed on screen while the camera rises.
     */
    float distanceY = 440;
    /**
     * Item count per map, equal to the size of the matching mapData list because readMap counts
     * only the items it adds.
     */
    int[] mapItemNumber = new int[10];
    /**
     * One list per map file: index k holds map(k+1).json, ordered column by column from left to
     * right and bottom to top within a column.
     */
    ArrayList<ItemData>[] mapData = new ArrayList[10];
    /**
     * Map whose items are being spawned; starts at 0 for every new run and is re-picked at random
     * once a map's obstacles have all left the screen.
     */
    public int currentMapIndex = 0;
    /**
     * Next entry of mapData[currentMapIndex] to spawn; once it equals the map's item count,
     * addObstacles waits for the screen to clear before switching maps.
     */
    public int currentItemIndex;
    ItemData newdata;
    JsonReader jsonReader = new JsonReader();

    TextureRegion diban;
    TextureRegion menu;
    TextureRegion retry;
    TextureRegion dot;

    /**
     * Reusable obstacles with an initial capacity of 50; newObject builds a blank Obstacle that
     * init configures on each obtain.
     */
    private final Pool<Obstacle> obstaclePool = new Pool<Obstacle>(50) {
        @Override
        protected Obstacle newObject() {
            return new Obstacle();
        }
    };
    /**
     * Overwritten by initQuitStage, so after construction it refers to the quit stage's backdrop.
     */
    BlackBackground black;

    /**
     * isRated is persisted under "rate"; the other flags select overlays inside a state: the rate
     * panel and revive panel during STAGE_OVER, and the shop over the main menu or over the revive
     * panel.
     */
    boolean isRated ;
    boolean isRateStageShow;
    /**
     * isShopShow marks the shop opened from the main menu, while isGameShopShow marks the shop
     * opened from the revive panel; the shop's close button uses them to choose where to return.
     */
    boolean isShopShow;
    boolean isGameShopShow;

    boolean isSaleStageShow;
    boolean isReviveShow;
    /**
     * Start flag: shown 400 units past the last item of a map and at the doctor's x after a
     * revive, then scrolled left in render until it leaves the screen.
     */
    Flag startPoint;
    Image newRecord;

    /**
     * Loads and wires everything synchronously: assets first, since every region below comes from
     * the atlases; maps before any spawning; each stage next; then the menu's speeds set to zero.
     * A first launch goes straight to the comic; any later launch shows the loading spinner.
     */
    public GameScreen() {

        // Queued here and loaded all at once by finishLoading; the Music and Sound entries go
        // through the same manager.
        manager.load("game.pack",
                TextureAtlas.class);
        manager.load("drshop.pack",
                TextureAtlas.class);
        manager.load("game.ogg", Music.class);
        manager.load("menu.ogg", Music.class);
        manager.load("button.ogg", Sound.class);
        manager.load("lose2.ogg", Sound.class);

        // Blocks until every queued asset is loaded, so the manager.get calls below always find
        // their asset.
        manager.finishLoading();
        // 读取存档
        pref = Gdx.app.getPreferences("dr_jump");
        playTime = 0;
        // Each getter supplies a default for a fresh install: best 0, not rated, first run, music
        // on and a starting balance of 3 gold.
        bestScore = pref.getInteger("best", 0);
        isRated = pref.getBoolean("rate", false);
        isFirstGame = pref.getBoolean("first", true);
        isMusicOn = pref.getBoolean("music", true);
        // Gold and ad-free state live on the activity instance; the shop and revive panels copy
        // the gold value into their number renders every frame.
        Doodle2DActivity._instance.gold = pref.getInteger("gold", 3);
        Doodle2DActivity._instance.adFree = pref.getBoolean("adfree", false);

        // Each stage uses a virtual 800×480 view with stretching; all positions in this class are
        // in those units.
        gameStage = new Stage(800, 480, false);
        gameAtlas = manager.get("game.pack",
                TextureAtlas.class);
        shopAtlas=manager.get("drshop.pack",
                TextureAtlas.class);
        shopBg = shopAtlas.findRegion("shop");
        for(int i=0;i<6;i++) {
            shopItems[i] = shopAtlas.findRegion("item" + (i + 1));
        }
        music = manager.get("game.ogg", Music.class);
        musicMain = manager.get("menu.ogg", Music.class);

        // Any exception while setting looping is swallowed, so a failed Music object still lets
        // construction finish.
        try {
            music.setLooping(true);
            musicMain.setLooping(true);
        }catch(Exception e) {

        }
        buttonSound = manager.get("button.ogg", Sound.class);
        loseSound2 = manager.get("lose2.ogg", Sound.class);

        // Region names are built from a prefix and a 1-based counter, so array index i holds the
        // region numbered i + 1.
        for (int i = 0; i < shu.length; i++) {
            shu[i] = gameAtlas.findRegion("shu" + (i + 1));
        }
        for (int i = 0; i < yun.length; i++) {
            yun[i] = gameAtlas.findRegion("yun" + (i + 1));
        }
        for (int i = 0; i < distanceNumberRegioins.length; i++) {
            distanceNumberRegioins[i] = gameAtlas.findRegion("n" + i);
        }
        lian=gameAtlas.findRegion("suolian");
        lian2=gameAtlas.findRegion("suolian2");

        diban = gameAtlas.findRegion("diban");
        menu = gameAtlas.findRegion("menu");
        retry = gameAtlas.findRegion("retry");
        for(int i=0;i<8;i++) {
            loadingRegions[i] = gameAtlas.findRegion("dong" + (i + 1));
        }
        dot=gameAtlas.findRegion("dian");
        yuan=gameAtlas.findRegion("yuan");
        loading = gameAtlas.findRegion("loading");

        // The background receives SPEED, but its speed field is set to 0 further down so the scene
        // stays still behind the menu until restart.
        background = new Background(
                gameAtlas.findRegion("dimian"),
                gameAtlas.findRegion("tian"), shu, yun,
                gameAtlas.findRegion("shubeijing"),
                SPEED);

        gameStage.addActor(background);
        // The distance number and its label are hidden until a run starts; setGameInput and
        // restart make them visible.
        distanceNumberRender = new NumberRender(distanceNumberRegioins,gameAtlas.findRegion("m"),220,distanceY);
        distanceNumberRender.setVisible(false);
        gameStage.addActor(distanceNumberRender);

        distanceWord = new Image(gameAtlas.findRegion(
                "distance"));
        distanceWord.setPosition(10, distanceY);
        distanceWord.setVisible(false);
        gameStage.addActor(distanceWord);
        // The flag is 50×50 on the ground line, starting hidden at x = 500.
        startPoint = new Flag();
        startPoint.setSize(50, 50);
        startPoint.setY(START_Y);
        startPoint.setX(500);
        startPoint.setVisible(false);
        gameStage.addActor(startPoint);

        for(int i=0;i<8;i++) {
            player[i] = gameAtlas.findRegion("ren" + (i + 1));
        }
        doctor=new Doctor(player);
        gameStage.addActor(doctor);

        // Tile index k uses itemRegion[k - 1]. Slot 7 (tile 8) reuses slot 6's region a7, slot 9
        // (tile 10) takes a11, and every other slot takes a(i + 1), so slot 10 also resolves to
        // a11.
        for(int i=0;i<itemRegion.length;i++) {
            if(i==7){
                itemRegion[i]=itemRegion[6];
            }else if(i==9){
                itemRegion[i]=gameAtlas.findRegion("a11");
            }
            else
                itemRegion[i] = gameAtlas.findRegion("a" + (i + 1));
        }

        // Reads map1.json..map10.json into mapData[0..9]; each call also records the map's item
        // count in mapItemNumber.
        for(int i=0;i<mapData.length;i++) {
            mapData[i] = new ArrayList<ItemData>();
            readMap(i,"map" + (i + 1) + ".json",  mapData[i]);
        }
        // Stage builders run after all regions are loaded because they build their images from
        // diban, menu, retry and the atlases.
        initObstacles();
        initGameOver();
        initManhuaStage();

        mainStage = new Stage(800, 480, false);

        Image word = new Image(gameAtlas.findRegion("logo"));
        word.setPosition(400 - word.getWidth() / 2, 260);
        word.setOrigin(word.getWidth() / 2, word.getHeight() / 2);
        mainStage.addActor(word);

        // Each main-menu button follows one pattern: a touch passes canTouch and a state check,
        // plays the 0.2 s pulse from getToutchAction, and runs its effect only after the pulse.
        final Image story = new Image(gameAtlas.findRegion("story"));
        story.setPosition(130, QUIT_Y);
        story.setOrigin(story.getWidth() / 2, story.getHeight() / 2);
        story.addListener(new ClickListener() {
                              @Override
                              public boolean touchDown(InputEvent event, float x, float y,
                                                       int pointer, int button) {
                                  // canTouch is evaluated first, so even a touch rejected by the
                                  // state check restarts the 200 ms debounce window.
                                  if(canTouch()&&stageStatu==STAGE_MAIN) {
                                      story.addAction(sequence(
                                              getToutchAction(),
                                              run(new Runnable() {

                                                  @Override
                                                  public void run() {
                                                      startManHua();
                                                      buttonSound();
                                                  }
                                              })
                                      ));
                                  }
                                  return true;
                              }
                          }
        );
        mainStage.addActor(story);

        play = new Image(gameAtlas.findRegion("play"));
        play.setPosition(400 - play.getWidth() / 2, 180);
        play.setOrigin(play.getWidth() / 2, play.getHeight() / 2);
        // repeat(-1, ...) loops forever: 2 s growing to 105% and 2 s shrinking to 98%.
        play.addAction(
                repeat(-1, sequence(
                                scaleTo(1.05f,1.05f,2), scaleTo(0.98f,0.98f,2)
                        )
                )
        );
        play.addListener(new ClickListener() {
                             @Override
                             public boolean touchDown(InputEvent event, float x, float y,
                                                      int pointer, int button) {
                                 // Play switches music and input first, then sets STAGE_GAME, and
                                 // restart zeroes distances, loads map 0 and starts scrolling.
                                 if(canTouch()&&stageStatu==STAGE_MAIN) {
                                     play.addAction(sequence(
                                             getToutchAction(),
                                             run(new Runnable() {

                                                 @Override
                                                 public void run() {
                                                     setGameInput();
                                                     stageStatu=STAGE_GAME;
                                                     restart();
                                                     buttonSound();
                                                 }
                                             })
                                     ));
                                 }
                                 return true;
                             }
                         }
        );
        mainStage.addActor(play);
        final Image shop = new Image(gameAtlas.findRegion("shop"));
        shop.setPosition(682, QUIT_Y);
        shop.setOrigin(shop.getWidth() / 2, shop.getHeight() / 2);
        shop.addListener(new ClickListener() {
                             @Override
                             public boolean touchDown(InputEvent event, float x, float y,
                                                      int pointer, int button) {
                                 if (canTouch() && stageStatu == STAGE_MAIN) {
                                     shop.addAction(sequence(
                                             getToutchAction(),
                                             run(new Runnable() {

                                                 @Override
                                                 public void run() {
                                                     buttonSound();
                                                     // The shop overlays the main menu: every main actor
                                                     // is hidden and render draws shopStage while
                                                     // isShopShow holds; setMainInput makes the actors
                                                     // visible again.
                                                     isShopShow = true;
                                                     setShopInput();
                                                     for (Actor a : mainStage.getActors()) {
                                                         a.setVisible(false);
                                                     }
                                                 }
                                             })
                                     ));
                                 }
                                 return true;
                             }
                         }
        );
        mainStage.addActor(shop);


        // Both music icons sit at (580, 20) and only one is visible at a time, matching isMusicOn.
        musicOff = new Image(gameAtlas.findRegion("music0"));
        musicOn = new Image(gameAtlas.findRegion("music1"));
        musicOff.setPosition(580, QUIT_Y);
        if(isMusicOn)
            musicOff.setVisible(false);
        musicOff.setOrigin(shop.getWidth() / 2, shop.getHeight() / 2);
        musicOff.addListener(new ClickListener() {
                                 @Override
                                 public boolean touchDown(InputEvent event, float x, float y,
                                                          int pointer, int button) {
                                     if(canTouch()&&stageStatu==STAGE_MAIN) {
                                         musicOff.addAction(sequence(
                                                 getToutchAction(),
                                                 run(new Runnable() {

                                                     @Override
                                                     public void run() {
                                                         // Turning music on persists the flag and starts the
                                                         // menu track; turning it off stops both tracks.
                                                         // Button and lose sounds follow the same flag.
                                                         isMusicOn=true;
                                                         musicOff.setVisible(false);
                                                         musicOn.setVisible(true);
                                                         playMainMuic();
                                                         pref.putBoolean("music",
                                                                 isMusicOn);
                                                         pref.flush();
                                                     }
                                                 })
                                         ));
                                     }
                                     return true;
                                 }
                             }
        );
        mainStage.addActor(musicOff);

        musicOn.setPosition(580, QUIT_Y);
        if(!isMusicOn)
            musicOn.setVisible(false);
        musicOn.setOrigin(shop.getWidth() / 2, shop.getHeight() / 2);
        musicOn.addListener(new ClickListener() {
                                @Override
                                public boolean touchDown(InputEvent event, float x, float y,
                                                         int pointer, int button) {
                                    if(canTouch()&&stageStatu==STAGE_MAIN) {
                                        musicOn.addAction(sequence(
                                                getToutchAction(),
                                                run(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        isMusicOn=false;
                                                        musicOff.setVisible(true);
                                                        musicOn.setVisible(false);
                                                        pref.putBoolean("music",
                                                                isMusicOn);
                                                        pref.flush();
                                                        stopMainMusic();
                                                        stopGameMusic();
                                                    }
                                                })
                                        ));
                                    }
                                    return true;
                                }
                            }
        );
        mainStage.addActor(musicOn);

        // QUIT_Y serves as both coordinates here, placing the button at (20, 20).
        final Image rate = new Image(gameAtlas.findRegion("main_rate"));
        rate.setPosition(QUIT_Y, QUIT_Y);
        rate.setOrigin(rate.getWidth() / 2,
                rate.getHeight() / 2);
        rate.addListener(new ClickListener() {
                             @Override
                             public boolean touchDown(InputEvent event, float x, float y,
                                                      int pointer, int button) {
                                 if(canTouch()&&stageStatu==STAGE_MAIN) {
                                     rate.addAction(sequence(
                                             getToutchAction(),
                                             run(new Runnable() {

                                                 @Override
                                                 public void run() {
                                                     buttonSound();
                                                     // startActivity runs on the Android UI thread; if no
                                                     // app handles the market: URI, the thrown exception
                                                     // becomes a long toast instead of a crash.
                                                     Doodle2DActivity._instance.runOnUiThread(new Runnable() {
                                                                                   public void run() {
                                                                                       Intent intent = new Intent(
                                                                                               Intent.ACTION_VIEW);
                                                                                       String url = "market://details?id="
                                                                                               + Doodle2DActivity._instance
                                                                                               .getPackageName();
                                                                                       intent.setData(Uri
                                                                                               .parse(url));
                                                                                       try {
                                                                                           Doodle2DActivity._instance
                                                                                                   .startActivity(intent);
                                                                                       } catch (Exception e) {
                                                                                           Toast toast = Toast
                                                                                                   .makeText(
                                                                                                           Doodle2DActivity._instance
                                                                                                                   .getBaseContext(),
                                                                                                           "Market Not Work",
                                                                                                           Toast.LENGTH_LONG);
                                                                                           toast.show();
                                                                                       }
                                                                                   }
                                                                               });
                                                 }
                                             })
                                     ));
                                 }
                                 return true;
                             }
                         }
        );
        mainStage.addActor(rate);


        final Image more = new Image(gameAtlas.findRegion("moregame"));
        more.setPosition(400 - more.getWidth() / 2, 85);
        more.setOrigin(more.getWidth() / 2, more.getHeight() / 2);

        // Unlike the other menu buttons, this one has no state check and plays its click sound at
        // touch time, before the pulse.
        more.addListener(new ClickListener() {

                             @Override
                             public boolean touchDown(InputEvent event, float x, float y,
                                                      int pointer, int button) {
                                 if(canTouch()) {
                                     buttonSound();
                                     more.addAction(sequence(
                                             getToutchAction(),
                                             run(new Runnable() {

                                                 @Override
                                                 public void run() {
                                                     try {
                                                         // Message 2 goes to the Platform handler; any
                                                         // exception from obtaining or sending it is ignored.
                                                         Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(2);
                                                     }catch(Exception e) {

                                                     }
                                                 }
                                             })
                                     ));
                                 }

                                 return true;
                             }

                         }
        );
        mainStage.addActor(more);

        initRateStage();
        initQuitStage();
        initReviveStage();

        initShopStage();
        // Obstacle.speed is static and shared by every obstacle; both speeds stay 0 until restart
        // or revive sets them to SPEED.
        background.speed = 0;
        Obstacle.speed = 0;

        // When the full-screen view closes, the quit dialog switches to its centred P2 layout.
        Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {

            @Override
            public void onFullSCreenClosed() {
                setQuitP2();
            }
        });

        // The "first" flag is written and flushed before the comic starts, so the comic plays on
        // its own only once per install; later launches build the loading spinner instead.
        if (isFirstGame) {
            isFirstGame = false;
            pref.putBoolean("first", false);
            pref.flush();
            startManHua();
        }else {
            initLoading();
        }

    }


    /**
     * The three comic panels come from the shop atlas regions a, b and c and are positioned by
     * startManHua each time it runs.
     */
    void initManhuaStage() {
        manHuaStage = new Stage(800, 480, false);

        manhuaPanel1 = new Image(shopAtlas.findRegion("a"));
        manhuaPanel2 = new Image(shopAtlas.findRegion("b"));
        manhuaPanel3 = new Image(shopAtlas.findRegion("c"));
        manHuaStage.addActor(manhuaPanel1);
        manHuaStage.addActor(manhuaPanel2);
        manHuaStage.addActor(manhuaPanel3);

    }

    /**
     * Plays the comic with input detached. Panels start off-screen (top-left, top-right, below)
     * and slide in at 0.5 s, 1.5 s and 2.5 s, each over 1 s; one second after the last lands (4.5
     * s in total) the menu takes over.
     */
    void startManHua() {
        stageStatu = STAGE_MANHUA;
        Gdx.input.setInputProcessor(null);
        manhuaPanel1.setPosition(-manhuaPanel1.getWidth(), 480);
        manhuaPanel2.setPosition(800, 480);
        manhuaPanel3.setPosition(0, -manhuaPanel3.getHeight());
        // Clearing earlier actions lets the story button replay the comic from the start even
        // while a previous run is still moving.
        manhuaPanel1.clearActions();
        manhuaPanel2.clearActions();
        manhuaPanel3.clearActions();

        manhuaPanel1
                .addAction(sequence(delay(0.5f), moveTo(0, 480 - manhuaPanel1.getHeight(), 1)));
        manhuaPanel2.addAction(sequence(delay(1.5f), moveTo(800 - manhuaPanel2.getWidth(), 480
                - manhuaPanel2.getHeight(), 1)));
        manhuaPanel3.addAction(sequence(delay(2.5f), moveTo(0, 0, 1),delay(1f),run(new Runnable(){

            @Override
            public void run() {
                stageStatu = STAGE_MAIN;
                setMainInput();
            }
        })));
    }

    private void playSound(Sound sound) {
    }

    /**
     * Starts the menu track only when music is enabled; any exception from play is swallowed.
     */
    public void playMainMuic() {
        try {
            if (isMusicOn)
                musicMain.play();
        }catch(Exception e) {
        }
    }
    /**
     * Checks for null and isPlaying before stopping, and logs any exception under TAG instead of
     * throwing.
     */
    void stopGameMusic() {
        try {
            if (music != null && music.isPlaying())
                music.stop();
        }catch(Exception e) {
            Gdx.app.error(TAG, "stopGameMusic"+e.getMessage());
        }

    }
    public void playGameMuic() {
        try {
            if (isMusicOn)
                music.play();
        }catch(Exception e) {
            Gdx.app.error(TAG, "playGameMusic"+e.getMessage());
        }
    }

    void stopMainMusic() {
        try {
            if (musicMain != null && musicMain.isPlaying())
                musicMain.stop();
        }catch(Exception e) {
            Gdx.app.error(TAG, "stop main" +e.getMessage());
        }
    }

    /**
     * Effects share the music flag, so turning music off also mutes button clicks and the lose
     * sound.
     */
    public void buttonSound(){
        try{
            if(isMusicOn)
                buttonSound.play();
        }catch(Exception e){

        }
    }
    public void loseSound(){
        try{
            if(isMusicOn)
                loseSound2.play();
        }catch(Exception e){

        }
    }

    /**
     * Back key handling by state. On the menu it closes the shop, or dismisses a small full-screen
     * view, or opens the quit dialog; from quit it returns to the menu. During game over it closes
     * the rate panel, or leaves the game shop for the revive panel, or returns to the menu.
     */
    @Override
	protected void handleBackClick()
    {
        // The base handling runs first in every state, including STAGE_LOADING where this method
        // then returns at once.
        super.handleBackClick();
        switch (stageStatu) {
            case STAGE_MAIN:
                // The debounce applies to back presses as well, so one within 200 ms of any button
                // tap does nothing.
                if(canTouch()) {
                    if(isShopShow){
                        isShopShow=false;
                        setMainInput();
                    }else{
                        if (Platform.isFullScreenSmallShowing()) {
                            try {
                                Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(16);
                            }catch (Exception e) {
                            }
                            return;
                        }
                        stageStatu = STAGE_QUIT;
                        setQuitInput();
                    }
                }
                break;
            // Back is ignored during the comic and, through the missing case, during play.
            case STAGE_MANHUA:
                break;
            case STAGE_LOADING:
                return;
            case STAGE_QUIT:
                if(canTouch()) {
                    stageStatu=STAGE_MAIN;
                    setMainInput();
                    buttonSound();
                    try {
                        Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(16);
                    }catch (Exception e) {
                    }
                }
                break;
            // Unlike the other branches, this one has no canTouch check.
            case STAGE_OVER:
                if (isRateStageShow) {

                    isRateStageShow = false;
                    setOverInput();

                } else if (isReviveShow) {
                    // With the revive panel up and no shop over it, back does nothing, so the
                    // countdown keeps running.
                    if (isGameShopShow) {

                        isGameShopShow = false;
                        buttonSound();
                        setReviveShow();
                    }
                } else {
                    // If a small full-screen view is showing, back only sends message 16 and stays
                    // on the game-over panel.
                    if (Platform.isFullScreenSmallShowing()) {
                        try{
                            Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(16);

                        }catch (Exception e) {
                        }
                        return;
                    }
                    stageStatu=STAGE_MAIN;
                    buttonSound();
                    clearObstacles();
                    try{
                        Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(6);
                    }catch (Exception e) {
                    }
                    setMainInput();

                }
                break;
        }
    }

    /**
     * No input processor is bound during play; render polls Gdx.input.isTouched directly and
     * forces the processor back to null every frame.
     */
    void setGameInput() {
        distanceWord.setVisible(true);
        distanceNumberRender.setVisible(true);
        stopMainMusic();
        playGameMuic();
        Gdx.input.setInputProcessor(null);
    }

    /**
     * This screen goes first in the multiplexer; its touchDown returns false, so touches pass
     * through to the stage while the screen still sees back-key events.
     */
    void setShopInput() {
        distanceWord.setVisible(false);
        distanceNumberRender.setVisible(false);
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(this);
        inputMultiplexer.addProcessor(shopStage);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }
    /**
     * Restores the actors the shop hid, shows only the music icon for the current setting, swaps
     * game music for menu music, hides the flag and binds mainStage.
     */
    void setMainInput() {
        distanceWord.setVisible(false);
        distanceNumberRender.setVisible(false);
        for(Actor a:mainStage.getActors()){
            a.setVisible(true);
        }
        musicOn.setVisible(isMusicOn);
        musicOff.setVisible(isMusicOn?false:true);
        stopGameMusic();
        playMainMuic();
        startPoint.setVisible(false);
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(this);
        inputMultiplexer.addProcessor(mainStage);
        Gdx.input.setInputProcessor(inputMultiplexer);
        try {
            Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(6);
        }catch(Exception e) {

        }
    }

    /**
     * Calls FlurryHelper.fl with the index of the map the run ended on before binding the
     * game-over stage.
     */
    void setOverInput() {

        distanceWord.setVisible(false);
        distanceNumberRender.setVisible(false);
        FlurryHelper.fl("over", "level",
                String.valueOf(currentMapIndex));
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(this);
        inputMultiplexer.addProcessor(gameOverStage);
        Gdx.input.setInputProcessor(inputMultiplexer);

    }
    void setRateInput() {
        distanceWord.setVisible(false);
        distanceNumberRender.setVisible(false);
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(this);
        inputMultiplexer.addProcessor(rateStage);
        Gdx.input.setInputProcessor(inputMultiplexer);

    }

    /**
     * Chooses the quit layout. When the small full-screen view is not ready, is already showing,
     * or ads are off, the centred P2 layout is used. Otherwise message 17 with argument true is
     * sent and the lower P1 layout is used.
     */
    void setQuitInput() {
        distanceWord.setVisible(false);
        distanceNumberRender.setVisible(false);
        if (!Platform.isFullScreenSmallIsReady()||Platform.isFullScreenSmallShowing()||
                Doodle2DActivity._instance.adFree) {
            setQuitP2();
        } else {
            try {
                Message msg = Platform.getHandler(Doodle2DActivity._instance).
                        obtainMessage(17, true);
                Platform.getHandler(Doodle2DActivity._instance).sendMessage(msg);
            }catch(Exception e) {

            }
            setQuitP1();
        }

        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(this);
        inputMultiplexer.addProcessor(quitStage);
        Gdx.input.setInputProcessor(inputMultiplexer);

    }

    /**
     * 初始化加载界面
     */
    private void initLoading() {

        // The loading stage is 800×400 with aspect ratio kept, unlike the 800×480 stretched stages
        // elsewhere.
        loadingStage=new Stage(800,400,true);
        loadingPlayer=new LoadingPlayer();
        loadingStage.addActor(loadingPlayer);
    }
    /**
     * Spinner actor whose constructor puts the screen in STAGE_LOADING and detaches input; its act
     * moves to the menu about seven seconds after creation.
     */
    class LoadingPlayer extends Actor {
        Animation animation;
        float stateTime;
        TextureRegion region;
        long time;
        public LoadingPlayer() {
            stageStatu = STAGE_LOADING;
            Gdx.input.setInputProcessor(null);
            isShow=false;
            time = System.currentTimeMillis();
            dotNumber = 0;
            // Eight frames at 0.15 s each give a 1.2 s looping animation.
            animation = new Animation(0.15f, loadingRegions);
            stateTime = 0f;
            region = animation.getKeyFrame(stateTime, true);
            this.setSize(region.getRegionWidth(), region.getRegionHeight());
        }
        boolean isShow ;
        int dotNumber;

        @Override
        public void act(float delta) {
            super.act(delta);
            stateTime += delta;
            region = animation.getKeyFrame(stateTime, true);
            // Whole seconds from integer division: elapsed / 1000 > 5 first holds at 6000 ms, so
            // message 9 is sent once (guarded by isShow) at about 6 s unless ads are off.
            if ((System.currentTimeMillis() - time) / 1000 > 5 && !isShow && !isFirstGame) {
                try{
                    if(!Doodle2DActivity._instance.adFree){
                        Message msg = Platform.getHandler(Doodle2DActivity._instance).
                                obtainMessage(9, false);
                        Platform.getHandler(Doodle2DActivity._instance).sendMessage(msg);
                    }
                }catch (Exception e) {
                }
                isShow = true;
            }
            // elapsed / 1000 > 6 first holds at 7000 ms. Once the state becomes STAGE_MAIN, render
            // stops acting this stage, so the switch runs only once.
            if ((System.currentTimeMillis() - time) / 1000 > 6) {
                stageStatu = STAGE_MAIN;
                setMainInput();
            }
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            // The ring centred at (400, 200) turns by elapsed milliseconds / 10 degrees, one full
            // turn every 3.6 s.
            batch.draw(yuan, 400 - yuan.getRegionWidth() / 2f, 200 - yuan.getRegionHeight() / 2f,
                    yuan.getRegionWidth() / 2f, yuan.getRegionHeight() / 2f, yuan.getRegionWidth(),
                    yuan.getRegionHeight(), 1, 1, (System.currentTimeMillis() - time) / 10);
            // The animated frame is drawn centred on the same point as the ring, using the actor's
            // size from the first frame.
            batch.draw(region, 400 - region.getRegionWidth() / 2f, 200 - region.getRegionHeight() / 2f,
                    getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1, getRotation());
            // The "loading" word and four dots are drawn at fixed positions each frame.
            batch.draw(loading,
                    280, 60);
            batch.draw(dot, 420, 62);
            batch.draw(dot, 450, 62);
            batch.draw(dot, 480, 62);
            batch.draw(dot, 510, 62);
        }

    }
    /**
     * 初始化商店界面
     */
    void initShopStage() {

        // Shop stage shared by the menu and the revive panel; render draws it while isShopShow or
        // isGameShopShow is set.
        shopStage=new Stage(800,480,false);

        BlackBackground b = new BlackBackground(shopAtlas.findRegion("black"));
        shopStage.addActor(b);
        final Image bg = new Image(shopBg);
        bg.setPosition(400 - bg.getWidth() / 2, 240 - bg.getHeight() / 2);
        shopStage.addActor(bg);
        // Items form a 3×2 grid: x = 240 + 110 × (i % 3), y = 220 − 110 × (i / 3). For example i =
        // 4 lands at (350, 110).
        for (int i = 0; i < 6; i++) {
            final int index = i;
            Image item=new Image(shopItems[i]);
            item.setPosition(
                    (i % 3) * 110 + 240, 220-(i/3) * 110);
            item.addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(canTouch()) {
                        buttonSound();
                        // Sends the item's 0-based index to the activity's billHandler; any change
                        // to the gold balance appears here through the per-frame copy in render.
                        Doodle2DActivity._instance.billHandler.sendEmptyMessage(index);
                    }
                }

            }
            );
            shopStage.addActor(item);
        }
        shopGoldBgRegion = shopAtlas.findRegion("gold_bg");
        Image goldBg = new Image(shopGoldBgRegion);
        goldBg.setPosition(660, 432);
        shopStage.addActor(goldBg);

        for(int i=0;i<10;i++) {
            shopGoldNumbers[i] = shopAtlas.findRegion("n"+ (i));
        }
        // No unit region is passed, so only digits are drawn; render refreshes n from the
        // activity's gold every frame the shop is shown.
        shopInMainNumberRender = new NumberRender(shopGoldNumbers, null, 760, 433);
        shopInMainNumberRender.n = Doodle2DActivity._instance.gold;
        shopStage.addActor(shopInMainNumberRender);

        Image x=new Image(shopAtlas.findRegion("X"));
        // The close button returns to the revive panel when the shop was opened from it; otherwise
        // it returns to the menu.
        x.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(canTouch()) {
                    if(isGameShopShow){
                        isGameShopShow=false;
                        buttonSound();
                        setReviveShow();
                    }else{
                        isShopShow = false;
                        buttonSound();
                        setMainInput();
                    }
                }
            }

        }
        );
        x.setPosition(571, 330);
        shopStage.addActor(x);
    }
    /**
     * 初始化复活界面
     */
    void initReviveStage() {
        // Builds the revive panel: gold balance, a 3-2-1 countdown, a revive button priced by
        // revivePrice, and a skip button.
        reviveNumberRegions= new TextureRegion[4];
        reviveStage=new Stage(800,480,false);

        BlackBackground b = new BlackBackground(gameAtlas.findRegion("black"));
        reviveStage.addActor(b);

        for(int i=1;i<4;i++)
            reviveNumberRegions[i]=gameAtlas.findRegion("r"+i);
        reviveNumberRegions[0]=gameAtlas.findRegion("r1");
        Image goldBg = new Image(gameAtlas.findRegion("gold_bg"));
        goldBg.setPosition(660, 432);
        reviveStage.addActor(goldBg);
        goldNumberInRevive = new NumberRender(distanceNumberRegioins, null, 760, 433);
        reviveStage.addActor(goldNumberInRevive);
        // Countdown digits use reviveNumberRegions, so the value n shows region r(n) for n from 1
        // to 3.
        reviveTime = new NumberRender(reviveNumberRegions, null, 385, 241);
        reviveStage.addActor(reviveTime);
        Image word = new Image(gameAtlas.findRegion("saveme"));
        word.setPosition(325, 321);
        reviveStage.addActor(word);

        final Image revive = new Image(gameAtlas.findRegion("revive"));
        revive.setOrigin(revive.getWidth() / 2, revive.getHeight() / 2);
        revive.setPosition(430, 166);

        // touchDown returns true so this listener receives touchUp; the action fires on release.
        // Both branches first cancel the countdown, so opening the shop leaves the revive panel
        // waiting with no timeout.
        revive.addListener(new ClickListener() {

                               @Override
                               public boolean touchDown(InputEvent event, float x, float y,
                                                        int pointer, int button) {
                                   return true;
                               }

                               @Override
                               public void touchUp(InputEvent event, float x, float y,
                                                   int pointer, int button) {
                                   if (canTouch()) {
                                       stopRevive();
                                       // Example: 3 gold and price 1 leaves 2 gold, saved at once
                                       // before the run resumes.
                                       if(Doodle2DActivity._instance.gold >= revivePrice) {
                                           FlurryHelper.fl("revive", "revive", "yes");
                                           stageStatu = STAGE_GAME;
                                           buttonSound();
                                           Doodle2DActivity._instance.gold -= revivePrice;
                                           pref.putInteger("gold", Doodle2DActivity._instance.gold);
                                           pref.flush();
                                           revive();
                                       } else {
                                           // With too little gold, the shop opens over the revive
                                           // panel; render keeps drawing the revive stage
                                           // underneath because isReviveShow stays true.
                                           isGameShopShow = true;
                                           setShopInput();
                                       }
                                   }
                               }

                           }
        );
        reviveStage.addActor(revive);

        final Image skip = new Image(gameAtlas.findRegion("skip"));
        skip.setOrigin(skip.getWidth() / 2, skip.getHeight() / 2);
        skip.setPosition(370 - skip.getWidth(), 166);

        skip.addListener(new ClickListener() {

                             @Override
                             public boolean touchDown(InputEvent event, float x, float y,
                                                      int pointer, int button) {
                                 if (canTouch()) {
                                     skip.addAction(sequence(
                                             getToutchAction(),
                                             run(new Runnable() {

                                                 @Override
                                                 public void run() {
                                                     // Skip cancels the countdown and detaches input;
                                                     // gameover then sees a null processor and binds the
                                                     // game-over stage.
                                                     stopRevive();
                                                     isReviveShow = false;
                                                     Gdx.input.setInputProcessor(null);

                                                     gameover();
                                                 }
                                             })
                                     ));
                                 }
                                 return true;
                             }

                         }
        );
        reviveStage.addActor(skip);

        // Shows the current revive price using the distance digit regions, placed next to the
        // revive button.
        reviveLifePriceNumber = new NumberRender(distanceNumberRegioins, null, 525, 181);
        reviveStage.addActor(reviveLifePriceNumber);

    }

    TextureRegion shopGoldBgRegion;

    /**
     * Game-over panel: score and best labels with numbers, a new-record badge, and menu and retry
     * buttons.
     */
    private void initGameOver() {
        gameOverStage = new Stage(800, 480, false);
        BlackBackground b = new BlackBackground(gameAtlas.findRegion("black"));
        gameOverStage.addActor(b);
        Image overBg = new Image(diban);
        overBg.setPosition(400 - overBg.getWidth() / 2, 240 - overBg.getHeight() / 2);
        overBg.setOrigin(overBg.getWidth() / 2, overBg.getHeight() / 2);
        gameOverStage.addActor(overBg);

        // The badge's centre is placed on the panel's top-right corner and stays hidden until
        // gameover finds a new best.
        newRecord = new Image(gameAtlas.findRegion("newrecord"));
        newRecord.setPosition(overBg.getRight() - newRecord.getWidth() / 2, overBg.getTop()
                - newRecord.getHeight() / 2);
        newRecord.setOrigin(newRecord.getWidth() / 2, newRecord.getHeight() / 2);
        newRecord.setVisible(false);
        gameOverStage.addActor(newRecord);

        Image gameOverTitle = new Image(gameAtlas.findRegion("gameover"));
        gameOverTitle.setPosition(400 - gameOverTitle.getWidth() / 2, 320);
        gameOverTitle.setOrigin(gameOverTitle.getWidth() / 2, gameOverTitle.getHeight() / 2);
        gameOverStage.addActor(gameOverTitle);

        Image best = new Image(gameAtlas.findRegion("best"));
        best.setPosition(320 - gameOverTitle.getWidth() / 2, 230);
        best.setOrigin(best.getWidth() / 2, best.getHeight() / 2);
        gameOverStage.addActor(best);

        Image score = new Image(gameAtlas.findRegion("score"));
        score.setPosition(320 - gameOverTitle.getWidth() / 2, 280);
        score.setOrigin(score.getWidth() / 2, score.getHeight() / 2);
        gameOverStage.addActor(score);

        // Both score renders use the "m" unit region after the digits, like the in-game distance.
        gameOverBestScore = new NumberRender(distanceNumberRegioins,
                gameAtlas.findRegion("m"),
                500, 230);
        gameOverStage.addActor(gameOverBestScore);

        gameOverScore = new NumberRender(distanceNumberRegioins,
                gameAtlas.findRegion("m"),
                500, 280);
        gameOverStage.addActor(gameOverScore);

        final Image overMenu = new Image(menu);
        overMenu.setOrigin(overMenu.getWidth() / 2, overMenu.getHeight() / 2);
        // touchDown returns true so touchUp fires; the action happens on release.
        overMenu.addListener(new ClickListener() {

                                 @Override
                                 public boolean touchDown(InputEvent event, float x, float y,
                                                          int pointer, int button) {
                                     return true;
                                 }

                                 @Override
                                 public void touchUp(InputEvent event, float x, float y,
                                                     int pointer, int button) {
                                     // The state guard stops a second tap from running the menu
                                     // transition again after the state has become STAGE_MAIN.
                                     if (canTouch() &&stageStatu!=STAGE_MAIN) {
                                         overMenu.addAction(sequence(
                                                 getToutchAction(),
                                                 run(new Runnable() {

                                                     @Override
                                                     public void run() {
                                                         FlurryHelper.fl("over",
                                                                 "menu",
                                                                 "menu");
                                                         stageStatu = STAGE_MAIN;
                                                         buttonSound();
                                                         clearObstacles();
                                                         try{
                                                             Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(6);
                                                         }catch (Exception e) {
                                                         }
                                                         setMainInput();
                                                     }
                                                 })));
                                     }
                                 }

                             }
        );
        // Menu and retry sit centred at x = 300 and x = 500 on the same row, y = 190.
        overMenu.setPosition(300 - overMenu.getWidth() / 2, 190 - overMenu.getHeight() / 2);
        gameOverStage.addActor(overMenu);

        final Image overRetry = new Image(retry);
        overRetry.setOrigin(overRetry.getWidth() / 2, overRetry.getHeight() / 2);
        overRetry.setPosition(500 - overRetry.getWidth() / 2, 190 - overRetry.getHeight() / 2);
        overRetry.addListener(new ClickListener() {

                                  @Override
                                  public boolean touchDown(InputEvent event, float x, float y,
                                                           int pointer, int button) {
                                      return true;
                                  }

                                  @Override
                                  public void touchUp(InputEvent event, float x, float y,
                                                      int pointer, int button) {
                                      // Retry acts at once without a pulse; the STAGE_GAME guard
                                      // keeps repeated taps from restarting an already running
                                      // game.
                                      if (canTouch() &&stageStatu!=STAGE_GAME) {
                                          setGameInput();
                                          FlurryHelper.fl("over",
                                                  "overRetry",
                                                  "overRetry");
                                          stageStatu = STAGE_GAME;
                                          buttonSound();
                                          restart();

                                      }
                                  }

                              }
        );
        gameOverStage.addActor(overRetry);
    }

    /**
     * Rate prompt panel with rate and later buttons; it is shown once, from gameover, and both
     * buttons return to the game-over panel.
     */
    private void initRateStage() {
        rateStage = new Stage(800, 480, false);
        BlackBackground black = new BlackBackground(gameAtlas.findRegion("black"));
        rateStage.addActor(black);
        Image overBg = new Image(diban);
        overBg.setPosition(400 - overBg.getWidth() / 2, 240 - overBg.getHeight() / 2);
        overBg.setOrigin(overBg.getWidth() / 2, overBg.getHeight() / 2);
        rateStage.addActor(overBg);
        Image word = new Image(gameAtlas.findRegion("yuyan"));
        word.setPosition(400 - word.getWidth() / 2, 230);
        word.setOrigin(word.getWidth() / 2, word.getHeight() / 2);
        rateStage.addActor(word);

        Image title = new Image(gameAtlas.findRegion("rateus"));
        title.setPosition(400 - title.getWidth() / 2, 350);
        title.setOrigin(title.getWidth() / 2, title.getHeight() / 2);
        rateStage.addActor(title);
        final Image rate = new Image(gameAtlas.findRegion("rate"));
        rate.setOrigin(rate.getWidth() / 2, rate.getHeight() / 2);
        rate.addListener(new ClickListener() {

                             @Override
                             public boolean touchDown(InputEvent event, float x, float y,
                                                      int pointer, int button) {

                                 if (canTouch()) {

                                     // Message 6 is sent before the store intent is scheduled.
                                     try {
                                         Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(6);
                                     }catch(Exception e) {

                                     }
                                     // Only the store intent runs on the Android UI thread; the
                                     // flag reset and input switch stay on the render thread.
                                     Doodle2DActivity._instance.runOnUiThread(new Runnable() {
                                                                    public void run() {
                                                                        Intent intent = new Intent(
                                                                                Intent.ACTION_VIEW);
                                                                        String url = "market://details?id="
                                                                                + Doodle2DActivity._instance
                                                                                .getPackageName();
                                                                        intent.setData(Uri.parse(url));
                                                                        try {
                                                                            Doodle2DActivity._instance
                                                                                    .startActivity(intent);
                                                                        } catch (Exception e) {
                                                                            Toast toast = Toast.makeText(
                                                                                    Doodle2DActivity._instance
                                                                                            .getBaseContext(),
                                                                                    "Market Not Work",
                                                                                    Toast.LENGTH_LONG);
                                                                            toast.show();
                                                                        }
                                                                    }
                                                                });
                                     isRateStageShow = false;
                                     setOverInput();

                                 }
                                 return true;
                             }

                         }
        );
        rate.setPosition(300 - rate.getWidth() / 2, 190 - rate.getHeight() / 2);
        rateStage.addActor(rate);

        Image later = new Image(gameAtlas.findRegion("later"));
        later.setOrigin(later.getWidth() / 2, later.getHeight() / 2);
        later.setPosition(500 - later.getWidth() / 2, 190 - later.getHeight() / 2);
        // Later only clears the flag and returns to the game-over panel; isRated was already saved
        // as true when the panel opened, so the prompt does not return.
        later.addListener(new ClickListener() {

                              @Override
                              public boolean touchDown(InputEvent event, float x, float y,
                                                       int pointer, int button) {
                                  if (canTouch()) {
                                      isRateStageShow = false;
                                      setOverInput();

                                  }

                                  return true;
                              }

                          }
        );
        rateStage.addActor(later);

    }

    /**
     * Lower layout used while the small full-screen view is shown: title at y = 400 and the three
     * buttons along y = 20.
     */
    void setQuitP1() {
        quitTitle.setY(QUIT_TITLE_Y);
        yes.setY(QUIT_Y);
        no.setY(QUIT_Y);
        moregame.setY(QUIT_Y);
    }

    /**
     * Centred layout: title at y = 300 and buttons at y = 200.
     */
    void setQuitP2() {
        quitTitle.setY(QUIT_TITLE_Y_2);
        yes.setY(QUIT_Y_2);
        no.setY(QUIT_Y_2);
        moregame.setY(QUIT_Y_2);
    }

    /**
     * Quit dialog: yes exits the app, no and more games return to the menu.
     */
    void initQuitStage() {
        quitStage = new Stage(800, 480, false);
        // Assigns the shared black field, replacing any earlier backdrop stored there.
        black = new BlackBackground(gameAtlas.findRegion("black"));
        quitStage.addActor(black);
        quitTitle = new Image(gameAtlas.findRegion("exit"));
        quitTitle.setPosition(400 - quitTitle.getWidth() / 2, 300);

        quitStage.addActor(quitTitle);

        yes = new Image(gameAtlas.findRegion("yes"));
        yes.setPosition(600 - yes.getWidth() / 2, QUIT_Y);

        // Exits through Gdx.app.exit once the debounce allows the touch.
        yes.addListener(new ClickListener() {

                            @Override
                            public boolean touchDown(InputEvent event, float x, float y,
                                                     int pointer, int button) {
                                if (canTouch()) {
                                    Gdx.app.exit();
                                }
                                return true;
                            }
                        }
        );
        quitStage.addActor(yes);

        no = new Image(gameAtlas.findRegion("no"));

        // Returning to the menu also sends message 16.
        no.addListener(new ClickListener() {

                           @Override
                           public boolean touchDown(InputEvent event, float x, float y,
                                                    int pointer, int button) {
                               if (canTouch()) {
                                   stageStatu = STAGE_MAIN;
                                   setMainInput();
                                   buttonSound();
                                   try{
                                       Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(16);
                                   }catch (Exception e) {
                                   }
                               }
                               return true;
                           }
                       }
        );
        no.setPosition(200 - no.getWidth() / 2, QUIT_Y);
        quitStage.addActor(no);



        moregame = new Image(gameAtlas.findRegion("moregames"));
        moregame.setPosition(400 - moregame.getWidth() / 2, QUIT_Y);
        // Sends message 2, returns to the menu, then sends message 16; each send is wrapped so a
        // failure does not stop the return.
        moregame.addListener(new ClickListener() {

                                 @Override
                                 public boolean touchDown(InputEvent event, float x, float y,
                                                          int pointer, int button) {
                                     if(canTouch()) {
                                         buttonSound();
                                         try{
                                             Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(2);
                                         }catch (Exception e) {
                                         }
                                         stageStatu = STAGE_MAIN;
                                         setMainInput();
                                         buttonSound();
                                         try{
                                             Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(16);
                                         }catch(Exception e) {

                                         }
                                     }

                                     return true;
                                 }
                             }
        );
        quitStage.addActor(moregame);
    }

    /**
     * Builds saleStage holding only a black backdrop and reassigns the shared black field.
     */
    void initSaleStage() {
        saleStage=new Stage(800,480,false);
        black=new BlackBackground(gameAtlas.findRegion("black"));
        saleStage.addActor(black);

    }

    /**
     * Turns a map JSON into ItemData entries. Cells are read from the first child of "layers",
     * row-major with row 0 at the top, so cell (i, j) is at i + width × j. Each nonzero cell
     * becomes an item 40 units per column and row above START_Y.
     */
    void readMap(int mapIndex,String fileName,  ArrayList<ItemData> mapItems) {

        // The data array length must be a multiple of HEIGHT; for example 2400 cells give 200
        // columns.
        JsonValue jsonValue = jsonReader
                .parse(Gdx.files.internal(fileName)).get("layers").child.get("data");

        mapWidth = jsonValue.size / HEIGHT;
        int n = 0;
        for (int i = 0; i < mapWidth; i++) {

            // Rows are scanned from the bottom (j = 11) upward, so items within a column come out
            // in rising order of y.
            for (int j = HEIGHT - 1; j > -1; j--) {
                // Example with width 200: cell i = 3, j = 11 is index 3 + 200 × 11 = 2203, giving
                // x = 120 and y = 0 × 40 + 118 = 118.
                int index = jsonValue.getInt(i + mapWidth * j);
                if (index != 0) {
                    // 同一列中相连的6号块合并为一个加高的块
                    if(index==6&&mapItems.get(mapItems.size()-1).index==6&&mapItems.get(mapItems.size()-1).i==i) {
                        mapItems.get(mapItems.size()-1).heightNumber++;
                        continue;
                    }
                    ItemData data = new ItemData();
                    data.heightNumber=1;
                    data.i = i;
                    data.j = j;
                    data.index = index;
                    // World x is the column times 40; addObstacles later shifts it by 800 −
                    // distance into screen space.
                    data.x = i * 40;
                    data.y = (HEIGHT - 1 - j) * 40
                            + START_Y;
                    n++;
                    mapItems.add(data);

                }
            }
        }
        // n counts only new items, so it equals the size of the list after merging.
        mapItemNumber[mapIndex]=n;
    }

    /**
     * Each frame: during play, poll jumps, advance distances, check collisions and move the
     * camera. Then draw gameStage (or the comic), draw the current state's overlay, and during
     * play handle death or scroll the flag and update obstacles.
     */
    @Override
    public void render(float delta) {
        if (stageStatu == STAGE_GAME) {
            // Clears any processor a listener may have bound, so during play only the polling
            // below reacts to touches.
            if (Gdx.input.getInputProcessor() != null)
                Gdx.input.setInputProcessor(null);

            // Holding a finger tries to jump every frame; doctor.canJump decides whether a new
            // jump may begin.
            if (Gdx.input.isTouched()) {
                if (doctor.canJump())
                    doctor.jump();
            }

            if (!doctor.isDead) {
                // The shown distance is totalDistance / 10 truncated: at 350 units per second it
                // rises 35 per second, so 10 s reads 350.
                float addDistance = SPEED * delta;
                distance += addDistance;
                backDistance += addDistance;
                totalDistance += addDistance;
                distanceNumberRender.n=(int) (totalDistance / 10);
                // Collisions are checked only while the doctor is alive; after death the distances
                // freeze.
                doctor.checkCollide(obstacles, delta);

            }

            // 跳得比较高就给跳得靠低一点
            if(doctor.getY()>300) {
                // Above y = 300 the camera rises by half the excess. With the doctor at 400, newY
                // = 50, the camera centre moves to 290, and the HUD moves to 490 so it stays at
                // the same screen spot.
                float newY = (doctor.getY()-300)*0.5f;
                gameStage.getCamera().position.y = newY + 240;
                gameStage.getCamera().update();
                distanceNumberRender.setY(distanceY + newY);
                distanceWord.setY(distanceY + newY);
            }
            else {
                gameStage.getCamera().position.y = 240;
                gameStage.getCamera().update();
                distanceNumberRender.setY(distanceY);
                distanceWord.setY(distanceY);
            }
        }
        // Every state except the comic draws gameStage as the backdrop, including loading, menu,
        // game over and quit.
        if (stageStatu == STAGE_MANHUA) {
            manHuaStage.act();
            manHuaStage.draw();
        }else{
            // gameStage.act runs in every state but the comic, so actions such as the death
            // animation keep running after play ends.
            gameStage.act();
            gameStage.draw();
        }
        if (stageStatu == STAGE_MAIN) {
            {
                mainStage.act();
                mainStage.draw();
                // The gold shown in the shop is copied from the activity every frame, so purchases
                // appear without further calls.
                if(isShopShow){
                    shopInMainNumberRender.n=Doodle2DActivity._instance.gold;
                    shopStage.act();
                    shopStage.draw();
                }
            }

        } else if (stageStatu == STAGE_OVER) {
            // Overlay priority during game over is rate panel, then revive panel, then the plain
            // game-over panel; the shop may be drawn on top of any of them.
            if(isRateStageShow) {
                rateStage.act();
                rateStage.draw();
            }else if(isReviveShow){
                goldNumberInRevive.n=Doodle2DActivity._instance.gold;
                reviveStage.act();
                reviveStage.draw();
            }else{
                gameOverStage.act();
                gameOverStage.draw();
            }

            if(isGameShopShow) {
                shopInMainNumberRender.n=Doodle2DActivity._instance.gold;
                shopStage.act();
                shopStage.draw();
            }
        } else if(stageStatu==STAGE_GAME){
            // The speed check makes death handling run once: stopMove sets speed to 0, so later
            // frames skip this branch and the scroll branch too. deadType 0 and every other value
            // are reported as "0" and "1".
            if (checkOver()&&background.speed!=0) {
                if(doctor.deadType==0)
                    FlurryHelper.fl("deadType", "deadType",
                            String.valueOf(0));
                else
                    FlurryHelper.fl("deadType", "deadType",
                            String.valueOf(1));
                loseSound();
                stopMove();
                setOverAnimation();
            } else if(background.speed!=0){
                // The flag moves left at the scroll speed until its right edge passes x = 0, then
                // it is hidden.
                if (startPoint.getRight() > 0)
                    startPoint.translate(-SPEED * delta, 0);
                else
                    startPoint.setVisible(false);
                // Off-screen obstacles are freed before new ones are spawned, so a map change in
                // addObstacles can happen in the same frame the last obstacle leaves.
                deleteOutScreenObstacles();
                updateNewObstacle();
            }

        }else if(stageStatu==STAGE_QUIT){
            quitStage.act();
            quitStage.draw();
        }
        else if(stageStatu==STAGE_LOADING){
            loadingStage.act();
            loadingStage.draw();

        }
    }
    /**
     * Returning false lets the multiplexer pass every touch on to the stage added after this
     * screen.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * 清除所有障碍
     */
    void clearObstacles() {
        // Obstacles already queued for deletion go back to the pool first; every remaining live
        // obstacle is then removed from its stage, the list is emptied and the flag is hidden.
        if (toDeleteObstacles.size > 0) {
            obstacles.removeAll(toDeleteObstacles, true);
            obstaclePool.freeAll(toDeleteObstacles);
        }
        toDeleteObstacles.clear();
        // Each obstacle in the list is on a stage, since addObstacles adds it to gameStage before
        // putting it in the list.
        if (obstacles.size > 0) {
            for (Obstacle o : obstacles) {
                o.getStage().getRoot().removeActor(o);
            }
            obstacles.clear();
        }
        startPoint.setVisible(false);
    }

    /**
     * Fills the pool with 50 obstacles by obtaining and then freeing them, so early spawns reuse
     * instances instead of allocating.
     */
    void initObstacles() {
        obstacles = new Array<Obstacle>(50);
        toDeleteObstacles = new Array<Obstacle>(16);
        // The 50 obtains all create new objects because the pool starts empty.
        for (int i = 0; i < 50; i++) {
            obstacles.add(obstaclePool.obtain());
        }
        obstaclePool.freeAll(obstacles);
        obstacles.clear();
    }

    /**
     * Every new run begins with mapData[0] (map1.json) from its first item.
     */
    void resetObstacle() {
        currentMapIndex=0;
        currentItemIndex = 0;
        updateNewObstacle();
    }

    /**
     * Revive replays the current map from its first item; distance is zeroed by revive first so
     * items keep their original spacing.
     */
    void reviveObstacle() {
        currentItemIndex = 0;
        updateNewObstacle();
    }



    /**
     * Called once per frame during play; each call adds at most one obstacle or, at the end of a
     * map, may switch maps.
     */
    void updateNewObstacle() {
        addObstacles();
    }

    /**
     * Both speeds are fields read by the moving actors, so setting them to 0 freezes scrolling for
     * the background and for every obstacle.
     */
    void stopMove() {
        background.speed = 0;
        Obstacle.speed = 0;

    }

    /**
     * Global 200 ms debounce shared by all buttons and the back key; a true result also records
     * the time, so a second tap within 200 ms of any accepted or rejected-by-state tap fails.
     */
    boolean canTouch() {
        if (System.currentTimeMillis() - lastTouchTime > 200) {
            lastTouchTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Time of the last accepted touch in milliseconds; it starts at 0 so the first touch always
     * passes.
     */
    long lastTouchTime;

    /**
     * Spawns the next map item once it is within 1100 units of the scrolled distance, or picks a
     * new map when the current one is spent and the screen is clear.
     */
    void addObstacles() {
        if(currentItemIndex<mapItemNumber[currentMapIndex]){
            newdata = mapData[currentMapIndex].get(currentItemIndex);
            // An item at x = 1200 spawns once distance reaches 100, at screen x = 1200 + 800 − 100
            // = 1900, well past the 800-unit right edge.
            if ((newdata.x - distance) <= 1100) {// 到了该给的Item时创建
                Obstacle o = obstaclePool.obtain();
                o.init(newdata.index, itemRegion[newdata.index - 1],
                        newdata.x + 800 - distance, newdata.y,
                        newdata.heightNumber);
                // Tile 10 gets both lian regions and its main region replaced by itemRegion[10].
                if (newdata.index == 10) {
                    o.lian = lian;
                    o.lian2 = lian2;
                    o.region = itemRegion[10];
                }
                gameStage.addActor(o);
                obstacles.add(o);

                // Keeping the HUD five z-steps above the newest obstacle stops spawned obstacles
                // from covering the distance display.
                distanceWord.setZIndex(o.getZIndex()+5);
                distanceNumberRender.setZIndex(o.getZIndex()+5);
                currentItemIndex++;

                // When the last item of a map spawns, the flag is placed 400 units to its right
                // and shown.
                if(currentItemIndex==mapItemNumber[currentMapIndex]) {
                    startPoint.setX(o.getX()+400);
                    startPoint.setVisible(true);
                }
            }
        }else{
            // A new map starts only after every obstacle of the old one has been freed, which
            // leaves a gap between maps.
            if (obstacles.size == 0) {
                backDistance = 0;
                     // temp is uniform in 1..9 and the modulo leaves it unchanged; index 0 can
                     // only appear from the bump below.
                     int temp=random.nextInt(mapItemNumber.length-1)+1;
                temp=(temp)%mapItemNumber.length;
                // Equal to the current map means bump by one: from 9 this gives 10, which wraps to
                // 0 and is replaced by a random map in 1..5. The next map therefore always differs
                // from the current one and is never map 0.
                if(currentMapIndex==temp) {
                    temp++;
                    currentMapIndex=temp;
                }else{
                    currentMapIndex = temp;
                }
                currentMapIndex%=mapItemNumber.length;

                if (currentMapIndex==0) {
                    currentMapIndex = random.nextInt(5) + 1;
                }
                currentItemIndex = 0;
                // Map x coordinates start at 0, so distance restarts with the new map.
                distance = 0;
            }

        }

    }

    /**
     * Frees obstacles whose right edge is left of x = 0, collecting them first so the list is not
     * changed while it is iterated.
     */
    void deleteOutScreenObstacles() {
        for (Obstacle o : obstacles) {
            if (o.getRight() < 0) {
                o.getStage().getRoot().removeActor(o);
                toDeleteObstacles.add(o);

            }
        }
        if (toDeleteObstacles.size > 0)
            obstacles.removeAll(toDeleteObstacles, true);
        obstaclePool.freeAll(toDeleteObstacles);
        toDeleteObstacles.clear();
    }

    /**
     * Starts a fresh run: revive count and price reset, playTime advances, distances zeroed,
     * obstacles cleared, map 0 loaded, scrolling at SPEED and the doctor reset.
     */
    void restart() {
        try{
            Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(6);
        }catch (Exception e) {
        }
        reviveNumber = 0;
        revivePrice = 1;

        mapShowNumber = 0;
        // Counts runs so gameover can request message 9 after every third one.
        playTime++;

        distance = 0;
        totalDistance = 0;
        clearObstacles();
        resetObstacle();
        // Obstacles are spawned before speeds are set, but nothing moves until the next render.
        background.speed = SPEED;
        Obstacle.speed = SPEED;
        doctor.reset();

        distanceWord.setVisible(true);
        distanceNumberRender.setVisible(true);
    }

    /**
     * Resumes a run after paying for a revive: obstacles are rebuilt from the start of the current
     * map and the score returns to that map's start.
     */
    void revive() {
        try{
            Platform.getHandler(Doodle2DActivity._instance).sendEmptyMessage(6);
        }catch (Exception e) {
        }
        reviveNumber++;

        // Price per revive is paid before this runs: revives 1–3 cost 1, 4–6 cost 2, 7–9 cost 4,
        // 10–12 cost 8, and all later ones 16.
        if (reviveNumber % 3 == 0) {
            revivePrice *= 2;
            if (revivePrice > 16)
                revivePrice = 16;
        }
        distance = 0;
        // Example: total 5000 with the map begun at 3800 gives backDistance 1200, so total returns
        // to 3800 and the display shows 380.
        totalDistance -= backDistance;
        backDistance = 0;
        if (totalDistance < 0)
            totalDistance = 0;
        clearObstacles();
        reviveObstacle();
        background.speed = SPEED;
        Obstacle.speed = SPEED;
        doctor.reset();
        startPoint.setVisible(true);
        // The flag marks the point where the run resumes, at the doctor's x.
        startPoint.setX(doctor.getX());
    }

    /**
     * A run ends only when the doctor reports death; render uses this once per run together with
     * the speed check.
     */
    boolean checkOver() {
        if (doctor.isDead)
            return true;
        else
            return false;
    }

    /**
     * Death animation, 0.5 s. deadType 1 drifts 60 left and 100 up while turning to 80°; any other
     * type rises 100 while spinning two full turns.
     */
    Action getDeadAction() {
        if (doctor.deadType != 1) {
            return parallel(
                    moveBy(0, 100, 0.5f, Interpolation.pow2),
                    rotateBy(720,
                            0.5f));
        } else {
            return parallel(moveBy(-60, 100, 0.5f, Interpolation.pow2),
                    rotateTo(80,
                            0.5f));
        }
    }

    /**
     * Opens the revive panel with a 3.5 s timeout. The digits show 3, 2, 1 a second apart, then
     * input is detached, and 0.5 s later the panel closes and gameover runs. Revive or skip
     * cancels the sequence with stopRevive.
     */
    void setReviveShow() {
        isReviveShow = true;
        reviveLifePriceNumber.n = revivePrice;
        // Binds reviveStage alone rather than through the multiplexer.
        Gdx.input.setInputProcessor(reviveStage);
        reviveTime.clearActions();
        // clearActions first so an earlier countdown cannot overlap this one.
        reviveTime.addAction(sequence(run(new Runnable() {

                                              @Override
                                              public void run() {
                                                  reviveTime.n = 3;
                                              }

                                          }
        ), delay(1), run(new Runnable() {

                             @Override
                             public void run() {
                                 reviveTime.n = 2;
                             }

                         }
        ), delay(1), run(new Runnable() {

                             @Override
                             public void run() {
                                 reviveTime.n = 1;
                             }

                         }
        ), delay(1), run(new Runnable() {

                             @Override
                             public void run() {
                                 // Input is detached for the last half second, so late taps cannot
                                 // revive or skip while the timeout is finishing.
                                 Gdx.input.setInputProcessor(null);
                             }

                         }
        ), delay(0.5f), run(new Runnable() {

                                @Override
                                public void run() {
                                    // Clearing isReviveShow lets render draw the game-over panel
                                    // in its place.
                                    isReviveShow = false;
                                    gameover();
                                }

                            }
        )

        ));
    }

    /**
     * Cancels the countdown on reviveTime, so its remaining steps, including the timeout gameover,
     * never run.
     */
    void stopRevive() {
        reviveTime.clearActions();
    }

    /**
     * After the 0.5 s death motion, the doctor falls 800 units over 0.6 s; only then does the
     * state become STAGE_OVER and the revive panel open, about 1.1 s after death.
     */
    void setOverAnimation() {
        doctor.addAction(sequence(getDeadAction(),
                moveBy(0, -800, 0.6f), run(new Runnable() {

                    @Override
                    public void run() {
                        stageStatu = STAGE_OVER;
                        setReviveShow();
                    }

                })
        ));
    }

    /**
     * Ends a run. It copies the score, saves any new best and may show the rate panel. It binds
     * the game-over stage if no input is set, then sends message 5 and, every third run, message 9
     * (both only when ads are on).
     */
    void gameover() {
        gameOverScore.n = distanceNumberRender.n;
        // Ties with the best score do not count as a new record.
        if ( distanceNumberRender.n > bestScore) {
            bestScore = distanceNumberRender.n;
            pref.putInteger("best", bestScore);

            bestScoreTime++;
            // The third new record of a session opens the rate panel once; isRated is saved as
            // true at the same time, so it never opens again.
            if (bestScoreTime >= 3&&!isRated) {

                bestScoreTime = 0;
                isRateStageShow = true;
                pref.putBoolean("rate",true);
                isRated=true;
                setRateInput();

            }

            pref.flush();
            newRecord.setVisible(true);
            newRecord.addAction(sequence(scaleTo(1.5f, 1.5f), scaleTo(1, 1, 0.2f)));
        } else {
            newRecord.setVisible(false);
        }
        // Both paths into gameover detach input, so this normally binds the game-over stage. When
        // the rate panel was just bound, the processor is no longer null and the game-over stage
        // waits until the panel closes.
        if (Gdx.input.getInputProcessor() == null) {
            setOverInput();
        }
        gameOverBestScore.n = bestScore;
        try{
            if(!Doodle2DActivity._instance.adFree){
                // Message 5 carries arguments 14 and 12 and a rectangle from (150, 410) to (650,
                // 480) in screen units as its object.
                Message m = Message.obtain(Platform.getHandler(Doodle2DActivity._instance), 5, 14, 12, new Rect(150, 410, 650, 480));
                m.sendToTarget();
            }
        }catch (Exception e) {
        }
        // The rate panel takes precedence; playTime is left alone in that case and checked again
        // at the next game over.
        if (playTime >= 3&&!isRateStageShow) {
            playTime = 0;
            try{
                if(!Doodle2DActivity._instance.adFree){

                    Message msg = Platform.getHandler(Doodle2DActivity._instance).
                            obtainMessage(9, false);
                    Platform.getHandler(Doodle2DActivity._instance).sendMessage(msg);
                }
            }catch (Exception e) {
            }

        }
    }

    /**
     * A 0.2 s press pulse (10% larger, then normal size); callers run their effect after it, so
     * buttons act 0.2 s after the touch.
     */
    Action getToutchAction() {
        return sequence(
                scaleTo(1.1f,1.1f,0.1f),
                scaleTo(1f,1f,0.1f)
        );
    }
    /**
     * Pausing stops whichever track plays. The menu, the quit dialog and the comic resume the menu
     * track; every other state, loading and game over included, resumes the game track.
     */
    void mPause() {

        // Stops both tracks whatever the state.
        stopMainMusic();
        stopGameMusic();

    }

    void mResume() {

        if (stageStatu == STAGE_MAIN || stageStatu == STAGE_QUIT || stageStatu == STAGE_MANHUA)
            playMainMuic();
        else
            playGameMuic();

    }

    /**
     * Music is stopped only when hasFocus is false.
     */
    @Override
    public void pause() {
        super.pause();
        if (!hasFocus)
            mPause();

    }

    /**
     * Music is restarted only when hasFocus is true.
     */
    @Override
    public void resume() {
        super.resume();
        if (hasFocus)
            mResume();
    }

    /**
     * Start flag actor that picks its region from its x position; regions are drawn at their own
     * size, so setSize does not affect drawing.
     */
    class Flag extends Actor {
        /**
         * Field initialisers read gameAtlas, so a Flag can only be built after the constructor has
         * loaded the atlas.
         */
        TextureRegion region1 = gameAtlas.findRegion("flag1");
        TextureRegion region2 = gameAtlas.findRegion("flag2");
        public Flag() {

        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            // Left of x = 260 the flag draws flag1; from 260 onward it draws flag2.
            if (getX() < 260) {
                batch.draw(region1, getX(), getY());
            } else {
                batch.draw(region2, getX(), getY());
            }
        }

    }

}
