/*
 * Builds explosion animations as lists of translucent images by simulating sparks, each a scaled
 * and fading copy of one loaded base image placed at a random offset from the centre.
 * createRoundExplosion seeds a Random, adds batches of sparks during the first frames, then draws
 * every live spark into a canvas sized to fit them, advancing sparks and dropping finished ones as
 * it goes. The base image and the spark radius and duration ranges belong to the generator and are
 * shared by every spark it makes. main renders one explosion and loops it in a window on a Swing
 * timer.
 */
package pelroza.test.explosions;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import pelroza.Util;

public class ExplosionGenerator {
    private final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    
    private final Image basic;
    
    /**
     * Each pair is a half-open range for nextInt, so a spark's radius lies in [minSparkRadius,
     * maxSparkRadius) and its frame count in [minSparkDuration, maxSparkDuration). Each max must
     * exceed its min, or Random.nextInt throws.
     */
    private final int minSparkRadius, maxSparkRadius, minSparkDuration, maxSparkDuration;

    public ExplosionGenerator(int minSparkRadius, int maxSparkRadius, int minSparkDuration, int maxSparkDuration) {
        this.minSparkRadius = minSparkRadius;
        this.maxSparkRadius = maxSparkRadius;
        this.minSparkDuration = minSparkDuration;
        this.maxSparkDuration = maxSparkDuration;
        Image im = null;
        try{
            // If the image is missing or unreadable, the process ends, so basic is set for every
            // generator that finishes construction.
            im = Util.readImage("basicexplosion.png", Transparency.TRANSLUCENT);
        }catch(Exception ex){
            ex.printStackTrace();
            System.exit(0);
        }
        basic = im;
    }
    
    /**
     * This is a parabola that is zero at time 0 and at time total, and peaks at maxSize halfway.
     * With total 4 and maxSize 10, time 1 gives 4/16*10*3*1 = 7.5 and time 2 gives 10.
     */
    private static float getSize(float total, float maxSize, float time){
        return 4/total/total * maxSize * (total-time) * time;
    }
    
    public List<Image> createRoundExplosion(int spread, 
                                               int sparksPerFrame, 
                                               int duration,
                                               long seed){
        ArrayList<Image> frames = new ArrayList<Image>();
        ArrayList<Spark> sparks = new ArrayList<Spark>();

        Random rand = new Random(seed);

        // Runs until every spark has finished. The time == 0 test only matters on the first pass,
        // before any spark exists.
        for(int time = 0; sparks.size() > 0 || time == 0; time++){
            // Sparks spawn only during the first duration frames. Later frames let the existing
            // sparks burn out, so the result usually holds more frames than duration.
            if(time < duration){
                for(int i = 0; i < sparksPerFrame; i++){
                    int sparkDuration = nextInt(rand, minSparkDuration, maxSparkDuration);
                    int size = nextInt(rand, minSparkRadius, maxSparkRadius);
                    double angle = rand.nextFloat() * 2 * Math.PI;
                    // The distance is uniform from 0 to spread-1, not uniform over area. spread
                    // must be positive.
                    int dist = rand.nextInt(spread);
                    int x = (int)(dist * Math.cos(angle));
                    int y = (int)(dist * Math.sin(angle));
                    sparks.add(new Spark(sparkDuration, size, x, y));
                }
            }

            // The canvas is sized before render advances the sparks, from each spark's upcoming
            // frame, so it fits what render is about to draw.
            int size = getMaxSize(sparks);
            Image frame = gc.createCompatibleImage(size, size, Transparency.TRANSLUCENT);
            Graphics g = frame.getGraphics();
            // Spark offsets are relative to the centre, so the origin is moved there.
            g.translate(size/2, size/2);
            render(sparks, g);
            g.dispose();

            frames.add(frame);
        }

        return frames;
    }

    private int getMaxSize(List<Spark> sparks) {
        int maxRadius = 0;
        int currentRadius = 0;

        for(Spark s : sparks){
            // Spark getters use the full width and height of the image drawn next plus the offset,
            // so the bound covers the half-width drawn each side.
            currentRadius = Math.max(s.getMaxHorizontalDistFromZero(), s.getMaxVerticalDistFromZero());
            maxRadius = Math.max(maxRadius, currentRadius);
        }

        // The result is a side length. If the farthest spark reaches 12 pixels, the square canvas
        // is 24 wide with the origin at its middle.
        return 2 * maxRadius;
    }

    private int nextInt(Random rand, int min, int max) {
        // Returns a value from min up to max-1.
        return min + rand.nextInt(max-min);
    }

    private void render(ArrayList<Spark> sparks, Graphics g) {
        for(int i = 0; i < sparks.size(); i++){
            // drawNextFrame advances the spark before drawing. Removing finished sparks here keeps
            // getMaxSize from ever meeting a spark past its last frame.
            boolean hasMoreElements = sparks.get(i).drawNextFrame(g);

            if(!hasMoreElements){
                sparks.remove(i);
                // Steps back so the element that shifted into slot i is not skipped.
                i--;
            }
        }
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame();

        if(args.length == 1 && args[0].equals("-h")){
            System.out.println("Parameters: ");
            System.out.println("minSize");
            System.out.println("maxSize");
            System.out.println("minTime");
            System.out.println("maxTime");
            System.out.println("spread");
            System.out.println("sparksPerFrame");
            System.out.println("duration");
            System.out.println("seed");

            System.exit(0);
        }

        int minSize = 8;
        int maxSize = 20;
        int minTime = 5;
        int maxTime = 10;
        int spread = 8;
        int sparksPerFrame = 16;
        int duration = 5;
        long seed = 0;

        // Arguments override the defaults only when all eight are given, in the order printed by
        // -h.
        if(args.length == 8){
            minSize = Integer.parseInt(args[0]);
            maxSize = Integer.parseInt(args[1]);
            minTime = Integer.parseInt(args[2]);
            maxTime = Integer.parseInt(args[3]);
            spread = Integer.parseInt(args[4]);
            sparksPerFrame = Integer.parseInt(args[5]);
            duration = Integer.parseInt(args[6]);
            // The seed is parsed as an int, so only seeds in int range can be given here.
            seed = Integer.parseInt(args[7]);
        }

        ExplosionGenerator expl = new ExplosionGenerator(minSize, maxSize, minTime, maxTime);
        
        List<Image> images = expl.createRoundExplosion(spread, sparksPerFrame, duration, seed);

        RenderingPanel panel = new RenderingPanel(images);

        frame.add(panel);
        
        // Every 100 ms the panel moves on one frame and repaints.
        Timer timer = new Timer(100, panel);

        panel.setPreferredSize(new Dimension(800, 600));
        
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        frame.pack();
        frame.setVisible(true);

        timer.start();
    }
    
    /**
     * Shows a single image in its own window. Closing that window disposes only it.
     */
    private static void displayImage(Image im){
        JFrame frame = new JFrame();
        
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        
        frame.add(new JLabel(new ImageIcon(im)));
        
        frame.pack();
        frame.setVisible(true);
    }

    private static class RenderingPanel extends JPanel implements ActionListener{
        int time;

        List<Image> frames;

        public RenderingPanel(List<Image> frames){
            this.frames = frames;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            
            // The time wraps modulo the frame count, so the animation loops, and each image is
            // centred in the panel.
            Image im = frames.get(time % frames.size());

            int cx = getWidth()/2;
            int cy = getHeight()/2;
            
            int x = cx - im.getWidth(null)/2;
            int y = cy - im.getHeight(null)/2;

            g.drawImage(im, x, y, null);
        }

        public void actionPerformed(ActionEvent actionEvent) {
            time++;
            repaint();
        }
    }

    /**
     * This is an inner class so each spark can use the outer generator's gc and basic image.
     */
    private class Spark {
        /** Sequence of frames to draw in succession */
        Image[] frames;

        int maxTime;
        int x, y;

        int radius;

        int time;

        /**
         * @param  frameCount       Number of frames
         * @param  size             Maximum size in pixels
         */
        public Spark(int frameCount, int size, int x, int y) {
            frames = new Image[frameCount];

            this.x = x;
            this.y = y;

            // Must be set before the loop, because getAlpha reads it.
            maxTime = frameCount;

            for(int i = 0; i < frameCount; i++){
                // Sizes follow getSize. With frameCount 4 and size 10, the frames are 1 (raised
                // from 0), 7, 10 and 7 pixels wide.
                int imageSize = (int)getSize(frameCount, size, i);

                // 1: Create image
                if(imageSize < 1) imageSize = 1;
                frames[i] = gc.createCompatibleImage(imageSize, imageSize, Transparency.TRANSLUCENT);

                Graphics2D g = (Graphics2D)frames[i].getGraphics();

                // 2: Draw the spark onto it
                int dx1, dx2, dy1, dy2, sx1, sx2, sy1, sy2;

                dx1 = 0;
                dx2 = frames[i].getWidth(null);
                dy1 = 0;
                dy2 = frames[i].getHeight(null);
                sx1 = 0;
                sx2 = basic.getWidth(null);
                sy1 = 0;
                sy2 = basic.getHeight(null);

                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha(i)));

                // The whole base image is scaled into the frame's square, faded by the composite
                // set just before.
                g.drawImage(basic, dx1,dy1,dx2,dy2,sx1,sy1,sx2,sy2, null, null);

                g.dispose();
            }
        }

        public int getMaxHorizontalDistFromZero() {
            if(time >= frames.length)
                throw new RuntimeException("Explosion already over!");
            // Reads the frame the next drawNextFrame call will show, clamped to the last frame.
            // Adding |x| gives a bound on how far that image can reach from the centre.
            return frames[Math.min(time + 1, frames.length - 1)].getWidth(null) + Math.abs(x);
        }

        public int getMaxVerticalDistFromZero() {
            if(time >= frames.length)
                throw new RuntimeException("Explosion already over!");
            return frames[Math.min(time + 1, frames.length - 1)].getHeight(null) + Math.abs(y);
        }

        /**
         * slope is -1/maxTime and intersect is 1, so alpha is (1 - time/maxTime)^2. It fades from
         * fully opaque at frame 0; with maxTime 4, frame 2 gets 0.25.
         */
        private float getAlpha(int time) {
            float baseTime = 0f;

            float slope = 1f/(baseTime - maxTime);
            float intersect = -slope * maxTime;

            return (float)Math.pow(slope * time + intersect, 2);
        }

        /**
         * Draws the next frame
         * @param g graphics to draw on
         * @return true if there are more frames, false otherwise
         */
        public boolean drawNextFrame(Graphics g){
            // Because time increments first, frame 0 is never drawn. A spark with n frames shows
            // frames 1 to n-1 and then reports false.
            time++;

            if(time >= frames.length)
                return false;

            Image i = frames[time];

            int w = i.getWidth(null);
            int h = i.getHeight(null);

            // Centres the image on the spark's offset from the translated origin.
            g.drawImage(i, x - w/2, y - h/2, null);

            return true;
        }
    }
}
