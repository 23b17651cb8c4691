package pelroza.control;

import pelroza.model.Unit;

/**
 * Listens for changes to the currently selected unit.
 * 
 */
public interface UnitSelectionListener {
	
	/**
	 * Either argument may be null. Both may be the same unit, since re-marking the current unit
	 * still notifies.
	 */
	public void unitSelected(Unit newUnit, Unit oldUnit);

}
