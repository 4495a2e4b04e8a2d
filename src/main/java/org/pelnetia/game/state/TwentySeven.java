package org.pelnetia.game.state;

import java.util.Arrays;

import org.pelnetia.game.grid.RectGrid;
import org.pelnetia.game.players.LocalPlayer;
import org.pelnetia.game.players.SinglePlayerMode;
import org.pelnetia.game.players.WinnerDecide;
import org.pelnetia.game.poly.Polyomino;

/**
 * Gioco 27Tetris.
 * 
 */
// Gioco di esempio
public class TwentySeven extends GameState {
    // Costanti relative al gioco
    private static final int SIDE_LENGTH = 12;
    private static final int PIECE_SIZE = 5;
    /**
     * 27 V pieces of 5 cells cover 135 of the 12 × 12 = 144 cells, which leaves the 9 free cells
     * the win condition checks for.
     */
    private static final int BEST_PACKING = 27;
    private static final int FREE_CELLS = 9;

    /**
     * Costruttore di un gioco 27Tetris.
     * Esportare l'insieme dei nomi di lettere utilizzate e relativa quantità
     * presenti nel campo usando la classe Polyomino.
     * Impostare gioco in modalità singolo giocatore.
     * @see CruciTetris
     */
    public TwentySeven() {
        setGrid(new RectGrid(SIDE_LENGTH, SIDE_LENGTH));

        setWinnerDecide(new WinnerDecide() {
            /**
             * Condizioni di vincita della partita.
             * Se la griglia del campo possiede esattamente FREE_CELLS spazi vuoti,
             * al termine della mossa del giocatore, la partita si conclude con esito vincente.
             * @return un booleano che risulta essere vero, se la partita risulta vinta
             *        dal giocatore.
             */
            @Override
            public boolean win() {
                // Exactly 9 free cells means all 27 pieces have been placed.
                return getGrid().getFreeCells() == FREE_CELLS;
            }
        });

        setPlayerMode(new SinglePlayerMode(new LocalPlayer("Giocatore 1")));

        // Only the "V" piece is used, with 27 copies.
        addPolyominoes(Polyomino.readPolyominoes("pentominoes/", "V", Arrays.asList(BEST_PACKING)));
    }
}
