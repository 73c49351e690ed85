package org.cymelix.core;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.cymelix.core.data.Project;
import org.cymelix.core.events.IProjectEventListener.PROJECT_CHANGE_TYPE;

/**
 * Holds the main parts of the program: the main window, the open project and the glossary pane.
 */
public class Core {

    private static JFrame mainWindow;
    private static JTextArea glossary;
    private static Project project;

    /**
     * Sets the main window and the glossary pane, at start.
     */
    public static void initialize(JFrame window, JTextArea glossaryPane) {
        mainWindow = window;
        glossary = glossaryPane;
    }

    /**
     * Returns the main window.
     */
    public static JFrame getMainWindow() {
        return mainWindow;
    }

    /**
     * Returns the open project, or null when none is open.
     */
    public static Project getProject() {
        return project;
    }

    /**
     * Returns the glossary pane.
     */
    public static JTextArea getGlossary() {
        return glossary;
    }

    /**
     * Loads the project in a folder in place of the open one. A folder that can't be read is
     * reported in a message dialog and the open project stays.
     */
    public static void loadProject(File dir) {
        Project loaded;
        try {
            loaded = new Project(dir);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(mainWindow, "Cannot load the project " + dir + ": " + e, "ERROR",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        closeProject();
        project = loaded;
        glossary.setText(project.getGlossaryText());
        CoreEvents.fireProjectChange(PROJECT_CHANGE_TYPE.LOAD);
    }

    /**
     * Closes the open project, if any, and empties the glossary pane.
     */
    public static void closeProject() {
        if (project == null) {
            return;
        }
        project = null;
        glossary.setText("");
        CoreEvents.fireProjectChange(PROJECT_CHANGE_TYPE.CLOSE);
    }
}
