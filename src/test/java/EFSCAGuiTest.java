/*
 * Binds CaGuiTest's shared jobs to the EFS program and adds the EFS-only checks. generate either
 * derives the user name or types it, and userChain looks for the user's files under
 * efs/<group>/<user>. The first-start test checks every CA, pseudo-user and recovery-agent file
 * against the others by comparing certificates. The other tests cover the print checkboxes, one
 * user, a mass source file, a start where the VCA program set up the root CA, and the form's and
 * source file's refused input.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class EFSCAGuiTest extends CaGuiTest {

  String title() {
    return Gui.EFS;
  }

  String generate(Window w, String name, String vname) throws Exception {
    // The user name is the first letter of Vorname followed by Name, lowercased: Max and Muster
    // give mmuster.
    String user = (vname.charAt(0) + name).toLowerCase();
    generate(w, name, vname, user);
    return user;
  }

  /**
   * Text fields 1, 2 and 3 of the standard window are Name, Vorname and User; an empty user is
   * typed as given so the form can refuse it.
   */
  static void generate(Window w, String name, String vname, String user) throws Exception {
    Gui.type(w, 1, name);
    Gui.type(w, 2, vname);
    Gui.type(w, 3, user);
    Gui.press(w, "Erzeugen");
  }

  List<X509Certificate> userChain(String group, String user) throws Exception {
    Path folder = dir.resolve("efs").resolve(group).resolve(user);
    // The key file's password is read from the .pwd.txt that the program writes next to it.
    List<X509Certificate> chain = Gui.chain(folder.resolve(user + ".p12"), Gui.read(folder.resolve(user + ".pwd.txt")));
    assertEquals(3, chain.size());
    assertEquals(List.of("1.3.6.1.4.1.311.10.3.4"), chain.get(0).getExtendedKeyUsage());
    // The commas on both sides mean CN and OU must be whole attributes in the middle of the
    // subject name, not its first or last one.
    assertTrue(chain.get(0).getSubjectX500Principal().getName().contains(",CN=" + user + ",OU=EFS File Encryption Certificate,"));
    // The .p7c file carries three certificates, the same count as the key file's chain.
    assertEquals(3, Gui.p7c(folder.resolve(user + ".p7c")).size());
    return chain;
  }

  @Test
  void firstStartSetsUpRootCaEfsCaPseudoUserAndRecoveryAgent() throws Exception {
    Window w = Gui.initialize(Gui.start(Gui.EFS), "test.at", Gui.PASSWORD);

    Path init = dir.resolve("init");
    assertTrue(Gui.read(init.resolve("init.props")).contains("org.domain=test.at"));
    assertTrue(Gui.read(init.resolve("groups.props")).contains("group0=standard"));
    Path ra = dir.resolve("efs/EFS Recovery Agent");
    // The pca file is the root CA, efsca is the EFS CA and efsusr is the pseudo-user, all kept in
    // init.
    Gui.assertFiles(init, "test.at.pca.p12", "test.at.efsca.p12", "test.at.efsusr.p12");
    Gui.assertFiles(dir.resolve("caroot"), "pca/test.at.pca.p7c", "pca/test.at.pca.der", "ca/test.at.efsca.p7c");
    String raPassword = Gui.read(ra.resolve("test.at.efsRA.pwd.txt"));
    // The recovery agent gets its own password, which differs from the one typed into the form.
    assertNotEquals(Gui.PASSWORD, raPassword);
    X509Certificate pca = Gui.chain(init.resolve("test.at.pca.p12"), Gui.PASSWORD).get(0);
    assertEquals(pca, Gui.der(dir.resolve("caroot/pca/test.at.pca.der")));
    List<X509Certificate> efsca = Gui.chain(init.resolve("test.at.efsca.p12"), Gui.PASSWORD);
    // The EFS CA's chain has the root CA at index 1, so the root CA signed it.
    assertEquals(pca, efsca.get(1));
    assertEquals(efsca.get(0), Gui.der(dir.resolve("caroot/ca/test.at.efsca.der")));
    // getBasicConstraints returns -1 for a certificate that is not a CA, so any value of 0 or more
    // marks the EFS CA as a CA.
    assertTrue(efsca.get(0).getBasicConstraints() >= 0);
    assertEquals(3, Gui.chain(init.resolve("test.at.efsusr.p12"), Gui.PASSWORD).size());
    List<X509Certificate> agent = Gui.chain(ra.resolve("test.at.efsRA.p12"), raPassword);
    // The recovery agent's single extended key usage OID is one arc longer than the user's.
    assertEquals(List.of("1.3.6.1.4.1.311.10.3.4.1"), agent.get(0).getExtendedKeyUsage());
    assertEquals(agent.get(0), Gui.der(ra.resolve("test.at.efsRA.der")));
    assertEquals(3, Gui.p7c(ra.resolve("test.at.efsRA.p7c")).size());
    assertEquals(List.of("standard"), Gui.items(w));
  }

  @Test
  void printCheckboxesShowTheCertificateDetails() throws Exception {
    Window w = Gui.start(Gui.EFS);
    // The three checkboxes are ticked before the first start; each one adds a details window
    // during setup. The last one covers both the pseudo-user and the recovery agent, so four
    // windows appear.
    Gui.press(w, "PCA");
    Gui.press(w, "CA");
    Gui.press(w, "USER & EFS-RA");
    Gui.initialize(w, "test.at", Gui.PASSWORD);

    for (String header : new String[] {"test.at.pca", "test.at.efsca", "test.at.efsusr SCHL\u00dcSSELINFORMATIONEN",
        "test.at.efsRA (Recovery Agent)"}) {
      Window details = Gui.window("Zertifikatsdetails: " + header);
      assertTrue(Gui.all(details, JTextArea.class).get(0).getText().contains("modulus: "), header);
      Gui.press(details, "Schliessen");
      // Schliessen only hides the details window; the loop then waits for the next one by its
      // title.
      assertFalse(details.isShowing());
    }
  }

  @Test
  void oneUserCertificate() throws Exception {
    Window w = Gui.restart(Gui.EFS);
    generate(w, "Muster", "Max", "mmuster");
    Gui.ok("Meldung");

    userChain("standard", "mmuster");
    // The log line names Name, Vorname and the user in parentheses.
    assertTrue(Gui.read(dir.resolve("ca.log")).contains("SUCCESS: EFS-Zertifikat f\u00fcr: Muster Max (mmuster)- ERFOLGREICH BEENDET!"));
  }

  @Test
  void massCertificatesFromASourceFile() throws Exception {
    // The first line begins with % and is not read as a user. Lines end in CRLF, except the last
    // one, which is tab-separated and ends in an empty field. The cdrei line has no group or
    // password, and an empty group lands in standard.
    runSourceFile("% Name;Vorname;User;Gruppe;Passwort\r\nEins;Anna;aeins;;pass1\r\nDrei;Carla;cdrei\r\nZwei\tBert\tbzwei\tstandard\t");
    Gui.ok("Meldung");

    // A password given in the file is written as given; cdrei, which has none, still gets a
    // working one, as userChain checks.
    assertEquals("pass1", Gui.read(dir.resolve("efs/standard/aeins/aeins.pwd.txt")));
    userChain("standard", "aeins");
    userChain("standard", "bzwei");
    userChain("standard", "cdrei");
    String log = Gui.read(dir.resolve("ca.log"));
    assertTrue(log.contains("(aeins)- ERFOLGREICH BEENDET!") && log.contains("(bzwei)- ERFOLGREICH BEENDET!"), log);
  }

  @Test
  void rootCaWithoutEfsCaCreatesTheEfsCa() throws Exception {
    // The VCA program set up the organisation first, so this start must add the EFS CA and the
    // recovery agent under the existing root CA.
    Window w = startWhereTheOtherSetUp(Gui.VCA);

    // The e-mail CA from the VCA program stays in caroot/ca next to the new EFS CA.
    Gui.assertFiles(dir.resolve("caroot/ca"), "test.at.efsca.p7c", "test.at.efsca.der", "test.at.emailcryptca.der");
    Gui.assertFiles(dir.resolve("efs/EFS Recovery Agent"), "test.at.efsRA.p12");
    X509Certificate pca = Gui.der(dir.resolve("caroot/pca/test.at.pca.der"));
    assertEquals(pca, Gui.chain(dir.resolve("init/test.at.efsca.p12"), Gui.PASSWORD).get(1));

    generate(w, "Muster", "Max", "mmuster");
    Gui.ok("Meldung");
    // A new user's chain ends in the same root CA that the other program made.
    assertEquals(pca, userChain("standard", "mmuster").get(2));
  }

  // ---- mistakes that the jobs check ----

  @Test
  void userFormRefusesMistakesAndAsksBeforeOverwriting() throws Exception {
    Window w = Gui.restart(Gui.EFS);
    // An empty user name is refused.
    generate(w, "Muster", "Max", "");
    assertTrue(Gui.shows(Gui.window("Fehler!"), "Zumindest Name und User-Name muss eingetragen werden!"));
    Gui.ok("Fehler!");

    generate(w, "Muster", "Max", "m/muster");
    assertTrue(Gui.shows(Gui.window("Warnung!"), "Der angegebene User-Name enth\u00e4lt ung\u00fcltige Zeichen!"));
    // A user name with a slash is refused, and the field is left corrected with the slash removed:
    // m/muster becomes mmuster.
    assertEquals("mmuster", Gui.text(w, 3));
    Gui.ok("Warnung!");

    generate(w, "M\u00fcller", "Max", "M\u00fcller");
    Gui.ok("Meldung");
    String password = Gui.read(dir.resolve("efs/standard/mueller/mueller.pwd.txt"));
    userChain("standard", "mueller");

    generate(w, "M\u00fcller", "Max", "mueller");
    assertTrue(Gui.shows(Gui.window("Warnung"), "Folgende Zertifikatsdatei existiert bereits - \u00fcberschreiben?"));
    // Each existing file of the user is asked about separately; three NEIN answers keep all of
    // them, and the run still ends with Meldung.
    Gui.press(Gui.window("Warnung"), "NEIN");
    Gui.press(Gui.window("Warnung"), "NEIN");
    Gui.press(Gui.window("Warnung"), "NEIN");
    Gui.ok("Meldung");
    // The unchanged password file shows that nothing was overwritten.
    assertEquals(password, Gui.read(dir.resolve("efs/standard/mueller/mueller.pwd.txt")));
  }

  @Test
  void massFileWithAFaultyLineGoesOnWithTheOthers() throws Exception {
    // The first line's user contains a colon and is refused, while the second line still gets its
    // certificate with password pass2.
    runSourceFile("Eins;Anna;a:eins;;\nZwei;Bert;bzwei;;pass2");
    assertTrue(Gui.shows(Gui.window("Warnung"), "W\u00e4hrend Generierung ist ein Fehler aufgetreten (siehe LOG-Datei)."));
    Gui.ok("Warnung");

    // The log shows the refused user with the domain appended, and after FEHLER the name with the
    // colon removed.
    assertTrue(Gui.read(dir.resolve("ca.log")).contains("ERROR: EFS-Zertifikat f\u00fcr: Eins Anna (a:eins@test.at)- FEHLER: aeins"));
    assertEquals("pass2", Gui.read(dir.resolve("efs/standard/bzwei/bzwei.pwd.txt")));
    userChain("standard", "bzwei");
  }
}
