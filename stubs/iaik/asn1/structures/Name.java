// Stand-in for IAIK-JCE (not served by any registry): an X.500 distinguished name; the work is handed on to BouncyCastle.
package iaik.asn1.structures;

import iaik.asn1.ObjectID;

import java.security.Principal;

import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class Name implements Principal {

  private X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);

  public Name() {
  }

  /** The name that a certificate holds. */
  public Name(X500Name name) {
    for (RDN rdn : name.getRDNs()) {
      for (AttributeTypeAndValue atv : rdn.getTypesAndValues()) {
        builder.addRDN(atv.getType(), atv.getValue());
      }
    }
  }

  public void addRDN(ObjectID type, String value) {
    builder.addRDN(type.toASN1(), value);
  }

  /** @return the value of the first RDN of that type, null where there is none */
  public String getRDN(ObjectID type) {
    RDN[] rdns = toX500Name().getRDNs(type.toASN1());
    if (rdns.length == 0) return null;
    return ((ASN1String) rdns[0].getFirst().getValue()).getString();
  }

  public X500Name toX500Name() {
    return builder.build();
  }

  public String getName() {
    return toX500Name().toString();
  }

  public String toString() {
    return getName();
  }

  public boolean equals(Object other) {
    return other instanceof Name && toX500Name().equals(((Name) other).toX500Name());
  }

  public int hashCode() {
    return toX500Name().hashCode();
  }
}
