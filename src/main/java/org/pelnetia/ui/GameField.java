package org.pelnetia.ui;

import java.io.IOException;

import org.pelnetia.game.state.GameState;

/**
 * Represents the actual game field.
 * 
 */
public class GameField extends SceneWithLayout {

	/**
	 * Creates a scene to provide a game interface to the user.
	 * 
	 * @param state
	 *            the initial game state
	 * 
	 * @throws IOException
	 *             if game interface files can't be opened
	 */
	public GameField(GameState state) throws IOException {
		super("GameField.fxml");
		// The cast relies on GameField.fxml declaring GameFieldCtrl as its controller; any other
		// controller throws ClassCastException here.
		GameFieldCtrl controller = (GameFieldCtrl) getController();
		controller.initializeGameField(state);
	}

}
