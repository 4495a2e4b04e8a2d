package org.pelnetia.game.players;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectOutputStream;
import java.net.Socket;

import javafx.application.Platform;

import org.controlsfx.dialog.Dialogs;
import org.pelnetia.game.GameContainer;

/**
 * The remote player.
 * <p>A remote player is connected through a socket and receives the last
 * move made by the local player.</p>
 */
public abstract class RemotePlayer extends Player {

	/**
	 * The classes a {@link Move} is made of: the only ones read from the socket.
	 */
	protected static final ObjectInputFilter MOVE_CLASSES = ObjectInputFilter.Config.createFilter(
			"org.pelnetia.game.players.Move;org.pelnetia.game.poly.Polyomino;org.pelnetia.game.poly.Polyomino$Block;"
			+ "org.pelnetia.game.grid.Coords;org.pelnetia.game.grid.Cell$State;java.util.ArrayList;"
			+ "java.lang.Object;java.lang.Integer;java.lang.Number;java.lang.Enum;!*");

	protected Socket socket;
	
	protected Move lastLocalMove;
	
	
	public RemotePlayer(String name) {
		super(name);
	}
	
	public void sendLastLocalMove (Move lastLocalMove) {
		// Connects first so a client opens its socket on the first send; if that fails, the move
		// is dropped.
		connect ();
		if (socket == null)
			return;
		ObjectOutputStream output =  null ;
		try {
			// A new ObjectOutputStream per move writes a fresh header, matching the new
			// ObjectInputStream the reader makes per move.
			output  =  new ObjectOutputStream(socket.getOutputStream());
			output.writeObject(lastLocalMove);
		} catch (IOException e) {
			e.printStackTrace();
			connectionFailed("Could not send the move");
		}
	}

	/**
	 * Tells the user that the connection failed, and stops the game.
	 * @param message The error message.
	 */
	protected void connectionFailed(final String message) {
		// gameOver comes first so connect does not retry; the player loop is then interrupted to
		// stop the game.
		gameOver();
		GameContainer.getPlayerLoop().interrupt();
		// The dialog must be built on the JavaFX application thread, since this can be called from
		// a player thread.
		Platform.runLater(new Runnable() {
			@Override public void run() {
				Dialogs.create().owner(null).masthead(null).title("Error")
						.message(message).showError();
			}
		});
	}

}
