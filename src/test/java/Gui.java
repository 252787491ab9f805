import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Drives the programs' windows as a user does, and reads the files that they write. */
class Gui {

  /**
   * Windows are found by their exact title, so these must match the programs' titles to the
   * letter, spaces included.
   */
  static final String EFS = "Erzeugung von EFS-Zertifikaten   [Version 1.2]";
  static final String VCA = "Erzeugung von Verschl\u00fcsselungszertifikaten   [Version 1.2]";
  static final String PASSWORD = "geheim";

  /** Writes configuration.properties into the folder the tests run in, every folder of it inside dir. */
  static void configure(Path dir) throws Exception {
    // The programs read configuration.properties from the working folder; every folder they write
    // to lies inside the test's dir.
    Files.writeString(Path.of("configuration.properties"),
        "logfile=" + dir.resolve("ca.log") + "\nsetting.initialization=" + dir.resolve("init")
        + "\ncert.caroot=" + dir.resolve("caroot") + "\ncert.efsroot=" + dir.resolve("efs")
        + "\ncert.userroot=" + dir.resolve("user") + "\ncert.keylength=1024\n");
  }

  static void waitFor(String what, BooleanSupplier condition) throws Exception {
    // Polls every 50 ms and fails after 60 s.
    long end = System.currentTimeMillis() + 60000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      Thread.sleep(50);
    }
  }

  static void onEdt(Runnable action) throws Exception {
    SwingUtilities.invokeAndWait(action);
  }

  static Window find(String title) {
    Window found = null;
    for (Window w : Window.getWindows()) {
      // Only Frames count, and the last match in getWindows() wins.
      if (w.isShowing() && w instanceof Frame && title.equals(((Frame) w).getTitle())) found = w;
    }
    return found;
  }

  /** The newest showing window with that title. */
  static Window window(String title) throws Exception {
    waitFor("window " + title, () -> find(title) != null);
    return find(title);
  }

  /**
   * Depth-first in component order; the field indexes used by type() and text() depend on this
   * order.
   */
  static <T extends Component> List<T> all(Container root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component c : root.getComponents()) {
      if (type.isInstance(c)) found.add(type.cast(c));
      if (c instanceof Container) found.addAll(all((Container) c, type));
    }
    return found;
  }

  /** The button with that text or action command, once it is enabled. */
  static AbstractButton button(Window w, String name) throws Exception {
    waitFor("button " + name, () -> {
      for (AbstractButton b : all(w, AbstractButton.class)) {
        // Waits only for an enabled match; the loop below then returns the first match by text or
        // action command.
        if ((name.equals(b.getText()) || name.equals(b.getActionCommand())) && b.isEnabled()) return true;
      }
      return false;
    });
    for (AbstractButton b : all(w, AbstractButton.class)) {
      if (name.equals(b.getText()) || name.equals(b.getActionCommand())) return b;
    }
    return null;
  }

  /** Presses a button; never one whose code ends the program. */
  static void press(Window w, String name) throws Exception {
    AbstractButton b = button(w, name);
    // A button with the action command "close" fails the test before it is clicked.
    assertNotEquals("close", b.getActionCommand(), "this button calls System.exit");
    onEdt(b::doClick);
  }

  /** Presses OK in the window with that title, then waits for the program's threads to settle. */
  static void ok(String title) throws Exception {
    press(window(title), "OK");
    settle();
  }

  /** Waits until no thread of the programs is at work, but those waiting for an answer in a window. */
  static void settle() throws Exception {
    waitFor("the program's threads", () -> {
      for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
        // A thread in WAITING is taken to wait for an answer in a window; TIMED_WAITING and
        // running threads still count as busy.
        if (thread.getKey().getState() == Thread.State.WAITING) continue;
        for (StackTraceElement frame : thread.getValue()) {
          // Any frame of a nested class of EFSCAGui or VCAGui whose name ends in Thread, anywhere
          // in the stack, means work is still going on.
          if (frame.getClassName().matches("(EFSCA|VCA)Gui\\$.*Thread")) return false;
        }
      }
      return true;
    });
  }

  /** The standard window, once it takes input. */
  static Window ready(Window w) throws Exception {
    // The standard window takes input once Erzeugen is enabled.
    button(w, "Erzeugen");
    settle();
    return w;
  }

  static void type(Window w, int field, String text) throws Exception {
    // The index counts text fields in the order all() finds them, password fields included.
    JTextField f = all(w, JTextField.class).get(field);
    onEdt(() -> f.setText(text));
  }

  static String text(Window w, int field) {
    return all(w, JTextField.class).get(field).getText();
  }

  static void select(Window w, String item) throws Exception {
    JComboBox<?> box = all(w, JComboBox.class).get(0);
    onEdt(() -> box.setSelectedItem(item));
  }

  static List<Object> items(Window w) {
    JComboBox<?> box = all(w, JComboBox.class).get(0);
    List<Object> items = new ArrayList<Object>();
    for (int i = 0; i < box.getItemCount(); i++) items.add(box.getItemAt(i));
    return items;
  }

  static boolean shows(Window w, String text) {
    for (JLabel label : all(w, JLabel.class)) {
      if (label.getText() != null && label.getText().contains(text)) return true;
    }
    return false;
  }

  /** Closes a window with its title bar's close button. */
  static void close(Window w) throws Exception {
    onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
  }

  /** Answers the password window: the password, then Enter. */
  static void answerPassword(String password) throws Exception {
    JPasswordField field = all(window("Passworteingabe"), JPasswordField.class).get(0);
    onEdt(() -> {
      field.setText(password);
      // postActionEvent runs the field's action listeners, as pressing Enter would.
      field.postActionEvent();
    });
  }

  /** Starts the program whose main window has that title, as its main method does. */
  static void launch(String title) {
    // Any title but EFS starts the VCA program.
    if (title.equals(EFS)) EFSCAGui.main(new String[0]);
    else VCAGui.main(new String[0]);
  }

  static Window start(String title) throws Exception {
    launch(title);
    return window(title);
  }

  /** Sets the organisation up, then starts anew: the password window, then the standard window. */
  static Window restart(String title) throws Exception {
    initialize(start(title), "test.at", PASSWORD);
    closeAll();
    Window w = start(title);
    answerPassword(PASSWORD);
    return ready(w);
  }

  static Window expert(Window w) throws Exception {
    press(w, "Expertenmodus");
    // Zurück appears only in the expert view, so waiting for it waits for the switch.
    button(w, "Zur\u00fcck");
    return w;
  }

  /** Fills the configuration form of a first start and presses Start; returns once the standard window is ready. */
  static Window initialize(Window w, String domain, String password) throws Exception {
    button(w, "Start");
    type(w, 0, "Testamt");
    type(w, 1, "Teststrasse 1, 8010 Graz");
    type(w, 2, domain);
    // Fields 6 and 7 hold the password and its repetition; they must match.
    type(w, 6, password);
    type(w, 7, password);
    press(w, "Start");
    // The program asks for the password again after the form has been accepted.
    answerPassword(password);
    return ready(w);
  }

  /** The file chooser of a showing dialog, null while there is none. */
  static JFileChooser chooser() {
    for (Window w : Window.getWindows()) {
      if (w.isShowing() && w instanceof Container && !all((Container) w, JFileChooser.class).isEmpty()) {
        // The first showing window with a chooser wins; null lets waitFor keep polling.
        return all((Container) w, JFileChooser.class).get(0);
      }
    }
    return null;
  }

  static void closeAll() throws Exception {
    onEdt(() -> {
      // Disposes every window, dialogs left by a failed test included, without calling the
      // programs' exit code.
      for (Window w : Window.getWindows()) w.dispose();
    });
  }

  static String read(Path file) throws Exception {
    return Files.readString(file);
  }

  static KeyStore p12(Path file, String password) throws Exception {
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(file.toFile())) {
      store.load(in, password.toCharArray());
    }
    return store;
  }

  /** The certificate chain of the file's key, each signed with SHA-256 and verified under the next, the last one self-signed. */
  static List<X509Certificate> chain(Path file, String password) throws Exception {
    KeyStore store = p12(file, password);
    List<String> keys = new ArrayList<String>();
    for (String alias : Collections.list(store.aliases())) {
      if (store.isKeyEntry(alias)) keys.add(alias);
    }
    // The file must hold exactly one key entry, whose chain is returned.
    assertEquals(1, keys.size());
    List<X509Certificate> chain = new ArrayList<X509Certificate>();
    for (Certificate c : store.getCertificateChain(keys.get(0))) chain.add((X509Certificate) c);
    for (int i = 0; i < chain.size(); i++) {
      assertEquals("SHA256withRSA", chain.get(i).getSigAlgName());
      // Each certificate is verified under the next one's key, and the last under its own: for
      // three, 0 by 1, 1 by 2, 2 by 2.
      chain.get(i).verify(chain.get(Math.min(i + 1, chain.size() - 1)).getPublicKey());
    }
    X509Certificate root = chain.get(chain.size() - 1);
    assertEquals(root.getSubjectX500Principal(), root.getIssuerX500Principal());
    return chain;
  }

  static X509Certificate der(Path file) throws Exception {
    try (InputStream in = new FileInputStream(file.toFile())) {
      return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
    }
  }

  static List<X509Certificate> p7c(Path file) throws Exception {
    List<X509Certificate> certs = new ArrayList<X509Certificate>();
    try (InputStream in = new FileInputStream(file.toFile())) {
      // generateCertificates reads every certificate of a .p7c bundle, not only the first.
      for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) certs.add((X509Certificate) c);
    }
    return certs;
  }

  static void assertFiles(Path dir, String... names) {
    for (String name : names) assertTrue(Files.exists(dir.resolve(name)), dir.resolve(name) + " is missing");
  }
}
