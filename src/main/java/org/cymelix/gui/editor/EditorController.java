package org.cymelix.gui.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.cymelix.core.Core;
import org.cymelix.core.CoreEvents;
import org.cymelix.core.data.SourceTextEntry;
import org.cymelix.core.events.IProjectEventListener;

/**
 * The editor: the list of the project's segments and the translation area of the current one.
 */
public class EditorController extends JSplitPane implements IProjectEventListener {

    private final DefaultListModel<SegmentBuilder> segments = new DefaultListModel<SegmentBuilder>();
    private final JList<SegmentBuilder> segmentList = new JList<SegmentBuilder>(segments);
    private final JTextArea translation = new JTextArea();
    private final List<IPopupMenuConstructor> popupConstructors = new ArrayList<IPopupMenuConstructor>();
    private SegmentBuilder current;

    /**
     * Builds an empty editor that follows the project changes.
     */
    public EditorController() {
        super(JSplitPane.VERTICAL_SPLIT);
        setTopComponent(new JScrollPane(segmentList));
        setBottomComponent(new JScrollPane(translation));
        translation.setEnabled(false);
        segmentList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                setCurrent(segmentList.getSelectedValue());
            }
        });
        translation.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopupMenu(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopupMenu(e);
            }
        });
        CoreEvents.registerProjectChangeListener(this);
    }

    /**
     * Registers a constructor of the translation area's popup menu; they add their items in the
     * order registered.
     */
    public void registerPopupMenuConstructor(IPopupMenuConstructor constructor) {
        popupConstructors.add(constructor);
    }

    /**
     * Returns the text selected in the translation area, or null when none is.
     */
    public String getSelectedText() {
        return translation.getSelectedText();
    }

    /**
     * Returns the source entry of the current segment, or null when none is current.
     */
    public SourceTextEntry getCurrentEntry() {
        return current == null ? null : current.getSourceTextEntry();
    }

    /**
     * Inserts text at the caret, in place of the selection, and puts the caret after it.
     */
    public void insertText(String text) {
        int start = translation.getSelectionStart();
        translation.replaceSelection(text);
        translation.setCaretPosition(start + text.length());
    }

    /**
     * Builds the popup menu of the current segment: each constructor adds its items.
     * @param mousepos the text position under the mouse
     */
    public JPopupMenu createPopupMenu(int mousepos) {
        JPopupMenu menu = new JPopupMenu();
        for (IPopupMenuConstructor constructor : popupConstructors) {
            constructor.addItems(menu, translation, mousepos, true, true, current);
        }
        return menu;
    }

    /**
     * Lists the loaded project's segments with the first one current, or empties the editor.
     */
    public void onProjectChanged(PROJECT_CHANGE_TYPE eventType) {
        current = null;
        segments.clear();
        setCurrent(null);
        if (eventType != PROJECT_CHANGE_TYPE.CLOSE) {
            for (SourceTextEntry ste : Core.getProject().getAllEntries()) {
                segments.addElement(new SegmentBuilder(ste));
            }
            segmentList.setSelectedIndex(0);
        }
    }

    private void showPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger() && current != null) {
            createPopupMenu(translation.viewToModel2D(e.getPoint())).show(translation, e.getX(), e.getY());
        }
    }

    private void setCurrent(SegmentBuilder sb) {
        if (current != null) {
            current.setTranslation(translation.getText());
        }
        current = sb;
        translation.setText(sb == null ? "" : sb.getTranslation());
        translation.setEnabled(sb != null);
    }
}
