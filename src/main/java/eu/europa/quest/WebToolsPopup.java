package eu.europa.quest;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.cymelix.core.Core;
import org.cymelix.core.CoreEvents;
import org.cymelix.core.data.ProjectProperties;
import org.cymelix.core.events.IProjectEventListener;
import org.cymelix.gui.editor.EditorController;
import org.cymelix.gui.editor.IPopupMenuConstructor;
import org.cymelix.gui.editor.SegmentBuilder;
import org.cymelix.gui.main.ToolBar;

public class WebToolsPopup implements IPopupMenuConstructor  {

	protected final EditorController ec;

	/**
	 * icons drives the toolbar buttons, and each of its keys needs entries in menus and
	 * shortcuts; a menus key with no icon is a popup item.
	 */
	public final static ResourceBundle menus = ResourceBundle.getBundle("eu.europa.quest.menus");
	public final static ResourceBundle icons = ResourceBundle.getBundle("eu.europa.quest.icons");
	public final static ResourceBundle shortcuts = ResourceBundle.getBundle("eu.europa.quest.shortcuts");
	
	/**
	 * Adds the web tool buttons to the toolbar
	 * @param ec
	 */
	public WebToolsPopup(EditorController ec) {
		this.ec = ec;

		// add buttons in the toolbar
		if (ToolBar.INSTANCE != null) {
		    
		    // take the quit button out, to put it back after the web tool buttons
                    JButton btnQuit = null;
                    // Components that are not JButtons throw ClassCastException and are skipped.
                    // If none has the exit action command, btnQuit is left as the last JButton
                    // seen.
                    for (int i = 0; i < ToolBar.INSTANCE.getComponentCount(); i++)
                    {
                        try
                        {
                            btnQuit = (JButton) ToolBar.INSTANCE.getComponent(i);
                            if (btnQuit.getActionCommand().equals("projectExitMenuItem")) break;
                        }
                        catch (Exception e) {}
                    }
                    ToolBar.INSTANCE.remove(btnQuit);
		    
			// Every icons key also needs entries in menus and shortcuts, or getString throws
			// MissingResourceException.
			Enumeration<String> keys = icons.getKeys();			
			while (keys.hasMoreElements())
			{
				final String key = keys.nextElement();
				String url = menus.getString(key);
				final String iconPath = icons.getString(key);
				
				if (url.contains("|"))
				{
 					// The pipe is escaped because split takes a regex.
 					String[] alternatives = url.split("\\|");
					// first alternative inside DGT, second one outside
					if (isInsideDgt) url = alternatives[0];
					else url = alternatives[1];
				}
				
				Icon icon = new ImageIcon(WebToolsPopup.class.getResource(iconPath));
				JButton btn = new JButton(icon);
				btn.addActionListener(new WebTool(url));
				String shortcut = shortcuts.getString(key);
				btn.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(shortcut), key+"Action");
				// The shortcut gets its own WebTool instance, separate from the click listener.
				btn.getActionMap().put(key+"Action", new WebTool(url));
				btn.setToolTipText(key + " (" + shortcut + ")");
				ToolBar.INSTANCE.add(btn);
				
				// outside DGT => gate tools stay disabled
				btn.setEnabled(false);
				if (!isInsideDgt && url.contains("gate")) continue;
				    
			        // Enabled only while a project is open, since WebTool reads the project's
			        // language settings.
			        CoreEvents.registerProjectChangeListener(new IProjectEventListener() {
				        public void onProjectChanged(PROJECT_CHANGE_TYPE eventType)
				        {
					    switch (eventType)
				    	    {
				    		case CREATE:
				    		case LOAD: btn.setEnabled(true); break;
				    		case CLOSE: btn.setEnabled(false); break;
				    	    }
				        }
			        });
			}
			
			// put the quit button back at the end
			ToolBar.INSTANCE.addSeparator();
			ToolBar.INSTANCE.add(btnQuit);
		}
	}
	
	// determine if the cymelix session is running inside DGT
	private static boolean isInsideDgt = checkInsideDgt();
	private static boolean checkInsideDgt()
	{
            try
            {
                String quest = menus.getString("Quest");
                System.out.println("---------- Try to access " + quest);
                HttpURLConnection conn = (HttpURLConnection)new URL(quest.substring(0, quest.lastIndexOf("/"))).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestMethod("HEAD");
                int code = conn.getResponseCode(); 
                System.out.println("------------- Returned code " + code + " => Quest availability = " + (code < 400));
                
                return (code < 400);
            }
            catch (UnknownHostException e) { System.out.println("------------- Cannot reach Quest => Quest availability = false"); }
            catch (Exception ex) { ex.printStackTrace(); }
                
            // Any failure other than an unknown host is logged and also counts as outside DGT.
            return false;		
	}
		
	/**
	 * {@inheritDoc}
	 */
	public void addItems(JPopupMenu menu, JTextComponent comp,
					int mousepos, boolean isInActiveEntry,
					boolean isInActiveTranslation, SegmentBuilder sb) {
	    
	    // A menus key with no entry in icons gets a null iconPath and becomes a popup item.
	    Enumeration<String> keys = menus.getKeys();
	    while (keys.hasMoreElements())
	    {
		String key = keys.nextElement();
		String iconPath = icons.containsKey(key) ? icons.getString(key) : null;
		
		if (iconPath == null) // menu item with no icon
		{
		    		String url = menus.getString(key);
				JMenuItem quest = menu.add(key);
									
				// only usable inside DGT
				if (isInsideDgt)
				    quest.addActionListener(new WebTool(url));
				else
				    quest.setEnabled(false);
		}
	    }
	}
	
	final class WebTool extends AbstractAction {
		
		private String queryFormat;
		
		/**
		 * Constructor for specified query url
		 * @param format query format
		 */
		public WebTool(String format) {
			queryFormat = format;
		}
			
		/**
		 * Called when the action is invoked: opens the query url in the browser.
		 */
		public void actionPerformed(ActionEvent e) {

			// Get the selected text (in segment, else in glossary, else the source text)
			String selection = ec.getSelectedText();
			// An empty string counts as no selection, so the lookup falls back to the glossary and
			// then to the whole source text.
			if (selection == null || selection.length() == 0) {
				selection = Core.getGlossary().getSelectedText();
				if (selection == null || selection.length() == 0)
					selection = ec.getCurrentEntry().getSrcText();
			}
			
			// Get the source and target language
			ProjectProperties prop = Core.getProject().getProjectProperties();
			String source = prop.getSourceLanguage().getLanguageCode().substring(0, 2).toUpperCase();			
			String target = prop.getTargetLanguage().getLanguageCode().substring(0, 2).toUpperCase();
				    
			try {
				// {0} gets the encoded selection and {1}/{2} the language codes. Apostrophes in a
				// menus format are treated as MessageFormat quotes.
				String url = MessageFormat.format(queryFormat, URLEncoder.encode(selection, "UTF-8"), source, target);
				System.err.println("Call : " + url);			    
				// Opens the default browser. An invalid URI is only printed.
				Desktop.getDesktop().browse(new URI(url));
			} 
			catch (Exception ex) {
				ex.printStackTrace(); 
			}
		}
	}
	
}
