// Stand-in for IAIK-JCE (not served by any registry): Base64 encoding.
package iaik.utils;

import java.util.Base64;

public class Util {

  public static byte[] Base64Encode(byte[] data) {
    return Base64.getEncoder().encode(data);
  }
}
