package org.cymelix.gui.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JToolBar;

import org.cymelix.core.Core;

/**
 * The main window's toolbar, with Open project, Close project and Quit; plug-ins add their
 * buttons to INSTANCE.
 */
public class ToolBar extends JToolBar implements ActionListener {

    /** The toolbar of the main window, null until it is built. */
    public static ToolBar INSTANCE;

    /**
     * Builds the toolbar with its own buttons and makes it INSTANCE.
     */
    public ToolBar() {
        addButton("Open project", "projectOpenMenuItem");
        addButton("Close project", "projectCloseMenuItem");
        addButton("Quit", "projectExitMenuItem");
        INSTANCE = this;
    }

    private void addButton(String text, String actionCommand) {
        JButton btn = new JButton(text);
        btn.setActionCommand(actionCommand);
        btn.addActionListener(this);
        add(btn);
    }

    /**
     * Runs the action of one of the toolbar's own buttons.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("projectOpenMenuItem")) {
            JFileChooser chooser = new JFileChooser(".");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(Core.getMainWindow()) == JFileChooser.APPROVE_OPTION) {
                Core.loadProject(chooser.getSelectedFile());
            }
        } else if (e.getActionCommand().equals("projectCloseMenuItem")) {
            Core.closeProject();
        } else {
            System.exit(0);
        }
    }
}
