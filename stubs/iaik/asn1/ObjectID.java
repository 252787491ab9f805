// Stand-in for IAIK-JCE (not served by any registry): an ASN.1 object identifier; the work is handed on to BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class ObjectID {

  public static final ObjectID country = new ObjectID(BCStyle.C.getId(), "countryName", "C");
  public static final ObjectID organization = new ObjectID(BCStyle.O.getId(), "organizationName", "O");
  public static final ObjectID organizationalUnit = new ObjectID(BCStyle.OU.getId(), "organizationalUnitName", "OU");
  public static final ObjectID commonName = new ObjectID(BCStyle.CN.getId(), "commonName", "CN");
  public static final ObjectID locality = new ObjectID(BCStyle.L.getId(), "localityName", "L");
  public static final ObjectID givenName = new ObjectID(BCStyle.GIVENNAME.getId(), "givenName", "GIVENNAME");
  public static final ObjectID emailAddress = new ObjectID(BCStyle.EmailAddress.getId(), "emailAddress", "EMAIL");
  public static final ObjectID domainComponent = new ObjectID(BCStyle.DC.getId(), "domainComponent", "DC");

  private final ASN1ObjectIdentifier oid;

  /**
   * The name and short name are dropped in this stub, unlike IAIK-JCE, whose ObjectID keeps them
   * for getName and getShortName.
   */
  public ObjectID(String oid, String name, String shortName) {
    this.oid = new ASN1ObjectIdentifier(oid);
  }

  public ASN1ObjectIdentifier toASN1() {
    return oid;
  }

  public boolean equals(Object other) {
    return other instanceof ObjectID && oid.equals(((ObjectID) other).oid);
  }

  public int hashCode() {
    return oid.hashCode();
  }
}
