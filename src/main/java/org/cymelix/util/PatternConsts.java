package org.cymelix.util;

import java.util.regex.Pattern;

/**
 * Regular expressions used across the program.
 */
public class PatternConsts {

    /** Numbered tags such as &lt;b1&gt;, &lt;/b1&gt; and &lt;x2/&gt;, and numbered placeholders such as {0}. */
    private static final Pattern PLACEHOLDER = Pattern.compile("</?[a-zA-Z]+\\d+/?>|\\{\\d+\\}");

    /**
     * Returns the pattern of the tags and placeholders of a source text.
     */
    public static Pattern getPlaceholderPattern() {
        return PLACEHOLDER;
    }
}
