package pelroza.model.vision;

import pelroza.test.LinkList;

/**
 * Represents a broad area on the bigger map
 */
public class ObserverTile extends LinkList<ObserverModel> {

}
