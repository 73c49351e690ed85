/*
 * Shows concordance search results for the editor's selected text in a separate window. A search
 * can be started from a toolbar button, its Ctrl+Shift+E shortcut, or the editor's popup menu.
 * Each entry point puts a "Search for" placeholder in the shared pane, starts a
 * ConcordanceSearchThread and shows the window. The thread fetches an XML answer over HTTP, turns
 * it into HTML with a bundled stylesheet, and hands the result back to the event thread. The pane
 * is the only state shared between the window and the thread.
 */
package eu.europa.euramis.concordance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import org.cymelix.core.Core;
import org.cymelix.gui.editor.EditorController;
import org.cymelix.gui.editor.IPopupMenuConstructor;
import org.cymelix.gui.editor.SegmentBuilder;
import org.cymelix.gui.main.ToolBar;

/**
 * Handles the Euramis concordance window
 */
public class ConcordanceWindow extends JFrame implements IPopupMenuConstructor {

	/**
	 * MessageFormat fills {0} with the URL-encoded search text, {1} with the source language and
	 * {2} with the target language, for example FR and EN.
	 */
	public static final String SERVICE_URL = "http://concordance-host.example:1061/euramis/robot/concordance/search.do?robotId=ROBOT_ID&robotPassword=ROBOT_PASSWORD&output=xml&bean.direction=DRI&bean.method=B&bean.rowsByPage=30&bean.sourceLanguage={1}&sbean.targetLanguages={2}&bean.searchText={0}";

	private EditorController editor;
	private JEditorPane pane;	
	
	/**
	 * Builds the window and adds its button to the toolbar
	 */
	public ConcordanceWindow(EditorController ec) {
		setTitle("Euramis Concordance");
		setBounds(100,100,742,546);
		editor = ec;
		
		// escape key = exit
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Escape only disposes the frame; the same instance is shown again by
				// setVisible(true) on the next search.
				dispose();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put( escape, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		// The pane field is assigned inline here, and every later search writes into this same
		// pane.
		getContentPane().add(new JScrollPane(pane = new JEditorPane()));

		// The button and shortcut exist only when a toolbar instance is available; the popup menu
		// entry in addItems does not depend on it.
		if (ToolBar.INSTANCE != null) {			
			Icon icon = new ImageIcon(ConcordanceWindow.class.getResource("/eu/europa/euramis/concordance/Euramis.png"));
			JButton btn = new JButton(icon);
			btn.setToolTipText("Euramis Concordance (ctrl shift E)");
			Action concordanceAction = new AbstractAction() {
				public void actionPerformed(ActionEvent ev) {
					String selection = editor.getSelectedText();
					if (selection == null)
						JOptionPane.showMessageDialog(Core.getMainWindow(), "You must select a text before to call this window", "ERROR", JOptionPane.ERROR_MESSAGE);
					else {
						pane.setText("Search for '" + selection + "'...");
						new Thread(new ConcordanceSearchThread(selection)).start();
						setVisible(true);							
					}
				}
			};
			btn.addActionListener(concordanceAction);
			// The binding sits on the button with WHEN_IN_FOCUSED_WINDOW, so the shortcut fires
			// when the window holding the toolbar has focus, not this concordance window.
			btn.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl shift E"), "concordanceAction");
			btn.getActionMap().put("concordanceAction", concordanceAction);						
			
			ToolBar.INSTANCE.add(btn);
		}
	}
		
	/**
	 * {@inheritDoc}
	 */
	public void addItems(final JPopupMenu menu, JTextComponent comp,
					int mousepos, boolean isInActiveEntry,
					boolean isInActiveTranslation, SegmentBuilder sb) {
		// The selection is read when the menu is built and captured as final, so the item searches
		// the text selected at right-click time. With no selection, the item stays in the menu but
		// is disabled.
		final String selection = editor.getSelectedText();
		JMenuItem item = new JMenuItem("Euramis Concordance");
		menu.add(item);
		menu.add(new JSeparator());
		if (selection == null) {
			item.setEnabled(false);
		}
		else {
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					pane.setText("Search for '" + selection + "'...");
					new Thread(new ConcordanceSearchThread(selection)).start();
					setVisible(true);							
				}
			});
		}				
	}
	
	/**
	 * Queries the concordance service for the searched text, applies the XSL to the answer and shows the resulting HTML
	 */
	private class ConcordanceSearchThread implements Runnable {
		private String searchText;
		
		public ConcordanceSearchThread(String searchText) {
			this.searchText = searchText;
		}

		public void run() {
			// Only the first two letters of each project language code are used, in upper case, so
			// "fr-FR" becomes "FR". A code shorter than two characters would throw here, before
			// the try block.
			String source = Core.getProject().getProjectProperties().getSourceLanguage().getLanguageCode().substring(0, 2).toUpperCase();
			String target = Core.getProject().getProjectProperties().getTargetLanguage().getLanguageCode().substring(0, 2).toUpperCase();
			try {				 
				URL url = new URL(MessageFormat.format(SERVICE_URL, URLEncoder.encode(searchText, "UTF-8"), source, target));					                    
				URLConnection conn = url.openConnection();
				
				// read the answer
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				// readLine strips line breaks and the lines are joined with no separator, so the
				// XML reaches the parser as one line.
				StringBuffer answer = new StringBuffer();
				String line;
				while ((line = rd.readLine()) != null) 
					answer.append(line);
				rd.close();
				
				// The presence of a "<result" element decides between rendering the stylesheet
				// output and the no-result message.
				if (answer.indexOf("<result") >= 0) {
					TransformerFactory tFactory = TransformerFactory.newInstance();
					InputStream xslt = ConcordanceWindow.class.getResourceAsStream("/eu/europa/euramis/concordance/concordance.xsl");			
					Transformer transformer = tFactory.newTransformer(new StreamSource(xslt));
					// The stylesheet is already compiled into the Transformer, so its stream can
					// be closed before the transform.
					xslt.close();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream(baos);
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					// These parser features stop the response from pulling in external entities or
					// an external DTD while it is parsed.
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					XMLReader reader = spf.newSAXParser().getXMLReader();
		    		transformer.transform(new SAXSource(reader, new InputSource(new StringReader(answer.toString()))), new StreamResult(ps));
					show("text/html", baos.toString("UTF8"));	    			
				}
				else { // searched string is not found
					// "&" is replaced first; otherwise the "&" in the added "&lt;" and "&gt;"
					// would be escaped again.
					String escapedText = searchText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	    				show("text/html", "<h1>Search for '" + escapedText + "'</h1> <br> <h2>No result found</h2>");
				}
			}
			catch (Exception e) {
				// Any failure, including network, parsing or transform errors, replaces the
				// placeholder with the exception message as plain text.
				show("text/plain", e.getMessage());
				e.printStackTrace();
			}
			
		}

		/**
		 * Shows the text in the pane, from the event thread.
		 */
		private void show(final String type, final String text) {
			// run() executes on a background thread, so pane updates are queued onto the Swing
			// event thread. The content type is set before the text so the text is rendered in the
			// new type.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					pane.setContentType(type);
					pane.setText(text);
				}
			});
		}
	}
	
}
