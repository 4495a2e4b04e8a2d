package org.pelnetia.game.grid;

import java.io.Serializable;

import javafx.scene.paint.Color;

import org.pelnetia.game.poly.Polyomino;

/**
 * Cell on board.
 * The representation of the objects grouped by a {@link Grid}. They are implicitly
 * named by their {@link Coords} and can be set blocked or empty. Additionally it is
 * important to identify the group of cells belonging together. This is provided by
 * {@link Cell#blockID} which is set on every cell covered by a {@link Polyomino}.
 * 
 */
public class Cell extends Coords implements Serializable {

	/**
	 * Cells are serializable; with the ID fixed at 1, field changes are not detected when older
	 * data is read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The possible states this cell can be.
	 */
	public static enum State {
		VACANT,
		OCCUPIED,
		UNAVAILABLE
	}

	/**
	 * ID of {@link Polyomino} the cell belongs to.
	 */
	private int blockID;
	
	/**
	 * The current {@link Cell#state}.
	 */
	private State state;
	
	/**
	 * The color designated for writing to the field.
	 */
	private Color color;
	
	/**
	 * The reference to the polyomino object.
	 */
	private Polyomino reference;

	/**
	 * The borders. 4 possible borders indicate if the wall needs to be written with edges.
	 */
	private byte[] borders;

	/**
	 * Constructs a cell with coordinates.
	 * @param i X-coordinate.
	 * @param j Y-coordinate.
	 */
	public Cell(int i, int j) {
		super(i, j);
		reset();
	}

	/**
	 * Resets the cell and marks it as available.
	 */
	public void reset() {
		// -1 is never a placed ID, since IDs start at 0, so it marks a cell with no polyomino.
		// Borders are left untouched until the next computeBorders.
		blockID = -1;
		state = State.VACANT;
		color = Color.WHITE;
		reference = null;
	}

	/**
	 * Returns whether the current cell is available.
	 * @return True if cell is marked to be available. False if not, polyomino already here.
	 */
	public boolean isAvailable() {
		// Only VACANT counts; OCCUPIED and UNAVAILABLE both block placement and the free-space
		// search.
		return state == State.VACANT;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * borders stays null until setBorders, so computeBorders must run first. borderNum follows
	 * WEST=0, NORTH=1, EAST=2, SOUTH=3.
	 */
	public byte getBorder(int borderNum) {
		return borders[borderNum];
	}

	public void setBorders(byte[] borders) {
		this.borders = borders;
	}

	public void setState(State state) {
		this.state = state;
	}

	public State getState() {
		return state;
	}

	public int getBlockID() {
		return blockID;
	}

	public void setBlockID (int blockID) {
		this.blockID  =  blockID ;
	}

	public void setReference (Polyomino polyomino) {
		this.reference  =  polyomino ;
	}

	public Polyomino getReference () {
		return reference ;
	}

}
