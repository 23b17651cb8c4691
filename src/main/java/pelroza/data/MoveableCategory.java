package pelroza.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public abstract class MoveableCategory extends UnitCategory {
	
	/**
	 * Speed of this unit, scaled by the loader's units of measure.
	 */
	public final double speed;
	
	/**
	 * Turn rate of this unit, scaled by the loader's units of measure.
	 */
	public final double turnRate;
	
	/**
	 * All weapon categories belong to the Loader, they
	 * should not be manipulated here.
	 */
	public final List<WeaponCategory> weaponry; 

	public MoveableCategory(Loader loader, Scanner input) {
		super(loader, input);
		
		// Speed and turn rate each take a number plus a unit token, and both come before the
		// weapon block.
		speed = loader.readNumber(input);
		turnRate = loader.readNumber(input);
		
		String next = input.next();
		if(!next.equals(Syntax.BLOCK_START)) {
			throw new IllegalArgumentException("Bad syntax! Expected: begin. Found: "
					+ next);
		}
		ArrayList<WeaponCategory> weaponry = new ArrayList<WeaponCategory>();
		// Reads weapon names until "end". Each must be loaded already. An empty block gives no
		// weapons.
		while(true) {
			next = input.next();
			if(next.equals(Syntax.TERMINATOR)) {
				break;
			} else {
				WeaponCategory w = loader.getWeapon(next);
				weaponry.add(w);
			}
		}
		weaponry.trimToSize();
		this.weaponry = Collections.unmodifiableList(weaponry);
	}
	
	public String toString() {
		return name;
	}
	
}
