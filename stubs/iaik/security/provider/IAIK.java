// Stand-in for IAIK-JCE (not served by any registry): the provider "IAIK"; its RSA key pairs come from BouncyCastle.
package iaik.security.provider;

import java.security.Provider;
import java.security.Security;

public class IAIK extends Provider {

  public IAIK() {
    super("IAIK", "1.0", "Stand-in for IAIK-JCE, handing on to BouncyCastle");
    put("KeyPairGenerator.RSA", "org.bouncycastle.jcajce.provider.asymmetric.rsa.KeyPairGeneratorSpi");
  }

  /** Registers the provider in the first position. */
  public static void addAsJDK14Provider(boolean first) {
    Security.insertProviderAt(new IAIK(), 1);
  }
}
