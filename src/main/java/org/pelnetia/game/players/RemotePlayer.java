package org.pelnetia.game.players;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * The remote player.
 * <p>A remote player is connected through a socket and receives the last
 * move made by the local player.</p>
 */
public abstract class RemotePlayer extends Player {

	protected Socket socket;
	
	protected Move lastLocalMove;
	
	
	public RemotePlayer(String name) {
		super(name);
	}
	
	public void sendLastLocalMove (Move lastLocalMove) {
		connect ();
		ObjectOutputStream output =  null ;
		try {
			output  =  new ObjectOutputStream(socket.getOutputStream());
			output.writeObject(lastLocalMove);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
