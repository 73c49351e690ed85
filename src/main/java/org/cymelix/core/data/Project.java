package org.cymelix.core.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.cymelix.util.Language;

/**
 * A project read from its folder: project.properties, source.txt (one segment a line) and
 * glossary.txt (optional).
 */
public class Project {

    private final ProjectProperties projectProperties;
    private final List<SourceTextEntry> entries = new ArrayList<SourceTextEntry>();
    private String glossaryText = "";

    /**
     * Reads the project in a folder.
     * @throws IOException when a file of the project can't be read
     */
    public Project(File dir) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(new File(dir, "project.properties"));
        try {
            props.load(in);
        } finally {
            in.close();
        }
        projectProperties = new ProjectProperties(new Language(props.getProperty("sourceLanguage")),
                new Language(props.getProperty("targetLanguage")));
        for (String line : Files.readAllLines(new File(dir, "source.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0) {
                entries.add(new SourceTextEntry(line));
            }
        }
        File glossaryFile = new File(dir, "glossary.txt");
        if (glossaryFile.exists()) {
            glossaryText = new String(Files.readAllBytes(glossaryFile.toPath()), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns the project's languages.
     */
    public ProjectProperties getProjectProperties() {
        return projectProperties;
    }

    /**
     * Returns the source segments, in the order of source.txt.
     */
    public List<SourceTextEntry> getAllEntries() {
        return entries;
    }

    /**
     * Returns the text of glossary.txt, empty when there is none.
     */
    public String getGlossaryText() {
        return glossaryText;
    }
}
