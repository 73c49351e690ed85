/*
 * Adds popup menu items for the placeholders and tags found in the current entry's source text,
 * but only when the click falls inside the active translation. Closing tags get no item. An
 * opening tag whose closing form also appears in the source wraps the selection in both, or
 * inserts the pair. Any other match inserts just itself.
 */
package org.cymelix.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.text.JTextComponent;

import org.cymelix.util.PatternConsts;

/**
 * Popup menu section with items to insert tags and placeholders into editor.
 *
 */
public class PlaceholdersInsertionPopup implements IPopupMenuConstructor {

    protected final EditorController ec;

    public PlaceholdersInsertionPopup(EditorController ec) {
        this.ec = ec;
    }

    public void addItems(JPopupMenu menu, final JTextComponent comp, int mousepos, boolean isInActiveEntry,
            boolean isInActiveTranslation, SegmentBuilder sb) {
        // Returns before anything is added, separator included, when the click is outside the
        // active translation.
        if (!isInActiveTranslation)
            return;
        // add tags

        String sourceText = ec.getCurrentEntry().getSrcText();
        Pattern placeholderPattern = PatternConsts.getPlaceholderPattern();
        Matcher placeholderMatch = placeholderPattern.matcher(sourceText);
        int count = 0;
        while (placeholderMatch.find()) {
            final String toAdd = placeholderMatch.group();
            if (toAdd.startsWith("</"))
                continue;
            JMenuItem item = new JMenuItem(toAdd);
            menu.add(item);
            // The closing form is "</" plus everything after the first character, so "<b1>" pairs
            // only if the source contains "</b1>".
            if (toAdd.startsWith("<") && sourceText.contains("</" + toAdd.substring(1))) {
                // also add closing tag on click
                item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String selection = ec.getSelectedText();
                    String endTag = "</" + toAdd.substring(1);
                    // With "word" selected, clicking "<b1>" replaces it with "<b1>word</b1>"; with
                    // no selection, both tags are inserted one after the other.
                    if (selection != null) {
                        StringBuffer buf = new StringBuffer(selection);
                        buf.insert(0, toAdd);
                        buf.append(endTag);
                        comp.replaceSelection(buf.toString());
                    } else {
                        ec.insertText(toAdd);
                        ec.insertText(endTag);
                    }
                }
                });
            } else {
                item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ec.insertText(toAdd);
                }
                });
            }
            // Only added items are counted, so no separator appears when the source holds no
            // matches or only closing tags.
            count++;
        }
        // add separator
        if (count > 0)
            menu.add(new JSeparator());
    }
}
