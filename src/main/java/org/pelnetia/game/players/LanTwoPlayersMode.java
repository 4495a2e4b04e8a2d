package org.pelnetia.game.players;

/**
 * Two players over a local network.
 * <p>After a local player has made a move, the move is sent to the
 * remote player whose turn follows.</p>
 */
public class LanTwoPlayersMode extends TwoPlayersMode {

	/**
	 * Creates new LAN two players mode with the two given players.
	 * @param p1 First player.
	 * @param p2 Second player.
	 */
	public LanTwoPlayersMode(Player p1, Player p2) {
		super(p1, p2);
	}

	public void nextPlayer () {
		// The move must be read before super.nextPlayer changes getPlayer. It is sent only when a
		// local player hands over to a remote one.
		Move lastLocalMove =  null;
		if (getPlayer() instanceof LocalPlayer) {
			lastLocalMove  =  getPlayer().getMove();
		}
		
		super.nextPlayer();
		
		if (lastLocalMove  !=  null) {
			if (getPlayer() instanceof RemotePlayer) {
				((RemotePlayer) getPlayer()).sendLastLocalMove (lastLocalMove);
			}
		}
	}
	
}
