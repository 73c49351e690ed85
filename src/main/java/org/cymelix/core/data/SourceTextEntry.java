package org.cymelix.core.data;

/**
 * One source segment of a project.
 */
public class SourceTextEntry {

    private final String srcText;

    public SourceTextEntry(String srcText) {
        this.srcText = srcText;
    }

    /**
     * Returns the source text.
     */
    public String getSrcText() {
        return srcText;
    }
}
