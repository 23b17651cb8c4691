package pelroza.model.weapons2;

public interface ImpactHandler {
	/**
	 * Completes a ballistic impact.
	 * @param s The shell
	 */
	void reportHit(Shell s);
}
