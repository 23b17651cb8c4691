package pelroza.model;

/**An order given to a unit; orders are chained through next.*/
public abstract class Order {

	/**
	 * Package-private link to the following order in the chain.
	 */
	Order next;

}
