/*
 * Splits the map into a coarse grid of observer tiles, each about maxVisibility wide, so that an
 * observer only tests others in the tiles near it. The constructor builds the grid and adds its
 * own event queue to WarModel.QUEUES. register puts a model in the tile under its subject and
 * enqueues that model's recurring observation event. On each run, that event calls back into
 * traverseSurroundingTiles, which hands every tile within maxVisibility of the subject to the
 * model's performTileCheck. remove deactivates the model.
 */
package pelroza.model.vision;

import pelroza.event.EventQueue;
import pelroza.model.WarModel;
import pelroza.model.map.CoordinateSystem;
import pelroza.model.map.TileMap;
import pelroza.synch.Timer;

public class ObservationEnvironment {
	private int delay;
	private EventQueue queue;
	final CoordinateSystem mainCoords;
	final TileMap<ObserverTile> obsMap;
	final public int maxVisibility, relaxationTime;
	final Timer timer;
	
	public ObservationEnvironment(Timer timer, CoordinateSystem coords, int checkDelay, int relaxationTime, int maxVisibility) {
		this.timer = timer;
		mainCoords = coords;
		delay = checkDelay;
		queue = new EventQueue(delay);
		this.relaxationTime = relaxationTime;
		this.maxVisibility = maxVisibility;
		
		// The extra column and row cover the leftover strip when the size is not an exact
		// multiple, e.g. WIDTH 100 and maxVisibility 30 give 100/30+1 = 4 columns.
		int obsMapWidth = coords.WIDTH / maxVisibility + 1;
		int obsMapHeight = coords.HEIGHT / maxVisibility + 1;
		ObserverTile[][] tiles = new ObserverTile[obsMapWidth][obsMapHeight];
		
		for (int i=0; i<tiles.length; i++)
			for (int j=0; j<tiles[i].length; j++)
				tiles[i][j] = new ObserverTile();
		
		obsMap = new TileMap<ObserverTile>(coords, tiles);
		
		WarModel.QUEUES.register(queue);
	}
	
	public void register(ObserverModel obs) {
		// The model's own checks read this environment's timer, map and visibility limits, so a
		// model built for another environment is refused.
		if (obs.env != this) throw new RuntimeException("ObserverModel not associated with this ObservationEnvironment");
		
		ObserverTile tile = obsMap.getTileAt(obs.subject.getX(), obs.subject.getY());
		tile.addLast(obs);
		// Starts the model's recurring checks; each run of its event enqueues itself again.
		obs.event.enqueue();
	}
	
	public void traverseSurroundingTiles(final ObserverModel obs, final int dt) {
		int x = obs.subject.getX();
		int y = obs.subject.getY();
		
		// The bounds come from the subject's position widened by maxVisibility on each side, so
		// every tile that could hold a visible observer is scanned.
		int minX = mainCoords.transformToCoords(obsMap, x - maxVisibility);
		int maxX = mainCoords.transformToCoords(obsMap, x + maxVisibility);
		int minY = mainCoords.transformToCoords(obsMap, y - maxVisibility);
		int maxY = mainCoords.transformToCoords(obsMap, y + maxVisibility);

		for (int i = minX; i<=maxX; i++) {
			// Near the map edges the widened bounds can fall outside the grid, so those indices
			// are skipped rather than read.
			if (i<0 || i>=obsMap.WIDTH) continue;
			for (int j = minY; j<=maxY; j++) {
				if (j<0 || j>=obsMap.HEIGHT) continue;
				ObserverTile tile = obsMap.getTile(i,j);
				obs.performTileCheck(tile, dt);
			}
		}
		
	}

	public void remove(ObserverModel obs) {
		obs.deactivate();
	}

	public EventQueue getObservationQueue() {
		return queue;
	}
}
