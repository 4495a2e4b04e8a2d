package org.pelnetia.game.grid;

import org.pelnetia.game.poly.Polyomino;

/**
 * The grid observer interface.
 * <p>The grid observer observes a {@link Grid} and is notified when
 * polyominos are placed on or taken from it.</p>
 * 
 */
public interface GridObserver {

	/**
	 * Event handler when a {@link Polyomino} is removed from the available ones.
	 * @param polyomino The polyomino to remove.
	 */
	void removePolyomino(Polyomino polyomino);
	
	/**
	 * Adds a polyomino back to the list on which all the other {@link Polyomino}s reside.
	 * @param polyomino The polyomino to add.
	 */
	void addPolyominoBack(Polyomino polyomino);
	
}
