/*
 * Reads the moveable fields, then a hull name and a turret name, each resolved through the loader;
 * create builds a Tank from it.
 */
package pelroza.data;

import java.util.Scanner;

import pelroza.model.Moveable;
import pelroza.model.units.Tank;

public class TankCategory extends MoveableCategory {
	
	public static final String CATEGORY_NAME = "tank";
	
	public final HullCategory hull;
	public final TurretCategory turret;
	
	public TankCategory(Loader loader, Scanner input) {
		super(loader, input);
		
		hull = loader.getHullType(input.next());
		turret = loader.getTurretType(input.next());
	}

	public Moveable create() {
		return new Tank(this);
	}

}
