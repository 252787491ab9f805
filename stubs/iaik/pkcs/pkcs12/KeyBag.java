// Stand-in for IAIK-JCE (not served by any registry): the private key of a PKCS#12 file.
package iaik.pkcs.pkcs12;

import java.security.PrivateKey;

public class KeyBag {

  private final PrivateKey privateKey;
  final String friendlyName;
  final byte[] localKeyID;

  public KeyBag(PrivateKey privateKey, String friendlyName, byte[] localKeyID) {
    this.privateKey = privateKey;
    this.friendlyName = friendlyName;
    this.localKeyID = localKeyID;
  }

  public PrivateKey getPrivateKey() {
    return privateKey;
  }
}
