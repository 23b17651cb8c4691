package pelroza.test.explosions;

import java.awt.Image;
import java.util.List;

/**
 * This class contains standard explosions, which other classes might use, in
 * the form of static images. Data is rendered in the static initializer.
 */
public final class Explosions {
    private static final List<Image> standard;
    public static final int length;
    
    static {
        // Choose some settings
        int minSize = 8;
        int maxSize = 20;
        int minTime = 5;
        int maxTime = 10;
        int spread = 8;
        int sparksPerFrame = 16;
        int duration = 5;
        long seed = 0;
        
        // Create generator and render explosions
        ExplosionGenerator gen = new ExplosionGenerator(minSize, maxSize, minTime, maxTime);
        standard = gen.createRoundExplosion(spread, sparksPerFrame, duration, seed);
        length = standard.size();
    }
    
    /**
     * Calling this loads the class, so the rendering cost is paid at a chosen moment rather than
     * at the first getImage call.
     */
    public static void init() {
        // Empty method, just to make sure the static initializer block
        // comes into action (is executed)
    }
    
    public static Image getImage(int time) {
        // A time past the last frame yields null; a negative time is not checked and makes
        // List.get throw.
        if (time >= length)
            return null;
        return standard.get(time);
    }
    
    
}
