package org.pelnetia.game.state;

import java.util.ArrayList;
import java.util.List;

import org.pelnetia.game.grid.Grid;
import org.pelnetia.game.players.PlayerMode;
import org.pelnetia.game.players.WinnerDecide;
import org.pelnetia.game.poly.Polyomino;
import org.pelnetia.util.Counter;

/**
 * Stato del gioco.
 * 
 */
public class GameState {

    private Grid grid;
    /**
     * Starts empty; addPolyominoes appends, so several calls keep every list added.
     */
    private List<Counter<Polyomino>> polyominoes = new ArrayList<>();
    private PlayerMode playerMode;
    private WinnerDecide winnerDecide;

    /**
     * Imposta il campo grid del gioco.
     *
     * @param grid campo griglia del gioco.
     */
    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    /**
     * @return griglia del modello di gioco.
     */
    public Grid getGrid() {
        return grid;
    }

    /**
     * @return la lista impostata dei poliomini usati attualmente nel gioco.
     */
    public List<Counter<Polyomino>> getPolyominoes() {
        // The list itself is returned, so changes made by the caller change the game state.
        return polyominoes;
    }

    /** Aggiunge l'insieme dei poliomini con relative occorrenze, nella lista di poliomini.
     *
     * @param list insieme di poliomini con relativa quantità associata
     */
    public void addPolyominoes(List<Counter<Polyomino>> list) {
        polyominoes.addAll(list);
    }

    /**
     * Null until setPlayerMode is called; the game subclasses set it in their constructor.
     */
    public PlayerMode getPlayerMode() {
        return playerMode;
    }

    /** Imposta la modalità di gioco.
     *
     * @param playerMode modalità di gioco tra quelle disponibili in {@link PlayerMode}
     */
    public void setPlayerMode(PlayerMode playerMode) {
        this.playerMode = playerMode;
    }

    /** Imposta la verifica della vincita del gioco.
     *
     * @param winnerDecide condizioni della vincita della partita.
     */
    public void setWinnerDecide(WinnerDecide winnerDecide) {
        this.winnerDecide = winnerDecide;
    }

    /** @return {@link WinnerDecide} una volta impostata. */
    public WinnerDecide getWinnerDecide() {
        // Null until setWinnerDecide is called.
        return winnerDecide;
    }
}
