/*
 * Drives the whole program as Main builds it, with no project argument, and checks loading,
 * closing, the segment editor, the popup menus and the toolbar's web tools through the Swing
 * components themselves. A local HTTP server becomes Java's HTTP proxy, so HTTP requests the
 * program makes come to it: it records each query string and answers with whatever is in reply, or
 * 404 when reply is null. The tests share one project folder, one editor and one translation area
 * set up once, and each test first loads or closes the project itself.
 */
package org.cymelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import eu.europa.euramis.concordance.ConcordanceWindow;

import org.cymelix.core.Core;
import org.cymelix.gui.editor.EditorController;
import org.cymelix.gui.editor.PlaceholdersInsertionPopup;
import org.cymelix.gui.main.ToolBar;

/**
 * The jobs of Cymelix as Main joins them; a local server, as HTTP proxy, answers for the
 * concordance service and refuses the Quest host (outside DGT).
 */
public class CymelixTest {

    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    private static volatile String reply;
    private static volatile String query;
    private static File project;
    private static EditorController editor;
    private static JTextArea translation;

    /** Starts the proxy, writes a project and starts the program. */
    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                query = exchange.getRequestURI().getQuery();
                byte[] body = reply == null ? new byte[0] : reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // The standard http.proxyHost and http.proxyPort properties send plain HTTP connections
        // made through java.net to this server.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        Path dir = Files.createTempDirectory("project");
        Files.writeString(dir.resolve("project.properties"), "sourceLanguage=en-GB\ntargetLanguage=fr-FR\n");
        // The blank line is skipped by Project, so the project has two segments; the first holds
        // the tags and placeholders that the menu tests use.
        Files.writeString(dir.resolve("source.txt"), "Press <b1>Save</b1> to keep {0}<x2/>\n\nA cat\n");
        Files.writeString(dir.resolve("glossary.txt"), "cat = chat\n");
        project = dir.toFile();
        // No argument, so nothing is loaded yet; the tests call Core.loadProject themselves.
        Main.main(new String[0]);
        editor = find(Core.getMainWindow(), EditorController.class, null);
        // The first JTextArea under the editor is its translation area, since the glossary pane
        // sits outside the editor.
        translation = find(editor, JTextArea.class, null);
    }

    /** Loading lists the segments and the glossary; each segment keeps its translation; closing empties them. */
    @Test
    public void loadingAndClosingAProject() {
        Core.loadProject(project);
        JList<?> segments = find(editor, JList.class, null);
        assertEquals(2, segments.getModel().getSize());
        assertEquals("Press <b1>Save</b1> to keep {0}<x2/>", editor.getCurrentEntry().getSrcText());
        assertEquals("cat = chat\n", Core.getGlossary().getText());
        // Selecting segment 1 saves "Appuyez" into segment 0 and shows segment 1's empty text;
        // selecting 0 again brings it back.
        translation.setText("Appuyez");
        segments.setSelectedIndex(1);
        assertEquals("", translation.getText());
        segments.setSelectedIndex(0);
        assertEquals("Appuyez", translation.getText());
        Core.closeProject();
        assertEquals(0, segments.getModel().getSize());
        assertNull(editor.getCurrentEntry());
        assertEquals("", Core.getGlossary().getText());
    }

    /** A folder without project.properties is reported and loads nothing. */
    @Test(timeout = 20000)
    public void aFolderWithoutProjectPropertiesIsReported() throws Exception {
        // Closes any project left by another test, so the null check at the end shows that the
        // failed load opened none.
        Core.closeProject();
        final File empty = Files.createTempDirectory("empty").toFile();
        // The error dialog is modal and blocks its caller, so the load runs on its own thread
        // while this one polls for the dialog.
        new Thread(new Runnable() {
            public void run() {
                Core.loadProject(empty);
            }
        }).start();
        JOptionPane dialog = null;
        while (dialog == null) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isVisible()) {
                    dialog = find((JDialog) window, JOptionPane.class, null);
                }
            }
        }
        // The dialog shows the exception text, which holds the path of the missing file.
        assertTrue(dialog.getMessage().toString().contains("project.properties"));
        ((Window) dialog.getTopLevelAncestor()).dispose();
        assertNull(Core.getProject());
    }

    /** The concordance item, disabled without a selection, shows the UTF-8 reply as HTML or "No result found". */
    @Test(timeout = 20000)
    public void theConcordanceItemShowsTheServiceReply() throws Exception {
        Core.loadProject(project);
        translation.setText("a cat");
        assertFalse(find(editor.createPopupMenu(0), AbstractButton.class, "Euramis Concordance").isEnabled());
        // Selects "cat" in "a cat".
        translation.select(2, 5);
        search("<?xml version=\"1.0\"?><concordance><result><source>A cat</source><target>Un chat</target></result>"
                + "</concordance>", "Un chat");
        // Expects the primary subtags of en-GB and fr-FR in upper case and the selected word as
        // the search text.
        assertTrue(query.endsWith("bean.sourceLanguage=EN&sbean.targetLanguages=FR&bean.searchText=cat"));
        search("<concordance/>", "No result found");
        // The pane's HTML text is expected to hold the non-ASCII letters as numeric character
        // references.
        search("<result><source>A dog</source><target>Un chien \u00e2g\u00e9</target></result>", "&#226;g&#233;");
    }

    /** Web tool buttons stand before Quit, enabled while a project is open but gate tools and Quest outside DGT. */
    @Test
    public void webToolsFollowTheProject() {
        Core.closeProject();
        Component[] bar = ToolBar.INSTANCE.getComponents();
        // The web tool buttons go before Quit, which stays last.
        assertEquals("projectExitMenuItem", ((AbstractButton) bar[bar.length - 1]).getActionCommand());
        assertFalse(tool("IATE").isEnabled());
        Core.loadProject(project);
        assertTrue(tool("IATE").isEnabled() && tool("EurLex").isEnabled());
        assertFalse(tool("Glossaries").isEnabled());
        assertFalse(find(editor.createPopupMenu(0), AbstractButton.class, "Quest").isEnabled());
        Core.closeProject();
        assertFalse(tool("EurLex").isEnabled());
    }

    /** A web tool opens the URL of the selection, else of the glossary's, else of the source text. */
    @Test
    public void aWebToolBuildsItsUrl() {
        Core.loadProject(project);
        translation.setText("a cat");
        translation.select(2, 5);
        assertEquals("Call : https://iate.europa.eu/search/byUrl?term=cat&sl=EN&tl=FR", call("IATE"));
        translation.select(0, 0);
        // "cat = chat\n" from 6 to 10 is "chat", used because the translation has no selection.
        Core.getGlossary().select(6, 10);
        assertEquals("Call : https://iate.europa.eu/search/byUrl?term=chat&sl=EN&tl=FR", call("IATE"));
        Core.getGlossary().select(0, 0);
        assertEquals("Call : https://eur-lex.europa.eu/search.html?text=Press+%3Cb1%3ESave%3C%2Fb1%3E+to+keep+"
                + "%7B0%7D%3Cx2%2F%3E&lang=EN", call("EurLex"));
    }

    /**
     * Items in the order registered, one a placeholder and none for closing tags; a pair wraps the
     * selection or goes in at the caret; none outside the active translation.
     */
    @Test
    public void placeholderItemsInsertTags() {
        Core.loadProject(project);
        JPopupMenu menu = editor.createPopupMenu(0);
        String items = "";
        for (Component c : menu.getComponents()) {
            items += c instanceof JSeparator ? "| " : ((AbstractButton) c).getText() + " ";
        }
        // The placeholder items come from the first segment's source: the closing tag gets no
        // item, and separators split the constructors' groups.
        assertEquals("<b1> {0} <x2/> | Euramis Concordance | Quest ", items);
        translation.setText("Appuyez sur Enregistrer");
        // "Appuyez sur " is 12 characters, so 12 to 23 selects "Enregistrer", which the tag pair
        // then wraps.
        translation.select(12, 23);
        find(menu, AbstractButton.class, "<b1>").doClick();
        assertEquals("Appuyez sur <b1>Enregistrer</b1>", translation.getText());
        translation.setText("Garder ");
        translation.setCaretPosition(7);
        // With no selection the pair goes in at the caret, and the caret ends after the closing
        // tag, where {0} follows.
        find(menu, AbstractButton.class, "<b1>").doClick();
        find(menu, AbstractButton.class, "{0}").doClick();
        assertEquals("Garder <b1></b1>{0}", translation.getText());
        menu = new JPopupMenu();
        // isInActiveTranslation is false here, so the constructor adds nothing.
        new PlaceholdersInsertionPopup(editor).addItems(menu, translation, 0, true, false, null);
        assertEquals(0, menu.getComponentCount());
    }

    /**
     * Sets the server's answer, clicks the concordance item and waits until the concordance
     * window's pane shows the expected text; the calling test's timeout bounds the wait.
     */
    private static void search(String answer, String shown) throws Exception {
        reply = answer;
        find(editor.createPopupMenu(0), AbstractButton.class, "Euramis Concordance").doClick();
        JEditorPane pane = null;
        for (Frame frame : Frame.getFrames()) {
            // The last ConcordanceWindow frame that Frame.getFrames returns supplies the pane.
            pane = frame instanceof ConcordanceWindow ? find(frame, JEditorPane.class, null) : pane;
        }
        final JEditorPane window = pane;
        final String[] text = {""};
        while (!text[0].contains(shown)) {
            Thread.sleep(50);
            // The pane's text is read on the event dispatch thread, where Swing expects it.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    text[0] = window.getText();
                }
            });
        }
    }

    /**
     * Returns the first line the tool writes to standard error while its button is clicked,
     * restoring the stream afterwards.
     */
    private static String call(String key) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        tool(key).doClick();
        System.setErr(err);
        return out.toString().split("\n")[0];
    }

    private static AbstractButton tool(String key) {
        for (Component c : ToolBar.INSTANCE.getComponents()) {
            // Matches the tooltip prefix "key (", and String.valueOf turns a missing tooltip into
            // "null" so it matches nothing.
            if (String.valueOf(((JComponent) c).getToolTipText()).startsWith(key + " (")) {
                return (AbstractButton) c;
            }
        }
        return null;
    }

    /** The first component of a type, and with a text if one is given. */
    private static <T> T find(Container container, Class<T> type, String text) {
        for (Component c : container.getComponents()) {
            T found = c instanceof Container ? find((Container) c, type, text) : null;
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                found = type.cast(c);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
