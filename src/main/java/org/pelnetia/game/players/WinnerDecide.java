package org.pelnetia.game.players;

/**
 * Il metodo che determinare se la partita e' vinta
 * da qualche giocatore.
 */
public interface WinnerDecide {
    
    /**
     * Condizione di vincita. 
     * 
     * @return un boolean che per true se la partita
     *      e' vinta da qualche giocatore.
     */
    boolean win();
}
