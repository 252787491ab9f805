// Stand-in for IAIK-JCE (not served by any registry): an X.509 v3 certificate; the work is handed on to BouncyCastle.
package iaik.x509;

import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class X509Certificate {

  private BigInteger serialNumber;
  private Name subject;
  private Name issuer;
  private PublicKey publicKey;
  private Date notBefore;
  private Date notAfter;
  private final List<V3Extension> extensions = new ArrayList<V3Extension>();
  private X509CertificateHolder signed;

  public X509Certificate() {
  }

  /** A certificate read back from its DER encoding. */
  public X509Certificate(byte[] encoded) throws IOException {
    // This stub does not parse the extensions of a read certificate into the extension list,
    // unlike IAIK-JCE.
    signed = new X509CertificateHolder(encoded);
    subject = new Name(signed.getSubject());
    issuer = new Name(signed.getIssuer());
    serialNumber = signed.getSerialNumber();
    notBefore = signed.getNotBefore();
    notAfter = signed.getNotAfter();
    try {
      publicKey = toJDK().getPublicKey();
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
  }

  public void setSerialNumber(BigInteger serialNumber) { this.serialNumber = serialNumber; }

  public void setSubjectDN(Name subject) { this.subject = subject; }

  public void setIssuerDN(Name issuer) { this.issuer = issuer; }

  public void setPublicKey(PublicKey publicKey) { this.publicKey = publicKey; }

  public void setValidNotBefore(Date notBefore) { this.notBefore = notBefore; }

  public void setValidNotAfter(Date notAfter) { this.notAfter = notAfter; }

  public void addExtension(V3Extension extension) { extensions.add(extension); }

  public java.security.Principal getSubjectDN() { return subject; }

  public PublicKey getPublicKey() { return publicKey; }

  public Date getNotBefore() { return notBefore; }

  public Date getNotAfter() { return notAfter; }

  /** Signs the certificate with the issuer's key. */
  public void sign(AlgorithmID algorithm, PrivateKey issuerKey) throws GeneralSecurityException {
    X509v3CertificateBuilder builder = new X509v3CertificateBuilder(issuer.toX500Name(), serialNumber,
        notBefore, notAfter, subject.toX500Name(), SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
    try {
      for (V3Extension extension : extensions) {
        // Every extension is added as non-critical, whatever its own setting, whereas IAIK-JCE
        // writes the criticality that each V3Extension carries.
        builder.addExtension(extension.getObjectID(), false, extension.toASN1());
      }
      signed = builder.build(new JcaContentSignerBuilder(algorithm.getJcaName()).build(issuerKey));
    } catch (IOException | OperatorCreationException e) {
      throw new GeneralSecurityException(e);
    }
  }

  public byte[] getEncoded() throws IOException {
    return signed.getEncoded();
  }

  /** Writes the DER encoding. */
  public void writeTo(OutputStream os) throws IOException {
    os.write(getEncoded());
    os.flush();
  }

  private java.security.cert.X509Certificate toJDK() throws IOException, GeneralSecurityException {
    return (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(getEncoded()));
  }

  /** @return the readable details of the signed certificate */
  public String toString(boolean detailed) {
    // The detailed flag is ignored: this stub always gives the JDK certificate's text, while
    // IAIK-JCE prints a short form when the flag is false.
    try {
      return toJDK().toString();
    } catch (IOException | GeneralSecurityException e) {
      return e.toString();
    }
  }
}
