// Stand-in for IAIK-JCE (not served by any registry): the Netscape certificate type extension; the work is handed on to BouncyCastle.
package iaik.x509.extensions.netscape;

import iaik.x509.V3Extension;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.misc.MiscObjectIdentifiers;

public class NetscapeCertType extends V3Extension {

  public static final int SSL_CLIENT = org.bouncycastle.asn1.misc.NetscapeCertType.sslClient;
  public static final int S_MIME = org.bouncycastle.asn1.misc.NetscapeCertType.smime;
  public static final int SSL_CA = org.bouncycastle.asn1.misc.NetscapeCertType.sslCA;
  public static final int S_MIME_CA = org.bouncycastle.asn1.misc.NetscapeCertType.smimeCA;

  private final int type;

  public NetscapeCertType(int type) {
    this.type = type;
  }

  public ASN1ObjectIdentifier getObjectID() { return MiscObjectIdentifiers.netscapeCertType; }

  public ASN1Encodable toASN1() { return new org.bouncycastle.asn1.misc.NetscapeCertType(type); }
}
