/*
 * Runs the game screen: initializeGameField publishes the FXML nodes into GameContainer's shared
 * state, builds a grid of toggle buttons for the state's polyominoes, sizes the field from the
 * space left over and starts the main and player loops. It registers itself as an observer of the
 * state's grid, so each removal or return of a piece adjusts that piece's counter and button
 * through changePolyomino and then calls checkWinner. Button and dialog changes from those
 * callbacks are queued with Platform.runLater. backToMenu halts both loops before going back to
 * the main menu.
 */
package org.pelnetia.ui;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Pair;

import org.controlsfx.dialog.Dialogs;
import org.pelnetia.Game;
import org.pelnetia.game.GameContainer;
import org.pelnetia.game.MainLoop;
import org.pelnetia.game.PlayerLoop;
import org.pelnetia.game.grid.GridObserver;
import org.pelnetia.game.poly.Polyomino;
import org.pelnetia.game.state.GameState;
import org.pelnetia.util.Counter;

@SuppressWarnings("restriction")
public class GameFieldCtrl implements GridObserver {
	
	// buttons per column
	private static final int MAX_ROWS_RIGHTBAR = 6;

	// measured in pixels
	private static final int WINDOW_WIDTH = 800;

	@FXML
	private ToolBar toolbar;

	@FXML
	private VBox root;

	@FXML
	private Pane fieldContainer;

	@FXML
	private Canvas field;

	@FXML
	private GridPane availablePolys;

	@FXML
	private Button undo;

	@FXML
	private ToggleButton edit;

	@FXML
	private Region spacer;

	@FXML
	private Label playerInfo;

	/**
	 * Set by initializeGameField before this object is registered as a grid observer, so the grid
	 * callbacks that read it always find it set.
	 */
	private GameState state;

	/**
	 * Ritorna al menu principale
	 */
	@FXML
	public void backToMenu() {
		// Both loops are halted before the scene changes, the player loop first.
		GameContainer.getPlayerLoop().interrupt();
		GameContainer.getMainLoop().stop();
		try {
			// A failure building the menu is only printed; the loops stay halted and the game
			// scene remains shown.
			Game.switchScene(new MainMenu().getScene());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@FXML
	public void undoLastMove() {
		GameContainer.getMainLoop().undoLastMove();
	}

	@FXML
	public void toggleEditMode() {
		// The cursor follows the mode the main loop reports after toggling, not the button's own
		// selected state.
		GameContainer.getMainLoop().toggleEditMode();
		if (GameContainer.getMainLoop().isEditMode()) {
			fieldContainer.setCursor(Cursor.CROSSHAIR);
		} else {
			fieldContainer.setCursor(Cursor.DEFAULT);
		}
	}

	/**
	 * Fills the grid column by column, MAX_ROWS_RIGHTBAR buttons per column, and returns the
	 * number of columns used. Each button is recorded in GameContainer's piece-to-button list and
	 * joins the shared toggle group. For example, 14 pieces give 14 / 6 = 2 columns plus 1 for the
	 * remainder of 2, so 3 columns; 12 pieces give exactly 2; an empty list gives 0.
	 */
	private int preparePolyominoBar(List<Counter<Polyomino>> list) {
		int i = 0, j = 0;

		for (Counter<Polyomino> p : list) {
			final ToggleButton button = new ToggleButton();
			GameContainer.getPolyToButton().add(new Pair<>(p.getKey(), button));

			button.setToggleGroup(GameContainer.getSelectablePolys());
			// The buttons share one toggle group, so only the last button marked here stays
			// selected.
			button.setSelected(true);
			button.setFocusTraversable(false);
			button.setGraphic(new ImageView(new Image(p.getKey()
					.getFileStream())));
			button.setTooltip(new Tooltip(p.getKey().getName()));
			button.setPrefSize(100, 100);
			button.setUserData(p.getKey());
			// Clicking forces the button back to selected, so a second click on the chosen piece
			// does not leave it unselected.
			button.setOnMouseClicked(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent event) {
					button.setSelected(true);
				}

			});

			// Only counts of 0 or more are shown and styled; changePolyomino never updates a
			// counter whose count is -1.
			if (p.getCount() >= 0) {
				button.setText(p.getCount().toString());
				button.getStyleClass().add("poly-choser");
			}

			// Every button starts disabled; changePolyomino enables one only when its count rises
			// to 1 through a +1 change.
			button.setDisable(true);

			availablePolys.add(button, i, j);

			// After the sixth row a new column is added and j restarts at 0, so i always indexes
			// the column being filled.
			if (j + 1 == MAX_ROWS_RIGHTBAR) {
				availablePolys.addColumn(++i, new Node[] {});
				j = 0;
			} else {
				j++;
			}
		}

		int tot = list.size();

		return tot / MAX_ROWS_RIGHTBAR + (tot % MAX_ROWS_RIGHTBAR != 0 ? 1 : 0);
	}

	/**
	 * Initializes all UI elements and starts the main and player loops.
	 */
	public void initializeGameField(GameState state) {
		this.state = state;

		GameContainer.setRoot(root);
		GameContainer.setField(field);
		GameContainer.setEditBtn(edit);
		GameContainer.setUndoBtn(undo);

		GameContainer.setPolyToButton(new ArrayList<Pair<Polyomino, ToggleButton>>());
		GameContainer.setWinnerDecide(this.state.getWinnerDecide());

		state.getGrid().addObserver(this);

		HBox.setHgrow(spacer, Priority.ALWAYS);

		// Disabilita undo + edit se la modalità di gioco non li consente
		if (!state.getPlayerMode().allowsUndo()) {
			undo.setVisible(false);
			edit.setVisible(false);
		}

		// Prepara la lista di poliomini selezionabili
		GameContainer.setSelectablePolys(new ToggleGroup());
		// The column count is multiplied by 100 px, matching each button's preferred size, and the
		// field gets the rest of the 800 px window; for example, 3 columns leave 500 px.
		int polyBarWidth = preparePolyominoBar(state.getPolyominoes());
		polyBarWidth *= 100;
		availablePolys.setPrefWidth(polyBarWidth);
		fieldContainer.setPrefWidth(WINDOW_WIDTH - polyBarWidth);

		// Space available to the game field
		int vspace = (int) fieldContainer.getPrefHeight();
		// These preferred sizes are handed to MainLoop as its drawing area.
		int hspace = (int) fieldContainer.getPrefWidth();

		// Animation thread
		GameContainer.setMainLoop(new MainLoop(field, state, vspace, hspace));

		// Player thread
		GameContainer.setPlayerLoop(new PlayerLoop(this.state.getPlayerMode(),
				this.state.getGrid(), playerInfo));

		// Both loops are started only after every GameContainer entry above has been set.
		GameContainer.getMainLoop().start();
		GameContainer.getPlayerLoop().start();
	}

	/**
	 * Looks up the state's counter whose key is the same object as polyomino (identity, not
	 * equals), and ignores unknown pieces and counts of -1. Otherwise it shifts the count by
	 * change and, on the FX thread, updates the matching button's text and enabled state.
	 */
	private void changePolyomino(final Polyomino polyomino, final int change) {
		int found = -1;

		for (int i = 0; found < 0 && i < state.getPolyominoes().size(); i++) {
			if (state.getPolyominoes().get(i).getKey() == polyomino) {
				found = i;
			}
		}

		if (found == -1) {
			return;
		}

		final Counter<Polyomino> pair = state.getPolyominoes().get(found);

		if (pair.getCount() != -1) {
			// Aggiorna il contatore
			pair.increaseCount(change);
			// Stores the same counter object back at its own index.
			state.getPolyominoes().set(found, pair);

			// Aggiorna la parvenza del poliomino (lo grigia se non è
			// più disponibile)
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					for (Pair<Polyomino, ToggleButton> p : GameContainer
							.getPolyToButton()) {
						if (polyomino == p.getKey()) {
							p.getValue().setText(pair.getCount().toString());
							break;
						}
					}
					
					// A count reaching 0 disables the button, and going from 0 to 1 through +1
					// re-enables it. Other counts leave the enabled state alone; for example,
					// going from 2 to 1 through -1 changes only the text.
					if (pair.getCount() == 0) {
						for (Pair<Polyomino, ToggleButton> p : GameContainer
								.getPolyToButton()) {
							if (polyomino == p.getKey()) {
								p.getValue().setDisable(true);
								break;
							}
						}
					} else if (pair.getCount() == 1 && change == 1) {
						for (Pair<Polyomino, ToggleButton> p : GameContainer
								.getPolyToButton()) {
							if (polyomino == p.getKey()) {
								p.getValue().setDisable(false);
								break;
							}
						}
					}

					// If the selected button was just disabled, it is deselected so no unavailable
					// piece stays chosen.
					ToggleButton selected = (ToggleButton) GameContainer.getSelectablePolys()
							.getSelectedToggle();
					if (selected != null && selected.isDisable()) {
						selected.setSelected(false);
					}
				}
			});
		}
	}

	/**
	 * When the winner rule reports a win, the main loop's active piece is cleared. If the move of
	 * the player mode's current player is winning, the loss dialog is shown; otherwise the win
	 * dialog is shown.
	 */
	private void checkWinner() {
		if (state.getWinnerDecide().win()) {

			GameContainer.getMainLoop().setActivePolyomino(null);

			if (state.getPlayerMode().getPlayer().getMove().isWinning()) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						Dialogs.create().owner(null).title("Hai perso")
								.masthead(null)
								.message("Peccato! Hai perso.")
								.showInformation();
					}
				});
			} else {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						Dialogs.create().owner(null).title("Hai vinto!")
								.masthead(null)
								.message("Congratulazioni! Hai vinto.")
								.showInformation();
					}
				});
			}
		}
	}

	@Override
	public void removePolyomino(Polyomino polyomino) {
		// The counter is changed before the winner check, so the rule sees the updated counts.
		changePolyomino(polyomino, -1);
		checkWinner();
	}

	@Override
	public void addPolyominoBack(Polyomino polyomino) {
		changePolyomino(polyomino, +1);
		checkWinner();
	}

}
