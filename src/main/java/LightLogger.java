import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * It writes log entries to the logfile whose name is passed
 * to the constructor.
 *
 */
public class LightLogger {
	
	//#######################################################
	// ATTRIBUTES
	//#######################################################
	private File logFile;
	private String actualEntry = "";

	
	//#######################################################
	// TYPE CONSTANTS
	//#######################################################
	public static final String SUCCESS_TYPE = "SUCCESS:";
	public static final String ERROR_TYPE   = "ERROR:";
	public static final String WARNING_TYPE = "WARNING:";
	
	//#######################################################
	// CONSTRUCTORS
	//#######################################################
	public LightLogger(String filename)  {

		//------get to be written logfile
		logFile = new File(filename);
		// A failure to create the file is only printed; later writes fail again and print again.
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
		
	}
	
	//#######################################################
	// PUBLIC METHODS
	//#######################################################
	/**
	 * Beginns a new log-entry, so overwriting of other text and previous entries
	 * is possible. When this object is newly created, this is done set anyway.
	 */
	public void beginNewEntry(String s) { actualEntry = s; }
	
	/**
	 * Appends a new log-entry, so it can be written later as single logline.
	 */
	public void appendEntry(String s) { actualEntry = actualEntry + s; }
	
	/**
	 * This writes the complete logline to logfile.
	 */
	public void writeEntry(String typeofentry) {
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy'-'MM'-'dd' 'HH:mm:ss");
		String dateString = formatter.format(new Date());
		// Opened in append mode, so existing entries are kept.
		try (FileOutputStream fileout = new FileOutputStream(logFile.getAbsolutePath(),true)) {
			// Each line starts with CRLF, so the file begins with an empty line and the last entry
			// has no line ending. Type constants end in ':' with no space, giving "yyyy-MM-dd
			// HH:mm:ss ERROR:text".
			fileout.write((
						"\r\n"+
						dateString+" "+
						typeofentry+
						actualEntry).getBytes());
			fileout.flush();
			// Cleared after every write, so the next entry starts empty.
			actualEntry = "";
		} catch (IOException e) {
			e.printStackTrace();
			// Also cleared on failure, so an entry that could not be written is dropped.
			actualEntry = "";
		}
	}
}
