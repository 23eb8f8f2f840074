package de.evrelor.mphilos.android.ui;

import de.evrelor.mphilos.config.ConfigView;
import de.evrelor.mphilos.ui.view.MPHViewBase;

/**
 * Framework foundation class to represent any kind of view.
 *
 * A View is the corresponding actual UI component.
 * Inherits from MPHViewBase.
 *
 */
public abstract class MPHViewAndroid<Config extends ConfigView> extends MPHViewBase<Config>{

}
