package pelroza.model;

public class MoveOrder extends Order {

	/**
	 * Target position; package-private, so only pelroza.model code reads it.
	 */
	int x, y;
	
	public MoveOrder(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
}
