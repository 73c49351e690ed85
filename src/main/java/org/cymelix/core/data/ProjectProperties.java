package org.cymelix.core.data;

import org.cymelix.util.Language;

/**
 * The settings of a project: its source and target languages.
 */
public class ProjectProperties {

    private final Language sourceLanguage;
    private final Language targetLanguage;

    public ProjectProperties(Language sourceLanguage, Language targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    /**
     * Returns the language of the source text.
     */
    public Language getSourceLanguage() {
        return sourceLanguage;
    }

    /**
     * Returns the language of the translation.
     */
    public Language getTargetLanguage() {
        return targetLanguage;
    }
}
