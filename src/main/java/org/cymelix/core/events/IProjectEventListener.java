package org.cymelix.core.events;

/**
 * Listener for the creation, loading and closing of projects.
 */
public interface IProjectEventListener {

    /** The kinds of project change. */
    enum PROJECT_CHANGE_TYPE {
        CREATE, LOAD, CLOSE
    }

    /**
     * Called after a project is created, loaded or closed.
     */
    void onProjectChanged(PROJECT_CHANGE_TYPE eventType);
}
