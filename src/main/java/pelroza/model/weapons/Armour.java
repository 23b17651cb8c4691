/*
 * Empty interface; it declares no methods for implementers to provide.
 */
package pelroza.model.weapons;

public interface Armour {
}
