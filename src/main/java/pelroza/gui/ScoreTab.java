/*
 * Shows force strength and casualties for the two teams, one titled panel each. A
 * self-rescheduling world event refreshes all eight tallies, first from the constructor and then
 * every updateInterval frames. The tallies are read from each Team object and shown as plain
 * integers.
 */
package pelroza.gui;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pelroza.event.dynamic.DEvent;
import pelroza.model.WarModel;
import pelroza.model.units.Team;
import pelroza.model.units.Teams;

public class ScoreTab extends JPanel {
	
	private TeamPanel german,soviet;
	
	private double secsPerUpdate = 2.0;
	private int updateInterval;
	
	{
		// The two-second period is converted to a frame count, since the world schedules events by
		// frames.
		updateInterval = WarModel.WORLD.secondsToFrames(secsPerUpdate);
	}
	
	
	
	/**
	 * Creates a new <code>ScoreTab</code> instance.
	 *
	 */
	public ScoreTab() {
		BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(layout);
		add(german=new TeamPanel(Teams.GERMANY));
		add(soviet=new TeamPanel(Teams.SOVIET_UNION));
		// Field initializers, including update, run before the constructor body, so update exists
		// here; it must run after both team panels are created because it uses them.
		update.execute();
	}
	
	
	/**
	 * Each run schedules itself again, so this one call in the constructor keeps the tallies
	 * updating for as long as the world runs the event.
	 */
	private DEvent update = new DEvent() {
		public void execute() {
			german.updateTallies();
			soviet.updateTallies();
			// reschedule itself after updateInterval frames
			WarModel.WORLD.waitFor(this, updateInterval);
		}
	};
	
	
	private class TeamPanel extends JPanel {
		
		private Team team;
		private JPanel strengthPanel,lossPanel;
		private JLabel infCasualtiesLabel,vehCasualtiesLabel;
		private JLabel infStrengthLabel,vehStrengthLabel;
		private JLabel vehStrTally,infStrTally,vehCasTally,infCasTally;
		
		{
			strengthPanel = new JPanel();
			lossPanel = new JPanel();
			infCasualtiesLabel = new JLabel("Infantry");
			vehCasualtiesLabel = new JLabel("Vehicles");
			infStrengthLabel = new JLabel("Infantry");
			vehStrengthLabel = new JLabel("Vehicles");
			vehStrTally = new JLabel("0");
			infStrTally = new JLabel("0");
			vehCasTally = new JLabel("0");
			infCasTally = new JLabel("0");
		}
		
		
		public TeamPanel(Team team) {
			this.team = team;
			strengthPanel.setBorder(BorderFactory.createTitledBorder("Force strength"));
			lossPanel.setBorder(BorderFactory.createTitledBorder("Casualties"));
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder(team.TEAM_COLOR),team.name()));
			strengthPanel.setLayout(new BoxLayout(strengthPanel, BoxLayout.Y_AXIS));
			lossPanel.setLayout(new BoxLayout(lossPanel, BoxLayout.Y_AXIS));
			lossPanel.add(createIndicator(infCasualtiesLabel, infCasTally));
			lossPanel.add(createIndicator(vehCasualtiesLabel, vehCasTally));
			strengthPanel.add(createIndicator(infStrengthLabel, infStrTally));
			strengthPanel.add(createIndicator(vehStrengthLabel, vehStrTally));
			add(strengthPanel);
			add(lossPanel);
		}
		
		
		private JPanel createIndicator(JLabel name, JLabel value) {
			JPanel p = new JPanel();
			// One row with two columns, a label and its value, with 20 pixels between them.
			p.setLayout(new GridLayout(1,2,20,5));
			p.add(name);
			p.add(value);
			return p;
		}
		
		
		/**
		 * The labels start at "0", but the constructor's first update replaces them with real
		 * values at once.
		 */
		public void updateTallies() {
			vehStrTally.setText(Integer.toString(team.getVehicleStrength()));
			infStrTally.setText(Integer.toString(team.getInfantryStrength()));
			vehCasTally.setText(Integer.toString(team.getVehicleCasualties()));
			infCasTally.setText(Integer.toString(team.getInfantryCasualties()));
		}
		
		
	} // TeamPanel
	
	
	
}// ScoreTab
