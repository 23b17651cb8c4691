/*
 * Turns a diamond-square heightmap into a tree-density map for a width by height area, cropping
 * the generator's square output and rescaling it to density levels.
 */
package pelroza.model.map.generator;

public class TerrainGenerator
{
    
    private final HeightGenerator generator;
    
    public final int WIDTH;
    public final int HEIGHT;
    
    public TerrainGenerator(int width, int height, long seed)
    {
        // Smallest power of two that covers both sides: width 100 and height 60 give 7, so the map
        // is 128 by 128.
        int sizeBits = 0;
        while((1<<sizeBits) < width || (1<<sizeBits) < height)sizeBits++;
        generator = new HeightGenerator(seed, sizeBits);
        WIDTH = width;
        HEIGHT = height;
    }
    
    /*
     * Will create a float array containing relative densities for trees, rocks, and other forest components.
     */
    public FloatBuffer generateTreeBuffer(float forestation)
    {
        FloatBuffer forestThickness;
        forestThickness = generator.generateHeights().crop(0, 0, WIDTH, HEIGHT);
        forestThickness.scaleToFit(0, 1);
        // Leaves values in 0..forestation, so forestation 0.3 keeps only cells that were above
        // 0.7.
        forestThickness.cutOff(1-forestation);
        return forestThickness;
    }    
    
    public FloatBuffer generateTrees(float forestation, int discreteDensityCount, int smoothification)
    {
        FloatBuffer forestThickness;
        forestThickness = generateTreeBuffer(forestation);
        for(int i =0; i<smoothification; i++)forestThickness.smoothify();
        forestThickness.scaleToFitStrict(0, discreteDensityCount-1);
        return forestThickness;
    }
}
