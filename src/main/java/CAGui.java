import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.PropertyResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class holds the GUI of my EFS-CA.
 * Here the main-frame and the main-panel will be designed.
 *
 */
public class CAGui {
	
	//#######################################################
	// ATTRIBUTES
	//#######################################################
	protected File configPropFile_ = new File(CAConstants.PROP_FILENAME);
	/**
	 * Stays null if the properties file is missing or cannot be read.
	 */
	protected PropertyResourceBundle configProperties_;
	
	protected String logFileName_;
	protected LightLogger logObject_;
	
	protected JFrame mainFrame_;
	protected JPanel mainPanel_;
		
	//#######################################################
	// CONSTRUCTOR
	//#######################################################
	/**
	 *  It checks the existence of the props-file; if it doesn't exist,
	 *  the error is printed and the GUI is not built.
     */
	public CAGui() throws CAException {
		// Both checked exceptions are caught below, so a missing or unreadable file leaves the
		// frame and panel null instead of reaching the caller.
		try {
			//------check configuration file
			if (!configPropFile_.exists()) throw new 
			CAException("Die Konfigurationsdatei (properties-File) existiert nicht!");
			
			//------analyze properties-file
			FileInputStream configStream = new FileInputStream(configPropFile_);
			// The bundle reads the whole stream in its constructor, so closing it right after is
			// fine.
			configProperties_ = new PropertyResourceBundle(configStream);
			configStream.close();
			// Unchecked MissingResourceException if the key is absent; it is not caught here.
			logFileName_ = configProperties_.getString(CAConstants.LOG_FILENAME);

			//------make logging-job
			logObject_ = new LightLogger(logFileName_);

			//------build main-frame and main panel
			mainFrame_ = new JFrame("Erzeugung von EFS-Zertifikaten   "+CAConstants.VERSION);
			mainFrame_.setBackground(Color.pink);
			// Relative path, resolved against the working directory like the properties file.
			mainFrame_.setIconImage(new ImageIcon("program//asitlogoeckverlauf.gif").getImage());
			mainPanel_ = new JPanel(new BorderLayout());
			// 20-pixel rigid areas on all four sides act as margins; the center slot stays free
			// for content.
			mainPanel_.add(Box.createRigidArea(new Dimension(20,20)), BorderLayout.WEST);
			mainPanel_.add(Box.createRigidArea(new Dimension(20,20)), BorderLayout.EAST); 
			mainPanel_.add(Box.createRigidArea(new Dimension(20,20)), BorderLayout.NORTH);
			mainPanel_.add(Box.createRigidArea(new Dimension(20,20)), BorderLayout.SOUTH);
		}
		catch (CAException e) { 
			e.printStackTrace(); 
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
