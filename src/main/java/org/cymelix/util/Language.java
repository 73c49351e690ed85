package org.cymelix.util;

/**
 * A language, by its tag as written in the project, e.g. en-GB.
 */
public class Language {

    private final String languageCode;

    public Language(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Returns the language tag, e.g. en-GB.
     */
    public String getLanguageCode() {
        return languageCode;
    }
}
