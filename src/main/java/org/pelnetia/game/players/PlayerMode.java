package org.pelnetia.game.players;

/**
 * The player mode.
 * <p>Decides which players take part in a game and in which order they play.</p>
 * 
 */
public abstract class PlayerMode {
	/**
	 * Undo allowed.
	 */
	public abstract boolean allowsUndo ();

	/**
	 * Switches to the next player.
	 */
	public abstract void nextPlayer();

	/**
	 * Returns the current player.
	 * @return current player.
	 */
	public abstract Player getPlayer ();

	/**
	 * Starts all referenced players.
	 */
	public abstract void startPlayers ();

	/**
	 * Stops all referenced players.
	 */
	public abstract void stopPlayers ();
}
