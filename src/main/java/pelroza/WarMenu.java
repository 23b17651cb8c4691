/*
 * Builds the launcher window, a row of Server, join and Game panels whose buttons all report to
 * one MenuListener. Creating a server starts a ServerSession on the shared timer and then joins it
 * at localhost. Joining builds a WarSession, which calls back into expandInterface to add the
 * player list and its console. Launch is enabled only after a server is created, and startGame
 * acts only once both a server and a client exist.
 */
package pelroza;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pelroza.gui.PlayerList;

public class WarMenu extends JFrame
{
	private JButton createButton = new JButton("Create Server");
	private JButton copyIPButton = new JButton("Copy IP to clipboard");
	private JButton joinButton = new JButton("Join Game");
	private JButton startButton = new JButton("Launch");
	private JTextField ipField = new JTextField("localhost");
	private MenuListener listener = new MenuListener();
	private PlayerList playerList = new PlayerList();

	private ServerSession server;
	private WarSession client;
	private JComponent mainContainer = new JPanel(new BorderLayout());

	public WarMenu()
	{
		super("PelroZa Launcher");

		// Set the special window mode for the ATI driver
		if(Util.useSpecialATIHack)
		{
			// Undecorated must be set before the frame becomes displayable, so this comes before
			// pack() and setVisible.
			this.setUndecorated(true);
		}

		setLayout(new BorderLayout());
		this.add(mainContainer);

		// Create a new Server-setup component
		JComponent buttonContainer = new JPanel(new GridLayout(1, 3));
		JComponent serverButtons = new JPanel(new GridLayout(2, 1));
		serverButtons.setBorder(BorderFactory.createTitledBorder("Server"));
		serverButtons.add(createButton);
		serverButtons.add(copyIPButton);

		copyIPButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				// Copies the first non-loopback IPv4 address, or an empty string when none is
				// found, so another player can paste it into their IP field.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
				        new StringSelection(Util.getLocalIPAddress()), null);
			}
		});

		buttonContainer.add(serverButtons);

		// Join game components: the IP field and the join button
		JComponent clientButtons = new JPanel(new GridLayout(2, 1));
		clientButtons.add(ipField);
		clientButtons.add(joinButton);
		clientButtons.setBorder(BorderFactory.createTitledBorder("Enter IP of server"));
		buttonContainer.add(clientButtons);

		// Create normal components
		JComponent gameButtons = new JPanel(new GridLayout(2, 1));
		JButton exitButton = new JButton("Exit");
		exitButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				System.exit(0);
			}
		});
		gameButtons.setBorder(BorderFactory.createTitledBorder("Game"));
		gameButtons.add(exitButton);
		gameButtons.add(startButton);
		buttonContainer.add(gameButtons);

		add(buttonContainer, BorderLayout.NORTH);

		// Add action listeners
		createButton.addActionListener(listener);
		joinButton.addActionListener(listener);
		ipField.addActionListener(listener);
		startButton.addActionListener(listener);

		// Enable and disable components as they are necessary or unnecessary
		startButton.setEnabled(false);

		// Add some layout parameters to the ipfield, just for the looks.
		ipField.setPreferredSize(new Dimension(140, 0));

		// Set the close operation and the general layout
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();

		// Request focus in the 'Create Server' button object
		createButton.requestFocusInWindow();

		this.setVisible(true);
	}

	/**
	 * Called by the WarSession constructor with its console; puts the player list on the west and
	 * the component in the center, then revalidates and packs so the window grows to fit them.
	 */
	public void expandInterface(JComponent component)
	{
		playerList.setPreferredSize(new Dimension(120, 0));
		playerList.setOpaque(true);
		JComponent playerListContainer = new JPanel();
		playerListContainer.setLayout(new GridLayout(1, 1));
		playerListContainer.setBorder(BorderFactory.createTitledBorder("Players"));
		playerListContainer.add(playerList);
		mainContainer.add(playerListContainer, BorderLayout.WEST);
		// A zero in either preferred-size dimension leaves that side to the BorderLayout: the
		// player list fixes only its width and the console only its height.
		component.setBorder(BorderFactory.createTitledBorder("Correspondence"));
		mainContainer.add(component, BorderLayout.CENTER);
		component.setPreferredSize(new Dimension(0, 240));
		mainContainer.revalidate();
		pack();
	}

	public void create()
	{
		server = new ServerSession(Util.TIMER);
	}

	public void join(String ip)
	{
		client = new WarSession(this, ip, Util.getPort());
	}

	private class MenuListener implements ActionListener
	{
		public void createGame()
		{
			createButton.setEnabled(false);
			createButton.setText("Server Created");
			create();
			// The host also plays by joining its own server, so both server and client exist and
			// Launch can take effect.
			joinGame("localhost");
			startButton.setEnabled(true);
		}

		public void joinGame(String ip)
		{
			createButton.setEnabled(false);
			joinButton.setEnabled(false);
			joinButton.setText("Client spawned");
			ipField.setEnabled(false);
			// Create is disabled here too, so an instance that has joined someone else's server
			// cannot then host its own.
			startButton.requestFocusInWindow();
			// Surrounding whitespace is trimmed before connecting; WarSession exits the program if
			// the connection fails.
			join(ip.trim());
		}

		public void startGame()
		{
			// Launch is enabled only in createGame, which sets both fields, so this check ignores
			// any click that arrives before both sessions exist.
			if(server != null && client != null)
			{
				startButton.setEnabled(false);
				startButton.setText("Game Running!");
				// The server stops accepting new connections before the launch instruction goes
				// out to the clients already connected.
				server.stopListening();
				client.sendLaunchInstruction();
			}
		}

		public void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();
			if(source == createButton)
			{
				createGame();
			}
			else if(source == joinButton || source == ipField)
			{
				// Pressing Enter in the IP field joins exactly as the button does.
				joinGame(ipField.getText());
			}
			else if(source == startButton)
			{
				startGame();
			}
		}
	}
}
