/*
 * Runs a ServerPlayer and a ClientPlayer over a real socket on the lan.port property's port, 4321
 * by default. It checks that a Move arrives whole, with its piece, place, state, colour and
 * winning mark. A second test plays the other computer itself through raw object streams. It shows
 * that a player which receives anything but a Move reads no further, ends without a crash and has
 * no move left to play. turn() gives a player its turn as PlayerLoop does: it sets myTurn,
 * notifies, then waits until the player clears it.
 */
package org.pelnetia.game.players;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;
import org.pelnetia.game.grid.Cell;
import org.pelnetia.game.grid.Coords;
import org.pelnetia.game.poly.Polyomino;

/**
 * Pentominoes over the LAN: two players of two computers, here both on this one.
 */
class LanTest {

	// the partner's address, as typed in the game
	private static final String ADDRESS = System.getProperty("lan.address", "localhost");

	private static final int PORT = Integer.getInteger("lan.port", 4321);

	@Test
	void movesCrossTheSocketWholeAndTheWinningOneArrivesMarked() throws Exception {
		ServerPlayer server = new ServerPlayer("Giocatore 2", PORT);
		// connect() waits for a client, so it runs on its own thread while the client connects
		// below.
		Thread accept = new Thread(server::connect);
		accept.start();
		ClientPlayer client = new ClientPlayer("Giocatore 2", ADDRESS, PORT);
		try {
			// the client side's local player moved: the mode hands the move on to the remote player
			LocalPlayer local = new LocalPlayer("Giocatore 1");
			Polyomino piece = new Polyomino("pentominoes/L");
			piece.rotateRight();
			// The move is set directly on the local player, as if it had clicked; its colour is a
			// string Color.web can read.
			local.move = new Move(piece, new Coords(3, 4), "0xddddddff", Cell.State.OCCUPIED, null);
			// Handing the turn on sends the local move through the client to the server.
			new LanTwoPlayersMode(local, client).nextPlayer();
			// Waits for the server to accept before it is used.
			accept.join(5000);

			// Set before the move is read, so the server shows the partner's move in #555 whatever
			// colour was sent.
			server.setOverrideColor(Color.web("#555"));
			Move got = receive(server);
			assertEquals(new Coords(3, 4), got.getCenter());
			assertEquals("L", got.getPolyomino().getName());
			assertEquals(blocks(piece), blocks(got.getPolyomino()));
			assertEquals(Cell.State.OCCUPIED, got.getCellState());
			assertNull(got.getDeleteID());
			assertEquals(Color.web("#555"), Color.web(got.getColor()));
			assertFalse(got.isWinning());

			Move win = new Move(piece, new Coords(0, 0), "0x555555ff", Cell.State.OCCUPIED, null);
			win.setWinning();
			server.sendLastLocalMove(win);
			got = receive(client);
			assertTrue(got.isWinning());
			// The client has no override colour, so it keeps the colour that was sent.
			assertEquals(Color.web("#555"), Color.web(got.getColor()), "no override colour: the mover's");
		} finally {
			// Each player is ended, its socket closed and its thread interrupted, so the port is
			// free for the next test.
			for (RemotePlayer p : new RemotePlayer[] { server, client }) {
				p.gameOver();
				p.disconnect();
				p.interrupt();
			}
		}
	}

	@Test
	void whatIsNotAWholeMoveIsNotReadNorPlayed() throws Exception {
		Polyomino piece = new Polyomino("pentominoes/I");
		for (RemotePlayer player : new RemotePlayer[] { new ClientPlayer("Giocatore 2", ADDRESS, PORT),
				new ServerPlayer("Giocatore 2", PORT) }) {
			List<Throwable> crashes = new ArrayList<>();
			// Exceptions that escape the player's thread are collected, and there must be none.
			player.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
			try (Socket peer = peerOf(player)) {
				send(peer, new Move(piece, new Coords(0, 2), "0x555555ff", Cell.State.OCCUPIED, null));
				// A whole Move is read and played first, so the player does have a last move.
				assertEquals(new Coords(0, 2), receive(player).getCenter());
				// Then an object of another class is sent, followed by a turn.
				send(peer, new Stranger());
				turn(player);
				// the player ends: PlayerLoop, woken, plays its move if it has one
				player.join(5000);
				assertFalse(player.isAlive());
				assertFalse(Stranger.read, "a class that a move is not made of is read");
				assertNull(player.getMove(), "the last move is played again");
				assertEquals(List.of(), crashes);
			} finally {
				player.gameOver();
				player.disconnect();
				player.interrupt();
			}
		}
	}

	/** Something other than a move, which tells whether it was read. */
	private static class Stranger implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Static, so the test thread sees it after the player's thread has read the object.
		 */
		static boolean read;

		/**
		 * Java serialization calls this only when a Stranger is read, and it sets the flag.
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			read = true;
		}
	}

	/** Connects the player to the other computer, played here by the test. */
	private static Socket peerOf(RemotePlayer player) throws Exception {
		// For a ClientPlayer, the test listens and the player dials in; the listening socket
		// closes after accept, and the accepted socket stays open.
		if (player instanceof ClientPlayer) {
			try (ServerSocket server = new ServerSocket(PORT)) {
				player.connect();
				return server.accept();
			}
		}
		Thread accept = new Thread(player::connect);
		accept.start();
		// For a ServerPlayer, the test dials until the player listens: up to 101 tries, 50 ms
		// apart, about 5 s in all.
		for (int k = 0;; k++) {
			try {
				Socket peer = new Socket(ADDRESS, PORT);
				accept.join(5000);
				return peer;
			} catch (ConnectException e) {
				if (k == 100)
					throw e;
				Thread.sleep(50);
			}
		}
	}

	private static void send(Socket peer, Object object) throws IOException {
		new ObjectOutputStream(peer.getOutputStream()).writeObject(object);
	}

	/** Gives the player its turn, as PlayerLoop does, and waits for its move. */
	private static Move receive(Player player) throws InterruptedException {
		turn(player);
		// If the turn is still set after turn() returns, no move came within 5 s.
		assertFalse(player.isMyTurn(), "no move arrived");
		return player.getMove();
	}

	private static void turn(Player player) throws InterruptedException {
		if (player.getState() == Thread.State.NEW)
			player.start();
		// Holds the player's lock to notify it of its turn. wait releases the lock, so the player
		// can take the turn and clear it. The loop ends when the turn is cleared, the thread dies,
		// or 5 s pass.
		synchronized (player) {
			player.setMyTurn(true);
			player.notify();
			long end = System.currentTimeMillis() + 5000;
			while (player.isMyTurn() && player.isAlive() && System.currentTimeMillis() < end)
				player.wait(100);
		}
	}

	private static List<Coords> blocks(Polyomino piece) {
		List<Coords> list = new ArrayList<>();
		for (Coords c : piece)
			list.add(new Coords(c.getI(), c.getJ()));
		return list;
	}
}
