/*
 * Swing front end for a small certificate authority tool. At start-up it reads
 * configuration.properties and looks for init.props and key files in the initialization directory,
 * then shows either a setup panel that creates the organization's root authority or a standard
 * panel that issues per-user encryption certificates. The setup, standard and expert panels are
 * rebuilt from scratch on every switch, and each rebuild reassigns shared fields such as
 * centerPanel, okButton, cancelbutton, exitbutton, progressBar and statusLabel, so the enable
 * methods act on whichever panel was built last. Listeners validate input on the event thread,
 * disable the panel and hand slow certificate work to Runnable inner classes on new threads, which
 * re-enable the panel when done. Those threads use the certCreator field, which
 * InstantiateCreationThread must create first, and they report progress through
 * ProgressChangeListener ticks.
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
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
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
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/********************************************************************************************
 *                                                                                          * 
 * Klasse VCA_GUI:                                                                          *
 *                                                                                          *
 * Dies ist die grafische Benutzeroberflaeche fuer das VCA Werkzeug.	                    *  						                                                *
 * Hier kann ein nicht technischer Benutzer Zertifikate fuer interne Zwecke generieren      *
 * bzw. ein nicht technisches Personal eine Architektur von Zertifizierungsstellen          *
 * aufbauen.                                                                                * 
********************************************************************************************/

public class VCAGui
{
  /**
   * Resolved against the process working directory. The constructor refuses to start without this
   * file, and its properties supply logfile, setting.initialization and the cert.* values passed
   * to CertificateCreation.
   */
  private File configPropFile = new File("configuration.properties");
  /**
   * Points to init.props inside the setting.initialization directory. createInitProperties
   * reassigns it, first to the directory so it can be created, then to the file itself.
   */
  private File initPropFile;
  /**
   * Loaded once in the constructor and read afterwards from every worker thread. A key missing
   * here makes getString throw MissingResourceException.
   */
  private PropertyResourceBundle configProperties; 
  /**
   * Set only when init.props exists at start-up. org.name, org.address and org.domain are copied
   * from it into the organization fields.
   */
  private PropertyResourceBundle initProperties;
  /**
   * Ordered group names, where entry 0 is the default group. A mass-input record without a group
   * uses entry 0, and createGroupProperties writes the same order as group0, group1, ... to
   * groups.props.
   */
  private Vector certGroups;
  /**
   * Path of the current log, shown in the expert panel's log field. It changes only together with
   * logObject, through the log file chooser.
   */
  private String logFileName;
  /**
   * Every generation result is logged as beginNewEntry, an optional appendEntry, then writeEntry
   * with a SUCCESS: or ERROR: prefix.
   */
  private LightLogger logObject;
  /**
   * Created, and on each run replaced, by InstantiateCreationThread. The other worker threads call
   * it without a null check, so they rely on that thread having finished first; the panels stay
   * disabled until it does.
   */
  private CertificateCreation certCreator;
    
  // Parameter fuer die Generierung von Zertifikaten.
  private String orgName;
  /**
   * The name and address come from init.props at start-up or from the setup panel through
   * InitiateActionListener. They are joined as "name, address" in the authority certificate calls.
   */
  private String orgAddress;
  /**
   * Mail domain placed after "@" in every user address. It also forms the key file names checked
   * at start-up, for example example.org.pca.p12 for the domain example.org.
   */
  private String orgDomain;
  /**
   * Expiry date taken from the setup panel. It is passed only to initializeCertAuthority when the
   * root authority is created.
   */
  private GregorianCalendar certValidity;
  /**
   * Local part of the address before the "@", computed by GenerateActionListener just before
   * SingleUserCertCreationThread starts. It starts as the empty string rather than null.
   */
  private String usrEmail="";
  /**
   * True once an authority for orgDomain exists. It decides whether InstantiateCreationThread
   * re-enables the standard or the setup panel, and it feeds the flag passed to
   * CertificateCreation.
   */
  private boolean stdMode;  
  /**
   * Password for the root authority taken from the setup panel. GenerateActionListener resets it
   * to null before a single-user run.
   */
  private String passWord ; 	
  /**
   * Group chosen in the standard panel's combo box. It is captured on the event thread before the
   * single-user worker starts, so the worker does not read the combo itself.
   */
  private String selectedGroup;
  // GUI Komponenten
  private JFrame mainFrame;
  /**
   * BorderLayout panel whose four edges hold fixed 20-pixel spacers. Only the CENTER slot changes,
   * taking whatever panel the last builder produced.
   */
  private JPanel mainPanel;
  /**
   * Reassigned by initPanel, standardPanel and expertPanel. Remove it from mainPanel before
   * calling a builder, because the builder overwrites this reference and the old panel could then
   * no longer be removed.
   */
  private JPanel centerPanel;
  
  /**
   * These buttons are reassigned by each panel builder. After a switch they refer to the new
   * panel's buttons, and the enable methods operate on those.
   */
  private JButton okButton;
  private JButton exitbutton;
  private JButton cancelbutton;
  private JLabel statusLabel;
  /**
   * Each builder creates a new bar with range 0 to 10. ProgressChangeListener always advances
   * whichever bar this field holds when the event arrives.
   */
  private JProgressBar progressBar;
    
  // Textfelder fuer Konfigurationspanel 
  private JTextField domaintxtfield;
  private JTextField addrtxtfield;
  private JTextField orgtxtfield;
  /**
   * Day, month and year are free-text fields parsed with Integer.parseInt. The month is entered as
   * 1 to 12 and converted to the zero-based Calendar month.
   */
  private JTextField validityDayTxtField;
  private JTextField validityMonthTxtField;
  private JTextField validityYearTxtField;
  /**
   * Both password fields must match before the authority is created. enableInitPanel clears them
   * in both of its branches.
   */
  private JPasswordField pwTxtField2;
  private JPasswordField pwTxtField1;
  /**
   * Print choices for the PCA, CA and user certificates. They are read only when
   * AuthorityGenerationThread calls generateCRYPTRootCA.
   */
  private JCheckBox printPCACert;
  private JCheckBox printCACert;
  private JCheckBox printUSRCert;
  // Textfelder fuer Hauptpanel    
  private JTextField nametxtfield; 
  private JTextField vnametxtfield;
  /**
   * Holds the automatic and manual radio buttons. Their action commands "auto" and "manual" select
   * how the address local part is built.
   */
  private ButtonGroup emailbuttons;  
  private JTextField emailtxtfield; 
  private JRadioButton manemail;
  private JRadioButton autoemail;
  private JButton expertbutton;      
  // Textfelder fuer erweiterte Funktionalitaeten      
  private JTextField srcfiletxtfield;
  private JTextField logfiletxtfield;
  private JTextField grouptxtfield;
  private JButton addgroupbutton;
  private JButton deletegroupbutton;
  private JButton massgeneration;
  private JButton choossrcefile;
  private JButton chooselogfile;
  /**
   * Rebuilt from certGroups by both standardPanel and expertPanel. GroupActionListener and
   * AcceptActionListener read the selection from the expert panel's instance.
   */
  private JComboBox groupcombolist;
  

  /**************************************************************************************
  * Klasse InstantiateCreationThread :                                                  *
  *                                                                                     *  	
  * Diese Klasse implementiert das Interface RUNNABLE.                                  *
  * Sie repräsentiert einen Thread der notwendig ist für die Erzeugung der Instanz      *
  * der Klasse CertificateCreation.                                                     *
  *                                                                                     *
  **************************************************************************************/
  private class InstantiateCreationThread implements Runnable
  {
    // boolean wert zum zurücksetzen der CA
    private boolean createCA_= false; 
    
    // Constructor aufruf (standard)
    public InstantiateCreationThread()
    {
      // Default case: only the CertificateCreation object is built, with no further authority
      // certificate.
      createCA_ = false;
    }
    
    // Constructor aufruf mit boolean wert (reset der CA)
    public InstantiateCreationThread(boolean createCA_)
    {
      // With true, run also creates an additional CA certificate after construction. The
      // constructor passes true when the domain's emailcrypt CA key file is missing.
      this.createCA_ = createCA_;
    }

    /** ******************************************************************************************
    * Methode run :	
    *                                                                                        	  *
    * instanziiert ein CertificateCreation-Objekt und erzeugt bei Bedarf ein weiteres            *
    * CA-Zertifikat. Danach wird das entsprechende Panel freigegeben.                            *
    ********************************************************************************************* */
    public void run()
    {
      // Stays "no" unless the dialog returns "ok". Any other answer leaves the show and print
      // flags of the extra CA certificate false.
      String answer = "no";
      // With an extra CA to create, the bar is widened to 20 one-step ticks, because the
      // constructor and generateCRYPTRootCA each get a ProgressChangeListener. The range is set
      // back to 10 afterwards.
      try
      {
        // Erzeugen eines neuen CertificateCreation Objektes.
        if (createCA_) progressBar.setMaximum(20);
        // The seventh argument is true only in standard mode when no extra CA is created. The
        // configuration keys are read anew on each run, and cert.keylength must parse as an int.
        certCreator = new CertificateCreation(configProperties.getString("cert.caroot"), configProperties.getString("cert.userroot"),
          Integer.parseInt(configProperties.getString("cert.keylength")), configProperties.getString("setting.initialization"),
          orgDomain, new ProgressChangeListener(), ((stdMode) && (! createCA_)), ".emailcrypt");
        if (createCA_)
        { 
          //neues CA-Zertifikat wird angelegt 
        	answer = new VCADialog().questionDialog("Neues CA-Zertifikat notwendig!", 
            "Es wird ein weiteres CA-Zertifikat erstellt.","Soll dieses für Sicherungszwecke angezeigt und ausgedruckt werden?");
          // Country "AT" is fixed. The name parts reuse orgName, "orgName, orgAddress" and
          // orgDomain, the password is null and the first print flag is false, while the dialog
          // answer sets the last two flags.
          certCreator.generateCRYPTRootCA("AT", orgName + ", " + orgAddress, orgName, orgName, orgDomain, new ProgressChangeListener(),
						null, false, (answer.equals("ok")), (answer.equals("ok")));
        }
        // Restores the 0 to 10 range that the panel builders use, for later single or mass runs.
        progressBar.setMaximum(10);
      }
      
      // exception für fehlererkennung
      catch (CAException e)
      {
        // The dialog text says the application ends. The statements after this catch still run
        // whenever errorMessage returns, so the panel is re-enabled.
        new VCADialog().errorMessage("Fehler!", e.getMessage(), "Die Anwendung wird beendet.");
      }
        
      // Clears the "Initialisierung" text set by whoever started this thread. The matching panel
      // is re-enabled whether or not construction succeeded.
      statusLabel.setText("");
      // enableStandardPanel does not change field texts, so standard mode restores here the same
      // name and address texts that standardPanel puts in the fields.
      if (stdMode) 
      { 
        enableStandardPanel(true);
        nametxtfield.setText("Musterfrau");  
        vnametxtfield.setText("Sonja");
        emailtxtfield.setText("sonja.musterfrau");
      }
      else enableInitPanel(true);
    }
  }

 
   /**************************************************************************************
   * Klasse SingleUserCertCreationThread :                                               *
   *                                                                                     *  	
   * Diese Klasse implementiert das Interface RUNNABLE.                                  *
   *                                                                                     *
   **************************************************************************************/
  private class SingleUserCertCreationThread implements Runnable
  { 
   /** ******************************************************************************************
    * Methode run :	
    *     *
    * Zertifikatserzeugung für einzelnen Benutzer (über Button).														                *
    ********************************************************************************************* */
    public void run()
    {
      try
      {
        // Dialogs are switched on for an interactive single run. MultipleUserCertCreationThread
        // switches them off during a batch and back on afterwards.
        certCreator.enableDialogs(true);
        // Uses usrEmail and selectedGroup, which GenerateActionListener set before starting this
        // thread. The name fields are disabled meanwhile, so the text read here is the text that
        // was validated.
        logObject.beginNewEntry(" MAILCRYPT-Zertifikat für: " + nametxtfield.getText() + " " + vnametxtfield.getText()
                                + " (" + usrEmail + "@" + orgDomain + ")");
        // The password is null, unlike the mass path, where a record may carry its own password.
        certCreator.generateCRYPTCertificate(nametxtfield.getText(), vnametxtfield.getText(), usrEmail, 
          selectedGroup, null, new ProgressChangeListener());
        new VCADialog().simpleMessage("Meldung", "Generierung beendet.");
        logObject.appendEntry("- ERFOLGREICH BEENDET!");
        logObject.writeEntry("SUCCESS:");
        // On success the panel is re-enabled and the fields are emptied for the next person. The
        // failure path below keeps the fields so the input can be corrected.
        enableStandardPanel(true);
        nametxtfield.setText(""); vnametxtfield.setText(""); emailtxtfield.setText("");
      }
      catch (CAException e)
      { 
        e.printStackTrace();
        // Uses the unblocked error dialog, then completes the log entry with ERROR:, so the entry
        // begun above is always written.
        new VCADialog().errorMessageUnblocked("Fehler!", "Folgender Fehler ist bei der Zertifikatsgenerierung aufgetreten:", e.getMessage());
        logObject.appendEntry("- FEHLER: " + e.getMessage());
        logObject.writeEntry("ERROR:");
        enableStandardPanel(true);
      }
    }
  }
  
   
   /**************************************************************************************
   * Klasse MultipleUserCertCreationThread :                                             *
   *                                                                                     *  	
   * Diese Klasse implementiert das Interface RUNNABLE.                                  *
   *                                                                                     *
   **************************************************************************************/
  private class MultipleUserCertCreationThread implements Runnable
  {
   /** ******************************************************************************************
    * Methode run :	
    *     *
    * Zertifikatserzeugung für mehrere Benutzer, deren Daten in einer Input-Datei gespeichert sind.					               *
    ********************************************************************************************* */ 
    public void run()
    {
      // Variablen für die Erzeugung von mehren Zertifikaten
      char nextchar = '0';
      // Per-record field buffers. They are reset after each record, whether that record succeeded
      // or failed.
      String name = "";
      String vname= "";
      String email = "";
      String group = "";
      String pw = "";
      // Set by any failed record or by a file-level error. It chooses between the final warning
      // and the success message.
      boolean erroroccured = false;
      
      try
      {
        // Per-certificate dialogs are off for the batch, so a long file runs without prompts. The
        // expert panel is locked meanwhile.
        certCreator.enableDialogs(false);
        enableExpertPanel(false);
        // Reads the path in srcfiletxtfield at run time. MassCertStartActionListener has already
        // checked that the file exists.
        File inputfile = new File(srcfiletxtfield.getText());
        FileReader freader = new FileReader(inputfile);
        nextchar = (char) freader.read();
        // Test auf allowed characters bzw. comment (erstes Zeichen)
        try
        {
          // Each iteration handles one line of the form name;first name;address;group;password,
          // where ';' or a tab separates the fields. The password field ends only at a line break
          // or the end of file. Every loop continues only while CAUtil.proveAllowedCharacters
          // accepts the current character.
          while (CAUtil.proveAllowedCharacters(nextchar))
          {
            try
            {
              // A '%' as the first character of a record marks a comment line. It is skipped up to
              // the line break and nothing is logged for it.
              if (nextchar == '%')
              {
                while ((nextchar != '\r') && (nextchar != '\n') && (CAUtil.proveAllowedCharacters(nextchar)))
                 nextchar = (char) freader.read();
              }
              else
              {
                // name auslesen
                while ((CAUtil.proveAllowedCharacters(nextchar)) && (nextchar != ';') && (nextchar != '\t') && (nextchar != '\r') && (nextchar != '\n'))
                {
                	// The name collects characters until a field separator or a line break, and
                	// that delimiter stays in nextchar for the next loop.
                	name += nextchar;                	
                	nextchar = (char) freader.read();
                }
                // An empty name fails only this record. The catch below logs it and skips the rest
                // of the line.
                if (name.equals("")) throw new CAException("Textfeld NAME darf nicht leer sein!");
                // vname auslesen
                while ((CAUtil.proveAllowedCharacters(nextchar)) && (nextchar != '\r') && (nextchar != '\n') && ((nextchar = (char) freader.read()) 
                                                                  != ';') && (nextchar != '\t') && (nextchar != '\r') && (nextchar != '\n') && (nextchar != '\uffff')) vname += nextchar;
                while ((CAUtil.proveAllowedCharacters(nextchar)) && (nextchar != '\r') && (nextchar != '\n') && ((nextchar = (char) freader.read()) 
                                                                  != ';') && (nextchar != '\t') && (nextchar != '\r') && (nextchar != '\n') && (nextchar != '\uffff')) email += nextchar;
                // An empty address is derived from first name and name joined by '.', or from the
                // name alone. For example "Ab;Cd" gives cd.ab, and "Bär" alone gives baer. Invalid
                // characters throw CAException here and fail the record.
                if (email.equals("")) email = domainNameFilter(vname + ((vname.equals("")) ?  "" : ".") + name);
                else email = domainNameFilter(email);
                while ((CAUtil.proveAllowedCharacters(nextchar)) && (nextchar != '\r') && (nextchar != '\n') && ((nextchar = (char) freader.read()) 
                                                                   != ';') && (nextchar != '\t') && (nextchar != '\r') && (nextchar != '\n') && (nextchar != '\uffff')) group += nextchar;
                // An empty group falls back to certGroups entry 0, the current default. A given
                // group is filtered but not checked against certGroups.
                if (group.equals("")) group = (String) certGroups.get(0); // default Group
                else group = domainNameFilter(group); // Nutzer hat sich für eine Gruppe entschieden
                // The password takes the rest of the line, so ';' and tabs become part of it. An
                // empty password is passed on as null.
                while (CAUtil.proveAllowedCharacters(nextchar) && (nextchar != '\r') && (nextchar != '\n') && ((nextchar = (char) freader.read())
                                        != '\r') && (nextchar != '\n') && (nextchar != '\uffff')) pw += nextchar;
                if (pw.equals("")) pw = null;
                // The log entry is begun only after every field has parsed. Parse failures are
                // therefore logged by the catch instead.
                logObject.beginNewEntry(" MAILCRYPT-Zertifikat für: " + name + " " + vname
                                            + " (" + email + "@" + orgDomain + ")");
                
                // Each record gets its own ProgressChangeListener, and the bar is reset to 0 after
                // each record.
                certCreator.generateCRYPTCertificate(name, vname, email, group, pw, new ProgressChangeListener());
                logObject.appendEntry("- ERFOLGREICH BEENDET!");
                logObject.writeEntry("SUCCESS:");
              }
            }
            catch (CAException e)
            {
              // The entry shows whatever fields were parsed before the failure. Fields not yet
              // read appear empty.
              logObject.beginNewEntry(" MAILCRYPT-Zertifikat für: " + name + " " + vname
                                        + " (" + email + "@" + orgDomain + ")");
              logObject.appendEntry("- FEHLER: " + e.getMessage());
              logObject.writeEntry("ERROR:");
              erroroccured = true;
              // Skips the rest of the failed line, so the next iteration starts at the line break.
              while ((nextchar != '\r') && (nextchar != '\n') && (CAUtil.proveAllowedCharacters(nextchar)))
               nextchar = (char) freader.read();
            }
            // Clears the buffers, then consumes any run of '\r' and '\n'. This covers both
            // line-ending styles and blank lines.
            name = ""; vname = ""; email = ""; group = "";  pw = "";
            while (((nextchar == '\r') || (nextchar == '\n')) && (nextchar != '\uffff'))
              nextchar = (char) freader.read();
            progressBar.setValue(0);
          }
        }
        catch (CAException e)
        {
          // A CAException from outside a record's own try ends processing of the whole file. It is
          // logged and reported, and execution then continues to close the reader.
          erroroccured = true;
          logObject.beginNewEntry(" Fehler in Datei! " + e.getMessage());
          logObject.writeEntry("ERROR:");
          new VCADialog().simpleMessage("Fehler!", e.getMessage());
        }
        // Reached both after a normal end of the loop and after a file-level error.
        freader.close();
        enableExpertPanel(true);
          
        if (erroroccured) new VCADialog().simpleMessage("Warnung"
                          ,"Während Generierung ist ein Fehler aufgetreten (siehe LOG-Datei).");
        else new VCADialog().simpleMessage("Meldung", "Generierung beendet.");  
        certCreator.enableDialogs(true);
      }
      catch (IOException e)
      { e.printStackTrace();
        // On an I/O failure the expert panel is unlocked again and the exception message is shown.
        enableExpertPanel(true);
        new VCADialog().simpleMessage("Fehler!", e.getMessage());
      }
    }
  }

  /**************************************************************************************
  * Klasse AuthorityGenerationThread :                                                  *
  *                                                                                     *  	
  * Diese Klasse implementiert das Interface RUNNABLE.                                  *
  *                                                                                     *
  **************************************************************************************/
  private class AuthorityGenerationThread implements Runnable
  {
   /** ******************************************************************************************
    * Methode run :	
    *     *
    * Generierung von CA's im Erstmodus (Festlegung der Domäne)														                      *
    ********************************************************************************************* */
    public void run()
    {
	  try
	  {
	    // Writes init.props with the organization data first. The next start-up uses its presence,
	    // together with the domain's pca.p12 file, to skip the setup panel.
	    createInitProperties();
		// A new authority starts with the single group "standard", which is written to
		// groups.props at once.
		certGroups = new Vector();
		certGroups.add("standard");
		createGroupProperties();
          
		// Uses the certCreator built by the start-up InstantiateCreationThread. The setup panel
		// stays disabled until that thread finishes, so Start cannot fire before certCreator
		// exists.
		certCreator.initializeCertAuthority("AT", orgName + ", " + orgAddress,
                                              orgName, orgName, certValidity, orgDomain, 
                                              new ProgressChangeListener(), passWord);
		// Creates the root CA with the same password and with the three print choices from the
		// setup panel.
		certCreator.generateCRYPTRootCA("AT", orgName + ", " + orgAddress, orgName, orgName,
			                          orgDomain, new ProgressChangeListener(), passWord,
									                printPCACert.isSelected(), printCACert.isSelected(),
									                printUSRCert.isSelected());
		// Switches to the standard panel. The old center must be removed first, because
		// standardPanel overwrites centerPanel; the new one is then added and repainted.
		mainPanel.remove(centerPanel); 
		standardPanel();
		mainFrame.setBackground(CAConstants.BLUE_GREY);
		mainPanel.setBackground(CAConstants.BLUE_GREY);
		mainPanel.add(centerPanel, BorderLayout.CENTER);
		mainPanel.repaint();
		mainFrame.setVisible(true);
		// stdMode is set before the next thread starts, so that thread re-enables the standard
		// panel instead of the setup panel.
		stdMode = true;
		// Thread zur Instanziierung (!!!)
		statusLabel.setText("Initialisierung");
		// The panel stays disabled until a fresh CertificateCreation, now built in standard mode,
		// is ready; that thread re-enables it.
		enableStandardPanel(false);
		Runnable creationinit = new InstantiateCreationThread();
		Thread t = new Thread(creationinit);
    	t.start(); 
      }
      catch (CAException e)
      {
        // On failure the setup panel is rebuilt from scratch. The typed values return to their
        // defaults and must be entered again.
        mainPanel.remove(centerPanel);
        initPanel();
        enableInitPanel(true);
        mainPanel.repaint();
        mainFrame.setVisible(true);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        mainFrame.getContentPane().add(mainPanel);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.setLocation(CAConstants.MAINFRAME_X, CAConstants.MAINFRAME_Y); 
        mainFrame.setVisible(true);
        new VCADialog().errorMessageUnblocked("Fehler!", "Ein Fehler ist bei der Initialisierung aufgetreten.", e.getMessage());
      }
    }
  }


   /**************************************************************************************
   * Klasse InitiateActionListener :                                                     *
   *                                                                                     *  	
   * Listener für den OK-Button des Initialisierungspanels. Kommt es hier zu einem Fehler,*
   * wird eine Message ausgegeben und das GUI wird neu geladen.                          *
   *                                                                                     *
   **************************************************************************************/
  private class InitiateActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent ev)
    {
      try
      {
        // proveEmptiness receives the text just assigned to the field. Its CAException is replaced
        // by one message covering both name and address.
        try {CAUtil.proveEmptiness(orgName = orgtxtfield.getText());
             CAUtil.proveEmptiness(orgAddress = addrtxtfield.getText());}
        catch (CAException e)
        { throw new CAException("Organisationsname und/oder Adresse ist leer!");
        }
		
        // domainNameFilter lower-cases the domain and replaces umlauts, and its exception message
        // is the partly cleaned text, shown as a suggestion. For example "Amt Süd.at" is refused
        // with the suggestion amtsued.at.
        try {orgDomain = domainNameFilter(domaintxtfield.getText());}
        catch (CAException e)
        { throw new CAException("Fehler im Domain-Namen (Vorschlag: " + e.getMessage() + ")");
        }
        // Calendar months are zero-based, so the entered month is reduced by one: 31, 12 and 2030
        // become new GregorianCalendar(2030, 11, 31). Non-numeric input throws
        // NumberFormatException, which the catch below handles.
        certValidity = new GregorianCalendar(Integer.parseInt(validityYearTxtField.getText()), 
                       (Integer.parseInt(validityMonthTxtField.getText()) - 1), 
                       Integer.parseInt(validityDayTxtField.getText()));
        
        // The password must be read before enableInitPanel(false), because that call clears both
        // password fields.
        passWord = String.valueOf(pwTxtField1.getPassword());
        if (passWord.equals(String.valueOf(pwTxtField2.getPassword())))
        { enableInitPanel(false);
          // Authority creation runs on its own thread while the panel is disabled.
          // AuthorityGenerationThread swaps the panels when it is done.
          Runnable authorityinit = new AuthorityGenerationThread();
          Thread t = new Thread(authorityinit);
          t.start();
        }
        else
        { enableInitPanel(true);
          // The re-enable just before this dialog also empties both password fields, so the user
          // enters both again.
          new VCADialog().errorMessageUnblocked("Warnung!"
			   , "Die angegebenen Passwörter sind nicht identisch."
			   , "Wiederholen Sie Ihre Eingabe.");
        } 
      }
      catch (CAException | NumberFormatException e)
      { new VCADialog().errorMessageUnblocked( "Fehler!" , "Ein Fehler ist bei der Initialisierung aufgetreten."
                                                     , e.getMessage());
		// Any validation error leaves the panel editable for correction.
		enableInitPanel(true); 
      }
    }
  }

   /**************************************************************************************
   * Klasse GenerateActionListener :                                                     *
   *                                                                                     *  	
   * Listener für den OK-Button des Hauptpanels (manuelle Einzelzertifikatserzeugung).   *
   *                                                                                     *
   **************************************************************************************/
  private class GenerateActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
  	{
      // Reads the action command of the selected radio button, "auto" or "manual".
      String mailopt = emailbuttons.getSelection().getActionCommand();
      // Only the name is mandatory. An empty first name just drops the leading part and the '.'
      // from the derived address.
      if ((nametxtfield.getText().equals("")))
        new VCADialog().errorMessageUnblocked("Fehler!", "Zumindest ein Name muss eingetragen werden!",
                                              "Ändern Sie Ihre Angaben bitte ab!");
      else
      { try
        { if (mailopt.equals("auto"))
          { usrEmail = domainNameFilter(vnametxtfield.getText() + ((vnametxtfield.getText().equals("")) ?  "" : ".") + nametxtfield.getText());
            // Automatic mode derives the address from first name and name and locks the field.
            // Manual mode filters whatever the user typed.
            emailtxtfield.setEditable(false);
          }
          else
          { usrEmail = domainNameFilter(emailtxtfield.getText());
            emailtxtfield.setEditable(true);
          }
          // Writes the filtered address back, so the field shows exactly the local part used for
          // the certificate.
          emailtxtfield.setText(usrEmail);
          enableStandardPanel(false);
          // No password is used for single certificates.
          passWord = null;
          // Captured on the event thread before the worker starts, while the combo is still
          // readable here.
          selectedGroup = (String)groupcombolist.getSelectedItem();
          
          // start thread for certificate creation 
          Runnable certcreation = new SingleUserCertCreationThread();
          Thread t = new Thread(certcreation);
          t.start();
        }
        catch (CAException e1)
        { new VCADialog().errorMessageUnblocked("Warnung!", "Angegebene bzw. generierte e-Mail-Adresse enthält ungültige Zeichen!",
                                                "Ändern Sie Ihre Angaben bitte ab oder akzeptieren Sie die vorgeschlagene Adresse.");
          // Puts the filter's suggestion into the field. These lines come after
          // enableStandardPanel(true) because that call selects automatic mode and locks the
          // field, which they then undo so the user can edit.
          emailtxtfield.setText(e1.getMessage());
          enableStandardPanel(true);
          emailtxtfield.setEditable(true);
          manemail.setSelected(true);
        }
      }
    }
  }


   /**************************************************************************************
   * Klasse OptionsActionListener :                                                      *
   *                                                                                     *  	
   * ActionListener für das EMail-Panel, das zwischen manueller und	automatischer      *
   * EMail-Adressengenerierung entscheiden kann.                                         *
   *                                                                                     *
   **************************************************************************************/
  private class OptionsActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    { String selection = emailbuttons.getSelection().getActionCommand();  
      // Both modes show the address derived from first name and name, so manual mode starts from
      // that suggestion. The modes differ only in whether the field can be edited; for example
      // first name Cd and name Ab give cd.ab.
      try 
      { 
        if (selection.equals("auto"))
	      { emailtxtfield.setEditable(false);
          emailtxtfield.setText(domainNameFilter(vnametxtfield.getText() + ((vnametxtfield.getText().equals("")) ?  "" : ".")
                                                  + nametxtfield.getText()));
        }
        else
	      { emailtxtfield.setEditable(true);
          emailtxtfield.setText(domainNameFilter(vnametxtfield.getText() + ((vnametxtfield.getText().equals("")) ?  "" : ".")
                                               + nametxtfield.getText()));
        }
        centerPanel.repaint();
      }
      catch (CAException e1)
      { new VCADialog().errorMessageUnblocked("Warnung!", "Angegebene bzw. generierte e-Mail-Adresse enthält ungültige Zeichen!",
                                              "Ändern Sie Ihre Angaben bitte ab, oder akzeptieren Sie die vorgeschlagene Adresse.");
        // As in GenerateActionListener, the cleaned suggestion is shown and the panel switches to
        // editable manual mode.
        emailtxtfield.setText(e1.getMessage());
        enableStandardPanel(true);
        emailtxtfield.setEditable(true);
        manemail.setSelected(true);
      }      
    }
  }


   /**************************************************************************************
   * Klasse CancelActionListener :                                                       *
   *                                                                                     *  	
   * Listener für das Setzen der Panels zurück.                                          *
   *                                                                                     *
   **************************************************************************************/
  private class CancelActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // The action command tells which panel the button belongs to: "RETURN" comes from the expert
      // panel, "initpanel" from the setup panel, and anything else, such as the standard panel's
      // "cancel", falls into the last branch.
      if (e.getActionCommand().equals("RETURN"))
      {
        // Rebuilding discards the expert panel. The standard panel comes back with the default
        // texts its builder sets.
        mainPanel.remove(centerPanel); 
		    
        standardPanel();
        mainFrame.setBackground(CAConstants.BLUE_GREY);
		    mainPanel.setBackground(CAConstants.BLUE_GREY);
   
        mainPanel.add(centerPanel, BorderLayout.CENTER);
		    mainPanel.repaint();
        mainFrame.setVisible(true);
        enableStandardPanel(true);
      }
      else if (e.getActionCommand().equals("initpanel"))
      {
        orgtxtfield.setText("");
        addrtxtfield.setText("");
        domaintxtfield.setText("");
        // Resets the expiry date to today's day and month in the following year, the same default
        // the setup panel starts with.
        GregorianCalendar date = new GregorianCalendar();
        validityDayTxtField.setText(Integer.toString(date.get(Calendar.DAY_OF_MONTH)));
        validityMonthTxtField.setText(Integer.toString(date.get(Calendar.MONTH) + 1));
        validityYearTxtField.setText(Integer.toString(date.get(Calendar.YEAR) + 1));
        printPCACert.setSelected(false);
        printCACert.setSelected(false);
        printUSRCert.setSelected(false);
  	    // Re-enabling also clears both password fields.
  	    enableInitPanel(true);
      }   
      else
      { nametxtfield.setText("");
        vnametxtfield.setText("");
        emailtxtfield.setText("");
  	    // Re-enabling also selects automatic address mode and locks the address field.
  	    enableStandardPanel(true);
      }    
    }
  }


   /**************************************************************************************
   * Klasse ExitActionListener :                                                         *
   *                                                                                     *  	
   * Listener für den exit Button																						             *
   *                                                                                     *
   **************************************************************************************/
  private class ExitActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // Ends the JVM at once. The enable methods disable this button while generation runs.
      System.exit(0);
    }
  }


   /**************************************************************************************
   * Klasse GroupActionListener :                                                        *
   *                                                                                     *  	
   * Listener für Gruppen-Management Buttons (Hinzufügen/Löschen von Gruppen).           *
   *                                                                                     *
   **************************************************************************************/
  private class GroupActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      
      try
      { 
        // Deleting is refused while only one group remains. This keeps certGroups non-empty, which
        // the combo boxes need for setSelectedIndex(0).
        if (e.getActionCommand().equals("DELETE_GROUP"))
          if (certGroups.size() < 2)
            new VCADialog().errorMessageUnblocked("Warnung!",
              "Letzte Gruppe kann nicht gelöscht werden!", "Mindestens eine Gruppe muss immer existieren (Standardgruppe).");
          else
            certGroups.remove(groupcombolist.getSelectedItem());
            
        // A new name is filtered first. An invalid name throws before createGroupProperties, so
        // nothing is added or written.
        if (e.getActionCommand().equals("ADD_GROUP"))
            certGroups.add(domainNameFilter(grouptxtfield.getText()));
           
        // The file is rewritten after every change, with indices renumbered from 0 in the current
        // order. Deleting group0 therefore makes the next group the default.
        createGroupProperties();
  		}
  		catch (CAException e1)
  		{  new VCADialog().errorMessageUnblocked("Fehler!",   "Der angegebene Gruppenname enthält ungültige Zeichen!",
                                               "Zulässige Zeichen sind: A-Z, a-z, 0-9, '.', '-'");
  		}   
  		// Rebuilding the expert panel refreshes the combo from certGroups. This also happens after
  		// an error.
  		mainPanel.remove(centerPanel); 
  		
  		expertPanel();
  		mainFrame.setBackground(CAConstants.BLUE_GREY);
  		mainPanel.setBackground(CAConstants.BLUE_GREY);
          
  		mainPanel.add(centerPanel, BorderLayout.CENTER);
  		mainPanel.repaint();
  		mainFrame.setVisible(true);
    }
  }


   /**************************************************************************************
   * Klasse AcceptActionListener :                                                       *
   *                                                                                     *  	
   * Listener für Button "Uebernehme Einstellungen" unter Expertenmodus.                 *
   *                                                                                     *
   **************************************************************************************/
  private class AcceptActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // Makes the selected group the default by exchanging it with entry 0. For [a, b, c] with c
      // selected: removing index 2 gives [a, b], inserting a at 2 gives [a, b, a], removing 0
      // gives [b, a], and inserting c at 0 gives [c, b, a].
      String defaultgroup_new = (String) groupcombolist.getSelectedItem();
      int index_new = certGroups.indexOf(defaultgroup_new);
      
      // If the selected group is already the default, nothing changes and the file is not
      // rewritten.
      if (index_new != 0)
      {
        certGroups.remove(index_new);
        certGroups.add(index_new, certGroups.get(0));
        certGroups.remove(0);
        certGroups.add(0, defaultgroup_new);
        createGroupProperties();
      }
      
      // Rebuilds the panel so the combo shows the new order, with the default first.
      mainPanel.remove(centerPanel); 
        
	    expertPanel();
	    mainFrame.setBackground(CAConstants.BLUE_GREY);
	    mainPanel.setBackground(CAConstants.BLUE_GREY);
        
	    mainPanel.add(centerPanel, BorderLayout.CENTER);
	    mainPanel.repaint();
	    mainFrame.setVisible(true);
    }
  }


   /**************************************************************************************
   * Klasse ExpertButtonActionListener :                                                 *
   *                                                                                     *  	
   * Listener für den ExpertButtonActionListener - Expertenmodus                         *
   *                                                                                     *
   **************************************************************************************/
  private class ExpertButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // Replaces the center with a new expert panel. "Zurück" later rebuilds a fresh standard
      // panel rather than restoring the old one.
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


   /**************************************************************************************
   * Klasse MassCertStartActionListener :                                                *
   *                                                                                     *  	
   * Listener für den Start der Massengenerierung von Zertifikaten.                      *
   *                                                                                     *
   **************************************************************************************/
  private class MassCertStartActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // Only existence is checked here. Read errors are reported by the worker thread, which also
      // locks the panel.
      File inputfile = new File(srcfiletxtfield.getText());
      if (! inputfile.exists()) new VCADialog().errorMessageUnblocked("Fehler!"
        , "Angegebene Input-Datei existiert nicht.", "Bitte ändern Sie Ihre Eingabe ab!");
      else
      { Runnable certcreation = new MultipleUserCertCreationThread();
        Thread t = new Thread(certcreation);
        t.start();
      }
    }
  }


   /**************************************************************************************
   * Klasse FileChooserActionListener :                                                  *
   *                                                                                     *  	
   * Listener für FileChooser-Funktionalität. Hier wird die Logfile-Impementierung       *
   * mit ihrem Logfile-Namen instanziiert bzw. die LogInstanz aktualisiert.              *
   *                                                                                     *
   **************************************************************************************/
  private class FileChooserActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // One listener class serves both file buttons, which are told apart by the action command
      // "SRC" or "LOG".
      JFileChooser fc = new JFileChooser();
      fc.setCurrentDirectory(configPropFile);
      int returnVal = fc.showOpenDialog(mainFrame);
      if (returnVal == JFileChooser.APPROVE_OPTION)
      { File file = fc.getSelectedFile();
        if (e.getActionCommand().equals("SRC")) srcfiletxtfield.setText(file.getAbsolutePath());
        if (e.getActionCommand().equals("LOG"))
        { logfiletxtfield.setText(file.getAbsolutePath());
          // Choosing a log file replaces logObject at once. Typing a path into logfiletxtfield
          // alone does not change where entries go.
          logFileName = file.getAbsolutePath();
          logObject = new LightLogger(logFileName);
        }
      }
    }
  }  

  
   /**************************************************************************************
   * Klasse ProgressChangeListener :                                                     *
   *                                                                                     *  	
   * Listener für die Farbleiste, in der der Fortschritt der Generierung angezeigt wird. *
   *                                                                                     *
   **************************************************************************************/
  private class ProgressChangeListener implements ChangeListener
  {
    public void stateChanged(ChangeEvent e)
    {
      // Each change event advances the bar by one, so ten events fill the default 0 to 10 range.
      // The enable methods, and the mass loop after each record, reset it to 0.
      int old = progressBar.getValue();
      progressBar.setValue(++old);
      progressBar.repaint();
    }
  }


   /**************************************************************************************
    * Konstruktor : VCAGui                                                                *
    *                                                                                     *  	
    * Je nachdem ob eine entsprechende properties-Datei vorhanden ist (hier werden die    *
    * Konfigurationsdaten eines VCA's abgespeichert), kann festgestellt werden, ob das    *
    * Werkzeug zum ersten Mal (keine Konf.-Daten) oder immer (es sind schon			  *
    * Konf.-Daten vorhanden) verwendet wird (GUI wird entsprechend eingerichtet).         *
    * Dann wird das GUI der Applikation dargestellt und ein CA-Admin-Zertifikat           *
    * generiert (Achtung: Das Controller-File muss existieren).                           *
    **************************************************************************************/
  public VCAGui() throws Exception
  {
    // Decides between setup and standard mode from the files on disk, builds the matching panel,
    // starts InstantiateCreationThread and then shows the frame.
    boolean createCA = false;
    try
    {
      // Without configuration.properties nothing can start. The catch at the end reports the
      // failure in a dialog.
      if (! configPropFile.exists())
      { throw new Exception("Die Konfigurationsdatei (properties-File) existiert nicht!");
      } 
      // parse der config-datei
      FileInputStream propstream = new FileInputStream(configPropFile);
      configProperties = new PropertyResourceBundle(propstream);
      propstream.close();
      // The logfile key gives the initial log path.
      logFileName = configProperties.getString("logfile");
      logObject = new LightLogger(logFileName);
      // Aufbau des GUI-Frames
      mainFrame = new JFrame("Erzeugung von Verschlüsselungszertifikaten   [Version 1.2]");
      mainFrame.setBackground(Color.pink);    
      mainFrame.setIconImage((new ImageIcon("program//asitlogoeckverlauf.gif")).getImage());    
      mainPanel = new JPanel(new BorderLayout());  
      mainPanel.add(Box.createRigidArea(new Dimension(20, 20)), BorderLayout.WEST);	
      mainPanel.add(Box.createRigidArea(new Dimension(20, 20)), BorderLayout.EAST);
      mainPanel.add(Box.createRigidArea(new Dimension(20, 20)), BorderLayout.NORTH);	
      mainPanel.add(Box.createRigidArea(new Dimension(20, 20)), BorderLayout.SOUTH);
        
      // Initialisierung des GUI-Frames abhängig ob im Erstmodus oder nicht
      stdMode = false; // default: user-mode
        
      // The presence of init.props is checked first. For domain example.org in initialization
      // directory d, standard mode needs d//example.org.pca.p12, and an extra CA is created when
      // d//example.org.emailcryptca.p12 is missing.
      if ((initPropFile = new File(configProperties.getString("setting.initialization") + "/" + "init.props")).exists())
      {
        FileInputStream initstream = new FileInputStream(initPropFile);
        initProperties = new PropertyResourceBundle(initstream);
        initstream.close();
          
        orgName = initProperties.getString("org.name");
          
        orgAddress = initProperties.getString("org.address");
        orgDomain = initProperties.getString("org.domain");
          
        // If init.props exists but the pca.p12 file does not, stdMode stays false and the setup
        // panel is shown again.
        if (new File(configProperties.getString("setting.initialization") 
          + "//" + orgDomain + ".pca.p12").exists())
        {
          stdMode = true; // user-mode
          // createCA is true only when the emailcrypt CA key file is missing.
          if (new File(configProperties.getString( "setting.initialization") 
                       + "//" + orgDomain + ".emailcrypt" + "ca.p12").exists())
            createCA = false;
          else
            createCA = true;
         }
        }
        else
        { stdMode = false; // admin-Mode (initialization)
          createCA = false;
        } 
          
        // In standard mode the organization fields are read again from init.props, and then the
        // groups are loaded.
        if (stdMode)
        { try
          { orgName = initProperties.getString("org.name");
            orgAddress = initProperties.getString("org.address");  
            orgDomain = initProperties.getString("org.domain");
              
            File groupspropsfile;
            if ((groupspropsfile = new File(configProperties.getString("setting.initialization") 
                                   + "/" + "groups.props")).exists())
            { FileInputStream groupsstream = new FileInputStream(groupspropsfile);
              PropertyResourceBundle groupsprops = new PropertyResourceBundle(groupsstream);
              groupsstream.close();
              certGroups = new Vector();
              // Keys group0, group1, ... are read until the first missing index, so a gap hides
              // every later group. A file with no group0 raises CAException, which the catch below
              // only prints.
              int index = 0;
              try
              { while (true)
                { certGroups.add(groupsprops.getObject("group" + index));
                  index++;
                }
              }
              catch (MissingResourceException e)
              { if (index == 0) throw new CAException("group-properties-file was empty !");
              }
            }
            else
            { new VCADialog(300,300).errorMessageUnblocked("Warnung!", "group.properties Datei konnte nicht gefunden werden!"
                                                          , "Eine neue Datei wird erstellt.");
              // If groups.props is missing, a warning is shown and a file with the single group
              // "standard" is written.
              certGroups = new Vector();
              certGroups.add("standard");
              createGroupProperties();
            }
            mainFrame.setBackground(CAConstants.BLUE_GREY);
            mainPanel.setBackground(CAConstants.BLUE_GREY);
            
            // The standard panel must be built before statusLabel and enableStandardPanel are
            // used, because it creates those components.
            standardPanel();
              
            /* Thread zur Instanziierung (!!!)
            
                 - Zertifizierungsstelle existiert schon, kann instanziiert werden (Standard-Fall)
                 - Zertifizierungsstelle muss erst gebildet werden
                */

            statusLabel.setText("Initialisierung");
            enableStandardPanel(false);
            // Instantiation runs on a thread while the panel is disabled. createCA decides whether
            // an extra CA certificate is generated.
            Runnable creationinit = new InstantiateCreationThread(createCA);
            Thread t = new Thread(creationinit);
            t.start();
          }
          catch (Exception e)
          { e.printStackTrace();
	        }
	    }
        else
        { mainFrame.setBackground(Color.pink);
          // Setup mode uses a pink scheme, and initPanel builds the components used right after
          // it.
          mainPanel.setBackground(Color.pink);
          mainPanel.setForeground(Color.white);
          initPanel();
          
          statusLabel.setText("Initialisierung");
          // Datumsausfüllung
          
          enableInitPanel(false);
          // Sets the same default expiry that initPanel already shows: today's day and month, one
          // year later.
          GregorianCalendar date = new GregorianCalendar();
          validityDayTxtField.setText(Integer.toString(date.get(Calendar.DAY_OF_MONTH)));
          validityMonthTxtField.setText(Integer.toString(date.get(Calendar.MONTH) + 1));
          validityYearTxtField.setText(Integer.toString(date.get(Calendar.YEAR) + 1));
          
          // erzeugen des adminTools zertifikats (initialization=true!!!)
          statusLabel.setText("Initialisierung");
          // Even in setup mode a CertificateCreation is built before the setup panel is enabled,
          // because AuthorityGenerationThread needs certCreator.
          Runnable creationinit = new InstantiateCreationThread();
          Thread t = new Thread(creationinit);
          t.start();
        }

          
        // GUI-Frame Auffuellung
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        // mainPanel is added to the content pane here, after the chosen panel fills its center.
        mainFrame.getContentPane().add(mainPanel);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.setLocation(CAConstants.MAINFRAME_X, CAConstants.MAINFRAME_Y);
        mainFrame.pack();
        // pack computes the preferred sizes, then the fixed size from CAConstants overrides them.
        mainFrame.setSize ( CAConstants.MAINFRAME_WIDTH, CAConstants.MAINFRAME_HEIGHT );
        mainFrame.setVisible(true);
  }
  catch (Exception e)
  { System.out.println("Fehler!"
		   + "VCA-Tool konnte nicht korrekt gestartet werden."
		   + "Prüfen Sie bitte die Installation bzw. Konfiguration");
    // Any start-up failure ends here. The console line and the dialog carry the same message.
    new VCADialog(300,300).errorMessage("Fehler!"
                                  ,"VCA-Tool konnte nicht korrekt gestartet werden."
                                  ,"Prüfen Sie bitte die Installation bzw. Konfiguration");
  }
  } 


   /**************************************************************************************
   * Methode initPanel:                                                                  *
   *                                                                                     *	
   * Das hier erzeugte Konfigurationspanel wird im Erstmodus des GUI's			         *
   * startangezeigt.								                                               * 
   *                                                                                     *	
   **************************************************************************************/
  public void initPanel()
  {
    // Panel-Variablen 
    JLabel orglabel;
    // Builds the setup panel into a fresh centerPanel and reassigns okButton, cancelbutton,
    // exitbutton, progressBar and statusLabel. It does not add centerPanel to mainPanel; the
    // caller does that.
    JLabel addrlabel;
    JLabel domainlabel;
    JLabel validitylabel; 
    JLabel daylabel;
    JLabel monthlabel;
    JLabel printcertlabel;
    JLabel pwlabel1;
    JLabel pwlabel2;
    JLabel comlabel1;
    JLabel comlabel2;
    JLabel comlabel3;
    JLabel comlabel4;
    JLabel header;
    JPanel orgpanel;
    JPanel addrpanel;
    JPanel domainpanel;
    JPanel validitypanel;
    JPanel passwordpanel;
    ImageIcon icon_logo;
    ImageIcon icon_asit;
    JLabel iconlabel_logo;
    JLabel iconlabel_asit;
    JPanel companel;
    JPanel commaster;
    JPanel confirmpanel;
    String comtxt1;
    String comtxt2; 
    String comtxt3; 
    String comtxt4; 

    centerPanel = new JPanel();
    centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
    centerPanel.setBackground(Color.pink);
     
    header = new JLabel("Konfiguration", SwingConstants.CENTER);
    header.setForeground(Color.darkGray);
    header.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(header);
    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));
    
    orgpanel = new JPanel();
    orgpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    orgpanel.setBackground(Color.pink); orgpanel.setForeground(Color.darkGray);
    orglabel = new JLabel("Organisationseinheit:", SwingConstants.LEFT);
    orglabel.setForeground(Color.darkGray);
    orgpanel.add(orglabel);
    orgpanel.add(Box.createRigidArea(new Dimension(5, 0)));
    // Text fields start with prefilled text that is selected, so typing replaces it.
    orgtxtfield = new JTextField("Musterbehörde", 36);
    orgtxtfield.selectAll();
    orgpanel.add(orgtxtfield);
    orgpanel.add(Box.createHorizontalGlue());
    orgpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(orgpanel);
    centerPanel.add(Box.createRigidArea(new Dimension(0, 20))); 

    addrpanel = new JPanel();
    addrpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    addrpanel.setBackground(Color.pink); addrpanel.setForeground(Color.darkGray);
    addrlabel = new JLabel("Adresse:", SwingConstants.LEFT);
    addrlabel.setForeground(Color.darkGray);
    addrpanel.add(addrlabel);
    addrpanel.add(Box.createRigidArea(new Dimension(9, 0)));
    addrtxtfield = new JTextField("Musterzeile 1, 9999 Musterstadt", 42);
    addrtxtfield.selectAll();
    addrpanel.add(addrtxtfield);
    addrpanel.add(Box.createHorizontalGlue());
    addrpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(addrpanel);
    centerPanel.add(Box.createRigidArea(new Dimension(0,20))); 
    
    domainpanel = new JPanel();
    domainpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    domainpanel.setBackground(Color.pink); domainpanel.setForeground(Color.darkGray);
    domainlabel = new JLabel("Maildomäne:", SwingConstants.LEFT);
    domainlabel.setForeground(Color.darkGray);
    domainpanel.add(domainlabel);
    domainpanel.add(Box.createRigidArea(new Dimension(10, 0)));
    domaintxtfield = new JTextField("musteramt.gv.at", 40);
    domaintxtfield.selectAll();
    domainpanel.add(domaintxtfield);
    domainpanel.add(Box.createHorizontalGlue());
    domainpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(domainpanel);
    
    centerPanel.add(Box.createRigidArea(new Dimension(0,20))); 
    // The expiry defaults to today's day and month in the following year. Calendar.MONTH is
    // zero-based, hence the +1.
    GregorianCalendar date = new GregorianCalendar();

    validitypanel = new JPanel();
    validitypanel.setLayout(new FlowLayout(FlowLayout.LEFT,  0, 0));
    validitypanel.setBackground(Color.pink);
    validitypanel.setMaximumSize(new Dimension (600,20));
          
    validitylabel = new JLabel("Gültig bis:", SwingConstants.LEFT);
    validitylabel.setForeground(Color.darkGray);
    validitypanel.add(validitylabel);
    validitypanel.add(Box.createRigidArea(new Dimension(5, 0)));
    validityDayTxtField = new JTextField(Integer.toString(date.get(Calendar.DAY_OF_MONTH)), 2);
    validityDayTxtField.selectAll();
    validityDayTxtField.setColumns(2);
    validityDayTxtField.setScrollOffset(2);
    validityDayTxtField.setHorizontalAlignment(SwingConstants.RIGHT);
    validitypanel.add(validityDayTxtField);
    daylabel = new JLabel(" .  ", SwingConstants.LEFT);
    daylabel.setForeground(Color.darkGray);
    validitypanel.add(daylabel);
    validityMonthTxtField = new JTextField(Integer.toString(date.get(Calendar.MONTH) + 1), 2); 
    validityMonthTxtField.selectAll();
    validityMonthTxtField.setHorizontalAlignment(SwingConstants.RIGHT);  
    validitypanel.add(validityMonthTxtField);
    monthlabel = new JLabel(" .  ", SwingConstants.LEFT);
    monthlabel.setForeground(Color.darkGray);
    validitypanel.add(monthlabel);
    validityYearTxtField = new JTextField(Integer.toString(date.get(Calendar.YEAR) + 1), 4);
    validityYearTxtField.selectAll();
    validityYearTxtField.setHorizontalAlignment(SwingConstants.RIGHT);
    validitypanel.add(validityYearTxtField);

    validitypanel.add(Box.createRigidArea(new Dimension(30, 0)));
    printcertlabel = new JLabel("Drucke folgende Zertifikate: ");
    printcertlabel.setForeground(Color.darkGray);
    validitypanel.add(printcertlabel);
    validitypanel.add(Box.createRigidArea(new Dimension(5, 0)));
    printPCACert = new JCheckBox("PCA");
    printPCACert.setBackground(Color.pink); printPCACert.setForeground(Color.darkGray);
    validitypanel.add(printPCACert);
    validitypanel.add(Box.createRigidArea(new Dimension(5, 0)));
    printCACert = new JCheckBox("CA");
    printCACert.setBackground(Color.pink); printCACert.setForeground(Color.darkGray);
    validitypanel.add(printCACert);
    validitypanel.add(Box.createRigidArea(new Dimension(5, 0)));
    printUSRCert = new JCheckBox("USER");
    printUSRCert.setBackground(Color.pink); printUSRCert.setForeground(Color.darkGray);
    validitypanel.add(printUSRCert);
    validitypanel.add(Box.createHorizontalGlue());
    validitypanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(validitypanel);
    
    centerPanel.add(Box.createRigidArea(new Dimension(0,20))); 

    passwordpanel = new JPanel();
    passwordpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    passwordpanel.setBackground(Color.pink); passwordpanel.setForeground(Color.darkGray);
    pwlabel1 = new JLabel("Passwort:", SwingConstants.LEFT);
    pwlabel1.setForeground(Color.darkGray);
    passwordpanel.add(pwlabel1);
    passwordpanel.add(Box.createRigidArea(new Dimension(5, 0)));
    // Both password fields start empty and echo '*'.
    pwTxtField1 = new JPasswordField("", 10);
    pwTxtField1.setEchoChar('*');
    passwordpanel.add(pwTxtField1);
    passwordpanel.add(Box.createRigidArea(new Dimension(10, 0)));
    pwlabel2 = new JLabel("Wiederholung:", SwingConstants.LEFT);
    pwlabel2.setForeground(Color.darkGray);
    passwordpanel.add(pwlabel2);
    passwordpanel.add(Box.createRigidArea(new Dimension(5, 0)));
    pwTxtField2 = new JPasswordField("", 10);
    pwTxtField2.setEchoChar('*');
    passwordpanel.add(pwTxtField2);
    passwordpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    
    centerPanel.add(passwordpanel);
    
    centerPanel.add(Box.createRigidArea(new Dimension(0,20))); 
    
    commaster = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    commaster.setBackground(Color.pink); 
    
    icon_logo = new ImageIcon("program//emaillogo1.gif");
    iconlabel_logo = new JLabel(icon_logo);
    commaster.add(iconlabel_logo);
    commaster.add(Box.createRigidArea(new Dimension(10, 0)));
        
    companel = new JPanel();
    companel.setLayout(new BoxLayout(companel, BoxLayout.Y_AXIS));
    companel.setBackground(Color.pink); companel.setForeground(Color.darkGray);
    comtxt1 = "Dieses Werkzeug erstellt RSA 1024 Schlüssel zum internen";
    comtxt2 = "Verwaltungsgebrauch. Die Schlüssel innerhalb einer";
    comtxt3 = "Organisationseinheit sind identisch, sodass ein Deponieren";
    comtxt4 = "der Verschlüsselungsschlüssel obsolet wird.";
    comlabel1 = new JLabel(comtxt1, SwingConstants.LEFT);
    comlabel2 = new JLabel(comtxt2, SwingConstants.LEFT);
    comlabel3 = new JLabel(comtxt3, SwingConstants.LEFT);
    comlabel4 = new JLabel(comtxt4, SwingConstants.LEFT);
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
    icon_asit = new ImageIcon("program//asitlogoeckverlauf.gif");
    iconlabel_asit = new JLabel(icon_asit); 
    commaster.add(iconlabel_asit);
            
    commaster.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(commaster);
    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));

    confirmpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    confirmpanel.setBackground(Color.pink);
    // Start runs InitiateActionListener. The reset button carries "initpanel", so
    // CancelActionListener resets this panel.
    okButton = new JButton("Start");
    okButton.addActionListener(new InitiateActionListener());
    confirmpanel.add(okButton);
    confirmpanel.add(Box.createRigidArea(new Dimension(5, 0)));
    cancelbutton = new JButton("Zurücksetzen");
    cancelbutton.setActionCommand("initpanel");
    cancelbutton.addActionListener(new CancelActionListener());
    confirmpanel.add(cancelbutton);
    confirmpanel.add(Box.createRigidArea(new Dimension(5, 0)));
    exitbutton = new JButton("Exit");
    exitbutton.addActionListener(new ExitActionListener());
    exitbutton.setActionCommand("exit");
    confirmpanel.add(exitbutton);
    confirmpanel.add(Box.createRigidArea(new Dimension(35, 0)));
    // New bar with the 0 to 10 range that the listeners and worker threads expect.
    progressBar = new JProgressBar(0, 10);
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

  /**************************************************************************************
   * Methode standardPanel:                                                              *
   *                                                                                     *	
   * Das hier erzeuge Standardpanel wird eingeschalten, wenn im Prinzip Konfigurationsin-*
   * formationen vorhanden sind (Generierung eines neuen Benutzers).                     * 
   *                                                                                     *	 
   **************************************************************************************/
  public JPanel standardPanel() 
  {  
    // Variablen für das Panel
    JLabel namelabel;
    // Builds the panel for single certificates and returns centerPanel. The shown callers ignore
    // the return value and use the field.
    JLabel vnamelabel;
    JLabel buttonlabel;
    JLabel snrlabel;
    JLabel emaillabel;
    JLabel emaillabel2;
    JLabel comlabel1;
    JLabel comlabel2;
    JLabel comlabel3;
    JLabel comlabel4;
    JLabel header;
    JLabel exptbuttonlabel;
    JPanel headerpanel;
    JPanel namepanel;
    JPanel buttonspanel;
    JPanel emailpanel;
    JPanel commaster;
    JPanel companel;
    JPanel confirmpanel;
    JPanel snrpanel;
    JPanel exptbuttonpanel;
    JTextField snrtxtfield;
    ImageIcon icon_logo;
    JLabel iconlabel_logo;
    ImageIcon icon_asit;
    JLabel iconlabel_asit;
    String comtxt1;
    String comtxt2;
    String comtxt3;
    String comtxt4;
    JTextField orgnametxtfield;
    JLabel selectedgrouplabel;
        
    centerPanel = new JPanel();
    centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
    centerPanel.setBackground(CAConstants.BLUE_GREY);
     
    // Hauptschlagzeile
    headerpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    header = new JLabel("MAIL-CRYPT-Zertifikatserzeugung", SwingConstants.CENTER);
    header.setForeground(Color.white);
    headerpanel.add(header);
        
    headerpanel.add(Box.createRigidArea(new Dimension(10, 0)));
        
    // orgName is copied into a read-only header at build time, so a later change shows only after
    // a rebuild.
    orgnametxtfield = new JTextField(" " + orgName + " ", 31);
    orgnametxtfield.setHorizontalAlignment(SwingConstants.CENTER);
    orgnametxtfield.setEditable(false);
    orgnametxtfield.setForeground(Color.white); orgnametxtfield.setBackground(CAConstants.BLUE_GREY);
    headerpanel.add(orgnametxtfield);
    headerpanel.setForeground(Color.white); headerpanel.setBackground(CAConstants.BLUE_GREY);
    headerpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
    centerPanel.add(headerpanel);
    centerPanel.add(Box.createRigidArea(new Dimension(0, 20))); 
   
    namepanel = new JPanel();
    namepanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    namepanel.setBackground(CAConstants.BLUE_GREY); namepanel.setForeground(Color.white);
    namelabel = new JLabel("Name:", SwingConstants.LEFT);
    namelabel.setForeground(Color.white);
    namepanel.add(namelabel);
    namepanel.add(Box.createRigidArea(new Dimension(5, 0)));
    // The name fields start prefilled; enableStandardPanel(true) only selects their text.
    nametxtfield = new JTextField("Musterfrau", 20);
    nametxtfield.selectAll();
    namepanel.add(nametxtfield);
    namepanel.add(Box.createRigidArea(new Dimension(10, 0)));
    vnamelabel = new JLabel("Vorname:", SwingConstants.LEFT);
    vnamelabel.setForeground(Color.white);
    namepanel.add(vnamelabel);
    namepanel.add(Box.createRigidArea(new Dimension(8, 0)));
    vnametxtfield = new JTextField("Sonja", 19);
    vnametxtfield.selectAll();
    namepanel.add(vnametxtfield);
    namepanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
    centerPanel.add(namepanel);
    centerPanel.add(Box.createRigidArea(new Dimension(0, 30)));
        
    buttonspanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    buttonspanel.setBackground(CAConstants.BLUE_GREY);
    buttonspanel.setForeground(Color.white);
    buttonlabel = new JLabel("Generierung e-Mail-Adresse:", SwingConstants.LEFT);
    buttonlabel.setForeground(Color.white);
    buttonspanel.add(buttonlabel);
    buttonspanel.add(Box.createRigidArea(new Dimension(10, 0)));
    // Automatic address generation is the default. Both radio buttons share OptionsActionListener
    // behaviour, each through its own instance.
    autoemail = new JRadioButton("automatisch");
    autoemail.setBackground(CAConstants.BLUE_GREY); autoemail.setForeground(Color.white);
    autoemail.setActionCommand("auto");
    autoemail.addActionListener(new OptionsActionListener());
    autoemail.setSelected(true); // default
    manemail = new JRadioButton("manuell");
    manemail.setBackground(CAConstants.BLUE_GREY); manemail.setForeground(Color.white);
    manemail.setActionCommand("manual");
    manemail.addActionListener(new OptionsActionListener());
    manemail.setSelected(false); // default
    emailbuttons = new ButtonGroup();
    emailbuttons.add(autoemail);
    emailbuttons.add(manemail);
    buttonspanel.add(autoemail); buttonspanel.add(manemail);
        
    buttonspanel.add(Box.createRigidArea(new Dimension(20, 0)));
    selectedgrouplabel = new JLabel("in Gruppe:"); selectedgrouplabel.setForeground(Color.white);
    buttonspanel.add(selectedgrouplabel);
    
    buttonspanel.add(Box.createRigidArea(new Dimension(5, 0)));
    // The combo gets a copy of certGroups taken at build time. setSelectedIndex(0) needs at least
    // one group, which GroupActionListener preserves.
    String[] groups = new String[certGroups.size()];
    certGroups.copyInto(groups);
    groupcombolist = new JComboBox(groups);
    groupcombolist.setSelectedIndex(0); // default
    buttonspanel.add(groupcombolist);
        
    buttonspanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(buttonspanel);
    centerPanel.add(Box.createRigidArea(new Dimension(0, 10))); 
        
    emailpanel = new JPanel();
    emailpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    emailpanel.setBackground(CAConstants.BLUE_GREY); 
    emailpanel.setForeground(Color.white);
    emaillabel = new JLabel("e-Mail Adresse:", SwingConstants.LEFT);    
    emaillabel.setForeground(Color.white);
    emailpanel.add(emaillabel);
    emailpanel.add(Box.createRigidArea(new Dimension(5, 0)));
    // Starts read-only because automatic mode is selected.
    emailtxtfield = new JTextField("sonja.musterfrau", 20);
    emailtxtfield.setEditable(false);
    emailtxtfield.setHorizontalAlignment(SwingConstants.RIGHT);
    emailtxtfield.selectAll();
    emailpanel.add(emailtxtfield);
    // The domain label is fixed at build time from orgDomain.
    emaillabel2 = new JLabel(" @" + orgDomain, SwingConstants.LEFT);
    emaillabel2.setForeground(Color.white);
    emailpanel.add(emaillabel2);
    emailpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(emailpanel);
    centerPanel.add(Box.createRigidArea(new Dimension(0, 30))); 
        
    snrpanel = new JPanel();
    snrpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    snrpanel.setBackground(CAConstants.BLUE_GREY);    
    snrpanel.setMaximumSize(new Dimension(600,20));
    snrlabel = new JLabel("Seriennummer:", SwingConstants.LEFT);
    snrlabel.setForeground(Color.white);
    snrlabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    snrlabel.setMaximumSize(new Dimension(500,20));
    snrpanel.add(snrlabel);
    snrpanel.add(Box.createRigidArea(new Dimension(5, 0))); 
    snrtxtfield = new JTextField("Seriennummer", 20);
    snrtxtfield.setEditable(false);
    snrpanel.add(snrtxtfield);
    snrpanel.add(Box.createHorizontalGlue());
    snrpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));
       
    exptbuttonpanel = new JPanel();
    exptbuttonpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    exptbuttonpanel.setForeground(Color.white);
    exptbuttonpanel.setBackground(CAConstants.BLUE_GREY);
    exptbuttonlabel = new JLabel("Erweiterte Funktionalitäten: ");
    exptbuttonlabel.setForeground(Color.white);
    exptbuttonpanel.add(exptbuttonlabel);
    exptbuttonpanel.add(Box.createRigidArea(new Dimension(10, 0)));
    // The expert button replaces this panel through ExpertButtonActionListener.
    expertbutton = new JButton("Expertenmodus");
    expertbutton.addActionListener(new ExpertButtonActionListener());
    exptbuttonpanel.add(expertbutton);
    exptbuttonpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
    centerPanel.add(exptbuttonpanel);
    centerPanel.add(Box.createRigidArea(new Dimension(0,20))); 
        
    commaster = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    commaster.setBackground(CAConstants.BLUE_GREY); 
    
    icon_logo = new ImageIcon("program//emaillogo2.gif");
    iconlabel_logo = new JLabel(icon_logo);
    commaster.add(iconlabel_logo);
    
    commaster.add(Box.createRigidArea(new Dimension(10, 0)));
    companel = new JPanel();
    companel.setLayout(new BoxLayout(companel, BoxLayout.Y_AXIS));
    companel.setBackground(CAConstants.BLUE_GREY); 
    
    comtxt1 = "Dieses Werkzeug erstellt RSA 1024 Schlüssel zum internen";
    comtxt2 = "Verwaltungsgebrauch. Die Schlüssel innerhalb einer";
    comtxt3 = "Organisationseinheit sind identisch, sodass ein Deponieren";
    comtxt4 = "der Verschlüsselungsschlüssel obsolet wird.";
    comlabel1 = new JLabel(comtxt1, SwingConstants.LEFT);
    comlabel2 = new JLabel(comtxt2, SwingConstants.LEFT);
    comlabel3 = new JLabel(comtxt3, SwingConstants.LEFT);
    comlabel4 = new JLabel(comtxt4, SwingConstants.LEFT);
    comlabel1.setForeground(Color.white); comlabel2.setForeground(Color.white);
    comlabel3.setForeground(Color.white); comlabel4.setForeground(Color.white);
    companel.add(comlabel1);
    companel.add(comlabel2);
    companel.add(comlabel3);
    companel.add(comlabel4);
    commaster.add(companel);
    
    commaster.add(Box.createRigidArea(new Dimension(10, 0)));
    icon_asit = new ImageIcon("program//asitlogoeckverlauf.gif");
    iconlabel_asit = new JLabel(icon_asit); 
    commaster.add(iconlabel_asit);
      
    commaster.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(commaster);
    
    centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));
    confirmpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    confirmpanel.setBackground(CAConstants.BLUE_GREY);
    // "Erzeugen" runs GenerateActionListener. The cancel button's "cancel" command falls into
    // CancelActionListener's last branch.
    okButton = new JButton("Erzeugen");
    okButton.addActionListener(new GenerateActionListener());
    okButton.setActionCommand("generate");
    confirmpanel.add(okButton);
    confirmpanel.add(Box.createRigidArea(new Dimension(5, 0)));
    cancelbutton = new JButton("Zurücksetzen");
    cancelbutton.addActionListener(new CancelActionListener());
    cancelbutton.setActionCommand("cancel");
    confirmpanel.add(cancelbutton);
    confirmpanel.add(Box.createRigidArea(new Dimension(5, 0)));
    exitbutton = new JButton("Exit");
    exitbutton.addActionListener(new ExitActionListener());
    exitbutton.setActionCommand("exit");
    confirmpanel.add(exitbutton);
    confirmpanel.add(Box.createRigidArea(new Dimension(20, 0)));
    // New bar; the previous one goes away with the old panel.
    progressBar = new JProgressBar(0, 10);
    progressBar.setValue(0);
    confirmpanel.add(progressBar);
    confirmpanel.add(Box.createRigidArea(new Dimension(20, 0)));
    statusLabel = new JLabel("");
    statusLabel.setForeground(Color.white);
    confirmpanel.add(statusLabel);
    confirmpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    centerPanel.add(confirmpanel);
    centerPanel.add(Box.createVerticalGlue());
    
    return centerPanel;
    }

    /********************************************************************************
    * Methode expertPanel:                                                          *
    *                                                                               *	
    * Das hier erzeugete Expertenpanel wird eingeschalten, wenn der                 *
    * Expertenmodus ausgewählt wird.                                                *
    *                                                                               *	
    ********************************************************************************/
    public JPanel expertPanel()
    {
      // Variablen für das Expertenpanel
      JPanel masscertpanel;
      // Builds the expert panel for mass generation from a file, group management and choosing the
      // log file. Like the other builders, it replaces centerPanel and the shared button and bar
      // fields.
      JPanel grouppanel;  
      JPanel logfilepanel;  
      JLabel namelabel;
      JLabel logfilelabel;
      JLabel grpselectionlabel; 
      JLabel addgrplabel; 
      JLabel header;
      JPanel headerpanel;
      JPanel groupselectpanel;
      JPanel newgrouppanel;
      JPanel confirmpanel;
      JTextField orgnametxtfield;
      ImageIcon icon;
       ImageIcon icon_logo;
      JLabel iconlabel;
      JLabel iconlabel_logo;
      
      centerPanel = new JPanel();
      centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
      centerPanel.setBackground(CAConstants.BLUE_GREY);
      centerPanel.setForeground(Color.white);
       
      // Hauptschlagzeile
      headerpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      header = new JLabel("MAIL-CRYPT-Zertifikatserzeugung", SwingConstants.CENTER);
      header.setForeground(Color.white);
      headerpanel.add(header);
        
      headerpanel.add(Box.createRigidArea(new Dimension(10, 0)));
        
      orgnametxtfield = new JTextField(" " + orgName + " ", 31);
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
      
      // Panelaufbau
      masscertpanel = new JPanel();
      masscertpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      masscertpanel.setBackground(CAConstants.BLUE_GREY); 
      masscertpanel.setForeground(Color.white);
        
      // Abgrenzung der Panels mittels Rahmen
      masscertpanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		  "Massenzertifikate", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, centerPanel.getFont(), Color.white));  
        
      masscertpanel.add(Box.createRigidArea(new Dimension(5, 0))); 
      namelabel = new JLabel("Quelldatei: ", SwingConstants.LEFT);
      namelabel.setForeground(Color.white);
      masscertpanel.add(namelabel);
      masscertpanel.add(Box.createRigidArea(new Dimension(5, 0)));
      // The source path is typed in or filled by the file chooser, and it is read only when a
      // batch starts.
      srcfiletxtfield = new JTextField("Quelldatei", 20);
      srcfiletxtfield.selectAll();
      masscertpanel.add(srcfiletxtfield);
      masscertpanel.add(Box.createRigidArea(new Dimension(10, 0)));
      
      choossrcefile = new JButton("Dateiauswahl");
      choossrcefile.addActionListener(new FileChooserActionListener());
      choossrcefile.setActionCommand("SRC");
      masscertpanel.add(choossrcefile);
        
      masscertpanel.add(Box.createRigidArea(new Dimension(10, 0)));
      massgeneration = new JButton("Start");
      massgeneration.addActionListener(new MassCertStartActionListener());
      masscertpanel.add(massgeneration); 
      masscertpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
      centerPanel.add(masscertpanel);
      centerPanel.add(Box.createRigidArea(new Dimension(0, 20)));
        
      //  Gruppenenauswahl
      grouppanel = new JPanel();
      grouppanel.setLayout(new BoxLayout(grouppanel, BoxLayout.Y_AXIS));
      grouppanel.setBackground(CAConstants.BLUE_GREY); 
      grouppanel.setForeground(Color.white);
    
      // Abgrenzung der Panels mittels Rahmen
      grouppanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
    		  "Gruppenauswahl", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, centerPanel.getFont(), Color.white));  
    
      // ***** Gruppenauswahl *****
      groupselectpanel = new JPanel();
      groupselectpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      groupselectpanel.setBackground(CAConstants.BLUE_GREY); 
      groupselectpanel.setForeground(Color.white);
      groupselectpanel.add(Box.createRigidArea(new Dimension(5, 0))); 
      grpselectionlabel = new JLabel("Standardgruppe für neue Zertifikate: ");
      grpselectionlabel.setForeground(Color.white);
      groupselectpanel.add(grpselectionlabel);
      groupselectpanel.add(Box.createRigidArea(new Dimension(5, 0)));
      
      // Combo filled from certGroups with entry 0, the default, preselected.
      String[] groups = new String[certGroups.size()];
      certGroups.copyInto(groups);
      groupcombolist = new JComboBox(groups);
      groupcombolist.setSelectedIndex(0); // default
      
      groupselectpanel.add(groupcombolist);
      groupselectpanel.add(Box.createRigidArea(new Dimension(5, 0)));
      deletegroupbutton = new JButton("Gruppe löschen");
      deletegroupbutton.addActionListener(new GroupActionListener());
      // The delete and add buttons use separate GroupActionListener instances and are told apart
      // by their commands DELETE_GROUP and ADD_GROUP.
      deletegroupbutton.setActionCommand("DELETE_GROUP");
      groupselectpanel.add(deletegroupbutton);
      groupselectpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      grouppanel.add(groupselectpanel);
    
      // ***** Hinzufuegen neuer Gruppen *****
      newgrouppanel = new JPanel();
      newgrouppanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      newgrouppanel.setForeground(Color.white);
      newgrouppanel.setBackground(CAConstants.BLUE_GREY);
      newgrouppanel.add(Box.createRigidArea(new Dimension(5, 0)));
      addgrplabel = new JLabel("Gruppe hinzufügen: ");
      addgrplabel.setForeground(Color.white);
      newgrouppanel.add(addgrplabel);
      newgrouppanel.add(Box.createRigidArea(new Dimension(5, 0)));
      grouptxtfield = new JTextField("", 17);
      newgrouppanel.add(grouptxtfield);
      newgrouppanel.add(Box.createRigidArea(new Dimension(10, 0)));
      addgroupbutton = new JButton("Hinzufügen");
      addgroupbutton.addActionListener(new GroupActionListener());
      addgroupbutton.setActionCommand("ADD_GROUP");
      newgrouppanel.add(addgroupbutton);
      newgrouppanel.add(Box.createRigidArea(new Dimension(5, 0)));
      // The accept button is stored in okButton, so enableExpertPanel disables it together with
      // the other buttons during a batch.
      okButton = new JButton("Übernehmen");
      okButton.addActionListener(new AcceptActionListener());
      okButton.setActionCommand("ACCEPT");
      newgrouppanel.add(okButton);
      newgrouppanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      grouppanel.add(Box.createRigidArea(new Dimension(0, 5)));
      grouppanel.add(newgrouppanel);
      grouppanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
      centerPanel.add(grouppanel);
      centerPanel.add(Box.createRigidArea(new Dimension(0, 20))); 
        
      // Auswahl des Log-Files (2. Part)
      logfilepanel = new JPanel();
      logfilepanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      logfilepanel.setBackground(CAConstants.BLUE_GREY);    
      logfilepanel.setForeground(Color.white);
        
      // Abgrenzung der Panels mittels Rahmen
      logfilepanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		  "Logging", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, centerPanel.getFont(), Color.white));  
        
      logfilepanel.add(Box.createRigidArea(new Dimension(5, 0))); 
      logfilelabel = new JLabel("LOG-Datei; ");
      logfilelabel.setForeground(Color.white);
      logfilepanel.add(logfilelabel);
      logfilepanel.add(Box.createRigidArea(new Dimension(5, 0))); 
        
      // Shows the current logFileName; editing this text alone does not change logObject.
      logfiletxtfield = new JTextField(logFileName, 20);
      logfilepanel.add(logfiletxtfield);
      logfilepanel.add(Box.createRigidArea(new Dimension(10, 0)));
      chooselogfile = new JButton("Dateiauswahl");
      chooselogfile.addActionListener(new FileChooserActionListener());
      chooselogfile.setActionCommand("LOG");     
      logfilepanel.add(chooselogfile);
      logfilepanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      
      centerPanel.add(logfilepanel);
      centerPanel.add(Box.createRigidArea(new Dimension(0, 20))); 
       
      // Konfirmations- und Abbruchbuttons
      confirmpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      confirmpanel.setBackground(CAConstants.BLUE_GREY);
      confirmpanel.add(Box.createRigidArea(new Dimension(5, 0)));
      cancelbutton = new JButton("Zurück");
      cancelbutton.addActionListener(new CancelActionListener());
      // "RETURN" makes CancelActionListener rebuild the standard panel.
      cancelbutton.setActionCommand("RETURN");
      confirmpanel.add(cancelbutton);
      confirmpanel.add(Box.createRigidArea(new Dimension(5, 0)));
      exitbutton = new JButton("Exit");
      exitbutton.addActionListener(new ExitActionListener());
      exitbutton.setActionCommand("exit");
      confirmpanel.add(exitbutton);
      confirmpanel.add(Box.createRigidArea(new Dimension(20, 0)));
      progressBar = new JProgressBar(0, 10);
      progressBar.setValue(0);
      confirmpanel.add(progressBar);
      confirmpanel.add(Box.createRigidArea(new Dimension(50, 0)));
        
      icon_logo = new ImageIcon("program//emaillogo2.gif");
      iconlabel_logo = new JLabel(icon_logo);
      confirmpanel.add(iconlabel_logo);
      confirmpanel.add(Box.createRigidArea(new Dimension(10, 0)));
      icon = new ImageIcon("program//asitlogoeckverlauf.gif");
      iconlabel = new JLabel(icon);
      confirmpanel.add(iconlabel);  
        
      statusLabel = new JLabel("");
      statusLabel.setForeground(Color.white);
      confirmpanel.add(statusLabel);
      confirmpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      centerPanel.add(confirmpanel);
      centerPanel.add(Box.createVerticalGlue());
      
      return centerPanel;
    }

     /**************************************************************************************
     * Methode createInitProperties:                                                       *
     *                                                                                     *	
     * Properties-File fuer Organisationseinheit wird angelegt (Pfad aus Konf-File!).      *
     *                                                                                     *	
     **************************************************************************************/
    public void createInitProperties() throws CAException
    { // Inhalt des Files
      // Writes init.props in properties syntax from orgName, orgAddress and orgDomain. The
      // constructor reads back the keys org.name, org.address and org.domain.
      String textowrite = "#Diese Daten beinhalten Konfigurationsinformationen und Einstellungen für das VCA-Tool.\n";
      textowrite += "#Sie wurden automatisch generiert und sollten daher nicht manuell verändert werden.\n";
      textowrite += "#######################################################################################\n\n";
      textowrite += "# Initialisierung erfolgt: \n" + "initialized=true" + "\n";
      textowrite += "# Name der Organisation \n" + "org.name=" + orgName + "\n";
      textowrite += "# Adresse der Organisation \n" + "org.address=" + orgAddress + "\n";    
      textowrite += "# Mail-Domaene der Organisation \n" + "org.domain=" + orgDomain + "\n";
      
      // Any IOException is turned into a CAException, so AuthorityGenerationThread stops before
      // creating keys and returns to the setup panel.
      try
      { initPropFile = new File(configProperties.getString("setting.initialization"));
        // Creates the initialization directory with any missing parents. If it already exists,
        // nothing changes.
        initPropFile.mkdirs();
        
        initPropFile = new File(configProperties.getString("setting.initialization") + "/" + "init.props");
        // createNewFile returns false when the file exists. The FileOutputStream below truncates
        // and overwrites the file either way.
        initPropFile.createNewFile();
        try (FileOutputStream fileout = new FileOutputStream(initPropFile))
        {
              // getBytes() encodes with the platform default charset. try-with-resources closes
              // the stream even if write fails.
              fileout.write(textowrite.getBytes());
              fileout.flush();
        }
      }
      catch (IOException e){e.printStackTrace(); throw new CAException(e.getMessage());}
    }


   /**************************************************************************************
    * Methode createGroupProperties:                                                      *
    *                                                                                     *	
    * Properties-File fuer Gruppenverwaltung wird angelegt/angepasst (Name kann aus       *
    * Konf.-Daten eruiert werden.                                                         * 
    *                                                                                     *	
    **************************************************************************************/  
   public void createGroupProperties() 
   { // Inhalt des Files
      // Rewrites groups.props completely from certGroups. Call it after every change to certGroups
      // so the next start-up sees the same groups in the same order.
      String textowrite = "#Diese Daten beinhalten Konfigurationsinformationen und Einstellungen für das VCA-Tool.\n";
      textowrite += "#Sie wurden automatisch generiert und sollten daher nicht manuell verändert werden.\n";
      textowrite += "#######################################################################################\n\n";
      textowrite += "# Zertifikatsgruppen: \n";
      
      // Indices follow the vector order, so [standard, sales] is written as group0=standard and
      // group1=sales.
      for (int index = 0; index < certGroups.size(); index++)
      	textowrite += "group" + index + "=" + certGroups.get(index) + "\n";
      
      // The file is overwritten. An IOException is only printed, and callers are not told.
      File groupsfile = new File(configProperties.getString("setting.initialization") + "/" + "groups.props");	
      try (FileOutputStream fileout = new FileOutputStream(groupsfile))
      {
        fileout.write(textowrite.getBytes());
        fileout.flush();
      }
      catch (IOException e){e.printStackTrace();}
    }


    /**************************************************************************************
     * Methode enableStandardPanel:                                                        *
     *                                                                                     *	
     * Diese Methode behandelt, ob der Teil des Standardpanels, der die drei Buttons beinhal-*
     * tet und der Emailtextfield disabled oder enabled sein soll.Ein TRUE, bedeutet enab- *
     * led, ein FALSE bedeutet disabled.                                                   * 
     *                                                                                     *	
     **************************************************************************************/
  public void enableStandardPanel(boolean active)
  {
    // Requires standardPanel to have built the name, address and combo fields. okButton,
    // cancelbutton, exitbutton and progressBar are whichever the last builder created.
    if (active)
    {
	  nametxtfield.setEditable(true); nametxtfield.selectAll();
	  vnametxtfield.setEditable(true); vnametxtfield.selectAll();
	  // The address stays read-only and automatic mode is selected. setSelected fires no
	  // ActionEvent, so the address text is not regenerated here.
	  emailtxtfield.setEditable(false); emailtxtfield.selectAll();
      autoemail.setSelected(true);
      groupcombolist.setEnabled(true);
	  okButton.setEnabled(true);
	  cancelbutton.setEnabled(true);
	  exitbutton.setEnabled(true);
	  expertbutton.setEnabled(true);
	  
	  nametxtfield.requestFocus();
      // Resets progress and clears the status so the next run starts empty.
      progressBar.setValue(0);
      statusLabel.setText("");
	}
	else
	{
	  // Disabling leaves the field texts as they are.
	  nametxtfield.setEditable(false);
	  vnametxtfield.setEditable(false);
	  emailtxtfield.setEditable(false);
	  okButton.setEnabled(false);
	  cancelbutton.setEnabled(false);
	  exitbutton.setEnabled(false);
	  expertbutton.setEnabled(false);
      groupcombolist.setEnabled(false);
	}
  }

   /**************************************************************************************
    * Methode enableExpertPanel:                                                          *
    *                                                                                     *	
    * Bestimmt, ob die Eingabefelder und Buttons des Expertenpanels aktiviert oder        *
    * abgeschaltet sein sollen.                                                           * 
    *                                                                                     *	
    **************************************************************************************/
  public void enableExpertPanel(boolean active)
  {
    // Requires expertPanel to be the last builder, because okButton must be its accept button and
    // the other fields its components.
    srcfiletxtfield.setEnabled(active);
    grouptxtfield.setEditable(active);
    logfiletxtfield.setEditable(active);
    groupcombolist.setEnabled(active);
    choossrcefile.setEnabled(active);
    massgeneration.setEnabled(active);
    deletegroupbutton.setEnabled(active);
    addgroupbutton.setEnabled(active);
    chooselogfile.setEnabled(active);  
    okButton.setEnabled(active);
    cancelbutton.setEnabled(active);
    exitbutton.setEnabled(active);
    if (active) progressBar.setValue(0);
    else progressBar.setValue(0);
  }



     /**************************************************************************************
      * Methode enableInitPanel:                                                            *
      *                                                                                     *	
      * Bestimmt, ob der Textfield kommentierbar oder unkommentierbar ist und dann, nachdem *
      * die Änderungen beendet sind, ob die drei Standardbuttons (ok,cancel,exit) aktiviert *
      * oder abgeschaltet sein sollen.                                                      * 
      *                                                                                     *	
      **************************************************************************************/
    public void enableInitPanel(boolean active)
    {
      // Requires initPanel's components. Both branches clear the passwords, so read them before
      // calling this with false.
      if (active)
      {
        orgtxtfield.setEditable(true); orgtxtfield.selectAll();
        addrtxtfield.setEditable(true); addrtxtfield.selectAll();
        domaintxtfield.setEditable(true); domaintxtfield.selectAll();
        validityDayTxtField.setEditable(true); validityDayTxtField.selectAll();
        validityMonthTxtField.setEditable(true); validityMonthTxtField.selectAll();
        validityYearTxtField.setEditable(true);validityYearTxtField.selectAll();
        // A white background marks the password fields as editable; the other branch greys them.
        pwTxtField1.setEditable(true); pwTxtField1.setBackground(Color.white);
		pwTxtField1.setText("");
        pwTxtField2.setEditable(true); pwTxtField2.setBackground(Color.white);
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
        pwTxtField1.setEditable(false); pwTxtField1.setBackground(Color.lightGray);
		pwTxtField1.setText("");
        pwTxtField2.setEditable(false); pwTxtField2.setBackground(Color.lightGray);
		pwTxtField2.setText("");
        okButton.setEnabled(false);
        cancelbutton.setEnabled(false);
        exitbutton.setEnabled(false);
      }
      // The print checkboxes follow the same state in both branches.
      printPCACert.setEnabled(active);
      printCACert.setEnabled(active);
      printUSRCert.setEnabled(active);
      centerPanel.repaint();
    }


/**************************************************************************************
     * Methode domainNameFilter :                                                          *
     *                                                                                     *	
     * Filtert Umlaute und andere Zeichen aus groups aus.                                  * 
     *                                                                                     *	
     **************************************************************************************/
    private String domainNameFilter(String input) throws CAException
    {
      // Builds a lower-case form of the input that keeps letters, digits, '.' and '-', and
      // replaces umlauts with two letters, such as ä with ae. Any other character is dropped and
      // marks the input as invalid.
      String output = "";
      boolean wrongchar = false;
      // Lowering first means 'Ä' reaches the loop as 'ä' and becomes "ae".
      input = input.toLowerCase();
      char[] inchars = input.toCharArray();
      for (int index = 0; index < inchars.length; index++)
      { 
        // Compares by character code: 65 to 90 is A-Z, 97 to 122 is a-z, 48 to 57 is 0-9, 46 is
        // '.' and 45 is '-'.
        int charnum = inchars[index];
        if ( ((charnum <= 90) && (charnum >= 65))
          || ((charnum <= 122) && (charnum >= 97))
          || ((charnum <= 57) && (charnum >= 48))
          || (charnum == 46)   // '.'
          || (charnum == 45) ) // '-'
          output += inchars[index];
        else
        {
          switch (charnum)
          {
            case 228: output += "ae"; break;
            case 196: output += "Ae"; break;
            case 246: output += "oe"; break;
            case 214: output += "Oe"; break;
            case 252: output += "ue"; break;
            case 220: output += "Ue"; break;
            default:  wrongchar = true;
          }
        }
      }
      // The exception message is the cleaned text, which callers show as a suggestion: "Ab Cd"
      // fails with abcd. Input made only of invalid characters fails here with an empty message.
      if (wrongchar) throw new CAException(output);
      // An empty result, as from empty input, fails with the message "empty.empty".
      if (output.equals("")) { throw new CAException("empty.empty"); }
      return output;
    }


     /**************************************************************************************
     * Main-Methode :                                                                      *
     *                                                                                     *	
     * Hier wird lediglich ein VCAGUI-Objekt erzeugt, das wiederum das Programm instanziiert.* 
     *                                                                                     *	
     **************************************************************************************/    
    public static void main(String[] args)
    {
     // Start-up errors inside the constructor are handled there. This catch mainly covers the
     // look-and-feel setup and prints to stderr.
     try 
     { // Set cross-platform Java L&F (also called "Metal")
       UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
       new VCAGui();
       
     } 
     catch (Exception e) 
     { e.printStackTrace();
       System.err.println ("Some troubles!!!"); 
     }
     }
  }
