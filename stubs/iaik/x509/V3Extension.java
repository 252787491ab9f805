// Stand-in for IAIK-JCE (not served by any registry): a certificate extension; the work is handed on to BouncyCastle.
package iaik.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public abstract class V3Extension {

  public abstract ASN1ObjectIdentifier getObjectID();

  public abstract ASN1Encodable toASN1();
}
