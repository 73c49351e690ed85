package org.cymelix.gui.editor;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Adds items to the popup menu of the editor's translation area.
 */
public interface IPopupMenuConstructor {

    /**
     * Adds this constructor's items to the menu.
     * @param menu the popup menu being built
     * @param comp the translation area
     * @param mousepos the text position under the mouse
     * @param isInActiveEntry whether the mouse is in the current segment
     * @param isInActiveTranslation whether the mouse is in the current translation
     * @param sb the current segment
     */
    void addItems(JPopupMenu menu, JTextComponent comp, int mousepos, boolean isInActiveEntry,
            boolean isInActiveTranslation, SegmentBuilder sb);
}
