package org.cymelix.gui.editor;

import org.cymelix.core.data.SourceTextEntry;

/**
 * One segment of the editor: its source entry and the translation typed for it.
 */
public class SegmentBuilder {

    private final SourceTextEntry ste;
    private String translation = "";

    public SegmentBuilder(SourceTextEntry ste) {
        this.ste = ste;
    }

    /**
     * Returns the source entry.
     */
    public SourceTextEntry getSourceTextEntry() {
        return ste;
    }

    /**
     * Returns the translation typed for the segment.
     */
    public String getTranslation() {
        return translation;
    }

    /**
     * Keeps the translation typed for the segment.
     */
    public void setTranslation(String translation) {
        this.translation = translation;
    }

    /**
     * Returns the source text, as the segment list shows it.
     */
    public String toString() {
        return ste.getSrcText();
    }
}
