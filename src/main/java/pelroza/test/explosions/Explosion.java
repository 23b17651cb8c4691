package pelroza.test.explosions;

import java.awt.Graphics2D;

import pelroza.Util;
import pelroza.model.DynamicSprite;

/**
 * Holds where an impact animation is placed and when it started, and draws it through its
 * ImpactAnimationType.
 */
public class Explosion extends DynamicSprite {
    private int x, y;

    private final ImpactAnimationType type;

    int startTime;

    public Explosion(ImpactAnimationType type, int x, int y) {
        this.x = x;
        this.y = y;

        this.type = type;

        startTime = Util.TIMER.getTime();
    }

    /**
     * The x and y passed in are drawn at, not the stored fields; the frame advances once every two
     * timer ticks. Once the animation has no frame left the explosion leaves the world.
     */
    public boolean draw(Graphics2D g, int x, int y, int time) {
        boolean running = type.draw(g, x, y, (time - startTime)/2);
        if (!running) destroy();
        return running;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

}
