package org.cymelix.core;

import java.util.ArrayList;
import java.util.List;

import org.cymelix.core.events.IProjectEventListener;

/**
 * Registers the program's event listeners and tells them of events.
 */
public class CoreEvents {

    private static final List<IProjectEventListener> projectEventListeners = new ArrayList<IProjectEventListener>();

    /**
     * Registers a listener for project changes.
     */
    public static void registerProjectChangeListener(IProjectEventListener listener) {
        projectEventListeners.add(listener);
    }

    /**
     * Tells every project change listener, in the order registered, of a change.
     */
    public static void fireProjectChange(IProjectEventListener.PROJECT_CHANGE_TYPE eventType) {
        for (IProjectEventListener listener : projectEventListeners) {
            listener.onProjectChanged(eventType);
        }
    }
}
