// Stand-in for IAIK-JCE (not served by any registry): the extended key usage extension; the work is handed on to BouncyCastle.
package iaik.x509.extensions;

import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;

public class ExtendedKeyUsage extends V3Extension {

  private final List<KeyPurposeId> purposes = new ArrayList<KeyPurposeId>();

  public void addKeyPurposeID(ObjectID purpose) {
    purposes.add(KeyPurposeId.getInstance(purpose.toASN1()));
  }

  public ASN1ObjectIdentifier getObjectID() { return Extension.extendedKeyUsage; }

  public ASN1Encodable toASN1() {
    return new org.bouncycastle.asn1.x509.ExtendedKeyUsage(purposes.toArray(new KeyPurposeId[0]));
  }
}
