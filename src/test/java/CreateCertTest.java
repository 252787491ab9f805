/*
 * Runs CreateCert.main with no arguments and checks what it writes into the working directory.
 * There is a self-signed CA certificate and a user certificate signed by that CA, each
 * SHA256withRSA with a 2048-bit modulus, and a PKCS#12 file holding the user's key.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import org.junit.jupiter.api.Test;

class CreateCertTest {

  @Test
  void writesCaCertificateUserCertificateAndPkcs12File() throws Exception {
    CreateCert.main(new String[0]);

    X509Certificate ca = Gui.der(Path.of("x509_ca.cer"));
    X509Certificate user = Gui.der(Path.of("x509_user.cer"));
    // The CA verifies under its own public key, so it is self-signed.
    ca.verify(ca.getPublicKey());
    user.verify(ca.getPublicKey());
    assertEquals("CN=jdoe,L=EFS,OU=EFS File Encryption Certificate", user.getSubjectX500Principal().getName());
    assertEquals(ca.getSubjectX500Principal(), user.getIssuerX500Principal());
    // Exactly one extended key usage is present, and it is this OID.
    assertEquals(List.of("1.3.6.1.4.1.311.10.3.4"), user.getExtendedKeyUsage());
    for (X509Certificate c : List.of(ca, user)) {
      assertEquals("SHA256withRSA", c.getSigAlgName());
      assertEquals(2048, ((RSAPublicKey) c.getPublicKey()).getModulus().bitLength());
    }

    KeyStore store = Gui.p12(Path.of("pkcs12.pfx"), "PASSWORD_PLACEHOLDER");
    assertEquals(user, store.getCertificate("selfmade efs-key"));
    // The stored chain has the user certificate at index 0 and the CA at index 1.
    assertEquals(ca, store.getCertificateChain("selfmade efs-key")[1]);
  }
}
