/*
 * Stand-in for the part of ControlsFX 8.0.5's org.controlsfx.dialog.Dialogs
 * that Tile 'em up ! calls. The real 8.0.5 jar fails at its first dialog on
 * any JavaFX after 8 (Window.impl_getWindows() is gone), so these members
 * hand the work on to JavaFX's own Alert and TextInputDialog.
 */
package org.controlsfx.dialog;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TextInputDialog;
import javafx.stage.Window;

import org.controlsfx.control.action.Action;

public final class Dialogs {

	/**
	 * A choice of showCommandLinks: its text, and a comment below it.
	 */
	public static class CommandLink implements Action {

		private String text;

		private String comment;

		public CommandLink(String text, String comment) {
			this.text = text;
			this.comment = comment;
		}
	}

	private Object owner;

	private String title;

	private String masthead;

	private String message;

	public static Dialogs create() {
		return new Dialogs();
	}

	public Dialogs owner(Object owner) {
		this.owner = owner;
		return this;
	}

	public Dialogs title(String title) {
		this.title = title;
		return this;
	}

	public Dialogs masthead(String masthead) {
		this.masthead = masthead;
		return this;
	}

	public Dialogs message(String message) {
		this.message = message;
		return this;
	}

	private <R> Dialog<R> prepare(Dialog<R> dialog) {
		if (owner instanceof Window)
			dialog.initOwner((Window) owner);
		dialog.setTitle(title);
		dialog.setHeaderText(masthead);
		dialog.setContentText(message);
		return dialog;
	}

	public void showInformation() {
		prepare(new Alert(AlertType.INFORMATION)).showAndWait();
	}

	public void showError() {
		prepare(new Alert(AlertType.ERROR)).showAndWait();
	}

	/**
	 * @return the text typed, or null when the dialog is cancelled.
	 */
	public String showTextInput() {
		return prepare(new TextInputDialog()).showAndWait().orElse(null);
	}

	/**
	 * Shows one button for each link.
	 * 
	 * @return the link chosen, or the default one when the dialog is closed
	 *         otherwise.
	 */
	public Action showCommandLinks(CommandLink defaultLink, CommandLink... links) {
		Dialog<ButtonType> dialog = prepare(new Alert(AlertType.NONE));
		Map<ButtonType, CommandLink> choices = new HashMap<>();
		StringBuilder comments = new StringBuilder(message == null ? "" : message);
		for (CommandLink link : links) {
			ButtonType button = new ButtonType(link.text);
			choices.put(button, link);
			dialog.getDialogPane().getButtonTypes().add(button);
			((Button) dialog.getDialogPane().lookupButton(button))
					.setDefaultButton(link == defaultLink);
			comments.append("\n").append(link.text).append(": ").append(link.comment);
		}
		dialog.setContentText(comments.toString());
		return dialog.showAndWait().map(choices::get).orElse(defaultLink);
	}
}
