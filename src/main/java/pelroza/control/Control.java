package pelroza.control;

import pelroza.model.WarModel;

/**
 * Holds the shared control state as global singletons.
 */
public class Control {

	/**
	 * MVC: Model of the currently selected unit.
	 */
	public static final UnitSelectionModel UNIT_SELECTION = new UnitSelectionModel();

	/**
	 * The area of the game world currently shown.
	 */
	public static final ViewPort VIEWPORT = new ViewPort(WarModel.PIXEL_COORDS, 0,
			0, 1, 1);

}
