/*
 * Runs a jglib A* search over a 20 by 30 grid whose cells are indexed row by row, printing as it
 * goes. PFMap supplies the grid to the path finder: neighbours, step costs and a straight-line
 * distance, all scaled to ten units per cell. main starts the search and calls nextStep repeatedly
 * while it returns 6. It reports success when the final code is 1, then prints the indices
 * collected in the result list.
 */
package pelroza.test;

import com.shavenpuppy.jglib.algorithms.AStarInt;
import com.shavenpuppy.jglib.algorithms.PathFinderInt;
import com.shavenpuppy.jglib.util.IntList;

public class PathFindTest {
    
    public static void main(String[] args) {
        System.out.println( "Init" );
        final PFMap map = new PFMap(20, 30);
        final PathFinderInt pf = new AStarInt(map, 100);
        final IntList list = new IntList();
        
        System.out.println( "Will find path:" );
        int start = map.index( 3, 2 );
        // With width 20 and size 600 this is 600 - 17 - 40 = 543, which is cell 3,27. The start,
        // index(3, 2), is 43.
        int end = map.size - 17 - 2 * map.width;
        System.out.println( "start " + map.stringXY(start) );
        System.out.println( "end " + map.stringXY(end) );
        // The path the search finds is written into list.
        pf.findPath( map.index( 3, 2 ), map.size - 17 - 2 * map.width, list);
        int r;
        do {
            r = pf.nextStep();
            System.out.println(""+ r );
        }while (r == 6);
        
        if (r == 1) {
            System.out.println( "Yay! Success!" );
        } else {
            System.out.println( "Monkeypants!" );
        }
        for (int i = 0; i < list.size(); i++) {
            System.out.println( ""+ list.get(i) );            
        }
        System.out.println( "Done." );
    }
    
    private static class PFMap implements PathFinderInt.Map {
        public final int width;
        public final int height;
        public final int size;
        
        public PFMap( int width, int height ) {
            this.width = width;
            this.height = height;
            size = width * height;
        }
        
        /**
         * Orthogonal neighbours differ by 1 or by one row width and cost 10. Any other step
         * between neighbours is diagonal and costs 14, roughly ten times the square root of two.
         */
        public int getCost(int p, int n) {
            int d = Math.abs(n-p);
            return d == 1 || d == width ? 10 : 14;
        }

        /**
         * Clears dest, then adds up to eight surrounding cells in a fixed order. parent is passed
         * along but not used to filter. At corner 0,0 only indices 20, 1 and 21 survive, in that
         * order.
         */
        public void getNeighbours(int node, int parent, IntList dest) {
            System.out.println( "getting neighbours of " + stringXY(node) );
            dest.clear();
            int x = getX(node);
            int y = getY(node);
            possiblyAdd( index(x-1, y-1), parent, dest );
            possiblyAdd( index(x-1, y),  parent, dest );
            possiblyAdd( index(x-1, y+1), parent, dest );
            
            possiblyAdd( index(x, y-1), parent, dest );
            possiblyAdd( index(x, y+1), parent, dest );
            
            possiblyAdd( index(x+1, y-1), parent, dest );
            possiblyAdd( index(x+1, y), parent, dest );
            possiblyAdd( index(x+1, y+1), parent, dest );
            
            System.out.println( "---------------" );
            System.out.println( ""+ intListToString( dest ) );
            System.out.println( "---------------" );
        }
        
        
        /**
         * Builds one entry per cell, each prefixed by a newline and a space.
         */
        private String intListToString(IntList list) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                sb.append( "\n " + stringXY(list.get(i)));
            }
            return sb.toString();
        }

        /**
         * Drops any index outside 0 to size-1. This covers rows above or below the grid and the -1
         * that index() gives for columns off the grid.
         */
        private void possiblyAdd( int neighbour, int parent, IntList dest) {
            if (contains( neighbour) )
                dest.add( neighbour );
        }
        
        public String stringXY( int index ) {
            return "" + getX( index ) + "," + getY( index );
        }

        public boolean contains(int index) {
            return index >= 0 && index < size;
        }

        public int getDistance(int p, int n) {
            int x1 = getX( p );
            int y1 = getY( p );
            int x2 = getX( n );
            int y2 = getY( n );
            // 10 times the straight-line distance in cells, truncated, the scale of the step costs.
            // For example, 3,2 to 3,27 gives 250.
            return (int)(10.0 * Math.hypot( x2 - x1, y2 - y1));
        }

        public int index(int x, int y) {
            // A column off the map has no index, so no neighbour wraps to the other side.
            return x < 0 || x >= width ? -1 : x + y * width;
        }
        
        /**
         * For index 43 on a width-20 grid this gives x 3, and getY gives y 2.
         */
        public int getX(int index) {
            return index % width;
        }
        
        public int getY(int index) {
            return index / width;
        }
        
        
    }
}
