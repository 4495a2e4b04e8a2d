package org.pelnetia.game.players;

/**
 * Un solo giocatore. Non c'e' concorrenza nella scelta della mossa. Inoltre il
 * gioco permette di tornare indietro alla configurazione precedente prima
 * della mossa dell'utente.
 */
public class SinglePlayerMode extends PlayerMode {

    private Player player;

    public SinglePlayerMode(Player player) {
        this.player = player;
    }

	@Override
	public boolean allowsUndo() {
		return true;
	}

    @Override
    public Player getPlayer() {
        return player;
    }

    /**
     * With a single player the turn never changes, so there is nothing to advance.
     */
    @Override
    public void nextPlayer() {
    }

    @Override
    public void startPlayers() {
        player.start();
    }

    @Override
    public void stopPlayers() {
        // The player is stopped by interrupting it.
        player.interrupt();
    }
}
