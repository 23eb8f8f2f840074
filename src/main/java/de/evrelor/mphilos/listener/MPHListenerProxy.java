/*
 * Holds an ordered list of listeners of type T that is created lazily, so an instance with no
 * listeners carries a null list; hasListener treats null and empty alike, and each mutator checks
 * it first.
 */
package de.evrelor.mphilos.listener;

import de.evrelor.mphilos.util.MPHConstants;

import java.util.ArrayList;
import java.util.List;

public class MPHListenerProxy<T> {

    private List<T> listeners;

    public boolean hasListener() {
        return listeners != null && listeners.size() > 0;
    }


    /**
     * Replaces the list outright, so calling this after listeners were added drops them.
     */
    public void initListeners(int initialCapacity) {
        listeners = new ArrayList<T>(initialCapacity);
    }

    public void initListeners() {
        initListeners(MPHConstants.LISTENER_PROXY_DEFAULT_CAPACITY);
    }

    public List<T> getListeners() {
        return listeners;
    }

    public void addListener(T listener) {
        if (!hasListener()) {
            initListeners();
        }

        listeners.add(listener);
    }

    public void removeListener(int index) {
        if (hasListener()) {
            listeners.remove(index);
        }
    }

    public void removeListener(T listener) {
        if (hasListener()) {
            listeners.remove(listener);
        }
    }

    public void removeListeners() {
        if (hasListener()) {
            listeners.clear();
        }
    }

}
