package org.pelnetia.game.state;

import java.util.Arrays;

import org.pelnetia.game.grid.ObstacledGrid;
import org.pelnetia.game.grid.RectGrid;
import org.pelnetia.game.players.LocalPlayer;
import org.pelnetia.game.players.SinglePlayerMode;
import org.pelnetia.game.players.WinnerDecide;
import org.pelnetia.game.poly.Polyomino;

/**
 * Gioco Crucitetris.
 *
 */
public class CruciTetris extends GameState {
    // (i, j)
    private static final int[][] OBSTACLES = {
            { 0, 3 }, { 0, 4 }, { 0, 7 }, { 0, 9 }, { 2, 9 }
    };

    /**
     * Costruttore di un gioco Crucitetris, all'interno del quale viene
     * impostato un gioco con griglia rettangolare di lati 10 e 3, dove nelle
     * coordinate (i, j) della matrice rappresentativa della griglia con valori,
     * nell'array OBSTACLES, viene ottenuto un blocco distrutto e non più
     * presente all'interno del campo.
     * Gioco in modalità singolo giocatore.
     * Esportare l'insieme dei nomi di lettere utilizzate e relativa quantità
     * presenti nel campo usando la classe Polyomino.
     */
    public CruciTetris() {
        // 10 × 3 = 30 cells, less the 5 obstacles, leaves 25, exactly the area of the five
        // pentominoes (5 × 5).
        ObstacledGrid grid = new ObstacledGrid(new RectGrid(10, 3));
        for (int i = 0; i < OBSTACLES.length; i++)
            grid.addObstacle(OBSTACLES[i][0], OBSTACLES[i][1]);
        setGrid(grid);

        setWinnerDecide(new WinnerDecide() {
            /**
             * Condizione di vincita.
             *
             * @see "WinnerDecide.win"
             */
            @Override
            public boolean win() {
                // The game is won only when every free cell is covered.
                return getGrid().getFreeCells() == 0;
            }
        });

        setPlayerMode(new SinglePlayerMode(new LocalPlayer("Giocatore 1")));

        // One letter per piece, with one copy of each in the same order as the quantities.
        String ids = "TXPFW";
        Integer[] quantities = { 1, 1, 1, 1, 1 };

        addPolyominoes(Polyomino.readPolyominoes("pentominoes/", ids, Arrays.asList(quantities)));
    }
}
