/*
 * Runs the same user-facing jobs against both certificate programs, driving each one's real Swing
 * window through Gui. Subclasses supply the main window's title, how one user is filled in and
 * generated, and how that user's key file is opened and checked. Before each test, configure
 * points every folder and the log into a fresh temporary directory. After each test, all windows
 * are disposed, so no test sees another's windows or files. The test with Order(1) runs before the
 * unordered ones of each subclass, because it removes the configuration file and needs no window
 * to exist yet.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The jobs that EFSCAGui and VCAGui offer alike, each run through the program's own window. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
abstract class CaGuiTest {

  /**
   * JUnit makes a new empty directory for each test; configure and the helpers put every file the
   * programs write inside it.
   */
  @TempDir
  Path dir;

  /** The title of the program's main window. */
  abstract String title();

  /** Fills Name and Vorname in the standard window and presses Erzeugen; returns the name of the user's folder. */
  abstract String generate(Window w, String name, String vname) throws Exception;

  /** The user's .p12 opened with the password of its .pwd.txt: root CA, CA and user, each verified. */
  abstract List<X509Certificate> userChain(String group, String user) throws Exception;

  /** Runs a mass generation in the Expertenmodus with a source file of that content. */
  Window runSourceFile(String content) throws Exception {
    // In the expert view the second text field (index 1) takes the source file's path. The file is
    // written before the path is typed, so it exists when Start is pressed.
    Window w = Gui.expert(Gui.restart(title()));
    Path source = dir.resolve("users.txt");
    Files.writeString(source, content);
    Gui.type(w, 1, source.toString());
    Gui.press(w, "Start");
    // Start is pressed without waiting for the run to finish; the caller answers the window that
    // follows, which is Meldung on success or Warnung after a faulty line.
    return w;
  }

  /** Starts the program where the other one has set the organisation up: it creates its own CA. */
  Window startWhereTheOtherSetUp(String other) throws Exception {
    // The other program writes init.props, groups.props and the root CA into the shared folders,
    // and its windows are then disposed.
    Gui.initialize(Gui.start(other), "test.at", Gui.PASSWORD);
    Gui.closeAll();
    Window w = Gui.start(title());
    // Going by the subclasses' asserts, NEIN keeps the existing root CA: the program then asks for
    // its password and makes only its own missing CA under it.
    Gui.press(Gui.window("Neues CA-Zertifikat notwendig!"), "NEIN");
    Gui.answerPassword(Gui.PASSWORD);
    return Gui.ready(w);
  }

  @BeforeEach
  void configure() throws Exception {
    // Runs before every test, so the file the Order(1) test deletes is back for the next one.
    Gui.configure(dir);
  }

  @AfterEach
  void close() throws Exception {
    // Without this, window(title) could return a window left over from an earlier test with the
    // same title.
    Gui.closeAll();
  }

  /** First in a fresh JVM (see pom.xml): no window exists yet when the program starts. */
  @Test
  @Order(1)
  void withoutConfigurationTheErrorWindowAppears() throws Exception {
    // Deletes the file that configure has just written, so the program starts with no
    // configuration.
    Files.delete(Path.of("configuration.properties"));
    // main runs on its own daemon thread so the test thread can keep polling for the error window
    // even if main does not return; being a daemon, the thread cannot keep the JVM alive.
    Thread program = new Thread(() -> Gui.launch(title()));
    program.setDaemon(true);
    program.start();
    assertTrue(Gui.shows(Gui.window("Fehler!"), "VCA-Tool konnte nicht korrekt gestartet werden."));
    program.interrupt();
  }

  @Test
  void laterStartAsksThePasswordAndLoadsTheCa() throws Exception {
    Window w = Gui.restart(title());
    // Text field 0 of the standard window shows the organisation name from init.props, with a
    // space on each side.
    assertEquals(" Testamt ", Gui.text(w, 0));
    assertEquals(List.of("standard"), Gui.items(w));
  }

  @Test
  void groupsAreAddedMadeDefaultAndDeleted() throws Exception {
    Window w = Gui.expert(Gui.restart(title()));
    Path groups = dir.resolve("init/groups.props");
    Gui.type(w, 2, "verwaltung");
    Gui.press(w, "Hinzuf\u00fcgen");
    // groups.props numbers groups from group0 in list order; a new group is appended after the
    // existing ones.
    assertTrue(Gui.read(groups).contains("group0=standard\ngroup1=verwaltung\n"));

    Gui.select(w, "verwaltung");
    Gui.press(w, "\u00dcbernehmen");
    // Übernehmen moves the selected group to group0, the default, and shifts the previous default
    // down to group1.
    assertTrue(Gui.read(groups).contains("group0=verwaltung\ngroup1=standard\n"));

    Gui.select(w, "standard");
    Gui.press(w, "Gruppe l\u00f6schen");
    assertTrue(Gui.read(groups).endsWith("group0=verwaltung\n"));

    Gui.press(w, "Zur\u00fcck");
    // Zurück leaves the expert view; the combo box of the standard window is reloaded with the
    // groups that remain.
    assertEquals(List.of("verwaltung"), Gui.items(w));
  }

  @Test
  void anotherLogFileTakesTheLaterEntries() throws Exception {
    Window w = Gui.expert(Gui.restart(title()));
    Path log = dir.resolve("other.log");
    // The click is queued with invokeLater rather than run through onEdt. The test thread
    // therefore does not wait for the click to finish while the chooser dialog is open, and it
    // polls for the chooser instead.
    SwingUtilities.invokeLater(Gui.button(w, "LOG")::doClick);
    Gui.waitFor("file chooser", () -> Gui.chooser() != null);
    JFileChooser chooser = Gui.chooser();
    Gui.onEdt(() -> {
      chooser.setSelectedFile(log.toFile());
      chooser.approveSelection();
    });
    // Text field 3 of the expert view shows the chosen log path once the program has taken it.
    Gui.waitFor("log file", () -> log.toString().equals(Gui.text(w, 3)));

    Gui.press(w, "Zur\u00fcck");
    String user = generate(Gui.ready(w), "Muster", "Max");
    Gui.ok("Meldung");
    assertTrue(Gui.read(log).contains("SUCCESS:"));
    assertTrue(Gui.read(log).contains(user));
    // Entries written after the switch go only to the new log; ca.log, named in
    // configuration.properties, no longer gets them.
    assertFalse(Gui.read(dir.resolve("ca.log")).contains(user));
  }

  // ---- mistakes that the jobs check ----

  @Test
  void initFileWithoutRootCaShowsTheConfigurationForm() throws Exception {
    Files.createDirectories(dir.resolve("init"));
    // The organisation is present but no root CA files are, so the program must offer the
    // first-start form again.
    Files.writeString(dir.resolve("init/init.props"), "org.name=Testamt\norg.address=Graz\norg.domain=test.at\n");
    Window w = Gui.start(title());
    // Only waits until Start is enabled; the form is then checked without pressing it.
    Gui.button(w, "Start");
    assertTrue(Gui.shows(w, "Konfiguration"));
  }

  @Test
  void aUserCertificateThatCannotBeWrittenIsReportedAndTheWindowTakesInputAgain() throws Exception {
    Window w = Gui.restart(title());
    for (String root : new String[] {"efs", "user"}) {  // a file where the group folder goes, under each program's root
      Files.createDirectories(dir.resolve(root));
      Files.writeString(dir.resolve(root).resolve("standard"), "");
    }
    generate(w, "Muster", "Max");
    assertTrue(Gui.shows(Gui.window("Fehler!"), "Folgender Fehler ist bei der Zertifikatsgenerierung aufgetreten:"));
    Gui.ok("Fehler!");
    String log = Gui.read(dir.resolve("ca.log"));
    // The whole log is passed as the failure message so a failing run shows what was logged.
    assertTrue(log.contains("ERROR: ") && log.contains("- FEHLER: Kann kein"), log);
    // Checks that Erzeugen is enabled again after the error, so the window accepts the next user.
    Gui.ready(w);
  }

  @Test
  void configurationFormRefusesMistakesAndIsReset() throws Exception {
    Window w = Gui.start(title());
    Gui.button(w, "Start");
    Gui.type(w, 0, "");
    Gui.press(w, "Start");
    assertTrue(Gui.shows(Gui.window("Fehler!"), "Organisationsname und/oder Adresse ist leer!"));
    Gui.ok("Fehler!");

    Gui.type(w, 0, "Testamt");
    Gui.type(w, 2, "t\u00e4st/amt.at");
    Gui.press(w, "Start");
    assertTrue(Gui.shows(Gui.window("Fehler!"), "Fehler im Domain-Namen (Vorschlag: taestamt.at)"));
    Gui.ok("Fehler!");

    Gui.type(w, 2, "test.at");
    // Fields 6 and 7 are the password and its repetition; they differ here.
    Gui.type(w, 6, "eins");
    Gui.type(w, 7, "zwei");
    Gui.press(w, "Start");
    assertTrue(Gui.shows(Gui.window("Warnung!"), "Die angegebenen Passw\u00f6rter sind nicht identisch."));
    // A refused form writes nothing, so a later Start still finds a first start.
    assertFalse(Files.exists(dir.resolve("init/init.props")));

    Gui.press(w, "Zur\u00fccksetzen");
    // Zurücksetzen empties the form fields, checked here on the name (0) and the domain (2).
    assertEquals("", Gui.text(w, 0));
    assertEquals("", Gui.text(w, 2));
  }

  @Test
  void lastGroupIsNotDeletedAndRefusedGroupNamesAreNotAdded() throws Exception {
    Window w = Gui.expert(Gui.restart(title()));
    // Only standard exists, so deleting it is refused.
    Gui.press(w, "Gruppe l\u00f6schen");
    assertTrue(Gui.shows(Gui.window("Warnung!"), "Letzte Gruppe kann nicht gel\u00f6scht werden!"));

    Gui.type(w, 2, "a/b");
    Gui.press(w, "Hinzuf\u00fcgen");
    assertTrue(Gui.shows(Gui.window("Fehler!"), "Der angegebene Gruppenname enth\u00e4lt ung\u00fcltige Zeichen!"));
    // The refused name a/b leaves groups.props as it was, still ending with its single group.
    assertTrue(Gui.read(dir.resolve("init/groups.props")).endsWith("\ngroup0=standard\n"));
  }

  @Test
  void wrongPasswordAtALaterStartIsAskedAgain() throws Exception {
    Gui.initialize(Gui.start(title()), "test.at", Gui.PASSWORD);
    Gui.closeAll();
    Window w = Gui.start(title());
    Gui.answerPassword("falsch");
    Window error = Gui.window("Fehler!");
    // A wrong password does not end the program: after OK, the same password window is asked for
    // again.
    assertTrue(Gui.shows(error, "konnte nicht entschl\u00fcsselt werden."));
    Gui.press(error, "OK");
    Gui.answerPassword(Gui.PASSWORD);

    String user = generate(Gui.ready(w), "Muster", "Max");
    Gui.ok("Meldung");
    // userChain opens the new user's key file and checks its three-certificate chain, which proves
    // that the CA was loaded with the right password.
    userChain("standard", user);
  }
}
