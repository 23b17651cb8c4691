package pelroza.test.explosions;

import java.awt.Graphics;
import java.awt.Image;
import java.util.Hashtable;
import java.util.List;

/**
 * Defines some constants for a few explosion animations.
 */
public abstract class ImpactAnimationType {

    /**
     * Touching the class runs the static initialisers, which build every animation's frames up
     * front.
     */
    public static void init(){
        // Nothing; just to call the class statically and generate images
    }

    public abstract boolean draw(Graphics g, int x, int y, int time);

    /**
     * Must stay above the constants: static fields initialise in textual order and each
     * ExplosionType registers itself here, so a later declaration would still be null.
     */
    public static final Hashtable<String, ImpactAnimationType> explosions = new Hashtable<String, ImpactAnimationType>();

    public static final ImpactAnimationType CRACKLE =
        new ExplosionType("smallburst", 
                          5,  4,  // Default spark size, spark duration
                          14, 1,  // Spread, sparks per frame
                          15);    // Duration (in frames)

    public static final ImpactAnimationType BURST =
        new ExplosionType("mediumburst",
                          5,  4,  // Default spark size, spark duration
                          16, 3,  // Spread, sparks per frame
                          10);    // Duration (in frames)

    public static final ImpactAnimationType BUUURST =
        new ExplosionType("bigburst",
                          5,  4,  // Default spark size, spark duration
                          20, 3,  // Spread, sparks per frame
                          30);    // Duration (in frames)

    public static final ImpactAnimationType TINY =
        new ExplosionType("tinyexplosion",
                          6,  5,  // Default spark size, spark duration
                          5, 16,  // Spread, sparks per frame
                          3);     // Duration (in frames)

    public static final ImpactAnimationType SMALL =
        new ExplosionType("smallexplosion",
                          10, 7,  // Default spark size, spark duration
                          6, 16,  // Spread, sparks per frame
                          4);     // Duration (in frames)

    public static final ImpactAnimationType MEDIUM =
        new ExplosionType("mediumexplosion",
                          14, 8,  // Default spark size, spark duration
                          8, 16,  // Spread, sparks per frame
                          5);     // Duration (in frames)

    public static final ImpactAnimationType LARGE =
        new ExplosionType("largeexplosion",
                          18, 10,  // Default spark size, spark duration
                          10, 16,  // Spread, sparks per frame
                          5);     // Duration (in frames)

    public static final ImpactAnimationType HUGE =
        new ExplosionType("hugeexplosion",
                          24, 14,  // Default spark size, spark duration
                          14, 16,  // Spread, sparks per frame
                          6);     // Duration (in frames)

    /**
     * A fixed list of pre-rendered frames, drawn centred on the given point.
     */
    private static class ExplosionType extends ImpactAnimationType {
        private final List<Image> frames;
        public final int length;

        /**
         * Starts at 0 in every instance, so each type is generated from seed 0 and looks the same
         * on every run.
         */
        private long seed;

        /**
         *
         * @param name  Key under which the type is registered in explosions
         * @param defaultSparkSize  Used to determine minSparkRadius & maxSparkRadius
         * @param sparkDuration  Used to determine minSparkDuration & maxSparkDuration
         * @param spread  Maximum distance
         * @param sparksPerFrame  Number of sparks added each frame
         * @param duration  in # Frames
         */
        public ExplosionType(String name, 
                             int defaultSparkSize, 
                             int sparkDuration, 
                             int spread, 
                             int sparksPerFrame, 
                             int duration){

            // Integer arithmetic: a size of 5 gives radii 3 to 7, and a duration of 4 gives 2 to
            // 6; the max must stay above the min.
            int minSparkRadius = defaultSparkSize * 2/3;
            int maxSparkRadius = defaultSparkSize * 3/2;

            int minSparkDuration = sparkDuration * 2/3;
            int maxSparkDuration = sparkDuration * 3/2;

            ExplosionGenerator gen = new ExplosionGenerator(minSparkRadius, maxSparkRadius, minSparkDuration, maxSparkDuration);

            frames = gen.createRoundExplosion(spread, sparksPerFrame, duration, seed++);
            length = frames.size();

            explosions.put(name, this);
        }

        /**
         * Past the last frame there is no image, which draw reports as false so the caller knows
         * the animation is over.
         */
        public Image getImage(int time){
            if(time >= length)
                return null;

            return frames.get(time);
        }

        @Override
        public boolean draw(Graphics g, int x, int y, int time) {
            Image im = getImage(time);

            if(im != null){
                g.drawImage(im, x-im.getWidth(null)/2, y-im.getHeight(null)/2, null);
                return true;
            }
            return false;
        }
    }
}
