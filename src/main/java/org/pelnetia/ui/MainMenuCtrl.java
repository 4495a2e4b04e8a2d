/*
 * Handles the main menu's three game choices: each one builds a GameField around a new game state
 * of its own kind and switches the application to that field's scene.
 */
package org.pelnetia.ui;

import javafx.fxml.FXML;

import org.pelnetia.Game;
import org.pelnetia.game.state.CruciTetris;
import org.pelnetia.game.state.Pentominoes;
import org.pelnetia.game.state.TwentySeven;

public final class MainMenuCtrl {

	/**
	 * Starts a "27" game.
	 */
	@FXML
	public void twentySeven() {
		// A failure loading the game layout is only printed, and the menu stays shown.
		try {
			GameField gameField = new GameField(new TwentySeven());
			Game.switchScene(gameField.getScene());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts a "CruciTetris" game.
	 */
	@FXML
	public void crucitetris() {
		try {
			GameField gameField = new GameField(new CruciTetris());
			Game.switchScene(gameField.getScene());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a "Pentominoes" game.
	 */
	@FXML
	public void pentominoes() {
		try {
			GameField gameField = new GameField(new Pentominoes());
			Game.switchScene(gameField.getScene());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
