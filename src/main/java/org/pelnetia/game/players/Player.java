package org.pelnetia.game.players;

import javafx.scene.control.ToggleButton;
import javafx.scene.paint.Color;

/**
 * The real Player.
 * <p>In general a player is a thread running in parallel that provides
 * moves for the grid.</p>
 * 
 */
public abstract class Player extends Thread {

	protected String name;

	/**
	 * Remembered across turns so LocalPlayer.connect can reselect the last chosen polyomino.
	 */
	protected ToggleButton activeToggle;

	/**
	 * The last move of the player.
	 */
	protected Move move;

	/**
	 * Override color.
	 */
	private Color overrideColor;
	
	/**
	 * The players turn indicator.
	 */
	private boolean myTurn;
	
	/**
	 * The game has ended.
	 */
	protected boolean gameEnded;

	/**
	 * @param name The player name.
	 */
	public Player (String name) {
		// The name is passed to Thread as the thread name.
		super(name);
	}

	/**
	 * Gets the override color.
	 * @return The override color.
	 */
	public Color getOverrideColor() {
		return overrideColor;
	}

	/**
	 * Sets the override color.
	 * Replaces every move color with this one.
	 * @param overrideColor The override color.
	 */
	public void setOverrideColor(Color overrideColor) {
		this.overrideColor = overrideColor;
	}

	/**
	 * Connects as client or server.
	 */
	public abstract void connect();

	/**
	 * Disconnects client connection.
	 */
	public abstract void disconnect();

	/**
	 * Tells if it's this players turn.
	 * @return True if it's this players turn.
	 */
	public boolean isMyTurn() {
		return myTurn;
	}

	/**
	 * Sets the turn indicator.
	 * @param myTurn True if player can make a move.
	 */
	public void setMyTurn(boolean myTurn) {
		// The run loops wait on the player's monitor for this flag, so set it inside synchronized
		// on the player and call notify, or the waiting thread does not wake.
		this.myTurn = myTurn;
	}
	
	/**
	 * Gets the provided move.
	 * @return The game move.
	 */
	public abstract Move getMove();

	/**
	 * Marks the game as ended for this player.
	 */
	public void gameOver () {
		// Once this is set, ClientPlayer opens no new socket and its disconnect closes the
		// existing one.
		this.gameEnded = true;
	}

}
