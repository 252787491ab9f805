// Stand-in for IAIK-JCE (not served by any registry): a certificate of a PKCS#12 file.
package iaik.pkcs.pkcs12;

import iaik.x509.X509Certificate;

public class CertificateBag {

  private final X509Certificate certificate;
  String friendlyName;
  byte[] localKeyID;

  public CertificateBag(X509Certificate certificate) {
    this.certificate = certificate;
  }

  public void setFriendlyName(String friendlyName) {
    this.friendlyName = friendlyName;
  }

  public void setLocalKeyID(byte[] localKeyID) {
    this.localKeyID = localKeyID;
  }

  public X509Certificate getCertificate() {
    return certificate;
  }
}
