/*
 * Holds no state; its constructor accepts a Scanner but reads nothing from it.
 */
package pelroza.model.combat;

import java.util.Scanner;

public class WeaponCategory {

	public WeaponCategory(Scanner input){
		
	}
	
}
