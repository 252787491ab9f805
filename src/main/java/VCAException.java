/**
 * Special Exception for the application.
 */
public class VCAException extends Exception {

	/**
	 * Constructs a VCAException without a detail message.
	 */
	public VCAException() {
		super();
	}

	/**
	 * Constructs a VCAException with the specified detail message.
	 * 
	 * @param msg
	 *            the detail message
	 */
	public VCAException(String msg) {
		super(msg);
	}
}
