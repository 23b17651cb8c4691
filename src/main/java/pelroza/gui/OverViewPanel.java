/*
 * Shows a tabbed side panel with the unit hierarchy as a tree ("ORBAT") and a score tab. The nodes
 * table links each Unit to its tree node, and every listener method goes through it. World events
 * add nodes or refresh them when a unit dies. Selection flows both ways: a unit marked elsewhere
 * becomes the tree selection, and picking a tree row marks that unit and moves the viewport to it.
 * Expansion is held near a default depth, which rows collapse back to when deselected.
 */
package pelroza.gui;

import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import pelroza.control.Control;
import pelroza.control.UnitSelectionListener;
import pelroza.model.Unit;
import pelroza.model.WarModel;
import pelroza.model.WorldListener;

public class OverViewPanel extends JTabbedPane implements WorldListener, UnitSelectionListener, TreeSelectionListener {
	
	private JTree unitTree;
	/**
	 * Filled by register before any lookup; a unit missing from it makes the later node lookups
	 * return null.
	 */
	private Hashtable<Unit, DefaultMutableTreeNode> nodes;
	/**
	 * Compared against TreePath.getPathCount, which counts the root as 1, so 3 means root, its
	 * children and their children.
	 */
	private int defaultExpansionLevel = 3;
	
	private Color aliveColor,deadColor;
	
	{
		nodes = new Hashtable<Unit, DefaultMutableTreeNode>();
		aliveColor = Color.black;
		deadColor = Color.red;
	}
	
	
	public OverViewPanel() {
		WarModel.WORLD.addUnitListener(this);
		Control.UNIT_SELECTION.addListener(this);
		Unit root = WarModel.WORLD.getEveryOne();
		// The whole existing hierarchy must be registered first, because the JTree is built on the
		// root's node from the table.
		registerTree(root);
		unitTree = new JTree(nodes.get(root));
		setFocusable(false);
		unitTree.setFocusable(false);
		JScrollPane scroller = new JScrollPane(unitTree,
										JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
										JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add("ORBAT",scroller);
		JPanel scorePanel = new JPanel();
		scorePanel.add(new ScoreTab());
		add("Score",scorePanel);
		
		unitTree.setCellRenderer(createRenderer());
		unitTree.addTreeSelectionListener(this);
		// Row 0 is the root, so expansion starts from the top of the tree.
		expandToDefault(unitTree.getPathForRow(0));
	}
	
	public void unitNowOnBoard(Unit u) {
		// Attaches to the super unit's node only if that unit is already registered. Otherwise the
		// node is kept in the map but left detached. Its sub units come on board after it and are
		// registered then.
		register(u);
		// The tree model is told of the new node, so the JTree shows it.
		((DefaultTreeModel)unitTree.getModel()).reload(nodes.get(u).getParent());
	}
	
	
	
	public void unitDestroyed(Unit u) {
		// Reloading the node makes the renderer read isAlive again, so the dead unit is repainted
		// red.
		DefaultMutableTreeNode node = nodes.get(u);
		DefaultTreeModel model = (DefaultTreeModel)unitTree.getModel();
		model.reload(node);
	}
	
	public void registerTree(Unit u) {
		register(u);
		for(int i = 0;i < u.getSubUnitCount();i++) {
			registerTree(u.getUnit(i));
		}
	}
	
	/**
	 * Creates a node for the unit and hangs it under its super unit's node when one is registered;
	 * otherwise the node stays a detached root.
	 */
	public void register(Unit u) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(u);
		nodes.put(u,node);
		Unit superUnit = u.getSuperUnit();
		DefaultMutableTreeNode parent = null;
		if(superUnit != null) parent = nodes.get(superUnit);
		if(parent != null) {
			parent.add(node);
		}
	}
	
	
	
	
	
	private TreeCellRenderer createRenderer() {
		DefaultTreeCellRenderer rend = new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree,
					Object value,
					boolean selected,
					boolean expanded,
					boolean leaf,
					int row,
					boolean hasFocus) {
				
				super.getTreeCellRendererComponent(tree,value,selected,expanded,leaf,
						row,hasFocus);
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
				Unit u = (Unit)node.getUserObject();
				boolean alive = u.isAlive();
				// The label text comes from the default renderer, which shows the node's user
				// object; only the colour depends on whether the unit is alive.
				setForeground(alive ? aliveColor : deadColor);
				return this;
			}
		};
		return rend;
	}
	
	private void expandToDefault(TreePath path) {
		// Example: root (count 1), child (2) and grandchild (3) are expanded, and a path of count
		// 4 returns without expanding.
		if(path.getPathCount() > defaultExpansionLevel) {
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		unitTree.expandPath(path);
		int count = node.getChildCount();
		for(int i = 0;i < count;i++) {
			TreePath newPath = new TreePath(((DefaultMutableTreeNode)node.getChildAt(i)).getPath());
			expandToDefault(newPath);
		}
	}
	
	/**
	 * Clears the selection and collapses the area around the old unit's parent back toward the
	 * default depth.
	 */
	private void deselect(Unit unit) {
		unitTree.clearSelection();
		DefaultMutableTreeNode node = nodes.get(unit);
		TreePath path = new TreePath(
				((DefaultMutableTreeNode)node.getParent()).getPath());
		collapseAll(path);
	}
	
	private void collapseAll(TreePath path) {
		collapseChildren(path);
		collapseParents(path);
	}
	
	private void collapseChildren(TreePath path) {
		Enumeration<TreePath> descendants = unitTree.getExpandedDescendants(path);
		if(descendants == null) return;
		while(descendants.hasMoreElements()) {
			TreePath desc = descendants.nextElement();
			// Only branches deeper than the default level are collapsed, so the default view set
			// up at start stays open.
			if(desc.getPathCount() > defaultExpansionLevel) {
				unitTree.collapsePath(desc);
			}
		}
	}
	
	private void collapseParents(TreePath path) {
		// Example: a parent path of count 5 collapses nodes 5 and 4, then stops at count 3.
		if(path.getPathCount() <= defaultExpansionLevel) return;
		unitTree.collapsePath(path);
		TreePath parent = path.getParentPath();
		if(parent != null) collapseParents(parent);
	}
	
	
	public void unitSelected(Unit newSelection, Unit lastSelection) {
		// The old selection is collapsed first, so expanding the new path afterwards is not
		// undone.
		if(lastSelection != null) deselect(lastSelection);
		if(newSelection == null) {
			unitTree.clearSelection();
			return;
		}
		DefaultMutableTreeNode newNode = nodes.get(newSelection);
		TreePath newSelectionPath = new TreePath(newNode.getPath());
		unitTree.getSelectionModel().setSelectionPath(newSelectionPath);
		unitTree.expandPath(newSelectionPath);
	}
	
	
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)unitTree.getLastSelectedPathComponent();
		if(node == null) return;
		Unit unit = (Unit)node.getUserObject();
		// Setting the tree selection in unitSelected fires this method again for the already
		// marked unit; this check stops a second markUnit call there.
		if(Control.UNIT_SELECTION.markedUnit() != unit) {
			Control.UNIT_SELECTION.markUnit(unit);
			
			// The unit's position is converted from world coordinates to pixel coordinates before
			// the viewport is moved to it.
			int x = WarModel.WORLD.mainCoords.transformToCoords(WarModel.PIXEL_COORDS,unit.getX());
			int y = WarModel.WORLD.mainCoords.transformToCoords(WarModel.PIXEL_COORDS,unit.getY());
			Control.VIEWPORT.setLocation(x,y);
		}
	}
	
	
	
	
	
	
}// OverViewPanel
