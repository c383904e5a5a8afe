/*
 * Holds one shot slot: where it is, what kind it is, its damage and its animation counters. Every
 * launch method runs through launch, which resets the slot before setting position and type, and
 * each variant then sets only the field its kind reads. explode moves the slot from active to
 * exploding and restarts the frame, so the canvas plays the blast from its start.
 */
package unnamed;

/**
 * One pooled shot: a player shot, a wing-gun shot, an enemy shot or a bomb particle. HunterCanvas
 * moves, hits and draws it by its type.
 */
public final class Bullet {
    public int x;
    public int y;
    public int type;
    public int damage;
    public int ticks;
    public int frame;
    public int dx;
    public int dy;
    public boolean active;
    public boolean exploding;

    /**
     * Frees the slot. damage stays, because setStage sets it once for enemy shots, wing guns and
     * particles.
     */
    public void reset() {
        this.active = false;
        this.exploding = false;
        this.ticks = 0;
        this.frame = 0;
        this.dx = 0;
        this.dy = 0;
    }

    /**
     * A player shot.
     */
    public void shoot(int x, int y, int damage) {
        launch(x, y, 0);
        this.damage = damage;
    }

    public void launch(int x, int y, int type) {
        // Resetting first keeps ticks, frame and aim from the slot's last use out of the new shot.
        reset();
        this.x = x;
        this.y = y;
        this.type = type;
        this.active = true;
    }

    /**
     * Type 88 moves by the stored aim each frame.
     */
    public void launchAimed(int x, int y, int type, int dx, int dy) {
        launch(x, y, type);
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * Type 9 particles count ticks down and explode below 0.
     */
    public void launchTimed(int x, int y, int type, int ticks) {
        launch(x, y, type);
        this.ticks = ticks;
    }

    public void explode() {
        this.active = false;
        this.exploding = true;
        this.frame = 0;
    }
}
