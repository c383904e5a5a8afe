/*
 * Runs a two-stage vertical shooter on a full-screen canvas, with two threads. A render thread
 * sleeps and calls repaint, and each paint both advances the game by one step and draws it. A fire
 * thread calls fireWeapons on its own timer to launch player shots and bomb particles. All objects
 * live in fixed pools of Plane and Bullet that are reused through their active and exploding
 * flags, and both threads reach them only inside the synchronized paint and fireWeapons. gameState
 * picks the screen, while spawnIndex and killCount script the waves up to a boss that ends each
 * stage. Key handlers only set flags that the next frame reads, and a Menu and a name-entry form
 * take over for pausing and high scores.
 */
package unnamed;

import Hunter.HunterMidlet;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Implements Runnable so that one run method drives both the render thread and the fire thread,
 * which run tells apart by comparing the current thread with renderThread and fireThread. The
 * state machine, the pools and the per-frame counters are all instance fields, so one canvas holds
 * exactly one game.
 */
public final class HunterCanvas extends FullCanvas implements Runnable {
    /**
     * Owner of the render loop. run keeps looping only while the current thread is this one, so
     * assigning null, as the game-over code does, lets the loop finish its current sleep and
     * repaint and then end. restartGame creates new threads only while this is null.
     */
    public Thread renderThread;
    /**
     * Owner of the fire loop, compared with the current thread in the same way. A thread that
     * wakes after both fields were cleared or replaced fails both comparisons in run and returns.
     */
    public Thread fireThread;
    /**
     * Pause menu built in the constructor. Key code -6 shows it from play, from the result screen
     * and from the game-over screen after setting paused, and its choices come back through
     * handleMenuCommand.
     */
    private Menu menu;
    /**
     * Static and replaced by every canvas the constructor builds. drawResult makes it the current
     * screen when the score beats the lowest stored entry, and its save command writes the entry
     * back through recordStore.
     */
    public static NameEntryForm nameForm;
    /**
     * Ranking store. drawResult compares the score against its lowest entry, buildRankingText
     * loads it and reads five names and scores, and the name form adds an entry through addScore.
     */
    public RecordStore recordStore;
    /**
     * Screen size, read once in the constructor. Screen bounds, spawn points, map tiling and the
     * HUD layout are all computed from these fields and the two centre values, so a later change
     * of canvas size is not picked up.
     */
    public int width;
    public int height;
    public int centerX;
    public int centerY;
    /**
     * Direction being held: 0 means none, and handleKey stores the keypad digit of the direction.
     * Each play frame moves the player player.speed pixels that way, inside fixed margins from the
     * edges, until keyReleased or hideNotify puts it back to 0.
     */
    private int moveDir;
    /**
     * The player is a Plane like the enemies. Its hp feeds the health bar, its damage is what it
     * deals when it rams an enemy, and a capture replaces its speed with the captured enemy's
     * speed.
     */
    private Plane player;
    /**
     * Thirteen slots for the larger enemies of types 4 to 8, which the heavy-enemy pass moves,
     * fires and draws. startBoss reuses slot 0 as the boss, so boss types 11 and 12 pass through
     * the same collision and draw loops, with special cases keyed on the type.
     */
    private Plane[] heavyEnemies;
    /**
     * Thirty small-enemy slots that spawnWave fills. Types 1 to 3 choose the sprite and the
     * weapon, and the capture beam copies the type into specialType.
     */
    private Plane[] enemyPlanes;
    /**
     * Five bomb aircraft launched by handleKey for captured types 1 and 4. The play frame moves
     * type 0 up 5 px and other types up 10 px per frame, and during a type-1 bomb each craft seeds
     * one particle per fire-thread tick.
     */
    private Plane[] supportCraft;
    /**
     * Five parallel pools of 15 player shots, one pool per stream: main, left, right, far left and
     * far right. fireWeapons fills index i of several pools for one volley. The shotPatterns row
     * for the current capture and weapon level gives each stream, in this same order, its sideways
     * drift per frame.
     */
    private Bullet[] playerShotsMain;
    private Bullet[] playerShotsLeft;
    private Bullet[] playerShotsRight;
    private Bullet[] playerShotsFarLeft;
    private Bullet[] playerShotsFarRight;
    /**
     * Three slots for each wing gun, although fireWeapons launches only slot 0 of each. The bullet
     * type is the specialType at launch. The type selects the missile drawing, and for types 4 and
     * 5 it also gives the bullet a lifetime of about ten frames.
     */
    private Bullet[] wingGunsA;
    private Bullet[] wingGunsB;
    private Bullet[] wingGunsC;
    /**
     * Forty enemy-shot slots shared by small planes, heavy enemies and the boss. Each shooter
     * takes free slots by scanning from index 0 up to enemyShotCount. The shot type decides both
     * how the movers move it and which sprite the draw pass uses.
     */
    private Bullet[] enemyShots;
    /**
     * Forty bomb-effect slots. fireWeapons launches types 1 and 2 during the type-1 and type-2
     * bombs, and the bomb bursts in the play frame launch types 9 and 10. All of them rise 10 px
     * per frame and hit enemies the way player shots do.
     */
    private Bullet[] particles;
    /**
     * Scratch references used by almost every loop in paint and fireWeapons. Both methods are
     * synchronized on the canvas, so the two threads never interleave inside them. Even so, a
     * value left here means nothing to the next loop, and applyHit overwrites tmpActor too.
     */
    private Plane tmpActor;
    private Plane tmpTarget;
    private Bullet tmpShot;
    private Bullet tmpShotB;
    private Bullet tmpShotC;
    private Bullet tmpShotD;
    private Bullet tmpShotE;
    /**
     * Three pickup slots. Enemy drops, captured enemies and the player's own death each place an
     * item in the first inactive slot, and the item is lost when all three slots are in use.
     */
    private Plane[] items;
    /**
     * The boss is heavyEnemies[0], chosen by startBoss. The boss script moves it through this
     * alias, while the normal heavy loops still see it as slot 0.
     */
    private Plane boss;
    /**
     * Number of entries in each player-shot pool that the move, fire, hit and draw loops scan.
     * resetLevel and respawnPlayer set it to 15, which is the pool size.
     */
    private int shotCount;
    /**
     * 1 or 2 during play. The end of the stage-2 boss raises it to 3, and from then on state 0
     * shows the game-over screen instead of a stage title.
     */
    private int stage;
    /**
     * setStage gives both stages the same four values. 40 enemy-shot slots and 13 heavy slots are
     * scanned, and every enemy and enemy shot gets 10 hp and 5 damage.
     */
    private int enemyShotCount;
    private int heavyEnemyCount;
    private int enemyHp;
    private int enemyDamage;
    private Random random;
    /**
     * Flips between 0 and 1 near the end of each play frame. It picks the frame of the beam and
     * hole sprites. While the player is invincible, the player is drawn only on frames where it is
     * 1, which makes it blink.
     */
    private int animFrame;
    private int score;
    private int lives;
    /**
     * HUD scratch. scoreDigits is the score consumed one digit at a time, and digitOffset moves
     * each next digit 5 px to the left and is put back to 0 after the six digits.
     */
    private int scoreDigits;
    private int digitOffset;
    /**
     * startBoss sets bossActive, and only setStage clears it. bossEntered and bossPhase become
     * true together once bossTimer reaches 40. The boss script, the boss sprite and the boss hit
     * test all wait for those two flags, and the retreat clears them to replay the entry.
     */
    private boolean bossActive;
    private boolean bossEntered;
    private int bossTimer;
    /**
     * invincible is cleared on the single frame where invincibleFrames equals 30. Zeroing the
     * counter and setting the flag, as respawns, setStage and bombs do, therefore gives 30 frames
     * without damage from shots or collisions.
     */
    private boolean invincible;
    private int invincibleFrames;
    /**
     * Score at which the last extra life was granted, always a multiple of 100000. The life check
     * at the end of drawGameplay measures the score against it.
     */
    private int nextLifeScore;
    private boolean bossPhase;
    /**
     * Stays 0 until the boss dies. After that it rises in the heavy draw pass and again at the end
     * of the frame. Past 30 firing stops, past 40 the player no longer steers and flies upward,
     * and past 60 the stage ends.
     */
    private int explosionTimer;
    /**
     * Sleep of the fire thread between calls to fireWeapons, in milliseconds. run recomputes it
     * after every call, so the 180 set by resetLevel and respawnPlayer lasts only until the next
     * tick.
     */
    private int fireDelay;
    /**
     * bullet1 frame used for the shots of captured types 1 to 3. updateShotFrame sets it every
     * frame: 0 for types 1, 2 and 4, and 1 for type 3.
     */
    private int shotFrame;
    /**
     * False while the player slides in from below the screen. Until the slide ends, fireWeapons
     * launches no player shots, and handleKey ignores movement and bombs.
     */
    private boolean started;
    /**
     * introSlide counts the frames of the slide-in. countdownTimer counts the 24 scrolling-map
     * frames of state 4 before play. playTimer counts the first frames of play, and the spawn
     * script waits until it reaches 40.
     */
    private int introSlide;
    private int countdownTimer;
    private int playTimer;
    /**
     * applyHit sets this when the boss's hp drops to 0 or below. From then on, each play frame
     * draws the wreck and the staged explosions at the boss position, until setStage clears it.
     */
    private boolean bossHit;
    /**
     * While true, the play frame skips every hit on the player, from enemy shots and from
     * collisions alike.
     */
    private boolean hudHidden;
    /**
     * Set when state 0 finds stage 3. setStage raises enemyHp to 20 while it is set, and
     * restartGame clears it.
     */
    private boolean hardMode;
    /**
     * Weapon level from 1 to 4. Item 1 raises it, and a respawn puts it back to 1. It chooses the
     * streams fireWeapons fires, the wing guns, the drift row in shotPatterns and the HUD icons.
     */
    private int weaponLevel;
    /**
     * 0 until a capture. After a capture it holds the captured enemy's type: 1 to 3 from small
     * planes, 4 or 5 from heavy ones. It selects the player sprite, the shot drift table, the shot
     * damage, the fire rate, the wing-gun type and what the bomb does.
     */
    private int specialType;
    /**
     * Bomb stock: 3 at the start and after each respawn. Item 2 raises it up to 5, and the HUD
     * draws one red bar per bomb.
     */
    private int bombs;
    /**
     * Spawn columns and row used by waves and heavy enemies: 25 px from the left edge, 45 px in
     * from the right edge, and 10 px from the top.
     */
    private int spawnLeft;
    private int spawnRight;
    private int spawnTop;
    /**
     * Number of enemies spawned so far. spawnWave raises it once per enemy placed, and each
     * scripted heavy spawn raises it once. The spawn script and the boss trigger test for exact
     * values of it, so skipping a value stalls the script.
     */
    private int spawnIndex;
    /**
     * Number of enemies gone, whether destroyed, captured or off the screen. Most script steps
     * also require this to have reached, or nearly reached, spawnIndex, so a new wave waits until
     * the previous ones are cleared.
     */
    private int killCount;
    /**
     * Frame counter shared by the timed steps of the spawn script. Each timed segment zeroes it
     * when that segment finishes.
     */
    private int stepTimer;
    /**
     * beamPending means the capture beam is waiting for a target. beamFrame counts the frames the
     * beam has been drawn, and flashFrame counts the frames of the capture flash, which also
     * blocks firing.
     */
    private boolean beamPending;
    private int beamFrame;
    private int flashFrame;
    /**
     * Banking state for left and right. The Held flags mirror the keys. The timers add
     * player.speed on each held frame, and when a timer reaches 88 a swing starts, counted by
     * leftFrame or rightFrame until it passes 6.
     */
    private boolean leftHeld;
    private boolean rightHeld;
    private int leftTimer;
    private int rightTimer;
    private boolean leftSwinging;
    private boolean rightSwinging;
    private int leftFrame;
    private int rightFrame;
    /**
     * computeAim stores the source-minus-target distance in deltaX and deltaY and the per-frame
     * steps in aimX and aimY. Callers read the aim values right after calling it.
     */
    private int deltaX;
    private int deltaY;
    public int aimX;
    public int aimY;
    /**
     * bossRetreating covers the climb away and the escort waves. bossRetreated limits the retreat
     * to once per boss, and retreatTimer counts the frames of the retreat.
     */
    private boolean bossRetreating;
    private boolean bossRetreated;
    private int retreatTimer;
    /**
     * Frame counters for two overlapping chains of small explosions in the boss death sequence.
     * Both are zeroed whenever explosionTimer lands on a multiple of 10.
     */
    private int explosionFrameA;
    private int explosionFrameB;
    /**
     * bombActive lasts while bombTimer counts down, once per play frame. bombDelay is set only by
     * the type-3 bomb and counts down alongside bombTimer. While it is above 0, the boss script,
     * the spawn script and all enemy movement and enemy firing are frozen.
     */
    private boolean bombActive;
    private int bombTimer;
    private int bombDelay;
    private int blinkTimer;
    /**
     * Random offsets recomputed right before each use; they carry nothing from one frame to the
     * next.
     */
    private int randX;
    private int randY;
    /**
     * drawGameOver counts frames in gameOverTimer. Once the count passes 50 it draws the result
     * once, which gameOverShown records.
     */
    private boolean gameOverShown;
    private int gameOverTimer;
    /**
     * Damage given to the shots fireWeapons launches. It is 5, except for captured type 4, where
     * it is 6, 12, 18 or 24 by weapon level.
     */
    private int shotStrength;
    /**
     * Shield state. While shieldOn is set and shieldCount is above 0, an enemy shot that reaches
     * the player is removed and uses one charge instead of dealing damage. Item 3 gives 10
     * charges.
     */
    private boolean shieldOn;
    private int shieldCount;
    private Image elementImage;
    /**
     * Sideways drift per frame for player shots, indexed [specialType - 1][weaponLevel -
     * 1][stream]. The streams are in pool order: main, left, right, far left, far right. Only
     * captured types use the table.
     */
    public byte[][][] shotPatterns;
    /**
     * Vertical offset of the scrolling map, which the map drawers keep between -256 and 0.
     * mapOffsetX and mapOffsetY are handed to them as their x and y arguments.
     */
    public int scrollY;
    public int mapOffsetX;
    public int mapOffsetY;
    /**
     * Holds each sheet image only while SpriteSheet.create cuts it into frames. It is set to null
     * before System.gc so that the image memory can be reclaimed.
     */
    private Image spriteSheetTemp;
    private Image bloodFrameImage;
    private Image lifeIcon;
    private Image mapImage1;
    private Image mapImage2;
    private Image gameOverImage;
    private Image logoImage;
    private Image coverImage;
    private Image playerImage;
    private SpriteSheet smallBombSprite;
    private SpriteSheet menuTextSprite;
    private SpriteSheet missileSprite;
    private SpriteSheet hunterSprite;
    private SpriteSheet hunter2Sprite;
    private SpriteSheet scoreSprite;
    private SpriteSheet stateSprite;
    private SpriteSheet smallEnemySprite;
    private SpriteSheet middleEnemySprite;
    private SpriteSheet crashSprite;
    private SpriteSheet itemSprite;
    private SpriteSheet largeEnemySprite;
    private SpriteSheet bullet1Sprite;
    private SpriteSheet bullet2Sprite;
    private SpriteSheet bullet3Sprite;
    private SpriteSheet waveSprite;
    private SpriteSheet waveHoleSprite;
    private SpriteSheet bossSprite;
    /**
     * While this is set, both thread loops sleep in 70 ms steps. The menu key and hideNotify set
     * it, and showNotify and menu command -1 clear it.
     */
    public boolean paused;
    /**
     * Splash image, loaded again on each paint in the two splash states and dropped when the
     * second splash ends.
     */
    public Image splashImage;
    /**
     * Render-thread sleep before each repaint: 2000 ms while the two splash states last, then 170
     * ms.
     */
    private int renderDelay;
    /**
     * Screen state. -888 and -444 are the two splashes, -2 the logo, -1 the step into a new game,
     * and 0 the stage title. 4 is the scrolling countdown and 1 is play. 2 is the result after the
     * last life, and 3 is the game-over screen that follows the stage-2 boss.
     */
    private int gameState;
    private Image map2Shadow;

    /**
     * Sets the start values, builds the menu and the name form, and loads only the logo and the
     * cover. The gameplay sheets come later through loadGameImages, when a key dismisses the logo.
     * Threads are not started here.
     */
    public HunterCanvas(HunterMidlet midlet) {
        this.recordStore = new RecordStore("Hunter");
        this.moveDir = 0;
        this.animFrame = 1;
        this.lives = 3;
        this.digitOffset = 0;
        this.bossEntered = false;
        this.bossTimer = 0;
        this.invincible = true;
        this.invincibleFrames = 0;
        this.bossPhase = false;
        this.explosionTimer = 0;
        this.fireDelay = 0;
        this.shotFrame = 1;
        this.started = false;
        this.introSlide = 0;
        this.countdownTimer = 24;
        this.playTimer = 0;
        this.bossHit = false;
        this.hudHidden = false;
        this.hardMode = false;
        this.specialType = 0;
        this.bombs = 3;
        this.spawnLeft = 25;
        // Reads getWidth directly, because the width field is only assigned further down.
        this.spawnRight = getWidth() - 45;
        this.spawnTop = 10;
        this.spawnIndex = 0;
        this.killCount = 0;
        this.stepTimer = 0;
        this.blinkTimer = 11;
        this.shieldOn = false;
        this.shieldCount = 0;
        // Example: captured type 2 at weapon level 3 uses row {1, -1, 3, -3, 0}. Each frame the
        // main shot moves 1 px right, the left shot 1 px left, the right shot 3 px right and the
        // far-left shot 3 px left, while all of them rise 10 px. Types 1 and 4 use all-zero tables
        // and fly straight.
        this.shotPatterns = new byte[5][][];
        this.shotPatterns[0] = new byte[][] { new byte[5], new byte[5], new byte[5], new byte[5] };
        this.shotPatterns[1] = new byte[][] { new byte[] { 0, 0, 0, 0, 0 }, { 0, -2, 2, 0, 0 }, { 1, -1, 3, -3, 0 }, { 0, 0, 0, -3, 3 } };
        this.shotPatterns[2] = new byte[][] { new byte[] { 0, 0, 0, 0, 0 }, { 0, -2, 2, 0, 0 }, { 1, -1, 3, -3, 0 }, { 0, 0, 0, -3, 3 } };
        this.shotPatterns[3] = new byte[][] { new byte[5], new byte[5], new byte[5], new byte[5] };
        this.shotPatterns[4] = new byte[][] { new byte[] { 0, 0, 0, 0, 0 }, { -2, 0, 2, 0, 0 }, { 0, 0, 2, -2, 0 }, { 0, 0, 0, -3, 3 } };
        this.scrollY = -256;
        this.mapOffsetX = 16;
        this.mapOffsetY = 16;

        byte[][] arrayB2 = new byte[24][];
        arrayB2[0] = new byte[] { 0, 1, 2, 3, 13, 15, 1, 3 };
        arrayB2[1] = new byte[] { 5, 6, 12, 8, 18, 13, 11, 8 };
        arrayB2[2] = new byte[] { 10, 11, 12, 13, 3, 5, 17, 12 };
        arrayB2[3] = new byte[] { 15, 16, 17, 18, 18, 10, 16, 17 };
        arrayB2[4] = new byte[] { 20, 21, 22, 23, 0, 1, 2, 3 };
        arrayB2[5] = new byte[] { 25, 26, 27, 28, 5, 6, 7, 8 };
        arrayB2[6] = new byte[] { 30, 31, 32, 33, 10, 11, 12, 13 };
        arrayB2[7] = new byte[] { 2, 3, 0, 1, 15, 16, 17, 18 };
        arrayB2[8] = new byte[] { 7, 8, 5, 6, 20, 21, 22, 23 };
        arrayB2[9] = new byte[] { 12, 13, 10, 11, 25, 26, 27, 28 };
        arrayB2[10] = new byte[] { 17, 18, 15, 16, 30, 27, 32, 33 };
        arrayB2[11] = new byte[] { 5, 11, 2, 21, 22, 27, 23, 0 };
        arrayB2[12] = new byte[] { 8, 20, 21, 26, 27, 26, 28, 0 };
        arrayB2[13] = new byte[] { 18, 25, 27, 26, 26, 27, 34, 10 };
        arrayB2[14] = new byte[] { 4, 24, 26, 27, 26, 26, 34, 15 };
        arrayB2[15] = new byte[] { 8, 30, 31, 31, 31, 32, 33, 13 };
        arrayB2[16] = new byte[] { 0, 1, 2, 3, 13, 15, 1, 3 };
        arrayB2[17] = new byte[] { 5, 6, 12, 8, 18, 13, 11, 8 };
        arrayB2[18] = new byte[] { 10, 11, 12, 13, 3, 5, 17, 12 };
        arrayB2[19] = new byte[] { 15, 16, 17, 18, 18, 10, 16, 17 };
        arrayB2[20] = new byte[] { 20, 21, 22, 23, 0, 1, 2, 3 };
        arrayB2[21] = new byte[] { 25, 26, 27, 28, 5, 6, 7, 8 };
        arrayB2[22] = new byte[] { 30, 31, 32, 33, 10, 11, 12, 13 };
        arrayB2[23] = new byte[] { 2, 3, 0, 1, 15, 16, 17, 18 };

        byte[][] arrayB3 = new byte[24][];
        arrayB3[0] = new byte[] { 6, 10, 11, 25, 25, 7, 15, 30 };
        arrayB3[1] = new byte[] { 8, 19, 20, 25, 16, 25, 6, 8 };
        arrayB3[2] = new byte[] { 0, 6, 7, 8, 13, 14, 8, 16 };
        arrayB3[3] = new byte[] { 9, 15, 16, 25, 24, 6, 8, 6 };
        arrayB3[4] = new byte[] { 18, 30, 22, 23, 7, 7, 12, 6 };
        arrayB3[5] = new byte[] { 27, 24, 31, 32, 6, 8, 21, 8 };
        arrayB3[6] = new byte[] { 6, 6, 24, 29, 8, 25, 8, 8 };
        arrayB3[7] = new byte[] { 8, 16, 15, 26, 15, 8, 16, 15 };
        arrayB3[8] = new byte[] { 4, 1, 2, 3, 4, 5, 2, 3 };
        arrayB3[9] = new byte[] { 6, 7, 8, 7, 25, 10, 11, 8 };
        arrayB3[10] = new byte[] { 15, 16, 30, 16, 16, 19, 20, 17 };
        arrayB3[11] = new byte[] { 13, 17, 8, 22, 23, 25, 25, 8 };
        arrayB3[12] = new byte[] { 26, 25, 7, 31, 32, 8, 26, 26 };
        arrayB3[13] = new byte[] { 26, 12, 8, 8, 16, 7, 8, 16 };
        arrayB3[14] = new byte[] { 8, 21, 25, 26, 29, 16, 8, 25 };
        arrayB3[15] = new byte[] { 7, 24, 17, 8, 7, 8, 14, 26 };
        arrayB3[16] = new byte[] { 6, 10, 11, 25, 25, 7, 15, 30 };
        arrayB3[17] = new byte[] { 8, 19, 20, 25, 16, 25, 6, 8 };
        arrayB3[18] = new byte[] { 0, 6, 7, 8, 13, 14, 8, 16 };
        arrayB3[19] = new byte[] { 9, 15, 16, 25, 24, 6, 8, 6 };
        arrayB3[20] = new byte[] { 18, 30, 22, 23, 7, 7, 12, 6 };
        arrayB3[21] = new byte[] { 27, 24, 31, 32, 6, 8, 21, 8 };
        arrayB3[22] = new byte[] { 6, 6, 24, 29, 8, 25, 8, 8 };
        arrayB3[23] = new byte[] { 8, 16, 15, 26, 15, 8, 16, 15 };
        this.paused = false;
        this.renderDelay = 2000;
        // -888 selects the first splash. The render thread moves to -444 after one renderDelay,
        // then to the logo after another.
        this.gameState = -888;
        nameForm = new NameEntryForm();
        // Menu labels. Their positions 0 to 5 are the command numbers that handleMenuCommand
        // switches on.
        String[] menuItems = new String[] { "返回游戏", "重新游戏", "排行榜", "游戏帮助", "客服信息", "退出游戏" };
        this.menu = new Menu(HunterMidlet.instance, this, this, menuItems, -6, -7);
        this.width = getWidth();
        this.height = getHeight();
        this.centerX = this.width / 2;
        this.centerY = this.height / 2;
        // Only the logo and the cover are loaded at this point. A failure is printed and leaves
        // the image null.
        try {
            this.logoImage = Image.createImage("/res/logo.png");
            this.coverImage = Image.createImage("/res/cover.png");
            System.out.println(new StringBuffer().append("-1:").append(Runtime.getRuntime().freeMemory()).toString());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        this.random = new Random();
    }

    /**
     * Loads the gameplay sheets one after another through spriteSheetTemp. Each sheet is cut into
     * equal frames by dividing its width and height by its column and row counts. Everything is in
     * one try block, so a failed load leaves that sheet and every later one null. The beam, second
     * player and boss sheets are loaded elsewhere, when they are first needed.
     */
    private void loadGameImages() {
        try {
            this.elementImage = Image.createImage("/res/element2.png");
            System.out.println(new StringBuffer().append("0:").append(Runtime.getRuntime().freeMemory()).toString());
            this.playerImage = Image.createImage("/res/hunter0.png");
            this.bloodFrameImage = Image.createImage("/res/bloodKuang.png");
            this.lifeIcon = Image.createImage("/res/life.png");
            System.out.println(new StringBuffer().append("1:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/hunter1.png");
            // Four columns by three rows give twelve player poses, four per captured small type.
            // The player draw code indexes them as k to k + 3 with k = 0, 4 or 8.
            this.hunterSprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 4, this.spriteSheetTemp.getHeight() / 3);
            System.out.println(new StringBuffer().append("2:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/bullet1.png");
            // Eight frames in one row. The play frame uses 0 and 1 for player shots, 4 to 7 for
            // enemy and special shots, and 0 for type-1 particles.
            this.bullet1Sprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 8, this.spriteSheetTemp.getHeight());
            System.out.println(new StringBuffer().append("5:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/bullet2.png");
            // Seven columns by two rows give fourteen frames, 0 to 6 in the first row and 7 to 13
            // in the second. The block-shaped shots are built from frames 3 to 6, 10 and 11.
            this.bullet2Sprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 7, this.spriteSheetTemp.getHeight() / 2);
            System.out.println(new StringBuffer().append("6:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/bullet3.png");
            this.bullet3Sprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 12, this.spriteSheetTemp.getHeight());
            System.out.println(new StringBuffer().append("7:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/score.png");
            // Ten frames, one per digit, indexed directly by the digit's value when the score is
            // drawn.
            this.scoreSprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 10, this.spriteSheetTemp.getHeight());
            System.out.println(new StringBuffer().append("8:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/state.png");
            // Six frames: the three weapon-level icons in frames 0 to 2 and their counterparts in
            // frames 3 to 5.
            this.stateSprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 6, this.spriteSheetTemp.getHeight());
            System.out.println(new StringBuffer().append("9:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/smallEnemy.png");
            this.smallEnemySprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 3, this.spriteSheetTemp.getHeight());
            System.out.println(new StringBuffer().append("10:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/smallBomb.png");
            this.smallBombSprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 6, this.spriteSheetTemp.getHeight());
            System.out.println(new StringBuffer().append("11:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/middleEnemy.png");
            this.middleEnemySprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 2, this.spriteSheetTemp.getHeight());
            System.out.println(new StringBuffer().append("12:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/largeEnemy.png");
            this.largeEnemySprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 3, this.spriteSheetTemp.getHeight());
            System.out.println(new StringBuffer().append("13:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/crash.png");
            this.crashSprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 6, this.spriteSheetTemp.getHeight());
            System.out.println(new StringBuffer().append("14:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/element.png");
            this.itemSprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 5, this.spriteSheetTemp.getHeight());
            System.out.println(new StringBuffer().append("15:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/waveHole.png");
            this.waveHoleSprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 4, this.spriteSheetTemp.getHeight());
            System.out.println(new StringBuffer().append("16:").append(Runtime.getRuntime().freeMemory()).toString());
            this.spriteSheetTemp = Image.createImage("/res/missile.png");
            // One column of nine rows. Frames 0 to 3 and 4 to 7 stack into two four-segment
            // missiles, and frame 8 is a single short one.
            this.missileSprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth(), this.spriteSheetTemp.getHeight() / 9);
            System.out.println(new StringBuffer().append("17:").append(Runtime.getRuntime().freeMemory()).toString());
            // Drops the last sheet image before collecting, so only the cut sprite sheets stay
            // referenced.
            spriteSheetTemp = null;
            System.gc();
            System.out.println(new StringBuffer().append("all:").append(Runtime.getRuntime().freeMemory()).toString());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Called from the menu's restart command. It resets score, lives, weapon and bombs, rebuilds
     * the pools through resetLevel, and starts new threads if a game over cleared the thread
     * fields. It then frees the menu images and reloads the gameplay sheets. gameState -1 makes
     * the next paint go straight to the stage-1 title.
     */
    private void restartGame() {
        this.gameState = -1;
        this.lives = 3;
        this.score = 0;
        this.nextLifeScore = 0;
        this.shotFrame = 1;
        this.weaponLevel = 1;
        this.specialType = 0;
        this.bombs = 3;
        this.spawnIndex = 0;
        this.shieldOn = false;
        this.killCount = 0;
        this.stepTimer = 0;
        this.beamPending = false;
        this.beamFrame = 0;
        this.flashFrame = 0;
        this.bombActive = false;
        this.bombTimer = 0;
        this.bombDelay = 0;
        this.gameOverShown = false;
        this.gameOverTimer = 0;
        resetLevel();
        // After a game over both thread fields are null, so the first test creates and starts both
        // threads, and the second then finds fireThread set. When restarting during a running
        // game, neither test starts anything.
        if (this.renderThread == null) startThreads();
        if (this.fireThread == null) startThreads();
        this.hardMode = false;
        this.gameOverShown = false;
        try {
            // Frees both the gameplay sheets and the menu images before reloading the sheets.
            // menuTextSprite becomes null, so the next menu or game-over screen reloads its own
            // images.
            releaseImages();
            this.logoImage = null;
            this.coverImage = null;
            this.gameOverImage = null;
            this.menuTextSprite = null;
            this.waveSprite = null;
            this.hunter2Sprite = null;
            spriteSheetTemp = null;
            System.gc();
            loadGameImages();
            System.out.println(new StringBuffer().append("restart:").append(Runtime.getRuntime().freeMemory()).toString());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * After a lost life, places a fresh player 30 px below the screen at the left spawn column and
     * takes away the capture, the weapon level and spent bombs. started = false replays the
     * slide-in, and the zeroed counter gives 30 frames of immunity. Score, lives, stage and the
     * spawn script stay as they are.
     */
    private void respawnPlayer() {
        this.player.reset();
        this.player.initPlayer(this.spawnLeft, this.height + 30, 30, 10, 6);
        this.specialType = 0;
        this.weaponLevel = 1;
        this.bombs = 3;
        this.shotCount = 15;
        this.invincibleFrames = 0;
        this.invincible = true;
        this.fireDelay = 180;
        this.shotFrame = 1;
        this.started = false;
        this.beamPending = false;
        this.beamFrame = 0;
    }

    /**
     * Builds new pools and a new player through allocateObjects, then runs setStage(1). The boss
     * alias keeps pointing at a discarded Plane until startBoss sets it again.
     */
    private void resetLevel() {
        allocateObjects();
        this.player.reset();
        this.player.initPlayer(this.spawnLeft, this.height + 30, 30, 10, 6);
        this.weaponLevel = 1;
        this.shotCount = 15;
        this.fireDelay = 180;
        this.shotFrame = 1;
        this.started = false;
        setStage(1);
    }

    /**
     * Loads the stage's counts and puts every pool, boss flag and intro counter back to its start,
     * giving each enemy and enemy shot fresh hp and damage, and returns the player to the spawn
     * point below the screen. It runs at the start of a game and again when the stage-2 title is
     * dismissed.
     */
    private void setStage(int newStage) {
        this.stage = newStage;
        if (this.stage == 1) {
            this.enemyShotCount = 40;
            this.heavyEnemyCount = 13;
            this.enemyHp = 10;
            this.enemyDamage = 5;
        }
        if (this.stage == 2) {
            this.enemyShotCount = 40;
            this.heavyEnemyCount = 13;
            this.enemyHp = 10;
            this.enemyDamage = 5;
        }

        // These bounds repeat the pool sizes chosen in allocateObjects, so changing a pool size
        // means changing these loops, startBoss and the loops in drawGameplay as well.
        for (int i = 0; i < 15; i++) {
            this.playerShotsMain[i].reset();
            this.playerShotsLeft[i].reset();
            this.playerShotsRight[i].reset();
            this.playerShotsFarLeft[i].reset();
            this.playerShotsFarRight[i].reset();
        }

        for (int i = 0; i < 3; i++) {
            this.wingGunsA[i].reset();
            this.wingGunsA[i].damage = 10;
            this.wingGunsB[i].reset();
            this.wingGunsB[i].damage = 10;
            this.wingGunsC[i].reset();
            this.wingGunsC[i].damage = 10;
        }

        for (int i = 0; i < 13; i++) {
            this.heavyEnemies[i].reset();
            this.heavyEnemies[i].hp = this.enemyHp;
            this.heavyEnemies[i].damage = this.enemyDamage;
        }

        for (int i = 0; i < 30; i++) {
            this.enemyPlanes[i].reset();
            this.enemyPlanes[i].hp = this.enemyHp;
            this.enemyPlanes[i].damage = this.enemyDamage;
        }

        for (int i = 0; i < 5; i++) {
            this.supportCraft[i].reset();
            this.supportCraft[i].hp = this.enemyHp;
            this.supportCraft[i].damage = this.enemyDamage;
        }

        for (int i = 0; i < 40; i++) {
            this.enemyShots[i].reset();
            this.enemyShots[i].damage = this.enemyDamage;
        }

        for (int i = 0; i < 40; i++) {
            this.particles[i].reset();
            this.particles[i].damage = this.enemyDamage;
        }

        this.bossActive = false;
        this.bossEntered = false;
        this.bossPhase = false;
        this.bossTimer = 0;
        this.invincible = true;
        this.invincibleFrames = 0;
        this.started = false;
        this.introSlide = 0;
        this.playTimer = 0;
        this.bossHit = false;
        this.player.x = this.spawnLeft;
        this.player.y = this.height + 30;
        if (hardMode) this.enemyHp = 20;
    }

    /**
     * Replaces every pool with new objects of fixed sizes: 15 per player-shot stream, 3 per wing
     * gun, 13 heavy enemies, 30 small planes, 5 support craft, 40 enemy shots, 40 particles and 3
     * items.
     */
    private void allocateObjects() {
        this.player = new Plane();
        this.playerShotsMain = new Bullet[15];
        this.playerShotsLeft = new Bullet[15];
        this.playerShotsRight = new Bullet[15];
        this.playerShotsFarLeft = new Bullet[15];
        this.playerShotsFarRight = new Bullet[15];
        for (int i = 0; i < 15; i++) {
            this.playerShotsMain[i] = new Bullet();
            this.playerShotsLeft[i] = new Bullet();
            this.playerShotsRight[i] = new Bullet();
            this.playerShotsFarLeft[i] = new Bullet();
            this.playerShotsFarRight[i] = new Bullet();
        }

        this.wingGunsA = new Bullet[3];
        this.wingGunsB = new Bullet[3];
        this.wingGunsC = new Bullet[3];
        for (int i = 0; i < 3; i++) {
            this.wingGunsA[i] = new Bullet();
            this.wingGunsB[i] = new Bullet();
            this.wingGunsC[i] = new Bullet();
        }
        this.heavyEnemies = new Plane[13];
        for (int i = 0; i < 13; i++) {
            this.heavyEnemies[i] = new Plane();
        }

        this.enemyPlanes = new Plane[30];
        for (int i = 0; i < 30; i++) {
            this.enemyPlanes[i] = new Plane();
        }

        this.supportCraft = new Plane[5];
        for (int i = 0; i < 5; i++) {
            this.supportCraft[i] = new Plane();
        }
        this.enemyShots = new Bullet[40];
        for (int i = 0; i < 40; i++) {
            this.enemyShots[i] = new Bullet();
        }
        this.particles = new Bullet[40];
        for (int i = 0; i < 40; i++) {
            this.particles[i] = new Bullet();
        }

        this.items = new Plane[3];
        for (int i = 0; i < 3; i++) this.items[i] = new Plane();
    }

    /**
     * Loads the stage-1 map image the first time it is needed, draws it as a vertical strip
     * starting at scrollY, then moves scrollY by scroll pixels.
     */
    public final void drawScrollMap1(Graphics g, int x, int y, int scroll) {
        if (this.mapImage1 == null) {
            try {
                this.mapImage1 = Image.createImage("/res/map1.png");
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        if (this.mapImage1 != null) {
            for (int i = 0; i < 12; i++) {
                // Twelve copies 32 px apart. The offset wraps by 256, which is eight of these
                // steps, so if the image repeats every 32 px the strip looks the same before and
                // after a wrap.
                g.drawImage(this.mapImage1, 0, this.scrollY + i * 32, 0);
            }
        }
        this.scrollY += scroll;
        // Example: scrollY -3 with a scroll of 1 becomes -2. scrollY -10 with the boss-entry
        // scroll of 32 becomes 22 and is put back to -256.
        if (this.scrollY >= 0) this.scrollY = -256;
    }

    /**
     * Loads the stage-2 map and its shadow strip on first use. It draws three copies of the map
     * 128 px apart, each with two columns of eight 16-px shadow tiles, then advances and wraps
     * scrollY as drawScrollMap1 does.
     */
    public final void drawScrollMap2(Graphics g, int x, int y, int scroll) {
        if (this.mapImage2 == null) {
            try {
                this.mapImage2 = Image.createImage("/res/map2.png");
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        if (this.map2Shadow == null) {
            try {
                this.map2Shadow = Image.createImage("/res/map2s.png");
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        if (this.mapImage2 != null) {
            // The first and third copies sit at x 0 with their shadow columns at x 96 and 112. The
            // middle copy is shifted to x 32 with its shadows at x 0 and 16, so the bands
            // alternate sides.
            g.drawImage(this.mapImage2, 0, this.scrollY, 0);
            for (int i = 0; i < 8; i++) {
                g.drawImage(this.map2Shadow, 96, this.scrollY + i * 16, 0);
                g.drawImage(this.map2Shadow, 112, this.scrollY + i * 16, 0);
            }

            g.drawImage(this.mapImage2, 32, this.scrollY + 128, 0);
            for (int i = 0; i < 8; i++) {
                g.drawImage(this.map2Shadow, 0, this.scrollY + 128 + i * 16, 0);
                g.drawImage(this.map2Shadow, 16, this.scrollY + 128 + i * 16, 0);
            }

            g.drawImage(this.mapImage2, 0, this.scrollY + 256, 0);
            for (int i = 0; i < 8; i++) {
                g.drawImage(this.map2Shadow, 96, this.scrollY + 256 + i * 16, 0);
                g.drawImage(this.map2Shadow, 112, this.scrollY + 256 + i * 16, 0);
            }
        }

        this.scrollY += scroll;
        if (this.scrollY >= 0) this.scrollY = -256;
    }

    /**
     * Synchronized with fireWeapons, so a frame never overlaps a fire tick. Each call advances the
     * state machine by one step; there is no separate update method.
     */
    public final synchronized void paint(Graphics g) {
        // Prints the spawn and kill counters to the console on every call.
        System.out.println(new StringBuffer().append("id=").append(this.spawnIndex).toString());
        System.out.println(new StringBuffer().append("deadid=").append(this.killCount).toString());
        // Splash states: a white background with the splash image centred. The image is loaded
        // again on every paint, and a load failure is swallowed, which keeps the previous image.
        if (this.gameState == -888 || this.gameState == -444) {
            g.setColor(16777215);
            g.fillRect(0, 0, this.width, this.height);
            try {
                this.splashImage = this.gameState == -888 ? Image.createImage("/res/cmcc.png") : Image.createImage("/res/mbox.png");
            } catch (Exception e) {
            }
            g.drawImage(this.splashImage, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        // Clears to white; each screen below paints its own background over it.
        g.setGrayScale(255);
        g.fillRect(0, 0, this.width, this.height);
        // The logo state draws the logo and then falls through the remaining tests without
        // matching any of them.
        if (this.gameState == -2) {
            drawLogo(g);
        }
        // Entering a new game: switches to the title state and rebuilds the level, and draws
        // nothing else on this frame.
        if (this.gameState == -1) {
            this.gameState = 0;
            resetLevel();
            return;
        }
        if (this.gameState == 2) {
            drawMenu(g);
            return;
        }
        if (this.gameState == 3) {
            drawGameOver(g);
            return;
        }
        // Title, countdown and play all go through drawGameplay; the logo is not needed once any
        // of them is reached.
        if (this.gameState == 0 || this.gameState == 1 || this.gameState == 4) {
            this.logoImage = null;
            drawGameplay(g);
        }
    }

    /**
     * Serves three states. State 0 draws the stage title. State 4 scrolls the map for 24 frames
     * and then loads the beam and captured-ship sheets. State 1 runs a frame in a fixed order:
     * scroll, boss wreck, movement of shots, boss and enemies, bombs, hits, pickups, drawing, HUD,
     * then stage end and boss trigger. Because everything moves before anything is drawn, each
     * object appears at this frame's position.
     */
    public final void drawGameplay(Graphics g) {
        if (this.gameState == 0) {
            // A stage of 0 is treated as stage 1.
            if (this.stage == 0) this.stage = 1;
            if (this.stage == 1) drawStage1Title(g);
            if (this.stage == 2) drawStage2Title(g);
            // Stage 3 is reached only after the stage-2 boss. It turns on hardMode and shows the
            // game-over screen, whose timer then moves the state to 3.
            if (this.stage == 3) {
                this.hardMode = true;
                drawGameOver(g);
            }
        } else if (this.gameState != 4) {
            System.out.println("11111111111111");
            int i = 0;
            // the map scrolls faster while the boss flies in
            if (this.bossActive && !this.bossEntered && this.bossTimer <= 40) {
                this.bossTimer++;
                if (this.bossTimer >= 40) {
                    this.bossEntered = true;
                    this.bossPhase = true;
                }
                // bossTimer is raised before this test, so the scroll is 4 px for 9 frames, then
                // 8, 16 and 32 px for 10 frames each, and 0 on the frame the timer reaches 40.
                if (this.bossTimer < 10) i = 4;
                else if (this.bossTimer < 20) i = 8;
                else if (this.bossTimer < 30) i = 16;
                else if (this.bossTimer < 40) i = 32;
            } else {
                i = 1;
            }

            // Only stages 1 and 2 have maps; any other stage draws nothing behind the objects.
            switch (this.stage) {
                case 1:
                    drawScrollMap1(g, this.mapOffsetX, this.mapOffsetY, i);
                    break;
                case 2:
                    drawScrollMap2(g, this.mapOffsetX, this.mapOffsetY, i);
                    break;
                default:
                    break;
            }

            // bossHit is set when applyHit reduces the boss to 0 hp. Each frame from then on, the
            // boss body is drawn where it died and the first 20 enemy shot slots are cleared.
            // Overlapping explosions are staged from explosionTimer, with explosionFrameA and
            // explosionFrameB as their frame counters.
            if (this.bossHit) {
                switch (this.stage) {
                    case 1:
                        // The boss image is built from 6-px slices. Stage 1 draws frames 0 to 5
                        // side by side. Stage 2 draws frames 10 to 17 and then frames 6 to 9
                        // starting 16 px in, as the heavy draw pass also does.
                        for (int k = 0; k < 6; k++) {
                            this.bossSprite.drawFrame(g, k, this.boss.x + k * 6, this.boss.y, 20);
                        }
                        break;
                    case 2:
                        for (int k = 0; k < 8; k++) {
                            this.bossSprite.drawFrame(g, 10 + k, this.boss.x + k * 6, this.boss.y, 20);
                        }
                        for (int k = 0; k < 4; k++) {
                            this.bossSprite.drawFrame(g, 6 + k, 16 + this.boss.x + k * 6, this.boss.y, 20);
                        }
                        break;
                    default:
                        break;
                }
                for (int k = 0; k < 20; k++) this.enemyShots[k].reset();
                // Each window plays smallBomb frames 0 to 5 at its own offset, and the A windows
                // then add crash frames 3 to 5 while the counter is 6 to 8. The B windows overlap
                // the A windows and are shifted a few units later, so two blasts run at once.
                if (this.explosionTimer > 0 && this.explosionTimer < 10) {
                    if (this.explosionFrameA <= 5) this.smallBombSprite.drawFrame(g, this.explosionFrameA, this.boss.x - 10, this.boss.y + 10, 20);
                    if (this.explosionFrameA == 6) this.crashSprite.drawFrame(g, this.explosionFrameA - 3, this.boss.x - 5, this.boss.y + 10, 20);
                    if (this.explosionFrameA == 7) this.crashSprite.drawFrame(g, this.explosionFrameA - 3, this.boss.x - 5, this.boss.y + 15, 20);
                    if (this.explosionFrameA == 8) this.crashSprite.drawFrame(g, this.explosionFrameA - 3, this.boss.x - 5, this.boss.y + 25, 20);
                    this.explosionFrameA++;
                }
                if (this.explosionTimer > 4 && this.explosionTimer <= 10) {
                    if (this.explosionFrameB <= 5) this.smallBombSprite.drawFrame(g, this.explosionFrameB, this.boss.x + 15, this.boss.y - 5, 20);
                    this.explosionFrameB++;
                }
                if (this.explosionTimer > 10 && this.explosionTimer < 20) {
                    if (this.explosionFrameA <= 5) this.smallBombSprite.drawFrame(g, this.explosionFrameA, this.boss.x + 15, this.boss.y + 15, 20);
                    if (this.explosionFrameA == 6) this.crashSprite.drawFrame(g, this.explosionFrameA - 3, this.boss.x + 20, this.boss.y + 15, 20);
                    if (this.explosionFrameA == 7) this.crashSprite.drawFrame(g, this.explosionFrameA - 3, this.boss.x + 20, this.boss.y + 20, 20);
                    if (this.explosionFrameA == 8) this.crashSprite.drawFrame(g, this.explosionFrameA - 3, this.boss.x + 20, this.boss.y + 30, 20);
                    this.explosionFrameA++;
                }
                if (this.explosionTimer > 14 && this.explosionTimer <= 20) {
                    if (this.explosionFrameB <= 5) this.smallBombSprite.drawFrame(g, this.explosionFrameB, this.boss.x, this.boss.y + 5, 20);
                    this.explosionFrameB++;
                }
                if (this.explosionTimer > 20 && this.explosionTimer < 30) {
                    if (this.explosionFrameA <= 5) this.smallBombSprite.drawFrame(g, this.explosionFrameA, this.boss.x, this.boss.y - 10, 20);
                    if (this.explosionFrameA == 6) this.crashSprite.drawFrame(g, this.explosionFrameA - 3, this.boss.x + 5, this.boss.y - 10, 20);
                    if (this.explosionFrameA == 7) this.crashSprite.drawFrame(g, this.explosionFrameA - 3, this.boss.x + 5, this.boss.y - 5, 20);
                    if (this.explosionFrameA == 8) this.crashSprite.drawFrame(g, this.explosionFrameA - 3, this.boss.x + 5, this.boss.y + 5, 20);
                    this.explosionFrameA++;
                }
                if (this.explosionTimer > 24 && this.explosionTimer <= 30) {
                    if (this.explosionFrameB <= 5) this.smallBombSprite.drawFrame(g, this.explosionFrameB, this.boss.x + 5, this.boss.y + 25, 20);
                    this.explosionFrameB++;
                }
                if (this.explosionTimer > 30 && this.explosionTimer < 36) {
                    if (this.explosionFrameA <= 5) this.smallBombSprite.drawFrame(g, this.explosionFrameA, this.boss.x, this.boss.y - 15, 20);
                    this.explosionFrameA++;
                }
                if (this.explosionTimer > 31 && this.explosionTimer <= 37) {
                    if (this.explosionFrameB <= 5) this.smallBombSprite.drawFrame(g, this.explosionFrameB, this.boss.x + 20, this.boss.y, 20);
                    this.explosionFrameB++;
                }
                if (this.explosionTimer > 40 && this.explosionTimer < 46) {
                    if (this.explosionFrameA <= 5) this.smallBombSprite.drawFrame(g, this.explosionFrameA, this.boss.x + 5, this.boss.y - 5, 20);
                    this.explosionFrameA++;
                }
                if (this.explosionTimer > 40 && this.explosionTimer <= 50) {
                    if (this.explosionFrameB <= 5) this.smallBombSprite.drawFrame(g, this.explosionFrameB, this.boss.x - 5, this.boss.y + 5, 20);
                    if (this.explosionFrameB == 6) this.crashSprite.drawFrame(g, this.explosionFrameB - 3, this.boss.x - 10, this.boss.y + 5, 20);
                    if (this.explosionFrameB == 7) this.crashSprite.drawFrame(g, this.explosionFrameB - 3, this.boss.x - 10, this.boss.y + 10, 20);
                    if (this.explosionFrameB == 8) this.crashSprite.drawFrame(g, this.explosionFrameB - 3, this.boss.x - 10, this.boss.y + 20, 20);
                    this.explosionFrameB++;
                }
                if (this.explosionTimer > 50 && this.explosionTimer <= 60) {
                    if (this.explosionFrameB <= 5) this.smallBombSprite.drawFrame(g, this.explosionFrameB, this.boss.x + 5, this.boss.y + 10, 20);
                    if (this.explosionFrameB == 6) this.crashSprite.drawFrame(g, this.explosionFrameB - 3, this.boss.x, this.boss.y + 10, 20);
                    if (this.explosionFrameB == 7) this.crashSprite.drawFrame(g, this.explosionFrameB - 3, this.boss.x, this.boss.y + 15, 20);
                    if (this.explosionFrameB == 8) this.crashSprite.drawFrame(g, this.explosionFrameB - 3, this.boss.x, this.boss.y + 25, 20);
                    this.explosionFrameB++;
                }
                if (this.explosionTimer == 10 || this.explosionTimer == 20 || this.explosionTimer == 30 || this.explosionTimer == 40
                        || this.explosionTimer == 50 || this.explosionTimer == 60) {
                    this.explosionFrameA = 0;
                    this.explosionFrameB = 0;
                }
            }

            // Player shots rise 10 px per frame, drift sideways by the shotPatterns entry for
            // their stream, and return to the pool once they cross a screen edge. The left bound
            // allows -20 because shots are drawn about 20 px right of their x.
            for (int k = 0; k < this.shotCount; k++) {
                this.tmpShot = this.playerShotsMain[k];
                if (this.tmpShot.active) {
                    this.tmpShot.y -= 10;
                    if (this.specialType != 0) this.tmpShot.x += this.shotPatterns[this.specialType - 1][this.weaponLevel - 1][0];
                    if (this.tmpShot.x > this.width || this.tmpShot.x < -20 || this.tmpShot.y < 0 || this.tmpShot.y > this.height) this.tmpShot.reset();
                }
                this.tmpShotB = this.playerShotsLeft[k];
                if (this.tmpShotB.active) {
                    this.tmpShotB.y -= 10;
                    if (this.specialType != 0) this.tmpShotB.x += this.shotPatterns[this.specialType - 1][this.weaponLevel - 1][1];
                    if (this.tmpShotB.x > this.width || this.tmpShotB.x < -20 || this.tmpShotB.y < 0 || this.tmpShotB.y > this.height) this.tmpShotB.reset();
                }
                this.tmpShotC = this.playerShotsRight[k];
                if (this.tmpShotC.active) {
                    this.tmpShotC.y -= 10;
                    if (this.specialType != 0) this.tmpShotC.x += this.shotPatterns[this.specialType - 1][this.weaponLevel - 1][2];
                    if (this.tmpShotC.x > this.width || this.tmpShotC.x < -20 || this.tmpShotC.y < 0 || this.tmpShotC.y > this.height) this.tmpShotC.reset();
                }
                this.tmpShotD = this.playerShotsFarLeft[k];
                if (this.tmpShotD.active) {
                    this.tmpShotD.y -= 10;
                    if (this.specialType != 0) this.tmpShotD.x += this.shotPatterns[this.specialType - 1][this.weaponLevel - 1][3];
                    if (this.tmpShotD.x > this.width || this.tmpShotD.x < -20 || this.tmpShotD.y < 0 || this.tmpShotD.y > this.height) this.tmpShotD.reset();
                }
                this.tmpShotE = this.playerShotsFarRight[k];
                if (this.tmpShotE.active) {
                    this.tmpShotE.y -= 10;
                    if (this.specialType != 0) this.tmpShotE.x += this.shotPatterns[this.specialType - 1][this.weaponLevel - 1][4];
                    if (this.tmpShotE.x > this.width || this.tmpShotE.x < -20 || this.tmpShotE.y < 0 || this.tmpShotE.y > this.height) this.tmpShotE.reset();
                }
            }

            // Wing-gun bullets rise 10 px per frame without drift and return to the pool once they
            // leave the screen.
            for (int k = 0; k < 3; k++) {
                this.tmpShotB = this.wingGunsA[k];
                if (this.tmpShotB.active) {
                    this.tmpShotB.y -= 10;
                    if (this.tmpShotB.x >= this.width || this.tmpShotB.x < -20 || this.tmpShotB.y < 0 || this.tmpShotB.y > this.height) this.tmpShotB.reset();
                }
                this.tmpShotC = this.wingGunsB[k];
                if (this.tmpShotC.active) {
                    this.tmpShotC.y -= 10;
                    if (this.tmpShotC.x >= this.width || this.tmpShotC.x < -20 || this.tmpShotC.y < 0 || this.tmpShotC.y > this.height) this.tmpShotC.reset();
                }
                this.tmpShotD = this.wingGunsC[k];
                if (this.tmpShotD.active) {
                    this.tmpShotD.y -= 10;
                    if (this.tmpShotD.x >= this.width || this.tmpShotD.x < -20 || this.tmpShotD.y < 0 || this.tmpShotD.y > this.height) this.tmpShotD.reset();
                }
            }

            // Particles are tested only against the top edge, because the bomb types start at or
            // below the bottom of the screen and rise into view.
            for (int k = 0; k < 40; k++) {
                this.tmpShotB = this.particles[k];
                if (this.tmpShotB.active) {
                    this.tmpShotB.y -= 10;
                    if (this.tmpShotB.y < 0) this.tmpShotB.reset();
                }
            }

            // The whole boss block, including the ring-shot mover at its end, is skipped while
            // bombDelay runs, so a type-3 bomb freezes the boss and its ring shots.
            if (this.bossActive && this.bombDelay <= 0) {
                if (this.bossEntered && this.bossPhase) {
                    if (this.stage == 1) {
                        // Counts the shots launched on this frame. It restarts at 0 every frame,
                        // and the fans and rings below use it both as a shot index and to pick
                        // shot types.
                        int fired = 0;
                        if (this.boss.active) {
                            if (!this.bossRetreating) {
                                // Entry: while ticks is below 6, the boss drops 5 px per frame,
                                // which is 30 px from a fresh start.
                                if (this.boss.ticks < 6) {
                                    this.boss.y += 5;
                                } else if (this.boss.ticks == 9 || this.boss.ticks == 30 || this.boss.ticks == 325 || this.boss.ticks == 350) {
                                    for (int n = 0; n < this.enemyShotCount; n++) {
                                        this.tmpShot = this.enemyShots[n];
                                        if (!this.tmpShot.active && fired < 14) {
                                            if (fired == 1 || fired == 5) {
                                                this.tmpShot.launch(this.boss.x + fired * 6, this.boss.y + 13, 81 + fired);
                                            }
                                            if (fired == 2 || fired == 4) {
                                                this.tmpShot.launch(this.boss.x + fired * 6, this.boss.y + 16, 81 + fired);
                                            }
                                            if (fired == 3) {
                                                this.tmpShot.launch(this.boss.x + fired * 6, this.boss.y + 18, 81 + fired);
                                            }
                                            if (fired == 8 || fired == 12) {
                                                this.tmpShot.launch(this.boss.x + (fired - 7) * 6, this.boss.y + 33, 81 + fired - 7);
                                            }
                                            if (fired == 9 || fired == 11) {
                                                this.tmpShot.launch(this.boss.x + (fired - 7) * 6, this.boss.y + 36, 81 + fired - 7);
                                            }
                                            if (fired == 10) {
                                                this.tmpShot.launch(this.boss.x + (fired - 7) * 6, this.boss.y + 38, 81 + fired - 7);
                                            }
                                            fired++;
                                        }
                                    }
                                } else if (this.boss.ticks > 10 && this.boss.ticks < 15 || this.boss.ticks > 330 && this.boss.ticks < 335) {
                                    this.boss.x -= 6;
                                    this.boss.y -= 2;
                                } else if (this.boss.ticks == 16 || this.boss.ticks == 36 || this.boss.ticks == 336 || this.boss.ticks == 356) {
                                    for (int n = 0; n < this.enemyShotCount; n++) {
                                        this.tmpShot = this.enemyShots[n];
                                        if (!this.tmpShot.active && fired < 4) {
                                            computeAim(this.boss, this.player);
                                            this.randX = Math.abs(this.random.nextInt()) % 40;
                                            this.randY = Math.abs(this.random.nextInt()) % 30;
                                            this.tmpShot.launchAimed(this.boss.x + this.randX, this.boss.y + this.randY, 88, this.aimX, this.aimY);
                                            fired++;
                                        }
                                    }
                                } else if (this.boss.ticks > 25 && this.boss.ticks < 30 || this.boss.ticks > 345 && this.boss.ticks < 350) {
                                    this.boss.x += 6;
                                    this.boss.y += 2;
                                } else if (this.boss.ticks > 30 && this.boss.ticks < 35 || this.boss.ticks > 350 && this.boss.ticks < 355) {
                                    this.boss.x += 6;
                                    this.boss.y -= 2;
                                } else if (this.boss.ticks > 45 && this.boss.ticks < 50 || this.boss.ticks > 365 && this.boss.ticks < 370) {
                                    this.boss.x -= 6;
                                    this.boss.y += 2;
                                } else if (this.boss.ticks > 55 && this.boss.ticks < 65) {
                                    this.boss.x -= 5;
                                } else if (this.boss.ticks == 66 || this.boss.ticks == 86) {
                                    for (int n = 0; n < this.enemyShotCount; n++) {
                                        this.tmpShot = this.enemyShots[n];
                                        if (!this.tmpShot.active && fired < 8) {
                                            computeAim(this.boss, this.player);
                                            this.randX = Math.abs(this.random.nextInt()) % 40;
                                            this.randY = Math.abs(this.random.nextInt()) % 30;
                                            this.tmpShot.launchAimed(this.boss.x + this.randX, this.boss.y + this.randY, 88, this.aimX, this.aimY);
                                            fired++;
                                        }
                                    }
                                } else if (this.boss.ticks > 75 && this.boss.ticks < 95) {
                                    this.boss.x += 5;
                                } else if (this.boss.ticks > 95 && this.boss.ticks < 105) {
                                    this.boss.x -= 5;
                                }
                                // The first phase loops over ticks 8 to 114. At 115 ticks goes
                                // back to 8, and the increment at the end of the block makes it 9
                                // on the next frame, which fires the fan again.
                                if (this.boss.ticks < 200 && (this.boss.ticks >= 115 || !this.boss.active)) {
                                    this.boss.ticks = 8;
                                }
                                // The second phase loops over ticks 208 to 379. Phase two is
                                // entered only through the retreat, which leaves ticks at 201.
                                if (this.boss.ticks >= 380 || !this.boss.active) {
                                    this.boss.ticks = 208;
                                }
                                // Second phase: ticks 201 to 205 drop 5 px each, and 211 to 239
                                // sweep 10 px per frame: left for 4 frames, right 9, left 9, right
                                // 4, ending where it began. 281 to 284 and 301 to 304 each drop 20
                                // px, and 322 to 329 climb 40 px back.
                                if (this.boss.ticks > 200) {
                                    if (this.boss.ticks < 206) {
                                        this.boss.y += 5;
                                    } else if (this.boss.ticks > 210 && this.boss.ticks < 215) {
                                        this.boss.x -= 10;
                                    }
                                    if (this.boss.ticks > 215 && this.boss.ticks < 225) {
                                        this.boss.x += 10;
                                    }
                                    if (this.boss.ticks > 225 && this.boss.ticks < 235) {
                                        this.boss.x -= 10;
                                    }
                                    if (this.boss.ticks > 235 && this.boss.ticks < 240) {
                                        this.boss.x += 10;
                                    }
                                    if (this.boss.ticks > 280 && this.boss.ticks < 285) {
                                        this.boss.y += 5;
                                    }
                                    if (this.boss.ticks > 300 && this.boss.ticks < 305) {
                                        this.boss.y += 5;
                                    }
                                    if (this.boss.ticks > 321 && this.boss.ticks < 330) {
                                        this.boss.y -= 5;
                                    }
                                    // During the sweep, one type-61 shot per frame goes into the
                                    // first free slot, from one of two muzzles chosen by a coin
                                    // flip.
                                    if (this.boss.ticks > 210 && this.boss.ticks < 240) {
                                        int n = 0;
                                        while (n < this.enemyShotCount) {
                                            this.tmpShot = this.enemyShots[n];
                                            if (this.tmpShot.active) {
                                                n++;
                                                continue;
                                            }
                                            int coin = Math.abs(this.random.nextInt()) % 2;
                                            if (coin == 0) {
                                                this.tmpShot.launch(this.boss.x, this.boss.y + 8, 61);
                                                break;
                                            }
                                            this.tmpShot.launch(this.boss.x + 10, this.boss.y + 18, 61);
                                            break;
                                        }
                                    }
                                    // Ring: every free slot among 0 to 15 gets a type from 155
                                    // upward in launch order. With all 16 free that is 155 to 170,
                                    // one shot per direction around the boss.
                                    if (this.boss.ticks == 271 || this.boss.ticks == 291 || this.boss.ticks == 311) {
                                        for (int n = 0; n < 16; n++) {
                                            this.tmpShot = this.enemyShots[n];
                                            if (!this.tmpShot.active) {
                                                this.tmpShot.launch(this.boss.x + 20, this.boss.y + 20, 155 + fired);
                                                fired++;
                                            }
                                        }
                                    }
                                    // A second ring from slots 16 to 31 follows three ticks after
                                    // each first ring, so two rings fill the screen at once.
                                    if (this.boss.ticks == 274 || this.boss.ticks == 294 || this.boss.ticks == 314) {
                                        for (int n = 16; n < 32; n++) {
                                            this.tmpShot = this.enemyShots[n];
                                            if (!this.tmpShot.active) {
                                                this.tmpShot.launch(this.boss.x + 20, this.boss.y + 20, 155 + fired);
                                                fired++;
                                            }
                                        }
                                    }
                                }
                            }
                            // The retreat starts once boss hp falls below 2000. The boss climbs 10
                            // px per frame until it is above -50 and then waits there.
                            // bossRetreated is only cleared in startBoss, so this happens once per
                            // boss.
                            if (this.boss.hp < 2000 && this.boss.y > -50 && !this.bossRetreated) {
                                this.boss.y -= 10;
                                this.bossRetreating = true;
                            }
                            // While bossRetreating is set, the timeline above is skipped. Escort
                            // waves go out at animation frames 20, 40, 60 and 80, and the boss
                            // comes back after frame 140. The spawn script also keeps running
                            // during this time, because its gate allows bossRetreating.
                            if (this.bossRetreating) {
                                if (this.retreatTimer == 20) {
                                    spawnWave(6, 0, 1, 10, -1);
                                } else if (this.retreatTimer == 40) {
                                    spawnWave(6, 1, 1, 10, -1);
                                } else if (this.retreatTimer == 60) {
                                    spawnWave(6, 0, 1, 10, 1);
                                } else if (this.retreatTimer == 80) {
                                    spawnWave(6, 1, 1, 10, -1);
                                }
                                this.retreatTimer++;
                                if (this.retreatTimer > 140) {
                                    this.boss.ticks = 200;
                                    this.bossRetreating = false;
                                    this.bossRetreated = true;
                                    this.bossEntered = false;
                                    this.bossPhase = false;
                                    this.bossTimer = 0;
                                    this.boss.x = this.centerX - 25;
                                    this.boss.y = -20;
                                }
                            }
                            // ticks also advances during the retreat. When the retreat ends it
                            // sets 200, this line makes it 201, and the count then waits at 201
                            // until the new entry finishes, so the descent resumes from 201.
                            this.boss.ticks++;
                        }
                    }

                    // The stage-2 boss uses the same scheme with its muzzles 5 px further right.
                    // Its first phase loops over ticks 8 to 164 and includes rings at 50, 70 and
                    // 90. It retreats below 2400 hp, climbing 6 px per frame. Its second phase
                    // loops over 208 to 309.
                    if (this.stage == 2) {
                        int fired = 0;
                        if (this.boss.active) {
                            if (!this.bossRetreating) {
                                if (this.boss.ticks < 6) {
                                    this.boss.y += 5;
                                } else if (this.boss.ticks == 9 || this.boss.ticks == 30) {
                                    for (int n = 0; n < this.enemyShotCount; n++) {
                                        this.tmpShot = this.enemyShots[n];
                                        if (!this.tmpShot.active && fired < 14) {
                                            if (fired == 1 || fired == 5) {
                                                this.tmpShot.launch(this.boss.x + 5 + fired * 6, this.boss.y + 13, 81 + fired);
                                            }
                                            if (fired == 2 || fired == 4) {
                                                this.tmpShot.launch(this.boss.x + 5 + fired * 6, this.boss.y + 16, 81 + fired);
                                            }
                                            if (fired == 3) {
                                                this.tmpShot.launch(this.boss.x + 5 + fired * 6, this.boss.y + 18, 81 + fired);
                                            }
                                            if (fired == 8 || fired == 12) {
                                                this.tmpShot.launch(this.boss.x + 5 + (fired - 7) * 6, this.boss.y + 33, 81 + fired - 7);
                                            }
                                            if (fired == 9 || fired == 11) {
                                                this.tmpShot.launch(this.boss.x + 5 + (fired - 7) * 6, this.boss.y + 36, 81 + fired - 7);
                                            }
                                            if (fired == 10) {
                                                this.tmpShot.launch(this.boss.x + 5 + (fired - 7) * 6, this.boss.y + 38, 81 + fired - 7);
                                            }
                                            fired++;
                                        }
                                    }
                                } else if (this.boss.ticks > 10 && this.boss.ticks < 15) {
                                    this.boss.x -= 6;
                                    this.boss.y -= 2;
                                } else if (this.boss.ticks == 16 || this.boss.ticks == 36) {
                                    for (int n = 0; n < this.enemyShotCount; n++) {
                                        this.tmpShot = this.enemyShots[n];
                                        if (!this.tmpShot.active && fired < 8) {
                                            computeAim(this.boss, this.player);
                                            this.randX = Math.abs(this.random.nextInt()) % 40;
                                            this.randY = Math.abs(this.random.nextInt()) % 30;
                                            this.tmpShot.launchAimed(this.boss.x + 5 + this.randX, this.boss.y + this.randY, 88, this.aimX, this.aimY);
                                            fired++;
                                        }
                                    }
                                } else if (this.boss.ticks > 25 && this.boss.ticks < 30) {
                                    this.boss.x += 6;
                                    this.boss.y += 2;
                                } else if (this.boss.ticks > 30 && this.boss.ticks < 35) {
                                    this.boss.x += 6;
                                    this.boss.y -= 2;
                                } else if (this.boss.ticks > 45 && this.boss.ticks < 50) {
                                    this.boss.x -= 6;
                                    this.boss.y += 2;
                                } else if (this.boss.ticks == 50 || this.boss.ticks == 70 || this.boss.ticks == 90) {
                                    for (int n = 0; n < 16; n++) {
                                        this.tmpShot = this.enemyShots[n];
                                        if (!this.tmpShot.active) {
                                            this.tmpShot.launch(this.boss.x + 5 + 20, this.boss.y + 20, 155 + fired);
                                            fired++;
                                        }
                                    }
                                }
                                // This check sits outside the else-if chain, so the second ring
                                // fires three ticks after each first ring whatever move is active
                                // on that tick.
                                if (this.boss.ticks == 53 || this.boss.ticks == 73 || this.boss.ticks == 93) {
                                    for (int n = 16; n < 32; n++) {
                                        this.tmpShot = this.enemyShots[n];
                                        if (!this.tmpShot.active) {
                                            this.tmpShot.launch(this.boss.x + 5 + 20, this.boss.y + 20, 155 + fired);
                                            fired++;
                                        }
                                    }
                                }
                                // Ticks 61 to 64 and 81 to 84 each drop 24 px, and 101 to 104 and
                                // 121 to 124 each climb 24 px, so the vertical moves cancel over
                                // one loop.
                                if (this.boss.ticks > 60 && this.boss.ticks < 65) {
                                    this.boss.y += 6;
                                }
                                if (this.boss.ticks > 80 && this.boss.ticks < 85) {
                                    this.boss.y += 6;
                                }
                                if (this.boss.ticks > 100 && this.boss.ticks < 105) {
                                    this.boss.y -= 6;
                                }
                                if (this.boss.ticks > 120 && this.boss.ticks < 125) {
                                    this.boss.y -= 6;
                                }
                                // Sweep from tick 136 to 164: left 4 frames, right 9, left 9,
                                // right 4, at 10 px per frame, ending where it began.
                                if (this.boss.ticks > 135 && this.boss.ticks < 140) {
                                    this.boss.x -= 10;
                                }
                                if (this.boss.ticks > 140 && this.boss.ticks < 150) {
                                    this.boss.x += 10;
                                }
                                if (this.boss.ticks > 150 && this.boss.ticks < 160) {
                                    this.boss.x -= 10;
                                }
                                if (this.boss.ticks > 160 && this.boss.ticks < 165) {
                                    this.boss.x += 10;
                                }
                                // The single-shot stream runs through the sweep and again over
                                // ticks 241 to 279 in the second phase, because this test is not
                                // limited to one phase.
                                if (this.boss.ticks > 135 && this.boss.ticks < 165 || this.boss.ticks > 240 && this.boss.ticks < 280) {
                                    int n = 0;
                                    while (n < this.enemyShotCount) {
                                        this.tmpShot = this.enemyShots[n];
                                        if (this.tmpShot.active) {
                                            n++;
                                            continue;
                                        }
                                        int coin = Math.abs(this.random.nextInt()) % 2;
                                        if (coin == 0) {
                                            this.tmpShot.launch(this.boss.x + 5, this.boss.y + 8, 61);
                                            break;
                                        }
                                        this.tmpShot.launch(this.boss.x + 15, this.boss.y + 18, 61);
                                        break;
                                    }
                                }
                                // Ticks 165 to 199 fold back to 8, so the stage-2 first phase
                                // repeats until the retreat.
                                if (this.boss.ticks < 200 && (this.boss.ticks >= 165 || !this.boss.active)) {
                                    this.boss.ticks = 8;
                                }
                                if (this.boss.ticks > 200) {
                                    if (this.boss.ticks < 206) {
                                        this.boss.y += 5;
                                    }
                                    // On each of ticks 210 to 217, the loop counts up to 7 free
                                    // slots and launches on counts 1 to 5. That gives a five-shot
                                    // arch of types 82 to 86 per frame, 40 shots over the 8 frames
                                    // if slots allow.
                                    if (this.boss.ticks == 210 || this.boss.ticks == 211 || this.boss.ticks == 212 || this.boss.ticks == 213
                                            || this.boss.ticks == 214 || this.boss.ticks == 215 || this.boss.ticks == 216 || this.boss.ticks == 217) {
                                        for (int n = 0; n < this.enemyShotCount; n++) {
                                            this.tmpShot = this.enemyShots[n];
                                            if (!this.tmpShot.active && fired < 7) {
                                                if (fired == 1 || fired == 5) {
                                                    this.tmpShot.launch(this.boss.x + 5 + fired * 6, this.boss.y + 13, 81 + fired);
                                                }
                                                if (fired == 2 || fired == 4) {
                                                    this.tmpShot.launch(this.boss.x + 5 + fired * 6, this.boss.y + 16, 81 + fired);
                                                }
                                                if (fired == 3) {
                                                    this.tmpShot.launch(this.boss.x + 5 + fired * 6, this.boss.y + 18, 81 + fired);
                                                }
                                                fired++;
                                            }
                                        }
                                    }
                                    // Same arch, but each shot is shifted up to 29 px sideways and
                                    // up to 19 px down at random, which scatters the volley.
                                    if (this.boss.ticks == 227 || this.boss.ticks == 228 || this.boss.ticks == 229 || this.boss.ticks == 230
                                            || this.boss.ticks == 231 || this.boss.ticks == 232 || this.boss.ticks == 233 || this.boss.ticks == 290
                                            || this.boss.ticks == 291 || this.boss.ticks == 292 || this.boss.ticks == 293 || this.boss.ticks == 294
                                            || this.boss.ticks == 295 || this.boss.ticks == 296) {
                                        for (int n = 0; n < this.enemyShotCount; n++) {
                                            this.tmpShot = this.enemyShots[n];
                                            if (!this.tmpShot.active && fired < 7) {
                                                this.randX = Math.abs(this.random.nextInt()) % 30;
                                                this.randY = Math.abs(this.random.nextInt()) % 20;
                                                if (fired == 1 || fired == 5) {
                                                    this.tmpShot.launch(this.boss.x + 5 + fired * 6 - this.randX, this.boss.y + 13 + this.randY, 81 + fired);
                                                }
                                                if (fired == 2 || fired == 4) {
                                                    this.tmpShot.launch(this.boss.x + 5 + fired * 6 + this.randX, this.boss.y + 16 + this.randY, 81 + fired);
                                                }
                                                if (fired == 3) {
                                                    this.tmpShot.launch(this.boss.x + 5 + fired * 6 + this.randX, this.boss.y + 18 + this.randY, 81 + fired);
                                                }
                                                fired++;
                                            }
                                        }
                                    }
                                    // Zigzag from tick 240 to 279: 6 px per frame left for 5
                                    // frames, right 10, left 10, right 10, left 5, ending on the
                                    // same x while sinking 1 px per frame, 40 px in all. Ticks 290
                                    // to 299 climb those 40 px back.
                                    if (this.boss.ticks >= 240 && this.boss.ticks < 245) {
                                        this.boss.x -= 6;
                                        this.boss.y++;
                                    }
                                    if (this.boss.ticks >= 245 && this.boss.ticks < 255) {
                                        this.boss.x += 6;
                                        this.boss.y++;
                                    }
                                    if (this.boss.ticks >= 255 && this.boss.ticks < 265) {
                                        this.boss.x -= 6;
                                        this.boss.y++;
                                    }
                                    if (this.boss.ticks >= 265 && this.boss.ticks < 275) {
                                        this.boss.x += 6;
                                        this.boss.y++;
                                    }
                                    if (this.boss.ticks >= 275 && this.boss.ticks < 280) {
                                        this.boss.x -= 6;
                                        this.boss.y++;
                                    }
                                    if (this.boss.ticks >= 290 && this.boss.ticks < 300) {
                                        this.boss.y -= 4;
                                    }
                                }
                                // Ticks from 310 fold back to 208, repeating the second phase.
                                if (this.boss.ticks >= 310 || !this.boss.active) {
                                    this.boss.ticks = 208;
                                }
                            }
                            if (this.boss.hp < 2400 && this.boss.y > -50 && !this.bossRetreated) {
                                this.boss.y -= 6;
                                this.bossRetreating = true;
                            }
                            // Stage 2 sends two pairs of escort waves, at retreat frames 20 and
                            // 80, and the boss returns after frame 140 at centerX - 30.
                            if (this.bossRetreating) {
                                if (this.retreatTimer == 20) {
                                    spawnWave(6, 0, 3, 3, 0);
                                    spawnWave(6, 1, 1, 2, 1);
                                } else if (this.retreatTimer == 80) {
                                    spawnWave(6, 0, 1, 1, 2);
                                    spawnWave(6, 1, 3, 4, 3);
                                }
                                this.retreatTimer++;
                                if (this.retreatTimer > 140) {
                                    this.boss.ticks = 200;
                                    this.bossRetreating = false;
                                    this.bossRetreated = true;
                                    this.bossEntered = false;
                                    this.bossPhase = false;
                                    this.bossTimer = 0;
                                    this.boss.x = this.centerX - 30;
                                    this.boss.y = -20;
                                }
                            }
                            this.boss.ticks++;
                        }
                    }
                }

                // Moves the ring types 155 to 170. 155 to 162 go around the compass at 20 px per
                // frame along an axis or 14 px on each axis along a diagonal. 163 to 170 fill the
                // directions between them with 18 px on one axis and 8 on the other. Other types
                // move in the general mover further down.
                for (int k = 0; k < this.enemyShotCount; k++) {
                    this.tmpShotB = this.enemyShots[k];
                    if (this.tmpShotB.active) {
                        int m = this.enemyShots[k].type;
                        if (m == 155) {
                            this.tmpShotB.x -= 14;
                            this.tmpShotB.y += 14;
                        } else if (m == 156) {
                            this.tmpShotB.x -= 20;
                        } else if (m == 157) {
                            this.tmpShotB.x -= 14;
                            this.tmpShotB.y -= 14;
                        } else if (m == 158) {
                            this.tmpShotB.y -= 20;
                        } else if (m == 159) {
                            this.tmpShotB.x += 14;
                            this.tmpShotB.y -= 14;
                        } else if (m == 160) {
                            this.tmpShotB.x += 20;
                        } else if (m == 161) {
                            this.tmpShotB.x += 14;
                            this.tmpShotB.y += 14;
                        } else if (m == 162) {
                            this.tmpShotB.y += 20;
                        } else if (m == 163) {
                            this.tmpShotB.x -= 18;
                            this.tmpShotB.y += 8;
                        } else if (m == 164) {
                            this.tmpShotB.x -= 18;
                            this.tmpShotB.y -= 8;
                        } else if (m == 165) {
                            this.tmpShotB.x -= 8;
                            this.tmpShotB.y -= 18;
                        } else if (m == 166) {
                            this.tmpShotB.x += 8;
                            this.tmpShotB.y -= 18;
                        } else if (m == 167) {
                            this.tmpShotB.x += 18;
                            this.tmpShotB.y -= 8;
                        } else if (m == 168) {
                            this.tmpShotB.x += 18;
                            this.tmpShotB.y += 8;
                        } else if (m == 169) {
                            this.tmpShotB.x += 8;
                            this.tmpShotB.y += 18;
                        } else if (m == 170) {
                            this.tmpShotB.x -= 8;
                            this.tmpShotB.y += 18;
                        }
                        if (this.tmpShotB.y > this.height || this.tmpShotB.y < 0 || this.tmpShotB.x > this.width || this.tmpShotB.x < 0) {
                            this.tmpShotB.reset();
                        }
                    }
                }
            }

            System.out.println("2");

            // enemy spawn script, driven by spawn and kill counters
            if (this.bombDelay <= 0 && this.playTimer >= 40 && (!this.bossActive || this.bossActive && this.bossRetreating)) {
                // Example of the pacing: the first four-plane wave raises spawnIndex from 0 to 4.
                // The next wave needs spawnIndex 4 and at least 3 kills, so it appears once three
                // of the first four are shot or have flown off.
                if (this.spawnIndex == 0) {
                    spawnWave(4, 0, 1, 1, 1);
                } else if (this.spawnIndex == 4 && this.killCount >= 3) {
                    spawnWave(4, 1, 1, 2, 0);
                } else if (this.spawnIndex == 10) {
                    spawnWave(6, 0, 3, 3, 0);
                } else if (this.spawnIndex == 16 && this.killCount >= 16) {
                    spawnWave(6, 1, 3, 4, 1);
                } else if (this.spawnIndex == 22 && this.killCount >= 22) {
                    spawnWave(8, 0, 3, 5, 0);
                    spawnWave(8, 1, 3, 6, 0);
                } else if (this.spawnIndex == 38 && this.killCount >= 38) {
                    spawnWave(8, 0, 3, 5, 2);
                    spawnWave(8, 1, 3, 6, 0);
                } else if (this.spawnIndex == 59) {
                    spawnWave(8, 0, 3, 5, -1);
                    spawnWave(8, 1, 3, 6, 5);
                } else if (this.spawnIndex == 75 && this.killCount >= 75) {
                    spawnWave(8, 0, 3, 5, -1);
                    spawnWave(8, 1, 3, 6, 3);
                } else if (this.spawnIndex == 93 && this.killCount >= 91) {
                    spawnWave(4, 1, 2, 7, -1);
                } else if (this.spawnIndex == 97 && this.killCount >= 97) {
                    spawnWave(8, 0, 3, 8, 1);
                }
                // Timed segment: the wave at 97 raises spawnIndex to 105, stepTimer counts frames
                // from there, and after more than 30 frames the wave at 105 follows. Between 114
                // and 132 the thresholds 30, 60, 90 and 120 on one running count release four
                // waves about 30 frames apart.
                if (this.spawnIndex >= 97 && this.spawnIndex <= 105) {
                    this.stepTimer++;
                }
                if (this.spawnIndex == 105 && this.stepTimer > 30) {
                    spawnWave(8, 1, 3, 9, -1);
                    this.stepTimer = 0;
                }
                if (this.spawnIndex >= 114 && this.spawnIndex <= 132) {
                    this.stepTimer++;
                }
                if (this.spawnIndex == 114 && this.stepTimer > 30) {
                    spawnWave(6, 0, 1, 10, -1);
                }
                if (this.spawnIndex == 120 && this.stepTimer > 60) {
                    spawnWave(6, 1, 1, 10, -1);
                }
                if (this.spawnIndex == 126 && this.stepTimer > 90) {
                    spawnWave(6, 0, 1, 10, -1);
                }
                if (this.spawnIndex == 132 && this.stepTimer > 120) {
                    spawnWave(6, 1, 1, 10, 1);
                    this.stepTimer = 0;
                }
                if (this.spawnIndex == 138 && this.killCount >= 138) {
                    spawnWave(6, 0, 1, 11, -1);
                    spawnWave(6, 1, 2, 12, -1);
                }
                if (this.spawnIndex == 150 && this.killCount >= 150) {
                    spawnWave(6, 0, 1, 11, -1);
                    spawnWave(6, 1, 2, 12, 4);
                }
                // This wave exists only in stage 2. Stage 1 stops the script at spawnIndex 162,
                // where the boss check at the end of the frame starts the boss instead.
                if (this.stage == 2 && this.spawnIndex == 162 && this.killCount >= 162) {
                    spawnWave(8, 0, 3, 8, 1);
                    spawnWave(8, 1, 3, 9, -1);
                }
                if (this.spawnIndex == 178 && this.killCount >= 178) {
                    spawnWave(8, 0, 3, 8, -1);
                    spawnWave(8, 1, 3, 9, -1);
                }
                if (this.spawnIndex == 196 && this.killCount >= 194) {
                    spawnWave(6, 0, 2, 13, -1);
                    spawnWave(6, 1, 2, 14, 3);
                }
                if (this.spawnIndex == 208 && this.killCount >= 208) {
                    spawnWave(6, 0, 2, 13, -1);
                    spawnWave(6, 1, 2, 14, -1);
                }
                if (this.spawnIndex == 228 && this.killCount >= 224) {
                    spawnWave(6, 0, 1, 1, -1);
                    spawnWave(6, 1, 1, 2, 3);
                }
                if (this.spawnIndex == 242 && this.killCount >= 240) {
                    spawnWave(8, 0, 3, 5, -1);
                    spawnWave(8, 1, 3, 6, -1);
                }
                if (this.spawnIndex == 258 && this.killCount >= 256) {
                    spawnWave(8, 0, 3, 5, 2);
                    spawnWave(8, 1, 3, 6, -1);
                }
                if (this.spawnIndex == 274 && this.killCount >= 274) {
                    spawnWave(6, 0, 1, 11, -1);
                    spawnWave(6, 1, 2, 12, -1);
                }
                if (this.spawnIndex == 286 && this.killCount >= 286) {
                    spawnWave(6, 0, 1, 11, -1);
                    spawnWave(6, 1, 2, 12, 2);
                }
                if (this.spawnIndex == 303 && this.killCount >= 303) {
                    spawnWave(8, 0, 3, 8, -1);
                    spawnWave(8, 1, 3, 9, -1);
                }
                if (this.spawnIndex == 319 && this.killCount >= 319) {
                    spawnWave(8, 0, 3, 8, -1);
                    spawnWave(8, 1, 3, 9, 1);
                }
                if (this.spawnIndex == 337 && this.killCount >= 337) {
                    spawnWave(6, 0, 3, 3, -1);
                    spawnWave(6, 1, 1, 2, -1);
                }
                if (this.spawnIndex == 349 && this.killCount >= 349) {
                    spawnWave(6, 0, 1, 1, -1);
                    spawnWave(6, 1, 3, 4, 2);
                }
                if (this.spawnIndex == 361 && this.killCount >= 361) {
                    spawnWave(6, 0, 3, 3, -1);
                    spawnWave(6, 1, 1, 2, -1);
                }

                // Moves each active small plane by its movement pattern. While delay is above 0,
                // the plane stays put and delay counts down. That delay is the i * 5 stagger
                // spawnWave gives some patterns.
                for (int k = 0; k < this.enemyPlanes.length; k++) {
                    this.tmpActor = this.enemyPlanes[k];
                    if (this.tmpActor.active) {
                        if (this.tmpActor.delay <= 0) {
                            // Patterns 1 and 2 mirror each other: a sideways swing that reverses
                            // near y 60 and again at 114, while the plane descends 6 px per frame.
                            // No band covers y 24 to 41, so the plane moves straight down there.
                            if (this.tmpActor.pattern == 1) {
                                if (this.tmpActor.y < 0) {
                                    this.tmpActor.x -= 0;
                                } else if (this.tmpActor.y >= 0 && this.tmpActor.y < 6) {
                                    this.tmpActor.x -= 7;
                                } else if (this.tmpActor.y >= 6 && this.tmpActor.y < 24) {
                                    this.tmpActor.x -= 5;
                                } else if (this.tmpActor.y >= 42 && this.tmpActor.y < 60) {
                                    this.tmpActor.x -= 1;
                                } else if (this.tmpActor.y >= 60 && this.tmpActor.y <= 78) {
                                    this.tmpActor.x += 7;
                                } else if (this.tmpActor.y >= 78 && this.tmpActor.y < 96) {
                                    this.tmpActor.x += 5;
                                } else if (this.tmpActor.y >= 96 && this.tmpActor.y < 114) {
                                    this.tmpActor.x += 1;
                                } else if (this.tmpActor.y >= 114) {
                                    this.tmpActor.x -= 5;
                                }
                                this.tmpActor.y += 6;
                            } else if (this.tmpActor.pattern == 2) {
                                if (this.tmpActor.y < 0) {
                                    this.tmpActor.x -= 0;
                                } else if (this.tmpActor.y >= 0 && this.tmpActor.y < 6) {
                                    this.tmpActor.x += 7;
                                } else if (this.tmpActor.y >= 6 && this.tmpActor.y < 24) {
                                    this.tmpActor.x += 5;
                                } else if (this.tmpActor.y >= 42 && this.tmpActor.y < 60) {
                                    this.tmpActor.x += 1;
                                } else if (this.tmpActor.y >= 60 && this.tmpActor.y <= 78) {
                                    this.tmpActor.x -= 7;
                                } else if (this.tmpActor.y >= 78 && this.tmpActor.y < 96) {
                                    this.tmpActor.x -= 5;
                                } else if (this.tmpActor.y >= 96 && this.tmpActor.y < 114) {
                                    this.tmpActor.x -= 1;
                                } else if (this.tmpActor.y >= 114) {
                                    this.tmpActor.x += 5;
                                }
                                this.tmpActor.y += 6;
                            } else if (this.tmpActor.pattern == 3) {
                                if (this.tmpActor.y < 0) {
                                    this.tmpActor.x -= 0;
                                } else if (this.tmpActor.y >= 0 && this.tmpActor.y < 6) {
                                    this.tmpActor.x += 1;
                                } else if (this.tmpActor.y >= 6 && this.tmpActor.y < 24) {
                                    this.tmpActor.x += 2;
                                } else if (this.tmpActor.y >= 42 && this.tmpActor.y < 60) {
                                    this.tmpActor.x += 3;
                                } else if (this.tmpActor.y >= 60 && this.tmpActor.y <= 78) {
                                    this.tmpActor.x += 4;
                                } else if (this.tmpActor.y >= 78 && this.tmpActor.y < 96) {
                                    this.tmpActor.x += 5;
                                } else if (this.tmpActor.y >= 96 && this.tmpActor.y < 114) {
                                    this.tmpActor.x += 6;
                                } else if (this.tmpActor.y >= 114) {
                                    this.tmpActor.x += 7;
                                }
                                this.tmpActor.y += 8;
                            } else if (this.tmpActor.pattern == 4) {
                                if (this.tmpActor.y < 0) {
                                    this.tmpActor.x -= 0;
                                } else if (this.tmpActor.y >= 0 && this.tmpActor.y < 6) {
                                    this.tmpActor.x -= 1;
                                } else if (this.tmpActor.y >= 6 && this.tmpActor.y < 24) {
                                    this.tmpActor.x -= 2;
                                } else if (this.tmpActor.y >= 42 && this.tmpActor.y < 60) {
                                    this.tmpActor.x -= 3;
                                } else if (this.tmpActor.y >= 60 && this.tmpActor.y <= 78) {
                                    this.tmpActor.x -= 4;
                                } else if (this.tmpActor.y >= 78 && this.tmpActor.y < 96) {
                                    this.tmpActor.x -= 5;
                                } else if (this.tmpActor.y >= 96 && this.tmpActor.y < 114) {
                                    this.tmpActor.x -= 6;
                                } else if (this.tmpActor.y >= 114) {
                                    this.tmpActor.x -= 7;
                                }
                                this.tmpActor.y += 8;
                            } else if (this.tmpActor.pattern == 5) {
                                if (this.tmpActor.y <= this.centerY - 20 && this.tmpActor.y >= this.centerY - 81) {
                                    this.tmpActor.x += 9;
                                    this.tmpActor.y += 6;
                                } else {
                                    this.tmpActor.x += 3;
                                    this.tmpActor.y += 12;
                                }
                            } else if (this.tmpActor.pattern == 6) {
                                if (this.tmpActor.y <= this.centerY - 20 && this.tmpActor.y >= this.centerY - 81) {
                                    this.tmpActor.x -= 9;
                                    this.tmpActor.y += 6;
                                } else {
                                    this.tmpActor.x -= 3;
                                    this.tmpActor.y += 12;
                                }
                            } else if (this.tmpActor.pattern == 7 || this.tmpActor.pattern == 10) {
                                if (this.tmpActor.y < 0) {
                                    this.tmpActor.x -= 0;
                                } else if (this.tmpActor.y >= 0 && this.tmpActor.y < 6) {
                                    this.tmpActor.x -= 9;
                                } else if (this.tmpActor.y >= 6 && this.tmpActor.y < 24) {
                                    this.tmpActor.x -= 5;
                                } else if (this.tmpActor.y >= 42 && this.tmpActor.y < 60) {
                                    this.tmpActor.x -= 1;
                                } else if (this.tmpActor.y >= 60 && this.tmpActor.y <= 78) {
                                    this.tmpActor.x += 9;
                                } else if (this.tmpActor.y >= 78 && this.tmpActor.y < 96) {
                                    this.tmpActor.x += 5;
                                } else if (this.tmpActor.y >= 96 && this.tmpActor.y < 114) {
                                    this.tmpActor.x += 1;
                                } else if (this.tmpActor.y >= 114) {
                                    this.tmpActor.x -= 5;
                                }
                                this.tmpActor.y += 10;
                            } else if (this.tmpActor.pattern == 8) {
                                if (this.tmpActor.ticks < 15) {
                                    this.tmpActor.y += 4;
                                    this.tmpActor.x += 6;
                                } else if (this.tmpActor.ticks < 20) {
                                    this.tmpActor.y += 4;
                                } else {
                                    this.tmpActor.y += 4;
                                    this.tmpActor.x -= 6;
                                }
                            } else if (this.tmpActor.pattern == 9) {
                                if (this.tmpActor.ticks < 15) {
                                    this.tmpActor.y += 4;
                                    this.tmpActor.x -= 6;
                                } else if (this.tmpActor.ticks < 20) {
                                    this.tmpActor.y += 4;
                                } else {
                                    this.tmpActor.y += 4;
                                    this.tmpActor.x += 6;
                                }
                            } else if (this.tmpActor.pattern == 11) {
                                this.tmpActor.y += 6;
                                this.tmpActor.x += 6;
                            } else if (this.tmpActor.pattern == 12) {
                                this.tmpActor.y += 6;
                                this.tmpActor.x -= 6;
                            } else if (this.tmpActor.pattern == 13) {
                                if (this.tmpActor.ticks > 10) {
                                    this.tmpActor.x += 6;
                                }
                                this.tmpActor.y += 6;
                            } else if (this.tmpActor.pattern == 14) {
                                if (this.tmpActor.ticks > 10) {
                                    this.tmpActor.x -= 6;
                                }
                                this.tmpActor.y += 6;
                            }
                        } else {
                            this.tmpActor.delay--;
                        }
                        // Leaving the screen counts as a kill. This keeps the script advancing
                        // when the player lets planes escape, since its steps wait on killCount.
                        if (this.tmpActor.y < -100 || this.tmpActor.y > this.height || this.tmpActor.x < -20 || this.tmpActor.x > this.width + 10) {
                            this.tmpActor.reset();
                            this.killCount++;
                        }
                        // ticks counts only frames after the delay has run out, so patterns 8, 9,
                        // 13 and 14 time their turns from the moment the plane starts moving.
                        if (this.tmpActor.delay <= 0) {
                            this.tmpActor.ticks++;
                        }
                    }
                }

                // Small-plane firing. A plane shoots on the frame its fireTimer reaches exactly 0.
                // After that the timer keeps decreasing and is never reloaded here, so each plane
                // gets one shot.
                for (int k = 0; k < this.enemyPlanes.length; k++) {
                    this.tmpActor = this.enemyPlanes[k];
                    if (this.tmpActor.active) {
                        // && binds tighter than ||, so type 1 counts down only outside stage 1,
                        // while types 2 and 3 count down in every stage.
                        if (this.stage != 1 && this.tmpActor.type == 1 || this.tmpActor.type == 2 || this.tmpActor.type == 3) {
                            this.tmpActor.fireTimer--;
                        }
                        for (int m = 0; m < this.enemyShotCount; m++) {
                            this.tmpShotC = this.enemyShots[m];
                            if (!this.tmpShotC.active) {
                                // Each plane looks only at the first free shot slot and then
                                // breaks. Type 1 aims at the player, type 2 fires straight down,
                                // and type 3 fires straight down in stage 2 only.
                                if (this.tmpActor.type == 1) {
                                    if (this.tmpActor.fireTimer == 0) {
                                        computeAim(this.tmpActor, this.player);
                                        this.tmpShotC.launchAimed(this.tmpActor.x, this.tmpActor.y + 20, 88, this.aimX, this.aimY);
                                    }
                                    break;
                                }
                                if (this.tmpActor.type == 2) {
                                    if (this.tmpActor.fireTimer == 0) {
                                        this.tmpShotC.launch(this.tmpActor.x, this.tmpActor.y + 20, 21);
                                    }
                                    break;
                                }
                                if (this.stage == 2 && this.tmpActor.type == 3) {
                                    if (this.tmpActor.fireTimer == 0) {
                                        this.tmpShotC.launch(this.tmpActor.x, this.tmpActor.y + 20, 31);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                // Heavy enemies scan up to heavyEnemyCount slots. Active ones fire and move.
                // Inactive ones are offered to the scripted heavy spawns in the else branch, which
                // therefore need a free slot.
                for (int k = 0; k < this.heavyEnemyCount; k++) {
                    this.tmpActor = this.heavyEnemies[k];
                    if (this.tmpActor.active) {
                        if (this.tmpActor.type >= 0 && this.tmpActor.type <= 8) this.tmpActor.fireTimer--;
                        int n = 0;
                        // n counts free slots visited, and the label lets each type leave the
                        // whole scan at once. A type that reaches its volley size reloads
                        // fireTimer with 40, so the next volley comes 40 frames later.
                        fire:
                        for (int m = 0; m < this.enemyShotCount; m++) {
                            this.tmpShotD = this.enemyShots[m];
                            if (this.tmpShotD.active) continue;
                            // Type 4 fires five shots when fireTimer is 0. In stage 1 they form a
                            // five-way spread of types 41 to 45: 3 px and 6 px to each side plus
                            // one straight. In stage 2 they are five aimed shots from points
                            // jittered up to 24 px.
                            if (this.tmpActor.type == 4) {
                                if (this.tmpActor.fireTimer != 0) break fire;
                                if (n >= 5) {
                                    this.tmpActor.fireTimer = 40;
                                    break fire;
                                }
                                if (this.stage == 1) {
                                    if (n == 2) {
                                        this.tmpShotD.launch(this.tmpActor.x, this.tmpActor.y + 20, 41 + n);
                                    }
                                    if (n == 0 || n == 1) {
                                        this.tmpShotD.launch(this.tmpActor.x, this.tmpActor.y + 15, 41 + n);
                                    }
                                    if (n == 3 || n == 4) {
                                        this.tmpShotD.launch(this.tmpActor.x, this.tmpActor.y + 10, 41 + n);
                                    }
                                } else {
                                    int jitter = Math.abs(this.random.nextInt()) % 25;
                                    computeAim(this.tmpActor, this.player);
                                    this.tmpShotD.launchAimed(this.tmpActor.x + jitter, this.tmpActor.y + jitter, 88, this.aimX, this.aimY);
                                }
                                n++;
                            } else if (this.tmpActor.type == 5) {
                                if (this.tmpActor.fireTimer != 0) break fire;
                                if (n >= 5) {
                                    this.tmpActor.fireTimer = 40;
                                    break fire;
                                }
                                if (this.stage == 1) {
                                    this.tmpShotD.launch(this.tmpActor.x - 20 + n * 8, this.tmpActor.y + 20, 51);
                                } else {
                                    if (n == 2) {
                                        this.tmpShotD.launch(this.tmpActor.x, this.tmpActor.y + 20, 41 + n);
                                    }
                                    if (n == 0 || n == 1) {
                                        this.tmpShotD.launch(this.tmpActor.x, this.tmpActor.y + 15, 41 + n);
                                    }
                                    if (n == 3 || n == 4) {
                                        this.tmpShotD.launch(this.tmpActor.x, this.tmpActor.y + 10, 41 + n);
                                    }
                                }
                                n++;
                            } else if (this.tmpActor.type == 6) {
                                if (n >= (this.stage == 1 ? 6 : 8)) break fire;
                                computeAim(this.tmpActor, this.player);
                                if (this.tmpActor.ticks == 10) {
                                    if (n == 0) this.tmpShotD.launch(this.tmpActor.x + 10, this.tmpActor.y + 10, 61);
                                    if (n == 1) this.tmpShotD.launch(this.tmpActor.x + 25, this.tmpActor.y + 10, 61);
                                    if (n == 6) this.tmpShotD.launch(this.tmpActor.x + 10, this.tmpActor.y - 10, 61);
                                    if (n == 7) this.tmpShotD.launch(this.tmpActor.x + 25, this.tmpActor.y - 10, 61);
                                    n++;
                                } else {
                                    if (this.tmpActor.ticks != 40) {
                                        this.tmpActor.fireTimer = 40;
                                        break fire;
                                    }
                                    if (n == 2) this.tmpShotD.launchAimed(this.tmpActor.x, this.tmpActor.y + 8, 88, this.aimX, this.aimY);
                                    if (n == 3) this.tmpShotD.launchAimed(this.tmpActor.x + 10, this.tmpActor.y + 18, 88, this.aimX, this.aimY);
                                    if (n == 4) this.tmpShotD.launchAimed(this.tmpActor.x + 5, this.tmpActor.y + 12, 88, this.aimX, this.aimY);
                                    if (n == 5) this.tmpShotD.launchAimed(this.tmpActor.x - 10, this.tmpActor.y - 8, 88, this.aimX, this.aimY);
                                    n++;
                                }
                            } else if (this.tmpActor.type == 7) {
                                if (this.tmpActor.fireTimer == 20 && n < 14) {
                                    int jitter = Math.abs(this.random.nextInt()) % 25;
                                    if (n % 5 == 0) this.tmpShotD.launch(this.tmpActor.x - jitter, this.tmpActor.y, 71);
                                    if (n % 5 == 1) this.tmpShotD.launch(this.tmpActor.x - jitter / 2, this.tmpActor.y + jitter / 2, 72);
                                    if (n % 5 == 2) this.tmpShotD.launch(this.tmpActor.x + jitter / 3, this.tmpActor.y, 72);
                                    if (n % 5 == 3) this.tmpShotD.launch(this.tmpActor.x + jitter * 2, this.tmpActor.y + jitter / 3, 73);
                                    if (n % 5 == 4) this.tmpShotD.launch(this.tmpActor.x + jitter, this.tmpActor.y, 73);
                                    n++;
                                } else {
                                    if (this.tmpActor.fireTimer != 0) break fire;
                                    if (n >= 7) {
                                        this.tmpActor.fireTimer = 40;
                                        break fire;
                                    }
                                    if (n == 0 || n == 6) {
                                        this.tmpShotD.launch(this.tmpActor.x + n * 6, this.tmpActor.y + 8, 81 + n);
                                    }
                                    if (n == 1 || n == 5) {
                                        this.tmpShotD.launch(this.tmpActor.x + n * 6, this.tmpActor.y + 13, 81 + n);
                                    }
                                    if (n == 2 || n == 4) {
                                        this.tmpShotD.launch(this.tmpActor.x + n * 6, this.tmpActor.y + 16, 81 + n);
                                    }
                                    if (n == 3) {
                                        this.tmpShotD.launch(this.tmpActor.x + n * 6, this.tmpActor.y + 18, 81 + n);
                                    }
                                    n++;
                                }
                            } else if (this.tmpActor.type == 8) {
                                if (this.tmpActor.fireTimer != 0) break fire;
                                if (n >= 18) {
                                    this.tmpActor.fireTimer = 40;
                                    break fire;
                                }
                                computeAim(this.tmpActor, this.player);
                                if (n == 1 || n == 5) {
                                    this.tmpShotD.launch(this.tmpActor.x + n * 6, this.tmpActor.y + 13, 81 + n);
                                }
                                if (n == 2 || n == 4) {
                                    this.tmpShotD.launch(this.tmpActor.x + n * 6, this.tmpActor.y + 16, 81 + n);
                                }
                                if (n == 3) {
                                    this.tmpShotD.launch(this.tmpActor.x + n * 6, this.tmpActor.y + 18, 81 + n);
                                }
                                if (n == 8 || n == 12) {
                                    this.tmpShotD.launch(this.tmpActor.x + (n - 7) * 6, this.tmpActor.y + 33, 81 + n - 7);
                                }
                                if (n == 9 || n == 11) {
                                    this.tmpShotD.launch(this.tmpActor.x + (n - 7) * 6, this.tmpActor.y + 36, 81 + n - 7);
                                }
                                if (n == 10) {
                                    this.tmpShotD.launch(this.tmpActor.x + (n - 7) * 6, this.tmpActor.y + 38, 81 + n - 7);
                                }
                                if (n == 14) {
                                    this.tmpShotD.launchAimed(this.tmpActor.x, this.tmpActor.y + 8, 88, this.aimX, this.aimY);
                                }
                                if (n == 15) {
                                    this.tmpShotD.launchAimed(this.tmpActor.x + 10, this.tmpActor.y + 18, 88, this.aimX, this.aimY);
                                }
                                n++;
                            }
                        }

                        // one frame in twenty the enemy holds still
                        if (Math.abs(this.random.nextInt()) % 20 == 0) {
                            for (int m = 0; m < this.enemyShotCount; m++) {
                                this.tmpShot = this.enemyShots[m];
                            }
                        } else {
                            // Heavy movement patterns. 41 and 42 slide in sideways by speed for 8
                            // ticks, and 53 and 54 for 5. 61 and 62 drop for 6 ticks, hover until
                            // tick 40, then leave diagonally. 63 drops 10 ticks, hovers until 30,
                            // then descends. 81 drops 5 ticks and stays. 83 moves left for 20
                            // ticks.
                            if (this.tmpActor.pattern == 41) {
                                if (this.tmpActor.ticks < 8) this.tmpActor.x += this.tmpActor.speed;
                            } else if (this.tmpActor.pattern == 42) {
                                if (this.tmpActor.ticks < 8) this.tmpActor.x -= this.tmpActor.speed;
                            } else if (this.tmpActor.pattern == 53) {
                                if (this.tmpActor.ticks < 5) this.tmpActor.x += this.tmpActor.speed;
                            } else if (this.tmpActor.pattern == 54) {
                                if (this.tmpActor.ticks < 5) this.tmpActor.x -= this.tmpActor.speed;
                            } else if (this.tmpActor.pattern == 61) {
                                if (this.tmpActor.ticks < 6 || this.tmpActor.ticks > 40) this.tmpActor.y += 5;
                                if (this.tmpActor.ticks > 40) this.tmpActor.x += 5;
                            } else if (this.tmpActor.pattern == 62) {
                                if (this.tmpActor.ticks < 6 || this.tmpActor.ticks > 40) this.tmpActor.y += 5;
                                if (this.tmpActor.ticks > 40) this.tmpActor.x -= 5;
                            } else if (this.tmpActor.pattern == 63) {
                                if (this.tmpActor.ticks < 10 || this.tmpActor.ticks > 30) this.tmpActor.y += 5;
                            } else if (this.tmpActor.pattern == 81) {
                                if (this.tmpActor.ticks < 5) this.tmpActor.y += 5;
                            } else if (this.tmpActor.pattern == 83 && this.tmpActor.ticks < 20) {
                                this.tmpActor.x -= 5;
                            }
                            // ticks advances only on frames when the enemy moved, so on the
                            // skipped one-in-twenty frames the pattern's timeline pauses too.
                            this.tmpActor.ticks++;
                            if (this.tmpActor.y < -100 || this.tmpActor.y > this.height || this.tmpActor.x < -20 || this.tmpActor.x > this.width) {
                                this.killCount++;
                                this.tmpActor.reset();
                            }
                        }
                    } else {
                        // Each step of the heavy script tests spawnIndex. Spawning raises it, so
                        // the next free slot in the same scan sees the following step. For
                        // example, steps 54 to 57 put four type-5 enemies into four free slots
                        // within a single frame.
                        if (this.spawnIndex == 8 && this.killCount >= 8) {
                            this.tmpActor.spawnHeavy(0, this.spawnTop, 4, 41, 13, 0);
                            this.spawnIndex++;
                        }
                        // This runs once for each inactive slot the scan visits, not once per
                        // frame. With 12 free slots, stepTimer grows by about 12 per frame, so ">
                        // 20" is reached within a couple of frames.
                        if (this.spawnIndex == 9) {
                            this.stepTimer++;
                        }
                        if (this.spawnIndex == 9 && this.stepTimer > 20 && this.killCount >= 9) {
                            this.tmpActor.spawnHeavy(this.width, this.spawnTop, 4, 42, 13, 0);
                            this.spawnIndex++;
                            this.stepTimer = 0;
                        }
                        if (this.spawnIndex == 54 && this.killCount >= 54) {
                            this.tmpActor.spawnHeavy(-10, this.spawnTop, 5, 41, 20, 0);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 55 && this.killCount >= 54) {
                            this.tmpActor.spawnHeavy(this.width - 10, this.spawnTop, 5, 42, 20, 2);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 56 && this.killCount >= 54) {
                            this.tmpActor.spawnHeavy(-10, this.spawnTop + 30, 5, 53, 20, 0);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 57 && this.killCount >= 54) {
                            this.tmpActor.spawnHeavy(this.width - 10, this.spawnTop + 30, 5, 54, 20, 0);
                            this.spawnIndex++;
                        }
                        // Step 58 brings one type-8 enemy down from the top centre, 25 px left of
                        // centerX.
                        if (this.spawnIndex == 58 && this.killCount >= 58) {
                            this.tmpActor.spawnHeavy(this.centerX - 25, -20, 8, 81, 20, 0);
                            this.spawnIndex++;
                        }
                        // Steps 91 and 92 send a type-6 pair from the two spawn columns. The
                        // second waits for stepTimer 20, which the per-slot count below builds up
                        // quickly.
                        if (this.spawnIndex == 91 && this.killCount >= 91) {
                            this.tmpActor.spawnHeavy(this.spawnLeft - 10, -20, 6, 61, 20, 0);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 92 && this.stepTimer >= 20) {
                            this.tmpActor.spawnHeavy(this.spawnRight - 20, -20, 6, 62, 20, 1);
                            this.spawnIndex++;
                        }
                        if (this.spawnIndex >= 91 && this.spawnIndex <= 92) {
                            this.stepTimer++;
                        }
                        // Step 113 brings a type-8 enemy in from the right edge, moving with
                        // pattern 83.
                        if (this.spawnIndex == 113 && this.killCount >= 111) {
                            this.tmpActor.spawnHeavy(this.width, 10, 8, 83, 20, 1);
                            this.spawnIndex++;
                        }
                        // Steps 194 and 195 send two type-6 enemies with pattern 63 from right and
                        // then left, the second once stepTimer reaches 20.
                        if (this.spawnIndex == 194 && this.killCount >= 194) {
                            this.tmpActor.spawnHeavy(this.spawnRight, -20, 6, 63, 20, 0);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 195 && this.stepTimer >= 20) {
                            this.tmpActor.spawnHeavy(this.spawnLeft, -20, 6, 63, 20, 1);
                            this.spawnIndex++;
                            this.stepTimer = 0;
                        }
                        if (this.spawnIndex == 195) {
                            this.stepTimer++;
                        }
                        // Steps 220 to 223 send four type-4 enemies down alternating columns.
                        // Their stepTimer thresholds of 100, 200 and 300 are counted per free
                        // slot, so they come much sooner than that many frames.
                        if (this.spawnIndex >= 220 && this.spawnIndex < 225) {
                            this.stepTimer++;
                        }
                        if (this.spawnIndex == 220) {
                            this.tmpActor.spawnHeavy(this.spawnLeft, -20, 4, 63, 20, 2);
                            this.spawnIndex++;
                            this.stepTimer = 0;
                        } else if (this.spawnIndex == 221 && this.stepTimer > 100) {
                            this.tmpActor.spawnHeavy(this.spawnRight, -20, 4, 63, 20, 0);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 222 && this.stepTimer > 200) {
                            this.tmpActor.spawnHeavy(this.spawnLeft, -20, 4, 63, 20, 0);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 223 && this.stepTimer > 300) {
                            this.tmpActor.spawnHeavy(this.spawnRight, -20, 4, 63, 20, 0);
                            this.spawnIndex++;
                        }
                        // Step 224 waits for stepTimer above 500 as well as the kills. The three
                        // steps after it then place their type-5 enemies in the same scan, as
                        // steps 54 to 57 do.
                        if (this.spawnIndex == 224 && this.killCount >= 224 && this.stepTimer > 500) {
                            this.tmpActor.spawnHeavy(-10, this.spawnTop, 5, 41, 20, 0);
                            this.stepTimer = 0;
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 225 && this.killCount >= 224) {
                            this.tmpActor.spawnHeavy(this.width - 10, this.spawnTop, 5, 42, 20, 0);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 226 && this.killCount >= 224) {
                            this.tmpActor.spawnHeavy(-10, this.spawnTop + 30, 5, 53, 20, 0);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 227 && this.killCount >= 224) {
                            this.tmpActor.spawnHeavy(this.width - 10, this.spawnTop + 30, 5, 54, 20, 0);
                            this.spawnIndex++;
                        }
                        // Steps 240 and 241 pair a type-6 enemy with a type-7 one 20 counts of
                        // stepTimer later. The counter is advanced before the test so step 241 can
                        // release in the same scan.
                        if (this.spawnIndex == 241) {
                            this.stepTimer++;
                        }
                        if (this.spawnIndex == 240 && this.killCount >= 240) {
                            this.tmpActor.spawnHeavy(this.spawnLeft, -20, 6, 63, 20, 0);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 241 && this.stepTimer > 20) {
                            this.tmpActor.spawnHeavy(this.spawnRight - 20, -20, 7, 81, 20, 2);
                            this.stepTimer = 0;
                            this.spawnIndex++;
                        }
                        // Steps 298 to 302 send five type-6 enemies alternating between the
                        // columns. Each pair waits for kills to catch up with the step number.
                        if (this.spawnIndex == 298 && this.killCount >= 298) {
                            this.tmpActor.spawnHeavy(this.spawnLeft - 10, -20, 6, 61, 20, 0);
                            this.stepTimer = 0;
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 299 && this.killCount >= 298) {
                            this.tmpActor.spawnHeavy(this.spawnRight - 20, -20, 6, 62, 20, 0);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 300 && this.killCount >= 300) {
                            this.tmpActor.spawnHeavy(this.spawnLeft - 10, -20, 6, 61, 20, 0);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 301 && this.killCount >= 300) {
                            this.tmpActor.spawnHeavy(this.spawnRight - 20, -20, 6, 62, 20, 1);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 302 && this.killCount >= 302) {
                            this.tmpActor.spawnHeavy(this.spawnLeft - 10, -20, 6, 61, 20, 0);
                            this.spawnIndex++;
                        }
                        // Steps 335 and 336 send two type-7 enemies from the two columns, the
                        // second once stepTimer passes 30.
                        if (this.spawnIndex == 336) {
                            this.stepTimer++;
                        }
                        if (this.spawnIndex == 335 && this.killCount >= 335) {
                            this.tmpActor.spawnHeavy(this.spawnLeft, -20, 7, 81, 20, 1);
                            this.spawnIndex++;
                        } else if (this.spawnIndex == 336 && this.killCount >= 335 && this.stepTimer > 30) {
                            this.tmpActor.spawnHeavy(this.spawnRight - 20, -20, 7, 81, 20, 2);
                            this.stepTimer = 0;
                            this.spawnIndex++;
                        }
                    }
                }
            }

            // General enemy-shot mover; it runs every frame, even during the boss. 21, 31 and 61
            // fall 10 px per frame, 41 to 45 spread at 5 px down, and 51 falls 5 px. Types 71 to
            // 73 and 81 to 88 are handled below. Unknown types do not move but are still recycled
            // at the edges.
            for (int k = 0; k < this.enemyShotCount; k++) {
                this.tmpShot = this.enemyShots[k];
                if (this.tmpShot.active) {
                    int n = this.enemyShots[k].type;
                    if (n == 21 || n == 31) {
                        this.tmpShot.y += 10;
                    } else if (n == 43) {
                        this.tmpShot.y += 5;
                    } else if (n == 41) {
                        this.tmpShot.x -= 3;
                        this.tmpShot.y += 5;
                    } else if (n == 42) {
                        this.tmpShot.x += 3;
                        this.tmpShot.y += 5;
                    } else if (n == 44) {
                        this.tmpShot.x -= 6;
                        this.tmpShot.y += 5;
                    } else if (n == 45) {
                        this.tmpShot.x += 6;
                        this.tmpShot.y += 5;
                    } else if (n == 51) {
                        this.tmpShot.y += 5;
                    } else if (n == 61) {
                        this.tmpShot.y += 10;
                    } else if (n == 71) {
                        // Types 71 to 73 spend 8 ticks moving 5 px toward the centre line and 7 px
                        // down. They then fly 12 px per frame down-left, straight down or
                        // down-right, so a type-7 burst gathers and then scatters.
                        if (this.tmpShot.ticks < 8) {
                            if (this.tmpShot.x < this.centerX) this.tmpShot.x += 5;
                            else this.tmpShot.x -= 5;
                            this.tmpShot.y += 7;
                        } else {
                            this.tmpShot.x -= 12;
                            this.tmpShot.y += 12;
                        }
                        this.tmpShot.ticks++;
                    } else if (n == 72) {
                        if (this.tmpShot.ticks < 8) {
                            if (this.tmpShot.x < this.centerX) this.tmpShot.x += 5;
                            else this.tmpShot.x -= 5;
                            this.tmpShot.y += 7;
                        } else {
                            this.tmpShot.y += 12;
                        }
                        this.tmpShot.ticks++;
                    } else if (n == 73) {
                        if (this.tmpShot.ticks < 8) {
                            if (this.tmpShot.x < this.centerX) this.tmpShot.x += 5;
                            else this.tmpShot.x -= 5;
                            this.tmpShot.y += 7;
                        } else {
                            this.tmpShot.x += 12;
                            this.tmpShot.y += 12;
                        }
                        this.tmpShot.ticks++;
                    } else if (n == 81) {
                        this.tmpShot.x -= 6;
                        this.tmpShot.y += 8;
                    } else if (n == 82) {
                        this.tmpShot.x -= 4;
                        this.tmpShot.y += 8;
                    } else if (n == 83) {
                        this.tmpShot.x -= 2;
                        this.tmpShot.y += 8;
                    } else if (n == 84) {
                        this.tmpShot.y += 8;
                    } else if (n == 85) {
                        this.tmpShot.x += 2;
                        this.tmpShot.y += 8;
                    } else if (n == 86) {
                        this.tmpShot.x += 4;
                        this.tmpShot.y += 8;
                    } else if (n == 87) {
                        this.tmpShot.x += 6;
                        this.tmpShot.y += 8;
                    } else if (n == 88) {
                        // Type 88 subtracts its dx and dy each frame. The aimed launches pass aimX
                        // and aimY from computeAim, which are source minus target, so the
                        // subtraction moves the shot toward where the player was.
                        this.tmpShot.x -= this.tmpShot.dx;
                        this.tmpShot.y -= this.tmpShot.dy;
                    }
                    // The right bound is width - 10, so a shot is recycled before its sprite
                    // reaches the right edge.
                    if (this.tmpShot.x < 0 || this.tmpShot.x > this.width - 10 || this.tmpShot.y < 0 || this.tmpShot.y > this.height) {
                        this.tmpShot.reset();
                    }
                }
            }

            // Items drift 2 px per frame diagonally: 30 down-right, 31 up-right, 32 up-left, 33
            // down-left.
            for (int k = 0; k < 3; k++) {
                this.tmpActor = this.items[k];
                if (this.tmpActor.active) {
                    if (this.tmpActor.type == 30) {
                        this.tmpActor.x += 2;
                        this.tmpActor.y += 2;
                    } else if (this.tmpActor.type == 31) {
                        this.tmpActor.x += 2;
                        this.tmpActor.y -= 2;
                    } else if (this.tmpActor.type == 32) {
                        this.tmpActor.x -= 2;
                        this.tmpActor.y -= 2;
                    } else if (this.tmpActor.type == 33) {
                        this.tmpActor.x -= 2;
                        this.tmpActor.y += 2;
                    }
                    // items bounce off the screen edges for a while, then drift away
                    if (this.tmpActor.ticks < 100) {
                        if (this.tmpActor.x < 0) {
                            this.tmpActor.type = 30;
                        } else if (this.tmpActor.y < 0) {
                            this.tmpActor.type = 33;
                        } else if (this.tmpActor.x > this.width) {
                            this.tmpActor.type = 32;
                        } else if (this.tmpActor.y > this.height) {
                            this.tmpActor.type = 31;
                        }
                    } else if (this.tmpActor.x < 0 || this.tmpActor.x > this.width || this.tmpActor.y < 0 || this.tmpActor.y > this.height) {
                        this.tmpActor.reset();
                    }
                    this.tmpActor.ticks++;
                }
            }

            System.out.println("3");
            // Support craft rise until they pass the top. The reset at y below 0 also applies to
            // inactive slots.
            for (int k = 0; k < 5; k++) {
                this.tmpActor = this.supportCraft[k];
                if (this.tmpActor.active) {
                    if (this.tmpActor.type == 0) {
                        this.tmpActor.y -= 5;
                    } else {
                        this.tmpActor.y -= 10;
                    }
                }
                if (this.tmpActor.y < 0) this.tmpActor.reset();
            }

            // Both bomb counters count only while a bomb is active. When bombTimer runs out, the
            // bomb ends, and the delay stops with it.
            if (this.bombActive) {
                this.bombTimer--;
                this.bombDelay--;
            }
            if (this.bombTimer <= 0) this.bombActive = false;

            // Captured types 4 and 5 get four bursts, at 35, 30, 25 and 20 frames left on the
            // 40-frame bomb timer. Each burst picks random points over the screen.
            if (this.bombTimer == 35 || this.bombTimer == 30 || this.bombTimer == 25 || this.bombTimer == 20) {
                int launched = 0;
                for (int n = 0; n < 40; n++) {
                    this.randX = Math.abs(this.random.nextInt()) % this.width;
                    this.randY = Math.abs(this.random.nextInt()) % this.height;
                    int delay = Math.abs(this.random.nextInt()) % 10;
                    this.tmpShotB = this.particles[n];
                    if (!this.tmpShotB.active) {
                        // Type 4 places type-9 particles at random points, each with a random 0 to
                        // 9 value that the fuse pass counts down before the particle blows up.
                        // Type 5 starts type-10 blocks at least 20 px above the bottom edge, some
                        // of them below it, and they rise.
                        if (this.specialType == 4) {
                            this.tmpShotB.launchTimed(this.randX, this.randY, 9, delay);
                        } else if (this.specialType == 5) {
                            this.tmpShotB.launch(this.randX, this.randY + this.height - 20, 10);
                        }
                        // The count rises for each free slot visited, so at most 11 slots are
                        // filled per burst.
                        if (++launched > 10) break;
                    }
                }
            }

            // Player-shot hit tests. Each active shot is checked against every active small plane
            // and every heavy slot, and applyHit handles the damage. The main stream is tested at
            // every weapon level, the other four streams only from level 2.
            for (int k = 0; k < this.shotCount; k++) {
                this.tmpShot = this.playerShotsMain[k];
                if (this.tmpShot.active) {
                    for (int m = 0; m < this.enemyPlanes.length; m++) {
                        this.tmpTarget = this.enemyPlanes[m];
                        // The box is shifted for the 20 px draw offset. Against a plane at x 50,
                        // shots with x 31 to 49 hit, and those are drawn at about 51 to 69.
                        // Vertically the shot must be within 13 px of the plane's y.
                        if (this.tmpTarget.active && Math.abs(this.tmpShot.x - this.tmpTarget.x + 10) < 10 && Math.abs(this.tmpShot.y - this.tmpTarget.y) < 14)
                            applyHit(this.tmpShot, this.tmpTarget, 1);
                    }
                    for (int m = 0; m < this.heavyEnemyCount; m++) {
                        this.tmpTarget = this.heavyEnemies[m];
                        // Boss types 11 to 13 take hits only while bossPhase is set and
                        // bossRetreating is not. This makes the boss immune during its fly-in and
                        // its retreat. It also cannot be hit through the normal-enemy branch,
                        // which excludes those types.
                        if (this.bossPhase && !this.bossRetreating && (this.tmpTarget.type == 11 || this.tmpTarget.type == 12 || this.tmpTarget.type == 13)) {
                            // The main stream uses a tighter boss box than the other streams: 14
                            // px across and 7 px from a point 10 px below the boss's y, against 29
                            // and 19 for the side streams.
                            if (this.tmpTarget.active && Math.abs(this.tmpShot.x - this.tmpTarget.x) < 15 && Math.abs(this.tmpShot.y - this.tmpTarget.y - 10) < 8)
                                applyHit(this.tmpShot, this.tmpTarget, 0);
                        } else if (this.tmpTarget.type != 11 && this.tmpTarget.type != 12 && this.tmpTarget.type != 13 && this.tmpTarget.active
                                && Math.abs(this.tmpShot.x - this.tmpTarget.x + 2) < 18 && Math.abs(this.tmpShot.y - this.tmpTarget.y) < 18)
                            applyHit(this.tmpShot, this.tmpTarget, 1);
                    }
                }

                if (this.weaponLevel > 1) {
                    this.tmpShotB = this.playerShotsLeft[k];
                    if (this.tmpShotB.active) {
                        for (int m = 0; m < this.enemyPlanes.length; m++) {
                            this.tmpTarget = this.enemyPlanes[m];
                            if (this.tmpTarget.active && Math.abs(this.tmpShotB.x - this.tmpTarget.x + 10) < 10 && Math.abs(this.tmpShotB.y - this.tmpTarget.y) < 14)
                                applyHit(this.tmpShotB, this.tmpTarget, 1);
                        }
                        for (int m = 0; m < this.heavyEnemyCount; m++) {
                            this.tmpTarget = this.heavyEnemies[m];
                            if (this.bossPhase && !this.bossRetreating && (this.tmpTarget.type == 11 || this.tmpTarget.type == 12 || this.tmpTarget.type == 13)) {
                                if (this.tmpTarget.active && Math.abs(this.tmpShotB.x - this.tmpTarget.x) < 30 && Math.abs(this.tmpShotB.y - this.tmpTarget.y - 10) < 20)
                                    applyHit(this.tmpShotB, this.tmpTarget, 0);
                            } else if (this.tmpTarget.type != 11 && this.tmpTarget.type != 12 && this.tmpTarget.type != 13 && this.tmpTarget.active
                                    && Math.abs(this.tmpShotB.x - this.tmpTarget.x + 2) < 18 && Math.abs(this.tmpShotB.y - this.tmpTarget.y) < 18)
                                applyHit(this.tmpShotB, this.tmpTarget, 1);
                        }
                    }

                    this.tmpShotC = this.playerShotsRight[k];
                    if (this.tmpShotC.active) {
                        for (int m = 0; m < this.enemyPlanes.length; m++) {
                            this.tmpTarget = this.enemyPlanes[m];
                            if (this.tmpTarget.active && Math.abs(this.tmpShotC.x - this.tmpTarget.x + 10) < 10 && Math.abs(this.tmpShotC.y - this.tmpTarget.y) < 14)
                                applyHit(this.tmpShotC, this.tmpTarget, 1);
                        }
                        for (int m = 0; m < this.heavyEnemyCount; m++) {
                            this.tmpTarget = this.heavyEnemies[m];
                            if (this.bossPhase && !this.bossRetreating && (this.tmpTarget.type == 11 || this.tmpTarget.type == 12 || this.tmpTarget.type == 13)) {
                                if (this.tmpTarget.active && Math.abs(this.tmpShotC.x - this.tmpTarget.x) < 30 && Math.abs(this.tmpShotC.y - this.tmpTarget.y - 10) < 20)
                                    applyHit(this.tmpShotC, this.tmpTarget, 0);
                            } else if (this.tmpTarget.type != 11 && this.tmpTarget.type != 12 && this.tmpTarget.type != 13 && this.tmpTarget.active
                                    && Math.abs(this.tmpShotC.x - this.tmpTarget.x + 2) < 18 && Math.abs(this.tmpShotC.y - this.tmpTarget.y) < 18)
                                applyHit(this.tmpShotC, this.tmpTarget, 1);
                        }
                    }

                    this.tmpShotD = this.playerShotsFarLeft[k];
                    if (this.tmpShotD.active) {
                        for (int m = 0; m < this.enemyPlanes.length; m++) {
                            this.tmpTarget = this.enemyPlanes[m];
                            if (this.tmpTarget.active && Math.abs(this.tmpShotD.x - this.tmpTarget.x + 10) < 10 && Math.abs(this.tmpShotD.y - this.tmpTarget.y) < 14)
                                applyHit(this.tmpShotD, this.tmpTarget, 1);
                        }
                        for (int m = 0; m < this.heavyEnemyCount; m++) {
                            this.tmpTarget = this.heavyEnemies[m];
                            if (this.bossPhase && !this.bossRetreating && (this.tmpTarget.type == 11 || this.tmpTarget.type == 12 || this.tmpTarget.type == 13)) {
                                if (this.tmpTarget.active && Math.abs(this.tmpShotD.x - this.tmpTarget.x) < 30 && Math.abs(this.tmpShotD.y - this.tmpTarget.y - 10) < 20)
                                    applyHit(this.tmpShotD, this.tmpTarget, 0);
                            } else if (this.tmpTarget.type != 11 && this.tmpTarget.type != 12 && this.tmpTarget.type != 13 && this.tmpTarget.active
                                    && Math.abs(this.tmpShotD.x - this.tmpTarget.x + 2) < 18 && Math.abs(this.tmpShotD.y - this.tmpTarget.y) < 18)
                                applyHit(this.tmpShotD, this.tmpTarget, 1);
                        }
                    }

                    this.tmpShotE = this.playerShotsFarRight[k];
                    if (this.tmpShotE.active) {
                        for (int m = 0; m < this.enemyPlanes.length; m++) {
                            this.tmpTarget = this.enemyPlanes[m];
                            if (this.tmpTarget.active && Math.abs(this.tmpShotE.x - this.tmpTarget.x + 10) < 10 && Math.abs(this.tmpShotE.y - this.tmpTarget.y) < 14)
                                applyHit(this.tmpShotE, this.tmpTarget, 1);
                        }
                        for (int m = 0; m < this.heavyEnemyCount; m++) {
                            this.tmpTarget = this.heavyEnemies[m];
                            if (this.bossPhase && !this.bossRetreating && (this.tmpTarget.type == 11 || this.tmpTarget.type == 12 || this.tmpTarget.type == 13)) {
                                if (this.tmpTarget.active && Math.abs(this.tmpShotE.x - this.tmpTarget.x) < 30 && Math.abs(this.tmpShotE.y - this.tmpTarget.y - 10) < 20)
                                    applyHit(this.tmpShotE, this.tmpTarget, 0);
                            } else if (this.tmpTarget.type != 11 && this.tmpTarget.type != 12 && this.tmpTarget.type != 13 && this.tmpTarget.active
                                    && Math.abs(this.tmpShotE.x - this.tmpTarget.x + 2) < 18 && Math.abs(this.tmpShotE.y - this.tmpTarget.y) < 18)
                                applyHit(this.tmpShotE, this.tmpTarget, 1);
                        }
                    }
                }
            }

            // Wing guns use a 14-px box against small planes, centred 5 px to the left. Against
            // ordinary heavy enemies the box is 20 px and centred 5 px to the right.
            for (int k = 0; k < 3; k++) {
                this.tmpShot = this.wingGunsA[k];
                if (this.tmpShot.active) {
                    for (int m = 0; m < this.enemyPlanes.length; m++) {
                        this.tmpTarget = this.enemyPlanes[m];
                        if (this.tmpTarget.active && Math.abs(this.tmpShot.x - this.tmpTarget.x + 5) < 14 && Math.abs(this.tmpShot.y - this.tmpTarget.y) < 14)
                            applyHit(this.tmpShot, this.tmpTarget, 1);
                    }
                    for (int m = 0; m < this.heavyEnemyCount; m++) {
                        this.tmpTarget = this.heavyEnemies[m];
                        if (this.bossPhase && !this.bossRetreating && (this.tmpTarget.type == 11 || this.tmpTarget.type == 12 || this.tmpTarget.type == 13)) {
                            if (this.tmpTarget.active && Math.abs(this.tmpShot.x - this.tmpTarget.x + 5) < 30 && Math.abs(this.tmpShot.y - this.tmpTarget.y - 10) < 20)
                                applyHit(this.tmpShot, this.tmpTarget, 0);
                        } else if (this.tmpTarget.type != 11 && this.tmpTarget.type != 12 && this.tmpTarget.type != 13 && this.tmpTarget.active
                                && Math.abs(this.tmpShot.x - this.tmpTarget.x - 5) < 20 && Math.abs(this.tmpShot.y - this.tmpTarget.y) < 20)
                            applyHit(this.tmpShot, this.tmpTarget, 1);
                    }
                }

                this.tmpShot = this.wingGunsB[k];
                if (this.tmpShot.active) {
                    for (int m = 0; m < this.enemyPlanes.length; m++) {
                        this.tmpTarget = this.enemyPlanes[m];
                        if (this.tmpTarget.active && Math.abs(this.tmpShot.x - this.tmpTarget.x + 5) < 14 && Math.abs(this.tmpShot.y - this.tmpTarget.y) < 14)
                            applyHit(this.tmpShot, this.tmpTarget, 1);
                    }
                    for (int m = 0; m < this.heavyEnemyCount; m++) {
                        this.tmpTarget = this.heavyEnemies[m];
                        if (this.bossPhase && !this.bossRetreating && (this.tmpTarget.type == 11 || this.tmpTarget.type == 12 || this.tmpTarget.type == 13)) {
                            if (this.tmpTarget.active && Math.abs(this.tmpShot.x - this.tmpTarget.x + 5) < 30 && Math.abs(this.tmpShot.y - this.tmpTarget.y - 10) < 20)
                                applyHit(this.tmpShot, this.tmpTarget, 0);
                        } else if (this.tmpTarget.type != 11 && this.tmpTarget.type != 12 && this.tmpTarget.type != 13 && this.tmpTarget.active
                                && Math.abs(this.tmpShot.x - this.tmpTarget.x - 5) < 20 && Math.abs(this.tmpShot.y - this.tmpTarget.y) < 20)
                            applyHit(this.tmpShot, this.tmpTarget, 1);
                    }
                }

                this.tmpShotB = this.wingGunsC[k];
                if (this.tmpShotB.active) {
                    for (int m = 0; m < this.enemyPlanes.length; m++) {
                        this.tmpTarget = this.enemyPlanes[m];
                        if (this.tmpTarget.active && Math.abs(this.tmpShotB.x - this.tmpTarget.x + 5) < 14 && Math.abs(this.tmpShotB.y - this.tmpTarget.y) < 14)
                            applyHit(this.tmpShotB, this.tmpTarget, 1);
                    }
                    for (int m = 0; m < this.heavyEnemyCount; m++) {
                        this.tmpTarget = this.heavyEnemies[m];
                        if (this.bossPhase && !this.bossRetreating && (this.tmpTarget.type == 11 || this.tmpTarget.type == 12 || this.tmpTarget.type == 13)) {
                            if (this.tmpTarget.active && Math.abs(this.tmpShotB.x - this.tmpTarget.x + 5) < 30 && Math.abs(this.tmpShotB.y - this.tmpTarget.y - 10) < 20)
                                applyHit(this.tmpShotB, this.tmpTarget, 0);
                        } else if (this.tmpTarget.type != 11 && this.tmpTarget.type != 12 && this.tmpTarget.type != 13 && this.tmpTarget.active
                                && Math.abs(this.tmpShotB.x - this.tmpTarget.x - 5) < 20 && Math.abs(this.tmpShotB.y - this.tmpTarget.y) < 20)
                            applyHit(this.tmpShotB, this.tmpTarget, 1);
                    }
                }
            }

            // Bomb particles hit with an unshifted 14-px box against small planes and the same
            // boxes as side streams against heavy enemies and the boss.
            for (int k = 0; k < 40; k++) {
                this.tmpShot = this.particles[k];
                if (this.tmpShot.active) {
                    for (int m = 0; m < this.enemyPlanes.length; m++) {
                        this.tmpTarget = this.enemyPlanes[m];
                        if (this.tmpTarget.active && Math.abs(this.tmpShot.x - this.tmpTarget.x) < 14 && Math.abs(this.tmpShot.y - this.tmpTarget.y) < 14)
                            applyHit(this.tmpShot, this.tmpTarget, 1);
                    }
                    for (int m = 0; m < this.heavyEnemyCount; m++) {
                        this.tmpTarget = this.heavyEnemies[m];
                        if (this.bossPhase && !this.bossRetreating && (this.tmpTarget.type == 11 || this.tmpTarget.type == 12 || this.tmpTarget.type == 13)) {
                            if (this.tmpTarget.active && Math.abs(this.tmpShot.x - this.tmpTarget.x) < 30 && Math.abs(this.tmpShot.y - this.tmpTarget.y - 10) < 20)
                                applyHit(this.tmpShot, this.tmpTarget, 0);
                        } else if (this.tmpTarget.type != 11 && this.tmpTarget.type != 12 && this.tmpTarget.type != 13 && this.tmpTarget.active
                                && Math.abs(this.tmpShot.x - this.tmpTarget.x + 2) < 18 && Math.abs(this.tmpShot.y - this.tmpTarget.y) < 18)
                            applyHit(this.tmpShot, this.tmpTarget, 1);
                    }
                }
            }

            System.out.println("4");
            // Damage to the player, skipped while invincible. Enemy shots are tested first, then
            // ramming heavy enemies, then ramming small planes.
            if (!this.hudHidden) {
                for (int k = 0; k < this.enemyShotCount; k++) {
                    this.tmpShot = this.enemyShots[k];
                    // A shot hits when its x is within 7 px of player.x + 4 and its y within 7 px
                    // of player.y + 10, which is a 15-px square around the player's upper middle.
                    if (!this.invincible && this.tmpShot.active && Math.abs(this.tmpShot.x - this.player.x - 4) < 8 && Math.abs(this.tmpShot.y - this.player.y - 10) < 8) {
                        // A shield charge removes the shot without any damage. Once the charges
                        // are used up, the next hit turns the shield off and deals damage
                        // normally.
                        if (this.shieldOn && this.shieldCount > 0) {
                            this.tmpShot.y = this.tmpShot.y - 6;
                            this.tmpShot.reset();
                            this.shieldCount--;
                        } else {
                            this.shieldOn = false;
                            this.player.hp -= this.tmpShot.damage;
                            this.tmpShot.explode();
                            if (this.player.hp <= 0) {
                                this.player.explode();
                                this.lives--;
                                // A dying player drops a weapon item (item 1) into the first free
                                // item slot.
                                for (int n = 0; n < 3; n++) {
                                    this.tmpTarget = this.items[n];
                                    if (!this.tmpTarget.active) {
                                        this.tmpTarget.spawnItem(this.player.x, this.player.y, 1);
                                        break;
                                    }
                                }
                                // The last life ends the game. Clearing both thread fields stops
                                // both loops after their current pass, and state 2 makes the tail
                                // of this method draw the menu and the result. break leaves only
                                // this loop over enemy shots.
                                if (this.lives <= 0) {
                                    this.renderThread = null;
                                    this.fireThread = null;
                                    this.gameState = 2;
                                    break;
                                }
                                respawnPlayer();
                            }
                        }
                    }
                }
                // Ramming works both ways. The player loses the enemy's damage and the enemy loses
                // the player's damage, and an enemy killed this way scores and counts as a kill
                // like one that was shot.
                for (int k = 0; k < this.heavyEnemyCount; k++) {
                    this.tmpActor = this.heavyEnemies[k];
                    if (!this.invincible && this.tmpActor.active && Math.abs(this.tmpActor.x - this.player.x) < 20 && Math.abs(this.tmpActor.y - this.player.y) < 12) {
                        this.player.hp -= this.tmpActor.damage;
                        this.tmpActor.hp -= this.player.damage;
                        if (this.player.hp <= 0) {
                            this.player.explode();
                            this.lives--;
                            this.shieldOn = false;
                            for (int n = 0; n < 3; n++) {
                                this.tmpTarget = this.items[n];
                                if (!this.tmpTarget.active) {
                                    this.tmpTarget.spawnItem(this.player.x, this.player.y, 1);
                                    break;
                                }
                            }
                            if (this.lives <= 0) {
                                this.renderThread = null;
                                this.fireThread = null;
                                this.gameState = 2;
                                break;
                            }
                            respawnPlayer();
                        }
                        if (this.tmpActor.hp <= 0) {
                            this.tmpActor.explode();
                            this.score += this.tmpActor.points;
                            this.killCount++;
                        }
                    }
                }
                // Same ramming rule for small planes, with the same 20 by 12 px box around the
                // player's x and y.
                for (int k = 0; k < this.enemyPlanes.length; k++) {
                    this.tmpActor = this.enemyPlanes[k];
                    if (!this.invincible && this.tmpActor.active && Math.abs(this.tmpActor.x - this.player.x) < 20 && Math.abs(this.tmpActor.y - this.player.y) < 12) {
                        this.player.hp -= this.tmpActor.damage;
                        this.tmpActor.hp -= this.player.damage;
                        if (this.player.hp <= 0) {
                            this.player.explode();
                            this.lives--;
                            this.shieldOn = false;
                            for (int n = 0; n < 3; n++) {
                                this.tmpTarget = this.items[n];
                                if (!this.tmpTarget.active) {
                                    this.tmpTarget.spawnItem(this.player.x, this.player.y, 1);
                                    break;
                                }
                            }
                            if (this.lives <= 0) {
                                this.renderThread = null;
                                this.fireThread = null;
                                this.gameState = 2;
                                break;
                            }
                            respawnPlayer();
                        }
                        if (this.tmpActor.hp <= 0) {
                            this.tmpActor.explode();
                            this.score += this.tmpActor.points;
                            this.killCount++;
                        }
                    }
                }
            }

            // capture beam: take over a nearby enemy and gain its weapon
            if (this.beamPending) {
                // Capture takes the first active small plane within 29 px across and 59 px
                // vertically, above or below. The player inherits its type and speed, scores it,
                // and receives its item. Health grows by a tenth, capped at 30: 20 hp becomes 22,
                // and at 9 hp or less nothing is added.
                int k = 0;
                while (k < this.enemyPlanes.length) {
                    this.tmpTarget = this.enemyPlanes[k];
                    if (!this.tmpTarget.active || Math.abs(this.player.x - this.tmpTarget.x) >= 30 || Math.abs(this.player.y - this.tmpTarget.y) >= 60) {
                        k++;
                        continue;
                    }
                    this.specialType = this.tmpTarget.type;
                    this.player.speed = this.tmpTarget.speed;
                    this.flashFrame = 1;
                    this.tmpTarget.explode();
                    this.score += this.tmpTarget.points;
                    this.killCount++;
                    if (this.tmpTarget.item != 0) {
                        for (int m = 0; m < 3; m++) {
                            this.tmpActor = this.items[m];
                            if (!this.tmpActor.active) {
                                this.tmpActor.spawnItem(this.player.x, this.player.y, this.tmpTarget.item);
                                break;
                            }
                        }
                    }
                    this.beamPending = false;
                    this.beamFrame = 1;
                    this.player.hp += this.player.hp / 10;
                    if (this.player.hp > 30) this.player.hp = 30;
                    break;
                }
                // Among heavy enemies, only types 4 and 5 can be captured, which is where
                // specialType 4 and 5 come from. This loop runs even when the small-plane loop has
                // just captured something.
                for (int m = 0; m < this.heavyEnemyCount; m++) {
                    this.tmpTarget = this.heavyEnemies[m];
                    if (this.tmpTarget.active && (this.tmpTarget.type == 4 || this.tmpTarget.type == 5) && Math.abs(this.player.x - this.tmpTarget.x) < 30
                            && Math.abs(this.player.y - this.tmpTarget.y) < 60) {
                        this.specialType = this.tmpTarget.type;
                        this.player.speed = this.tmpTarget.speed;
                        this.flashFrame = 1;
                        this.tmpTarget.explode();
                        this.score += this.tmpTarget.points;
                        this.killCount++;
                        if (this.tmpTarget.item != 0) {
                            for (int n = 0; n < 3; n++) {
                                this.tmpActor = this.items[n];
                                if (!this.tmpActor.active) {
                                    this.tmpActor.spawnItem(this.player.x, this.player.y, this.tmpTarget.item);
                                    break;
                                }
                            }
                        }
                        this.beamPending = false;
                        this.beamFrame = 1;
                        this.player.hp += this.player.hp / 10;
                        if (this.player.hp > 30) this.player.hp = 30;
                        break;
                    }
                }
            }

            System.out.println("5");
            // Fuse for type-9 bomb particles: ticks counts down once per frame, and the particle
            // explodes when it goes negative.
            for (int k = 0; k < 40; k++) {
                this.tmpShotB = this.particles[k];
                if (this.tmpShotB.active) {
                    if (this.tmpShotB.type == 9) {
                        this.tmpShotB.ticks--;
                    }
                    if (this.tmpShotB.ticks < 0) {
                        this.tmpShotB.explode();
                    }
                }
            }

            // Wing bullets of captured types 4 and 5 age by one tick per frame and explode once
            // past 10. The other types fly until they leave the screen or hit something.
            for (int k = 0; k < 3; k++) {
                this.tmpShotB = this.wingGunsA[k];
                this.tmpShotC = this.wingGunsB[k];
                this.tmpShotD = this.wingGunsC[k];
                if (this.tmpShotB.active) {
                    if (this.tmpShotB.type == 4 || this.tmpShotB.type == 5) {
                        this.tmpShotB.ticks++;
                    }
                    if (this.tmpShotB.ticks > 10) {
                        this.tmpShotB.explode();
                    }
                }
                if (this.tmpShotC.active) {
                    if (this.tmpShotC.type == 4 || this.tmpShotC.type == 5) {
                        this.tmpShotC.ticks++;
                    }
                    if (this.tmpShotC.ticks > 10) {
                        this.tmpShotC.explode();
                    }
                }
                if (this.tmpShotD.active) {
                    if (this.tmpShotD.type == 4 || this.tmpShotD.type == 5) {
                        this.tmpShotD.ticks++;
                    }
                    if (this.tmpShotD.ticks > 10) {
                        this.tmpShotD.explode();
                    }
                }
            }

            // Pickup needs the item within 13 px on both axes. Item 1 raises the weapon level,
            // item 2 adds a bomb, and item 3 gives 10 shield charges. When the effect is already
            // at its maximum, the player gets 3000 points instead.
            for (int k = 0; k < 3; k++) {
                this.tmpActor = this.items[k];
                if (this.tmpActor.active && Math.abs(this.tmpActor.x - this.player.x) < 14 && Math.abs(this.tmpActor.y - this.player.y) < 14) {
                    if (this.tmpActor.item == 1) {
                        if (this.weaponLevel <= 3) this.weaponLevel++;
                        else this.score += 3000;
                    } else if (this.tmpActor.item == 2) {
                        if (this.bombs < 5) this.bombs++;
                        else this.score += 3000;
                    } else if (this.tmpActor.item == 3) {
                        if (!this.shieldOn) {
                            this.shieldOn = true;
                            this.shieldCount = 10;
                        } else {
                            this.score += 3000;
                        }
                    }
                    this.tmpActor.reset();
                }
            }

            System.out.println("1");

            // Draws the heavy enemies: types 4 and 5 from the middle sheet and 6 to 8 from the
            // large sheet. The boss appears only after its entry, built from slices as in the
            // wreck drawing.
            for (int k = 0; k < this.heavyEnemyCount; k++) {
                this.tmpActor = this.heavyEnemies[k];
                if (this.tmpActor.active) {
                    if (this.tmpActor.type == 4) {
                        this.middleEnemySprite.drawFrame(g, 0, this.tmpActor.x, this.tmpActor.y, 20);
                    } else if (this.tmpActor.type == 5) {
                        this.middleEnemySprite.drawFrame(g, 1, this.tmpActor.x, this.tmpActor.y, 20);
                    } else if (this.tmpActor.type == 6) {
                        this.largeEnemySprite.drawFrame(g, 2, this.tmpActor.x, this.tmpActor.y, 20);
                    } else if (this.tmpActor.type == 7) {
                        this.largeEnemySprite.drawFrame(g, 1, this.tmpActor.x, this.tmpActor.y, 20);
                    } else if (this.tmpActor.type == 8) {
                        this.largeEnemySprite.drawFrame(g, 0, this.tmpActor.x, this.tmpActor.y, 20);
                    } else if (this.tmpActor.type == 11) {
                        if (this.bossEntered) {
                            for (int m = 0; m < 6; m++) {
                                this.bossSprite.drawFrame(g, m, this.tmpActor.x + m * 6, this.tmpActor.y, 20);
                            }
                        }
                    } else if (this.tmpActor.type == 12 && this.bossEntered) {
                        for (int m = 0; m < 8; m++) {
                            this.bossSprite.drawFrame(g, 10 + m, this.tmpActor.x + m * 6, this.tmpActor.y, 20);
                        }
                        for (int m = 0; m < 4; m++) {
                            this.bossSprite.drawFrame(g, 6 + m, 16 + this.tmpActor.x + m * 6, this.tmpActor.y, 20);
                        }
                    }
                } else if (this.tmpActor.exploding) {
                    // While a boss type is exploding, explosionTimer rises here as well as at the
                    // end of the frame, so it gains two per frame during the death sequence.
                    if (this.tmpActor.type == 11 || this.tmpActor.type == 12 || this.tmpActor.type == 13) {
                        this.explosionTimer++;
                    }
                    if (this.tmpActor.type != 11 && this.tmpActor.type != 12 && this.tmpActor.type != 13 && this.tmpActor.type != -1) {
                        // Death animation for ordinary heavy enemies: smallBomb frames 0 to 5,
                        // with crash frames 0 to 4 layered on from animation frame 3 and sliding
                        // downward. At frame 8 the slot returns to the pool, so spawns can reuse
                        // it.
                        if (this.tmpActor.frame <= 5) this.smallBombSprite.drawFrame(g, this.tmpActor.frame, this.tmpActor.x, this.tmpActor.y, 20);
                        if (this.tmpActor.frame == 3) this.crashSprite.drawFrame(g, this.tmpActor.frame - 3, this.tmpActor.x + 5, this.tmpActor.y, 20);
                        if (this.tmpActor.frame == 4) this.crashSprite.drawFrame(g, this.tmpActor.frame - 3, this.tmpActor.x + 5, this.tmpActor.y + 5, 20);
                        if (this.tmpActor.frame >= 5) this.crashSprite.drawFrame(g, this.tmpActor.frame - 3, this.tmpActor.x + 5, this.tmpActor.y + 15, 20);
                        this.tmpActor.frame++;
                        if (this.tmpActor.frame >= 8) {
                            this.tmpActor.reset();
                        }
                    }
                }
            }

            // Steering stops at explosionTimer 40, when the stage-end fly-off takes over the
            // player's y.
            if (this.player.active) {
                if (this.explosionTimer < 40) {
                    switch (this.moveDir) {
                        case 2:
                            if (this.player.y > 10) this.player.y -= this.player.speed;
                            break;
                        case 4:
                            if (this.player.x > 5) this.player.x -= this.player.speed;
                            break;
                        case 6:
                            if (this.player.x < this.width - 30) this.player.x += this.player.speed;
                            break;
                        case 8:
                            if (this.player.y < this.height - 30) this.player.y += this.player.speed;
                            break;
                        default:
                            break;
                    }
                }

                // Holding left adds player.speed to leftTimer every frame. At speed 6 it reaches
                // 88 on the 15th frame and starts a swing whose frame counter runs 2 to 6 before
                // it resets. Holding left also zeroes the right timer, and holding right does the
                // reverse.
                if (this.leftHeld) {
                    this.leftTimer += this.player.speed;
                    if (this.leftTimer >= 88) {
                        this.leftSwinging = true;
                        this.leftFrame = 1;
                        this.leftTimer = 0;
                    }
                    if (this.leftFrame >= 6) {
                        this.leftFrame = 0;
                        this.leftSwinging = false;
                        this.leftTimer = 0;
                    }
                    if (this.leftFrame > 0) this.leftFrame++;
                    this.rightTimer = 0;
                }
                if (this.rightHeld) {
                    this.rightTimer += this.player.speed;
                    if (this.rightTimer >= 88) {
                        this.rightSwinging = true;
                        this.rightFrame = 1;
                        this.rightTimer = 0;
                    }
                    if (this.rightFrame >= 6) {
                        this.rightFrame = 0;
                        this.rightSwinging = false;
                        this.rightTimer = 0;
                    }
                    if (this.rightFrame > 0) this.rightFrame++;
                    this.leftTimer = 0;
                }

                // The beam is drawn while it is pending and for ten frames after a capture. Once
                // beamFrame passes 10 an unanswered beam is cancelled. handleKey refuses a new
                // beam until beamFrame reaches 10.
                if (this.beamPending || this.beamFrame > 0 && this.beamFrame <= 10) {
                    // The beam column is drawn 80 px above and 19 px left of the player, and its
                    // hole at the player's nose. Both alternate between frames 0 and 1 with
                    // animFrame.
                    this.waveSprite.drawFrame(g, this.animFrame, this.player.x - 19, this.player.y - 80, 20);
                    this.waveHoleSprite.drawFrame(g, this.animFrame, this.player.x - 10, this.player.y, 20);
                    if (this.beamFrame > 10) this.beamPending = false;
                    this.beamFrame++;
                }
                // The capture flash uses hole frames 2 and 3 for four frames. While it lasts, the
                // normal player sprite is not drawn and fireWeapons does not fire.
                if (this.flashFrame > 0 && this.flashFrame < 5) {
                    this.waveHoleSprite.drawFrame(g, this.animFrame + 2, this.player.x - 10, this.player.y, 20);
                    this.flashFrame++;
                }

                // Draws the type-9 fuse particles as small missiles, and plays the five-frame
                // smallBomb animation for any particle that has exploded.
                for (int k = 0; k < 40; k++) {
                    this.tmpShotB = this.particles[k];
                    if (this.tmpShotB.active) {
                        if (this.tmpShotB.type == 9) {
                            this.missileSprite.drawFrame(g, 8, this.tmpShotB.x, this.tmpShotB.y, 20);
                        }
                    } else if (this.tmpShotB.exploding) {
                        this.smallBombSprite.drawFrame(g, this.tmpShotB.frame, this.tmpShotB.x, this.tmpShotB.y, 20);
                        this.tmpShotB.frame++;
                        if (this.tmpShotB.frame >= 5) {
                            this.tmpShotB.reset();
                        }
                    }
                }
                System.out.println("22");
                // Wing bullets of types 1 and 3 are drawn as four stacked missile segments from
                // frames 0 to 3, type 2 from frames 4 to 7, and other types as the single frame 8.
                // Exploded bullets go through drawEffect.
                for (int k = 0; k < 3; k++) {
                    this.tmpShotB = this.wingGunsA[k];
                    if (this.tmpShotB.active) {
                        if (this.tmpShotB.type == 1 || this.tmpShotB.type == 3) {
                            for (int m = 0; m < 4; m++)
                                this.missileSprite.drawFrame(g, m, this.tmpShotB.x, this.tmpShotB.y + m * 8, 20);
                        } else if (this.tmpShotB.type == 2) {
                            for (int m = 0; m < 4; m++)
                                this.missileSprite.drawFrame(g, m + 4, this.tmpShotB.x, this.tmpShotB.y + m * 8, 20);
                        } else {
                            this.missileSprite.drawFrame(g, 8, this.tmpShotB.x, this.tmpShotB.y + 8, 20);
                        }
                    } else {
                        drawEffect(g, this.tmpShotB);
                    }
                    this.tmpShotC = this.wingGunsB[k];
                    if (this.tmpShotC.active) {
                        if (this.tmpShotC.type == 1 || this.tmpShotC.type == 3) {
                            for (int m = 0; m < 4; m++)
                                this.missileSprite.drawFrame(g, m, this.tmpShotC.x, this.tmpShotC.y + m * 8, 20);
                        } else if (this.tmpShotC.type == 2) {
                            for (int m = 0; m < 4; m++)
                                this.missileSprite.drawFrame(g, m + 4, this.tmpShotC.x, this.tmpShotC.y + m * 8, 20);
                        } else {
                            this.missileSprite.drawFrame(g, 8, this.tmpShotC.x, this.tmpShotC.y + 8, 20);
                        }
                    } else {
                        drawEffect(g, this.tmpShotC);
                    }
                    this.tmpShotD = this.wingGunsC[k];
                    if (this.tmpShotD.active) {
                        if (this.tmpShotD.type == 1 || this.tmpShotD.type == 3) {
                            for (int m = 0; m < 4; m++)
                                this.missileSprite.drawFrame(g, m, this.tmpShotD.x, this.tmpShotD.y + m * 8, 20);
                        } else if (this.tmpShotD.type == 2) {
                            for (int m = 0; m < 4; m++)
                                this.missileSprite.drawFrame(g, m + 4, this.tmpShotD.x, this.tmpShotD.y + m * 8, 20);
                        } else {
                            this.missileSprite.drawFrame(g, 8, this.tmpShotD.x, this.tmpShotD.y + 8, 20);
                        }
                    } else {
                        drawEffect(g, this.tmpShotD);
                    }
                }
                // The flash ends after frame 4, so the player sprite returns on the next frame.
                if (this.flashFrame >= 5) this.flashFrame = 0;
                // while invincible the player blinks
                if (this.flashFrame == 0 && (!this.invincible || this.invincible && this.animFrame == 1)) {
                    // The shield is the upper half of an ellipse 8 px larger than the player
                    // image, drawn in white inside a 40-px clip.
                    if (this.shieldOn && this.shieldCount > 0) {
                        g.setColor(16777215);
                        g.setClip(this.player.x - 3, this.player.y - 3, 40, 40);
                        g.drawArc(this.player.x - 2, this.player.y - 2, this.playerImage.getWidth() + 8, this.playerImage.getHeight() + 8, 0, 180);
                    }
                    // Uncaptured, the player is the single image clipped to 20 by 20. Captured
                    // types 1 to 3 use four poses each from the hunter sheet. Types 4 and 5 use
                    // frame 0 or 1 of the second player sheet.
                    if (this.specialType == 0) {
                        g.setClip(this.player.x, this.player.y, 20, 20);
                        g.drawImage(this.playerImage, this.player.x + 1, this.player.y, 20);
                        g.setClip(0, 0, this.width, this.height);
                    } else if (this.specialType == 1 || this.specialType == 2 || this.specialType == 3) {
                        int k = 0;
                        switch (this.specialType) {
                            case 1:
                                k = 0;
                                break;
                            case 2:
                                k = 4;
                                break;
                            case 3:
                                k = 8;
                                break;
                            default:
                                break;
                        }
                        System.out.println("33");
                        // Pose choice: level is k, holding left without a swing is k + 1, and
                        // holding right is k + 3. A left swing then shows k + 2, k + 3 and k, and
                        // a right swing shows k + 2, k + 1 and k.
                        if (!this.leftHeld && !this.rightHeld && !this.leftSwinging && !this.rightSwinging) {
                            this.hunterSprite.drawFrame(g, k, this.player.x + 1, this.player.y, 20);
                        } else if (!this.leftSwinging && this.leftHeld) {
                            this.hunterSprite.drawFrame(g, k + 1, this.player.x + 1, this.player.y, 20);
                        } else if (!this.rightSwinging && this.rightHeld) {
                            this.hunterSprite.drawFrame(g, k + 3, this.player.x + 1, this.player.y, 20);
                        } else if (this.leftFrame == 1 || this.leftFrame == 2 || this.rightFrame == 1 || this.rightFrame == 2) {
                            this.hunterSprite.drawFrame(g, k + 2, this.player.x + 1, this.player.y, 20);
                        } else if (this.leftFrame == 3 || this.leftFrame == 4) {
                            this.hunterSprite.drawFrame(g, k + 3, this.player.x + 1, this.player.y, 20);
                        } else if (this.leftFrame == 5 || this.leftFrame == 6 || this.rightFrame == 5 || this.rightFrame == 6) {
                            this.hunterSprite.drawFrame(g, k, this.player.x + 1, this.player.y, 20);
                        } else if (this.rightFrame == 3 || this.rightFrame == 4) {
                            this.hunterSprite.drawFrame(g, k + 1, this.player.x + 1, this.player.y, 20);
                        }
                    } else if (this.specialType == 4) {
                        // Captured type 4 adds a muzzle flash of 3, 4 or 5 bullet3 frames across
                        // the nose, growing with weapon level. It shows only once the slide-in is
                        // over, and only on frames where animFrame is 1.
                        this.hunter2Sprite.drawFrame(g, 0, this.player.x, this.player.y, 20);
                        if (this.started) {
                            if ((this.weaponLevel == 1 || this.weaponLevel == 2) && this.animFrame == 1) {
                                for (int m = 0; m < 3; m++) {
                                    this.bullet3Sprite.drawFrame(g, 9 + m, this.player.x + 6 + m * 4, this.player.y - 2, 20);
                                }
                            }
                            if (this.weaponLevel == 3 && this.animFrame == 1) {
                                for (int m = 0; m < 4; m++) {
                                    this.bullet3Sprite.drawFrame(g, 5 + m, this.player.x + 4 + m * 4, this.player.y - 2, 20);
                                }
                            }
                            if (this.weaponLevel == 4 && this.animFrame == 1) {
                                for (int m = 0; m < 5; m++)
                                    this.bullet3Sprite.drawFrame(g, m, this.player.x + 2 + m * 4, this.player.y - 2, 20);
                            }
                        }
                    } else if (this.specialType == 5) {
                        this.hunter2Sprite.drawFrame(g, 1, this.player.x, this.player.y, 20);
                    }
                }
            }

            // Bomb craft of the type-1 bomb are drawn with the first hunter pose, and those of the
            // type-4 bomb with the first frame of the second player sheet.
            for (int k = 0; k < 5; k++) {
                this.tmpTarget = this.supportCraft[k];
                if (this.tmpTarget.active) {
                    if (this.tmpTarget.type == 0) {
                        this.hunterSprite.drawFrame(g, 0, this.tmpTarget.x, this.tmpTarget.y, 20);
                    }
                    if (this.tmpTarget.type == 9) {
                        this.hunter2Sprite.drawFrame(g, 0, this.tmpTarget.x, this.tmpTarget.y, 20);
                    }
                }
            }

            // Small planes use smallEnemy frames 0 to 2 by type. Destroyed ones play the same
            // eight-frame explosion as heavy enemies, then return to the pool.
            for (int k = 0; k < this.enemyPlanes.length; k++) {
                this.tmpActor = this.enemyPlanes[k];
                if (this.tmpActor.active) {
                    if (this.tmpActor.type == 1) {
                        this.smallEnemySprite.drawFrame(g, 0, this.tmpActor.x, this.tmpActor.y, 20);
                    }
                    if (this.tmpActor.type == 2)
                        this.smallEnemySprite.drawFrame(g, 1, this.tmpActor.x, this.tmpActor.y, 20);
                    else if (this.tmpActor.type == 3)
                        this.smallEnemySprite.drawFrame(g, 2, this.tmpActor.x, this.tmpActor.y, 20);
                } else if (this.tmpActor.exploding) {
                    if (this.tmpActor.frame <= 5) this.smallBombSprite.drawFrame(g, this.tmpActor.frame, this.tmpActor.x, this.tmpActor.y, 20);
                    if (this.tmpActor.frame == 3) this.crashSprite.drawFrame(g, this.tmpActor.frame - 3, this.tmpActor.x + 5, this.tmpActor.y, 20);
                    if (this.tmpActor.frame == 4) this.crashSprite.drawFrame(g, this.tmpActor.frame - 3, this.tmpActor.x + 5, this.tmpActor.y + 5, 20);
                    if (this.tmpActor.frame >= 5) this.crashSprite.drawFrame(g, this.tmpActor.frame - 3, this.tmpActor.x + 5, this.tmpActor.y + 15, 20);
                    this.tmpActor.frame++;
                    if (this.tmpActor.frame >= 8) this.tmpActor.reset();
                }
            }

            // after the boss is destroyed the player flies off and the next stage begins
            if (this.explosionTimer != 0) this.explosionTimer++;
            // The fly-off moves the player up 15 px per frame from explosionTimer 41.
            if (this.explosionTimer > 40) this.player.y -= 15;
            if (this.explosionTimer > 60) {
                this.gameState = 0;
                this.explosionTimer = 0;
                // Subtracting 24 from both counters replays part of the script in stage 2. If both
                // stood at 162 when the boss appeared, they become 138, where the next wave step
                // waits. Stage 2 then runs on to its own boss at 373. The player's hp is refilled
                // to 30.
                if (this.stage == 1) {
                    this.spawnIndex -= 24;
                    this.killCount -= 24;
                    this.player.hp = 30;
                }
                this.stage++;
                // Stage 2 frees the stage-1 boss, map and capture sheets before loading the
                // stage-2 map, since these images are large compared with the memory available.
                if (this.stage == 2) {
                    try {
                        this.bossSprite = null;
                        this.mapImage1 = null;
                        this.waveSprite = null;
                        this.hunter2Sprite = null;
                        this.spriteSheetTemp = null;
                        System.gc();
                        this.mapImage2 = Image.createImage("/res/map2.png");
                        System.out.println(new StringBuffer().append("before load stage2:").append(Runtime.getRuntime().freeMemory()).toString());
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    }
                }
            }
            System.out.println("44");
            // Must run before the player shots are drawn, because those draws use shotFrame.
            updateShotFrame();

            // Player shots are drawn about 20 px to the right of their x, which is why the hit
            // boxes are shifted. The sprite depends on the capture: bullet1 frame 1 uncaptured,
            // shotFrame for types 1 to 3, bullet2 stacks for type 4, and the frame 6 and 7 pair
            // for type 5.
            for (int k = 0; k < this.shotCount; k++) {
                this.tmpShot = this.playerShotsMain[k];
                if (this.tmpShot.active) {
                    if (this.specialType == 0)
                        this.bullet1Sprite.drawFrame(g, 1, this.tmpShot.x + 20, this.tmpShot.y + 6, 20);
                    if (this.specialType != 1 && this.specialType != 2 && this.specialType != 3) {
                        if (this.specialType == 4) {
                            if (this.weaponLevel == 1 || this.weaponLevel == 2) {
                                for (int n = 0; n < 3; n++) {
                                    this.bullet2Sprite.drawFrame(g, 0, this.tmpShot.x + 22, this.tmpShot.y + 2 + n * 4, 20);
                                }
                            } else if (this.weaponLevel == 3 || this.weaponLevel == 4) {
                                for (int n = 0; n < 3; n++) {
                                    this.bullet2Sprite.drawFrame(g, 1, this.tmpShot.x + 20, this.tmpShot.y + 2 + n * 4, 20);
                                }
                                for (int n = 0; n < 3; n++) {
                                    this.bullet2Sprite.drawFrame(g, 2, this.tmpShot.x + 24, this.tmpShot.y + 2 + n * 4, 20);
                                }
                            }
                        } else if (this.specialType == 5) {
                            if (this.weaponLevel != 4) {
                                this.bullet1Sprite.drawFrame(g, 6, this.tmpShot.x + 20, this.tmpShot.y + 6, 20);
                                this.bullet1Sprite.drawFrame(g, 7, this.tmpShot.x + 24, this.tmpShot.y + 6, 20);
                            } else if (this.weaponLevel == 4) {
                                this.bullet1Sprite.drawFrame(g, 6, this.tmpShot.x + 18, this.tmpShot.y + 6, 20);
                                this.bullet1Sprite.drawFrame(g, 7, this.tmpShot.x + 22, this.tmpShot.y + 6, 20);
                            }
                        }
                    } else if (this.weaponLevel != 1 && this.weaponLevel != 2 && this.weaponLevel != 4) {
                        if (this.weaponLevel == 3) {
                            this.bullet1Sprite.drawFrame(g, this.shotFrame, this.tmpShot.x + 22, this.tmpShot.y + 6, 20);
                        }
                    } else {
                        this.bullet1Sprite.drawFrame(g, this.shotFrame, this.tmpShot.x + 20, this.tmpShot.y + 6, 20);
                    }
                }

                this.tmpShotB = this.playerShotsLeft[k];
                if (this.tmpShotB.active && (this.specialType == 1 || this.specialType == 2 || this.specialType == 3)) {
                    if (this.weaponLevel == 2 || this.weaponLevel == 4) {
                        this.bullet1Sprite.drawFrame(g, this.shotFrame, this.tmpShotB.x + 20, this.tmpShotB.y + 6, 20);
                    }
                    if (this.weaponLevel == 3) {
                        this.bullet1Sprite.drawFrame(g, this.shotFrame, this.tmpShotB.x + 22, this.tmpShotB.y + 6, 20);
                    }
                }

                this.tmpShotC = this.playerShotsRight[k];
                if (this.tmpShotC.active) {
                    if (this.specialType != 1 && this.specialType != 2 && this.specialType != 3) {
                        if (this.specialType == 5) {
                            this.bullet1Sprite.drawFrame(g, 6, this.tmpShotC.x + 20, this.tmpShotC.y + 6, 20);
                            this.bullet1Sprite.drawFrame(g, 7, this.tmpShotC.x + 24, this.tmpShotC.y + 6, 20);
                        }
                    } else {
                        if (this.weaponLevel == 2 || this.weaponLevel == 4) {
                            this.bullet1Sprite.drawFrame(g, this.shotFrame, this.tmpShotC.x + 20, this.tmpShotC.y + 6, 20);
                        }
                        if (this.weaponLevel == 3) {
                            this.bullet1Sprite.drawFrame(g, this.shotFrame, this.tmpShotC.x + 22, this.tmpShotC.y + 6, 20);
                        }
                    }
                }

                this.tmpShotD = this.playerShotsFarLeft[k];
                if (this.tmpShotD.active) {
                    if (this.specialType != 1 && this.specialType != 2 && this.specialType != 3) {
                        if (this.specialType == 5) {
                            this.bullet1Sprite.drawFrame(g, 6, this.tmpShotD.x + 24, this.tmpShotD.y + 6, 20);
                            this.bullet1Sprite.drawFrame(g, 7, this.tmpShotD.x + 28, this.tmpShotD.y + 6, 20);
                        }
                    } else {
                        if (this.weaponLevel == 3) {
                            this.bullet1Sprite.drawFrame(g, this.shotFrame, this.tmpShotD.x + 22, this.tmpShotD.y + 6, 20);
                        }
                        if (this.weaponLevel == 4) {
                            this.bullet1Sprite.drawFrame(g, this.shotFrame, this.tmpShotD.x + 20, this.tmpShotD.y + 6, 20);
                        }
                    }
                }

                this.tmpShotE = this.playerShotsFarRight[k];
                if (this.tmpShotE.active) {
                    if (this.specialType != 1 && this.specialType != 2 && this.specialType != 3) {
                        if (this.specialType == 5) {
                            this.bullet1Sprite.drawFrame(g, 6, this.tmpShotE.x + 18, this.tmpShotE.y + 6, 20);
                            this.bullet1Sprite.drawFrame(g, 7, this.tmpShotE.x + 22, this.tmpShotE.y + 6, 20);
                        }
                    } else if (this.weaponLevel == 4) {
                        this.bullet1Sprite.drawFrame(g, this.shotFrame, this.tmpShotE.x + 20, this.tmpShotE.y + 6, 20);
                    }
                }
            }

            // Enemy shots: spreads, row shots, aimed shots and type 31 use bullet1 frames 6 and 7.
            // Type 61 is an 8 by 16 px block from bullet2. Everything else uses bullet1 frames 4
            // and 5. Exploded shots play five smallBomb frames, then return to the pool.
            for (int k = 0; k < this.enemyShotCount; k++) {
                this.tmpShot = this.enemyShots[k];
                if (this.tmpShot.active) {
                    if (this.tmpShot.type != 41 && this.tmpShot.type != 42 && this.tmpShot.type != 43 && this.tmpShot.type != 44
                            && this.tmpShot.type != 45 && this.tmpShot.type != 51 && this.tmpShot.type != 88 && this.tmpShot.type != 31) {
                        if (this.tmpShot.type == 61) {
                            this.bullet2Sprite.drawFrame(g, 3, this.tmpShot.x, this.tmpShot.y, 20);
                            this.bullet2Sprite.drawFrame(g, 4, this.tmpShot.x + 4, this.tmpShot.y, 20);
                            this.bullet2Sprite.drawFrame(g, 5, this.tmpShot.x, this.tmpShot.y + 4, 20);
                            this.bullet2Sprite.drawFrame(g, 6, this.tmpShot.x + 4, this.tmpShot.y + 4, 20);
                            this.bullet2Sprite.drawFrame(g, 5, this.tmpShot.x, this.tmpShot.y + 8, 20);
                            this.bullet2Sprite.drawFrame(g, 6, this.tmpShot.x + 4, this.tmpShot.y + 8, 20);
                            this.bullet2Sprite.drawFrame(g, 10, this.tmpShot.x, this.tmpShot.y + 12, 20);
                            this.bullet2Sprite.drawFrame(g, 11, this.tmpShot.x + 4, this.tmpShot.y + 12, 20);
                        } else if (this.tmpShot.type != 81 && this.tmpShot.type != 82 && this.tmpShot.type != 83 && this.tmpShot.type != 84
                                && this.tmpShot.type != 85 && this.tmpShot.type != 86 && this.tmpShot.type != 87 && this.tmpShot.type != 21) {
                            this.bullet1Sprite.drawFrame(g, 4, this.tmpShot.x, this.tmpShot.y, 20);
                            this.bullet1Sprite.drawFrame(g, 5, this.tmpShot.x + 4, this.tmpShot.y, 20);
                        } else {
                            this.bullet1Sprite.drawFrame(g, 4, this.tmpShot.x, this.tmpShot.y, 20);
                            this.bullet1Sprite.drawFrame(g, 5, this.tmpShot.x + 4, this.tmpShot.y, 20);
                        }
                    } else {
                        this.bullet1Sprite.drawFrame(g, 6, this.tmpShot.x, this.tmpShot.y, 20);
                        this.bullet1Sprite.drawFrame(g, 7, this.tmpShot.x + 4, this.tmpShot.y, 20);
                    }
                } else if (this.tmpShot.exploding) {
                    this.smallBombSprite.drawFrame(g, this.tmpShot.frame, this.tmpShot.x, this.tmpShot.y, 20);
                    this.tmpShot.frame++;
                    if (this.tmpShot.frame >= 5) {
                        this.tmpShot.reset();
                    }
                }
            }

            // Particles of type 1 use bullet1 frame 0, type 2 a four-segment missile, and type 10
            // the same 8 by 16 block as enemy type 61. Type 9 was drawn in the player block above.
            for (int k = 0; k < 40; k++) {
                this.tmpShot = this.particles[k];
                if (this.tmpShot.active) {
                    if (this.tmpShot.type == 1)
                        this.bullet1Sprite.drawFrame(g, 0, this.tmpShot.x, this.tmpShot.y, 20);
                    if (this.tmpShot.type == 2) {
                        for (int m = 0; m < 4; m++)
                            this.missileSprite.drawFrame(g, m + 4, this.tmpShot.x, this.tmpShot.y + m * 8, 20);
                    }
                    if (this.tmpShot.type == 10) {
                        this.bullet2Sprite.drawFrame(g, 3, this.tmpShot.x, this.tmpShot.y, 20);
                        this.bullet2Sprite.drawFrame(g, 4, this.tmpShot.x + 4, this.tmpShot.y, 20);
                        this.bullet2Sprite.drawFrame(g, 5, this.tmpShot.x, this.tmpShot.y + 4, 20);
                        this.bullet2Sprite.drawFrame(g, 6, this.tmpShot.x + 4, this.tmpShot.y + 4, 20);
                        this.bullet2Sprite.drawFrame(g, 5, this.tmpShot.x, this.tmpShot.y + 8, 20);
                        this.bullet2Sprite.drawFrame(g, 6, this.tmpShot.x + 4, this.tmpShot.y + 8, 20);
                        this.bullet2Sprite.drawFrame(g, 10, this.tmpShot.x, this.tmpShot.y + 12, 20);
                        this.bullet2Sprite.drawFrame(g, 11, this.tmpShot.x + 4, this.tmpShot.y + 12, 20);
                    }
                }
            }

            System.out.println("55");
            // Flips between 0 and 1. Everything drawn after this point in the frame sees the new
            // value.
            this.animFrame = (this.animFrame + 1) % 2;

            // Item 1 is drawn from element frames 3 and 4 side by side and item 2 from frames 0 to
            // 2. Item 3 is the element2 image clipped to 17 by 17.
            for (int k = 0; k < 3; k++) {
                this.tmpActor = this.items[k];
                if (this.tmpActor.active) {
                    if (this.tmpActor.item == 1) {
                        this.itemSprite.drawFrame(g, 3, this.tmpActor.x, this.tmpActor.y, 20);
                        this.itemSprite.drawFrame(g, 4, this.tmpActor.x + 8, this.tmpActor.y, 20);
                    } else if (this.tmpActor.item == 2) {
                        for (int m = 0; m < 3; m++)
                            this.itemSprite.drawFrame(g, m, this.tmpActor.x + m * 8, this.tmpActor.y, 20);
                    } else if (this.tmpActor.item == 3) {
                        g.setClip(this.tmpActor.x, this.tmpActor.y, 17, 17);
                        g.drawImage(this.elementImage, this.tmpActor.x, this.tmpActor.y, 20);
                    }
                }
            }
            g.setClip(0, 0, this.width, this.height);

            // The health bar is three one-pixel rows in different reds inside a frame image at (5,
            // 3). Its width equals player.hp in pixels, clipped to 30 px, the same 30 the capture
            // heal caps hp at.
            g.drawImage(this.bloodFrameImage, 5, 3, 20);
            g.setClip(6, 5, 30, 3);
            g.setColor(255, 0, 0);
            g.fillRect(6, 5, this.player.hp, 1);
            g.setColor(237, 28, 36);
            g.fillRect(6, 6, this.player.hp, 1);
            g.setColor(242, 101, 34);
            g.fillRect(6, 7, this.player.hp, 1);
            g.setClip(0, 0, this.width, this.height);

            // The three weapon icons switch one at a time from frames 0 to 2 to their counterparts
            // in 3 to 5. Level 3, for example, shows frames 3, 4 and 2.
            if (this.weaponLevel == 1) {
                this.stateSprite.drawFrame(g, 0, this.width - 30, 3, 20);
                this.stateSprite.drawFrame(g, 1, this.width - 22, 3, 20);
                this.stateSprite.drawFrame(g, 2, this.width - 14, 3, 20);
            } else if (this.weaponLevel == 2) {
                this.stateSprite.drawFrame(g, 3, this.width - 30, 3, 20);
                this.stateSprite.drawFrame(g, 1, this.width - 22, 3, 20);
                this.stateSprite.drawFrame(g, 2, this.width - 14, 3, 20);
            } else if (this.weaponLevel == 3) {
                this.stateSprite.drawFrame(g, 3, this.width - 30, 3, 20);
                this.stateSprite.drawFrame(g, 4, this.width - 22, 3, 20);
                this.stateSprite.drawFrame(g, 2, this.width - 14, 3, 20);
            } else if (this.weaponLevel == 4) {
                this.stateSprite.drawFrame(g, 3, this.width - 30, 3, 20);
                this.stateSprite.drawFrame(g, 4, this.width - 22, 3, 20);
                this.stateSprite.drawFrame(g, 5, this.width - 14, 3, 20);
            }

            // One 2 by 3 px red bar per bomb, 3 px apart near the top right. The 15-px clip holds
            // the maximum of 5 bars.
            g.setClip(this.width - 25, 16, 15, 3);
            g.setColor(255, 0, 0);
            for (int k = 0; k < this.bombs; k++) {
                g.fillRect(this.width - 25 + k * 3, 16, 2, 3);
            }
            g.setClip(0, 0, this.width, this.height);

            // Shows lives - 1 icons, 5 px apart from x 40, so the life in play is not drawn.
            for (int k = 1; k < this.lives; k++) {
                g.drawImage(this.lifeIcon, 35 + k * 5, 3, 20);
            }

            // Six digits, the lowest at x 30 and each higher one 5 px further left. For example,
            // 1234 draws 4, 3, 2, 1, 0, 0 at x 30, 25, 20, 15, 10, 5. Digits beyond the sixth are
            // not shown.
            this.scoreDigits = this.score;
            for (int k = 0; k < 6; k++) {
                this.scoreSprite.drawFrame(g, this.scoreDigits % 10, 30 - this.digitOffset, 10, 20);
                this.scoreDigits /= 10;
                this.digitOffset += 5;
            }
            this.digitOffset = 0;

            // Each boss is triggered once the script has reached its last step and every spawned
            // enemy is gone: 162 in stage 1, 373 in stage 2.
            if (this.stage == 1) {
                if (this.spawnIndex == 162 && this.killCount >= 162 && !this.bossActive) {
                    startBoss();
                }
            } else if (this.stage == 2 && this.spawnIndex == 373 && this.killCount >= 373 && !this.bossActive) {
                startBoss();
            }

            // The counter keeps rising after 30, but only the frame that lands exactly on 30
            // clears invincibility.
            this.invincibleFrames++;
            if (this.invincibleFrames == 30) this.invincible = false;

            System.out.println("66");
        } else if (this.stage == 1) {
            drawScrollMap1(g, this.mapOffsetX, this.mapOffsetY, 1);
            g.setColor(0, 0, 0);
            g.setClip(0, 0, this.width, this.height);
            this.countdownTimer--;
            this.blinkTimer--;
            if (this.countdownTimer <= 0) {
                this.gameState = 1;
                this.countdownTimer = 24;
                this.blinkTimer = 11;
                try {
                    this.spriteSheetTemp = null;
                    System.gc();
                    System.out.println("1");
                    System.out.println(new StringBuffer().append("0:").append(Runtime.getRuntime().freeMemory()).toString());
                    // Each sheet is cut into two equal frames: the beam alternates between them,
                    // and captured types 4 and 5 use one each.
                    this.spriteSheetTemp = Image.createImage("/res/wave.png");
                    System.out.println("2");
                    this.waveSprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                            this.spriteSheetTemp.getWidth() / 2, this.spriteSheetTemp.getHeight());
                    System.out.println(new StringBuffer().append("1:").append(Runtime.getRuntime().freeMemory()).toString());
                    this.spriteSheetTemp = Image.createImage("/res/hunter2.png");
                    System.out.println("3");
                    this.hunter2Sprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                            this.spriteSheetTemp.getWidth() / 2, this.spriteSheetTemp.getHeight());
                    System.out.println(new StringBuffer().append("2:").append(Runtime.getRuntime().freeMemory()).toString());
                    spriteSheetTemp = null;
                    System.gc();
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        } else if (this.stage == 2) {
            // The stage-2 countdown also reloads the middle and large enemy sheets, because
            // startBoss freed them to make room for the boss sheet.
            drawScrollMap2(g, this.mapOffsetX, this.mapOffsetY, 1);
            g.setColor(0, 0, 0);
            g.setClip(0, 0, this.width, this.height);
            this.countdownTimer--;
            this.blinkTimer--;
            if (this.countdownTimer <= 0) {
                this.gameState = 1;
                this.countdownTimer = 24;
                this.blinkTimer = 11;
                try {
                    spriteSheetTemp = null;
                    System.gc();
                    System.out.println(new StringBuffer().append("0").append(Runtime.getRuntime().freeMemory()).toString());
                    this.spriteSheetTemp = Image.createImage("/res/wave.png");
                    this.waveSprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                            this.spriteSheetTemp.getWidth() / 2, this.spriteSheetTemp.getHeight());
                    System.out.println(new StringBuffer().append("1:").append(Runtime.getRuntime().freeMemory()).toString());
                    this.spriteSheetTemp = Image.createImage("/res/hunter2.png");
                    this.hunter2Sprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                            this.spriteSheetTemp.getWidth() / 2, this.spriteSheetTemp.getHeight());
                    System.out.println(new StringBuffer().append("2:").append(Runtime.getRuntime().freeMemory()).toString());
                    this.spriteSheetTemp = Image.createImage("/res/middleEnemy.png");
                    this.middleEnemySprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                            this.spriteSheetTemp.getWidth() / 2, this.spriteSheetTemp.getHeight());
                    System.out.println(new StringBuffer().append("3:").append(Runtime.getRuntime().freeMemory()).toString());
                    this.spriteSheetTemp = Image.createImage("/res/largeEnemy.png");
                    this.largeEnemySprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                            this.spriteSheetTemp.getWidth() / 3, this.spriteSheetTemp.getHeight());
                    System.out.println(new StringBuffer().append("4:").append(Runtime.getRuntime().freeMemory()).toString());
                    spriteSheetTemp = null;
                    System.gc();
                    System.out.println(new StringBuffer().append("after stage2:").append(Runtime.getRuntime().freeMemory()).toString());
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        }

        // A lost last life sets state 2 during this frame. The menu and the result are then drawn
        // over the play frame right away, since the render thread is about to stop.
        if (this.gameState == 2) {
            drawMenu(g);
            drawResult(g);
        }

        // one extra life every 100000 points
        if (this.score - this.nextLifeScore >= 100000) {
            // At most one life per frame. lives stays capped at 9, but nextLifeScore still
            // advances, so points scored above the cap give no life later.
            if (this.lives < 9) this.lives++;
            this.nextLifeScore += 100000;
        }

        // Slide-in after play starts or after a respawn: the player rises 3 px for 21 frames, 63
        // px in all. For example, on a 208-px screen it goes from y 238 to y 175, and then started
        // is set and playTimer begins.
        if (this.gameState == 1) {
            if (!this.started && this.introSlide <= 20) {
                this.player.y -= 3;
                this.introSlide++;
            } else {
                this.started = true;
                this.introSlide = 0;
            }
            if (this.playTimer <= 40) this.playTimer++;
        }
    }

    /**
     * Recomputed every frame from specialType. Uncaptured and type 5 leave the current value
     * alone, since their shots do not use shotFrame.
     */
    private void updateShotFrame() {
        if (this.specialType != 1 && this.specialType != 2 && this.specialType != 4) {
            if (this.specialType == 3) this.shotFrame = 1;
            return;
        }
        this.shotFrame = 0;
    }

    /**
     * Places count small planes in the first slots that are neither active nor exploding, one per
     * iteration, raising spawnIndex for each. side 0 is left and 1 is right. The pattern decides
     * the entry point and whether the planes are staggered by a delay of i * 5. The enemy at index
     * dropIndex carries item dropIndex.
     */
    private void spawnWave(int count, int side, int type, int pattern, int dropIndex) {
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < this.enemyPlanes.length; j++) {
                this.tmpActor = this.enemyPlanes[j];
                // Slots still playing their explosion are skipped, so a spawn never cuts an
                // animation short.
                if (this.tmpActor.active || this.tmpActor.exploding) continue;
                // Patterns 5 and 6 enter from the side edges at centerY - 80. Pattern 7 enters
                // from the top in a row 30 px apart. 8, 9, 13 and 14 use the spawn columns, and 11
                // and 12 the top corners. Every other pattern forms a column above the spawn
                // column, 20 px apart, with no delay.
                if (pattern == 5 || pattern == 6) {
                    if (side == 0)
                        this.tmpActor.spawnEnemy(-20, this.centerY - 80, i * 5, pattern, type, -1);
                    else
                        this.tmpActor.spawnEnemy(this.width + 9, this.centerY - 80, i * 5, pattern, type, -1);
                } else if (pattern == 7) {
                    if (side == 0)
                        this.tmpActor.spawnEnemy(30 + i * 30, -20, i * 5, pattern, type, 20);
                    else
                        this.tmpActor.spawnEnemy(this.width - 50 - i * 30, -20, i * 5, pattern, type, 20);
                } else if (pattern == 8 || pattern == 9 || pattern == 13 || pattern == 14) {
                    if (side == 0)
                        this.tmpActor.spawnEnemy(this.spawnLeft, -20, i * 5, pattern, type, 20);
                    else
                        this.tmpActor.spawnEnemy(this.spawnRight, -20, i * 5, pattern, type, 20);
                } else if (pattern == 11 || pattern == 12) {
                    if (side == 0)
                        this.tmpActor.spawnEnemy(-20, -20, i * 5, pattern, type, 20);
                    else
                        this.tmpActor.spawnEnemy(this.width + 9, -20, i * 5, pattern, type, 20);
                } else if (side == 0)
                    this.tmpActor.spawnEnemy(this.spawnLeft + 10, -i * 20, 0, pattern, type, 5);
                else
                    this.tmpActor.spawnEnemy(this.spawnRight - 10, -i * 20, 0, pattern, type, 15);

                // Only a placed enemy raises spawnIndex. If no slot is free, the script's
                // exact-value tests keep waiting until one is.
                this.spawnIndex++;
                break;
            }
            // dropIndex doubles as the index and the item number. For example, dropIndex 2 gives
            // item 2, a bomb, to the third enemy of the wave. -1, 0, 4 and 5 set no item.
            if (i != dropIndex) continue;
            if (dropIndex == 1) this.tmpActor.item = 1;
            if (dropIndex == 2) this.tmpActor.item = 2;
            if (dropIndex == 3) this.tmpActor.item = 3;
        }
    }

    /**
     * Runs on the fire thread. No shots are fired before the intro slide ends, while the capture
     * beam is showing (beamFrame 1 to 10), during the capture flash, or once the stage-end
     * explosion passes 30. Captured type 4 sets shot damage by weapon level (6, 12, 18, 24). Every
     * other type uses 5. It holds the canvas's lock, as paint does, because both use the same
     * scratch fields and pools.
     */
    private synchronized void fireWeapons() {
        if (this.started && (this.beamFrame == 0 || this.beamFrame > 10) && this.flashFrame == 0 && this.explosionTimer < 30) {
            if (this.specialType != 4) {
                this.shotStrength = 5;
            } else {
                switch (this.weaponLevel) {
                    case 1:
                        this.shotStrength = 6;
                        break;
                    case 2:
                        this.shotStrength = 12;
                        break;
                    case 3:
                        this.shotStrength = 18;
                        break;
                    case 4:
                        this.shotStrength = 24;
                        break;
                    default:
                        break;
                }
            }

            // One volley per call. The first free index in the main pool is used, and the same
            // index is used in each side pool the level needs. If a side slot at that index is
            // busy, the loop moves on to the next index, with the main shot already fired. Offsets
            // from player.x are -22, -17, -12, -7 and -2.
            for (int i = 0; i < this.shotCount; i++) {
                this.tmpShot = this.playerShotsMain[i];
                if (!this.tmpShot.active) {
                    this.tmpShot.shoot(this.player.x - 12, this.player.y - 5, this.shotStrength);
                    // Uncaptured and captured type 4 fire only the main stream, so one shot leaves
                    // per tick and the fire rate sets the pressure.
                    if (this.specialType == 0 || this.specialType == 4) break;
                    if (this.weaponLevel == 2 || this.weaponLevel == 3 || this.weaponLevel == 4) {
                        if (this.specialType != 5) {
                            this.tmpShotB = this.playerShotsLeft[i];
                            if (this.tmpShotB.active) continue;
                            this.tmpShotB.shoot(this.player.x - 17, this.player.y - 5, this.shotStrength);
                        }
                        this.tmpShotC = this.playerShotsRight[i];
                        if (this.tmpShotC.active) continue;
                        this.tmpShotC.shoot(this.player.x - 7, this.player.y - 5, this.shotStrength);
                    }
                    if (this.weaponLevel == 3 || this.weaponLevel == 4) {
                        this.tmpShotD = this.playerShotsFarLeft[i];
                        if (this.tmpShotD.active) continue;
                        this.tmpShotD.shoot(this.player.x - 22, this.player.y - 5, this.shotStrength);
                    }
                    // Below level 4 the volley ends after the far-left stream. At level 4 it ends
                    // once the far-right shot is placed.
                    if (this.weaponLevel != 4) break;
                    this.tmpShotE = this.playerShotsFarRight[i];
                    if (!this.tmpShotE.active) {
                        this.tmpShotE.shoot(this.player.x - 2, this.player.y - 5, this.shotStrength);
                        break;
                    }
                }
            }
            // Wing guns for captures from level 2 up: gun A sits 7 px right of the player at
            // levels 2 and 4 and 17 px at level 3. Gun B is added at level 3 and gun C at level 4.
            // Each reloads only after its bullet and its explosion are gone.
            if (this.specialType != 0) {
                if (this.weaponLevel == 2 || this.weaponLevel == 3 || this.weaponLevel == 4) {
                    this.tmpShotB = this.wingGunsA[0];
                    if (!this.tmpShotB.active && !this.tmpShotB.exploding) {
                        if (this.weaponLevel != 2 && this.weaponLevel != 4) {
                            this.tmpShotB.launch(this.player.x + 17, this.player.y + 10, this.specialType);
                        } else {
                            this.tmpShotB.launch(this.player.x + 7, this.player.y + 10, this.specialType);
                        }
                    }
                }
                if (this.weaponLevel == 3 || this.weaponLevel == 4) {
                    this.tmpShotC = this.wingGunsB[0];
                    if (!this.tmpShotC.active && !this.tmpShotC.exploding) this.tmpShotC.launch(this.player.x - 3, this.player.y + 10, this.specialType);
                }
                if (this.weaponLevel == 4) {
                    this.tmpShotD = this.wingGunsC[0];
                    if (!this.tmpShotD.active && !this.tmpShotD.exploding) this.tmpShotD.launch(this.player.x + 17, this.player.y + 10, this.specialType);
                }
            }
        }

        // Bomb particles are launched on every fire tick while the bomb lasts, so with the default
        // 80 ms ticks a 40-frame bomb keeps refilling its slots.
        if (this.bombActive) {
            if (this.specialType == 1) {
                // One particle per craft, launched 4 px in from the craft's x.
                for (int i = 0; i < 5; i++) {
                    this.tmpActor = this.supportCraft[i];
                    for (int j = 0; j < 40; j++) {
                        this.tmpShotB = this.particles[j];
                        if (!this.tmpShotB.active) {
                            this.tmpShotB.launch(this.tmpActor.x + 4, this.tmpActor.y, 1);
                            break;
                        }
                    }
                }
                return;
            }
            if (this.specialType == 2) {
                // Two rows of nine from below the screen, 20 px apart starting at x 5, the second
                // row 30 px lower. -175 + i * 20 gives x 5 again at i = 9.
                for (int i = 0; i < 18; i++) {
                    this.tmpShotB = this.particles[i];
                    if (!this.tmpShotB.active) {
                        if (i < 9)
                            this.tmpShotB.launch(5 + i * 20, this.height, 2);
                        else
                            this.tmpShotB.launch(-175 + i * 20, this.height + 30, 2);
                    }
                }
                return;
            }
        }
    }

    /**
     * Starts the boss. It clears the heavy slots, enemy-shot slots 0 to 24 and small planes 0 to
     * 4, makes heavy slot 0 the boss, and trades the middle and large enemy sheets for the boss
     * sheet. The boss waits at y -20 until the entry in drawGameplay sets bossEntered.
     */
    private void startBoss() {
        this.bossActive = true;
        this.bossRetreating = false;
        this.bossRetreated = false;
        this.stepTimer = 0;
        this.retreatTimer = 0;
        for (int i = 0; i < 13; i++) {
            this.heavyEnemies[i].reset();
        }
        for (int i = 0; i < 25; i++) this.enemyShots[i].reset();
        for (int i = 0; i < 5; i++) this.enemyPlanes[i].reset();
        this.boss = this.heavyEnemies[0];
        this.boss.reset();
        try {
            this.middleEnemySprite = null;
            this.largeEnemySprite = null;
            System.gc();
            System.out.println(new StringBuffer().append("before boss:").append(Runtime.getRuntime().freeMemory()).toString());
            // The boss sheet is one row of 18 equal frames, the 6-px slices that the boss drawing
            // puts side by side.
            this.spriteSheetTemp = Image.createImage("/res/boss.png");
            this.bossSprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                    this.spriteSheetTemp.getWidth() / 18, this.spriteSheetTemp.getHeight());
            spriteSheetTemp = null;
            System.gc();
            System.out.println(new StringBuffer().append("after boss:").append(Runtime.getRuntime().freeMemory()).toString());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        // The stage-1 boss is type 11 and the stage-2 boss type 12. The hit tests and draw passes
        // tell them apart from ordinary heavy enemies by these types.
        if (this.stage == 1) {
            this.boss.type = 11;
            this.boss.initBoss(this.centerX - 25, -20, 5000, this.enemyDamage, 5000);
        }
        if (this.stage == 2) {
            this.boss.type = 12;
            this.boss.initBoss(this.centerX - 30, -20, 6000, this.enemyDamage, 7000);
        }
    }

    public final void drawLogo(Graphics g) {
        // Anchor 20, used elsewhere, is the same TOP | LEFT.
        g.drawImage(this.logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Menu backdrop for the result and game-over screens. It loads the text images if needed, then
     * draws a black screen, a cyan band behind the header image at y 30, the first text frame
     * centred below it, and a yellow hint in the bottom-left corner.
     */
    public final void drawMenu(Graphics g) {
        loadTextImages();
        g.setColor(0, 0, 0);
        g.setClip(0, 0, this.width, this.height);
        g.fillRect(0, 0, this.width, this.height);

        g.setColor(12, 214, 255);
        g.setClip(0, 0, this.width, this.height);
        // The band is as tall as the header image, so loadTextImages must have succeeded before
        // this runs.
        g.fillRect(0, 30, this.width, this.gameOverImage.getHeight());
        g.setClip(9, 30, this.gameOverImage.getWidth(), this.gameOverImage.getHeight());
        g.drawImage(this.gameOverImage, 9, 30, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, this.width, this.height);

        this.menuTextSprite.drawFrame(g, 0, this.centerX, 60, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 0, this.width, this.height);
        g.setColor(255, 255, 0);
        g.drawString("回菜单", 0, this.height - 2, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Drops every gameplay image and sheet and collects, so the menu images can load in the freed
     * memory. The gameplay sheets are reloaded by loadGameImages on restart.
     */
    public final void releaseImages() {
        this.playerImage = null;
        this.bloodFrameImage = null;
        this.lifeIcon = null;

        this.hunterSprite = null;
        this.bullet1Sprite = null;
        this.bullet2Sprite = null;
        this.bullet3Sprite = null;
        this.scoreSprite = null;
        this.stateSprite = null;

        this.smallEnemySprite = null;
        this.smallBombSprite = null;
        this.middleEnemySprite = null;
        this.largeEnemySprite = null;

        this.crashSprite = null;
        this.itemSprite = null;
        this.waveHoleSprite = null;
        this.missileSprite = null;
        this.bossSprite = null;

        this.mapImage2 = null;
        this.mapImage1 = null;
        this.spriteSheetTemp = null;
        System.gc();
    }

    /**
     * Loads the cover, the header image and the two-frame text sheet only when the text sheet is
     * missing. It frees the gameplay images first, so it runs once per trip into the menu screens.
     */
    public final void loadTextImages() {
        if (this.menuTextSprite == null) {
            try {
                releaseImages();
                System.out.println(new StringBuffer().append("before load pass:").append(Runtime.getRuntime().freeMemory()).toString());
                this.coverImage = Image.createImage("/res/cover.png");
                this.gameOverImage = Image.createImage("/res/gameover.png");
                this.spriteSheetTemp = Image.createImage("/res/text.png");
                this.menuTextSprite = SpriteSheet.create(spriteSheetTemp, 0, 0, spriteSheetTemp.getWidth(), spriteSheetTemp.getHeight(),
                        this.spriteSheetTemp.getWidth() / 2, this.spriteSheetTemp.getHeight());
                spriteSheetTemp = null;
                System.gc();
                System.out.println(new StringBuffer().append("after load pass:").append(Runtime.getRuntime().freeMemory()).toString());
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
    }

    /**
     * Screen after the stage-2 boss: the cover, the second text frame and the menu hint. After 50
     * frames it shows the result once and moves to state 3, where paint keeps calling this method.
     */
    public final void drawGameOver(Graphics g) {
        loadTextImages();
        g.setColor(0, 0, 0);
        g.setClip(0, 0, this.width, this.height);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(12, 214, 255);
        g.setClip(0, 0, this.width, this.height);
        g.fillRect(0, 30, this.width, this.gameOverImage.getHeight());

        g.drawImage(this.coverImage, 20, 10, Graphics.TOP | Graphics.LEFT);
        this.menuTextSprite.drawFrame(g, 1, this.centerX, 60, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 0, this.width, this.height);
        g.setColor(255, 255, 0);
        g.drawString("回菜单", 0, this.height - 2, Graphics.BOTTOM | Graphics.LEFT);
        // gameOverTimer is reset only by restartGame, so a later visit to this screen moves past
        // 50 at once.
        this.gameOverTimer++;
        if (this.gameOverTimer > 50) {
            if (!this.gameOverShown) drawResult(g);
            if (!this.gameOverShown) this.gameOverShown = true;
            this.gameState = 3;
        }
    }

    /**
     * Both threads run this method, and each one picks its loop by comparing itself to the fields.
     * Setting a field to null ends that thread's loop, which is how a game over stops both
     * threads. The fire thread calls fireWeapons every 80 ms, or every 50 or 30 ms for captured
     * type 4. The render thread repaints after each renderDelay, and all game logic runs inside
     * paint.
     */
    public final void run() {
        while (Thread.currentThread() == this.fireThread) {
            try {
                while (this.paused) Thread.sleep(70L);
                fireWeapons();

                // Fire pacing: 80 ms between volleys, except captured type 4, which fires every 50
                // ms at levels 1 and 3 and every 30 ms at levels 2 and 4.
                if (this.specialType != 4) {
                    this.fireDelay = 80;
                } else if (this.specialType == 4) {
                    if (this.weaponLevel == 1 || this.weaponLevel == 3) {
                        this.fireDelay = 50;
                    } else if (this.weaponLevel == 2 || this.weaponLevel == 4) {
                        this.fireDelay = 30;
                    }
                }
                Thread.sleep(this.fireDelay);
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        while (Thread.currentThread() == this.renderThread) {
            try {
                while (this.paused) Thread.sleep(70L);
                // renderDelay is 2000 ms for each of the two splash screens and 170 ms after that.
                // A game frame is therefore at least 170 ms plus the time to paint.
                Thread.sleep(this.renderDelay);
                // The two splash states each last one 2000 ms sleep. Leaving the second drops the
                // splash image and switches to 170 ms frames.
                switch (this.gameState) {
                    case -888:
                        this.gameState = -444;
                        break;
                    case -444:
                        this.gameState = -2;
                        this.renderDelay = 170;
                        splashImage = null;
                        System.gc();
                        break;
                    default:
                        break;
                }
                // repaint only queues a paint, so the next frame runs on the platform's paint
                // call, under the canvas lock.
                repaint();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Starts both threads on this canvas. fireThread is started even when it already existed, so
     * callers rely on both fields being null beforehand, as they are after a game over.
     */
    public final void startThreads() {
        if (this.fireThread == null) this.fireThread = new Thread(this);
        this.fireThread.start();
        if (this.renderThread == null) this.renderThread = new Thread(this);
        this.renderThread.start();
    }

    /**
     * Plays the five-frame smallBomb animation for an exploded bullet and returns the slot to the
     * pool after the last frame.
     */
    public final void drawEffect(Graphics g, Bullet b) {
        if (b.exploding) {
            this.smallBombSprite.drawFrame(g, b.frame, b.x, b.y, 20);
            b.frame++;
            if (b.frame >= 5) {
                b.reset();
            }
        }
    }

    /**
     * type 1 is an ordinary enemy: a kill scores, counts toward killCount and drops the enemy's
     * item. type 0 is the boss: a kill scores and sets bossHit, and the stage-end sequence
     * follows. In both cases the bullet explodes on contact.
     */
    public final void applyHit(Bullet b, Plane p, int type) {
        if (type == 1) {
            p.hp -= b.damage;
            b.explode();
            if (p.hp <= 0) {
                p.explode();
                this.score += p.points;
                this.killCount++;
                if (p.item != 0) {
                    // The item goes to the first free item slot. If none is free it is lost.
                    for (int i = 0; i < 3; i++) {
                        this.tmpActor = this.items[i];
                        if (!this.tmpActor.active) {
                            this.tmpActor.spawnItem(p.x, p.y, p.item);
                            return;
                        }
                    }
                    return;
                }
            }
        } else {
            p.hp -= b.damage;
            b.explode();
            if (p.hp <= 0) {
                p.explode();
                this.score += p.points;
                this.bossHit = true;
            }
        }
    }

    /**
     * Example: a boss at (60, 20) aiming at a player at (90, 140) gives deltaX -30, which is under
     * 50, so aimX = -5. deltaY is -120, so aimY = -10. A type-88 shot then moves 5 px right and 10
     * px down per frame. Integer division truncates, so a distance under 6 gives 0.
     */
    public final void computeAim(Plane source, Plane target) {
        this.deltaX = source.x - target.x;
        this.deltaY = source.y - target.y;
        if (Math.abs(this.deltaX) < 50) this.aimX = this.deltaX / 6;
        else this.aimX = this.deltaX / 12;
        if (Math.abs(this.deltaY) < 50) this.aimY = this.deltaY / 6;
        else this.aimY = this.deltaY / 12;
    }

    /**
     * Black background and a small bold system font for the stage titles.
     */
    public final void clearBackground(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.width, this.height);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    }

    /**
     * Stage title shown in state 0 until a key moves the game to the countdown.
     */
    public final void drawStage1Title(Graphics g) {
        clearBackground(g);
        g.setColor(249, 129, 0);
        g.drawString("       第一关      ", this.centerX, this.centerY, Graphics.TOP | Graphics.HCENTER);
    }

    public final void drawStage2Title(Graphics g) {
        clearBackground(g);
        g.setColor(249, 129, 0);
        g.drawString("       第二关      ", this.centerX, this.centerY, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Key handling depends on the screen. The logo and the new-game step load the gameplay sheets,
     * and the title screen starts the countdown. In play, keys go to handleKey. Key code -6 opens
     * the menu from play, the result screen and the game-over screen.
     */
    public final void keyPressed(int keyCode) {
        switch (this.gameState) {
            // Dismissing the logo frees the logo and cover and loads the gameplay sheets; the next
            // paint then starts the level.
            case -2:
                this.gameState = -1;
                this.logoImage = null;
                this.coverImage = null;
                spriteSheetTemp = null;
                System.gc();
                System.out.println(new StringBuffer().append("after logo:").append(Runtime.getRuntime().freeMemory()).toString());
                loadGameImages();
                return;
            // A key during the new-game step does what paint would do, then loads the sheets
            // again.
            case -1:
                this.gameState = 0;
                resetLevel();
                spriteSheetTemp = null;
                System.gc();
                System.out.println(new StringBuffer().append("after introduce:").append(Runtime.getRuntime().freeMemory()).toString());
                loadGameImages();
                return;
            // Stage 2 is rebuilt by setStage(2) only here, which clears bossActive and bossHit
            // left from stage 1 before the countdown.
            case 0:
                if (this.stage == 1) {
                    repaint();
                    gameState = 4;
                }
                if (this.stage == 2) {
                    setStage(2);
                    repaint();
                    gameState = 4;
                    return;
                }
                break;
            // handleKey runs before the menu test, so -6 is first passed through handleKey as
            // well.
            case 1:
                handleKey(keyCode);
                if (keyCode == -6) {
                    this.paused = true;
                    this.menu.show();
                    return;
                }
                break;
            case 2:
                if (keyCode == -6) {
                    this.paused = true;
                    this.menu.show();
                    return;
                }
                break;
            case 3:
                if (keyCode == -6) {
                    this.paused = true;
                    this.menu.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Repeats act as fresh presses, so holding a direction keeps setting moveDir and the banking
     * flags.
     */
    public final void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    /**
     * Any release stops all movement and banking, whichever key was released.
     */
    public final void keyReleased(int keyCode) {
        this.moveDir = 0;
        this.leftHeld = false;
        this.rightHeld = false;
        this.leftSwinging = false;
        this.rightSwinging = false;
        this.leftFrame = 0;
        this.rightFrame = 0;
    }

    /**
     * Keypad 1 fires the capture beam, once any beam still showing has reached frame 10.
     * The other keys only act after the intro slide has finished.
     */
    public final void handleKey(int keyCode) {
        // The beam cannot start during a bomb. Starting it resets beamFrame to 0, so the draw pass
        // counts the new beam from its first frame.
        if (keyCode == KEY_NUM1 && !this.beamPending && !this.bombActive && (this.beamFrame <= 0 || this.beamFrame >= 10)) {
            this.beamPending = true;
            this.beamFrame = 0;
        }
        if (this.started) {
            // moveDir reuses the keypad digits 2, 4, 6 and 8 for the four directions.
            switch (mapKeyCode(keyCode)) {
                case UP:
                    this.moveDir = 2;
                    return;
                case LEFT:
                    this.moveDir = 4;
                    this.leftHeld = true;
                    return;
                case RIGHT:
                    this.moveDir = 6;
                    this.rightHeld = true;
                    return;
                case DOWN:
                    this.moveDir = 8;
                    return;
                case FIRE:
                    // Bombs need a capture, no bomb already active and at least one bomb in stock.
                    // Each captured type has its own effect.
                    if (this.specialType != 0 && !this.bombActive && this.bombs > 0) {
                        this.bombActive = true;
                        this.bombs--;
                        // Type 1 launches five craft in a V from x 15 to 95 at y 120 to 160, which
                        // rise and drop particles for 40 frames.
                        if (this.specialType == 1) {
                            this.supportCraft[0].launchSupport(15, 160, 0);
                            this.supportCraft[1].launchSupport(35, 140, 0);
                            this.supportCraft[2].launchSupport(55, 120, 0);
                            this.supportCraft[3].launchSupport(75, 140, 0);
                            this.supportCraft[4].launchSupport(95, 160, 0);
                            this.bombTimer = 40;
                        } else if (this.specialType == 2) {
                            this.bombTimer = 5;
                        } else if (this.specialType == 3) {
                            this.bombDelay = 40;
                            this.bombTimer = 40;
                            for (int i = 0; i < this.enemyShotCount; i++)
                                this.enemyShots[i].active = false;
                        } else if (this.specialType == 4) {
                            this.supportCraft[0].launchSupport(this.spawnLeft, this.height - 10, 9);
                            this.supportCraft[1].launchSupport(this.spawnRight - 10, this.height + 20, 9);
                            this.bombTimer = 40;
                        } else if (this.specialType == 5) {
                            this.bombTimer = 40;
                        }
                        // Every bomb also gives 30 frames of invincibility.
                        this.invincibleFrames = 0;
                        this.invincible = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called by the platform when the canvas is shown again, which resumes both thread loops.
     */
    public final void showNotify() {
        this.paused = false;
    }

    /**
     * Called when another screen covers the canvas. It pauses the loops and drops held movement so
     * the player does not keep drifting after the return.
     */
    public final void hideNotify() {
        this.paused = true;
        this.moveDir = 0;
        this.leftHeld = false;
        this.rightHeld = false;
    }

    // number keys 2/4/6/8/5 map to up/left/right/down/fire
    private int mapKeyCode(int keyCode) {
        // Any other key falls through to getGameAction.
        if (keyCode == KEY_NUM5) {
            return FIRE;
        }
        if (keyCode == KEY_NUM2) {
            return UP;
        }
        if (keyCode == KEY_NUM8) {
            return DOWN;
        }
        if (keyCode == KEY_NUM6) {
            return RIGHT;
        }
        if (keyCode == KEY_NUM4) {
            return LEFT;
        }
        return getGameAction(keyCode);
    }

    /**
     * Menu commands. -1 resumes, and 0 to 5 follow the menu labels: return, restart, ranking,
     * help, contact text, quit. Return only hides the menu, and showNotify clears paused when the
     * canvas is shown.
     */
    public final void handleMenuCommand(int command, String text) {
        switch (command) {
            case -1:
                this.paused = false;
                repaint();
                return;
            case 0:
                this.menu.hide();
                repaint();
                return;
            // Restarting hides the menu first, then rebuilds the game through restartGame.
            case 1:
                this.menu.hide();
                restartGame();
                repaint();
                return;
            // The ranking text comes from buildRankingText, which reloads the store each time.
            case 2:
                this.menu.showText("排行榜", buildRankingText());
                return;
            case 3:
                this.menu.showText("游戏帮助", "游戏说明：雷神战机  全新的射击游戏，开创了射击游戏新的玩法，玩家可以通过特定光束将敌战机俘获，从而获得敌方战机的特性。__按键说明：_方向键或数字2.4.6.8键：控制飞机移动_数字1键：发射捕获激光。只有捕获敌方的小型飞机后，才能升级武器系统并使用保险。_数字5键：释放保险_捕获不同敌机玩家所获得的武器及保险的效果也不同，如锁定敌机；呼叫小型轰炸机等。吃p弹可以加强威力，吃b弹可以增加保险，吃红色圆状物体会增加保护色。分数每过100000分后会加一条命。");
                return;
            case 4:
                this.menu.showText("客服信息", "客服电话:_000-00000000__Email:_service@hunter.example");
                return;
            case 5:
                HunterMidlet.quit();
                break;
            default:
                break;
        }
    }

    /**
     * Result after the last life. A score above the lowest stored one switches the display to the
     * name form. Otherwise the menu backdrop is drawn.
     */
    private void drawResult(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.width, this.height);

        g.setColor(255, 255, 255);
        g.setClip(0, 0, this.width, this.height);
        if (this.score > this.recordStore.lowestScore()) {
            Display.getDisplay(HunterMidlet.instance).setCurrent(nameForm);
            return;
        }
        drawMenu(g);
    }

    /**
     * Reloads the store and joins its five entries as "rank:name score", separated by '_', the
     * same separator the help and contact texts use.
     */
    private String buildRankingText() {
        String str = "";
        recordStore.load();
        for (int i = 0; i < 5; i++) {
            if (i != 0) str = new StringBuffer().append(str).append("_").toString();
            str = new StringBuffer().append(str).append(i + 1).append(":").append(recordStore.names[i]).append(" ").append(recordStore.scores[i]).toString();
        }
        return str;
    }

    /**
     * Static accessors that let the name form read the score and the menu of the canvas it belongs
     * to.
     */
    public static final int getScore(HunterCanvas canvas) {
        return canvas.score;
    }

    public static final Menu getMenu(HunterCanvas canvas) {
        return canvas.menu;
    }

    /**
     * Name-entry form shown by drawResult. Its single save command stores the entry, clears the
     * field, then shows the ranking and the menu.
     */
    final class NameEntryForm extends Form implements CommandListener {
        public TextField nameField;
        public Command saveCommand;
        public final HunterCanvas outer;

        public NameEntryForm() {
            super("恭喜进入前五名");
            this.outer = HunterCanvas.this;
            this.saveCommand = new Command("保存", Command.OK, 1);
            // Names are at most 3 characters.
            this.nameField = new TextField("请输入姓名", "", 3, TextField.ANY);
            addCommand(this.saveCommand);
            setCommandListener(this);
            append(this.nameField);
        }

        /**
         * Any command saves, since the form has only the one. paused is set before the ranking and
         * the menu are shown, so the game stays frozen until a menu choice resumes it.
         */
        public final void commandAction(Command command, Displayable displayable) {
            this.outer.recordStore.addScore(this.nameField.getString(), HunterCanvas.getScore(this.outer));
            this.nameField.setString("");
            this.outer.paused = true;
            this.outer.handleMenuCommand(2, "");
            HunterCanvas.getMenu(this.outer).show();
        }
    }
}
