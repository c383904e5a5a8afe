/*
 * Holds one actor slot: position, health, damage, kind and the counters the canvas steps each
 * frame. The enemy, support and item spawns go through place, which resets the per-life counters
 * and marks the slot active; the two enemy spawns also go through spawn, which puts hp back to
 * fullHp. initPlayer and initBoss write their fields directly without calling reset, and explode
 * moves any slot from active to exploding.
 */
package unnamed;

/**
 * One pooled actor: the player, an enemy, the boss, a support craft or a dropped item. HunterCanvas
 * moves, hits and draws it; the methods here only put a slot into its starting state.
 */
public final class Plane {
    public int x;
    public int y;
    public int hp;
    public int damage;
    public int ticks;
    public int type;
    public int item;
    public int points;
    public int speed;
    public int pattern;
    public int frame;
    public int fireTimer;
    public int delay;
    public boolean active;
    public boolean exploding;
    /**
     * The most hp the slot held at a spawn, which is what setStage gives it. A kill leaves hp at 0
     * or below, so each spawn restores it.
     */
    private int fullHp;

    /**
     * Frees the slot. hp and damage stay, because setStage sets them for the whole stage.
     */
    public void reset() {
        this.active = false;
        this.exploding = false;
        this.ticks = 0;
        this.frame = 0;
        this.delay = 0;
        this.fireTimer = 0;
        this.item = 0;
    }

    public void initPlayer(int x, int y, int hp, int damage, int speed) {
        this.x = x;
        this.y = y;
        this.hp = hp;
        this.damage = damage;
        this.speed = speed;
        this.active = true;
    }

    /**
     * A small enemy (types 1 to 3). It waits delay frames, then flies pattern, and fires when
     * fireTimer counts down to 0. Its type sets the speed a capture hands to the player and the
     * points a kill scores.
     */
    public void spawnEnemy(int x, int y, int delay, int pattern, int type, int fireTimer) {
        spawn(x, y, type, pattern);
        // delay and fireTimer are set after spawn because its reset zeroes them.
        this.delay = delay;
        this.fireTimer = fireTimer;
        // A type 2 enemy gets speed 6 and is worth 200 points.
        this.speed = 4 + type;
        this.points = type * 100;
    }

    /**
     * A heavy enemy (types 4 to 8). Its first volley comes when fireTimer has counted down from 40.
     */
    public void spawnHeavy(int x, int y, int type, int pattern, int speed, int item) {
        spawn(x, y, type, pattern);
        this.speed = speed;
        // item is set after spawn because reset zeroes it.
        this.item = item;
        this.fireTimer = 40;
        // A type 4 heavy is worth 800 points.
        this.points = type * 200;
    }

    private void spawn(int x, int y, int type, int pattern) {
        place(x, y, type);
        // Example: setStage sets hp to 30, so fullHp becomes 30; a kill leaves hp at -5, which is
        // not above 30, so the next spawn restores 30.
        if (this.hp > this.fullHp) this.fullHp = this.hp;
        this.hp = this.fullHp;
        this.pattern = pattern;
    }

    /**
     * Takes the slot afresh, active at x, y with that type.
     */
    private void place(int x, int y, int type) {
        reset();
        this.x = x;
        this.y = y;
        this.type = type;
        this.active = true;
    }

    /**
     * The boss, in heavy slot 0. startBoss sets its type first.
     */
    public void initBoss(int x, int y, int hp, int damage, int points) {
        this.x = x;
        this.y = y;
        this.hp = hp;
        this.damage = damage;
        this.points = points;
        this.pattern = 0;
        this.active = true;
    }

    /**
     * A support craft of a bomb, type 0 or 9, which flies up.
     */
    public void launchSupport(int x, int y, int type) {
        place(x, y, type);
    }

    /**
     * A dropped item (1 weapon, 2 bomb, 3 shield). Type 30 starts its drift down and to the right.
     */
    public void spawnItem(int x, int y, int item) {
        place(x, y, 30);
        // Set after place, whose reset clears item.
        this.item = item;
    }

    public void explode() {
        this.active = false;
        this.exploding = true;
        this.frame = 0;
    }
}
