/*
 * Swing desktop tool that sets up a certificate authority for an organisation and then issues EFS
 * certificates for users, one at a time or in batches read from a text file. At start it reads
 * configuration.properties and checks the configured initialization directory for init.props and
 * the organisation's .pca.p12 file, then shows either the setup panel or the standard issuing
 * panel. initPanel, standardPanel and expertPanel each build a new centerPanel and reassign shared
 * component fields such as okButton, cancelbutton, exitbutton, progressBar, statusLabel and
 * groupcombolist, so the enable methods and listeners act on whichever panel was built last. Slow
 * work runs on plain Threads: CertificateCreation is built in the background and its progress
 * callbacks step the current progress bar. The certGroups Vector keeps the default group at index
 * 0 and is written to groups.props after each change.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * GUI-Klasse f\u00fcr die Erzeugung von EFS-Zertifikaten
 *
 */

public class EFSCAGui
{
  /**
   * Relative path, so it is resolved against the working directory; the constructor stops when it
   * is missing, and the file chooser starts from it.
   */
  private File configPropFile = new File("configuration.properties");
  /**
   * Points at init.props inside the directory named by setting.initialization; the constructor
   * reads it to pick the mode, and createInitProperties recreates it.
   */
  private File initPropFile;
  private PropertyResourceBundle configProperties;
  private PropertyResourceBundle initProperties;

  /**
   * Group names in display and file order; index 0 is the default group, used when a batch line
   * names none and preselected in both combo boxes. standardPanel and expertPanel copy it into a
   * JComboBox and select index 0, so it must hold at least one entry before either panel is built.
   */
  private java.util.Vector certGroups;

  /**
   * Starts from the logfile key; a file picked with the LOG chooser replaces both the name and
   * logObject, so later entries go to the new file.
   */
  private String logFileName;
  private LightLogger logObject;

  /**
   * Replaced each time InstantiateCreationThread runs; the issuing controls are only re-enabled at
   * the end of that thread, so generation uses the finished instance.
   */
  private CertificateCreation certCreator; //eigentliches Erzeugungsinstument

  /**
   * Filled from init.props or from the setup panel; on the setup path orgDomain has passed
   * domainNameFilter, and it also names the key files <orgDomain>.pca.p12 and
   * <orgDomain>.efsca.p12 that the constructor tests.
   */
  private String orgName;
  private String orgAddress;
  private String orgDomain;
  /**
   * End of validity built from the three date fields and passed to initializeCertAuthority.
   */
  private GregorianCalendar certValidity;

  /**
   * Filtered user name handed from GenerateActionListener to SingleUserCertCreationThread.
   */
  private String userName_="";
  /**
   * Becomes true once the organisation's .pca.p12 file exists or setup has succeeded;
   * InstantiateCreationThread combines it with its own flag for CertificateCreation and uses it to
   * pick which panel to re-enable.
   */
  private boolean stdMode; //Schalter ob Program gerade im Standard-Modus oder im Konfiguration-Modus l\u00e4uft
  /**
   * Read from the first password field before enableInitPanel(false) clears both fields, then used
   * by AuthorityGenerationThread; GenerateActionListener sets it back to null.
   */
  private String passWord; //Notwendig f\u00fcr erstmaligen Austausch der Passw\u00f6rter
  /**
   * Group taken from the standard panel's combo box at click time, so the running thread is not
   * affected by later selections.
   */
  private String selectedGroup;

  //GUIelemente
  private JFrame mainFrame;
  /**
   * mainPanel lives as long as the window; centerPanel is swapped by removing it and adding the
   * panel a builder has just created.
   */
  private JPanel mainPanel;
  private JPanel centerPanel;
  /**
   * These shared controls are reassigned by every panel builder, so they always refer to the
   * controls of the panel built last.
   */
  private JButton okButton;
  private JButton exitbutton;
  private JButton cancelbutton;
  private JLabel statusLabel;
  private JProgressBar progressBar;

  /**
   * Each field from here on belongs to one panel builder, except groupcombolist, which
   * standardPanel and expertPanel both rebuild; an enable method should only run while its own
   * panel is shown.
   */
  private JTextField domaintxtfield;
  private JTextField addrtxtfield;
  private JTextField orgtxtfield;
  private JTextField validityDayTxtField;
  private JTextField validityMonthTxtField;
  private JTextField validityYearTxtField;
  private JPasswordField pwTxtField2;
  private JPasswordField pwTxtField1;
  private JCheckBox printPCACert;
  private JCheckBox printCACert;
  private JCheckBox printUSRCert;
  private JTextField nametxtfield;
  private JTextField vnametxtfield;
  private JTextField usrnametxtfield;
  private JButton expertbutton;
  private JTextField srcfiletxtfield;
  private JTextField logfiletxtfield;
  private JTextField grouptxtfield;
  private JButton addgroupbutton;
  private JButton deletegroupbutton;
  private JButton massgeneration;
  private JButton choossrcefile;
  private JButton chooselogfile;
  private JComboBox groupcombolist;


  //------------------------------ Anfang Subklassen -----------------------

  private class SingleUserCertCreationThread implements Runnable
  {
    /**
     * Runs on a background Thread started by GenerateActionListener, so the window stays
     * responsive while the certificate is made. It reads the name fields again at run time, uses
     * userName_ and selectedGroup as set before the start, and reports progress through a new
     * ProgressChangeListener.
     */
    public void run()
    {
      try
      {
        // Single runs allow CertificateCreation's own dialogs; the batch thread switches them off
        // for its run and on again afterwards.
        certCreator.enableDialogs(true);
        //Batch-Eintrag erste Halfte
        logObject.beginNewEntry(" EFS-Zertifikat f\u00fcr: "+ nametxtfield.getText()+" "+vnametxtfield.getText()+" ("+userName_+")");

        // A null password is passed here, whereas a batch line may supply its own password.
        certCreator.generateEFSCertificate(nametxtfield.getText(), vnametxtfield.getText(), userName_, selectedGroup,  null, new ProgressChangeListener());

        new VCADialog().simpleMessage("Meldung", "Generierung beendet.");

        //Batch-Eintrag zweite H\u00e4lfte
        logObject.appendEntry("- ERFOLGREICH BEENDET!");
        // Each log entry takes three calls: beginNewEntry with the subject, appendEntry with the
        // outcome, and writeEntry with a SUCCESS or ERROR prefix.
        logObject.writeEntry("SUCCESS:");

        // Only a successful run clears the three input fields; the error branch below keeps them
        // so the user can correct them and try again.
        enableStandardPanel(true);
        nametxtfield.setText("");
        vnametxtfield.setText("");
        usrnametxtfield.setText("");
      }
      catch(CAException e)
      {
        e.printStackTrace();
        new VCADialog().errorMessageUnblocked("Fehler!", "Folgender Fehler ist bei der Zertifikatsgenerierung aufgetreten:", e.getMessage());

        //Batch-Eintrag zweite H\u00e4lfte
        logObject.appendEntry("- FEHLER: "+e.getMessage());
        logObject.writeEntry("ERROR:");
        enableStandardPanel(true);
      }
    }
  }

  private class MultipleUserCertCreationThread implements Runnable
  {
    /**
     * Reads the file named in srcfiletxtfield one character at a time and creates one certificate
     * per content line. A line holds last name, first name, user name, group and password,
     * separated by ';' or tab, and the password runs to the line end; a line starting with '%' is
     * skipped. A failing line is logged and the next one tried, and one dialog at the end reports
     * the outcome.
     */
    public void run()
    {
      try
      {
        //Allgemeine Vorbereitungen
        char nextchar='0';

        String name = "";
        String vname = "";
        String username = "";
        String group = "";
        String pw = "";

        //Zertifikatsdialoge deaktivieren
        certCreator.enableDialogs(false);

        //Activita_Oberflache sperren
        enableExpertPanel(false);

        //Datei zum Einlesen anlegen
        File inputfile = new File(srcfiletxtfield.getText());
        FileReader freader = new FileReader(inputfile);

        //Einlesen und Zertifikatsgenerierung
        boolean erroroccured=false;

        //ERstes Zeichen einlesen
        nextchar = ((char)freader.read());

        // The line loop runs only while CAUtil.proveAllowedCharacters accepts nextchar; each pass
        // handles one line and leaves nextchar on the first character of the following line.
        try
        {
          //Schleife zum einlesen und generieren ganzer Zeilen
          while(CAUtil.proveAllowedCharacters(nextchar))
          {
            try
            {
              // A comment line is consumed up to, but not including, its line end, which the loop
              // at the end of the pass then skips.
              if(nextchar=='%')
              {
                //alle Zeichen bis zum n\u00e4chsten EOL verwerfen
                while(nextchar!='\r' && nextchar!='\n' && CAUtil.proveAllowedCharacters(nextchar))
                {
                 nextchar = ((char)freader.read());
                }
              }
              else
              {
                //Name lesen. Dabei mu\u00dfen im Namenfeld alle Zeichen zul\u00e4ssig sein!!!
                while(CAUtil.proveAllowedCharacters(nextchar) && nextchar!=';' && nextchar!='\t' && nextchar!='\r' && nextchar!='\n')//Filterung
                {
                  name+=nextchar;
                  nextchar = ((char)freader.read());
                }

                // The name loop above stops on ';', tab, '\r' or '\n' and leaves that character in
                // nextchar; a line that starts with a separator gives an empty name and is
                // rejected here.
                if(name.equals(""))
                {
                  throw new CAException("Textfeld NAME darf nicht leer sein!");
                }
                //vname lesen. Dabei mu\u00dfen im Namenfeld alle Zeichen zul\u00e4ssig sein!!!
                while(CAUtil.proveAllowedCharacters(nextchar) && nextchar!='\r' && nextchar!='\n' && (nextchar = ((char)freader.read())) != ';' && nextchar!='\t' && nextchar!='\r' && nextchar!='\n' && nextchar!='\uFFFF')//Filterung
                {
                  // The condition first tests the separator still held in nextchar, then reads the
                  // next character inside the condition, so the separator after the previous field
                  // is consumed on the first pass. For 'Muster;Anna;amuster' nextchar starts on
                  // the first ';', then 'A', 'n', 'n', 'a' are appended and the loop stops on the
                  // second ';'. If the previous field ended at a line end, the loop does not start
                  // and the field stays empty.
                  vname+=nextchar;
                }
                //username lesen
                while(CAUtil.proveAllowedCharacters(nextchar) && nextchar!='\r' && nextchar!='\n' && (nextchar = ((char)freader.read())) != ';' && nextchar!='\t' && nextchar!='\r' && nextchar!='\n' && nextchar!='\uFFFF')//Filterung
                {
                  username+=nextchar;
                }
                // Only last name and user name are mandatory. The user name then goes through
                // domainNameFilter, whose exception turns the line into an error entry; the
                // suggested name is not used in batch mode.
                if(username.equals(""))
                {
                  throw new CAException("Textfeld USERNAME darf nicht leer sein!");
                }

                //Domainuntersuchung
                username=domainNameFilter(username);

                //group lesen
                while(CAUtil.proveAllowedCharacters(nextchar) && nextchar!='\r' && nextchar!='\n' && (nextchar = ((char)freader.read())) != ';' && nextchar!='\t' && nextchar!='\r' && nextchar!='\n' && nextchar!='\uFFFF')//Filterung
                {
                  group+=nextchar;
                }

                // An empty group field, as in 'a;b;c;;pw', falls back to the default group at
                // index 0; a given group is only filtered, not looked up in certGroups.
                if(group.equals(""))
                {
                  group = (String)certGroups.get(0);
                }
                else
                {
                  group = domainNameFilter(group);
                }

                //password lesen
                while(CAUtil.proveAllowedCharacters(nextchar) && nextchar!='\r' && nextchar!='\n' && (nextchar = ((char)freader.read())) != '\r' && nextchar != '\n' && nextchar != '\uFFFF')
                {
                  // Unlike the other fields, the password loop stops only at a line end or end of
                  // file, so ';' and tab characters after the group become part of the password.
                  pw+=nextchar;
                }

                // An empty password is passed on as null, the same value single generation uses.
                if(pw.equals(""))
                {
                  pw = null;
                }
                // Hier nun Zertifdkatserzeugung mit gegebenem username und pw (BATCH Modus!!!)
                //Batch-Eintrag erste Halfte
                logObject.beginNewEntry(" EFS-Zertifikat f\u00fcr: "+ name+" "+vname+" ("+username+")");

                certCreator.generateEFSCertificate(name, vname, username, group, pw, new ProgressChangeListener());

                //Batch-Eintrag zweite H\u00e4lfte
                logObject.appendEntry("- ERFOLGREICH BEENDET!");
                logObject.writeEntry("SUCCESS:");
              }
            }
            catch(CAException e)
            {
              //Batch-Eintrag zweite H\u00e4lfte
              logObject.beginNewEntry(" EFS-Zertifikat f\u00fcr: "+ name+" "+vname+" ("+username+"@"+orgDomain+")");
              // The failed line gets a complete log entry here, showing the user name together
              // with orgDomain; the fields hold whatever was read before the failure.
              logObject.appendEntry("- FEHLER: "+e.getMessage());
              logObject.writeEntry("ERROR:");

              // After the error is flagged, the rest of the failed line is discarded so the next
              // pass starts at its line end.
              erroroccured = true;

              //+ Beginn der n\u00e4chsten Zeile suchen
              while(nextchar!='\r' && nextchar!='\n' && CAUtil.proveAllowedCharacters(nextchar))
              {
               nextchar = ((char)freader.read());
              }
            }

            //Initialisiere wieder f\u00fcr n\u00e4chsten Userprocess
            name = "";
            // The fields are reset after every line, because the next line appends to them
            // character by character.
            vname = "";
            username = "";
            group = "";
            pw = "";

            //und lese n\u00e4chstes Zeichen zum Vergleich ein
            //Achtung! OS-Unabh\u00e4ngig in der Dateil\u00e4nge l\u00fcnge mehr als ein Zeichen einlesen f\u00fcr die Schleife
            while((nextchar=='\r' || nextchar == '\n') && nextchar != '\uFFFF' )
            {
              // Skips every '\r' and '\n', so CR-LF and LF line ends as well as blank lines are
              // consumed and nextchar lands on the next line's first character or the end-of-file
              // value.
              nextchar = ((char) freader.read());
            }

            // The bar returns to zero after each line, since each generation steps it up again
            // through its own ProgressChangeListener.
            progressBar.setValue(0);

          }//Ende der Zeilen-Schleife

        }
        catch(CAException e)
        {
          // A CAException that escapes the per-line handler ends the whole batch; it is logged as
          // a file error and shown, and the summary below still runs.
          erroroccured = true;
          logObject.beginNewEntry(" Fehler in Datei! "+e.getMessage());
          logObject.writeEntry("ERROR:");
          //Fehler in der Datei
          new VCADialog().simpleMessage("Fehler!", e.getMessage());
        }

        //File-T\u00e4tigkeiten beenden
        freader.close();

        //Activita-Panel wieder freigeben
        enableExpertPanel(true);

        // One summary dialog for the whole batch; which lines failed is recorded only in the log.
        if(erroroccured)
        {
          new VCADialog().simpleMessage("Warnung", "W\u00e4hrend Generierung ist ein Fehler aufgetreten (siehe LOG-Datei).");
        }
        else
        {
          new VCADialog().simpleMessage("Meldung", "Generierung beendet.");
        }

        certCreator.enableDialogs(true);

      }//Ende try-Klausel
      catch(IOException e)
      {
        // Covers opening or reading the source file; the expert panel is made usable again and the
        // message shown.
        e.printStackTrace();
        enableExpertPanel(true);
        new VCADialog().simpleMessage("Fehler!", e.getMessage());
      }
    }
  }

  private class AuthorityGenerationThread implements Runnable
  {
    /**
     * Creates the authority after the setup panel was checked. The order matters: init.props and
     * groups.props are written first, then initializeCertAuthority and generateEFSRootCertificate
     * run with the password held in passWord, and only then does the window switch to the standard
     * panel and a new CertificateCreation get built.
     */
    public void run()
    {
      try
      {
        //Initialisierungsdatei erzeugen
        createInitProperties();
        // A fresh setup starts with the single group 'standard', which thereby becomes the default
        // at index 0.
        certGroups = new Vector();
        certGroups.add("standard");
        createGroupProperties();

        //CA-Zertifikate erzeugen
        certCreator.initializeCertAuthority("AT",
                                            orgName+", "+orgAddress,
                                            orgName,
                                            orgName,
                                            certValidity,
                                            orgDomain,
                                            new ProgressChangeListener(),
                                            passWord);

        // The three check boxes from the setup panel decide which certificates this call is asked
        // to print.
        certCreator.generateEFSRootCertificate("AT",
                                               orgName+", "+orgAddress,
                                               orgName,
                                               orgName,
                                               orgDomain,
                                               new ProgressChangeListener(),
                                               passWord,
                                               printPCACert.isSelected(),
                                               printCACert.isSelected(),
                                               printUSRCert.isSelected());

        //JPanel setzen
        mainPanel.remove(centerPanel);
        // standardPanel reads certGroups and orgName, so it must follow the group reset above.
        standardPanel();
        mainFrame.setBackground(CAConstants.BLUE_GREY);
        mainPanel.setBackground(CAConstants.BLUE_GREY);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        mainPanel.repaint();
        mainFrame.setVisible(true);
        // stdMode must be true before the thread below starts, because that thread derives its
        // CertificateCreation flag from it and re-enables the standard panel.
        stdMode=true;
        statusLabel.setText("Initialisierung");

        //Aktivierung des Standard-Modus
        enableStandardPanel(false);

        //VCACertCreation initialisieren im Standard-Modus, jedoch nicht erzeugen!
        Runnable creationinit = new InstantiateCreationThread();
        // The no-argument constructor leaves createEFSCA_ false, so no extra root certificate is
        // generated here.
        Thread t = new Thread(creationinit);
        t.start();
      }
      catch(CAException e)
      {
        //Erzeugung von Zertifizierungsstelle schlug fehl => neu!
        mainPanel.remove(centerPanel);
        // On failure a new setup panel is built with its sample defaults rather than the values
        // the user typed, and the error is shown without blocking.
        initPanel();
        enableInitPanel(true);
        mainPanel.repaint();
        mainFrame.setVisible(true);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        mainFrame.getContentPane().add(mainPanel);
        mainFrame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        mainFrame.setLocation(CAConstants.MAINFRAME_X,CAConstants.MAINFRAME_Y);
        mainFrame.setVisible(true);
        new VCADialog().errorMessageUnblocked("Fehler!", "Ein Fehler ist bei der Initialisierung aufgetreten.", e.getMessage());
      }
    }
  }

  private class InstantiateCreationThread implements Runnable
  {
    /**
     * When true, the run also creates the EFS root certificate whose .efsca.p12 file the
     * constructor did not find.
     */
    private boolean createEFSCA_=false;

    public InstantiateCreationThread()
    {
     createEFSCA_ = false;
    }

    public InstantiateCreationThread(boolean createEFSCA)
    {
     createEFSCA_ = createEFSCA;
    }

    /**
     * Builds CertificateCreation from configuration values in the background; cert.keylength must
     * parse as an int. The flag stdMode && !createEFSCA_ is true only when the authority exists
     * and no EFS root certificate has to be made. Afterwards it re-enables whichever panel matches
     * stdMode.
     */
    public void run()
    {
      String answer = "ok";
      try
      {
        if(createEFSCA_)
        {
          // The bar gets a larger range while two steps report progress, and is set back to 10
          // below.
          progressBar.setMaximum(20);
        }

        certCreator = new CertificateCreation(configProperties.getString("cert.caroot"),
                                              configProperties.getString("cert.efsroot"),
                                              Integer.parseInt(configProperties.getString("cert.keylength")),
                                              configProperties.getString("setting.initialization"),
                                              orgDomain,
                                              new ProgressChangeListener(),
                                              stdMode&&!createEFSCA_,
                                              ".efs");

         //wenn EFSCA fehlte!!!
        if(createEFSCA_)
        {
          // Only an 'ok' answer turns on the last two print flags of generateEFSRootCertificate;
          // any other answer creates the certificate without printing.
          answer = new VCADialog().questionDialog("Neues CA-Zertifikat notwendig!","Es wird ein weiteres CA-Zertifikat erstellt.","Soll dieses f\u00fcr Sicherungszwecke angezeigt und ausgedruckt werden?");

          // null is passed as password, since no setup password is held when the program starts in
          // standard mode.
          certCreator.generateEFSRootCertificate("AT",
                                       orgName+", "+orgAddress,
                                       orgName,
                                       orgName,
                                       orgDomain,
                                       new ProgressChangeListener(),
                                       null,
                                       false,
                                       answer.equals("ok"),
                                       answer.equals("ok"));
        }

        progressBar.setMaximum(10);

      }//Ende try-Klausel
      catch(CAException e)
      {
        // An error only produces a dialog here; the code below still runs and re-enables the
        // panel.
        new VCADialog().errorMessage("Fehler!", e.getMessage(),"Die Anwendung wird beendet.");
      }

      statusLabel.setText("");

      //Aktivieren der Eingabeelemente
      if(stdMode)
      {
        enableStandardPanel(true);
        // The sample values are written back so the fields are not empty after start.
        nametxtfield.setText("Musterfrau");
        vnametxtfield.setText("Sonja");
        usrnametxtfield.setText("smusterfrau");
      }
      else
      {
        enableInitPanel(true);
      }
    }
  }

 private class GenerateActionListener implements ActionListener
 {
    /**
     * Requires last name and user name (the first name may be empty), filters the user name,
     * disables the panel and starts SingleUserCertCreationThread, which re-enables the panel when
     * done.
     */
    public void actionPerformed(ActionEvent e)
    {
      if(!nametxtfield.getText().equals("") && !usrnametxtfield.getText().equals("") )
      {
        try
        {
          // domainNameFilter lowercases and spells out umlauts, so 'GRÜN' becomes 'gruen'; any
          // other character outside its set makes it throw.
          userName_=domainNameFilter(usrnametxtfield.getText());
          enableStandardPanel(false);
          passWord=null;
          selectedGroup = (String)groupcombolist.getSelectedItem();

          Runnable certcreation=new SingleUserCertCreationThread();
          Thread t= new Thread(certcreation);
          t.start();
        }
        catch(CAException e1)
        {
          //User-Name obsolet!!!
          new VCADialog().errorMessageUnblocked("Warnung!", "Der angegebene User-Name enth\u00e4lt ung\u00fcltige Zeichen!", "\u00c4ndern Sie Ihre Eingabe ab, oder akezeptieren Sie den vorgschlagenen Namen.");
          // The exception message holds the cleaned name, so 'it@dept' is replaced by 'itdept' in
          // the field and a second click uses it.
          usrnametxtfield.setText(e1.getMessage());
          enableStandardPanel(true);
        }//Ende catch
      }//Ende if
      else
      {
        new VCADialog().errorMessageUnblocked("Fehler!","Zumindest Name und User-Name muss eingetragen werden!", "\u00c4ndern Sie Ihre Angaben bitte ab!");
      }
    }//Ende actionPerformed
  }//Ende ActionListener

  private class InitiateActionListener implements ActionListener
  {
    /**
     * Checks the setup panel and, if both passwords match, starts AuthorityGenerationThread. The
     * validity date is built with the month reduced by one, since GregorianCalendar counts months
     * from zero, so an entered 3 becomes 2; the default lenient calendar accepts out-of-range
     * values such as day 32 by rolling them into the next month.
     */
    public void actionPerformed(ActionEvent ev)
    {
      try
      {
        //Organisationsdaten auslesen
        try
        {
          orgName= orgtxtfield.getText();
          CAUtil.proveEmptiness(orgName);
          orgAddress=addrtxtfield.getText();
          CAUtil.proveEmptiness(orgAddress);
        }
        catch(CAException e)
        {
          // Either emptiness failure is reported with one combined message.
          throw new CAException("Organisationsname und/oder Adresse ist leer!");
        }

        try
        {
          orgDomain=domainNameFilter(domaintxtfield.getText());
        }
        catch(CAException e)
        {
          //Die Exception-Nachricht enth\u00e4lt den bereinigten Namensvorschlag
          throw new CAException("Fehler im Domain-Namen (Vorschlag: "+e.getMessage()+")");
        }

        //G\u00fcltigkeitsdatum
        certValidity = new GregorianCalendar(Integer.parseInt(validityYearTxtField.getText()),
                                             Integer.parseInt(validityMonthTxtField.getText())-1,
                                             Integer.parseInt(validityDayTxtField.getText()));

        //Passwort auslesen
        passWord=String.valueOf(pwTxtField1.getPassword());
        //Instanziiere Zertifizierungsstellengenerator
        if(!passWord.equals(String.valueOf(pwTxtField2.getPassword())))
        {
          // On a mismatch enableInitPanel(true) also clears both password fields, so both must be
          // typed again.
          enableInitPanel(true);
          new VCADialog().errorMessageUnblocked("Warnung!", "Die angegebenen Passw\u00f6rter sind nicht identisch.", "Wiederholen Sie Ihre Eingabe.");
        }
        else
        {
          // Disabling clears the password fields as well, which is why passWord is read before
          // this call.
          enableInitPanel(false);

          //Zertifizierungsstelle erzeugen
          Runnable authorityinit = new AuthorityGenerationThread();

          Thread t = new Thread(authorityinit);
          t.start();
        }
      }
      catch(CAException | NumberFormatException e)
      {
        // NumberFormatException comes from non-numeric date fields; both kinds of error leave the
        // panel usable again.
        new VCADialog().errorMessageUnblocked("Fehler!", "Ein Fehler ist bei der Initialisierung aufgetreten.", e.getMessage());
        enableInitPanel(true);
      }
    }//Ende actionPerformed
  }

  private class OptionsActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      String selection="manual";
      try
      {
        if(selection.equals("auto"))
        {
          srcfiletxtfield.setEditable(false);
          srcfiletxtfield.setText(domainNameFilter(vnametxtfield.getText()+(vnametxtfield.getText().equals("")?"":".")+nametxtfield.getText()));
        }
        else
        {
          srcfiletxtfield.setEditable(true);
          srcfiletxtfield.setText(domainNameFilter(vnametxtfield.getText()+(vnametxtfield.getText().equals("")?"":".")+nametxtfield.getText()));
        }
        centerPanel.repaint();
      }
      catch(CAException e1)
      {
        //User-Name obsolet!!!
        new VCADialog().errorMessageUnblocked("Warnung!", "Angegebene bzw. generierte e-Mail-Adresse enth\u00e4lt ung\u00fcltige Zeichen!", "\u00c4ndern Sie Ihre Angaben bitte ab, oder akzeptieren Sie die vorgeschlagene Adresse.");
        srcfiletxtfield.setText(e1.getMessage());
        enableStandardPanel(true);
        srcfiletxtfield.setEditable(true);
        choossrcefile.setSelected(true);
      }//Ende catch
    }
  }

  private class CancelActionListener implements ActionListener
  {
    /**
     * The action command picks the behaviour: RETURN from the expert panel goes back to a rebuilt
     * standard panel, initpanel resets the setup fields, and any other command, such as 'cancel'
     * on the standard panel, clears the name fields.
     */
    public void actionPerformed(ActionEvent e)
    {
      if(e.getActionCommand().equals("RETURN"))
      {
        mainPanel.remove(centerPanel);
        standardPanel();
        mainFrame.setBackground(CAConstants.BLUE_GREY);
        mainPanel.setBackground(CAConstants.BLUE_GREY);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        mainPanel.repaint();
        mainFrame.setVisible(true);

        //Activitypanel wieder freigeben
        enableStandardPanel(true);
      }
      else if(e.getActionCommand().equals("initpanel"))
      {
        //Initialisierungsmen\u00fc reseten
        orgtxtfield.setText("");
        addrtxtfield.setText("");
        domaintxtfield.setText("");

        // Default validity is today's day and month one year ahead, the same values initPanel
        // starts with.
        GregorianCalendar date = new GregorianCalendar();
        validityDayTxtField.setText(Integer.toString(date.get(date.DATE) ) );
        validityMonthTxtField.setText(Integer.toString(date.get(date.MONTH)+1));
        validityYearTxtField.setText(Integer.toString(date.get(date.YEAR)+1));

        printPCACert.setSelected(false);
        printCACert.setSelected(false);
        printUSRCert.setSelected(false);

        enableInitPanel(true);
      }
      else
      {
        //Standardmodusfelder reseten
        nametxtfield.setText("");
        vnametxtfield.setText("");
        usrnametxtfield.setText("");

        enableStandardPanel(true);
      }
    }
  }

  private class ExitActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      System.exit(0);
    }
  }

  private class GroupActionListener implements ActionListener
  {
    /**
     * Shared by the delete and add buttons; after either change groups.props is rewritten and the
     * expert panel rebuilt so its combo box shows the new list.
     */
    public void actionPerformed(ActionEvent e)
    {
      try
      {
        if(e.getActionCommand().equals("DELETE_GROUP"))
        {
          // With one group left, deletion is refused, which keeps the non-empty list the panel
          // builders need.
          if(certGroups.size()<2)
          {
               new VCADialog().errorMessageUnblocked("Warnung!", "Letzte Gruppe kann nicht gel\u00f6scht werden!", "Mindestens eine Gruppe muss immer existieren (Standardgruppe).");
          }
          else
          {
            // Removes the first entry equal to the selected name; deleting the entry at index 0
            // makes the next group the default.
            certGroups.remove(groupcombolist.getSelectedItem());
          }
        }
        if(e.getActionCommand().equals("ADD_GROUP"))
        {
          // The filtered name is appended at the end, so adding never changes the default; the
          // Vector also accepts a name that is already present.
          certGroups.add(domainNameFilter(grouptxtfield.getText()));
        }

        //Gruppendateien neu schreiben
        createGroupProperties();

      }
      catch(CAException e1)
      {
          // A rejected name skips the file rewrite, because the exception jumps past it; the panel
          // is still rebuilt.
          new VCADialog().errorMessageUnblocked("Fehler!", "Der angegebene Gruppenname enth\u00e4lt ung\u00fcltige Zeichen!", "Zul\u00e4ssige Zeichen sind: A-Z, a-z, 0-9, '.', '-'");
      }
      //Neugenerierung des Men\u00fcs
      mainPanel.remove(centerPanel);
      // Rebuilding replaces all expert controls, so the text in grouptxtfield is gone afterwards
      // either way.
      expertPanel();
      mainFrame.setBackground(CAConstants.BLUE_GREY);
      mainPanel.setBackground(CAConstants.BLUE_GREY);
      mainPanel.add(centerPanel, BorderLayout.CENTER);
      mainPanel.repaint();
      mainFrame.setVisible(true);
    }
  }

  private class AcceptActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // Makes the selected group the default by swapping it with the entry at index 0.
      String defaultgroup_new = (String) groupcombolist.getSelectedItem();
      int index_new = certGroups.indexOf(defaultgroup_new);

      // Nothing changes when the default is already selected.
      if(index_new != 0)
      {
        // Einf\u00fcgen der neuen default-Gruppe an Index-Position 0
        certGroups.remove(index_new);
        // Trace with [a, b, c] and c selected at index 2: removing index 2 gives [a, b], inserting
        // a at 2 gives [a, b, a], removing index 0 gives [b, a], inserting c at 0 gives [c, b, a].
        certGroups.add(index_new,certGroups.get(0));
        certGroups.remove(0);
        certGroups.add(0, defaultgroup_new);

        //aktualisiere Gruppendatei
        createGroupProperties();
      }

      //Menu neu generieren
      mainPanel.remove(centerPanel);
      expertPanel();
      mainFrame.setBackground(CAConstants.BLUE_GREY);
      mainPanel.setBackground(CAConstants.BLUE_GREY);
      mainPanel.add(centerPanel, BorderLayout.CENTER);
      mainPanel.repaint();
      mainFrame.setVisible(true);
    }
  }

  private class ExpertButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // Switches to the expert panel; certGroups must be non-empty, since the panel fills its
      // combo box from it.
      mainPanel.remove(centerPanel);
      expertPanel();
      mainFrame.setBackground(CAConstants.BLUE_GREY);
      mainPanel.setBackground(CAConstants.BLUE_GREY);
      mainPanel.add(centerPanel, BorderLayout.CENTER);
      mainPanel.setForeground(Color.white);
      mainPanel.repaint();
      mainFrame.setVisible(true);
    }
  }

  private class MassCertStartActionListener  implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      //ist die Datei vorhanden????
      File inputfile = new File(srcfiletxtfield.getText());
      // Only the path's existence is tested here; read errors are handled inside the thread.
      if(!inputfile.exists())
      {
        new VCADialog().errorMessageUnblocked("Fehler!", "Angegebene Input-Datei existiert nicht.","Bitte \u00e4ndern Sie Ihre Eingabe ab!");
      }
      else
      {
        //Zertifikatserzeugung Thread initiieren und starten
        Runnable certcreation = new MultipleUserCertCreationThread();
        // The batch thread disables the expert panel itself once it starts.
        Thread t = new Thread(certcreation);
        t.start();

      }
    }
  }

  private class FileChooserActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      JFileChooser fc = new JFileChooser();
      // The chooser starts from the location of the configuration file.
      fc.setCurrentDirectory(configPropFile);
      int returnVal = fc.showOpenDialog(mainFrame);
      if (returnVal == JFileChooser.APPROVE_OPTION)
      {
        File file = fc.getSelectedFile();
        //Welches File determiniert die Actionperformed-Fkt
        if(e.getActionCommand().equals("SRC"))
        {
          // SRC only fills the text field; the file is read when Start is pressed.
          srcfiletxtfield.setText(file.getAbsolutePath());
        }
        if(e.getActionCommand().equals("LOG"))
        {
          logfiletxtfield.setText(file.getAbsolutePath());
          logFileName=file.getAbsolutePath();
          // Picking a log file takes effect at once: a new LightLogger replaces logObject, and
          // logFileName keeps the path for the next expertPanel build.
          logObject = new LightLogger(logFileName);
        }
      }
    }
  }
  //------------------------------ Ende Subklassen ---------------------------------

  private class ProgressChangeListener implements ChangeListener
  {
    /**
     * Each change event steps the bar by one. The field is read on every event, so progress goes
     * to the bar of the most recently built panel; its maximum of 15, 10 or 20 is set by the panel
     * builders and InstantiateCreationThread.
     */
    public void stateChanged(ChangeEvent e)
    {
      if(progressBar!=null)
      {
        int old = progressBar.getValue();
        old++;
        progressBar.setValue(old);
        progressBar.repaint();
      }
    }
  }


//---------------------------------- Anfang Konstruktor ------------------------------




  /**
  * Konstruktor, der Hauptfenster und min. ein Panel zu core package.
  */
  public EFSCAGui() throws Exception
  {
    // Startup decides the mode from files in the setting.initialization directory and shows the
    // matching panel. Any exception here is printed and shown in a dialog rather than passed to
    // the caller.
    try
    {
      boolean createEFSCA=false;
      //initlaisierungsfile einlesen
      if(configPropFile.exists())
      {
        FileInputStream propstream = new FileInputStream(configPropFile);
        configProperties = new PropertyResourceBundle(propstream);
        propstream.close();
      }
      else
      {
        // Without configuration.properties nothing else can be read, so startup ends here and the
        // catch below reports it.
        throw new Exception("Die Konfigurationsdatei (properties-File) existiert nicht!");
      }
      // The properties must contain logfile; a missing key makes getString throw
      // MissingResourceException into the same catch.
      logFileName = configProperties.getString("logfile");
      logObject = new LightLogger(logFileName);


      //ober Panel
      mainFrame = new JFrame("Erzeugung von EFS-Zertifikaten   [Version 1.2]");
      mainFrame.setBackground(Color.pink);
      mainFrame.setIconImage(new ImageIcon("program//asitlogoeckverlauf.gif").getImage());
      //umschlie\u00dfendes Panel
      mainPanel = new JPanel(new BorderLayout());

      //Rigide Area setzen zwischen Container und Rand
      mainPanel.add(Box.createRigidArea(new Dimension(20, 20)), BorderLayout.WEST);
      mainPanel.add(Box.createRigidArea(new Dimension(20, 20)), BorderLayout.EAST);
      mainPanel.add(Box.createRigidArea(new Dimension(20, 20)), BorderLayout.NORTH);
      mainPanel.add(Box.createRigidArea(new Dimension(20, 20)), BorderLayout.SOUTH);

      //Standardmodus???
      stdMode=false;
      initPropFile=new File(configProperties.getString("setting.initialization")+"/"+"init.props");
      if(initPropFile.exists())
      {
        FileInputStream propstream = new FileInputStream(initPropFile);
        initProperties = new PropertyResourceBundle(propstream);
        propstream.close();
        orgName=initProperties.getString("org.name");
        orgAddress= initProperties.getString("org.address");
        orgDomain=initProperties.getString("org.domain");
        //unterscheide ob ERSTERZEUGUNG ODER STARTBILD notwendig ist, testweise wird em pca-Zertifikk der Org gesucht
        File certdatei = new File(configProperties.getString("setting.initialization")+"//"+orgDomain+".pca.p12");
        // init.props is written before the authority is created, so its presence alone is not
        // enough; the organisation's .pca.p12 file shows whether setup finished, and if it is
        // missing the setup panel is shown again.
        if(certdatei.exists())
        {
          stdMode=true;
          certdatei = new File(configProperties.getString("setting.initialization")+"//"+orgDomain+".efsca.p12");
          // Standard mode with a missing .efsca.p12 file makes the background thread create that
          // certificate.
          if(certdatei.exists())
          {
            createEFSCA=false;
          }
          else
          {
            createEFSCA=true;
          }
        }
      }
      else
      {
        stdMode=false;
        createEFSCA=false;
      }


      if(stdMode)
      {
        try
        {
          //Zertifikatsgruppen einlesen

          File groupspropsfile;
          // groups.props is read as group0, group1 and so on until a key is missing; for
          // group0=standard and group1=hr the loop adds two names and stops with index 2.
          if((groupspropsfile = (new File(configProperties.getString("setting.initialization")+"/"+"groups.props"))).exists())
          {
            FileInputStream propstream = new FileInputStream(groupspropsfile);
            PropertyResourceBundle groupsprops = new PropertyResourceBundle(propstream);
            propstream.close();
            certGroups = new Vector();

            int index=0;
            try
            {
             while(true)
             {
               certGroups.add(groupsprops.getObject("group"+index));
               index++;
             }
            }
            catch(MissingResourceException e)
            {
              // A file without group0 counts as empty; the CAException is caught by the handler
              // below, which only prints it.
              if(index==0)
              {
               throw new CAException("group-properties-file was empty !");
              }
            }
          }
          else
          {
            // Without groups.props the list starts with 'standard' and the file is written at
            // once.
            new VCADialog(300,300).errorMessageUnblocked("Warnung!", "group.properties Datei konnte nicht gefunden werden!", "Eine neue Datei wird erstellt.");
            certGroups = new Vector();
            certGroups.add("standard");
            createGroupProperties();
          }

          //Panel f\u00fcr Standard-Modus generieren
          mainFrame.setBackground(CAConstants.BLUE_GREY);
          mainPanel.setBackground(CAConstants.BLUE_GREY);
          standardPanel();
          statusLabel.setText("Initialisierung");
          // Controls stay disabled until InstantiateCreationThread has built certCreator and
          // re-enables them.
          enableStandardPanel(false); //alles solange deaktivieren bis Cert-Creatioin initialisert ist!

          //VCACertCreation initialisieren im Standard-Modus, jedoch nicht erzeugen!
          //Keinesfalls im Initialisierungsmodus arbeiten, Standard-Modus wird ja gerade ausgef\u00fchrt
          //Pr\u00fcft ob EFSCA existiert und ggf. auf extra Erzeugungspunkt verzweigen
          Runnable creationinit = new InstantiateCreationThread(createEFSCA);
          Thread t = new Thread(creationinit);
          t.start();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
      }
      else //Initialisierungs-Dialog
      {
        // Setup mode: the pink panel collects the organisation data and stays disabled until
        // CertificateCreation is built; createEFSCA is false on this path.
        mainFrame.setBackground(Color.pink);
        mainPanel.setBackground(Color.pink);
        mainPanel.setForeground(Color.white);


        //Registerkarte Initialisierung machen
        initPanel();
        statusLabel.setText("Initialisierung");
        enableInitPanel(false); //alles solange deaktivieren bis Cert-Creatioin initialisert ist!

        //Validierungsdatum
        GregorianCalendar date = new GregorianCalendar();
        validityDayTxtField.setText(Integer.toString(date.get(date.DATE) ) );
        validityMonthTxtField.setText(Integer.toString(date.get(date.MONTH)+1));
        validityYearTxtField.setText(Integer.toString(date.get(date.YEAR)+1));

        statusLabel.setText("Initialisierung");
        Runnable creationinit = new InstantiateCreationThread(createEFSCA);
        Thread t = new Thread(creationinit);
        t.start();
      }

      // Both branches leave the new panel in centerPanel, which is added here.
      mainPanel.add(centerPanel, BorderLayout.CENTER);
      mainFrame.getContentPane().add(mainPanel);
      mainFrame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
      mainFrame.setLocation(CAConstants.MAINFRAME_X,CAConstants.MAINFRAME_Y);
      mainFrame.pack();
      // setSize after pack fixes the window to the configured size instead of the packed one.
      mainFrame.setSize(CAConstants.MAINFRAME_WIDTH,CAConstants.MAINFRAME_HEIGHT);
      mainFrame.setVisible(true);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      System.out.println("Fehler!VCA-Tool konnte nicht korrekt gestartet werden.Pr\u00fcfen Sie bitte die Installation bzw. Konfiguration");
      new VCADialog(300,300).errorMessage("Fehler!", "VCA-Tool konnte nicht korrekt gestartet werden.","Pr\u00fcfen Sie bitte die Installation bzw. Konfiguration");
    }
  }

//---------------------------------- Ende Konstruktor ------------------------------


//----------------------------------Anfang Panelerzeugungsfunktionen-----------------------

  public void initPanel()
  {
    //Content Pane
    centerPanel = new JPanel();
    // Builds the setup panel into a new centerPanel and reassigns the shared controls, including
    // the Start button bound to InitiateActionListener. Components are stacked vertically and
    // aligned left, with rigid areas giving fixed gaps.
    centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
    centerPanel.setBackground(Color.pink);

    //header
    JLabel header = new JLabel("Konfiguration",SwingConstants.CENTER);
    header.setForeground(Color.darkGray);
    header.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(header);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    JPanel orgpanel = new JPanel();
    orgpanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    orgpanel.setBackground(Color.pink);
    orgpanel.setForeground(Color.darkGray);

    JLabel orglabel = new JLabel("Organisationseinheit:",SwingConstants.LEFT);
    orglabel.setForeground(Color.darkGray);
    orgpanel.add(orglabel);
    orgpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    // Fields start with sample values that are preselected, so typing replaces them.
    orgtxtfield = new JTextField("Musterbeh\u00f6rde",36);
    orgtxtfield.selectAll();
    orgpanel.add(orgtxtfield);

    orgpanel.add(Box.createHorizontalGlue());
    orgpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(orgpanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    JPanel addrpanel = new JPanel();
    addrpanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    addrpanel.setBackground(Color.pink);
    addrpanel.setForeground(Color.darkGray);

    JLabel addrlabel = new JLabel("Adresse:",SwingConstants.LEFT);
    addrlabel.setForeground(Color.darkGray);
    addrpanel.add(addrlabel);
    addrpanel.add(Box.createRigidArea(new Dimension(9, 0)));

    addrtxtfield = new JTextField("Musterzeile 1, 9999 Musterstadt",42);
    addrtxtfield.selectAll();
    addrpanel.add(addrtxtfield);

    addrpanel.add(Box.createHorizontalGlue());
    addrpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(addrpanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    JPanel domainpanel = new JPanel();
    domainpanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    domainpanel.setBackground(Color.pink);
    domainpanel.setForeground(Color.darkGray);

    JLabel domainlabel = new JLabel("Maildom\u00e4ne:",SwingConstants.LEFT);
    domainlabel.setForeground(Color.darkGray);
    domainpanel.add(domainlabel);
    domainpanel.add(Box.createRigidArea(new Dimension(10, 0)));

    domaintxtfield = new JTextField("musteramt.gv.at",40);
    domaintxtfield.selectAll();
    domainpanel.add(domaintxtfield);

    domainpanel.add(Box.createHorizontalGlue());
    domainpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(domainpanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    GregorianCalendar date = new GregorianCalendar();
    JPanel validitypanel = new JPanel();
    validitypanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    validitypanel.setBackground(Color.pink);
    validitypanel.setMaximumSize(new Dimension(600,20));

    JLabel validitylabel = new JLabel("G\u00fcltig bis:",SwingConstants.LEFT);
    validitylabel.setForeground(Color.darkGray);
    validitypanel.add(validitylabel);
    validitypanel.add(Box.createRigidArea(new Dimension(5, 0)));

    // Date fields default to today's day and month one year ahead; the month shows one more than
    // Calendar.MONTH because that field counts from zero.
    validityDayTxtField = new JTextField(Integer.toString(date.get(date.DATE)),2);
    validityDayTxtField.selectAll();
    validityDayTxtField.setColumns(2);
    validityDayTxtField.setScrollOffset(2);
    validityDayTxtField.setHorizontalAlignment(SwingConstants.RIGHT);
    validitypanel.add(validityDayTxtField);

    JLabel daylabel = new JLabel(" .  ",SwingConstants.LEFT);
    daylabel.setForeground(Color.darkGray);
    validitypanel.add(daylabel);

    validityMonthTxtField = new JTextField(Integer.toString(date.get(date.MONTH)+1),2);
    validityMonthTxtField.selectAll();
    validityMonthTxtField.setHorizontalAlignment(SwingConstants.RIGHT);
    validitypanel.add(validityMonthTxtField);

    JLabel monthlabel = new JLabel(" .  ",SwingConstants.LEFT);
    monthlabel.setForeground(Color.darkGray);
    validitypanel.add(monthlabel);

    validityYearTxtField = new JTextField(Integer.toString(date.get(date.YEAR)+1),4);
    validityYearTxtField.selectAll();
    validityYearTxtField.setHorizontalAlignment(SwingConstants.RIGHT);
    validitypanel.add(validityYearTxtField);

    validitypanel.add(Box.createRigidArea(new Dimension(18, 0)));

    JLabel printcertlabel = new JLabel("Drucke Zertifikate f\u00fcr: ");
    printcertlabel.setForeground(Color.darkGray);
    validitypanel.add(printcertlabel);
    validitypanel.add(Box.createRigidArea(new Dimension(4, 0)));

    // The three check boxes supply the print flags of generateEFSRootCertificate in
    // AuthorityGenerationThread.
    printPCACert = new JCheckBox("PCA");
    printPCACert.setBackground(Color.pink);
    printPCACert.setForeground(Color.darkGray);
    validitypanel.add(printPCACert);
    validitypanel.add(Box.createRigidArea(new Dimension(4, 0)));

    printCACert = new JCheckBox("CA");
    printCACert.setBackground(Color.pink);
    printCACert.setForeground(Color.darkGray);
    validitypanel.add(printCACert);
    validitypanel.add(Box.createRigidArea(new Dimension(4, 0)));

    printUSRCert = new JCheckBox("USER & EFS-RA");
    printUSRCert.setBackground(Color.pink);
    printUSRCert.setForeground(Color.darkGray);
    validitypanel.add(printUSRCert);

    validitypanel.add(Box.createHorizontalGlue());
    validitypanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(validitypanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    JPanel passwordpanel = new JPanel();
    passwordpanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    passwordpanel.setBackground(Color.pink);
    passwordpanel.setForeground(Color.darkGray);

    JLabel pwlabel1 = new JLabel("Passwort:",SwingConstants.LEFT);
    pwlabel1.setForeground(Color.darkGray);
    passwordpanel.add(pwlabel1);
    passwordpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    // InitiateActionListener compares the contents of both password fields as strings.
    pwTxtField1 = new JPasswordField("",10);
    pwTxtField1.setEchoChar('*');
    passwordpanel.add(pwTxtField1);
    passwordpanel.add(Box.createRigidArea(new Dimension(10, 0)));

    JLabel pwlabel2 = new JLabel("Wiederholung:",SwingConstants.LEFT);
    pwlabel2.setForeground(Color.darkGray);
    passwordpanel.add(pwlabel2);
    passwordpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    pwTxtField2 = new JPasswordField("",10);
    pwTxtField2.setEchoChar('*');
    passwordpanel.add(pwTxtField2);

    passwordpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(passwordpanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    //dirty info text
    JPanel commaster = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
    commaster.setBackground(Color.pink);

    ImageIcon icon_logo = new ImageIcon("program//efslogo1.gif");
    JLabel iconlabel_logo = new JLabel(icon_logo);
    commaster.add(iconlabel_logo);
    commaster.add(Box.createRigidArea(new Dimension(10, 0)));

    JPanel companel = new JPanel();
    companel.setLayout(new BoxLayout(companel, BoxLayout.Y_AXIS));
    companel.setBackground(Color.pink);
    companel.setForeground(Color.darkGray);

    String comtxt1 = "Dieses Werkzeug erstellt RSA 1024 Schl\u00fcssel zum internen";
    String comtxt2 = "Verwaltungsgebrauch. Die Schl\u00fcssel innerhalb einer";
    String comtxt3 = "Organisationseinheit sind identisch, sodass ein Deponieren";
    String comtxt4 = "der Verschl\u00fcsselungsschl\u00fcssel obsolet wird.";

    JLabel comlabel1 = new JLabel(comtxt1,SwingConstants.LEFT);
    JLabel comlabel2 = new JLabel(comtxt2,SwingConstants.LEFT);
    JLabel comlabel3 = new JLabel(comtxt3,SwingConstants.LEFT);
    JLabel comlabel4 = new JLabel(comtxt4,SwingConstants.LEFT);
    comlabel1.setForeground(Color.darkGray);
    comlabel2.setForeground(Color.darkGray);
    comlabel3.setForeground(Color.darkGray);
    comlabel4.setForeground(Color.darkGray);
    companel.add(comlabel1);
    companel.add(comlabel2);
    companel.add(comlabel3);
    companel.add(comlabel4);
    commaster.add(companel);
    commaster.add(Box.createRigidArea(new Dimension(10, 0)));

    ImageIcon icon_asit = new ImageIcon("program//asitlogoeckverlauf.gif");
    JLabel iconlabel_asit = new JLabel(icon_asit);
    commaster.add(iconlabel_asit);

    commaster.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(commaster);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));


    JPanel confirmpanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
    confirmpanel.setBackground(Color.pink);

    okButton=new JButton("Start");
    okButton.addActionListener(new InitiateActionListener());
    confirmpanel.add(okButton);
    confirmpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    cancelbutton=new JButton("Zur\u00fccksetzen");
    // The initpanel command makes CancelActionListener reset the setup fields instead of the name
    // fields.
    cancelbutton.setActionCommand("initpanel");
    cancelbutton.addActionListener(new CancelActionListener());
    confirmpanel.add(cancelbutton);
    confirmpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    exitbutton=new JButton("Exit");
    exitbutton.addActionListener(new ExitActionListener());
    exitbutton.setActionCommand("exit");
    confirmpanel.add(exitbutton);

    confirmpanel.add(Box.createRigidArea(new Dimension(35, 0)));

    // Range 0 to 15 for the progress of the authority setup.
    progressBar = new JProgressBar(0,15);
    progressBar.setValue(0);
    confirmpanel.add(progressBar);
    confirmpanel.add(Box.createRigidArea(new Dimension(10, 0)));

    statusLabel = new JLabel("");
    statusLabel.setForeground(Color.darkGray);
    confirmpanel.add(statusLabel);

    confirmpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(confirmpanel);

    centerPanel.add(Box.createVerticalGlue());
  }

  public JPanel standardPanel()
  {
    //Erzeugen Container
    //Content Pane
    centerPanel = new JPanel();
    // Builds the issuing panel into a new centerPanel and reassigns the shared controls; it needs
    // orgName for the header and a non-empty certGroups for the combo box.
    centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
    centerPanel.setBackground(CAConstants.BLUE_GREY);

    JPanel headerpanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));

    JLabel header = new JLabel("EFS - Zertifikatserzeugung",SwingConstants.CENTER);
    header.setForeground(Color.white);
    headerpanel.add(header);
    headerpanel.add(Box.createRigidArea(new Dimension(20, 0))); //f\u00fcr den buffer

    // Read-only text field used as a banner for the organisation name.
    JTextField orgnametxtfield = new JTextField(" "+orgName+" " ,34);
    orgnametxtfield.setHorizontalAlignment(SwingConstants.CENTER);
    orgnametxtfield.setEditable(false);
    orgnametxtfield.setForeground(Color.white);
    orgnametxtfield.setBackground(CAConstants.BLUE_GREY);
    headerpanel.add(orgnametxtfield);

    headerpanel.setForeground(Color.white);
    headerpanel.setBackground(CAConstants.BLUE_GREY);
    headerpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(headerpanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    JPanel namepanel = new JPanel();
    namepanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    namepanel.setBackground(CAConstants.BLUE_GREY);
    namepanel.setForeground(Color.white);

    JLabel namelabel = new JLabel("Name:",SwingConstants.LEFT);
    namelabel.setForeground(Color.white);
    namepanel.add(namelabel);
    namepanel.add(Box.createRigidArea(new Dimension(5, 0)));

    nametxtfield = new JTextField("Musterfrau",20);
    nametxtfield.selectAll();
    namepanel.add(nametxtfield);
    namepanel.add(Box.createRigidArea(new Dimension(10, 0)));

    JLabel vnamelabel = new JLabel("Vorname:",SwingConstants.LEFT);
    vnamelabel.setForeground(Color.white);
    namepanel.add(vnamelabel);
    namepanel.add(Box.createRigidArea(new Dimension(8, 0)));

    vnametxtfield = new JTextField("Sonja",19);
    vnametxtfield.selectAll();
    namepanel.add(vnametxtfield);

    namepanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(namepanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 10)));

    JPanel usernamepanel = new JPanel();
    usernamepanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    usernamepanel.setBackground(CAConstants.BLUE_GREY);
    usernamepanel.setForeground(Color.white);

    JLabel username = new JLabel("User-Name:",SwingConstants.LEFT);
    username.setForeground(Color.white);
    usernamepanel.add(username);
    usernamepanel.add(Box.createRigidArea(new Dimension(7, 0)));

    usrnametxtfield = new JTextField("smusterfrau",17);
    usrnametxtfield.setEditable(true);
    usrnametxtfield.setHorizontalAlignment(SwingConstants.RIGHT);
    usrnametxtfield.selectAll();
    usernamepanel.add(usrnametxtfield);

    usernamepanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(usernamepanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 30)));

    JPanel buttonspanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
    buttonspanel.setBackground(CAConstants.BLUE_GREY);
    buttonspanel.setForeground(Color.white);

    JLabel buttonlabel = new JLabel("Erzeugen des Zertifikates in Gruppe:",SwingConstants.LEFT);
    buttonlabel.setForeground(Color.white);
    buttonspanel.add(buttonlabel);
    buttonspanel.add(Box.createRigidArea(new Dimension(10, 0)));

    buttonspanel.add(Box.createRigidArea(new Dimension(20, 0)));
    buttonspanel.add(Box.createRigidArea(new Dimension(5, 0)));

    // The combo box gets a snapshot array of certGroups, so later changes to the Vector only show
    // after the panel is rebuilt.
    String[] groups = new String[certGroups.size()];
    certGroups.copyInto(groups);

    groupcombolist = new JComboBox(groups);
    // setSelectedIndex(0) throws IllegalArgumentException on an empty list, which is why at least
    // one group is kept.
    groupcombolist.setSelectedIndex(0);
    buttonspanel.add(groupcombolist);

    buttonspanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(buttonspanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 30)));

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    JPanel exptbuttonpanel = new JPanel();
    exptbuttonpanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    exptbuttonpanel.setForeground(Color.white);
    exptbuttonpanel.setBackground(CAConstants.BLUE_GREY);

    JLabel exptbuttonlabel = new JLabel("Erweiterte Funktionalit\u00e4ten: ");
    exptbuttonlabel.setForeground(Color.white);
    exptbuttonpanel.add(exptbuttonlabel);
    exptbuttonpanel.add(Box.createRigidArea(new Dimension(10, 0)));

    // Only this panel creates expertbutton, which enableStandardPanel also toggles.
    expertbutton = new JButton("Expertenmodus");
    expertbutton.addActionListener(new ExpertButtonActionListener());
    exptbuttonpanel.add(expertbutton);

    exptbuttonpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(exptbuttonpanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    //dirty info text
    JPanel commaster = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
    commaster.setBackground(CAConstants.BLUE_GREY);

    ImageIcon icon_logo = new ImageIcon("program//efslogo2.gif");
    JLabel iconlabel_logo = new JLabel(icon_logo);
    commaster.add(iconlabel_logo);
    commaster.add(Box.createRigidArea(new Dimension(10, 0)));

    JPanel companel = new JPanel();
    companel.setLayout(new BoxLayout(companel, BoxLayout.Y_AXIS));
    companel.setBackground(CAConstants.BLUE_GREY);

    String comtxt1 = "Dieses Werkzeug erstellt RSA 1024 Schl\u00fcssel zum internen";
    String comtxt2 = "Verwaltungsgebrauch. Die Schl\u00fcssel innerhalb einer";
    String comtxt3 = "Organisationseinheit sind identisch, sodass ein Deponieren";
    String comtxt4 = "der Verschl\u00fcsselungsschl\u00fcssel obsolet wird.";

    JLabel comlabel1 = new JLabel(comtxt1,SwingConstants.LEFT);
    JLabel comlabel2 = new JLabel(comtxt2,SwingConstants.LEFT);
    JLabel comlabel3 = new JLabel(comtxt3,SwingConstants.LEFT);
    JLabel comlabel4 = new JLabel(comtxt4,SwingConstants.LEFT);
    comlabel1.setForeground(Color.white);
    comlabel2.setForeground(Color.white);
    comlabel3.setForeground(Color.white);
    comlabel4.setForeground(Color.white);
    companel.add(comlabel1);
    companel.add(comlabel2);
    companel.add(comlabel3);
    companel.add(comlabel4);
    commaster.add(companel);
    commaster.add(Box.createRigidArea(new Dimension(10, 0)));

    ImageIcon icon_asit = new ImageIcon("program//asitlogoeckverlauf.gif");
    JLabel iconlabel_asit = new JLabel(icon_asit);
    commaster.add(iconlabel_asit);

    commaster.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(commaster);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    JPanel confirmpanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
    confirmpanel.setBackground(CAConstants.BLUE_GREY);

    okButton=new JButton("Erzeugen");
    okButton.addActionListener(new GenerateActionListener());
    okButton.setActionCommand("generate");
    confirmpanel.add(okButton);
    confirmpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    cancelbutton=new JButton("Zur\u00fccksetzen");
    cancelbutton.addActionListener(new CancelActionListener());
    // The cancel command falls into CancelActionListener's last branch, which clears the name
    // fields.
    cancelbutton.setActionCommand("cancel");
    confirmpanel.add(cancelbutton);
    confirmpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    exitbutton=new JButton("Exit");
    exitbutton.addActionListener(new ExitActionListener());
    exitbutton.setActionCommand("exit");
    confirmpanel.add(exitbutton);

    confirmpanel.add(Box.createRigidArea(new Dimension(20, 0)));

    // Range 0 to 10; InstantiateCreationThread may raise it to 20 while an extra root certificate
    // is built.
    progressBar = new JProgressBar(0,10);
    progressBar.setValue(0);
    confirmpanel.add(progressBar);

    confirmpanel.add(Box.createRigidArea(new Dimension(20, 0)));

    statusLabel = new JLabel("");
    statusLabel.setForeground(Color.white);
    confirmpanel.add(statusLabel);

    confirmpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(confirmpanel);

    centerPanel.add(Box.createVerticalGlue());

    // Callers in this class use the centerPanel field rather than this return value.
    return centerPanel;
  }

  public JPanel expertPanel()
  {
    //Content Pane
    centerPanel = new JPanel();
    // Builds the expert panel for the batch source file, group management and log file choice.
    // Here okButton becomes the accept button and cancelbutton the return button, and
    // groupcombolist is rebuilt from certGroups with the default preselected.
    centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
    centerPanel.setBackground(CAConstants.BLUE_GREY);
    centerPanel.setForeground(Color.white);

    JPanel headerpanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));

    JLabel header = new JLabel("EFS - Zertifikatserzeugung",SwingConstants.CENTER);
    header.setForeground(Color.white);
    headerpanel.add(header);
    headerpanel.add(Box.createRigidArea(new Dimension(20, 0))); //f\u00fcr den buffer

    JTextField orgnametxtfield = new JTextField(" "+orgName+" " ,34);
    orgnametxtfield.setHorizontalAlignment(SwingConstants.CENTER);
    orgnametxtfield.setEditable(false);
    orgnametxtfield.setForeground(Color.white);
    orgnametxtfield.setBackground(CAConstants.BLUE_GREY);
    headerpanel.add(orgnametxtfield);

    headerpanel.setForeground(Color.white);
    headerpanel.setBackground(CAConstants.BLUE_GREY);
    headerpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(headerpanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    JPanel masscertpanel = new JPanel();
    masscertpanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    masscertpanel.setBackground(CAConstants.BLUE_GREY);
    masscertpanel.setForeground(Color.white);
    masscertpanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Massenzertifikate",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,centerPanel.getFont(),Color.white));
    masscertpanel.add(Box.createRigidArea(new Dimension(5, 0)));


    JLabel namelabel = new JLabel("Quelldatei: ",SwingConstants.LEFT);
    namelabel.setForeground(Color.white);
    masscertpanel.add(namelabel);
    masscertpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    // Holds the path that MassCertStartActionListener checks and the batch thread opens.
    srcfiletxtfield = new JTextField("Quelldatei",20);
    srcfiletxtfield.selectAll();
    masscertpanel.add(srcfiletxtfield);
    masscertpanel.add(Box.createRigidArea(new Dimension(10, 0)));

    choossrcefile=new JButton("Dateiauswahl");
    choossrcefile.addActionListener(new FileChooserActionListener());
    // The SRC and LOG commands tell the shared chooser listener which field to fill.
    choossrcefile.setActionCommand("SRC");
    masscertpanel.add(choossrcefile);
    masscertpanel.add(Box.createRigidArea(new Dimension(10, 0)));

    massgeneration = new JButton("Start");
    massgeneration.addActionListener(new MassCertStartActionListener());
    masscertpanel.add(massgeneration);

    masscertpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(masscertpanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    JPanel grouppanel = new JPanel();
    grouppanel.setLayout(new BoxLayout(grouppanel,BoxLayout.Y_AXIS));
    grouppanel.setBackground(CAConstants.BLUE_GREY);
    grouppanel.setForeground(Color.white);
    grouppanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Gruppenauswahl",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,centerPanel.getFont(),Color.white));

    JPanel groupselectpanel = new JPanel();
    groupselectpanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    groupselectpanel.setBackground(CAConstants.BLUE_GREY);
    groupselectpanel.setForeground(Color.white);

    groupselectpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    JLabel grpselectionlabel = new JLabel("Standardgruppe f\u00fcr neue Zertifikate: ");
    grpselectionlabel.setForeground(Color.white);
    groupselectpanel.add(grpselectionlabel);
    groupselectpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    String[] groups = new String[certGroups.size()];
    certGroups.copyInto(groups);

    groupcombolist = new JComboBox(groups);
    groupcombolist.setSelectedIndex(0);
    groupselectpanel.add(groupcombolist);
    groupselectpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    // Both group buttons use GroupActionListener and are told apart by their action command.
    deletegroupbutton = new JButton("Gruppe l\u00f6schen");
    deletegroupbutton.addActionListener(new GroupActionListener());
    deletegroupbutton.setActionCommand("DELETE_GROUP");
    groupselectpanel.add(deletegroupbutton);

    groupselectpanel.setAlignmentX(Component.LEFT_ALIGNMENT);


    grouppanel.add(groupselectpanel);

    JPanel newgrouppanel = new JPanel();
    newgrouppanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    newgrouppanel.setForeground(Color.white);
    newgrouppanel.setBackground(CAConstants.BLUE_GREY);

    newgrouppanel.add(Box.createRigidArea(new Dimension(5, 0)));

    JLabel addgrplabel = new JLabel("Gruppe hinzuf\u00fcgen: ");
    addgrplabel.setForeground(Color.white);
    newgrouppanel.add(addgrplabel);
    newgrouppanel.add(Box.createRigidArea(new Dimension(5, 0)));

    grouptxtfield = new JTextField("",17);
    newgrouppanel.add(grouptxtfield);
    newgrouppanel.add(Box.createRigidArea(new Dimension(10, 0)));

    addgroupbutton = new JButton("Hinzuf\u00fcgen");
    addgroupbutton.addActionListener(new GroupActionListener());
    addgroupbutton.setActionCommand("ADD_GROUP");
    newgrouppanel.add(addgroupbutton);
    newgrouppanel.add(Box.createRigidArea(new Dimension(5, 0)));

    // The accept button makes the selected combo entry the default group.
    okButton=new JButton("\u00dcbernehmen");
    okButton.addActionListener(new AcceptActionListener());
    okButton.setActionCommand("ACCEPT");
    newgrouppanel.add(okButton);

    newgrouppanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    grouppanel.add(Box.createRigidArea(new Dimension(0, 5))); //zwischen den Komponenten trennung schaffen
    grouppanel.add(newgrouppanel);

    grouppanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(grouppanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));



    JPanel logfilepanel = new JPanel();
    logfilepanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    logfilepanel.setBackground(CAConstants.BLUE_GREY);
    logfilepanel.setForeground(Color.white);
    logfilepanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Logging",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,centerPanel.getFont(),Color.white));
    logfilepanel.add(Box.createRigidArea(new Dimension(5, 0)));

    JLabel logfilelabel = new JLabel("LOG-Datei; ");
    logfilelabel.setForeground(Color.white);
    logfilepanel.add(logfilelabel);
    logfilepanel.add(Box.createRigidArea(new Dimension(5, 0)));

    // Shows the current log path; only the chooser changes logObject, so editing this text does
    // not change the logger.
    logfiletxtfield = new JTextField(logFileName,20);
    logfilepanel.add(logfiletxtfield);

    logfilepanel.add(Box.createRigidArea(new Dimension(10, 0)));

    chooselogfile=new JButton("Dateiauswahl");
    chooselogfile.addActionListener(new FileChooserActionListener());
    chooselogfile.setActionCommand("LOG");
    logfilepanel.add(chooselogfile);

    logfilepanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(logfilepanel);

    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));



    JPanel confirmpanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
    confirmpanel.setBackground(CAConstants.BLUE_GREY);

    confirmpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    cancelbutton=new JButton("Zur\u00fcck");
    cancelbutton.addActionListener(new CancelActionListener());
    // RETURN makes CancelActionListener rebuild the standard panel.
    cancelbutton.setActionCommand("RETURN");
    confirmpanel.add(cancelbutton);
    confirmpanel.add(Box.createRigidArea(new Dimension(5, 0)));

    exitbutton=new JButton("Exit");
    exitbutton.addActionListener(new ExitActionListener());
    exitbutton.setActionCommand("exit");
    confirmpanel.add(exitbutton);

    confirmpanel.add(Box.createRigidArea(new Dimension(20, 0)));

    progressBar = new JProgressBar(0,10);
    progressBar.setValue(0);
    confirmpanel.add(progressBar);

    confirmpanel.add(Box.createRigidArea(new Dimension(50, 0)));

    ImageIcon icon_logo = new ImageIcon("program//efslogo2.gif");
    JLabel iconlabel_logo = new JLabel(icon_logo);
    confirmpanel.add(iconlabel_logo);
    confirmpanel.add(Box.createRigidArea(new Dimension(10, 0)));

    ImageIcon icon = new ImageIcon("program//asitlogoeckverlauf.gif");
    JLabel iconlabel = new JLabel(icon);
    confirmpanel.add(iconlabel);

    statusLabel = new JLabel("");
    statusLabel.setForeground(Color.white);
    confirmpanel.add(statusLabel);

    confirmpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(confirmpanel);

    centerPanel.add(Box.createVerticalGlue());


    return centerPanel;
  }

//--------------------------------- Ende Panelerzeugungsfunktionen --------------------------------

 public void createInitProperties() throws CAException
 {
   // Writes init.props as plain key=value lines; org.name, org.address and org.domain are the keys
   // the constructor reads back, and initialized=true is added.
   String textowrite="#Diese Daten beinhalten Konfigurationsinformationen und Einstellungen f\u00fcr das VCA-Tool.\n";
   textowrite+="#Sie wurden automatisch generiert und sollten daher nicht manuell ver\u00e4ndert werden.\n";
   textowrite+="#######################################################################################\n\n";

   textowrite+="# Initialisierung erfolgt: \n"+
               "initialized"+"="+"true"+"\n";
   textowrite+="# Name der Organisation \n"+
               "org.name"+"="+orgName+"\n";
   textowrite+="# Adresse der Organisation \n"+
               "org.address"+"="+orgAddress+"\n";
   textowrite+="# Mail-Domaene der Organisation \n"+
               "org.domain"+"="+orgDomain+"\n";


   try
   {
     // The directory is created first so that createNewFile and the stream below can succeed; an
     // existing file is overwritten.
     initPropFile = new File(configProperties.getString("setting.initialization"));
     initPropFile.mkdirs();
     initPropFile=new File(configProperties.getString("setting.initialization")+"/"+"init.props");
     initPropFile.createNewFile();
     // try-with-resources closes the stream even when writing fails.
     try (FileOutputStream fileout = new FileOutputStream(initPropFile))
     {
       fileout.write(textowrite.getBytes());
       fileout.flush();
     }
   }
   catch(IOException e)
   {
     e.printStackTrace();
     // IO errors become a CAException, which makes AuthorityGenerationThread fall back to the
     // setup panel before any certificate is created.
     throw new CAException(e.getMessage());
   }
 }

 public void createGroupProperties()
 {
   // Writes groups.props from certGroups in index order, so the default group is read back as
   // group0.
   String textowrite="#Diese Daten beinhalten Konfigurationsinformationen und Einstellungen f\u00fcr das VCA-Tool.\n";
   textowrite+="#Sie wurden automatisch generiert und sollten daher nicht manuell ver\u00e4ndert werden.\n";
   textowrite+="#######################################################################################\n\n";
   textowrite+="# Zertifikatsgruppen: \n";

   // For [standard, hr] this writes group0=standard and group1=hr.
   for(int index = 0; index < certGroups.size(); index++)
   {
     textowrite+="group"+index+"="+certGroups.get(index)+"\n";
   }


   // This method does not create the directory; FileOutputStream needs it to exist, as it does
   // once createInitProperties has run.
   File groupsfile = new File(configProperties.getString("setting.initialization") + "/" + "groups.props");
   try (FileOutputStream fileout = new FileOutputStream(groupsfile))
   {
     fileout.write(textowrite.getBytes());
     fileout.flush();
   }
   catch(IOException e)
   {
     // Failures are only printed; callers carry on with the list in memory.
     e.printStackTrace();
   }
 }

//------------------------------ Anfang Enable-Funktionen ---------------------------------------

  public void enableStandardPanel(boolean active)
  {
    // Must only run while the standard panel is current, since nametxtfield and expertbutton exist
    // only there and the shared buttons follow the panel built last.
    nametxtfield.setEditable(active);
    vnametxtfield.setEditable(active);
    usrnametxtfield.setEditable(active);

    groupcombolist.setEnabled(active);

    okButton.setEnabled(active);
    cancelbutton.setEnabled(active);
    exitbutton.setEnabled(active);
    expertbutton.setEnabled(active);

    // Enabling also selects the field texts, focuses the last-name field and resets the bar for
    // the next run.
    if(active)
    {
      nametxtfield.selectAll();
      vnametxtfield.selectAll();
      usrnametxtfield.selectAll();
      nametxtfield.requestFocus();
      progressBar.setValue(0);
    }
  }

  public void enableExpertPanel(boolean active)
  {
    // Toggles every control of the expert panel; the batch thread calls it around a run so nothing
    // is changed while it works.
    srcfiletxtfield.setEnabled(active);
    grouptxtfield.setEditable(active);
    logfiletxtfield.setEditable(active);
    groupcombolist.setEnabled(active);

    choossrcefile.setEnabled(active);
    massgeneration.setEnabled(active);

    deletegroupbutton.setEnabled(active);
    addgroupbutton.setEnabled(active);

    chooselogfile.setEnabled(active);

    // okButton and cancelbutton here are the accept and return buttons assigned by expertPanel.
    okButton.setEnabled(active);
    cancelbutton.setEnabled(active);
    exitbutton.setEnabled(active);

    if(active)
    {
      progressBar.setValue(0);
    }
    else
    {
      progressBar.setValue(0);
    }
  }

  public void enableInitPanel(boolean active)
  {
    // Both branches empty the two password fields, so a typed password does not outlast a change
    // of panel state.
    if(active)
    {
      orgtxtfield.setEditable(true);
      orgtxtfield.selectAll();
      addrtxtfield.setEditable(true);
      addrtxtfield.selectAll();
      domaintxtfield.setEditable(true);
      domaintxtfield.selectAll();

      validityDayTxtField.setEditable(true);
      validityDayTxtField.selectAll();
      validityMonthTxtField.setEditable(true);
      validityMonthTxtField.selectAll();
      validityYearTxtField.setEditable(true);
      validityYearTxtField.selectAll();

      pwTxtField1.setEditable(true);
      pwTxtField1.setBackground(Color.white);
      pwTxtField1.setText("");
      pwTxtField2.setEditable(true);
      pwTxtField2.setBackground(Color.white);
      pwTxtField2.setText("");

      okButton.setEnabled(true);
      cancelbutton.setEnabled(true);
      exitbutton.setEnabled(true);

      orgtxtfield.requestFocus();

      progressBar.setValue(0);
      statusLabel.setText("");
    }
    else
    {
      orgtxtfield.setEditable(false);
      addrtxtfield.setEditable(false);
      domaintxtfield.setEditable(false);

      validityDayTxtField.setEditable(false);
      validityMonthTxtField.setEditable(false);
      validityYearTxtField.setEditable(false);

      pwTxtField1.setEditable(false);
      pwTxtField1.setBackground(Color.lightGray);
      pwTxtField1.setText("");
      pwTxtField2.setEditable(false);
      pwTxtField2.setBackground(Color.lightGray);
      pwTxtField2.setText("");

      okButton.setEnabled(false);
      cancelbutton.setEnabled(false);
      exitbutton.setEnabled(false);
    }
    // The print check boxes follow the same state in both branches.
    printPCACert.setEnabled(active);
    printCACert.setEnabled(active);
    printUSRCert.setEnabled(active);
    centerPanel.repaint();
  }

  /**
  * L\u00e4sst einen lowercase-String zur\u00fcckliefern, der immer alleine aus a-zA-Z, 0-9, '.', '-' und Space (' ') besteht
  * gibt es illegale zeichen wird in einer Exception (msg) zurueckgeliefert welche validen aequivalente in welcher reihenfolge
  * zum String hinzugefuegt muessten bestehen
  */
  private String domainNameFilter(String input)throws CAException
  {
    // Builds the result character by character: allowed characters are copied, umlauts are spelled
    // out, anything else is dropped and flagged. The flag is only acted on after the whole string
    // is scanned, so the exception message can carry the full cleaned proposal.
    String output="";
    boolean wrongchar=false;

    //LowerCase-wandlung
    input=input.toLowerCase();
    char[] inchars = input.toCharArray();

    for(int index=0; index < inchars.length; index++)
    {
      int charnum = inchars[index];
      // Codes 65 to 90 and 97 to 122 are the ASCII letters, 48 to 57 the digits, and 46, 45 and 32
      // are '.', '-' and space.
      if((charnum <= 90 && charnum >= 65)|| (charnum <= 122 && charnum >= 97)|| (charnum <= 57 && charnum >= 48)||(charnum == 46)||(charnum == 45)||(charnum == 32))
      {
        output+=inchars[index];
      }
      else
      {
        // Umlauts do not set the flag, so 'grün' returns 'gruen' without an exception.
        switch(charnum)
        {
          case 196://Ae
            output+="Ae";
            break;
          case 214://Oe
            output+="Oe";
            break;

          case 220://Ue
            output+="Ue";
            break;
          case 228://ae
            output+="ae";
            break;
          case 246://oe
            output+="oe";
            break;
          case 252://ue
            output+="ue";
            break;
          default:
            wrongchar=true;
        }
      }
    }
    // With any dropped character the exception message is the cleaned string, for example
    // 'it@dept' gives 'itdept'; callers show it as a suggestion.
    if(wrongchar)
    {
      throw new CAException(output);
    }

    // Input without any characters ends here with the fixed message empty.empty.
    if(output.equals(""))
    {
      throw new CAException("empty.empty");
    }

    return output;
  }

  /**
  * Separate Starte Methode
  */
  public static void main(String args[])
  {
    try
    {
      // The cross-platform look and feel is set before any Swing component exists; the constructor
      // then builds and shows the window.
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      new EFSCAGui();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.err.println("Some troubles!!!");
    }
  }
}
