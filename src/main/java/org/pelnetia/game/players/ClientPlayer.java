package org.pelnetia.game.players;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.Socket;

import javafx.scene.paint.Color;

/**
 * The client player.
 * <p>A client player connects via TCP/IP for communication with the other
 * player.</p>
 * <p>In order to establish a connection to another host the socket port
 * of the connection and the host need to be set.</p>
 */
public class ClientPlayer extends RemotePlayer {

	/**
	 * IP-Address to connect to.
	 */
	private String connectTo;
	
	/**
	 * The socket port.
	 */
	private int socketPort;
	
	
	public ClientPlayer(String name, String addr, int socketPort) {
		super(name);
		this.connectTo  =  addr ;
		this.socketPort = socketPort;
	}

	public void connect () {
		// Connects lazily and only once; after gameEnded no new socket is opened, and a failure
		// ends the game through connectionFailed.
		if (socket == null && !gameEnded) {
			try {
				socket  =  new Socket(connectTo, socketPort);
			} catch (IOException e) {
				e.printStackTrace();
				connectionFailed("Could not connect to " + connectTo + " on port " + socketPort);
			}
		}
	}
	
	public void disconnect () {
		if (gameEnded) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void run () {
		ObjectInputStream input;
		while (true) {
			synchronized (this) {
				while (!isMyTurn())
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				input  =  null ;
				move  =  null ;
			}

			// A missing socket or a stream error ends this thread.
			if (socket == null)
				break;
			try {
				// A fresh ObjectInputStream per move matches the sender, which opens a new
				// ObjectOutputStream, with its own header, for each move.
				input = new ObjectInputStream (socket.getInputStream());
				// The filter must be set before readObject so that only MOVE_CLASSES are decoded.
				input.setObjectInputFilter(MOVE_CLASSES);
			} catch (IOException e) {
				break;
			}

			try {
				move =  (Move) input.readObject ();
			}
			catch (ClassNotFoundException | IOException e) {
				e.printStackTrace();
				break;
			}

			Color color = Color.web(move.getColor ());
			if (getOverrideColor () !=  null )
				color = getOverrideColor();
			move.setColor(color.toString());

			synchronized (this) {
				// Clearing the turn and notifying under this player's monitor wakes the thread
				// waiting for the move.
				setMyTurn (false );
				notify();
			}
		}
	}

	public Move getMove() {
		return move;
	}

}
