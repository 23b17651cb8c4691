/*
 * Empty class: it has no fields, methods or explicit constructors.
 */
package pelroza.model.weapons;

public class ImpactTable {

}
