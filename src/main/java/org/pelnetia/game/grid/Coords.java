package org.pelnetia.game.grid;

import java.io.Serializable;

/**
 * A position on a {@link Grid}: i is the row, j the column.
 * 
 */
public class Coords implements Serializable {

	private static final long serialVersionUID = 1L;

	private int i;

	private int j;

	/**
	 * Constructs the coordinates.
	 * @param i The row.
	 * @param j The column.
	 */
	public Coords(int i, int j) {
		this.i = i;
		this.j = j;
	}

	public int getI() {
		return i;
	}

	public void setI(int i) {
		this.i = i;
	}

	public int getJ() {
		return j;
	}

	public void setJ(int j) {
		this.j = j;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Coords))
			return false;
		Coords other = (Coords) obj;
		return i == other.i && j == other.j;
	}

	@Override
	public int hashCode() {
		return 31 * i + j;
	}

}
