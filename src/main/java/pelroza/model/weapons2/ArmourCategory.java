package pelroza.model.weapons2;

/**
 * The armour code is subject to change, and therefore documentation
 * regarding armour is to be considered incomplete.
 */

public class ArmourCategory {

}
