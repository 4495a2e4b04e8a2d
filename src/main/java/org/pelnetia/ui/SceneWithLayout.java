package org.pelnetia.ui;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

/**
 * Wraps a {@link Scene} with a layout. The layout is specified by its path
 * using the method getClass().getResource("filename.fxml").
 * 
 */
public abstract class SceneWithLayout {

	private Scene scene;

	private Object controller;

	public SceneWithLayout(String fxml) throws IOException {
		// getClass() is the subclass, so the path resolves against its package. A missing file
		// gives a null URL and load() fails.
		FXMLLoader loader = new FXMLLoader(getClass().getResource(fxml));
		Parent node = loader.load();
		scene = new Scene(node);
		// The controller exists only after load() has run.
		controller = loader.getController();
	}

	/**
	 * @return the Scene holding the layout
	 */
	public Scene getScene() {
		return scene;
	}

	/**
	 * @return controller of the layout
	 */
	public Object getController() {
		return controller;
	}

}
