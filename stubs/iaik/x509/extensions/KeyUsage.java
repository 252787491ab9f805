// Stand-in for IAIK-JCE (not served by any registry): the key usage extension; the work is handed on to BouncyCastle.
package iaik.x509.extensions;

import iaik.x509.V3Extension;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;

public class KeyUsage extends V3Extension {

  public static final int digitalSignature = org.bouncycastle.asn1.x509.KeyUsage.digitalSignature;
  public static final int nonRepudiation = org.bouncycastle.asn1.x509.KeyUsage.nonRepudiation;
  public static final int keyEncipherment = org.bouncycastle.asn1.x509.KeyUsage.keyEncipherment;
  public static final int dataEncipherment = org.bouncycastle.asn1.x509.KeyUsage.dataEncipherment;
  public static final int keyCertSign = org.bouncycastle.asn1.x509.KeyUsage.keyCertSign;
  public static final int cRLSign = org.bouncycastle.asn1.x509.KeyUsage.cRLSign;

  private final int usage;

  public KeyUsage(int usage) {
    this.usage = usage;
  }

  public ASN1ObjectIdentifier getObjectID() { return Extension.keyUsage; }

  public ASN1Encodable toASN1() { return new org.bouncycastle.asn1.x509.KeyUsage(usage); }
}
