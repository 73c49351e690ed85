package org.cymelix;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import eu.europa.euramis.concordance.ConcordanceWindow;
import eu.europa.quest.WebToolsPopup;

import org.cymelix.core.Core;
import org.cymelix.gui.editor.EditorController;
import org.cymelix.gui.editor.PlaceholdersInsertionPopup;
import org.cymelix.gui.main.ToolBar;

/**
 * Starts Cymelix: builds the main window with its toolbar, editor and glossary pane, registers
 * the editor's popup constructors and loads the project folder given, if any.
 */
public class Main {

    /**
     * Starts the program.
     * @param args the project folder to load, optional
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame("Cymelix");
        JTextArea glossary = new JTextArea(8, 60);
        glossary.setEditable(false);
        Core.initialize(frame, glossary);
        frame.add(new ToolBar(), BorderLayout.NORTH);
        EditorController editor = new EditorController();
        frame.add(editor, BorderLayout.CENTER);
        frame.add(new JScrollPane(glossary), BorderLayout.SOUTH);
        editor.registerPopupMenuConstructor(new PlaceholdersInsertionPopup(editor));
        editor.registerPopupMenuConstructor(new ConcordanceWindow(editor));
        editor.registerPopupMenuConstructor(new WebToolsPopup(editor));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(900, 650);
        frame.setVisible(true);
        if (args.length > 0) {
            Core.loadProject(new File(args[0]));
        }
    }
}
