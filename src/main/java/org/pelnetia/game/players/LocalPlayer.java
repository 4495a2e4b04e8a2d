package org.pelnetia.game.players;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.paint.Color;
import javafx.util.Pair;

import org.pelnetia.game.GameContainer;
import org.pelnetia.game.poly.Polyomino;

/**
 * The local player.
 * This is an interaction with the user. By the user the player initiates a move.
 * This is programmed with event handlers which are fired on input events from the
 * field and the root element. The elements can be received
 * from {@link GameContainer}.
 */
public class LocalPlayer extends Player {

	/**
	 * Modifier states are kept between key events and passed along with each scroll event.
	 */
	private boolean ctrlKey;
	private boolean shiftKey;
	
	private EventHandler<MouseEvent> mouseMove =  new EventHandler<MouseEvent>() {
		public void handle(MouseEvent event) {
			GameContainer.getMainLoop().mouseMoved(event.getX(), event.getY());
		}
	};
	
	private EventHandler<MouseEvent> mouseClick;
	
	private EventHandler<MouseEvent> mouseOut;
	
	private EventHandler<ScrollEvent> mouseScroll = new EventHandler<ScrollEvent>() {
		public void handle(ScrollEvent event) {
			GameContainer.getMainLoop().scroll(event, ctrlKey, shiftKey);
		}
	};
	
	private EventHandler<KeyEvent> keyPress;
	
	private EventHandler<KeyEvent> keyRelease;

	/**
	 * Creates new instance with name.
	 * @param name name of player instance.
	 */
	public LocalPlayer(String name) {
		super(name);

		// These handlers are kept in fields so disconnect can remove the same instances that
		// connect added.
		this.mouseClick = new EventHandler<MouseEvent>() {
			@Override public void handle(MouseEvent event) {
				GameContainer.getMainLoop().mouseReleased(event.getX(), event.getY());
			}
		};

		this.mouseOut = new EventHandler<MouseEvent>() {
			@Override public void handle(MouseEvent event) {
				GameContainer.getMainLoop().clearMousePosition();
			}
		};

		this.keyPress = new EventHandler<KeyEvent>() {
			@Override public void handle(KeyEvent event) {
				// Ctrl+Z undoes the last move; any other key with Ctrl only sets the flag.
				if (event.isControlDown()) {
					ctrlKey = true;
					switch(event.getCode()) {
						case Z: GameContainer.getMainLoop().undoLastMove();
							break;
					}
				}
				if (event.isShiftDown()) shiftKey =  true;
			}
		};

		this.keyRelease = new EventHandler<KeyEvent>() {
			@Override public void handle(KeyEvent event) {
				// Each modifier is cleared only when the event shows it is no longer held.
				if (!event.isControlDown()) ctrlKey =  false ;
				if (!event.isShiftDown()) shiftKey =  false ;
				switch(event.getCode()) {
					case SPACE: {
						// Space acts on release and fires the edit button as if it were clicked.
						GameContainer.getEditBtn().fire();
					}
					break;

					default : break;
				}
			}
		};
	}

	/**
	 * Gets the move made by the player.
	 * @return informations about move done by player.
	 */
	public Move getMove() {
		return this.move;
	}

	/** Connects the local player. Enables the GUI controls and input handlers.
	 * If the last selected {@link Polyomino} has a count of 0, another available one is selected.
	 */
	@Override
	public void connect() {
		// GUI work must run on the JavaFX application thread, so these changes happen after this
		// method returns.
		Platform.runLater(new Runnable() {
			@Override public void run() {
				GameContainer.getEditBtn().setDisable(false);
				GameContainer.getUndoBtn().setDisable(false);

				// if user has no more polyominos last is selected, choose other
				if (activeToggle !=  null && activeToggle.getText().equals("0"))
					activeToggle =  null ;

				ToggleButton first = null;
				for (Pair<Polyomino, ToggleButton> p : GameContainer.getPolyToButton()) {
					// A button showing "0" has no pieces left and stays disabled without an
					// action.
					if (!p.getValue().getText().equals("0")) {
						p.getValue().setDisable(false);
						if (first ==  null )
							first =  p.getValue();
						// Each handler captures its own pair, so a button selects its own
						// polyomino and becomes the remembered toggle.
						p.getValue().setOnAction(new EventHandler<ActionEvent>() {
							@Override public void handle(ActionEvent event) {
								GameContainer.getMainLoop().setActivePolyomino(p.getKey());
								activeToggle = p.getValue();
							}
						});
					}
				}

				// if default is none, choose first
				if (activeToggle == null)
					activeToggle = first;

				// if there's an active toggle, make it active in gui too
				GameContainer.getSelectablePolys().selectToggle(null);
				// The selection was cleared first, so fire() selects this toggle and runs its
				// action, which sets the active polyomino.
				if (activeToggle !=  null )
					activeToggle.fire();

				GameContainer.getField().addEventHandler(MouseEvent.MOUSE_MOVED, mouseMove);
				GameContainer.getField().addEventHandler(ScrollEvent.SCROLL, mouseScroll);
				GameContainer.getField().addEventHandler(MouseEvent.MOUSE_RELEASED, mouseClick);
				GameContainer.getField().addEventHandler(MouseEvent.MOUSE_EXITED, mouseOut);

				GameContainer.getRoot().addEventHandler(KeyEvent.KEY_PRESSED, keyPress);
				GameContainer.getRoot().addEventHandler(KeyEvent.KEY_RELEASED, keyRelease);
				// The root takes focus so the key handlers receive presses.
				GameContainer.getRoot().requestFocus();
			}
		});
	}

	/**
	 * This method is callable when player has finished his turn.
	 * All GUI user input interactions will be disabled.
	 */
	@Override
	public void disconnect() {
		Platform.runLater(new Runnable() {
			@Override public void run() {
				GameContainer.getField().removeEventHandler(MouseEvent.MOUSE_MOVED, mouseMove);
				GameContainer.getField().removeEventHandler(ScrollEvent.SCROLL, mouseScroll);
				GameContainer.getField().removeEventHandler(MouseEvent.MOUSE_RELEASED, mouseClick);
				GameContainer.getField().removeEventHandler(MouseEvent.MOUSE_EXITED, mouseOut);

				GameContainer.getRoot().removeEventHandler(KeyEvent.KEY_PRESSED, keyPress);
				GameContainer.getRoot().removeEventHandler(KeyEvent.KEY_RELEASED, keyRelease);

				GameContainer.getEditBtn().setDisable(true);
				GameContainer.getUndoBtn().setDisable(true);

				// Every button is disabled and loses its action, including those that connect left
				// disabled.
				for (Pair<Polyomino, ToggleButton> p : GameContainer.getPolyToButton()) {
					p.getValue().setDisable(true);
					p.getValue().setOnAction(null);
				}
			}
		});
	}

	/** Thread run, handle user interaction while his turn is enabled, otherwise wait for his turn. */
	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				// Waits on its own monitor until setMyTurn(true) and notify arrive; an interrupt
				// ends the thread.
				while (!isMyTurn())
					try {
						wait();
					}
					catch (InterruptedException e) {
						return;
					}
			}

			// wait for the user to provide input
			synchronized (GameContainer.getMainLoop()) {
				try {
					// Blocks until the main loop notifies on its own monitor after the user's
					// input. A notify issued before this wait starts is not seen.
					GameContainer.getMainLoop().wait();
				} catch(InterruptedException e) {
					break;
				}
			}

			// update information about move on input done by user
			this.move = GameContainer.getMainLoop().getMove();
			// A move with a null color is left as is; otherwise the override color replaces the
			// chosen one.
			if (this.move.getColor () !=  null ) {
				Color myColor =  Color.web (move.getColor ());
				if (this.getOverrideColor() !=  null )
					myColor = this.getOverrideColor();
				move.setColor(myColor.toString());
			}

			synchronized (this) {
				// Ends the turn and wakes whoever waits on this player for the move.
				setMyTurn(false);
				notify();
			}
		}
	}

}
