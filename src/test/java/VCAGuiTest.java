import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class VCAGuiTest extends CaGuiTest {

  String title() {
    return Gui.VCA;
  }

  /** With the address made "automatisch" from Vorname.Name. */
  String generate(Window w, String name, String vname) throws Exception {
    Gui.type(w, 1, name);
    Gui.type(w, 2, vname);
    Gui.press(w, "Erzeugen");
    // The address the program makes: Max and Muster give max.muster.
    return (vname + "." + name).toLowerCase();
  }

  List<X509Certificate> userChain(String group, String local) throws Exception {
    Path folder = dir.resolve("user").resolve(group).resolve(local);
    List<X509Certificate> chain = Gui.chain(folder.resolve(local + ".p12"), Gui.read(folder.resolve(local + ".pwd.txt")));
    assertEquals(3, chain.size());
    // X500Principal.toString separates attributes with a comma and a space, so the subject must
    // start with the e-mail address followed by CN.
    assertTrue(chain.get(0).getSubjectX500Principal().toString().startsWith("EMAILADDRESS=" + local + "@test.at, CN="));
    // Key usage bits 2 and 3 are keyEncipherment and dataEncipherment in X.509's numbering; both
    // must be set.
    assertTrue(chain.get(0).getKeyUsage()[2] && chain.get(0).getKeyUsage()[3]);
    assertEquals(3, Gui.p7c(folder.resolve(local + ".p7c")).size());
    return chain;
  }

  @Test
  void firstStartSetsUpRootCaEmailCaAndPseudoUser() throws Exception {
    Window w = Gui.initialize(Gui.start(Gui.VCA), "test.at", Gui.PASSWORD);

    Path init = dir.resolve("init");
    assertTrue(Gui.read(init.resolve("init.props")).contains("org.name=Testamt"));
    assertTrue(Gui.read(init.resolve("groups.props")).contains("group0=standard"));
    Gui.assertFiles(dir.resolve("caroot"), "pca/test.at.pca.p7c", "ca/test.at.emailcryptca.p7c");
    X509Certificate pca = Gui.chain(init.resolve("test.at.pca.p12"), Gui.PASSWORD).get(0);
    assertEquals(pca, Gui.der(dir.resolve("caroot/pca/test.at.pca.der")));
    List<X509Certificate> ca = Gui.chain(init.resolve("test.at.emailcryptca.p12"), Gui.PASSWORD);
    assertEquals(pca, ca.get(1));
    assertEquals(ca.get(0), Gui.der(dir.resolve("caroot/ca/test.at.emailcryptca.der")));
    assertEquals(3, Gui.chain(init.resolve("test.at.emailcryptusr.p12"), Gui.PASSWORD).size());
    // Unlike the EFS program, this program makes no recovery agent.
    assertFalse(Files.exists(dir.resolve("user/EFS Recovery Agent")));
    assertEquals(List.of("standard"), Gui.items(w));
  }

  @Test
  void printCheckboxesShowTheCertificateDetails() throws Exception {
    Window w = Gui.start(Gui.VCA);
    Gui.press(w, "PCA");
    Gui.press(w, "CA");
    Gui.press(w, "USER");
    Gui.initialize(w, "test.at", Gui.PASSWORD);

    // Three details windows only: there is no recovery agent here.
    for (String header : new String[] {"test.at.pca", "test.at.emailcryptca", "test.at.emailcryptuser SCHL\u00dcSSELINFORMATIONEN"}) {
      Window details = Gui.window("Zertifikatsdetails: " + header);
      assertTrue(Gui.all(details, JTextArea.class).get(0).getText().contains("modulus: "), header);
      Gui.press(details, "Schliessen");
      assertFalse(details.isShowing());
    }
  }

  @Test
  void oneUserCertificateWithTheAddressMadeOrTyped() throws Exception {
    Window w = Gui.restart(Gui.VCA);
    assertEquals("max.muster", generate(w, "Muster", "Max"));
    Gui.ok("Meldung");
    userChain("standard", "max.muster");
    assertTrue(Gui.read(dir.resolve("ca.log"))
        .contains("SUCCESS: MAILCRYPT-Zertifikat f\u00fcr: Muster Max (max.muster@test.at)- ERFOLGREICH BEENDET!"));

    Gui.type(w, 1, "Muster");
    Gui.type(w, 2, "Max");
    // Choosing manuell copies the address made so far into field 3, where it can be edited.
    Gui.press(w, "manuell");
    assertEquals("max.muster", Gui.text(w, 3));
    // The typed local part mm replaces the one that was made, and the files go to a folder named
    // mm.
    Gui.type(w, 3, "mm");
    Gui.press(w, "Erzeugen");
    Gui.ok("Meldung");
    userChain("standard", "mm");
  }

  @Test
  void massCertificatesFromASourceFile() throws Exception {
    // The empty address for Anna and the missing one for Carla are both made from Vorname.Name,
    // while b.zwei is typed and used as given.
    runSourceFile("% Name;Vorname;Adresse;Gruppe;Passwort\r\nEins;Anna;;;pass1\r\nDrei;Carla\r\nZwei\tBert\tb.zwei\tstandard\t");
    Gui.ok("Meldung");

    assertEquals("pass1", Gui.read(dir.resolve("user/standard/anna.eins/anna.eins.pwd.txt")));
    userChain("standard", "anna.eins");
    userChain("standard", "b.zwei");
    userChain("standard", "carla.drei");
    String log = Gui.read(dir.resolve("ca.log"));
    assertTrue(log.contains("(anna.eins@test.at)- ERFOLGREICH BEENDET!") && log.contains("(b.zwei@test.at)- ERFOLGREICH BEENDET!"), log);
  }

  @Test
  void rootCaWithoutEmailCaCreatesTheEmailCa() throws Exception {
    Window w = startWhereTheOtherSetUp(Gui.EFS);

    // The EFS CA's certificate from the EFS program stays in caroot/ca next to the new e-mail CA.
    Gui.assertFiles(dir.resolve("caroot/ca"), "test.at.emailcryptca.p7c", "test.at.emailcryptca.der", "test.at.efsca.der");
    // The pseudo-user's key file for this program is created along with the new CA.
    Gui.assertFiles(dir.resolve("init"), "test.at.emailcryptusr.p12");
    X509Certificate pca = Gui.der(dir.resolve("caroot/pca/test.at.pca.der"));
    assertEquals(pca, Gui.chain(dir.resolve("init/test.at.emailcryptca.p12"), Gui.PASSWORD).get(1));

    generate(w, "Muster", "Max");
    Gui.ok("Meldung");
    assertEquals(pca, userChain("standard", "max.muster").get(2));
  }

  /** Closing a question counts as NEIN; an e-mail CA that can't be made ends with the error window. */
  @Test
  void closedQuestionsAnswerNoAndAFailedEmailCaIsReported() throws Exception {
    Gui.initialize(Gui.start(Gui.EFS), "test.at", Gui.PASSWORD);
    Gui.closeAll();
    Gui.start(Gui.VCA);
    // Closing the question with the title bar counts as NEIN, so the program goes on to ask for
    // the root CA's password.
    Gui.close(Gui.window("Neues CA-Zertifikat notwendig!"));
    Gui.answerPassword("falsch");
    // Closing the error about the wrong password brings up a second window with the same title,
    // which window() finds as the newest one.
    Gui.close(Gui.window("Fehler!"));
    assertTrue(Gui.shows(Gui.window("Fehler!"), "Die Anwendung wird beendet."));
    // No e-mail CA key file is left behind when the run ends this way.
    assertFalse(Files.exists(dir.resolve("init/test.at.emailcryptca.p12")));
  }

  // ---- mistakes that the jobs check ----

  @Test
  void emptyNameAndRefusedAddressAreNotTaken() throws Exception {
    Window w = Gui.restart(Gui.VCA);
    // An empty Name is refused even though Vorname is given.
    generate(w, "", "Max");
    assertTrue(Gui.shows(Gui.window("Fehler!"), "Zumindest ein Name muss eingetragen werden!"));
    Gui.ok("Fehler!");

    Gui.type(w, 1, "Muster");
    Gui.press(w, "manuell");
    Gui.type(w, 3, "m@x");
    Gui.press(w, "Erzeugen");
    assertTrue(Gui.shows(Gui.window("Warnung!"), "Angegebene bzw. generierte e-Mail-Adresse enth\u00e4lt ung\u00fcltige Zeichen!"));
    // The @ is removed from the typed address, so m@x is left as mx, and manuell stays selected so
    // the typed address is kept.
    assertEquals("mx", Gui.text(w, 3));
    assertTrue(Gui.button(w, "manuell").isSelected());
    // The refused form creates no user or group folder.
    assertFalse(Files.exists(dir.resolve("user/standard")));
  }

  @Test
  void massFileWithAFaultyLineGoesOnWithTheOthers() throws Exception {
    // The first line's address contains a colon and fails, while the second line's empty address
    // is made from Vorname.Name as bert.zwei.
    runSourceFile("Eins;Anna;a:eins;;\nZwei;Bert;;;pass2");
    assertTrue(Gui.shows(Gui.window("Warnung"), "W\u00e4hrend Generierung ist ein Fehler aufgetreten (siehe LOG-Datei)."));
    Gui.ok("Warnung");

    assertTrue(Gui.read(dir.resolve("ca.log")).contains("ERROR: MAILCRYPT-Zertifikat f\u00fcr: Eins Anna (a:eins@test.at)- FEHLER: aeins"));
    assertEquals("pass2", Gui.read(dir.resolve("user/standard/bert.zwei/bert.zwei.pwd.txt")));
    userChain("standard", "bert.zwei");
  }
}
