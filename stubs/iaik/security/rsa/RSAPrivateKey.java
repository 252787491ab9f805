// Stand-in for IAIK-JCE (not served by any registry): an RSA private key whose toString shows its numbers.
package iaik.security.rsa;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;

/**
 * Unlike the IAIK class, which is itself a JCA RSA key, this stub implements no key interface and
 * only wraps one to print it.
 */
public class RSAPrivateKey {

  private final java.security.interfaces.RSAPrivateKey key;

  public RSAPrivateKey(java.security.interfaces.RSAPrivateKey key) {
    this.key = key;
  }

  public String toString() {
    String text = "RSA private key (" + key.getModulus().bitLength() + " bits)\n";
    text += number("modulus", key.getModulus());
    if (key instanceof RSAPrivateCrtKey) {
      RSAPrivateCrtKey crt = (RSAPrivateCrtKey) key;
      text += number("public exponent", crt.getPublicExponent());
      text += number("private exponent", key.getPrivateExponent());
      text += number("prime p", crt.getPrimeP());
      text += number("prime q", crt.getPrimeQ());
      text += number("exponent p", crt.getPrimeExponentP());
      text += number("exponent q", crt.getPrimeExponentQ());
      text += number("crt coefficient", crt.getCrtCoefficient());
    } else {
      text += number("private exponent", key.getPrivateExponent());
    }
    return text;
  }

  private static String number(String label, BigInteger value) {
    return label + ": " + value.toString(16) + "\n";
  }
}
