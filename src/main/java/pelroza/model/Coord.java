/*
 * Mutable integer 2D point whose arithmetic methods change it in place and return itself, so calls
 * chain as in main. Rotation, scaling and distance compute in double and truncate back to int.
 */
package pelroza.model;

public class Coord {

	public int x;
	public int y;

	public Coord() {
		this(0, 0);
	}

	public Coord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Coord(Coord c) {
		this(c.x, c.y);
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void set(Coord c) {
		set(c.x, c.y);
	}

	public Coord plus(int x, int y) {
		this.x += x;
		this.y += y;

		return this;
	}

	public Coord minus(int x, int y) {
		return plus(-x, -y);
	}

	public Coord plus(Coord c) {
		return plus(c.x, c.y);
	}

	public Coord minus(Coord c) {
		return minus(c.x, c.y);
	}

	/**
	 * Rotates about the origin by theta radians. The old x is kept because the new y needs it
	 * after x is overwritten. Rotating (1,0) by π/2 gives cos≈6e-17 and sin=1, so (0,1) after
	 * truncation.
	 */
	public Coord rotate(double theta) {

		int oldX = this.x;

		double cos = Math.cos(theta);
		double sin = Math.sin(theta);

		this.x = (int) (this.x * cos - this.y * sin);
		this.y = (int) (oldX * sin + this.y * cos);

		return this;
	}

	/**
	 * Compound assignment casts each product back to int, truncating toward zero: (3,-3) times 0.5
	 * gives (1,-1).
	 */
	public Coord times(double scale) {

		this.x *= scale;
		this.y *= scale;

		return this;
	}

	public int length() {
		return dist(0, 0);
	}

	/**
	 * Euclidean distance truncated to int, e.g. (0,0) to (3,4) is 5 and (0,0) to (1,1) is 1.
	 */
	public int dist(int x, int y) {
		return (int) Math.hypot(this.x - x, this.y - y);
	}

	public int dist(Coord other) {
		return dist(other.x, other.y);
	}

	@Override
	public String toString() {
		return super.toString() + " [x=" + x + "][y=" + y + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Coord))
			return false;

		Coord c = (Coord) o;
		
		return (c.x == this.x && c.y == this.y);
	}
	
	public static void main(String[] args) {
		
		Coord t1 = new Coord(2, 1).times(50);
		System.out.println(t1 + "");
		System.out.println(t1.rotate(-Math.PI/2) + "");
		
		
		Coord temp = new Coord(7, 17).times(37).rotate(Math.PI/2).plus(37, 17);
		
		System.out.println(temp + "");
		
	}
	
}
