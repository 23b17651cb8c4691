/*
 * Scatters randomly sized rectangular houses around a point about a third of the way into the
 * world, then registers each with the world's collision detector. All randomness comes from one
 * shared Random seeded with 1, so the order of calls fixes every size, position and rotation.
 */
package pelroza.model.map;

import java.util.Random;

import pelroza.model.Coord;
import pelroza.model.World;
import pelroza.model.structures.BluePrint;
import pelroza.model.structures.PolygonStructure;

public class StructureFactory {

	public static void buildDefaultStructures(World world){
		final int cityX = (int) (.32 * world.mainCoords.WIDTH);
		final int cityY = (int) (.32 * world.mainCoords.HEIGHT);
		final BluePrint[] prints = randomBluePrints(7, world.metric(10d), world.metric(25d));
		final PolygonStructure[] city = city(prints, 16, cityX, cityY, world.metric(256d)); 
		for(PolygonStructure p : city){
			// register prints a warning and returns false when a house's bounds leave the
			// collision grid; the result is ignored here, so such a house stays off the grid.
			world.detector.register(p);
		}
	}
	private static final Random generator = new Random(1);

	public static Coord[] rectangle(int width, int height) {
		Coord[] coords = new Coord[4];
		// Corners are centred on the origin, and halving truncates, so an odd width of 7 spans -3
		// to 3.
		coords[0] = new Coord(-width / 2, -height / 2);
		coords[1] = new Coord(width / 2, -height / 2);
		coords[2] = new Coord(width / 2, height / 2);
		coords[3] = new Coord(-width / 2, height / 2);
		return coords;
	}

	public static BluePrint standardBluePrint(int width, int height) {
		Coord[] coords = rectangle(width, height);
		return new BluePrint(coords, false);
	}

	public static PolygonStructure[] city(BluePrint[] prints,int houseCount, int x, int y, int citySize){
		PolygonStructure[] houses = new PolygonStructure[houseCount];
		for(int i = 0; i < houses.length; ++i){
			houses[i] = randomHouse(prints, x, y, citySize);
		}
		return houses;
	}
	
	public static PolygonStructure randomHouse(BluePrint[] prints, int x, int y, int distance){
		 
		// Angle and distance are both uniform, so houses crowd near the centre; the distance must
		// be positive for nextInt.
		double angle = generator.nextFloat() * 2 * Math.PI;
		int dist = generator.nextInt(distance);
		
		int structureX = x + (int) (dist * Math.cos(angle));
		int structureY = y + (int) (dist * Math.sin(angle));
		
		return new PolygonStructure(prints[generator.nextInt(prints.length)], generator.nextFloat() * 2 * Math.PI,
				structureX, structureY);
	}
	
	public static BluePrint[] randomBluePrints(int count, int minSize, int maxSize){
		BluePrint[] prints = new BluePrint[count];
		for(int i = 0; i < prints.length; ++i){
			prints[i] = randomBluePrint(minSize, maxSize);
		}
		return prints;
	}
	
	public static BluePrint randomBluePrint(int minSize, int maxSize){
		// Each side is drawn on its own from [minSize, maxSize-1]; nextInt rejects a spread of
		// zero or less.
		int spread = maxSize - minSize;
		return standardBluePrint(generator.nextInt(spread) + minSize, generator.nextInt(spread) + minSize);
	}
}
