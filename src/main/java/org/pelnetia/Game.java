/*
 * JavaFX entry point: launch calls start, which stores the primary stage in a static field so
 * switchScene can swap scenes from any class (only after start has run), then shows the main menu.
 * stop interrupts the player thread and stops the frame timer when either was ever registered.
 */
package org.pelnetia;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.pelnetia.game.GameContainer;
import org.pelnetia.game.MainLoop;
import org.pelnetia.ui.MainMenu;

public class Game extends Application {

	private static Stage stage;

	public static void switchScene(Scene scene) throws Exception {
		stage.setScene(scene);
	}

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void start(Stage stage) {

		Game.stage = stage;

		try {
			Game.switchScene(new MainMenu().getScene());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Game.stage.setResizable(false);
		Game.stage.setTitle("Tile 'em up !");
		Game.stage.show();

	}

	@Override
	public void stop() {

		Thread t = GameContainer.getPlayerLoop();
		if (t != null)
			t.interrupt();
		
		MainLoop m = GameContainer.getMainLoop();
		if (m != null) {
			m.stop();
			
		}
	}
}
