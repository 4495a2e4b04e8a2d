/*
 * Stand-in for ControlsFX 8.0.5's org.controlsfx.control.action.Action, of
 * which Tile 'em up ! uses only the type: the answer of
 * Dialogs.showCommandLinks. The real 8.0.5 jar fails on any JavaFX after 8.
 */
package org.controlsfx.control.action;

public interface Action {
}
