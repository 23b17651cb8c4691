package pelroza.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import pelroza.model.units.Artillery;

/**
 * An <code>UnitCategory</code> for {@link pelroza.model.units.Artillery Artillery}.
 */
public class ArtilleryCategory extends UnitCategory {
	
	public static final String CATEGORY_NAME = "artillery";
	
	public final List<WeaponCategory> weaponry; 
	
	/**
	 * @param loader An uncompleted Loader.
	 * @param input Input to load from.
	 */
	public ArtilleryCategory(Loader loader, Scanner input) {
		super(loader, input);
		ArrayList<WeaponCategory> weaponry = new ArrayList<WeaponCategory>();
		// Reads exactly one weapon name, with no begin/end block. The weapon must be loaded
		// earlier, or getWeapon throws.
		String next = input.next();
		WeaponCategory w = loader.getWeapon(next);
		weaponry.add(w);
		weaponry.trimToSize();
		this.weaponry = Collections.unmodifiableList(weaponry);
	}

	public Artillery create() {
		return new Artillery(this);
	}

}
