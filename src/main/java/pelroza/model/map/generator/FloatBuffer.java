package pelroza.model.map.generator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/*
 * Class used to store and transform heightmaps to fit different needs
 * conversion from a float representation to an int one for trees and vice versa.
 */
public class FloatBuffer
{
    public final int WIDTH;
    public final int HEIGHT;
    private final float[] buffer;
    public final int SIZE;
 
    public FloatBuffer(int width, int height)
    {
        this.WIDTH = width;
        this.HEIGHT = height;
        buffer = new float[width*height];
        SIZE=width*height;
    }

    /**
     * Cell (i, j) lives at i*HEIGHT+j, so i runs over WIDTH and j over HEIGHT. With HEIGHT 3, (2,
     * 1) is index 7. j is not checked against HEIGHT, so an overlarge j reads the next column.
     */
    public float get(int i,int j)
    {
        return buffer[i*HEIGHT+j];
    }
    public void set(int i,int j,float value)
    {
        buffer[i*HEIGHT+j]=value;
    }
    public float get(int index)
    {
        return buffer[index];
    }
    /**
     * Returns the live array, so writes to it change this buffer.
     */
    public float[] getBuffer(){return buffer;}
    /*
     * Obtains the maximum value of the heightmap
     */
    public float maxValue()
    {
        // An empty buffer gives negative infinity here and positive infinity from minValue.
        float max = Float.NEGATIVE_INFINITY;
        for(float f:buffer)
        {
            if(f>max)max = f;
        }
        return max;
    }
    
    /*
     * Obtains the minimum value of the heightmap
     */
    public float minValue()
    {
        float min = Float.POSITIVE_INFINITY;
        for(float f:buffer)
        {
            if(f<min)min = f;
        }
        return min;
    }
    /*
     * Scales the heights to fit a specific range and clamps values outside it
     */
    
    public void scaleToFitStrict(float min,float max)
    {
        scaleToFit(min,max);
        // Clamping catches float rounding that leaves values just outside the range after
        // scaleToFit.
        for(int i=0; i<SIZE; i++)
        {
            if(buffer[i]<min)buffer[i]=min;
            if(buffer[i]>max)buffer[i]=max;
        }
    }
    
    /*
     * Scales the heights to fit a specific range
     */
    public void scaleToFit(float min,float max)
    {
        float oldMax = maxValue();
        float oldMin = minValue();
        //newValue = a*oldValue+b
        //b=minX-a*oldMin
        //minX=a*oldMin+b
        //maxX = a*oldMax+b
        //maxX = a*oldMax+minX-a*oldMin
        //a=(maxX-minX)/(oldMax-oldMin)
        float factor = (max-min)/(oldMax-oldMin);
        // Example: values from -2 to 6 fitted to 0..4 give factor 0.5 and displacement 1, so -2
        // maps to 0 and 6 to 4. A flat buffer makes oldMax-oldMin zero, so factor is not finite.
        float displacement = min-factor*oldMin;
        // Scaling must come before adding, since displacement was derived for already scaled
        // values.
        scale(factor);
        add(displacement);
    }
    
    /*
     * adds a value to heightmap values
     */
    private void add(float value)
    {
        for(int i=0;i<SIZE;i++)
        {
            buffer[i]+=value;
        }
    }
    
    /*
     * scales a heightmap values
     */
    private void scale(float factor)
    {
        for(int i=0;i<SIZE;i++)
        {
            buffer[i]*=factor;
        }
    }
    
    /*
     * Shifts all values down by minValue and sets the ones that fall below zero to zero
     */
    public void cutOff(float minValue)
    {
        // Values at or below minValue end as zero; the rest keep their distance above it.
        add(-minValue);
        for(int i=0;i<buffer.length;i++)
        {
            if(buffer[i]<0)buffer[i]=0;
        }
    }

    /**
     * Copies the width by height region starting at (x0, y0) into a new buffer; the region must
     * lie inside this one.
     */
    public FloatBuffer crop(int x0, int y0, int width, int height)
    {
        FloatBuffer newBuffer = new FloatBuffer(width, height);
        for(int i=x0;i<x0+width;i++)
        {
            for(int j=y0;j<y0+height;j++)
            {
                newBuffer.set(i-x0, j-y0, this.get(i, j));
            }
        }
        return newBuffer;
    }
    
    public void smoothify()
    {
        // Border rows and columns stay unchanged. Cells update in place, so the left and upper
        // neighbours read are already smoothed in this pass, and a cell's own value is not in its
        // average.
        for(int i=1;i<WIDTH-1;i++)
        {
            for(int j=1;j<HEIGHT-1;j++)
            {
                float sum = get(i-1,j)+get(i+1,j)+get(i,j-1)+get(i,j+1);
                this.set(i,j, sum * (1f/4));
            }
        }
    }
    
    /*
     * General Method for debugging heightbuffer
     * Will display in a new window the heightmap in a buffer
     * with a red/blue image
     */
    public void display()
    {
        BufferedImage im = new BufferedImage(WIDTH,HEIGHT, BufferedImage.TYPE_INT_RGB) ;
        Graphics g = im.getGraphics();
        for(int i=0;i<WIDTH;i++)
        {
            for(int j=0;j<HEIGHT;j++)
            {
                float height = get(i,j);
                Color c;
                // Dividing by the largest absolute height keeps each colour component between 0
                // and 1, as Color requires.
                float max = Math.max(Math.abs(maxValue()), Math.abs(minValue()));
                try
                {
                    if(height>0)
                    {
                        c = new Color(height/max, 0, 0);
                    }
                    else
                    {
                        c = new Color(0,0,-height/max);
                    }
                    g.setColor(c);
                    g.drawLine(i, j, i, j);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    System.out.println("height "+height+"maxh "+max);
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
    }
    
    public static void main(String[] args)
    {
        HeightGenerator h = new HeightGenerator(0L, 7);
        FloatBuffer f = h.generateHeights();
        f.scaleToFit(0, 4);
        System.out.println(""+f.maxValue()+" "+f.minValue());
    }
}
