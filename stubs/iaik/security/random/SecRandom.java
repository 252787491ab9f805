// Stand-in for IAIK-JCE (not served by any registry): the default random number generator.
package iaik.security.random;

import java.security.SecureRandom;

public class SecRandom {

  public static SecureRandom getDefault() {
    return new SecureRandom();
  }
}
