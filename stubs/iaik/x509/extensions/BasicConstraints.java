// Stand-in for IAIK-JCE (not served by any registry): the basic constraints extension; the work is handed on to BouncyCastle.
package iaik.x509.extensions;

import iaik.x509.V3Extension;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;

public class BasicConstraints extends V3Extension {

  private final boolean ca;

  public BasicConstraints(boolean ca) {
    this.ca = ca;
  }

  public ASN1ObjectIdentifier getObjectID() { return Extension.basicConstraints; }

  public ASN1Encodable toASN1() { return new org.bouncycastle.asn1.x509.BasicConstraints(ca); }
}
