package org.pelnetia.game.players;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
		Thread accept = new Thread(server::connect);
		accept.start();
		ClientPlayer client = new ClientPlayer("Giocatore 2", ADDRESS, PORT);
		try {
			// the client side's local player moved: the mode hands the move on to the remote player
			LocalPlayer local = new LocalPlayer("Giocatore 1");
			Polyomino piece = new Polyomino("pentominoes/L");
			piece.rotateRight();
			local.move = new Move(piece, new Coords(3, 4), "0xddddddff", Cell.State.OCCUPIED, null);
			new LanTwoPlayersMode(local, client).nextPlayer();
			accept.join(5000);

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
			assertEquals(Color.web("#555"), Color.web(got.getColor()), "no override colour: the mover's");
		} finally {
			for (RemotePlayer p : new RemotePlayer[] { server, client }) {
				p.gameOver();
				p.disconnect();
				p.interrupt();
			}
		}
	}

	/** Gives the player its turn, as PlayerLoop does, and waits for its move. */
	private static Move receive(Player player) throws InterruptedException {
		player.start();
		synchronized (player) {
			player.setMyTurn(true);
			player.notify();
			long end = System.currentTimeMillis() + 5000;
			while (player.isMyTurn() && System.currentTimeMillis() < end)
				player.wait(100);
		}
		assertFalse(player.isMyTurn(), "no move arrived");
		return player.getMove();
	}

	private static List<Coords> blocks(Polyomino piece) {
		List<Coords> list = new ArrayList<>();
		for (Coords c : piece)
			list.add(new Coords(c.getI(), c.getJ()));
		return list;
	}
}
