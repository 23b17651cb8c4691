/*
 * Builds a world's two tile maps: one of empty collision tiles, and one of terrain tiles that each
 * pair a random grass picture with a tree picture for their forestation level. Pictures are
 * painted pixel by pixel into images of scale by scale. The pictures and the per-tile picture
 * choices come from Random instances with fixed seeds.
 */
package pelroza.model.map;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Random;

import pelroza.Util;
import pelroza.model.collision.CollisionTile;
import pelroza.model.map.generator.FloatBuffer;
import pelroza.model.map.generator.TerrainGenerator;

public class MapFactory {

	public static final int MAX_FORESTATION = 6;

	public static TileMap<CollisionTile> createCollisionMap(
			CoordinateSystem mother, int scale) {
		// Size
		final int width = mother.WIDTH / scale;
		final int height = mother.HEIGHT / scale;

		// Tile counts round down; TileMap then derives its scale back from this array's width and
		// height.
		final CollisionTile[][] tiles = new CollisionTile[width][height];
		for (int i = 0; i < tiles.length; ++i) {
			for (int j = 0; j < tiles[0].length; ++j) {
				tiles[i][j] = new CollisionTile();
			}
		}
		return new TileMap<CollisionTile>(mother, tiles);
	}

	public static TileMap<TerrainTile> createTerrainMap(CoordinateSystem mother,
			int scale) {
		// Size
		final int width = mother.WIDTH / scale;
		final int height = mother.HEIGHT / scale;

		final TerrainTile[][] tiles = new TerrainTile[width][height];

		// Sixteen grass variants; variant i is seeded with i, so it comes out the same on every
		// call.
		final BufferedImage[] grassTypes = new BufferedImage[16];

		for (int i = 0; i < grassTypes.length; ++i) {
			grassTypes[i] = Util.createImage(scale, scale);
			createGrass(grassTypes[i], i);
			grassTypes[i] = Util.recreate(grassTypes[i]);
		}

		// Make tree quantity map
		final TerrainGenerator gen = new TerrainGenerator(width, height, 5l);
		FloatBuffer forestationMap = gen.generateTrees(.46f, MAX_FORESTATION, 2);

		final int treeVariations = 6;
		// Make tree pictures
		final BufferedImage[][] forestImages = generateForestTileImages(scale,
				treeVariations);

		Random rand = new Random(0);
		int tileCount = 0;
		// Arrange tiles with chosen random picture
		for (int i = 0; i < tiles.length; ++i) {
			for (int j = 0; j < tiles[0].length; ++j) {
				// One forestation value per tile, read in the same x-outer, y-inner order as these
				// loops and truncated, so 2.7 gives level 2; values of MAX_FORESTATION or more are
				// clamped to 5 to stay inside forestImages.
				int forestTypeIndex = (int) forestationMap.get(tileCount++);
				if(forestTypeIndex >= MAX_FORESTATION){
					System.out.println("max forestation exceeded");
					forestTypeIndex = MAX_FORESTATION - 1;
				}
				// The pixel origin is the index times scale: tile (3, 2) at scale 32 starts at
				// (96, 64).
				tiles[i][j] = new TerrainTile(
						grassTypes[rand.nextInt(grassTypes.length)],
						forestImages[forestTypeIndex][rand
								.nextInt(treeVariations)], i * scale, j * scale,
						forestTypeIndex);
			}
		}
		return new TileMap<TerrainTile>(mother, tiles);
	}

	private static BufferedImage[][] generateForestTileImages(int scale,
			final int variations) {

		final BufferedImage[][] forestTypes = new BufferedImage[MAX_FORESTATION][variations];
		for (int i = 0; i < forestTypes.length; ++i) {
			for (int j = 0; j < variations; ++j) {
				forestTypes[i][j] = Util.createImage(scale, scale,
						BufferedImage.TYPE_INT_ARGB);
				// Level i gets 3i-1 trees, so level 0 gets none and level 5 gets fourteen; variant
				// j seeds the layout, so a higher level of a variant starts with the lower level's
				// trees and adds more.
				createTrees(forestTypes[i][j], j, scale / 7, scale * 2 / 5,  3*i-1);
				forestTypes[i][j] = Util.recreate(forestTypes[i][j]);
			}
		}
		return forestTypes;
	}

	private static void createGrass(Image img, long seed) {
		Graphics g = img.getGraphics();
		int width = img.getWidth(null);
		int height = img.getHeight(null);
		Random rand = new Random(seed);
		for (int i = 0; i < width; ++i) {
			for (int j = 0; j < height; ++j) {
				// Each pixel gets red from 18 to 145, green from 96 to 167 and blue from 6 to 77.
				g.setColor(new Color(18 + rand.nextInt(128),
						96 + rand.nextInt(72), 6 + rand.nextInt(72)));
				drawPoint(i, j, g);
			}
		}
		g.dispose();
	}

	private static void drawPoint(int x, int y, Graphics g) {
		g.drawLine(x, y, x, y);
	}

	private static final Color treeColor = Color.green.darker().darker()
			.darker();
	private static final Color transparent = new Color(0, 0, 0, 0);

	/**
	 * Draws randomly placed trees onto the given image.
	 * 
	 * @param im
	 *            - the image to draw on
	 * @param seed
	 *            - the randomization seed, different values produce different
	 *            place and size of trees
	 * @param minDiameter
	 *            - smallest tree diameter
	 * @param maxDiameter
	 *            - upper bound of the tree diameter
	 * @param count
	 *            - number of trees
	 */
	private static void createTrees(BufferedImage im, long seed, int minDiameter, int maxDiameter, int count) {
		Random rand = new Random(seed);
		int diam, x0, y0, x, y;
		int w = im.getWidth(null);
		int h = im.getHeight(null);
		Graphics g = im.getGraphics();
		for (int i = 0; i < count; ++i) {
			// The diameter falls in [minDiameter, maxDiameter-1], which is 4 to 11 at scale 32;
			// nextInt throws unless maxDiameter exceeds minDiameter.
			diam = rand.nextInt(maxDiameter - minDiameter) + minDiameter;
			// Keeps the centre at least half a diameter from the left and top edges: width 32 and
			// diameter 10 give x0 from 5 to 26.
			x0 = rand.nextInt(w - diam) + diam / 2;
			y0 = rand.nextInt(h - diam) + diam / 2;

			/** The base value of the green color. */
			float baseGreenColor = .18f + rand.nextFloat() * .15f;

			// A tree is 2·diam² dots at radius 2 to diam/2+2 from its centre; green runs from 0.18
			// to about 0.67, inside Color's 0-to-1 float range.
			for (int j = 0; j < diam * diam * 2; ++j) {
				// Begin random color around subvalue
				Color c = new Color(0, baseGreenColor + rand.nextFloat() / 3f,
						0);
				g.setColor(c);
				float r = diam * rand.nextFloat() / 2 + 2;
				final float theta = (float) (2 * Math.PI * rand.nextFloat());
				x = x0 + (int) (r * Math.cos(theta));
				y = y0 + (int) (r * Math.sin(theta));
				g.drawLine(x, y, x, y);
			}
		}
		g.dispose();
	}

}
