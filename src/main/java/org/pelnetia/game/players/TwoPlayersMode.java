package org.pelnetia.game.players;

/**
 * Due giocanti che devono andare a turno. Allo stesso tempo solo un giocatore
 * puo' scegliere la mossa oppure nessuno (se non e' il proprio turno). La
 * mossa passa all'altro giocatore solo quando il primo ha fatto la propria
 * scelta.
 */
public class TwoPlayersMode extends PlayerMode {

    private Player[] players;
    /**
     * Index into players of whoever may move now; always 0 or 1, starting with the first player.
     */
    protected int turn = 0;

    public TwoPlayersMode(Player player1, Player player2) {
        players = new Player[] { player1, player2 };
    }

	@Override
	public boolean allowsUndo() {
		return false;
	}

    @Override
    public Player getPlayer() {
        return players[turn];
    }

    @Override
    public void nextPlayer() {
        // Toggles the turn: 0 becomes 1 and 1 becomes 0, which only works for exactly two players.
        turn = 1 - turn;
    }

    @Override
    public void startPlayers() {
        for (Player p : players)
            p.start();
    }

    @Override
    public void stopPlayers() {
        for (Player p : players)
            p.interrupt();
    }
}
