// Stand-in for IAIK-JCE (not served by any registry): a password protected PKCS#12 file; the work is handed on to BouncyCastle.
package iaik.pkcs.pkcs12;

import iaik.pkcs.PKCSException;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.operator.OutputEncryptor;
import org.bouncycastle.pkcs.PKCS12PfxPdu;
import org.bouncycastle.pkcs.PKCS12PfxPduBuilder;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagBuilder;
import org.bouncycastle.pkcs.PKCS12SafeBagFactory;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcaPKCS12SafeBagBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCS12MacCalculatorBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCS12MacCalculatorBuilderProvider;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

public class PKCS12 {

  private static final Provider BC = new BouncyCastleProvider();

  private KeyBag keyBag;
  private CertificateBag[] certificateBags;
  private byte[] encoded;

  public PKCS12(KeyBag keyBag, CertificateBag[] certificateBags, boolean unused) {
    this.keyBag = keyBag;
    this.certificateBags = certificateBags;
  }

  /** Reads an encrypted PKCS#12 file; decrypt opens it. */
  public PKCS12(InputStream is) throws IOException {
    encoded = is.readAllBytes();
  }

  /** Protects the key and the certificates with the password (3DES, SHA-1 MAC). */
  public void encrypt(char[] password) throws PKCSException {
    try {
      OutputEncryptor encryptor = new JcePKCSPBEOutputEncryptorBuilder(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC)
          .setProvider(BC).build(password);
      PKCS12SafeBag[] certs = new PKCS12SafeBag[certificateBags.length];
      for (int i = 0; i < certs.length; i++) {
        CertificateBag bag = certificateBags[i];
        certs[i] = withAttributes(new PKCS12SafeBagBuilder(new X509CertificateHolder(bag.getCertificate().getEncoded())),
            bag.friendlyName, bag.localKeyID);
      }
      PKCS12PfxPduBuilder pfx = new PKCS12PfxPduBuilder();
      pfx.addEncryptedData(encryptor, certs);
      pfx.addData(withAttributes(new JcaPKCS12SafeBagBuilder(keyBag.getPrivateKey(), encryptor),
          keyBag.friendlyName, keyBag.localKeyID));
      encoded = pfx.build(new JcePKCS12MacCalculatorBuilder().setProvider(BC), password).getEncoded();
    } catch (Exception e) {
      throw new PKCSException("PKCS#12 kann nicht verschlüsselt werden: " + e, e);
    }
  }

  private static PKCS12SafeBag withAttributes(PKCS12SafeBagBuilder builder, String friendlyName, byte[] localKeyID) {
    if (friendlyName != null) builder.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_friendlyName, new DERBMPString(friendlyName));
    if (localKeyID != null) builder.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_localKeyId, new DEROctetString(localKeyID));
    return builder.build();
  }

  /** Checks the password and opens the key and the certificates, in the order they were written. */
  public void decrypt(char[] password) throws PKCSException {
    PKCS12PfxPdu pfx;
    try {
      pfx = new PKCS12PfxPdu(encoded);
      if (!pfx.isMacValid(new JcePKCS12MacCalculatorBuilderProvider().setProvider(BC), password)) {
        throw new PKCSException("Falsches Passwort.");
      }
    } catch (IOException | org.bouncycastle.pkcs.PKCSException e) {
      throw new PKCSException("Keine PKCS#12-Datei: " + e, e);
    }
    try {
      InputDecryptorProvider decryptor = new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(BC).build(password);
      List<CertificateBag> certs = new ArrayList<CertificateBag>();
      for (ContentInfo info : pfx.getContentInfos()) {
        PKCS12SafeBagFactory factory = info.getContentType().equals(PKCSObjectIdentifiers.encryptedData)
            ? new PKCS12SafeBagFactory(info, decryptor) : new PKCS12SafeBagFactory(info);
        for (PKCS12SafeBag bag : factory.getSafeBags()) {
          Object value = bag.getBagValue();
          if (value instanceof X509CertificateHolder) {
            // Certificates read here lose their friendly name and local key ID in this stub,
            // unlike IAIK-JCE, which keeps a bag's attributes when it parses the file.
            certs.add(new CertificateBag(new X509Certificate(((X509CertificateHolder) value).getEncoded())));
          } else if (value instanceof PKCS8EncryptedPrivateKeyInfo) {
            // The key likewise gets no friendly name or local key ID. Only shrouded key bags are
            // opened, so a plain key bag is skipped, whereas IAIK-JCE reads both kinds.
            keyBag = new KeyBag(BouncyCastleProvider.getPrivateKey(
                ((PKCS8EncryptedPrivateKeyInfo) value).decryptPrivateKeyInfo(decryptor)), null, null);
          }
        }
      }
      certificateBags = certs.toArray(new CertificateBag[0]);
    } catch (Exception e) {
      throw new PKCSException("PKCS#12-Datei kann nicht entschlüsselt werden: " + e, e);
    }
  }

  public KeyBag getKeyBag() {
    return keyBag;
  }

  public CertificateBag[] getCertificateBags() {
    return certificateBags;
  }

  /** Writes the DER encoding of the encrypted file. */
  public void writeTo(OutputStream os) throws IOException {
    os.write(encoded);
    os.flush();
  }
}
