package pelroza.model.map.generator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/*
 * Diamond-Square Algorithm
 * generateHeights() method creates a square heightmap of random heights.
 */
public class HeightGenerator
{ 
    /*
     * Will contain the array of heights
     */
    private FloatBuffer nodes;
    
    /*
     * The size will contain the width and height of the square nodes
     */
    private final int size;
    private final int logSize;

    private Random rand;
    private int bitmask;

    /**
     * The same seed and logSize always yield the same heights. size is 2^logSize and bitmask
     * size-1, so logSize 3 gives an 8 by 8 grid and mask 7.
     */
    public HeightGenerator(long seed, int logSize){
        rand = new Random(seed);
        this.logSize = logSize;
        this.size = (1<<logSize);
        this.bitmask = size-1;
        this.nodes = new FloatBuffer(size, size);
    }
    /**
     * step goes size/2, size/4, down to 1, one pass per bit of logSize. nodes is not cleared, so a
     * later call keeps refining the heights of the earlier one.
     */
    public FloatBuffer generateHeights(){
        int step = size / 2; 
        while(step > 0) {
            calculateDisplacements(step);
            step >>= 1;
        }

        return nodes;
    }

    /*
     * In this procedure we calculate all the heights of nodes
     * now we apply the displacements used for random values in the border
     * and calculated values around.
     */
    private void calculateDisplacements(int step)
    {
        // First pass sets the centres at odd multiples of step from the points two steps apart.
        for(int i = step; i < size; i+=step*2)
        {
            for(int j = step; j < size; j+=step*2) 
            {
                displaceSquare(i, j, step);
            }
        }
        // Resets the even-multiple points from the diagonal centres just set, so it must follow
        // the first loop.
        for(int i = 0; i < size; i+=step*2)
        {
            for(int j = 0; j < size; j+=step*2) 
            {
                displaceSquare(i, j, step);
            }
        }
        // Diamond step fills the edge midpoints, where one coordinate is an odd and one an even
        // multiple of step; it reads the centres and corners set above.
        for(int j = 0; j < size; j+=step*2)
        {
            for(int i = step; i < size; i+=step*2) 
            {
                displaceDiamond(i, j, step);
            }
            for(int i = 0; i < size; i+=step*2) 
            {
                displaceDiamond(i, j + step, step);
            }
        }
    }

    /*
     * Obtains next random number
     */
    private float next()
    {
        // Uniform in [-1, 1); the same range is used at every step size.
        return 2*rand.nextFloat()-1;
    }

    /*
     * Obtains the values for a nearby node. 
     * If the indexes are out of the array then it wraps. 
     * We can apply an and with  bitmask 
     * since 2^n and then -1 results in a full bitmask.
     */
    private float get(int i, int j)
    {
        // Masking wraps indices, so the map tiles: with mask 7, (-2, 9) reads (6, 1).
        return nodes.get(i&bitmask, j&bitmask);
    }
    
    private void set(int i, int j, float value)
    {
        nodes.set(i&bitmask, j&bitmask, value);
    }
    
    /*
     * Square step: To set the height of the midpoint of a square of four points, 
     * take the average values of the four corners and add a small random value.
     */
    private void displaceSquare(int i, int j, int step)
    {
            float neighbourSum = get(i - step, j - step)
                            + get(i - step, j + step)
                            + get(i + step, j - step)
                            + get(i + step, j + step);
            set(i, j, ((neighbourSum / 4) + next()));
    }			
    /*
     * Diamond Step: set midpoints of the edges of the diamond 
     * to the average values of the four corners, and add a random value.
     */
    private void displaceDiamond(int i, int j, int step)
    {
            float neighbourSum = get(i - step, j)
                            + get(i + step, j)
                            + get(i, j - step)
                            + get(i, j + step);
            set(i, j, ((neighbourSum / 4) + next()));
    }

    public static void main(String[] args)
    {
        int bits = 5;
        long seed = 0;
        if(args.length > 0)
        {
            // The first argument is the size exponent and the second the seed.
            bits = Integer.valueOf(args[0]);
            if(args.length > 1) seed = Long.valueOf(args[1]);
        }
        HeightGenerator h = new HeightGenerator(seed, bits);
        FloatBuffer map = h.generateHeights();
        map.scaleToFit(-1,1);
        map.smoothify();
        map.smoothify();
        map.smoothify();
        // Measured after smoothing, which can shrink the range below -1..1; dividing by the
        // largest absolute height keeps colour components in 0..1.
        float maxHeight = Float.NEGATIVE_INFINITY;
        for(int i=0;i<map.SIZE;i++)
        {
            if(Math.abs(map.get(i))> maxHeight)maxHeight = Math.abs(map.get(i));
        }
        System.out.println("Maximum height "+maxHeight);
        /*
         * Now we will show it in a generic way
         */
        BufferedImage im = new BufferedImage(map.WIDTH, map.HEIGHT, BufferedImage.TYPE_INT_RGB) ;
        Graphics g = im.getGraphics();
        for(int i=0;i<map.WIDTH;i++)
        {
            for(int j=0;j<map.HEIGHT;j++)
            {
                float height = map.get(i, j);
                Color c;
                try
                {
                    if(height>0)
                    {
                        c = new Color(height/maxHeight, 0, 0);
                    }
                    else
                    {
                        c = new Color(0,0,-height/maxHeight);
                    }
                    g.setColor(c);
                    g.drawLine(i, j, i, j);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    System.out.println("height "+height+"maxh "+maxHeight);
                    System.out.println("i j "+i+" "+j);
                    System.exit(0);
                }
            }
        }

        JFrame frame = new JFrame();
        frame.add(new JLabel(new ImageIcon(im)));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
        System.out.println("Size "+map.WIDTH+" x "+map.HEIGHT);
    }
}
