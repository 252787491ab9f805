/**
 * This class is the class for all Exceptions which occure in
 * this CA-programm.
 */

public class CAException extends Exception {

	//#######################################################
	// CONSTRUCTORS
	//#######################################################
	public CAException() { super(); }
	
	public CAException(String msg) { super(msg); }
}
