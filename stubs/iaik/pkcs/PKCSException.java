// Stand-in for IAIK-JCE (not served by any registry): the error of a PKCS operation, such as a wrong password.
package iaik.pkcs;

public class PKCSException extends Exception {

  public PKCSException(String msg) {
    super(msg);
  }

  public PKCSException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
