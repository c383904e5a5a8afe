/*
 * Checks play by stepping the canvas by hand: every test starts from Emulator.play, whose threads
 * are stopped, so play moves only when a test paints frames or calls fire. Tests put actors where
 * they want them with the Plane and Bullet spawn methods on slots of the canvas's pools, reached
 * by reflection, then step and read the canvas's fields. 49, 50, 52 and 53 are MIDP's numbered
 * keys 1, 2, 4 and 5, and DOWN and RIGHT are the emulator's game-key codes. Long scripts call
 * Emulator.invincible first so stray fire cannot end them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Play, stepped frame by frame through HunterCanvas in the emulator: flying and shooting, enemies,
 * the capture beam, bombs, items, and the bosses with the stage change.
 */
public class PlayTest {
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int RIGHT = -4;

    private static Plane enemyAbovePlayer(int slot, int type) {
        Plane player = Emulator.player();
        Plane enemy = Emulator.planes("enemyPlanes")[slot];
        // A long delay keeps it still over the plane's main lane.
        enemy.spawnEnemy(player.x - 2, player.y - 40, 1000, 1, type, -1);
        return enemy;
    }

    /** Holds a key for some frames, then lets it go. */
    private static void fly(int keyCode, int frames) throws Exception {
        Emulator.hold(keyCode);
        // The key stays down through all the frames, so the plane moves in each one.
        Emulator.frames(frames);
        Emulator.release(keyCode);
    }

    /** Fires and steps until the plane is dead or the frames run out. */
    private static void shootAt(Plane target, int frames) throws Exception {
        // explode clears active, so the loop stops as the blast starts.
        for (int i = 0; i < frames && target.active; i++) {
            Emulator.fire();
            Emulator.frames(1);
        }
    }

    /**
     * Paints a frame in which the fire thread ticks while the first bullet2 frame is drawn, and
     * returns the y of every bullet2 frame drawn.
     */
    private static List<Integer> bullet2DrawsWithAFireTickBetween() throws Exception {
        // The sheet image is read out of the bullet2Sprite SpriteSheet by reflection, so draws
        // from it can be told apart.
        final Image sheet = (Image) Emulator.get(Emulator.get("bullet2Sprite"), "image");
        final List<Integer> drawnY = new ArrayList<Integer>();
        final Thread fireTick = new Thread(() -> {
            try {
                Emulator.fire();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        J2SEMutableImage image = new J2SEMutableImage(Emulator.canvas.width, Emulator.canvas.height);
        Graphics2D awt = ((BufferedImage) image.getImage()).createGraphics();
        awt.setClip(0, 0, image.getWidth(), image.getHeight());
        final Graphics g = new J2SEDisplayGraphics(awt, image) {
            public void drawRegion(Image src, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
                // add always returns true, so every draw from the sheet records its y, and only
                // the first starts the fire tick.
                if (src == sheet && drawnY.add(y) && drawnY.size() == 1) {
                    fireTick.start();
                    try {
                        // Waits at most 300 ms, so the paint goes on even when the tick has not
                        // finished by then.
                        fireTick.join(300);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                super.drawRegion(src, sx, sy, w, h, transform, x, y, anchor);
            }
        };
        Emulator.onEventThread(() -> Emulator.canvas.paint(g));
        // Makes sure the tick has finished before the draws are returned.
        fireTick.join();
        return drawnY;
    }

    @Test
    public void keysMoveThePlaneInsideTheScreenAndShotsClimbHitAndScore() throws Exception {
        Emulator.play();
        Plane player = Emulator.player();
        HunterCanvas canvas = Emulator.canvas;
        assertTrue(Emulator.get("started").equals(Boolean.TRUE));

        // A fire tick while a frame is drawn must not move that frame onto the shot it fires.
        Emulator.set("specialType", Integer.valueOf(4));
        Emulator.fire();
        // y is where this paint's own step puts the shot, 10 pixels up, as the shot check below
        // shows.
        int y = Emulator.bullets("playerShotsMain")[0].y - 10;
        // The first three bullet2 draws must keep their 4-pixel spacing from y + 2 even though the
        // tick runs after the first of them.
        assertEquals(Arrays.asList(y + 2, y + 6, y + 10), bullet2DrawsWithAFireTickBetween().subList(0, 3));
        Emulator.set("specialType", Integer.valueOf(0));
        // Clearing the pool makes the next fire take slot 0 again.
        for (Bullet b : Emulator.bullets("playerShotsMain")) b.reset();

        Bullet shot = Emulator.bullets("playerShotsMain")[0];
        Emulator.fire();
        assertTrue(shot.active);
        y = shot.y;
        Emulator.frames(1);
        assertEquals(y - 10, shot.y);

        Plane enemy = enemyAbovePlayer(0, 2);
        shootAt(enemy, 10);
        assertTrue(enemy.exploding);
        // A type 2 enemy is worth 2 times 100 points.
        assertEquals(200, Emulator.getInt("score"));
        assertEquals(1, Emulator.getInt("killCount"));

        // Passing 100000 during a frame takes lives from 3 to 4.
        Emulator.set("score", Integer.valueOf(100200));
        Emulator.frames(1);
        assertEquals("100000 points add a life", 4, Emulator.getInt("lives"));

        // Enemies come in while the plane crosses the screen; nothing may hit it meanwhile.
        Emulator.invincible();
        // KEY_NUM4 held for 40 frames reaches the left edge, where x stays within 5.
        fly(52, 40);
        assertTrue(player.x >= 0 && player.x <= 5);
        fly(RIGHT, 40);
        // At the right edge x + 20 stays inside the screen width.
        assertTrue(player.x >= canvas.width - 30 && player.x + 20 <= canvas.width);
        // KEY_NUM2 flies up to the top.
        fly(50, 40);
        assertTrue(player.y >= 0 && player.y <= 10);
        fly(DOWN, 40);
        assertTrue(player.y >= canvas.height - 30 && player.y + 20 <= canvas.height);
        int x = player.x;
        Emulator.frames(3);
        assertEquals("a released key stops the plane", x, player.x);
    }

    @Test
    public void enemiesComeInWavesFireAndTakeLivesUntilTheGameEnds() throws Exception {
        Emulator.play();
        Plane player = Emulator.player();
        Plane[] planes = Emulator.planes("enemyPlanes");
        // These 20 frames pass the quiet stretch left after play, so the first wave has spawned.
        Emulator.frames(20);
        assertEquals("the first wave is four enemies", 4, Emulator.getInt("spawnIndex"));
        int y = planes[0].y;
        Emulator.frames(2);
        assertTrue(planes[0].active && planes[0].y > y);

        // A heavy enemy at step 8 fires its first fan when its countdown from 40 reaches 0.
        Emulator.set("spawnIndex", Integer.valueOf(8));
        // Setting both counters jumps the spawn script to step 8, which puts a type 4 heavy into
        // heavyEnemies slot 0.
        Emulator.set("killCount", Integer.valueOf(8));
        Emulator.invincible();
        Emulator.frames(1);
        Plane heavy = Emulator.planes("heavyEnemies")[0];
        assertTrue(heavy.active);
        assertEquals(4, heavy.type);
        boolean fan = false;
        // 45 frames cover the countdown from 40; shot types 41 to 45 are that fan.
        for (int i = 0; i < 45 && !fan; i++) {
            Emulator.frames(1);
            for (Bullet shot : Emulator.bullets("enemyShots")) fan |= shot.active && shot.type >= 41 && shot.type <= 45;
        }
        assertTrue("the heavy enemy fires", fan);

        // An aimed shot from the heavy enemy closes in on the plane across and down.
        Bullet aimed = Emulator.bullets("enemyShots")[39];
        // computeAim leaves the step from heavy to player in aimX and aimY, and launchAimed stores
        // them as the shot's dx and dy.
        Emulator.canvas.computeAim(heavy, player);
        aimed.launchAimed(heavy.x, heavy.y, 88, Emulator.canvas.aimX, Emulator.canvas.aimY);
        int gapX = Math.abs(aimed.x - player.x);
        int gapY = Math.abs(aimed.y - player.y);
        Emulator.frames(1);
        assertTrue(Math.abs(aimed.x - player.x) < gapX);
        assertTrue(Math.abs(aimed.y - player.y) < gapY);

        // Only the test's own shot may reach the plane.
        for (Bullet shot : Emulator.bullets("enemyShots")) shot.reset();
        Emulator.set("invincible", Boolean.FALSE);
        Bullet shot = Emulator.bullets("enemyShots")[0];
        // x + 4 puts the type 21 shot inside the plane.
        shot.launch(player.x + 4, player.y, 21);
        Emulator.frames(1);
        // One type 21 shot takes hp from 30 to 25.
        assertEquals("a shot costs its damage", 25, player.hp);

        player.hp = 5;
        // 5 hp minus 5 leaves none, so a life goes: lives 3 to 2, hp back to 30 and the plane
        // below the screen for its climb-in.
        shot.launch(player.x + 4, player.y, 21);
        Emulator.frames(1);
        assertEquals(2, Emulator.getInt("lives"));
        assertEquals("the plane respawns", 30, player.hp);
        assertTrue(player.active && player.y > Emulator.canvas.height);

        // 22 frames let the climb-in finish, as in play.
        Emulator.frames(22);
        Emulator.set("lives", Integer.valueOf(1));
        Emulator.set("invincible", Boolean.FALSE);
        player.hp = 5;
        shot.launch(player.x + 4, player.y, 21);
        Emulator.frames(1);
        // The game over also clears both thread fields.
        assertEquals("the last life ends the game", 2, Emulator.getInt("gameState"));
        assertNull(Emulator.canvas.renderThread);
        assertNull(Emulator.canvas.fireThread);
    }

    @Test
    public void aPooledEnemySpawnedAgainIsAsAliveAsAFreshOne() throws Exception {
        Emulator.play();
        Plane enemy = enemyAbovePlayer(0, 1);
        shootAt(enemy, 10);
        // Eight frames let the explosion end, so the slot is free.
        Emulator.frames(8);
        assertFalse(enemy.active || enemy.exploding);
        // The respawn restores hp from fullHp, so the kill's hp at or below 0 does not carry over.
        enemyAbovePlayer(0, 1);
        Emulator.fire();
        Emulator.frames(4);
        assertTrue("one shot does not kill a fresh enemy", enemy.active);
    }

    @Test
    public void theCaptureBeamTakesTheEnemysTypeAndTheBombSetsItOff() throws Exception {
        Emulator.play();
        Plane player = Emulator.player();
        // KEY_NUM5 sets off a bomb only once a type has been captured.
        Emulator.key(53);
        assertEquals("no bomb without a captured type", 3, Emulator.getInt("bombs"));
        assertFalse(Emulator.get("bombActive").equals(Boolean.TRUE));

        // hp 20 leaves room for the capture's heal of 2.
        player.hp = 20;
        Plane enemy = enemyAbovePlayer(3, 1);
        // KEY_NUM1 fires the capture beam at the type 1 enemy straight above.
        Emulator.key(49);
        Emulator.frames(1);
        assertTrue(enemy.exploding);
        assertEquals(1, Emulator.getInt("specialType"));
        // The plane takes the captured enemy's speed, 4 + 1 = 5.
        assertEquals(enemy.speed, player.speed);
        assertEquals("the capture heals a little", 22, player.hp);
        int x = player.x;
        fly(RIGHT, 2);
        assertTrue("the plane still moves", player.x > x);

        // With type 1 captured the bomb goes off and bombs fall from 3 to 2.
        Emulator.key(53);
        assertEquals(2, Emulator.getInt("bombs"));
        assertTrue(Emulator.get("bombActive").equals(Boolean.TRUE));
        Plane craft = Emulator.planes("supportCraft")[0];
        assertTrue("the type 1 bomb sends support craft", craft.active);
        int craftY = craft.y;
        Emulator.fire();
        Emulator.frames(1);
        assertTrue(craft.y < craftY);
        boolean particle = false;
        for (Bullet b : Emulator.bullets("particles")) particle |= b.active && b.type == 1;
        assertTrue("the craft fire particles", particle);
    }

    @Test
    public void killedCarriersDropItemsThatDriftAndAreCollected() throws Exception {
        Emulator.play();
        Plane player = Emulator.player();
        Plane[] items = Emulator.planes("items");
        Plane carrier = enemyAbovePlayer(0, 1);
        // item is set after spawnEnemy, whose reset would clear it; 2 is a bomb.
        carrier.item = 2;
        shootAt(carrier, 10);
        assertTrue(items[0].active);
        assertEquals(2, items[0].item);
        int x = items[0].x;
        Emulator.frames(1);
        assertTrue("the item drifts", items[0].x != x);

        // Putting the plane on the item collects it, and a bomb item takes bombs from 3 to 4.
        player.x = items[0].x;
        player.y = items[0].y;
        Emulator.frames(1);
        assertFalse(items[0].active);
        assertEquals(4, Emulator.getInt("bombs"));

        // A weapon item and a shield item collected in the same frame.
        items[0].spawnItem(player.x, player.y, 1);
        items[1].spawnItem(player.x, player.y, 3);
        Emulator.frames(1);
        assertEquals(2, Emulator.getInt("weaponLevel"));
        assertTrue(Emulator.get("shieldOn").equals(Boolean.TRUE));

        int score = Emulator.getInt("score");
        // At weaponLevel 4 a weapon item scores 3000 instead.
        Emulator.set("weaponLevel", Integer.valueOf(4));
        items[0].spawnItem(player.x, player.y, 1);
        Emulator.frames(1);
        assertEquals("a maxed item scores 3000", score + 3000, Emulator.getInt("score"));
    }

    /** Steps until the boss has flown in and its script runs. */
    private static void awaitBossFight() throws Exception {
        // At most 60 frames, until bossEntered and bossPhase are both true.
        for (int i = 0; i < 60 && !(Emulator.get("bossEntered").equals(Boolean.TRUE) && Emulator.get("bossPhase").equals(Boolean.TRUE)); i++) {
            Emulator.frames(1);
        }
    }

    /** Takes the boss below its retreat threshold and steps until it is back. */
    private static void retreat(Plane boss, int threshold) throws Exception {
        awaitBossFight();
        // One hp under the threshold starts the retreat, and up to 200 frames wait for
        // bossRetreated.
        boss.hp = threshold - 1;
        for (int i = 0; i < 200 && !Emulator.get("bossRetreated").equals(Boolean.TRUE); i++) Emulator.frames(1);
    }

    /** Shoots the returned boss down and steps until the stage ends. */
    private static void killBoss(Plane boss) throws Exception {
        awaitBossFight();
        // Its descent into the screen, where shots reach it.
        Emulator.frames(6);
        boss.hp = 1;
        // With the boss at 1 hp, a damage-5 shot placed 20 pixels below its y is the killing hit.
        Emulator.bullets("playerShotsMain")[0].shoot(boss.x, boss.y + 20, 5);
        Emulator.frames(1);
        assertTrue(Emulator.get("bossHit").equals(Boolean.TRUE));
        // Waits up to 60 frames for play, state 1, to end.
        for (int i = 0; i < 60 && Emulator.getInt("gameState") == 1; i++) Emulator.frames(1);
    }

    @Test
    public void theBossesEndTheirStagesAndTheLastOneTheGame() throws Exception {
        Emulator.play();
        Emulator.invincible();
        // Step 162 is where the stage 1 boss, type 11 with 5000 hp, takes heavy slot 0.
        Emulator.set("spawnIndex", Integer.valueOf(162));
        Emulator.set("killCount", Integer.valueOf(162));
        Emulator.frames(1);
        Plane boss = Emulator.planes("heavyEnemies")[0];
        assertTrue(Emulator.get("bossActive").equals(Boolean.TRUE));
        assertEquals(11, boss.type);
        assertEquals(5000, boss.hp);

        // Below 2000 hp it retreats, sends escorts and comes back.
        awaitBossFight();
        boss.hp = 1999;
        Emulator.frames(30);
        assertTrue(Emulator.get("bossRetreating").equals(Boolean.TRUE));
        assertTrue(boss.y <= -50);
        // The escorts take the spawn script from 162 to 168.
        assertEquals("escorts fly out", 168, Emulator.getInt("spawnIndex"));
        retreat(boss, 2000);
        assertEquals(-20, boss.y);

        killBoss(boss);
        // Killing it ends stage 1 and shows the title of stage 2, state 0.
        assertEquals(0, Emulator.getInt("gameState"));
        assertEquals(2, Emulator.getInt("stage"));

        Emulator.key(53);
        // KEY_NUM5 and 46 frames lead into play again, as in Emulator.play.
        Emulator.frames(24 + 22);
        assertEquals(1, Emulator.getInt("gameState"));
        // Step 373 brings the stage 2 boss, type 12 with 6000 hp; its retreat threshold of 2400 is
        // two fifths of that, as 2000 is of 5000.
        Emulator.set("spawnIndex", Integer.valueOf(373));
        Emulator.set("killCount", Integer.valueOf(373));
        Emulator.frames(1);
        boss = Emulator.planes("heavyEnemies")[0];
        assertEquals(12, boss.type);
        assertEquals(6000, boss.hp);
        retreat(boss, 2400);
        killBoss(boss);
        assertEquals(3, Emulator.getInt("stage"));
        // 52 frames after the last boss falls, the final game-over screen, state 3, shows.
        Emulator.frames(52);
        assertEquals("the final game-over screen", 3, Emulator.getInt("gameState"));
    }
}
