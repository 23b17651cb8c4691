/*
 * Swing console panel: a read-only styled output pane above a one-line input field. Text written
 * through the PrintWriter from getPrintWriter goes through ConsoleWriter into print, which appends
 * it to the document in the default style. When Enter is pressed, the input line is cleared, focus
 * returns to the default component if one is set, and a non-empty line is passed to the
 * TextParser. A non-null reply is appended in the input style. Clicking the input field re-enables
 * typing.
 */
package pelroza.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.Writer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

@SuppressWarnings("serial")
public class Console extends JPanel {

	private JTextPane outputPane = new JTextPane();
	private JTextField inputField = new JTextField();
	private StyledDocument log = outputPane.getStyledDocument();
	private Component defaultFocusedComponent = null;
	/**
	 * Autoflush is on, so each println pushes its text into the pane.
	 */
	private PrintWriter out = new PrintWriter(new ConsoleWriter(), true);
	private TextParser parser;
	private JScrollPane scrollPane = new JScrollPane(outputPane,
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	/**
	 * Two distinct Style objects; generateStyles sets both to black, and the color setters change
	 * them separately afterwards.
	 */
	private Style defaultStyle = outputPane.addStyle("", null);
	private Style inputStyle = outputPane.addStyle("", null);

	/**
	 * With no parser given, the parser returns its input unchanged, so each entered line is echoed
	 * into the output.
	 */
	public Console() {
		this(new TextParser() {
			public String parse(String s) { return s;}
		});
	}

	public Console(TextParser parser) {
		this.parser = parser;
		setLayout(new BorderLayout());
		inputField.setFont(new Font("Monospaced", Font.PLAIN, 12));
		outputPane.setFont(new Font("Monospaced", Font.PLAIN, 12));
		outputPane.setEditable(false);
		outputPane.setRequestFocusEnabled(false);
		inputField.setRequestFocusEnabled(false);
		ConsoleListener listener = new ConsoleListener();
		inputField.addActionListener(listener);
		inputField.addMouseListener(listener);
		add(scrollPane, BorderLayout.CENTER);
		add(inputField, BorderLayout.SOUTH);


		generateStyles();
	}

	public void enableTyping() {
		inputField.setEnabled(true);
		// The field can be disabled after a line is entered, so it is enabled again before it
		// takes focus.
		inputField.requestFocusInWindow();
	}

	public void println(String text, Style style) {
		print(text + '\n', style);
	}
	
	/**
	 * Text is always inserted at the current end of the document.
	 */
	public void print(String text, Style style) {
		try {
			log.insertString(log.getLength(), text, style);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
		// The caret is moved to the end so the scroll pane follows the newest output.
		outputPane.setCaretPosition(log.getLength());
	}

	private void generateStyles() {
		StyleConstants.setForeground(defaultStyle, Color.black);
		StyleConstants.setForeground(inputStyle, Color.black);
	}

	public void clear() {
		// Setting the text to the empty string removes all logged output from the pane's document.
		outputPane.setText("");
	}

	public JTextPane getOutputPane() {
		return outputPane;
	}

	public JTextField getInputField() {
		return inputField;
	}

	public PrintWriter getPrintWriter() {
		return out;
	}

	public void setDefaultFocusedComponent(Component comp) {
		this.defaultFocusedComponent = comp;
	}

	public Component getDefaultFocusedComponent() {
		return this.defaultFocusedComponent;
	}

	public void setInputColor(Color color) {
		System.out.println("input color set");
		StyleConstants.setForeground(this.inputStyle, color);
	}

	public void setDefaultColor(Color color) {
		System.out.println("def color set");
		StyleConstants.setForeground(defaultStyle, color);
	}

	public void setTextBackgroundColor(Color color) {
		this.inputField.setBackground(color);
		this.outputPane.setBackground(color);
	}

	private class ConsoleListener extends MouseAdapter implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			String s = inputField.getText();
			inputField.setText("");
			// With a default component set, the field is disabled and focus is handed back. Typing
			// needs enableTyping again, for example via a mouse click on the field.
			if(defaultFocusedComponent != null) {
				// Return focus to default component
				inputField.setEnabled(false);
				defaultFocusedComponent.requestFocusInWindow();

			}
			// Empty lines go no further; the parser is only called for non-empty input.
			if(!s.equals("")) {
				String response = parser.parse(s);
				if(response != null) {
					println(response, inputStyle);
				}
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			enableTyping();
		}

	}

	/**
	 * Writer adapter behind the console's PrintWriter. Each write is appended in the default
	 * style, and flush and close have nothing to release.
	 */
	private class ConsoleWriter extends Writer {

		@Override
		public void write(char[] chars, int offset, int len) {
			print(new String(chars, offset, len), defaultStyle);
		}

		@Override public void flush() {
		}

		@Override public void close() {
		}

	}

}
