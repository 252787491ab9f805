// Stand-in for IAIK-JCE (not served by any registry): a signature algorithm; the work is handed on to BouncyCastle.
package iaik.asn1.structures;

public class AlgorithmID {

  public static final AlgorithmID sha256WithRSAEncryption = new AlgorithmID("SHA256withRSA");

  private final String jcaName;

  private AlgorithmID(String jcaName) {
    this.jcaName = jcaName;
  }

  public String getJcaName() {
    return jcaName;
  }
}
