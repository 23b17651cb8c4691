/*
 * Contract a map object meets to take part in vision checks: position, shared-vision test, sight
 * test and spotted state.
 */
package pelroza.model.vision;

public interface Observer {
	public boolean sharesVision(Observer other);
	public boolean visionCheck(Observer other, int distance, int dt);
	public boolean hasBeenSpotted(Observer source);
	public ObserverModel getObserverModel();
	public int getX();
	public int getY();
}
