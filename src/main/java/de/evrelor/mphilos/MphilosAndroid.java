package de.evrelor.mphilos;

import de.evrelor.mphilos.listener.MphilosListener;

/**
 * This keeps its own static instance, separate from the one held by Mphilos.
 */
public class MphilosAndroid extends Mphilos {

    private static MphilosAndroid mphilos;

    /**
     * Get the global instance of this MPHCore model, creating it if necessary.
     *
     * @return The global instance of this class
     */
    public static Mphilos getInstance() {
        if (mphilos == null) {
            mphilos = new MphilosAndroid();
            if(listener == null) {
                listener = new MphilosListener();
            }
        }
        return mphilos;
    }

    /**
     * Render is left empty: no clearing and no touch toggle.
     */
    @Override
    public void render() {

    }

    /**
     * It is private, so only getInstance creates it.
     */
    private MphilosAndroid() {
    }
}
