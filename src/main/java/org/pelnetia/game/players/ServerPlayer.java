/*
 * Receives a remote player's moves over a server socket. connect opens the listening socket once
 * and blocks until one peer connects. run then waits on this object's monitor until it is this
 * player's turn, reads one Move, applies the override color if one is set, clears the turn flag
 * and notifies a waiting thread. The loop ends on interruption, a missing socket or a read
 * failure, and then closes the listening socket.
 */
package org.pelnetia.game.players;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.ServerSocket;

import javafx.scene.paint.Color;

/**
 * Un giocatore che accetta tutte le {@link Move} dal {@link ClientPlayer}, e
 * solo queste. Quando riceve una mossa da questo giocatore, ne sostituisce il
 * colore con il colore personalizzato, se impostato.
 */
public class ServerPlayer extends RemotePlayer {

    private ServerSocket server;
    private int socketPort;

    public ServerPlayer(String name, int socketPort) {
        super(name);
        this.socketPort = socketPort;
    }

    @Override
    public void connect() {
        if (server == null) {
            try {
                server = new ServerSocket(socketPort);
            } catch (IOException e) {
                e.printStackTrace();
                connectionFailed("Could not listen on port " + socketPort);
                // Without this return, accept would be called on a null server.
                return;
            }
        }
        if (socket == null) {
            try {
                // Blocks until a peer connects; this single connection is then read for every
                // later move.
                socket = server.accept();
            } catch (IOException e) {
                connectionFailed("Accept failed on port " + socketPort);
            }
        }
    }

    @Override
    public void disconnect() {
        // Sockets are closed only once the game has ended; otherwise the call does nothing.
        if (gameEnded) {
            try {
                socket.close();
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        mainLoop: while (true) {
            ObjectInputStream stream = null;
            synchronized (this) {
                while (!isMyTurn()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // Interrupting this thread, as stopPlayers does, ends the loop.
                        break mainLoop;
                    }
                }
                // Clears the previous move so getMove returns null until a new one is read.
                move = null;
            }
            if (socket == null)
                break;
            try {
                stream = new ObjectInputStream(socket.getInputStream());
                // The filter limits deserialization to the classes in MOVE_CLASSES.
                stream.setObjectInputFilter(MOVE_CLASSES);
                move = (Move) stream.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                break;
            } catch (IOException e) {
                // A closed or broken connection ends the loop.
                break;
            }
            // Se impostato, il colore personalizzato sostituisce quello della mossa
            Color color = Color.web(move.getColor());
            if (getOverrideColor() != null)
                color = getOverrideColor();

            move.setColor(color.toString());
            synchronized (this) {
                // Hands the turn back; the notified thread can then take the move through getMove.
                setMyTurn(false);
                notify();
            }
        }
        try {
            if (server != null)
                server.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Move getMove() {
        return move;
    }
}
