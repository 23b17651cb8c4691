/*
 * Builds the main game window: the war view, an info panel and the console in the centre, and the
 * unit overview above the minimap on the left. Panel sizes come from the display size split into
 * quarters. The InputManager receives the frame's key and focus events and stores the key and
 * command events registered in addKeyBindings. These cover console typing, exit, clearing, time
 * output, selecting the super unit and arrow-key scrolling of the shared viewport.
 */
package pelroza.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import pelroza.Util;
import pelroza.control.Control;
import pelroza.control.InputManager;
import pelroza.model.Unit;

public class WarFrame extends JFrame {
	
	private WarPanel warPanel;
	private MapPanel mapPanel;
	private Console console;
	
	private InputManager wControl;
	
	public WarFrame(InputManager wControl) {
		super(Util.NAME_AND_VERSION);
		this.wControl = wControl;
		console = new Console(wControl);
		console.setDefaultFocusedComponent(this);
		
		addKeyListener(wControl);
		addFocusListener(wControl);
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		addPanels();
		// This must come before pack, which makes the frame displayable; setUndecorated throws
		// once the frame is displayable.
		setUndecorated(Util.isFullScreen());
		if(Util.isFullScreen()) {
			setSize(Util.DISPLAY_SIZE_X(),Util.DISPLAY_SIZE_Y());
		} else {
			pack();
		}
		setResizable(false);
		addKeyBindings();
	}
	
	
	private class Listener implements MouseMotionListener {
		public void mouseDragged(MouseEvent e) {
			// don't care
		}
		
		public void mouseMoved(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			System.out.println("x "+x);
			System.out.println("y "+y);
			if(x < 10) scrollLeft.enqueue();
			else if(x > getContentPane().getWidth() -10) scrollRight.enqueue();
			if(y < 10) scrollDown.enqueue();
			else if(y > getContentPane().getHeight() - 10) scrollUp.enqueue();
		}
	}
	
	
	private void addPanels() {
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		// Example: a 1280x1024 display gives chunks of 320x256, so the war panel is 960x768 and
		// the centre column is 960 wide.
		int chunkX = Util.DISPLAY_SIZE_X()/4;
		int chunkY = Util.DISPLAY_SIZE_Y()/4;
		warPanel = new WarPanel(3*chunkX, 3*chunkY);
		console.setBorder(BorderFactory.createEtchedBorder());
		
		JComponent
			inputField = console.getInputField(),
			outputPane = console.getOutputPane();
		
		// Typing starts disabled; the Enter binding below turns it on through the console.
		inputField.setEnabled(false);
		outputPane.setFocusable(false);
		
		JComponent 
			westPanel = new JPanel(),
			centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0)),
			infoPanel = new InfoPanel(),
			overViewPanel = new OverViewPanel();
		
		westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));

		mapPanel = new MapPanel(warPanel,chunkX);
		
		// setting preferred sizes
		
		warPanel.setPreferredSize(new Dimension(3*chunkX,3*chunkY));
		// The info panel and console share the 3*chunkX row: with chunkX 320, the console gets 400
		// and the info panel 560.
		infoPanel.setPreferredSize(new Dimension((3*chunkX - 5*chunkX/4),chunkY));
		console.setPreferredSize(new Dimension(5*chunkX/4,chunkY));
		// The overview takes the column height minus chunkX, which leaves room for the square
		// minimap of side chunkX below it.
		overViewPanel.setPreferredSize(new Dimension(chunkX,4*chunkY - chunkX));
		
		
		centerPanel.setPreferredSize(new Dimension(3*chunkX,4*chunkY));
		westPanel.setPreferredSize(new Dimension(chunkX,4*chunkY));
				
		centerPanel.add(warPanel);
		centerPanel.add(infoPanel);
		centerPanel.add(console);
		westPanel.add(overViewPanel);
		JPanel mapPanelContainer = new JPanel();
		mapPanelContainer.setLayout(new BoxLayout(mapPanelContainer, BoxLayout.X_AXIS));
		mapPanelContainer.add(Box.createHorizontalGlue());
		mapPanelContainer.add(mapPanel);
		
		westPanel.add(Box.createVerticalGlue());
		westPanel.add(mapPanelContainer);
		
		contentPane.add(centerPanel, BorderLayout.CENTER);
		contentPane.add(westPanel, BorderLayout.WEST);
	}
	
	/**
	 * Only the minimap is re-rendered here.
	 */
	public void drawPanels()
	{
		mapPanel.render();
	}
	
	
	public Console getConsole() {
		return console;
	}
	
	public WarPanel getWarPanel() {
		return warPanel;
	}
	

	private void addKeyBindings() {
		// Each event is registered with wControl under a name; the calls that pass a KeyEvent code
		// also tie it to that key.
		InputManager.KeyTrackEvent e;
		
		e = new InputManager.KeyTrackEvent(wControl.defaultQueue) {
			public void execute() {
				console.enableTyping();
			}
		};
		wControl.put("typecommand", KeyEvent.VK_ENTER, e);
		
		
		e = new InputManager.KeyTrackEvent(wControl.defaultQueue) {
			public void execute() {
				System.exit(0);
			}
		};
		
		// The clear event is passed inline so that e still holds the exit event for the two
		// registrations that follow.
		wControl.put("clear",
					 new InputManager.KeyTrackEvent(wControl.defaultQueue) {
			public void execute() {
				console.clear();
			}
		});
		
		// The same exit event is registered under both "exit" (with Escape) and "quit".
		wControl.put("exit", KeyEvent.VK_ESCAPE, e);
		wControl.put("quit", e);
		
		wControl.put("super", KeyEvent.VK_BACK_SPACE,
						new SelectSuperUnitEvent());
		
		e = new InputManager.KeyTrackEvent(wControl.defaultQueue) {
			public void execute() {
				Util.out.println(""+Calendar.getInstance().getTime());
			}
		};
		wControl.put("time", e);
		
		
		// These fields must be set before the put calls below, which register them with the arrow
		// keys.
		scrollDown = new ScrollEvent(0,1);
		scrollUp = new ScrollEvent(0,-1);
		scrollLeft = new ScrollEvent(-1,0);
		scrollRight = new ScrollEvent(1,0);
		
		
		wControl.put("nudgeDown",KeyEvent.VK_DOWN,scrollDown);
		wControl.put("nudgeUp",KeyEvent.VK_UP,scrollUp);
		wControl.put("nudgeLeft",KeyEvent.VK_LEFT,scrollLeft);
		wControl.put("nudgeRight",KeyEvent.VK_RIGHT,scrollRight);
	}
	
		
	
	
	private class SelectSuperUnitEvent extends InputManager.KeyTrackEvent {
		
		public SelectSuperUnitEvent() {
			super(wControl.defaultQueue);
		}
	
		/**
		 * Moves the selection one level up the hierarchy from the marked unit; nothing happens
		 * when no unit is marked.
		 */
		public void execute() {
			Unit markedUnit = Control.UNIT_SELECTION.markedUnit();
			if(markedUnit != null)
			{
				warPanel.markUnit(markedUnit.getSuperUnit());
			}
		}
	}
	
	
	private class ZoomEvent extends InputManager.KeyTrackEvent {
		public int x,y;
		
		public ZoomEvent() {
			super(wControl.defaultQueue);
		}
		
		protected void execute() {
			warPanel.VIEWPORT.setLocation(x,y);
		}
	}
	
	
	/**
	 * Pixels per nudge: a scroll step of (-1,0) moves the viewport by (-30,0).
	 */
	private int scrollSpeed = 30;
	
	private class ScrollEvent extends InputManager.KeyTrackEvent {
		
		private int dx,dy;
		
		public ScrollEvent(int dx,int dy) {
			super(wControl.defaultQueue);
			this.dx = dx; this.dy = dy;
		}
		
		/**
		 * The base class's execute runs before the viewport is nudged.
		 */
		protected void execute() {
			super.execute();
			warPanel.VIEWPORT.nudge(scrollSpeed*dx,scrollSpeed*dy);
		}
	}
	
	
	private ScrollEvent scrollUp,scrollDown,scrollLeft,scrollRight;
	
}// WarFrame
