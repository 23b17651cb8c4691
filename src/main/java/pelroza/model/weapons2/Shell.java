/*
 * Has no fields or methods; ImpactHandler.reportHit receives instances.
 */
package pelroza.model.weapons2;

public class Shell {
}
