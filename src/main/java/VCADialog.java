import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The class implements all necessary dialog functions needed by the application.
 */
public class VCADialog extends Thread {

  /**
   * The field contains the position where the dialog 
   * box should be displayed.
   */
  private int xParentPosition, yParentPosition;

  /**
   * The lock object the blocking dialogs wait on until the user answers.
   */    
  private Object lockObject = new Object();

  /**
   * The field stores the users decision for the given Dialog box.
   */
  private String decisionValue;

  /**
   * The field stores the users value for
   * a passsword inputted.
   */
  private String passwordValue;   

  /**
   * The dialog frame that is displayed to the user.
   */
  private JFrame dialogFrame;

  /**
   * The listener is responsible for the notification delivery
   * to the internal dialog. Closing the window counts as its action.
   */
  private class CloseDialogListener extends WindowAdapter implements ActionListener {

    /**
     * The action this listener was created for.
     */
    private String action;
      
    /**
     * Constructor.
     * @param userAction The action of the button, e.g. "ok", "no" or "close",
     *                   null if the dialog is used for output only.
     */        
    public CloseDialogListener(String userAction) {
      this.action = userAction;
    }

    /**
     * The method enables the implementation of the ActionListener Interface.
     * @param e The ActionEvent.
     */            
    public synchronized void actionPerformed(ActionEvent e){

      // The answer comes from the event's command, not from this.action. A button without
      // setActionCommand reports its label ("OK", "Schliessen"), so only an explicit "close"
      // command ends the program.
      decisionValue = e.getActionCommand();
      // Exits before wakeup, so a thread waiting on a "close" dialog never resumes.
      if (decisionValue.equals("close")) System.exit(0);
      // decisionValue is assigned before the notify, so the waiting thread reads this answer once
      // it reacquires lockObject.
      wakeup();
      // Disposes whatever frame dialogFrame refers to now, so each instance should show one dialog
      // at a time.
      dialogFrame.dispose();
    }      

    public void windowClosing(WindowEvent e) {
      // Closing the window counts as this listener's own action: "no" in the question and error
      // dialogs, "close" in errorMessage.
      actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, action));
    }
  }

    
  /**
   * The listener is responsible for printing the textArea 
   * of the textPaneUnblocked dialog.
   */  
  private class PrintListener implements ActionListener {
      
    /**
     * The title of the dialog.
     */
    private String Titel;
      
    /**
     * The text area to print.
     */
    private JTextArea textArea;

    /**
     * Constructor.
     * @param titel The title of the dialog box..
     * @param textarea The textArea where the message to print is displayed
     */        
    public PrintListener(String titel, JTextArea textarea){
      this.Titel = titel;
      this.textArea = textarea;
    }

    /**
     * The method enables the implementation of the ActionListener Interface.
     * @param e The ActionEvent.
     */            
    public synchronized void actionPerformed(ActionEvent e){

      printTextArea(textArea,Titel);
    }      
  }
    

  /**
   * The listener is responsible for the notification delivery
   * to the internal dialog.
   */
  private class PasswortDialogListener implements ActionListener {

    /**
     * The action this listener was created for.
     */
    private String action;
      
    /**
     * Constructor.
     * @param userAction The action of the password field.
     */        
    public PasswortDialogListener(String userAction) {
      this.action = userAction;
    }

    /**
     * The method enables the implementation of the ActionListener Interface.
     * @param e The ActionEvent.
     */            
    public synchronized void actionPerformed(ActionEvent e){

      JPasswordField input = (JPasswordField) e.getSource();
      char[] password = input.getPassword();
      passwordValue = String.valueOf(password);
      
      wakeup();
      dialogFrame.dispose();
    }      
  }


  /**
   * Constructor.
   * Use this constructor if all dialogs should relate to
   * the Application's MainDialog Box.
   */
  public VCADialog() {

    // Requires that at least one Frame already exists, or indexing the empty array throws. The
    // anchor is the center of that frame: x=100 with width 400 gives xParentPosition 300.
    Frame mainframe = Frame.getFrames()[0];
    xParentPosition = mainframe.getX()+mainframe.getWidth()/2;
    yParentPosition = mainframe.getY()+mainframe.getHeight()/2;
  }
    
  /**
   * Constructor.
   * @param x The x Position where the dialog relates to.
   * @param y The y Position where the dialog relates to.
   */
  public VCADialog(int x, int y) {
    xParentPosition = x;
    yParentPosition = y;
  }

  /**
   * Generates the dialog for questioning verification of some action.
   * @param titel The title of the dialog box.
   * @param line1 must contain the description of the
   *              users action.
   * @param line2 must be the second line of the description,
   *              could also remain empty.
   * @return The user's decision.
   */        
  public String errorDialog(String titel, String line1, String line2) {
    // Holds lockObject while building the frame. The wait below releases it, so the listener's
    // wakeup can acquire it and notify. Callers must not be on the Swing event thread, because the
    // button listeners that end the wait run on that thread.
    synchronized(lockObject) {
      // create the dialog to ask the user about further actions
      dialogFrame = new JFrame(titel);
      dialogFrame.setBackground(Color.pink);

      JPanel dialogpanel = new JPanel(new BorderLayout());

      // panel with verification questions
      JPanel ensurepanel = new JPanel();
      ensurepanel.setLayout(new BoxLayout(ensurepanel, BoxLayout.Y_AXIS));
      ensurepanel.add(Box.createRigidArea(new Dimension(0,5)));
      JLabel ensurelabel1 = new JLabel(line1);
      ensurelabel1.setAlignmentX(JLabel.CENTER_ALIGNMENT);
      ensurepanel.add(ensurelabel1);
      JLabel ensurelabel2 = new JLabel(line2);
      ensurelabel2.setAlignmentX(JLabel.CENTER_ALIGNMENT);
      ensurepanel.add(ensurelabel2);
      ensurepanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
      ensurepanel.add(Box.createRigidArea(new Dimension(0,5)));

      // panel with two buttons
      JPanel buttonpanel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,0));
      JButton surebutton = new JButton("OK");
      buttonpanel.add(surebutton);
      surebutton.setActionCommand("ok");
      surebutton.addActionListener(new CloseDialogListener("ok"));
      JButton nobutton = new JButton("NEIN");

      buttonpanel.add(nobutton);
      nobutton.setActionCommand("no");
      nobutton.addActionListener(new CloseDialogListener("no"));
      // Closing the window answers "no", the same as the NEIN button.
      dialogFrame.addWindowListener(new CloseDialogListener("no"));
      ensurepanel.add(buttonpanel);
      dialogpanel.add(ensurepanel,BorderLayout.CENTER);

      // icon
      JPanel iconpanel = new JPanel(new FlowLayout(FlowLayout.CENTER,10,10));
      // The relative path is resolved against the working directory. A missing file gives an empty
      // icon rather than an exception.
      ImageIcon icon = new ImageIcon("program//error.gif");
      JLabel iconlabel = new JLabel(icon);
      iconpanel.add(iconlabel);
      dialogpanel.add(iconpanel,BorderLayout.WEST);

      dialogFrame.getContentPane().add(dialogpanel);
      dialogFrame.pack();
      // Centers the dialog horizontally on the anchor and puts its top edge at the anchor: anchor
      // x 300 with width 200 gives x 200.
      dialogFrame.setLocation(xParentPosition-dialogFrame.getWidth()/2,yParentPosition);
      dialogFrame.setVisible(true);
      try {
        // Returns after wakeup, or after an interrupt, which leaves decisionValue at its previous
        // value.
        lockObject.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return(decisionValue);
    }
  }

  /**
   * Generates the dialog for questioning verification of some action.
   * @param titel The title of the dialog box.
   * @param line1 must contain the description of the
   *              users action.
   * @param line2 must be the second line of the description,
   *              could also remain empty.
   * @return The user's decision.
   */        
  public String questionDialog(String titel, String line1, String line2) {
    // This matches errorDialog except for the icon.
    synchronized(lockObject){
      // create the dialog to ask the user about further actions
      dialogFrame = new JFrame(titel);
      dialogFrame.setBackground(Color.pink);

      JPanel dialogpanel = new JPanel(new BorderLayout());

      // panel with verification questions
      JPanel ensurepanel = new JPanel();
      ensurepanel.setLayout(new BoxLayout(ensurepanel, BoxLayout.Y_AXIS));
      ensurepanel.add(Box.createRigidArea(new Dimension(0,5)));
      JLabel ensurelabel1 = new JLabel(line1);
      ensurelabel1.setAlignmentX(JLabel.CENTER_ALIGNMENT);
      ensurepanel.add(ensurelabel1);
      JLabel ensurelabel2 = new JLabel(line2);
      ensurelabel2.setAlignmentX(JLabel.CENTER_ALIGNMENT);
      ensurepanel.add(ensurelabel2);
      ensurepanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
      ensurepanel.add(Box.createRigidArea(new Dimension(0,5)));

      // panel with two buttons
      JPanel buttonpanel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,0));
      JButton surebutton = new JButton("OK");
      buttonpanel.add(surebutton);
      surebutton.setActionCommand("ok");
      surebutton.addActionListener(new CloseDialogListener("ok"));
      JButton nobutton = new JButton("NEIN");

      buttonpanel.add(nobutton);
      nobutton.setActionCommand("no");
      nobutton.addActionListener(new CloseDialogListener("no"));
      dialogFrame.addWindowListener(new CloseDialogListener("no"));
      ensurepanel.add(buttonpanel);
      dialogpanel.add(ensurepanel,BorderLayout.CENTER);

      // icon
      JPanel iconpanel = new JPanel(new FlowLayout(FlowLayout.CENTER,10,10));
      ImageIcon icon = new ImageIcon("program//question.gif");
      JLabel iconlabel = new JLabel(icon);
      iconpanel.add(iconlabel);
      dialogpanel.add(iconpanel,BorderLayout.WEST);

      dialogFrame.getContentPane().add(dialogpanel);
      dialogFrame.pack();
      dialogFrame.setLocation(xParentPosition-dialogFrame.getWidth()/2,yParentPosition);
      dialogFrame.setVisible(true);
      try {
        lockObject.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return(decisionValue);
    }
  }

  /**
   * Generates a blocking error message; confirming it exits the application.
   * @param titel The title of the error message box.
   * @param line1 must contain the description of the
   *              users action.
   * @param line2 must be the second line of the description,
   *              could also remain empty.
   * @return The user's decision.
   */        
  public String errorMessage(String titel, String line1, String line2) {
    // Both the button and the window closing deliver "close", which exits the program. The return
    // is only reached if the wait is interrupted.
    synchronized(lockObject){
      // create the dialog to inform the user
      dialogFrame = new JFrame(titel);
      dialogFrame.setBackground(Color.pink);

      JPanel dialogpanel = new JPanel(new BorderLayout());

      // panel with the message lines
      JPanel ensurepanel = new JPanel();
      ensurepanel.setLayout(new BoxLayout(ensurepanel, BoxLayout.Y_AXIS));
      ensurepanel.add(Box.createRigidArea(new Dimension(0,5)));
      JLabel ensurelabel1 = new JLabel(line1);
      ensurelabel1.setAlignmentX(JLabel.CENTER_ALIGNMENT);
      ensurepanel.add(ensurelabel1);
      JLabel ensurelabel2 = new JLabel(line2);
      ensurelabel2.setAlignmentX(JLabel.CENTER_ALIGNMENT);
      ensurepanel.add(ensurelabel2);
      ensurepanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
      ensurepanel.add(Box.createRigidArea(new Dimension(0,5)));

      // +++ panel with single button +++ 
      JPanel buttonpanel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,0));
      JButton surebutton = new JButton("OK");
      buttonpanel.add(surebutton);
      surebutton.setActionCommand("close");
      surebutton.addActionListener(new CloseDialogListener("close"));
      dialogFrame.addWindowListener(new CloseDialogListener("close"));

      ensurepanel.add(buttonpanel);
      dialogpanel.add(ensurepanel,BorderLayout.CENTER);

      // icon
      JPanel iconpanel = new JPanel(new FlowLayout(FlowLayout.CENTER,10,10));
      ImageIcon icon = new ImageIcon("program//error.gif");
      JLabel iconlabel = new JLabel(icon);
      iconpanel.add(iconlabel);
      dialogpanel.add(iconpanel,BorderLayout.WEST);

      dialogFrame.getContentPane().add(dialogpanel);
      dialogFrame.pack();
      dialogFrame.setLocation(xParentPosition-dialogFrame.getWidth()/2,yParentPosition);
      dialogFrame.setVisible(true);
      try {
        lockObject.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return(decisionValue);
    }
  }

  /**
   * Generates a non-blocking error message dialog.
   * @param titel The title of the dialog box,
   * @param line1 The main description of the users action,
   * @param line2 The second line of thr dialog.
   */        
  public void errorMessageUnblocked(String titel, String line1, String line2) {

    // create the dialog to inform the user
    dialogFrame = new JFrame(titel);
    // This method takes no lock and returns at once. With no window listener, closing the window
    // just hides it. The OK listener's wakeup finds no waiting thread.
    dialogFrame.setBackground(Color.pink);

    JPanel dialogpanel = new JPanel(new BorderLayout());

    // panel with the message lines
    JPanel ensurepanel = new JPanel();
    ensurepanel.setLayout(new BoxLayout(ensurepanel, BoxLayout.Y_AXIS));
    ensurepanel.add(Box.createRigidArea(new Dimension(0,5)));
    JLabel ensurelabel1 = new JLabel(line1);
    ensurelabel1.setAlignmentX(JLabel.CENTER_ALIGNMENT);
    ensurepanel.add(ensurelabel1);
    JLabel ensurelabel2 = new JLabel(line2);
    ensurelabel2.setAlignmentX(JLabel.CENTER_ALIGNMENT);
    ensurepanel.add(ensurelabel2);
    ensurepanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
    ensurepanel.add(Box.createRigidArea(new Dimension(0,5)));
     
    // +++ panel with single button +++ 
    JPanel buttonpanel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,0));
    JButton surebutton = new JButton("OK");
    buttonpanel.add(surebutton);
    surebutton.setActionCommand("ok");
    surebutton.addActionListener(new CloseDialogListener("ok"));
    ensurepanel.add(buttonpanel);
    dialogpanel.add(ensurepanel,BorderLayout.CENTER);

    // icon
    JPanel iconpanel = new JPanel(new FlowLayout(FlowLayout.CENTER,10,10));
    ImageIcon icon = new ImageIcon("program//error.gif");
    JLabel iconlabel = new JLabel(icon);
    iconpanel.add(iconlabel);
    dialogpanel.add(iconpanel,BorderLayout.WEST);

    dialogFrame.getContentPane().add(dialogpanel);
    dialogFrame.pack();
    dialogFrame.setLocation(xParentPosition-dialogFrame.getWidth()/2,yParentPosition);
    dialogFrame.setVisible(true);
  }

  /**
   * Generates the dialog for password control.
   * @return The password the user entered.
   */
  public String passwordDialog(){
    synchronized(lockObject){
      dialogFrame = new JFrame("Passworteingabe");
    
      JLabel label = new JLabel("Passwort:  ");
      JPasswordField passwordField = new JPasswordField(10);
      passwordField.setEchoChar('*');
      // Pressing Enter in the field fires the action. There is no OK button.
      passwordField.addActionListener(new PasswortDialogListener("ok"));

      JPanel contentPane = new JPanel(new BorderLayout());
      contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
      contentPane.add(label, BorderLayout.WEST);
      contentPane.add(passwordField, BorderLayout.CENTER);

      dialogFrame.setContentPane(contentPane);
      // Closing this window ends the program instead of returning a value.
      dialogFrame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          System.exit(0);
        }
      });
    
      dialogFrame.pack();
      dialogFrame.setLocation(xParentPosition-dialogFrame.getWidth()/2,yParentPosition);
      dialogFrame.setVisible(true);
      try {
        lockObject.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return(passwordValue);
    }
  }

  /**
   * Generates the dialog for some simple messages.
   * @param titel contains the title of the dialog.
   * @param text is the simple message displayed in the dialog.
   * @return The stored password value, null if none was entered.
   */
  public String simpleMessage(String titel, String text){

    // The OK button has no explicit command, so it reports "OK" and does not exit. Closing the
    // window does exit.
    synchronized(lockObject){
      dialogFrame = new JFrame(titel);

      JLabel label = new JLabel(text);
      label.setAlignmentX(JLabel.CENTER_ALIGNMENT);

      JPanel contentPane = new JPanel();
      contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
      contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
      contentPane.add(label);
      contentPane.add(Box.createRigidArea(new Dimension(0,15)));
      JButton okbutton = new JButton("OK");
      okbutton.addActionListener(new CloseDialogListener("ok"));
      okbutton.setAlignmentX(JButton.CENTER_ALIGNMENT);
      contentPane.add(okbutton);

      dialogFrame.setContentPane(contentPane);
      dialogFrame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          System.exit(0);
        }
      });
    
      dialogFrame.pack();
      dialogFrame.setLocation(xParentPosition-dialogFrame.getWidth()/2,yParentPosition);
      dialogFrame.setVisible(true);
      try {
        lockObject.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return(passwordValue);
    }
  }

  /**
   * This method shows the given text in a non-blocking window
   * with buttons for printing and closing.
   * @param titel contains description of the title of the dialog
   * @param text is the text to display.
   */
  public void textPaneUnblocked(String titel, String text){

    // This method is non-blocking and needs no lock. It replaces dialogFrame, which printTextArea
    // uses as the print job's parent.
    dialogFrame = new JFrame(titel);
    dialogFrame.setBackground(Color.pink);

    JPanel dialogpanel = new JPanel(new BorderLayout());

    JTextArea textArea = new JTextArea(text);
    textArea.setFont(new Font("Courier", Font.PLAIN, 13));
    // Wrapping affects only the screen. Printing splits lines again by its own character limit.
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setEditable(false);
    JScrollPane areaScrollPane = new JScrollPane(textArea);
    areaScrollPane.setVerticalScrollBarPolicy(
                                              JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    areaScrollPane.setPreferredSize(new Dimension(530, 500));
    dialogpanel.add(areaScrollPane,BorderLayout.CENTER);

    JPanel confirmpanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));

    JButton printjobbutton = new JButton("Drucken");
    printjobbutton.addActionListener(new PrintListener(titel, textArea));

    JButton closebutton = new JButton("Schliessen");
    // The null action is never used, since no window listener is added. The button reports
    // "Schliessen", so the frame is disposed without exiting.
    closebutton.addActionListener(new CloseDialogListener(null));

    confirmpanel.add(printjobbutton);
    confirmpanel.add(Box.createRigidArea(new Dimension(5,0)));
    confirmpanel.add(closebutton);
    dialogpanel.add(confirmpanel,BorderLayout.SOUTH);

    dialogFrame.getContentPane().add(dialogpanel);

    dialogFrame.pack();
    dialogFrame.setLocation(xParentPosition-dialogFrame.getWidth()/2,yParentPosition);
    dialogFrame.setVisible(true);
  }

  /**
   * The method prints the content of the textArea page by page.
   * @param textArea the text area to print.
   * @param titel contains the description of the created windows title
   */
  private void printTextArea(JTextArea textArea, String titel) {

    // This is null when the user cancels the print dialog, and then nothing is printed.
    PrintJob printjob = dialogFrame.getToolkit().getPrintJob(dialogFrame, titel, null);
    String strText = null;
    int lineStart,lineEnd,currlinetxtarea,currlinepage,pagecount,maxcharsperline,maxlinesperpage,bottomline;
    int PAGE_MARGIN_LEFT,PAGE_MARGIN_TOP,PAGE_MARGIN_RIGHT,PAGE_MARGIN_BOTTOM,FONT_SIZE;
    float pagewidth,pageheight,charwidth,charheight;
  
    lineStart = 0;
    lineEnd = 0;
    currlinetxtarea = 0;
    currlinepage = 0;
    pagecount = 1;

    /*======================================
      DEFINITION OF PAGE MARGIN
      ======================================*/
    PAGE_MARGIN_LEFT = 80;
    PAGE_MARGIN_TOP = 40;
    PAGE_MARGIN_RIGHT = 50;
    PAGE_MARGIN_BOTTOM = 100;
    FONT_SIZE = 9;

    currlinetxtarea = 0;
    if (printjob!=null) {
      Graphics printgraphics = printjob.getGraphics();
      printgraphics.setFont(new Font("Courier",Font.PLAIN, FONT_SIZE));
      // Moving the origin by the margins makes all drawing coordinates relative to the printable
      // area.
      printgraphics.translate (PAGE_MARGIN_LEFT, PAGE_MARGIN_TOP);
      pagewidth = new Float(printjob.getPageDimension().getWidth())-
        PAGE_MARGIN_RIGHT-PAGE_MARGIN_LEFT;
      pageheight = new Float(printjob.getPageDimension().getHeight())-
        PAGE_MARGIN_BOTTOM-PAGE_MARGIN_TOP;
      // The width of 'A' stands for every character, which holds only for a fixed-width font such
      // as Courier.
      charwidth = new Float(printgraphics.getFontMetrics().charWidth('A'));
      charheight = new Float(printgraphics.getFontMetrics().getHeight());
      // Example: page width 612 gives 612-80-50=482. At charwidth 6 that is round(80.3)-1=79
      // characters per line.
      maxcharsperline = Math.round(pagewidth / charwidth)-1;
      // Example: page height 792 gives 792-100-40=652. At charheight 11 that is round(59.3)-1=58.
      // Pages hold one line more, because a page breaks only when the count exceeds this.
      maxlinesperpage = Math.round(pageheight / charheight)-1;
      // The footer baseline in translated coordinates. Example: 652+40+20=712, which is page y
      // 752, inside the bottom margin.
      bottomline = Math.round(pageheight + PAGE_MARGIN_TOP + 20.0F);

      if (printgraphics!=null) {
        try {
          // get current line from textArea
          lineStart = textArea.getLineStartOffset(currlinetxtarea);
          lineEnd = textArea.getLineEndOffset(currlinetxtarea);
          // lineStart and lineEnd always bound the unprinted remainder of logical line
          // currlinetxtarea. Logical lines are split only at newlines, not at on-screen wraps.
          while(currlinetxtarea < textArea.getLineCount()) {
            if (lineEnd - lineStart > maxcharsperline) { // line in textArea
              // A long line is printed in chunks of maxcharsperline. currlinetxtarea stays the
              // same until the remainder fits.
              strText = textArea.getText(lineStart, maxcharsperline);           // is too long for page
              lineStart = lineStart + maxcharsperline;
            }
            else { // line in textArea needs not to be split
              // The range ends at getLineEndOffset, so it includes the line's newline.
              // filterString turns that newline into a blank.
              strText = textArea.getText(lineStart, lineEnd - lineStart);
              currlinetxtarea++;
              if (currlinetxtarea < textArea.getLineCount()) {
                lineStart = textArea.getLineStartOffset(currlinetxtarea);
                lineEnd = textArea.getLineEndOffset(currlinetxtarea);
              }
            }
            strText = filterString(strText); // filter unprintable Sign e. g.
            // print line to next page
            printgraphics.drawString(strText, 0,
                                     (currlinepage+1)*printgraphics.getFontMetrics().getHeight());
            currlinepage++;
            // page full ?
            if (currlinepage > maxlinesperpage) {
              printgraphics.drawString("---- "+titel+"  Seite: "+pagecount+" ----",0,bottomline);
              printgraphics.dispose();
              // Each getGraphics call starts a new page, so the font and margins must be set
              // again.
              printgraphics = printjob.getGraphics();
              printgraphics.setFont(new Font("Courier",Font.PLAIN, FONT_SIZE));
              printgraphics.translate (PAGE_MARGIN_LEFT, PAGE_MARGIN_TOP);
              currlinepage = 0;
              pagecount++;
            }
          }
        }
        catch (Exception exception) {
          // On an offset error the pages printed so far are kept, and the last page still gets its
          // footer.
          System.out.println("Printing error:"+exception);
        }
        // close last page
        printgraphics.drawString("---- "+titel+"  Seite: "+pagecount+
                                 " (letzte Seite) ----",0,bottomline);
        printgraphics.dispose();
      }
      // Sends the job to the printer. Skipping this leaves the job unfinished.
      printjob.end();
    }
  }

  /**
   * This method reads the inputted String sign after sign,
   * if a sign is found that cannot be printed then replace it
   * with an apropriate value, such a blank...
   * @param input is the string which has to be checked.
   * @return output, a String which is filtered
   */
  private String filterString(String input) {

    char[] inputchars = input.toCharArray();
    int inputlength = input.length();
    String output = "";
    // Output has the same length as the input, with CR and LF each turned into a blank. Empty
    // input gives an empty string.
    for (int index = 0; index < inputlength; index++) {
      switch (inputchars[index]) {
      case 10:   // LINE FEED
        output = output + " ";
        break;
      case 13:   // CARIAGE RETURN
        output = output + " ";
        break;
      default:
        output = output + inputchars[index];
      }
    }
    return output;
  }

  /**
   * Notify all threads with this object as lock to continue execution.
   */
  public void wakeup() {

    synchronized(lockObject) {
      // Every thread waiting on this instance resumes and reads the same decisionValue or
      // passwordValue.
      lockObject.notifyAll(); // informs all threads with this object as lock
    }
  }        

}
