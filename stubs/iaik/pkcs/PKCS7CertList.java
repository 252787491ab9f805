// Stand-in for IAIK-JCE (not served by any registry): a certificates-only PKCS#7 structure; the work is handed on to BouncyCastle.
package iaik.pkcs;

import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.util.CollectionStore;

public class PKCS7CertList {

  private X509Certificate[] certificates = new X509Certificate[0];

  public void setCertificateList(X509Certificate[] certificates) {
    this.certificates = certificates;
  }

  /** Writes the DER encoding of a SignedData that holds only the certificates. */
  public void writeTo(OutputStream os) throws IOException {
    List<X509CertificateHolder> holders = new ArrayList<X509CertificateHolder>();
    for (X509Certificate certificate : certificates) {
      holders.add(new X509CertificateHolder(certificate.getEncoded()));
    }
    CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
    try {
      generator.addCertificates(new CollectionStore<X509CertificateHolder>(holders));
      os.write(generator.generate(new CMSAbsentContent()).getEncoded(ASN1Encoding.DER));
    } catch (CMSException e) {
      throw new IOException(e);
    }
    os.flush();
  }
}
