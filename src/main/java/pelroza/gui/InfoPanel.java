/*
 * Info panel for the current unit selection. It registers itself with Control.UNIT_SELECTION and
 * rebuilds on each selection change. The left list shows the weapons of a Moveable or the
 * sub-units of a Formation. The right side shows armour tables for a Vehicle or the man count for
 * an InfantrySquad. Clicking a live unit in the list marks it through the selection control, and
 * clicking a weapon prints its stats to Util.out.
 */
package pelroza.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import pelroza.Util;
import pelroza.control.Control;
import pelroza.control.UnitSelectionListener;
import pelroza.data.ArmourTable;
import pelroza.event.dynamic.DEvent;
import pelroza.model.Formation;
import pelroza.model.Moveable;
import pelroza.model.Unit;
import pelroza.model.WarModel;
import pelroza.model.units.InfantrySquad;
import pelroza.model.units.Vehicle;
import pelroza.model.weapons.Weapon;

/**
 * Implements UnitSelectionListener, so unitSelected is called on every selection change after the
 * constructor registers this panel.
 */
public class InfoPanel extends JPanel implements UnitSelectionListener {

	/**
	 * Raw JList over a DefaultListModel that holds Unit and Weapon entries; unitSelected clears
	 * and refills the model.
	 */
	private JList list = new JList(new DefaultListModel());
	private ListCellRenderer renderer = new CellRenderer();

	private InfantryStatusPanel infantryPanel = new InfantryStatusPanel();
	private TankStatusPanel tankPanel = new TankStatusPanel();

	private JPanel left = new JPanel();
	private JPanel right = new JPanel();

	public InfoPanel() {
		super(new BorderLayout());
		list.setCellRenderer(renderer);
		list.setRequestFocusEnabled(false);
		list.setFocusable(false);
		list.setOpaque(false);
		list.setDragEnabled(false);
		list.setBorder(BorderFactory.createTitledBorder(""));

		left.setLayout(new FlowLayout(FlowLayout.LEFT));
		right.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

		left.add(list);
		add(left, BorderLayout.WEST);
		add(right, BorderLayout.EAST);

		// Registration happens inside the constructor, so the panel receives selection events from
		// then on.
		Control.UNIT_SELECTION.addListener(this);

		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent mouseEvent) {
				// locationToIndex returns the nearest cell, so a click below the last entry
				// selects the last entry. On an empty list nothing is selected, and neither branch
				// runs.
				int i = list.locationToIndex(mouseEvent.getPoint());
				list.setSelectedIndex(i);
				Object o = list.getSelectedValue();
				// Dead units stay in the list, shown in red by CellRenderer, but clicking them
				// does not mark them.
				if(o instanceof Unit && ((Unit)o).isAlive()) {
					Control.UNIT_SELECTION.markUnit((Unit)o);
				}
				else if(o instanceof Weapon) {
					writeWeaponInfo((Weapon)o);
				}
			}
		});

		// Called with null to start in the empty state: untitled border, empty list and nothing on
		// the right.
		unitSelected(null, null);
	}

	@Override
	public void unitSelected(Unit newSelection, Unit lastSelection) {
		writeWeaponInfo(null);
		DefaultListModel model = (DefaultListModel)list.getModel();
                model.clear();
		if(newSelection == null) {
			list.setBorder(BorderFactory.createTitledBorder(""));
			right.removeAll();
			return;
		}
		// The selected unit's toString becomes the title of the list border.
		final String name = newSelection.toString();
		list.setBorder(BorderFactory.createTitledBorder(name));
		List objects;
		if(newSelection instanceof Moveable) {
			final Moveable m = (Moveable)newSelection;
			objects = m.getWeaponModel().getWeaponList();
			updateInformation(m);
		}
		else if(newSelection instanceof Formation) {
			final Formation f = (Formation)newSelection;
			objects = f.getSubUnitList();
			// Formations have no status panel, so the right side is emptied.
			right.removeAll();
		}
		else {
			// A selection that is neither Moveable nor Formation shows an empty list.
			objects = new ArrayList();
		}
		for(Object o : objects) {
			model.addElement(o);
		}
	}

	private void writeWeaponInfo(Weapon w) {
		if(w == null) {
			return;
		}
                final PrintWriter out = Util.out;
		out.println("Weapon\t" + w);
		out.println("Ammo\t" + w.CAT.type.name());
		out.print("Range\t");
		// Range is stored in world units; it is truncated to an int, then converted to metres.
		// Effective range is handled the same way.
		out.println(Double.toString(WarModel.WORLD.toMetres((int)w.CAT.range)) + "m");
		out.print("Eff.range\t");
		out.println(Double.toString(WarModel.WORLD.toMetres((int)w.CAT.effectiveRange)) + "m");
		out.print("Steel pen.\t");
		// Penetration and kill value are shown truncated to whole numbers.
		out.println(Integer.toString((int)w.CAT.baseSteelPenetration) + "mm");
		out.print("Firepower\t");
		out.println(Integer.toString((int)w.CAT.killValue));
		out.print("Reload\t");
		// reloadTime is stored in frames, so it is converted back to seconds for display.
		out.println(Double.toString(WarModel.WORLD.framesToSeconds(w.CAT.reloadTime)) + "s");
	}

	private void updateInformation(Moveable m) {
		// Only one status panel is shown at a time: the right side is cleared before the matching
		// panel is added, and any other type leaves it empty.
		right.removeAll();
		if(m instanceof Vehicle) {
			right.add(tankPanel);
			tankPanel.updateInfo((Vehicle)m);
		}
		else if(m instanceof InfantrySquad) {
			infantryPanel.updateInfo((InfantrySquad)m);
			right.add(infantryPanel);
		}
	}

	/**
	 * Two-row panel with one armour table for the hull and one for the turret.
	 */
	private class TankStatusPanel extends JPanel {
		private ArmourDisplayPanel hull = new ArmourDisplayPanel("Hull armour");
		private ArmourDisplayPanel turret = new ArmourDisplayPanel("Turret armour");
		public TankStatusPanel() {
			setLayout(new GridLayout(2,1,0,0));
			add(hull);
			add(turret);
		}

		public void updateInfo(Vehicle vehicle) {
			hull.update(vehicle.getArmourModel().hull);
			turret.update(vehicle.getArmourModel().turret);
		}
	}

	/**
	 * Three-row grid of label and value pairs for front, side and rear armour.
	 */
	private class ArmourDisplayPanel extends JPanel {
		private JLabel frontLabel = new JLabel("Front");
		private JLabel sideLabel = new JLabel("Side");
		private JLabel rearLabel = new JLabel("Rear");
		private JLabel front = new JLabel();
		private JLabel side = new JLabel();
		private JLabel rear = new JLabel();
		public ArmourDisplayPanel(String title) {
			setLayout(new GridLayout(3,2,0,0));
			setBorder(BorderFactory.createTitledBorder(title));
			add(frontLabel); add(front);
			add(sideLabel); add(side);
			add(rearLabel); add(rear);
		}

		public void update(ArmourTable armour) {
			front.setText(armourToString(armour.FRONT, armour.ANGLE_FRONT));
			side.setText(armourToString(armour.SIDE, armour.ANGLE_SIDE));
			rear.setText(armourToString(armour.REAR, armour.ANGLE_REAR));
		}

		/**
		 * Thickness is truncated to whole mm, and the angle is converted from radians to whole
		 * degrees. For example, 80.6 and 0.5236 give "80 mm @ 30°".
		 */
		public String armourToString(float thickness, float angle) {
			final int t = (int)thickness;
			final int a = (int)Math.toDegrees(angle);
			return Integer.toString(t) + " mm @ " + a + "\u00B0";
		}

	}

	private class InfantryStatusPanel extends JPanel {
		private JLabel label = new JLabel("Men: ");
		private JLabel value = new JLabel();
		private InfantrySquad selection;

		/**
		 * Self-repeating refresh: each run updates the man count if the panel is visible and a
		 * squad is set, then waits two seconds of frames through WarModel.WORLD.waitFor.
		 */
		private DEvent update = new DEvent() {
			@Override
			public void execute() {
				if(isVisible() && selection != null) {
					value.setText(Integer.toString(selection.getStrength()));
				}
				WarModel.WORLD.waitFor(this, WarModel.WORLD.secondsToFrames(2));
			}
		};

		public InfantryStatusPanel() {
			setLayout(new GridLayout(1,2));
			// Started once from the constructor while selection is still null, so the first run
			// only sets up the repeat.
			update.execute();
			add(label); add(value);
		}

		public void updateInfo(InfantrySquad is) {
			this.selection = is;
			// Shows the current strength at once instead of waiting for the next two-second
			// refresh.
			value.setText(Integer.toString(is.getStrength()));
		}
	}

	/**
	 * A single opaque label is reused to draw every cell. Dead units are drawn in red and
	 * everything else in black, whatever the selection or focus state.
	 */
	private class CellRenderer extends JLabel implements ListCellRenderer {

		public CellRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {
			setText(value.toString());
			Color color = Color.black;
			if(value instanceof Unit) {
				if(!((Unit)value).isAlive()) {
					color = Color.red;
				}
			}
			setForeground(color);
			return this;
		}

	}

}
