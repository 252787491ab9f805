/*
 * Holds the same groups of constants as CAConstants: colours, main-frame geometry, a title label,
 * configuration keys, message words and tags. Its title label differs, and it has no key for an
 * EFS root certificate. The String and int fields are compile-time constants that Java inlines
 * into the classes using them, so those classes need recompiling after a change.
 */
import java.awt.Color;

/**
 * In this class static constants are conained.
 * So from all classes of this CA-programm this class can be used
 * to fetch these constants.
 * Changes in such a constant only has an effect to this class and 
 * doesn't need changes in other classes.
 */

public class VCAConstants {

	//#######################################################
	// MAIN-FRAME CONSTANTS
	//#######################################################
	public static final Color BLUE_GREY 		= new Color(115,115,155);
	/**
	 * RGB components, each in the range 0 to 255.
	 */
	public static final Color LIGHT_BLUE_GREY = new Color(190,215,230);
	
	/**
	 * Main-frame width and height in pixels.
	 */
	public static final int MAINFRAME_WIDTH 	= 600;
	public static final int MAINFRAME_HEIGHT 	= 550;
	/**
	 * Screen position of the frame's top-left corner in pixels.
	 */
	public static final int MAINFRAME_X 		= 200;
	public static final int MAINFRAME_Y 		= 200;
	
	/**
	 * Label text meant for a window title.
	 */
	public static final String VERSION			= "[EFS CA Version 0.1]";
	
	//#######################################################
	// CONFIG-PROPERTIES-FILE CONSTANTS
	//#######################################################
	public static final String PROP_FILENAME = "configuration.properties";
	
	/**
	 * Panel identifiers.
	 */
	public static final String INIT_PANEL    			= "initpanel"; 
	public static final String STD_PANEL     			= "stdpanel";
	
	/**
	 * Keys of organisation entries in configuration.properties.
	 */
	public static final String ORG_NAME				= "org.name";
	public static final String ORG_ADDRESS			= "org.address";
	public static final String ORG_DOMAIN				= "org.domain";
	public static final String ORG_CERT_VALIDITY	= "org.certvalidity";
	
	/**
	 * Key whose value names the log file.
	 */
	public static final String LOG_FILENAME			= "logfile";
	
	/**
	 * Keys for the initialization flag, the certificate roots and the key length.
	 */
	public static final String INIT_STATUS			= "initialized";
	public static final String CERT_CAROOT			= "cert.caroot";
	public static final String CERT_USRROOT		= "cert.userroot";
	public static final String CERT_KEYLENGTH		= "cert.keylength";
	
	/**
	 * Keys naming the initialization setting and the property files for initialization and groups.
	 */
	public static final String INITIALIZATION_PATH = "setting.initialization";
	public static final String INITIALIZATION_PROPS = "init.props";
	public static final String GROUP_PROPS			= "groups.props";
	
	public static final String GROUP_ENTRY			= "group";
	
	//#######################################################
	// MESSAGES CONSTANTS
	//#######################################################
	public static final String MSG_OK			= "ok";
	/**
	 * Message words for dialog answers and buttons.
	 */
	public static final String MSG_NO			= "no";
	public static final String MSG_CLOSE		= "close";
	
	//#######################################################
	// TAG-CONSTANTS
	//#######################################################
	public static final String LOG_FILE = "LOG";
	/**
	 * Tag strings that mark files and actions.
	 */
	public static final String SRC_FILE = "SRC";
	public static final String RETURN	= "RETURN";
	public static final String ACCEPT   = "ACCEPT";
	public static final String DELETE_GROUP = "DELETE_GROUP";
	public static final String ADD_GROUP    = "ADD_GROUP";
}
