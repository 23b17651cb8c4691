/*
 * Empty JPanel subclass that adds no behaviour beyond JPanel's own.
 */
package pelroza.gui;

import javax.swing.JPanel;

public class ControlPanel extends JPanel {

}
