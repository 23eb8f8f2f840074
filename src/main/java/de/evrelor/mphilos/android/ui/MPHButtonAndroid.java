package de.evrelor.mphilos.android.ui;

import de.evrelor.mphilos.android.ui.button.AndroidButtonType;
import de.evrelor.mphilos.ui.MPHButton;

/**
 * MPHButton with the dialog role it takes on Android. A button whose role is never set is the
 * dialog's negative button, as a dialog holds one positive (OK) and one neutral (error report).
 */
public class MPHButtonAndroid extends MPHButton {

	private AndroidButtonType buttonType = AndroidButtonType.NEGATIVE;

	public MPHButtonAndroid(String label) {
		super(label);
	}

	public AndroidButtonType getButtonType() {
		return buttonType;
	}

	public void setButtonType(AndroidButtonType buttonType) {
		this.buttonType = buttonType;
	}
}
