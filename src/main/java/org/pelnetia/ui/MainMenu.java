package org.pelnetia.ui;

/**
 * Represents the main menu of the application;
 * 
 */
public class MainMenu extends SceneWithLayout {

	/**
	 * Create a new main menu scene and set it up
	 * 
	 * @throws Exception
	 *             if the main menu layout can't be loaded
	 */
	public MainMenu() throws Exception {
		// Loads MainMenu.fxml from this class's package resources.
		super("MainMenu.fxml");
	}

}
