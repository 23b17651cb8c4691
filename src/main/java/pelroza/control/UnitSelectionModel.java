package pelroza.control;

import java.util.ArrayList;
import java.util.List;

import pelroza.model.Unit;
import pelroza.model.WorldListener;

/**
 * Model of the unit that is currently selected. It provides an interface by
 * which other objects may add themselves as listeners to changes on the
 * selection.
 * <p>
 * Only one unit may be selected at a time. Marking a unit which is not
 * selectable leaves the current selection unchanged.
 * <p>
 * The selection is cleared when the selected unit is destroyed.
 */
public class UnitSelectionModel implements WorldListener {
	
	private List<UnitSelectionListener> listeners = new ArrayList<UnitSelectionListener>();
	
	private Unit markedUnit = null;
	
	private void unitSelected(Unit newUnit, Unit oldUnit) {
		for(UnitSelectionListener listener : listeners) {
			listener.unitSelected(newUnit, oldUnit);
		}
	}
	
	public void markUnit(Unit u) {
		// null always passes and clears the selection. Listeners are notified even when the marked
		// unit is unchanged.
		if(u != null && !u.isSelectable()) {
			return;
		} else {
			Unit oldSelection = markedUnit;
			markedUnit = u;
			unitSelected(u, oldSelection);
		}
	}
	
	public void addListener(UnitSelectionListener listener) {
		listeners.add(listener);
	}
	
	public Unit markedUnit() {
		return markedUnit;
	}

	public void removeListener(UnitSelectionListener listener) {
		listeners.remove(listener);
	}

	public void unitNowOnBoard(Unit u) {
		
	}

	/**
	 * Compared by identity, so only the exact marked instance clears the selection.
	 */
	public void unitDestroyed(Unit u) {
		if(u == markedUnit) {
			markUnit(null);
		}
	}
	
}
