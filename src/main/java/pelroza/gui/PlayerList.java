/*
 * Lists connected players, adding and removing rows as the community reports joins and departures.
 * The local player's row is shown in blue and can be edited by clicking it: a left click switches
 * to the opposing team, and a right click asks for a new nickname. Each edit is announced through
 * Community, and property changes just repaint the list.
 */
package pelroza.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import pelroza.control.Community;
import pelroza.test.ConnectionListener;
import pelroza.test.Player;

public class PlayerList extends JList implements ConnectionListener {
	
	private DefaultListModel model;
	
	{
		// Instance initializers run after super(...), so getModel here returns the
		// DefaultListModel passed in the constructor.
		model = (DefaultListModel)getModel();
	}
	
	
	/**
	 * Creates a new <code>PlayerList</code> instance.
	 *
	 */
	public PlayerList() {
		super(new DefaultListModel());
		this.setCellRenderer(new PlayerCellRenderer());
		Community.players.addConnectionListener(this);
		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int index = locationToIndex(e.getPoint());
				// locationToIndex gives -1 when the list is empty.
				if(index < 0) return;
				Player p = (Player)model.elementAt(index);
				// Clicks on any other player's row are ignored, so each client can edit only its
				// own entry.
				if(Community.players.isLocalPlayer(p)) {
					if(e.getButton() == MouseEvent.BUTTON1) {
						p.setTeam(p.getTeam().opponent());
						Community.playerPropertiesChanged();
					} else if(e.getButton() == MouseEvent.BUTTON3) {
						String name = JOptionPane.showInputDialog("Enter nickname:");
						// The dialog returns null on cancel, which leaves the name unchanged and
						// sends no notice.
						if(name != null) {
							p.setName(name);
							Community.playerPropertiesChanged();
						}
					}
				}
			}
		};
		this.addMouseListener(mouseListener);
	}// PlayerList constructor
	
	
	public void playerJoined(Player player) {
		model.addElement(player);
	}
	
	public void playerLeft(Player player) {
		model.removeElement(player);
	}
	
	
	/**
	 * Team and name are read at render time, so a repaint is enough to show the change.
	 */
	public void playerPropertyChanged(Player player) {
		repaint();
	}
	
	private class PlayerCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list,
												  Object value,
												  int index,
												  boolean isSelected,
												  boolean cellHasFocus) {
			super.getListCellRendererComponent(list,value,index,isSelected,
					cellHasFocus);
			Player p = (Player)value;
			setIcon(p.getTeam().FLAG);
			Color color = Community.players.isLocalPlayer(p) ? Color.blue : Color.black;
			setForeground(color);						
			return this;
		}
	}
}// PlayerList
