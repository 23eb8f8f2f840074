package de.evrelor.mphilos.ui;

/**
 * A labelled button of an alert and the listener its press is handed to.
 */
public class MPHButton {

	private String label;
	private MPHButtonListener listener;

	public MPHButton(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public MPHButtonListener getListener() {
		return listener;
	}

	public void setListener(MPHButtonListener listener) {
		this.listener = listener;
	}
}
