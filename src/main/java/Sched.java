import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentListener;
import java.awt.image.RGBImageFilter;
import javax.swing.JMenuItem;
import java.awt.Point;
import java.awt.EventQueue;
import java.awt.GridLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.net.URL;
import java.util.Enumeration;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.swing.JScrollPane;

/**
 * The Sched Applet. 
 *
 * This is the applet holding the shared schedule data: device classes, days, commands and
 * recipients, plus the editing widgets that its display areas reuse.
 *
 * Applet that sets up its windows, labels, device list, commands and recipients in init from
 * applet parameters and from language strings fetched from its own host.
 *
 * Applet that keeps device classes and areas and runs the dialogs that add, edit and delete
 * classes. Everything goes through string action commands handled in actionPerformed.
 */
public class Sched extends Applet implements ItemListener, ActionListener {
    
    /**
     * Model code that selects the parsing format in Comando and DispData: 3000 reads five-field
     * commands, and 500 reads three-field commands plus an extra token per digital input. init
     * replaces this default from the XWEB parameter before any device or command is parsed, so the
     * order of steps in init matters.
     */
    int xweb_model=3000;
    /**
     * Equals MAX_CLASSES - 1, the highest index devClasses can hold.
     * The last class slot, 799, is reserved for the system class. System events always use it as
     * their class.
     * Fixed index into devClasses that holds the system class.
     */
    public static int SYS_CLASS=799; 
    /**
     * Set to true in windowClosing when the save-or-exit prompt is built for the main window while
     * there are unsaved changes.
     */
    public boolean exitAndSave=false;
    private Color blu_chiaro=new Color(6656945);
    private Color nostro_grigio=new Color(15790320);
    
    /**
     * Caps how many response lines init stores. A longer answer would make the next store go past
     * the array; that exception lands in init's catch, so the first 220 texts are kept and reading
     * stops.
     */
    public static final int MAX_LANG_STRINGS=220;
    /**
     * Sizes devClasses and every DispArea.cl_ypos, so class slot indexes, SYS_CLASS included, must
     * stay below it.
     */
    static int MAX_CLASSES=800;
    /**
     * Bounds DispData.commands, so a CMDDISP parameter may list at most 75 pipe-separated command
     * indexes.
     */
    private static int MAX_CMDS_PER_DISP =75;
    /**
     * Sizes allCommands and each area's cboxes_id, so at most 150 CMD-n parameters fit.
     */
    static int MAX_CMDS=150;
    private static int MAX_EXTRADEFS=20;
    /**
     * Capacity of one day's event array, both in Giornata and in each DispArea. Deleting an event
     * leaves a null slot and frees no room, because the counts only grow.
     */
    static int MAX_EVENTS=1000;
    /**
     * Capacity of giornate. giornateNr is an index into it and grows by one for every new day.
     */
    private static int MAX_GIORNATE=100;
    /**
     * Sizes destinatari, fax_dests, email_dests and each event's dest_email and dest_fax lists.
     */
    private static int MAX_DESTINATARI=128;
    /**
     * Most analog label checkboxes one DispData can hold; only groups of kind P count toward it.
     */
    private static int MAX_ANALS=32;
    /**
     * Most checkboxes per device in each of the input, output and status lists.
     */
    private static int MAX_DIGIS=128;
    private Font arial_bold_font=new Font("arial", Font.BOLD, 14);
    /**
     * Printer icons, indexed by a printing event's whichColor, which is the position chosen in
     * eventPrintingColor. A slot whose ICON-PRINT-n parameter is absent stays null.
     */
    public Image [] icona_print = new Image[MAX_PRINT_ICONS];
    /**
     * Fax icons used when a printing event only faxes; indexed the same way as icona_print.
     */
    public Image [] icona_fax = new Image[MAX_PRINT_ICONS];
    /**
     * Email icons used when a printing event only emails; indexed the same way as icona_print.
     */
    public Image [] icona_email = new Image[MAX_PRINT_ICONS];
    /**
     * Icons drawn when a printing event has none, or more than one, of print, email and fax set.
     */
    public Image [] icona_mult = new Image[MAX_PRINT_ICONS];
    /**
     * System event icons, indexed by the position chosen in eventSysColor, which has ten entries.
     */
    public Image [] icona_sys = new Image[MAX_SYSTEM_ICONS];
    private static int MAX_AREAS=5;
    /**
     * Count of EC-CMDCHK-n parameters read in init; extraDefs holds that many entries from index
     * 0.
     */
    public int extraDefsNR=0;
    /**
     * Text pane shown inside the scroll pane of logWindowStuff; init only sets its color.
     */
    public JTextPane logWindowTA=new JTextPane();
    /**
     * Invisible frame used as the owner of the applet's own dialogs, because an applet is not a
     * frame.
     */
    public Frame mF = new Frame();
    /**
     * Calendar window owned by mF. init calls start(this) on it before setting its size, and the
     * day commands recalc and repaint its legendaWin after days change.
     */
    Cal calendario = new Cal(mF,false);
    /**
     * Highest index used in giornate, not a count. Loops run from 0 up to and including it, and
     * slots in between may be null after a day is deleted.
     */
    public int giornateNr=0;
    /**
     * Index of the day whose events the windows show. Day 0 is special: it cannot be deleted, and
     * only there do the add dialogs offer to copy an event to every other day.
     */
    public int giornateCurrent = 0;
    /**
     * Shared handle for the current warning or confirm dialog. Each new dialog replaces it, so
     * close handlers such as delClassCanc or backNoNam hide whichever dialog was built last.
     */
    Dialog warnDialog;
    /**
     * Holds the last dialog built by showSaveLoadDialog.
     */
    Dialog saveLoadDialog;
    /**
     * Number of CMD-n parameters read; allCommands[0] to allCommands[allCommandsNR-1] are filled.
     */
    public int allCommandsNR=0;
    public Font appBoldFont = new Font("arial", Font.BOLD, 12);
    public Font appFont = new Font("arial", Font.BOLD, 12);
    public Font graphFont = new Font("arial", Font.BOLD, 12);
    public Font axisFont = new Font("arial", Font.BOLD, 10);
    /**
     * Used for the hour labels when the chart is drawn for printing; axisFont is used on screen.
     */
    public Font axisFontSmall = new Font("arial", Font.BOLD, 8);
    private JComboBox deviceList=new JComboBox();
    /**
     * Device type filter of the device window. Item 0 is "---", item 1 is "All", and then each
     * distinct typology follows. Choosing an item while deviceWinIsOpen is true rebuilds that
     * window.
     */
    private JComboBox deviceType=new JComboBox();
    /**
     * Printout name for printing events, shared by every printing dialog. changedUpdate limits it
     * to 40 characters and removes characters that are not allowed.
     */
    public JTextField eventPrintoutName = new JTextField(20);
    /**
     * Normal event color. Its index is stored as Event.whichColor and decodeColor turns it into
     * the paint color, so the items must stay in decodeColor's order.
     */
    public JComboBox eventColor = new JComboBox();
    /**
     * System event icon choice. Its index is stored as whichColor and selects the entry of
     * icona_sys.
     */
    public JComboBox eventSysColor = new JComboBox();
    /**
     * Printing event icon choice. Its index is stored as whichColor and selects the entry in the
     * icona_print, icona_fax, icona_email or icona_mult array.
     */
    public JComboBox eventPrintingColor = new JComboBox();
    /**
     * Marker shape. Its index, 0 to 4, is stored as whichShape and drawn as a circle, square,
     * triangle, line or diamond.
     */
    public JComboBox eventShape = new JComboBox();
    /**
     * Recreated by each add dialog opened on day 0. The ok handlers read it to decide whether the
     * event is copied to every other day.
     */
    public JCheckBox eventAllDay;
    /**
     * Its state is stored in a printing event's whichShape as 1 or 0.
     */
    public JCheckBox eventPrintLabels;
    /**
     * Built with each device window. Index 0 leads okNDevFin to addEvent, and index 1 leads it to
     * addPrintingEvent.
     */
    public JComboBox eventTypeJComboBox;
    /**
     * Number of recipients read from the DEST_* parameters.
     */
    int destinatari_nr=0;
    public boolean[] fax_dests=new boolean[MAX_DESTINATARI]; //tiene traccia dei dest fax del giorno selez.
    public boolean[] email_dests=new boolean[MAX_DESTINATARI]; //tiene traccia dei dest email del giorno selez.
    
  public int myIHF(int[] cont){
        int ritorno=0;
        int moltiplicatore=1;
        for (int i=0; i<cont.length-1;i++){
            ritorno=ritorno+(cont[i]*moltiplicatore);
            moltiplicatore=moltiplicatore*10;
        }
        return ritorno;
    }    
    
  /**
   * One stored day: a name, a color, a yearly flag and its own copy of the events, so that later
   * edits in a window do not change the stored day.
   */
  public class Giornata{
    public String desc;
    public Event[] myEvents=new Event[MAX_EVENTS];
    public int myEventsNr=0;
    public boolean isYearly=false;
    public Color myColor;
    
    /**
     * Copies all MAX_EVENTS slots of events, so the array passed in must have that length, and
     * slots at or past eventsnr are copied too. Each non-null event is rebuilt field by field. The
     * dest_email and dest_fax arrays are assigned, so the copy and the source share them.
     */
    public Giornata(String name, Event[] events, int eventsnr, int color, boolean yearly){
        desc=name;
        for (int a=0; a<MAX_EVENTS;a++){
            if(events[a]==null){
            myEvents[a]=null;
            }
            else{
            myEvents[a]=new Event(events[a].eventType, events[a].whichClass, events[a].whichCmd, events[a].hourStart, 
                    events[a].minStart, events[a].whichShape, events[a].whichColor, events[a].anal_selected,
                    events[a].inputs_selected, events[a].outputs_selected, events[a].states_selected, events[a].printoutName);
            myEvents[a].has_email=events[a].has_email;
            myEvents[a].has_fax=events[a].has_fax;
            myEvents[a].dest_email_nr=events[a].dest_email_nr;
            myEvents[a].dest_fax_nr=events[a].dest_fax_nr;
            myEvents[a].dest_email=events[a].dest_email;
            myEvents[a].dest_fax=events[a].dest_fax;
            myEvents[a].has_print = events[a].has_print;
            myEvents[a].print_nr = events[a].print_nr;
            }
        }
        myEventsNr=eventsnr;
        // color is a decodeColor code. A code outside 0 to 11, such as the 12 that encodeColor
        // gives for an unknown color, yields null.
        myColor = decodeColor(color);
        isYearly=yearly;
    }
  }  
   
  
  /**
   * One device from the applet parameters, with the checkboxes the printing dialog shows for its
   * analog labels, inputs, outputs and states. Parallel arrays hold the parsed entries, and the
   * *NR counters say how many of them are valid.
   */
  protected class DispData{
      /**
       * Parsed from UIDDISP-n in init, while uid comes from ADRDISP-n.
       */
      public int realuid;
      
      public int uid;
      public String typology;
      public String nomeDisp_orig;
      public JTextField nomeDisp;
      public int[] labels_idx=new int[MAX_ANALS];    //label 's idx
      public JCheckBox[] labels_orig=new JCheckBox[MAX_ANALS];    //labels
      public JCheckBox[] inputs_orig= new JCheckBox[MAX_DIGIS];
      public JCheckBox[] digioCB_name= new JCheckBox[MAX_DIGIS];
      public JCheckBox[] status_name= new JCheckBox[MAX_DIGIS];
      public int[] commands= new int[MAX_CMDS_PER_DISP];
      public int cmds_nr=0;
      public int analNR=0;
      public int inputNR=0;
      public int digiNR=0;
      public int statusNR=0;
      
      public DispData(int uid, String n, String dt, String cmds, int realuid, String anals, String inp, String digi, String stat){
          typology=dt;
          this.realuid = realuid;
          this.uid=uid;
          nomeDisp_orig ="";
          // Pads uid to three digits for the list label: uid 7 gives "007 name", uid 42 gives "042
          // name", and uid 123 gives "123 name".
          if(uid<100)nomeDisp_orig +="0";    //if less than 100 add one zero
          if(uid<10)nomeDisp_orig+="0";    //if less than 10 add another zero
          nomeDisp_orig +=uid+" "+n;
        cmds_nr=0;
        
        //if has commands
        if(cmds!=null){
            // cmds is a pipe-separated list of indexes into allCommands, for example "0|3|7", and
            // each entry must parse as an int.
            StringTokenizer idnames2=new StringTokenizer(cmds, "|");
            while(idnames2.hasMoreTokens()){
              commands[cmds_nr]= Integer.parseInt(idnames2.nextToken());
              cmds_nr++;
            }
        }
        
        //analogic LABELS~NAMES and REAL LABEL IDENIDX
        if(anals!=null){
            // anals comes in groups of four tokens: kind, label index, label text, and a fourth
            // value that is skipped and may be missing at the end. Only kind P advances analNR, so
            // a group of another kind is written into the next slot and later overwritten.
            // "P|3|Temp|x|Q|4|Hum|y" leaves one counted label, Temp with index 3.
            StringTokenizer idnames2=new StringTokenizer(anals, "|");
            while(idnames2.hasMoreTokens()){
              String kind=idnames2.nextToken();
              labels_idx[analNR]= Integer.parseInt(idnames2.nextToken());
              labels_orig[analNR]= new JCheckBox(idnames2.nextToken());
              try{
                  idnames2.nextToken();
              }
              catch(Exception ex){}
             if(kind.equals("P"))analNR++;
            }
        }
      //DIGITALS
      if(inp!=null){
        // One token per input name. Model 500 puts a second token after each name, and that token
        // is skipped.
        StringTokenizer idnames2=new StringTokenizer(inp, "|");
        while(idnames2.hasMoreTokens()){
          inputs_orig[inputNR]= new JCheckBox(idnames2.nextToken());
          if(xweb_model==500) idnames2.nextToken();
          inputNR++;
        }
      }
      //outs
      if(digi!=null){
        // Outputs come as name and value pairs, and only the name is kept.
        StringTokenizer idnames2=new StringTokenizer(digi, "|");
        while(idnames2.hasMoreTokens()){
          digioCB_name[digiNR]= new JCheckBox(idnames2.nextToken());
          idnames2.nextToken();
          digiNR++;
        }
      }
      //status
      if(stat!=null){
        // States also come in pairs, and only the first token of each pair becomes a checkbox.
        StringTokenizer idnames2=new StringTokenizer(stat, "|");
        while(idnames2.hasMoreTokens()){
          status_name[statusNR]= new JCheckBox(idnames2.nextToken());
          idnames2.nextToken();
          statusNR++;
        }
      }
    }
  }
    
    
  /**
   * A user-defined class: a name plus the devData indexes of its member devices, of which the
   * first dispNr entries are valid.
   */
  protected class DispClass{
    int[] dispositivi=new int[MAX_DISPOSITIVOS];
    String className;
    int dispNr;
    /**
     * disp replaces the array created above, so the caller must pass an array it no longer
     * changes; okNDevFin builds a fresh array for each call.
     */
    public DispClass(String name, int[] disp, int nr){
      className=name;
      dispositivi=disp;
      dispNr=nr;
    }
    /**
     * Clears every label, input, output and status checkbox of the member devices. The printing
     * dialog therefore starts from an empty selection before an edited event's choices are
     * applied.
     */
    void resetPrint(){
        for(int d=0; d<dispNr; d++){
            for(int g=0; g<devData[dispositivi[d]].analNR; g++){ devData[dispositivi[d]].labels_orig[g].setSelected(false);
            }
            for(int g=0; g<devData[dispositivi[d]].inputNR; g++){ devData[dispositivi[d]].inputs_orig[g].setSelected(false);
            }
            for(int g=0; g<devData[dispositivi[d]].digiNR; g++){ devData[dispositivi[d]].digioCB_name[g].setSelected(false);
            }
            for(int g=0; g<devData[dispositivi[d]].statusNR; g++){ devData[dispositivi[d]].status_name[g].setSelected(false);
            }
        }
    }
  }

    /**
     * One command from a CMD-n parameter. id is its position in that list, which equals its index
     * in allCommands.
     */
    protected class Comando{
        String cmd;
        String rx;
        String dv;
        String desc;
        String label;
        int id;
        String id_500;
        public Comando(String linea, int cmdCounter){
            // Model 3000 lines are cmd|rx|dv|desc|label. A missing later field is logged and left
            // null, while the first field must exist.
            if(xweb_model==3000){
          StringTokenizer idnames=new StringTokenizer(linea, "|");
          cmd=idnames.nextToken();
          try{
            rx= idnames.nextToken(); 
          }
          catch(Exception e){
              System.err.println("Danger No RX in Command"); 
          }
          
          try{
            dv= idnames.nextToken();
          }
          catch(Exception e){
              System.err.println("Danger NO DV in Command");
          }
          try{
            desc= idnames.nextToken();
          }
          catch(Exception e){
              System.err.println("Danger NO Desc in Command");
          }
          try{
            label= idnames.nextToken();
          }
          catch(Exception e){
              System.err.println("Danger NO Label in Command");
          }
          id=cmdCounter;
          idnames=null;
            }
            else if(xweb_model==500){
                StringTokenizer idnames=new StringTokenizer(linea, "|");
                cmd=idnames.nextToken();
                desc= idnames.nextToken();
                id_500= idnames.nextToken();
                id=cmdCounter;
            }
        }
    }
    
    /**
     * One EC-CMDCHK-n entry of four pipe-separated fields. Each missing field is logged and left
     * null.
     */
    protected class ExtraDef{
            String cmd_comp;
            String cmd_send;
            String cmd_int;
            String cmd_tag;
        public ExtraDef(String linea){
          
            StringTokenizer idnames=new StringTokenizer(linea, "|");
            try{
                cmd_comp=idnames.nextToken();
            }
            catch(Exception e){
              System.err.println("Danger No CmdComp in Command"); 
            }
            
            try{
                cmd_send= idnames.nextToken(); 
            }
            catch(Exception e){
                System.err.println("Danger NO CmdSend in Command");
            }
            try{
                cmd_int= idnames.nextToken();
            }
            catch(Exception e){
                System.err.println("Danger NO CmdInt in Command");
            }
            try{
               cmd_tag= idnames.nextToken();
            }
            catch(Exception e){
                System.err.println("Danger NO CmdTag in Command");
            }
          
          idnames=null;
       
        }
    }
  
  /**
   * Maps a color back to its code by reference comparison. This works because decodeColor, and so
   * the day dialogs, only hand out these Color constants. Any other object, including null or an
   * equal but separate Color, gives 12. Round trip: decodeColor(5) is green, and
   * encodeColor(green) is 5.
   */
  public int encodeColor(Color c){
    if(c==Color.orange)return 0;
    else if(c==Color.blue)return 1;
    else if(c==Color.yellow)return 2;
    else if(c==Color.red)return 3;
    else if(c==Color.pink)return 4;
    else if(c==Color.green)return 5;
    else if(c==Color.magenta)return 6;
    else if(c==Color.gray)return 7;
    else if(c==Color.lightGray)return 8;
    else if(c==Color.darkGray)return 9;
    else if(c==Color.cyan)return 10;
    else if(c==Color.black)return 11;
    else return 12;
  }
  
  /**
   * Turns a code into a color for day colors and normal event markers; codes outside 0 to 11
   * return null.
   */
  public Color decodeColor(int i){
    switch(i){
      case 0:
        return Color.orange;
      case 1:
        return Color.blue;
      case 2:
        return Color.yellow;
      case 3:
        return Color.red;
      case 4:
        return Color.pink;
      case 5:
        return Color.green;
      case 6:
        return Color.magenta;
      case 7:
        return Color.gray;
      case 8:
        return Color.lightGray;
      case 9:
        return Color.darkGray;
      case 10:
        return Color.cyan;
      case 11:
        return Color.black;
    }
    return null;
  }
    
  /**
   * One scheduled item. eventType 0 is a normal command event, 1 a printing event and 2 a system
   * event, and the meaning of some fields depends on that type.
   */
  protected class Event{
    public int whichClass;
    /**
     * Index into allCommands; -1 means no command and shows the undefined-command text. Printing
     * and system events store 0.
     */
    public int whichCmd;
    /**
     * hourStart is 0 to 23 and minStart is 0 to 59, as the ok handlers check.
     */
    public int hourStart;
    public int minStart;
    /**
     * Marker shape 0 to 4 for normal events. Printing events store 1 when print labels was checked
     * and 0 otherwise, and system events store 0.
     */
    public int whichShape;
    /**
     * For normal events a decodeColor code; for printing and system events an index into the
     * matching icon array.
     */
    public int whichColor;
    public int eventType=0;
    /**
     * Selection strings with one segment per member device, in class order. Each segment holds the
     * chosen checkbox indexes followed by spaces and ends in " A". Labels 0 and 2 checked on the
     * first device and nothing on the second give "0 2  A A".
     */
    public String anal_selected;
    public String inputs_selected;
    public String outputs_selected;
    public String states_selected;
    public String printoutName="";
    public boolean has_email=false;
    public boolean has_fax=false;
    /**
     * Recipient uids; only the first dest_email_nr and dest_fax_nr entries are meaningful.
     */
    public int[] dest_email=new int[MAX_DESTINATARI];
    public int[] dest_fax=new int[MAX_DESTINATARI];
    public int dest_email_nr=0;
    public int dest_fax_nr=0;
    /**
     * Printing events print by default. print_nr is the copy count, which the field check keeps
     * between 1 and 50.
     */
    public boolean has_print=true;
    public int print_nr=1;
    
  public Event(int eType, int cl, int cm, int h, int m, int s, int c, String an, String in, String out, String ste, String nomeP){
    eventType=eType;
    whichClass=cl;
    whichCmd=cm;
    hourStart=h;
    minStart=m;
    whichShape=s;
    whichColor=c;
    anal_selected=an;
    inputs_selected=in;
    outputs_selected=out;
    states_selected=ste;
    printoutName=nomeP;
    
  }
  
}


	/**
	 * Set from SCHEDPERM in init: 0 clears both, 1 allows event edits only, 2 allows both, and a
	 * missing parameter allows both. Any other value leaves both false. canEditEvents gates
	 * saving, editing and dragging events; canEditMostly gates classes, new events, days, deleting
	 * events and moving class rows.
	 */
	public boolean canEditEvents = false;
	public boolean canEditMostly = false;


  /**
   * Number of row steps the chart height is divided into. A class at row r is drawn at 2*Y_disp +
   * (height-3*Y_disp)*r/MAX_YYY.
   */
  private static int MAX_YYY = 20;

  /**
   * Localised UI texts, looked up by fixed index throughout, for example 13 to 18 for the menu
   * titles.
   * UI texts are looked up by fixed index, so the indices used in the code must stay within
   * these 220 slots.
   * Filled by line position from the language response; index 212 is the highest one used in init.
   */
  public String[] langStrings = new String[MAX_LANG_STRINGS]; // this contains the string which varies according to the current language

  /**
   * Page margins for printing, as percentages of half the usable page size. XPAGEDIM 10 on a 620
   * pixel page gives 10/100*(600/2) = 30 pixels on each side.
   */
  private int x_page_ratio=0, y_page_ratio=0; // margin ratio of the page
  /**
   * -1,-1 means no legend position is known. Every printed paint overwrites these values with the
   * legend window's location.
   * -1 in both coordinates means no stored legend position. LegendaWin then uses its default
   * corner.
   */
  public int leg_x_def=-1, leg_y_def=-1;  // position of legend

  public DispClass[] devClasses = new DispClass[MAX_CLASSES]; // the classes list
  //number of classes+removed for the editClasses combobox, used as index for removing and adding classes
  public int classesnr = 0;		       	      // number of device classes
  public Giornata[] giornate = new Giornata[MAX_GIORNATE];	      // the days list
  public Comando[] allCommands = new Comando[MAX_CMDS];          // the commands list


    // Color Constants
    Color blu_scuro = new Color(10335693);

    /**
     * Read once, when the applet is created. Later changes to the display are not seen.
     * The screen size is read once here and used to center every dialog.
     */
    public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    


	/**
	 * Where the info popup was opened, 12 pixels past the click; the EX- command shows the
	 * operation menu there.
	 */
	public int	currx = 0, curry = 0;


	// Routines Free To Use
	//keeps number of window DispArea from which device-selection window has been called
	public int		calledFromWhich = 0;// la classe che e' arrivata al lanciamento della nuova classe/evento

	// 0 = event, 1 = printing, 2 = system
	public int	eventType = 0;

	/**
	 * Chosen in init from os.name: CR LF on Windows and LF otherwise. It ends every line of the
	 * export file.
	 */
	public String	line_separator = "";

	/**
	 * Save dialog; the directory and file name chosen there receive the export.
	 */
	private FileDialog	dnlDialog;

	/**
	 * Printing dialog options, created once in init and re-added to every new printing dialog; the
	 * ok handler copies their state into the event.
	 */
	public JCheckBox	printingType;
	public JCheckBox	faxingType;
	public JCheckBox	emailingType;
	/**
	 * Replaced by a new field holding 1 each time the printing dialog opens, so this first
	 * instance is not the one that gets read.
	 */
	public JTextField	printingHowMany = new JTextField( 4 );

	/**
	 * Recipient picker, owned by the current event dialog and rebuilt on each addReceivers.
	 */
	public JDialog	rcvDialog;

	/**
	 * Class name typed in the device window; contDev refuses an empty name.
	 */
	public JTextField	windowName = new JTextField( 26 );

	/**
	 * Position of the class in classesList, which lists only existing classes; classesList_2 holds
	 * the same class one position later.
	 */
	public int	editingWhichIndex = 0;
	/**
	 * Set by contDevAdd so that okNDevFin opens an add-event dialog for the class just saved. The
	 * warnings clear it, and the add handlers clear it once it has been used.
	 */
	public boolean	addAlsoEvent = false;

  /**
   * Date range of the log dialog. init fills it with today's date, from 00:00 to the current time.
   */
  public JTextField from_day = new JTextField(3),
          from_month = new JTextField(3),
          from_year = new JTextField(5),
          from_hour = new JTextField(3),
          from_min = new JTextField(3),
          to_day = new JTextField(3),
          to_month = new JTextField(3),
          to_year = new JTextField(5),
          to_hour = new JTextField(3),
          to_min = new JTextField(3);
  /**
   * Status line on the applet page: text 98 first, then text 121 once init has built its windows.
   */
  private JLabel stateJLabel = new JLabel("                                         ", JLabel.CENTER);
  /**
   * From the LANG parameter, or 0 when the parameter is absent.
   */
  public int param_lang = 0;
  private GridLayout gr_lo_0_1 = new GridLayout(0, 1);
  public Dialog devicesWin;


  /**
   * Label template for printing events: 0 is a placeholder, 1 checks each device's first analog
   * label, 2 checks all labels and 3 clears all. itemStateChanged applies it to the class in
   * lastClass.
   */
  public JComboBox template_choice=new JComboBox(); // choice of templates

  /**
   * All icons are registered with id 0, and init waits for them before loading the schedule,
   * because painting reads their sizes.
   */
  private MediaTracker tracker=new MediaTracker(this); // icon loader
  private static int MAX_PRINT_ICONS=10;  // max n. of icons for printers
  private static int MAX_SYSTEM_ICONS=15; // max n. of system icons

  public ExtraDef[] extraDefs=new ExtraDef[MAX_EXTRADEFS];  // user list of commands to show

  /**
   * errWindow reports bad times from the ok handlers; logWindow asks for the log range;
   * logWindowStuff shows the log text.
   */
  public Dialog errWindow, logWindow, logWindowStuff;
  /**
   * classesList lists only existing classes, in slot order, for editing and deleting.
   * classesList_2 is the class choice of the log dialog.
   */
  public JComboBox classesList=new JComboBox(), classesList_2=new JComboBox();

  /**
   * A fax or email recipient from the DEST_* parameters. has_fax and has_email are 1 when that
   * channel exists, which decides whether addReceivers shows the matching checkbox.
   */
  public class Destinatario
  { String name;
    int has_fax, has_email, uid;
    /**
     * These checkboxes are reused in every receivers dialog, and okrecv copies their states to
     * fax_dests and email_dests.
     */
    JCheckBox fax_cb=new JCheckBox();
    JCheckBox email_cb=new JCheckBox();

    public Destinatario(String nn,int ff,int em, int u)
    { name=nn; has_fax=ff; has_email=em; uid=u; }
  }

  public Destinatario[] destinatari=new Destinatario[MAX_DESTINATARI];
  /**
   * Screen size, read again in init and used to center the wait window.
   */
  private int screenX=800, screenY=600;

  /**
   * Runs once when the browser starts the applet, and the order of steps matters. The texts come
   * first because every widget label uses them. XWEB is read before devices and commands are
   * parsed. All icons load before the schedule is loaded, and the system class is set last.
   */
  public void init()
  { Panel tpanel;
    // Language code sent to the server; "en" unless LANGSTR is given.
    String langstr="en";

    if (getParameter("LANGSTR")!=null)
      langstr=getParameter("LANGSTR");
    try{ 
    // The texts come from a CGI script on the host the applet was loaded from; setDoOutput lets
    // the request carry a body.
    URL url=new URL("http://"+getCodeBase().getHost()+"/cgi-bin/getlang.cgi");
    URLConnection connection=url.openConnection();
    connection.setDoOutput(true);
    PrintWriter out= new PrintWriter(connection.getOutputStream());

    // The body is one line: LANGTEXT=<code>, the tag applet-sched, then each text key, every part
    // ending in |. langStrings is filled by line position, so the answer must list one text per
    // key in this order, and a new key must be placed where its index is wanted.
    String appList="";
    appList+="LANGTEXT="+langstr+"|";
    appList+="applet-sched|";
  
    appList+="DAY_TIT|";          appList+="TIME_TIT|";    appList+="UNDEF_CMD|";      appList+="PRINT_EV|";
    appList+="SYSTEM_EV|";        appList+="UNKNOWN_EV|";  appList+="SCHED_DAY|";      appList+="DEFAULT_DAY|";

    appList+="M_CREATECLASS|";    appList+="M_EDITCLASS|"; appList+="M_ADDEVENT|";     appList+="M_ADDPREVENT|";
    appList+="M_ADDSYSEVENT|";    appList+="M_FILE|";      appList+="M_CLASS|";        appList+="M_EVENT|";
    appList+="M_EDITDAYS|";       appList+="M_DAYS|";      appList+="M_WINDOWS|";      appList+="M_SAVE|";
    appList+="M_PRINT|";          appList+="M_EXPORT|";    appList+="M_EXIT|";         appList+="M_SHOWLEG|";
    appList+="M_SHOWCAL|";        appList+="M_SHOWLOG|";   appList+="M_SHOWCMD|";      appList+="M_SHOWPRI|";
    appList+="M_SHOWEVE|";        appList+="M_EDIT|";      appList+="M_DELETE|";       appList+="M_MODDAY|";
    appList+="M_NEWDAY|";         appList+="M_CALASS|";    appList+="M_DELDAY|";

    appList+="DAYDEF|";           appList+="DEFNAME|";     appList+="COL_ORANGE|";     appList+="COL_BLUE|";
    appList+="COL_YELLOW|";       appList+="COL_RED|";     appList+="COL_PINK|";       appList+="COL_GREEN|";
    appList+="COL_MAGENTA|";      appList+="COL_GRAY|";    appList+="COL_LIGHTGRAY|";  appList+="COL_DARKGRAY|";
    appList+="COL_CYAN|";

    appList+="COLOR|";            appList+="CREATE_BUT|";  appList+="CANCEL_BUT|";     appList+="LEGENDAWIN|";
    appList+="MODIFY_BUT|";       appList+="DEFDAYERR|";   appList+="WARNWINDOW|";     appList+="WARN1|";
    appList+="WARN2|";            appList+="WARN3|";       appList+="DELETE_BUT|";     appList+="EXP_CNAME|";
    appList+="EXP_ADR|";          appList+="EXP_EV|";      appList+="EXP_PEV|";        appList+="EXP_SEV|"; 

    appList+="EDEF_WIN|";         appList+="EDEF_CLASS|";  appList+="EDEF_FSEL|";      appList+="EDEF_TIME|";
    appList+="EDEF_MCOL|";        appList+="EDEF_PNAME|";  appList+="EDEF_MODA|";      appList+="EDEF_ADDA|";
    appList+="EDEF_CONFB|";       appList+="EDEF_CANCB|";  appList+="EDEF_CMD|";       appList+="EDEF_MARK|";
    appList+="EDEF_CLOSEB|";      appList+="SEDEF_WIN|";   

    appList+="WARNDUP1|";         appList+="WARNDUP2|";    appList+="WARNDUP3|";       appList+="WARNDUP4|";
    appList+="WARNBACKBUT|";      appList+="WARNCONTBUT|"; appList+="DELWIN|";         appList+="DELWINSTR|";
    appList+="DELWINYES|";        appList+="DELWINNO|";    appList+="EXITWARN|";       appList+="EXITMSG|";
    appList+="EXITOKBUT|";        appList+="EXITNOBUT|";   appList+="CB-ADDTOALL|";    appList+="CB-PRINTLAB|";
    appList+="SAVENAME|";         appList+="PRINTTYPE1|";  appList+="PRINTTYPE2|";     appList+="PRINTTYPE3|";
    appList+="LOADING|";          appList+="DATEERRWIN|";  appList+="DATEERRSTR|";     appList+="DATEERROK|";
    appList+="LOGWIN|";           appList+="LOGFROM|";     appList+="LOGCLASS|";       appList+="LOGBUTT|";
    appList+="LOGCANC|";          appList+="LOGWINOUT|";   appList+="LOGCLOSE|";
    appList+="LOGDELETE|";

    appList+="COL_BLACK|";        appList+="COL_BROWN|";
    appList+="SHP_CIRCLE|";       appList+="SHP_SQUARE|";  appList+="SHP_TRIANG|";     appList+="SHP_LINE|";
    appList+="SHP_ROMBO|";

    appList+="CEDITWIN|";         appList+="CEDITBUT|";    appList+="CDELEBUT|";       appList+="CCLOSBUT|";

    appList+="SCHEDSTAR|";        appList+="SYSEVE|";      appList+="CLASSDEF|";       appList+="CDEFTYP|";
    appList+="CDEFNAM|";          appList+="CDEFSALL|";    appList+="CDEFDALL|";       appList+="CDEFAPP|";
    appList+="CDEFCRE|";          appList+="CDEFCAN|";     appList+="CDEFADD|";        appList+="CDEFCEV|";
    appList+="CDEFSEV|";

    appList+="WARDELCLASS|";         appList+="DELCLASSMSG|";    appList+="DELCLASSOK|";        appList+="DELCLASSNO|";
    appList+="CLASSNONAME|";         appList+="CLASSNONAME1|";   appList+="CLASSNOBACK|";       appList+="EVINCOMPAT1|";
    appList+="EVINCOMPAT2|";         appList+="EVINCOMPAT3|";    appList+="EVINCOMPATOK|";
    appList+="M_JAN|";               appList+="M_FEB|";          appList+="M_MAR|";             appList+="M_APR|";
    appList+="M_MAY|";               appList+="M_JUN|";          appList+="M_JUL|";             appList+="M_AUG|";
    appList+="M_SEP|";               appList+="M_OCT|";          appList+="M_NOV|";             appList+="M_DEC|";
    appList+="LOGLOAD1|";            appList+="LOGLOAD2|";
    appList+="SAVEWIN1|";       appList+="SAVEWIN2|";     appList+="LOADWIN1|";       appList+="LOADWIN2|";
    appList+="CONFCHA1|";      appList+="CONFCHA2|";    appList+="CONFCHA3|";      appList+="CONFCHA4|";
    appList+="CONFCHA5|";      appList+="CONFCHA6|";    appList+="CONFCHA7|";      appList+="CONFCHA8|";
    appList+="CONFCHA9|";      appList+="CONFCHA10|";   appList+="CONFCHA11|";
    appList+="CMDCHA1|";       appList+="CMDCHA2|";    appList+="CMDCHA3|";    appList+="CMDCHA4|";
    appList+="CMDCHA5|";
    appList+="YEARLY_CBOX|";     appList+="LOGTO|";   appList+="JAN|";         appList+="FEB|";
    appList+="MAR|";             appList+="APR|";     appList+="MAY|";         appList+="JUN|";
    appList+="JUL|";             appList+="AUG|";     appList+="SEP|";         appList+="OCT|";
    appList+="NOV|";             appList+="DEC|";     appList+="SUN|";         appList+="MON|";
    appList+="TUE|";             appList+="WED|";     appList+="THU|";         appList+="FRI|";
    appList+="SAT|";             appList+="SUN|";     appList+="CALLEGWIN|";   appList+="CALLEG|";
    appList+="OKEXPORT|";	 appList+="ERREXPORT|"; appList+="JVMPERMISS|";   
    appList+="RECDEFDIA|";	appList+="RECLABEL|";
    appList+="FAXLABEL|";	appList+="EMAILLABEL|";
    appList+="RECDIAOK|";
    appList+="RECDIACANC|";	appList+="PRINTLABEL|";
    appList+="RECVSBUTTON|";    appList+="PRINTCOPIES|";
    // Closing the writer ends the request body before the response is read.
    out.println(appList);
    out.close();
 
   // The response is read as UTF-8.
   Charset charset = Charset.forName("UTF-8");
   InputStreamReader isr= new InputStreamReader(connection.getInputStream(),charset);
   BufferedReader in = new BufferedReader(isr);


   // appList is reused as the line buffer, and line n goes to langStrings[n]. If the server
   // follows the key order, langStrings[0] is DAY_TIT and langStrings[37] is COL_ORANGE.
   for (int ss=0;((appList=in.readLine()) != null);ss++)
     langStrings[ss]=appList;
   in.close();
    }catch(Exception e)
    { System.err.println(e);}
    
    // Under the key order above, texts 212, 208 and 209 are PRINTLABEL, FAXLABEL and EMAILLABEL.
    printingType=new JCheckBox(langStrings[212], false);
    faxingType=new JCheckBox(langStrings[208], false);
    emailingType=new JCheckBox(langStrings[209], false);
    printingType.setBackground(blu_scuro);
    faxingType.setBackground(blu_scuro);
    emailingType.setBackground(blu_scuro);
    // Screen size used for centering the dialogs built in this method.
    Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
    screenX=d.width; screenY=d.height;
    { 
      File pathss=new File("."); 
     // probe for local file access; without it show a warning and stop
     try{ pathss.getAbsolutePath().substring(0, pathss.getAbsolutePath().length()-1);
    }catch(Exception e)
    {
    // The wait window is modal, so setVisible below blocks until its button's evmw command hides
    // it. init then returns and leaves every later window unbuilt.
    waitWindow=new JDialog(mF, langStrings[54],true);
    waitWindow.getContentPane().setBackground(blu_chiaro);
    waitWindow.getContentPane().setForeground(Color.black);
    waitWindow.setBounds(screenX/2-300, screenY/2-65, 600, 130);
    waitWindow.getContentPane().setLayout(gr_lo_0_1);
    waitWindow.add(new JLabel(langStrings[205], JLabel.CENTER));
    Panel bpan=new Panel();
    JButton bb=new JButton(langStrings[101]);
    bb.setActionCommand("evmw");
    bb.addActionListener(this);
    bpan.add(bb);
    waitWindow.getContentPane().add(bpan);
    waitWindow.setVisible(true);
    return;
    }
    }
    // Created here with default labels; the add dialogs replace eventAllDay with a new checkbox
    // each time they open.
    eventAllDay=new JCheckBox(langStrings[92], false);
    eventPrintLabels=new JCheckBox(langStrings[93], false);
    
    // Modal save dialog for exports, titled with text 94.
    dnlDialog=new FileDialog(mF, langStrings[94], FileDialog.SAVE);
    // Read before the device and command loops, because DispData and Comando branch on xweb_model
    // while parsing.
    if (getParameter("XWEB")!=null)
      xweb_model=Integer.parseInt(getParameter("XWEB"));
    if (System.getProperty("os.name").indexOf("Windows")!=-1)
      line_separator="\r\n";
    else
      line_separator="\n";	
    // The texts above were chosen by LANGSTR; LANG only sets param_lang.
    String ddd=getParameter("LANG"); 
    if (ddd!=null) 
      param_lang=Integer.valueOf(ddd); 
    else 
      param_lang=0;
    // A non-numeric XPAGEDIM or YPAGEDIM is logged and gives a zero margin.
    if (getParameter("XPAGEDIM")!=null)
    { try { x_page_ratio=Integer.parseInt(getParameter("XPAGEDIM")); }
      catch (Exception e) { System.err.println("XPR: "+e); x_page_ratio=0; }
    }
    if (getParameter("YPAGEDIM")!=null)
    { try { y_page_ratio=Integer.parseInt(getParameter("YPAGEDIM")); }
      catch (Exception e) { System.err.println("YPR: "+e); y_page_ratio=0; }
    }
    // Icon parameters are paths relative to the code base. Gaps in the numbering are allowed,
    // because every index up to the maximum is tried.
    for (int i=0; i<MAX_PRINT_ICONS; i++)
    { if (getParameter("ICON-PRINT-"+i)!=null)
      { try { icona_print[i]=getImage(new URL(getCodeBase(),getParameter("ICON-PRINT-"+i))); tracker.addImage(icona_print[i], 0); }
        catch (Exception e) { System.err.println("Error loading print icon "+i); }
      }
    }    
    for (int i=0; i<MAX_PRINT_ICONS; i++)
    { if (getParameter("ICON-MULT-"+i)!=null)
      { try { icona_mult[i]=getImage(new URL(getCodeBase(),getParameter("ICON-MULT-"+i))); tracker.addImage(icona_mult[i], 0); }
        catch (Exception e) { System.err.println("Error loading multi icon "+i); }
      }
    }
    for (int i=0; i<MAX_PRINT_ICONS; i++)
    { if (getParameter("ICON-EMAIL-"+i)!=null)
      { try {icona_email[i]=getImage(new URL(getCodeBase(),getParameter("ICON-EMAIL-"+i))); tracker.addImage(icona_email[i], 0); }
        catch (Exception e) { System.err.println("Error loading email icon "+i); }
      }
    }
    for (int i=0; i<MAX_PRINT_ICONS; i++)
    { if (getParameter("ICON-FAX-"+i)!=null)
      { try { icona_fax[i]=getImage(new URL(getCodeBase(),getParameter("ICON-FAX-"+i))); tracker.addImage(icona_fax[i], 0); }
        catch (Exception e) { System.err.println("Error loading fax icon "+i); }
      }
    }
    for (int i=0; i<MAX_SYSTEM_ICONS; i++) 
    { if (getParameter("ICON-SYS-"+i)!=null)
      { try { icona_sys[i]=getImage(new URL(getCodeBase(),getParameter("ICON-SYS-"+i))); tracker.addImage(icona_sys[i], 0); }
        catch (Exception e) { System.err.println("Error loading system icon "+i); }
      }
    }
    // Reads DEST_NUM recipients. A missing or non-numeric DEST_EMAIL_h or DEST_FAX_h counts as 0,
    // while DEST_UID_h must be present and numeric.
    if (getParameter("DEST_NUM")!=null)
    { int nd=Integer.parseInt(getParameter("DEST_NUM"));
      for (int h=0; h<nd; h++)
      { int cemail=0, cfax=0;
	try{
	  cemail=Integer.parseInt(getParameter("DEST_EMAIL_"+h));
	}catch(Exception uuu){cemail=0;} 
	try{  cfax=Integer.parseInt(getParameter("DEST_FAX_"+h));
	}catch(Exception uuu){cfax=0;} 
  	
        destinatari[destinatari_nr++]=new Destinatario(getParameter("DEST_NAME_"+h), cfax,
                                       cemail, Integer.parseInt(getParameter("DEST_UID_"+h)));
      }
    }
    // The order must match the template indexes handled in itemStateChanged.
    template_choice.addItem(" ---- ");
    template_choice.addItem(langStrings[95]);
    template_choice.addItem(langStrings[96]);
    template_choice.addItem(langStrings[97]);
    
    
    // The listener is attached after the items are added, so filling the box does not run the
    // template code.
    template_choice.addItemListener(this);
    setBackground(blu_chiaro); setForeground(Color.black);
    stateJLabel.setForeground(Color.black);
    stateJLabel.setFont(appFont);
    stateJLabel.setText(langStrings[98]);
    add(stateJLabel);

    if (getParameter("SCHEDPERM")!=null)
    { if (getParameter("SCHEDPERM").equals("0")) { canEditEvents=false; canEditMostly=false; }
      if (getParameter("SCHEDPERM").equals("1")) { canEditEvents=true;  canEditMostly=false; }
      if (getParameter("SCHEDPERM").equals("2")) { canEditEvents=true;  canEditMostly=true; }
    }
    else
    { canEditEvents=true;
      canEditMostly=true;
    }
    setFont(appFont);

    // Modal error box shown by the ok handlers when the hour or minute is outside 00:00 to 23:59;
    // its button sends ERCLOSE.
    errWindow=new Dialog(mF, langStrings[99], true);
    errWindow.setLayout(new GridLayout(0, 1));
    errWindow.setBounds(d.width/2-185, d.height/2-60, 370, 120);
    errWindow.setBackground(blu_scuro);
    errWindow.setForeground(Color.black);
    JLabel zz=new JLabel(langStrings[100], JLabel.CENTER);
    zz.setBackground(blu_scuro);
    zz.setForeground(Color.black);
    errWindow.add(zz);
    tpanel=new Panel();
    JButton ebar=new JButton(langStrings[101]);
    ebar.setBackground(blu_scuro);
    ebar.setForeground(Color.black);
    ebar.setActionCommand("ERCLOSE");
    ebar.addActionListener(this);
    tpanel.add(ebar);
    
    errWindow.add(tpanel);
    // Modal log range dialog. logOK hides it and starts LoadLogThread; logCANC only hides it.
    logWindow=new Dialog(mF, langStrings[102],true);
    logWindow.setLayout(new GridLayout(0, 1));
    logWindow.setBounds(d.width/2-205, d.height/2-90, 410, 180);
    logWindow.setBackground(blu_scuro);
    logWindow.setForeground(Color.black);
    from_month.setForeground(Color.black);
    from_day.setForeground(Color.black);
    from_year.setForeground(Color.black);
    from_hour.setForeground(Color.black);
    from_min.setForeground(Color.black);

    to_month.setForeground(Color.black);
    to_day.setForeground(Color.black);
    to_year.setForeground(Color.black);
    to_hour.setForeground(Color.black);
    to_min.setForeground(Color.black);

    // Calendar.MONTH counts from 0, hence the +1. Each part below is padded to two digits, so a
    // day of 5 becomes 05 while 12 stays 12.
    GregorianCalendar c=new GregorianCalendar(); c.setTime(new Date());
    int month=c.get(Calendar.MONTH)+1, year=c.get(Calendar.YEAR), day=c.get(Calendar.DAY_OF_MONTH),
      hour=c.get(Calendar.HOUR_OF_DAY), minute=c.get(Calendar.MINUTE);
    to_year.setText(""+year);
    from_year.setText(""+year);
    if (day<10)
    { from_day.setText("0"+day);
      to_day.setText("0"+day);
    }
    else
    { from_day.setText(""+day);
      to_day.setText(""+day);
    }
    if (month<10)
    { from_month.setText("0"+month);
      to_month.setText("0"+month);
    }
    else
    { from_month.setText(""+month);
      to_month.setText(""+month);
    }

    if (hour<10)
      to_hour.setText("0"+hour);
    else
      to_hour.setText(""+hour);
    if (minute<10)
      to_min.setText("0"+minute);
    else
      to_min.setText(""+minute);
    // The start time is fixed at midnight, so the default range covers today up to now.
    from_hour.setText("00");
    from_min.setText("00");

    // Grid with labels in column 0 and fields in column 1: rows for from, to and class, then the
    // buttons across both columns.
    Panel tlogpn=new Panel();
    GridBagConstraints con=new GridBagConstraints();
    tlogpn.setLayout(new GridBagLayout());

    classesList_2.setForeground(Color.black);

    JLabel lz0=new JLabel(langStrings[103]);
    lz0.setForeground(Color.black);
    con.gridx=0; con.gridy=0;
    con.gridwidth=1; con.gridheight=1;
    con.fill=GridBagConstraints.NONE;
    con.anchor=GridBagConstraints.NORTH;
    con.weightx=0.0; con.weighty=0.0;
    tlogpn.add(lz0, con);

    Panel yz1=new Panel();
    yz1.setLayout(new FlowLayout(FlowLayout.LEFT, 0,0));
    JLabel lzz0=new JLabel("/", JLabel.CENTER);
    lzz0.setForeground(Color.black);

    yz1.add(from_day);
    yz1.add(lzz0);
    JLabel lzz1=new JLabel("/", JLabel.CENTER);
    lzz1.setForeground(Color.black);

    yz1.add(from_month);
    yz1.add(lzz1);

    JLabel lzz2=new JLabel(" ", JLabel.CENTER);
    lzz2.setForeground(Color.black);

    yz1.add(from_year);
    yz1.add(lzz2);
    JLabel lzz3=new JLabel(":", JLabel.CENTER);
    lzz3.setForeground(Color.black);

    yz1.add(from_hour);
    yz1.add(lzz3);
    yz1.add(from_min);
    con.gridx=1; con.gridy=0;
    con.gridwidth=1; con.gridheight=1;
    con.fill=GridBagConstraints.NONE;
    con.anchor=GridBagConstraints.CENTER;
    con.weightx=1.0; con.weighty=0.0;
    tlogpn.add(yz1, con);

    JLabel lz01=new JLabel(langStrings[180]);
    lz01.setForeground(Color.black);
    con.gridx=0; con.gridy=1;
    con.gridwidth=1; con.gridheight=1;
    con.fill=GridBagConstraints.NONE;
    con.anchor=GridBagConstraints.NORTH;
    con.weightx=0.0; con.weighty=0.0;
    tlogpn.add(lz01, con);

    yz1=new Panel();
    yz1.setLayout(new FlowLayout(FlowLayout.LEFT, 0,0));
    lzz0=new JLabel("/", JLabel.CENTER);
    lzz0.setForeground(Color.black);
    yz1.add(to_day);
    yz1.add(lzz0);
    lzz1=new JLabel("/", JLabel.CENTER);
    lzz1.setForeground(Color.black);
    yz1.add(to_month);
    yz1.add(lzz1);
    lzz2=new JLabel(" ", JLabel.CENTER);
    lzz2.setForeground(Color.black);
    yz1.add(to_year);
    yz1.add(lzz2);
    lzz3=new JLabel(":", JLabel.CENTER);
    lzz3.setForeground(Color.black);
    yz1.add(to_hour);
    yz1.add(lzz3);
    yz1.add(to_min);
    con.gridx=1; con.gridy=1;
    con.gridwidth=1; con.gridheight=1;
    con.fill=GridBagConstraints.NONE;
    con.anchor=GridBagConstraints.CENTER;
    con.weightx=1.0; con.weighty=0.0;
    tlogpn.add(yz1, con);

    JLabel lz2=new JLabel(langStrings[104]);
    lz2.setForeground(Color.black);
    con.gridx=0; con.gridy=2;
    con.gridwidth=1; con.gridheight=1;
    con.fill=GridBagConstraints.NONE;
    con.anchor=GridBagConstraints.NORTH;
    con.weightx=0.0; con.weighty=0.0;
    tlogpn.add(lz2, con);
    con.gridx=1; con.gridy=2;
    con.gridwidth=1; con.gridheight=1;
    con.fill=GridBagConstraints.NONE;
    con.anchor=GridBagConstraints.CENTER;
    con.weightx=1.0; con.weighty=0.0;
    tlogpn.add(classesList_2, con);
    Panel okpan=new Panel();
    JButton lbokb=new JButton(langStrings[105]);
    lbokb.setForeground(Color.black);
    lbokb.setBackground(blu_scuro);
    lbokb.setActionCommand("logOK");
    lbokb.addActionListener(this);
    okpan.add(lbokb);
    JButton lbcbb=new JButton(langStrings[106]);
    lbcbb.setForeground(Color.black);
    lbcbb.setBackground(blu_scuro);
    lbcbb.setActionCommand("logCANC");
    lbcbb.addActionListener(this);
    okpan.add(lbcbb);
    con.gridx=0; con.gridy=3;
    con.gridwidth=2; con.gridheight=1;
    con.fill=GridBagConstraints.NONE;
    con.anchor=GridBagConstraints.NORTH;
    con.weightx=1.0; con.weighty=0.0;
    tlogpn.add(okpan, con);
    logWindow.add(tlogpn);

    // Non-modal result window as wide as the screen minus 20 pixels on each side. logCW hides it,
    // and logDW starts DeleteLogThread.
    logWindowStuff=new Dialog(mF, langStrings[107], false);
    logWindowStuff.setLayout(new GridBagLayout());
    logWindowStuff.setBounds(20, d.height/2-200, d.width-40, 400);
    logWindowStuff.setBackground(blu_scuro);
    logWindowStuff.setForeground(Color.black);
    con.gridx=0; con.gridy=0;
    con.gridwidth=1; con.gridheight=1;
    con.fill=GridBagConstraints.BOTH;
    con.anchor=GridBagConstraints.NORTH;
    con.weightx=1.0; con.weighty=1.0;

    logWindowTA.setForeground(Color.black);
    // Scrollbars appear only when the log text outgrows the view.
    JScrollPane TAp=new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
  				                                                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    TAp.getViewport().add(logWindowTA);
    logWindowStuff.add(TAp, con);
    Panel clogpn=new Panel();
    JButton clogwb=new JButton(langStrings[108]);
    clogwb.setForeground(Color.black);
    clogwb.setBackground(blu_scuro);
    clogwb.setActionCommand("logCW");
    clogwb.addActionListener(this);
    clogpn.add(clogwb);
    JButton clogdb=new JButton(langStrings[109]);
    clogdb.setForeground(Color.black);
    clogdb.setBackground(blu_scuro);
    clogdb.setActionCommand("logDW");
    clogdb.addActionListener(this);
    clogpn.add(clogdb);
    con.gridx=0; con.gridy=1;
    con.gridwidth=1; con.gridheight=1;
    con.fill=GridBagConstraints.NONE;
    con.anchor=GridBagConstraints.NORTH;
    con.weightx=1.0; con.weighty=0.0;
    logWindowStuff.add(clogpn, con);
    // The calendar is started with this applet before it is sized.
    calendario.start(this);
    calendario.setSize(310,400);

    // colors
    eventPrintingColor.addItem(langStrings[38]);
    // Four printing icon choices; the chosen index, 0 to 3, selects an entry of the printing icon
    // arrays.
    eventPrintingColor.addItem(langStrings[44]);
    eventPrintingColor.addItem(langStrings[40]);
    eventPrintingColor.addItem(langStrings[42]);
    // Items 0 to 10 come from texts 37 to 47 and item 11 from text 110. This is the same order as
    // decodeColor's codes 0 to 11, so the selected index is stored directly as the color code.
    eventColor.addItem(langStrings[37]);
    eventColor.addItem(langStrings[38]);
    eventColor.addItem(langStrings[39]);
    eventColor.addItem(langStrings[40]);
    eventColor.addItem(langStrings[41]);
    eventColor.addItem(langStrings[42]);
    eventColor.addItem(langStrings[43]);
    eventColor.addItem(langStrings[44]);
    eventColor.addItem(langStrings[45]);
    eventColor.addItem(langStrings[46]);
    eventColor.addItem(langStrings[47]);
    eventColor.addItem(langStrings[110]);
    // Default color index 3, which decodeColor draws as red.
    eventColor.setSelectedIndex(3);
    // Ten system icon choices. The index selects the entry of icona_sys, so only the first ten
    // ICON-SYS parameters can be chosen here.
    eventSysColor.addItem(langStrings[37]);
    eventSysColor.addItem(langStrings[38]);
    eventSysColor.addItem(langStrings[47]);
    eventSysColor.addItem(langStrings[39]);
    eventSysColor.addItem(langStrings[44]);
    eventSysColor.addItem(langStrings[111]);
    eventSysColor.addItem(langStrings[110]);
    eventSysColor.addItem(langStrings[41]);
    eventSysColor.addItem(langStrings[40]);
    eventSysColor.addItem(langStrings[42]);
    // Five shapes, in the order update draws them for whichShape 0 to 4.
    eventShape.addItem(langStrings[112]);
    eventShape.addItem(langStrings[113]);
    eventShape.addItem(langStrings[114]);
    eventShape.addItem(langStrings[115]);
    eventShape.addItem(langStrings[116]);
    Panel tmpn=new Panel(); tmpn.setLayout(new GridLayout(1, 0));

    // device data
    int xx=0;
    // Devices are numbered from 0 with no gaps. Reading stops at the first missing UIDDISP-n, and
    // ADRDISP-n must exist for every device read.
    while (getParameter("UIDDISP-"+devDatanr)!=null)
    { String padding="";
      int mm=getParameter("ADRDISP-"+devDatanr).length();
      for (int h=0; h<3-mm; h++)
        padding+="0";
      // The address parameter becomes uid, which is shown in lists and the export; the UIDDISP
      // value becomes realuid.
      devData[devDatanr]=new DispData(Integer.parseInt(getParameter("ADRDISP-"+devDatanr)),
                                      getParameter("NOMEDISP-"+devDatanr),
                                      getParameter("TYPEDISP-"+devDatanr),
                                      getParameter("CMDDISP-"+devDatanr),
                                      Integer.parseInt(getParameter("UIDDISP-"+devDatanr)),
                                      getParameter("AN-VALS-"+devDatanr),
                                      getParameter("DIG-VALS-I-"+devDatanr),
                                      getParameter("DIG-VALS-OE-"+devDatanr),
                                      getParameter("DIG-VALS-SE-"+devDatanr));
      devDatanr++;
    }

    // The first two items are fixed. newClass selects index 0 so a new device window starts empty,
    // and edClass selects index 1 to show all devices.
    deviceType.addItem("---");
    deviceType.addItem("All");


    // Adds each typology once, comparing it against every item already in the box. Devices without
    // a typology are left out of the filter but still appear under All.
    for (xx=0; xx<devDatanr; xx++)
    { boolean present=false;

      for (int xx1=0; xx1<deviceType.getItemCount(); xx1++)
      { if (deviceType.getItemAt(xx1).equals(devData[xx].typology))
        { present=true; }
      }
      if (present==false)
      { if (devData[xx].typology!=null)
          deviceType.addItem(devData[xx].typology);
      }
     }
    // Attached only now so that filling the box does not trigger a device window rebuild.
    deviceType.addItemListener(this);
    // comando's
    for (xx=0; getParameter("CMD-"+xx)!=null; xx++)
    { allCommands[xx]=new Comando(getParameter("CMD-"+xx), xx);
    }
    allCommandsNR=xx;
    // extra checks
    for (xx=0; getParameter("EC-CMDCHK-"+xx)!=null; xx++)
    { extraDefs[xx]=new ExtraDef(getParameter("EC-CMDCHK-"+xx));
    }
    extraDefsNR=xx;

    // classes list of the main window
    classesListWin=new Dialog(mF, langStrings[117], false);
    classesListWin.setLayout(new GridLayout(0, 1, 0, 0));
    classesListWin.setBounds(d.width/2-160, d.height/2-55, 320, 110);
    classesListWin.setBackground(blu_scuro);
    classesListWin.setForeground(Color.black);
    classesList.setForeground(Color.black);
    classesListWin.add(classesList);
     tpanel=new Panel(); tpanel.setLayout(new GridLayout(1, 0, 0, 0));
     JButton lieb=new JButton(langStrings[118]);
     lieb.setForeground(Color.black);
     lieb.setBackground(blu_scuro);
     lieb.setActionCommand("edClass");
     lieb.addActionListener(this);
     tpanel.add(lieb);
    JButton cdelb=new JButton(langStrings[119]);
     cdelb.setForeground(Color.black);
     cdelb.setBackground(blu_scuro);
    cdelb.setActionCommand("delClass");
    cdelb.addActionListener(this);
    tpanel.add(cdelb);
    JButton cclosb=new JButton(langStrings[120]);
     cclosb.setBackground(blu_scuro);
     cclosb.setForeground(Color.black);
    cclosb.setActionCommand("closeEdit");
    cclosb.addActionListener(this);

    tpanel.add(cclosb);
    classesListWin.add(tpanel);
    stateJLabel.setText(langStrings[121]);

    // Only the first area is created, and areasnr starts at 1 to match.
    dispAreas[0]=new DispArea(this, 0);

    // wait for all images to be loaded
    try {  tracker.waitForAll(); } catch (Exception e) {  }

    // Starts loading the stored schedule; the system class slot is filled right after this call
    // returns.
    loadAll();
    // The system class has no member list, and the export skips its device line.
    devClasses[SYS_CLASS]=new DispClass(langStrings[122], null, 0);
  }



    public boolean has_changed=false;//used to know if the schedule shown needs to be saved
    /**
     * Sizes devData, windowIndexes and windowCBS, so at most 250 devices can be read or listed.
     */
    static int MAX_DISPOSITIVOS=250;

    //data about devices
    private int lastClass=0;
    public DispArea[] dispAreas=new DispArea[MAX_AREAS];//devices areas and their classes.
    public int areasnr=1;//at least 1 area.
    public Dialog classesListWin;//window showing classes list with edit, delete, etc.. buttons
    public DispData[] devData=new DispData[MAX_DISPOSITIVOS];//devices
    public int devDatanr=0;//number of these devices
    public boolean deviceWinIsOpen=false;//true while the devices window is open
    private JDialog waitWindow;//wait window

    /**
     * Row i of the device window shows windowCBS[i] for device devData[windowIndexes[i]]. Only the
     * first totalIndexes rows are valid after each rebuild.
     */
    public int[] windowIndexes=new int[MAX_DISPOSITIVOS];//indexes of devices shown in the list, dynamically created
    public JCheckBox[] windowCBS=new JCheckBox[MAX_DISPOSITIVOS];//checkboxes
    public int totalIndexes=0;//how many added
    
    public void itemStateChanged(ItemEvent e)//called when an item is selected in one of the combo boxes
    {
        if(e.getItemSelectable()==deviceType && deviceWinIsOpen) //wants to switch the type of devices shown
        {
            // cIdx counts the rows added, and it becomes totalIndexes.
            int cIdx=0;
            // The dialog is modal, so when its type box changes, this method runs nested inside
            // the previous window's event loop. The old window is disposed and a new one is built
            // in its place.
            if(devicesWin!=null)
                devicesWin.dispose();
            // Reached when edClass found no selected class; nothing is shown.
            if(editingClass && editingClassWhich==-1)//no class selected for editing
            {
                editingClass=false;
                deviceWinIsOpen=false;
                return;
            }
            // Modal: the setVisible call at the end of this branch blocks until a button hides the
            // window.
            devicesWin=new Dialog(mF,langStrings[123],true);
            devicesWin.setResizable(false);
            devicesWin.setBackground(blu_scuro);
            devicesWin.setForeground(Color.black);
            ScrollPane sp=new ScrollPane();
            Panel p=new Panel();
            Panel cbp=new Panel();
            devicesWin.setLayout(new GridBagLayout());
            GridBagConstraints gridBagConstraints=new GridBagConstraints();
            cbp.setLayout(new GridBagLayout());
            for(int i=0;i<devDatanr;i++)
            {
                if((devData[i].typology!=null && devData[i].typology.equals(deviceType.getSelectedItem()))||deviceType.getSelectedItem().equals("All"))//only those with proper type shown
                {
                   // When editing, a device starts checked if its index is in the class member
                   // list; for a new class every device starts unchecked.
                   boolean toBeChecked=false;
                   if(editingClass && editingClassWhich!=-1)
                   {
                       for(int j=0;j<devClasses[editingClassWhich].dispNr;j++)
                           if(devClasses[editingClassWhich].dispositivi[j]==i)
                               toBeChecked=true;//check the device if in this specific class
                   }
                   // The checkbox row and the device index are recorded in parallel, so contDev
                   // and okNDev can map checks back to devices.
                   windowCBS[cIdx]=new JCheckBox(devData[i].nomeDisp_orig,toBeChecked);
                   windowCBS[cIdx].setBackground(blu_scuro);
                   gridBagConstraints.gridx=0;gridBagConstraints.gridy=cIdx;gridBagConstraints.gridwidth=1;gridBagConstraints.gridheight=1;
                   gridBagConstraints.fill=gridBagConstraints.HORIZONTAL;gridBagConstraints.anchor=gridBagConstraints.NORTH;
                   gridBagConstraints.weightx=1;gridBagConstraints.weighty=0;
                   cbp.add(windowCBS[cIdx],gridBagConstraints);
                   windowIndexes[cIdx]=i;
                   cIdx++;
                }
            }
            // An empty panel holding all the vertical weight fills the space under the last row
            // and keeps the rows at the top.
            gridBagConstraints.gridx=0;gridBagConstraints.gridy=cIdx;gridBagConstraints.gridwidth=1;gridBagConstraints.gridheight=1;
            gridBagConstraints.fill=gridBagConstraints.HORIZONTAL;gridBagConstraints.anchor=gridBagConstraints.NORTH;
            gridBagConstraints.weightx=0;gridBagConstraints.weighty=1;Panel sPanel=new Panel();
            cbp.add(sPanel,gridBagConstraints);//filler
            totalIndexes=cIdx;
            sp.setSize(350,350);
            sp.add(cbp);
            p.setLayout(new GridLayout(2,2));p.setFont(appBoldFont);
            //fields and selections:
            p.add(new JLabel(langStrings[125]));p.add(windowName);windowName.setForeground(Color.black);
            // When editing, the name field starts with the class name; otherwise it keeps what
            // newClass set, an empty string.
            if(editingClass)
            {
                windowName.setText(devClasses[editingClassWhich].className);
            }
            gridBagConstraints.gridx=0;gridBagConstraints.gridy=0;gridBagConstraints.gridwidth=2;gridBagConstraints.gridheight=1;
            gridBagConstraints.fill=gridBagConstraints.HORIZONTAL;gridBagConstraints.anchor=gridBagConstraints.CENTER;
            gridBagConstraints.weightx=1;gridBagConstraints.weighty=0;devicesWin.add(p,gridBagConstraints);
            // deviceType is moved into this window on each rebuild, because a component can have
            // only one parent.
            p.add(new JLabel(langStrings[124]));p.add(deviceType);deviceType.setForeground(Color.black);
            gridBagConstraints.gridx=0;gridBagConstraints.gridy=1;gridBagConstraints.fill=gridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor=gridBagConstraints.CENTER;gridBagConstraints.weighty=0;
            devicesWin.add(p,gridBagConstraints);
            gridBagConstraints.gridy=2;gridBagConstraints.fill=gridBagConstraints.BOTH;gridBagConstraints.weighty=1;
            devicesWin.add(sp,gridBagConstraints);
            //bottom panel with buttons:
            p=new Panel();
            // selAll and deselAll act on the rows in windowCBS.
            JButton btmp=new JButton(langStrings[126]);btmp.setForeground(Color.black);btmp.setBackground(blu_scuro);btmp.setActionCommand("selAll");btmp.addActionListener(this);p.add(btmp);
            JButton btmp2=new JButton(langStrings[127]);btmp2.setForeground(Color.black);btmp2.setBackground(blu_scuro);btmp2.setActionCommand("deselAll");btmp2.addActionListener(this);p.add(btmp2);
            p.setLayout(new GridLayout(2,2,0,0));
            // The confirm button is labelled with text 128 when editing and 129 when creating;
            // both send contDev.
            if(editingClass)
                btmp=new JButton(langStrings[128]);
            else
                btmp=new JButton(langStrings[129]);
            btmp.setForeground(Color.black);btmp.setBackground(blu_scuro);btmp.setActionCommand("contDev");btmp.addActionListener(this);p.add(btmp);
            btmp2=new JButton(langStrings[130]);btmp2.setForeground(Color.black);btmp2.setBackground(blu_scuro);btmp2.setActionCommand("cancDev");btmp2.addActionListener(this);p.add(btmp2);
            gridBagConstraints.gridy=3;gridBagConstraints.gridwidth=1;gridBagConstraints.gridheight=2;gridBagConstraints.weighty=0;
            devicesWin.add(p,gridBagConstraints);
            //panel with event button:
            Panel pc=new Panel();
            // A new box on each build. Item 0 leads to a normal event and item 1 to a printing
            // event, once contDevAdd has saved the class.
            eventTypeJComboBox=new JComboBox();
            eventTypeJComboBox.addItem(langStrings[132]);
            eventTypeJComboBox.addItem(langStrings[3]);
            pc.add(eventTypeJComboBox);
            btmp=new JButton(langStrings[131]);
            btmp.setForeground(Color.black);btmp.setBackground(blu_scuro);btmp.setActionCommand("contDevAdd");btmp.addActionListener(this);pc.add(btmp);
            gridBagConstraints.gridy=4;gridBagConstraints.gridx=1;gridBagConstraints.fill=GridBagConstraints.NONE;gridBagConstraints.anchor=GridBagConstraints.EAST;gridBagConstraints.weightx=1;gridBagConstraints.weighty=0;
            devicesWin.add(pc,gridBagConstraints);
            // Centred at 650 by 500 on the screen size read when the applet was created.
            devicesWin.setBounds(screenSize.width/2-325,screenSize.height/2-250,650,500);devicesWin.setVisible(true);devicesWin.setResizable(false);
        }
        else if(e.getItemSelectable()==template_choice)//template select: 0 does nothing
        {//no window is shown, the label checkboxes of the devices in the class are set as required
            int whichTemplate=template_choice.getSelectedIndex();
            int mxIncr=0,totList=0;
            if(whichTemplate==0) 
                return;
            // lastClass is set when the printing dialog opens, so the template acts on the class
            // shown there. The checkboxes changed are the same objects that dialog displays.
            if(devClasses[lastClass]!=null)
            {
                for(int j=0;j<devClasses[lastClass].dispNr;j++)//the devices of the class, the ones we change checks to
                {
                    if(whichTemplate==2)//select them all
                    {
                        for(int hhh=0;hhh<devData[devClasses[lastClass].dispositivi[j]].analNR;hhh++)
                        {
                            try{devData[devClasses[lastClass].dispositivi[j]].labels_orig[hhh].setSelected(true);}catch(Exception exx){}
                        }
                    }
                    else if(whichTemplate==1)//select just the first one of the item
                    {
                        // A device with no analog label has a null first slot; the exception is
                        // swallowed and that device is skipped.
                        try{devData[devClasses[lastClass].dispositivi[j]].labels_orig[0].setSelected(true);}catch(Exception exx){}
                    }
                    else if(whichTemplate==3)//unselect them all
                    {
                        for(int hhh=0;hhh<devData[devClasses[lastClass].dispositivi[j]].analNR;hhh++)
                        {
                            try{devData[devClasses[lastClass].dispositivi[j]].labels_orig[hhh].setSelected(false);}catch(Exception exx){}
                        }
                    }
                }
            }
        }
    }
    
    public boolean editingClass=false;//true if editing a previously added class (showing IDs dialog)
    public int editingClassWhich=0;//absolute index of the class to edit
    /**
     * Handles every command of the applet's own dialogs. Commands are compared with ==, which
     * matches only because each command is set from a string literal and literals are interned; a
     * command built at run time would need equals.
     */
    public void actionPerformed(ActionEvent ae)
    {
        if(ae.getActionCommand()=="evmw")//close the wait window
        {
            waitWindow.setVisible(false);
            try
            {
                // Asks the browser to show closew.html from the applet's host; failures are
                // ignored.
                getAppletContext().showDocument(new URL("http://"+getCodeBase().getHost()+"/closew.html"));
            }
            catch(Exception eexx){}//Document not found exception and such, not important
            waitWindow=null;
            return;
        }
        if(ae.getActionCommand()=="cancDev")//added devices canceling command
        {
            if(devicesWin!=null)
                devicesWin.setVisible(false);
            devicesWin.setVisible(false);
            editingClass=false;
            deviceWinIsOpen=false;
        }
        else if(ae.getActionCommand()=="edClass")//modify class command
        {
            deviceWinIsOpen=true;
            editingClass=true;
            editingWhichIndex=classesList.getSelectedIndex();//here only actual existing classes are considered
            // Maps the list position to a devClasses slot by counting non-null slots. With
            // devClasses = [A, null, B] and B chosen at position 1, the loop stops with
            // editingClassWhich 3, and the decrement gives slot 2. With nothing chosen, position
            // -1, the loop never runs and the result is -1, which itemStateChanged treats as no
            // class.
            int lastValidCIndex=0;editingClassWhich=0;//real indexes of the classes, without counting "removed" ones
            while(lastValidCIndex<=editingWhichIndex && editingClassWhich<classesnr)//the actual, absolute index of the selected (to members of devClasses)
            {
                editingClassWhich++;
                if(devClasses[editingClassWhich-1]!=null)
                    lastValidCIndex++;
            }
            editingClassWhich--;
            // Selects All so the current members can be seen and unchecked; the explicit call
            // below builds the device window.
            deviceType.setSelectedIndex(1);
            itemStateChanged(new ItemEvent(deviceType,ItemEvent.ITEM_STATE_CHANGED,deviceType,ItemEvent.SELECTED));
        }
        else if(ae.getActionCommand()=="delClass")//delete class command
        {
            // Modal confirm dialog; its buttons send delClassOk or delClassCanc.
            warnDialog=new Dialog(mF,langStrings[134],true);
            warnDialog.setBackground(blu_scuro);warnDialog.setForeground(Color.black);
            warnDialog.setLayout(new GridLayout(0,1));
            warnDialog.add(new JLabel(langStrings[135],JLabel.CENTER));
            Panel bmp=new Panel();bmp.setBackground(blu_scuro);
            JButton btmp=new JButton(langStrings[136]);btmp.setBackground(blu_scuro);btmp.setForeground(Color.black);
            btmp.setActionCommand("delClassOk");btmp.addActionListener(this);bmp.add(btmp);
            btmp=new JButton(langStrings[137]);btmp.setBackground(blu_scuro);btmp.setForeground(Color.black);
            btmp.setActionCommand("delClassCanc");btmp.addActionListener(this);bmp.add(btmp);
            warnDialog.add(bmp);
            warnDialog.setBounds(screenSize.width/2-180,screenSize.height/2-50,360,100);
            warnDialog.setVisible(true);
        }
        else if(ae.getActionCommand()=="delClassCanc")//delete class not confirmed
        {
            warnDialog.setVisible(false);
        }
        else if(ae.getActionCommand()=="delClassOk")//delete class confirmed: the actual deletion
        {
            warnDialog.setVisible(false);
            editingWhichIndex=classesList.getSelectedIndex();//here only actual existing classes are considered
            int lastValidCIndex=0;editingClassWhich=0;//real indexes of the classes, without counting "removed" ones
            while(lastValidCIndex<=editingWhichIndex && editingClassWhich<classesnr)//the actual, absolute index of the selected (to members of devClasses)
            {
                editingClassWhich++;
                if(devClasses[editingClassWhich-1]!=null)
                    lastValidCIndex++;
            }
            editingClassWhich--;
            if(editingClassWhich==-1)
                return;//no class selected to delete
            // The slot is cleared, not compacted. classesnr and every other class's slot index,
            // which events store in whichClass, therefore stay valid.
            devClasses[editingClassWhich]=null;
            //now delete the events of the deleted class from dispAreas
            for(int i=0;i<areasnr;i++)
            {
                if(dispAreas[i]!=null)
                {
                    dispAreas[i].cl_ypos[editingClassWhich]=-3636;//force it off screen
                    // Events are set to null in place. myEventsNr is not reduced, and every loop
                    // over events skips null slots.
                    for(int j=0;j<dispAreas[i].myEventsNr;j++)
                    {
                        if(dispAreas[i].myEvents[j]!=null)
                            if(dispAreas[i].myEvents[j].whichClass==editingClassWhich)
                                dispAreas[i].myEvents[j]=null;
                    }
                }
            }
            //and from the stored days, or they would come back on switching day
            for(int d=0;d<=giornateNr;d++)
            {
                // Stored days must be cleaned too, because switching days reloads their events
                // into the window.
                if(giornate[d]!=null)
                {
                    for(int j=0;j<giornate[d].myEventsNr;j++)
                    {
                        if(giornate[d].myEvents[j]!=null && giornate[d].myEvents[j].whichClass==editingClassWhich)
                            giornate[d].myEvents[j]=null;
                    }
                }
            }
            // Both lists are updated by position; editingWhichIndex counts only existing classes,
            // and that is the order in which they were added.
            classesList.removeItemAt(editingWhichIndex);
            classesList_2.removeItemAt(editingWhichIndex+1);//classesList_2 has one extra leading item
            for(int i=0;i<areasnr;i++)
            {
                if(dispAreas[i]!=null)
                {
                    dispAreas[i].repaint();
                    if(dispAreas[i].legendaWin!=null && dispAreas[i].legendaWin.isVisible())
                        dispAreas[i].legendaWin.calc();//refresh the open legend
                }
            }
            // Marks the schedule as unsaved, so closing the main window asks whether to save.
            has_changed=true;
        }
        else if(ae.getActionCommand()=="closeEdit")//close classes list window
        {
            if(classesListWin!=null)
                classesListWin.setVisible(false);
        }
        else if(ae.getActionCommand()=="contDevAdd")//like contDev but also add an event
        {
            // The flag carries over to okNDevFin; contDev or okNDev clear it again when they stop
            // with a warning.
            addAlsoEvent=true;
            actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"contDev"));
        }
        else if(ae.getActionCommand()=="contDev")//chosen devices to be considered when adding class
        {
            if(windowName.getText().length()<1)//no name for new class
            {
                // Modal warning. backNoNam hides it and leaves the device window open so a name
                // can be typed.
                warnDialog=new Dialog(mF,langStrings[138],true);
                warnDialog.setBackground(blu_scuro);warnDialog.setForeground(Color.black);
                warnDialog.setLayout(new GridLayout(0,1));
                warnDialog.add(new JLabel(langStrings[139],JLabel.CENTER));
                Panel bmp=new Panel();
                JButton btmp=new JButton(langStrings[140]);btmp.setActionCommand("backNoNam");btmp.setBackground(blu_scuro);btmp.setForeground(Color.black);btmp.addActionListener(this);bmp.add(btmp);
                warnDialog.add(bmp);
                warnDialog.setBounds(screenSize.width/2-120,screenSize.height/2-50,240,100);
                warnDialog.setVisible(true);
                addAlsoEvent=false;
            }
            else//all ok with name
            {
                // Passes on to the member check, which is skipped for a new class.
                actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"okNDev"));
            }
        }
        else if(ae.getActionCommand()=="backNoNam")//back from a warning message
        {
            warnDialog.setVisible(false);
        }
        else if(ae.getActionCommand()=="okNDev")//check whether a selected device lacks the command of an event of the edited class
        {
            if(!editingClass)//adding a new class-->skip next checks
            {
                actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"okNDevFin"));
                return;
            }
            // Set when any checked device lacks the command of any event of the edited class in
            // any area. For an event using command 7 and a class of devices with commands {7, 9}
            // and {3}, the check warns, because the second device has no 7.
            boolean needToAskMissed=false;
            for(int j=0;j<areasnr;j++)
            {
                if(dispAreas[j]!=null)
                {
                    for(int i=0;i<dispAreas[j].myEventsNr;i++)
                    {
                        if(dispAreas[j].myEvents[i]!=null && dispAreas[j].myEvents[i].whichClass==editingClassWhich)//we got an event for editing class
                        {
                            //now check if whichCmd is present also in new added device-set:
                            for(int h=0;h<totalIndexes;h++)
                            {
                                boolean eventCMDPresent=false;
                                if(windowCBS[h].isSelected())//if not selected it is not involved
                                {//its index is in variable: windowIndexes[h]
                                    for(int hh=0;hh<devData[windowIndexes[h]].cmds_nr;hh++)
                                    {
                                        if(devData[windowIndexes[h]].commands[hh]==dispAreas[j].myEvents[i].whichCmd)
                                            eventCMDPresent=true;
                                    }
                                    if(eventCMDPresent==false)
                                        needToAskMissed=true;
                                }
                            }
                            
                        }
                    }
                }
            }
            //if needToAskMissed==true, warn the user and let him go back
            if(needToAskMissed)
            {
                // Modal warning with only a back button, so the user must change the selection;
                // nothing is saved.
                warnDialog=new Dialog(mF,langStrings[141],true);
                warnDialog.setBackground(blu_scuro);warnDialog.setForeground(Color.black);
                warnDialog.setLayout(new GridLayout(0,1));
                warnDialog.add(new JLabel(langStrings[142],JLabel.CENTER));
                warnDialog.add(new JLabel(langStrings[143],JLabel.CENTER));
                Panel bmp=new Panel();
                JButton btmp=new JButton(langStrings[144]);btmp.setBackground(blu_scuro);btmp.setForeground(Color.black);btmp.setActionCommand("backNoNam");btmp.addActionListener(this);bmp.add(btmp);
                warnDialog.add(bmp);
                warnDialog.setBounds(screenSize.width/2-220,screenSize.height/2-55,440,110);
                warnDialog.setVisible(true);
                // As for an empty name, no event is added later for this attempt.
                addAlsoEvent=false;
            }
            else
                actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"okNDevFin"));
        }
        else if(ae.getActionCommand()=="okNDevFin")//ok for considering the chosen devices
        {
            // Hides the device window. Because the window is modal, this also lets the
            // itemStateChanged call that opened it return.
            deviceWinIsOpen=false;
            if(devicesWin!=null)
                devicesWin.setVisible(false);

            int chosen=0;
            // The array is sized for every device. Only the first chosen entries are used, and
            // that count is passed along with it.
            int[] myDisp=new int[MAX_DISPOSITIVOS];
            // Collects the checked rows in row order, so the class member order follows the order
            // shown in the window.
            for(int i=0;i<totalIndexes;i++)
            {
                if(windowCBS[i].isSelected())
                {
                    myDisp[chosen]=windowIndexes[i];
                    chosen++;
                }
            }
            if(editingClass==true)
            {
                // Rewrites the class in its own slot, so its index and the events that point to it
                // do not change. The member order, which the selection strings of printing events
                // follow, is taken from the new selection.
                devClasses[editingClassWhich]=new DispClass(windowName.getText(),myDisp,chosen);//rewrite it
                // Replacing the entry at the same position keeps the list order equal to the slot
                // order.
                classesList.removeItemAt(editingWhichIndex);classesList.insertItemAt(devClasses[editingClassWhich].className,editingWhichIndex);
                classesList_2.removeItemAt(editingWhichIndex+1);classesList_2.insertItemAt(devClasses[editingClassWhich].className,editingWhichIndex+1);
                for(int i=0;i<areasnr;i++)
                {
                    if(dispAreas[i]!=null)
                        dispAreas[i].repaint();
                }
            }
            else
            {
                // A new class always takes the next unused slot, never a hole left by a deletion.
                devClasses[classesnr]=new DispClass(windowName.getText(),myDisp,chosen);
                classesList.addItem(windowName.getText());
                classesList_2.addItem(windowName.getText());
                // editingWhichIndex becomes the new class's list position, which is the number of
                // existing classes before it; the add handlers add one to it to preselect the
                // class.
                editingWhichIndex=0;
                for(int i=0;i<classesnr;i++)//position of the added class in the list
                {
                    if(devClasses[i]!=null)
                        editingWhichIndex++;
                }
                classesnr++;
            }
            has_changed=true;
            for(int i=0;i<areasnr;i++)
            {
                if(dispAreas[i]!=null)
                    dispAreas[i].repaint();
            }
            if(addAlsoEvent)//need to add an event after added class has been confirmed...
            {
                // eventTypeJComboBox offers only indexes 0 and 1.
                eventType=eventTypeJComboBox.getSelectedIndex();
                if(eventType==0)//these must be done from the dispAreas instance that called the dialog
                    dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich],ActionEvent.ACTION_PERFORMED,"addEvent"));
                else if(eventType==1)
                    dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich],ActionEvent.ACTION_PERFORMED,"addPrintingEvent"));
                else if(eventType==2)
                    dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich],ActionEvent.ACTION_PERFORMED,"addSystemEvent"));
            }
            
            // Leaves editing mode whether or not an event was added.
            editingClass=false;
        }
        else if(ae.getActionCommand()=="logCW")//close log dialog
        {
            logWindowStuff.setVisible(false);
        }
        else if(ae.getActionCommand()=="logDW")
        {
            new DeleteLogThread(this).start();
        }
        else if(ae.getActionCommand()=="logOK")//press on ok of the login window
        {
            logWindow.setVisible(false);
            // Hides the modal range dialog before starting the log load.
            new LoadLogThread(this).start();
        }
        else if(ae.getActionCommand()=="logCANC")//close login dialog
        {
            logWindow.setVisible(false);
        }
        else if(ae.getActionCommand()=="justContWarn")
        {
            if(warnDialog!=null)
                warnDialog.setVisible(false);
        }
        else if(ae.getActionCommand()=="selAll")//inside "Select devices " window
        {
            for(int i=0;i<totalIndexes;i++)
            {
                windowCBS[i].setSelected(true);
            }
        }
        else if(ae.getActionCommand()=="deselAll")//inside "Select devices " window
        {
            for(int i=0;i<totalIndexes;i++)
            {
                windowCBS[i].setSelected(false);
            }
        }
        else if(ae.getActionCommand()=="ERCLOSE")
        {
            errWindow.setVisible(false);
        }
    }
    /**
     * SaveScheduleThread does the writing. Callers first store the current window into its day, as
     * DispArea's saveAll command does.
     */
    public void saveAll()
    {
        new SaveScheduleThread(this).start();
    }
    public void loadAll()
    {
        new LoadScheduleThread(this).start();
    }
    /**
     * Shows the progress dialog of the load, save and log threads: langStrings[title] as its
     * title and the next entry as its text. It is not modal, so the thread goes on.
     */
    void showSaveLoadDialog(int title)
    {
        saveLoadDialog = new Dialog(mF, langStrings[title], false);
        saveLoadDialog.setBackground(blu_scuro);
        saveLoadDialog.setForeground(Color.black);
        saveLoadDialog.setLayout(new GridLayout(0, 1));
        saveLoadDialog.add(new JLabel(langStrings[title+1], JLabel.CENTER));
        saveLoadDialog.setBounds(screenSize.width / 2 - 200, screenSize.height / 2 - 40, 400, 80);
        saveLoadDialog.setVisible(true);
    }
    
    public String getAppletInfo()
    {
      return "Sched applet for Acme Controls\nby Alex Sample 2004/05/06\n";
    }


    /**
     * Window for one day's schedule. It listens to its own menus, window, check-box items and the
     * documents of the time and printing fields. It holds up to MAX_EVENTS events in myEvents, of
     * which the first myEventsNr slots are in use. Slots may be null.
     *
     * This is one schedule window. It shows the events of the current day and dispatches all menu
     * and dialog commands through actionPerformed.
     */
  protected class DispArea extends JFrame 
    			implements ActionListener, WindowListener, ItemListener, DocumentListener
  {
	
  /**
   * sched and owner both refer to the applet that created this window, and the code below uses
   * either one.
   */
  final Sched sched;
  
    /**
     * True between a press and the next release or click; a drag moves an event or a class row
     * only while it is set.
     */
    private boolean eventDragging;
    public DrawArea myDrawArea;
    /**
     * High-water mark of used slots in myEvents; deleted events leave null slots below it.
     */
    int myEventsNr;
    /**
     * Name of the day shown, used in the window title.
     */
    public String myTitle;
    
  /**
   * opermenu offers edit and delete for eventOnOper. infomenu lists the events under the pointer,
   * whose indexes are in infomenuArray.
   */
  public JPopupMenu opermenu;
  public JPopupMenu infomenu;
  public int[] infomenuArray;
    
    private JMenu fileJMenu;
    
  private JMenu tools;
    
    private JMenu eventJMenu;
    
  private JMenu daysEditJMenu;
    
  private JMenu daysJMenu;
    
  private JMenu winJMenu;
  
  /**
   * Index of this window in dispAreas, used so that infomenu items reach this window.
   */
  private int myIndex;
  /**
   * Created in the constructor and shown by the showLeg command.
   */
  LegendaWin legendaWin;
  
    /**
     * Modal dialog shared by the new-day and modify-day commands; doingNew tells newGOK which one
     * is in progress.
     */
    private Dialog newDayDialog;
    
  private JComboBox newDayColor;
    
  private JCheckBox newDayYearly;
    
  private JButton createbutton;
  
  /**
   * Toggled from the window menu; update skips the event types whose box is unchecked.
   */
  public JCheckBoxMenuItem showNormalEvents;
  public JCheckBoxMenuItem showPrintingEvents;
  public JCheckBoxMenuItem showSystemEvents;
  /**
   * Page size captured by printAll, used to size the off-screen buffer while isPrinting is set.
   */
  private int printing_x;
  private int printing_y;
  /**
   * Rebuilt by each add or edit command; the previous dialog is hidden first.
   */
  public Dialog eventDialog;
  public Panel printPanel;
  
  /**
   * Rebuilt with each dialog. eventClass item 0 is a placeholder, so item k is the k-th existing
   * class; eventCmd item k maps to allCommands[cboxes_id[k]].
   */
  public JComboBox eventClass;
  public JComboBox eventCmd;
  /**
   * Time fields whose changes changedUpdate checks.
   */
  public JTextField eventHour;
  public JTextField eventMin;
    
  /**
   * Off-screen image and its graphics, created on the first paint at the size of that moment. The
   * frame is not resizable, and printAll clears both so the next paint makes a buffer of the right
   * size.
   */
  public Image buffer;
    
  public Graphics gg;
  
  /**
   * Set by editEvent so the add handlers prefill the dialog and the ok handlers replace
   * eventOnOper instead of appending; closeEvent clears it.
   */
  private boolean modifyEvent;
  /**
   * Page size in pixels from the current print job.
   */
  public Dimension printer_pd;

		/**
		 * Drawing surface of the window and its own mouse listener. mouseMoved decides what is
		 * under the pointer, a drag then moves that event in time or that class row up or down,
		 * and a click opens the info popup.
		 */
		public class DrawArea extends JPanel implements MouseListener,MouseMotionListener {

    private final DispArea area;
    
    public DrawArea(DispArea area){
        
      this.area=area;
     
    }

    public void mouseEntered(MouseEvent me) { }

    

    public void mouseExited(MouseEvent me) { }

    /**
     * A press arms dragging; what moves depends on infomenuWhich and classWhich from the last
     * mouseMoved.
     */
    public void mousePressed(MouseEvent me) { area.eventDragging=true;        }

    /**
     * While an event is moved the title shows its time; the release restores the plain day title.
     */
    public void mouseReleased(MouseEvent me) {
        area.eventDragging=false;
      area.setTitle(area.sched.langStrings[0]+" " + area.myTitle);
    }
    

			class GetRedFilter extends RGBImageFilter {

				public GetRedFilter ()
				{
					// Allowed because filterRGB ignores x and y, so RGBImageFilter may filter an
					// indexed image's color table once instead of filtering each pixel.
					canFilterIndexColorModel = true;
				}

				public int filterRGB(int x, int y, int rgb)
				{
					// This keeps the alpha and red bytes and clears green and blue.
					rgb = rgb & 0xFFFF0000;
					return rgb;
				}
			}

			/* interface MouseListener	 */
			public void mouseClicked(MouseEvent e) {
				// infomenuWhich is not -1 only when the last mouseMoved found the pointer on an
				// event. Every event hit there is in infomenuArray, so overlapping markers can all
				// be picked from the popup.
				if (infomenuWhich!=-1) {
					String tmpstr;
					String tmpstr2;
					infomenu.removeAll();
					for (int i=0; i<infomenupnt; i++) {
						if (myEvents[infomenuArray[i]] != null) {
							tmpstr = "";
							tmpstr2 = "";
				
							// Items read HH:MM - text, with hour and minute padded: 7 and 5 give
							// "07:05 - ".
							if (myEvents[infomenuArray[i]].hourStart<10) {
								tmpstr = tmpstr + "0";
							}
							tmpstr = tmpstr + myEvents[infomenuArray[i]].hourStart  + ":";
							if (myEvents[infomenuArray[i]].minStart<10) {
								tmpstr = tmpstr + "0";
							}
							tmpstr = tmpstr + myEvents[infomenuArray[i]].minStart + " - ";
						
							JMenuItem item = null;
						
							// The text is the command description for normal events, or a fixed
							// text for undefined commands, printing events, system events and
							// unknown types.
							if (myEvents[infomenuArray[i]].eventType==0) {
								if (myEvents[infomenuArray[i]].whichCmd != -1) {
									item = new JMenuItem(tmpstr + allCommands[myEvents[infomenuArray[i]].whichCmd].desc);
								} else {
									item = new JMenuItem(tmpstr + langStrings[2]);
								}
							} else if (myEvents[infomenuArray[i]].eventType==1) {
								item = new JMenuItem(tmpstr + langStrings[3]);
							} else if (myEvents[infomenuArray[i]].eventType==2) {
								item = new JMenuItem(tmpstr + langStrings[4]);
							} else {
								item = new JMenuItem(tmpstr + langStrings[5]);
							}
							// The item carries the event index; actionPerformed turns EX-n into
							// eventOnOper and shows the operation menu.
							item.setActionCommand("EX-"+infomenuArray[i]);
							item.addActionListener(dispAreas[myIndex]);
							infomenu.add(item);
						
						}
					}
					infomenu.show(this, e.getX()+8, e.getY()+8);
					// Stored for the operation menu, a little below and to the right of the info
					// popup.
					currx = e.getX()+12;
					curry = e.getY()+12;
				}
				// Clears the hover state so a click does not leave a drag armed.
				infomenuWhich=-1;
				eventDragging = false;
			}

			/* interface MouseMotionListener	 */
			public void mouseDragged(MouseEvent e) {
				// Maps the pointer to a time across the axis width size.width-2*X_disp. With width
				// 1000 and X_disp 30, x 500 gives a = 470/940 = 0.5, which is 12:00. x 970 gives a
				// = 1.0 and hour 24, which is clamped to 23:59.
				if ((infomenuWhich!=-1) && eventDragging && canEditEvents) {
					Dimension size = getSize();
					String title;
							
					if ((e.getX()>=X_disp) && (e.getX()<=(size.width-X_disp))) {
						double a = ((double)e.getX()-X_disp)/((double)(size.width-2*X_disp));
						myEvents[infomenuWhich].hourStart = (int) (a*24.0);
						if (myEvents[infomenuWhich].hourStart == 24) {
							myEvents[infomenuWhich].hourStart = 23;
							myEvents[infomenuWhich].minStart = 59;
						} else {
							// The minutes come from the rest of the day fraction: a = 0.51 gives
							// hour 12, a remainder of 0.01, and 0.01*24*60 = 14 minutes after
							// truncation.
							double b = a - ((double)myEvents[infomenuWhich].hourStart/24.0); 
							myEvents[infomenuWhich].minStart = (int) (b*24.0*60.0);
						}
				
						// While dragging, the title shows the time being set.
						title = langStrings[0] + " " + myTitle + "          " + langStrings[1] + " ";

	 					if (myEvents[infomenuWhich].hourStart<10) {
							title = title + "0"; 
						} 
						title = title + myEvents[infomenuWhich].hourStart +":";
						if (myEvents[infomenuWhich].minStart<10) {
							title = title + "0"; 
						}
						title = title + myEvents[infomenuWhich].minStart;
						setTitle(title);
						has_changed = true;
	
						repaint();
					}
				}
				// Maps y to a row: with height 700 and Y_disp 70, y 420 gives
				// 20*(420-140)/(700-210) = 11. The row is taken only if no class, the system class
				// included, already sits on it.
				if ((classWhich!=-1) && eventDragging && canEditMostly) {
					Dimension size = getSize();
					int tmp;

					tmp = MAX_YYY*(e.getY()-2*Y_disp)/(size.height-3*Y_disp);
					if (cl_ypos[classWhich] != tmp) {
						boolean ok = true;
						// Null slots are compared too; deleted classes hold -3636, which no
						// dragged row equals.
						for (int i=0; i<classesnr; i++) {
							if (cl_ypos[i]==tmp) {ok = false;}
						}
						if ((devClasses[SYS_CLASS]!=null) && (cl_ypos[SYS_CLASS]==tmp)) {ok=false;}
						if (ok) {
							cl_ypos[classWhich] = tmp;
							has_changed=true;
							repaint();
						}							
					}
					
				}
			}
			/**
			 * Hit-tests with the same formulas update uses on screen, so markers and class lines
			 * are found where they are drawn.
			 */
			public void mouseMoved(MouseEvent e) {
				Dimension size = getSize();

				int xx = e.getX();
				int yy = e.getY();

				int whichx = -1;
				// Rebuilt on every move; infomenuArray ends up holding every event within 5 pixels
				// of the pointer.
				infomenupnt = 0;
				// First check if we are over a plotted event
				for (int i=0; i< myEventsNr; i++) {
					if (myEvents[i] != null) {
						int yd = cl_ypos[myEvents[i].whichClass];
						int xd = (int) Math.round((double)(size.width-2*X_disp)*((double)myEvents[i].hourStart+((double)myEvents[i].minStart/60.0))/24.0+X_disp);
						int yd2 = 2*Y_disp + (size.height-3*Y_disp)*yd/MAX_YYY;
		
						// A hit is a 10 by 10 pixel box around the marker center. infomenuWhich
						// ends on the last hit in array order, and classWhich is cleared so a drag
						// moves the event, not a row.
						if (xx>xd-5 && xx<xd+5 && yy>yd2-5 && yy<yd2+5) {
							if ((infomenuWhich == -1) || (infomenuWhich != i)) {
								classWhich = -1;
								infomenuWhich = i;
							}
							whichx = i;
							infomenuArray[infomenupnt++] = i;
						}
					}
				}

				// Class lines are considered only when no event is hit, within 7 pixels. Regular
				// classes are checked before the system class, and the first match wins.
				if (whichx == -1) {
					// Now check if over a class line
					for (int i=0; i<classesnr; i++) {
						if (devClasses[i] != null) {
							int yd2 = 2*Y_disp + (size.height-3*Y_disp)*cl_ypos[i]/MAX_YYY;
							if (yy>yd2-7 && yy<yd2+7) {
								infomenuWhich = -1;
								classWhich = i; 
								return;
							}
						}
					}
					if (devClasses[SYS_CLASS]!=null) {
						int yd2 = 2*Y_disp + (size.height-3*Y_disp)*cl_ypos[SYS_CLASS]/MAX_YYY;
						if (yy>yd2-7 && yy<yd2+7) {
							infomenuWhich = -1;
							classWhich = SYS_CLASS; 
							return;
						}
					}
					// Nothing under the pointer clears both, so a press and drag does nothing.
					infomenuWhich=-1;
					classWhich=-1;
				}
				
			}


			/**
			 * Painting always goes through update, which redraws the whole buffer.
			 */
			public void paint(Graphics g) {
				update(g);
				return;			
			}


		
      /**
       * Draws the whole chart into the off-screen buffer and copies it to g. The same code prints:
       * with isPrinting set, sizes come from the page, margins apply, the small axis font is used,
       * and a heading and a legend are added.
       */
      public void update(Graphics g)
      {
        DispArea dispArea = DispArea.this;
        getColorModel();

        // initialise the buffering mechanism
        if(dispArea.gg==null)
        {
          // While printing the buffer matches the page; otherwise it takes this panel's size at
          // the first paint.
          if (dispArea.isPrinting)
          {
            dispArea.buffer = this.createImage(dispArea.printing_x,dispArea.printing_y);
          }
          else
          {
            dispArea.buffer = this.createImage(getSize().width,getSize().height);
          }
          dispArea.gg = dispArea.buffer.getGraphics();
        }
        
        // x_start is the origin of the time axis. On screen it is X_disp, and printing adds the
        // side margin.
        int x_start=dispArea.X_disp, y_start=0, x_end, y_end;
        int x_margin=0, y_margin=0; 
        // drawings starts from buffering graphics
        java.awt.Dimension pd; 
          
        if (dispArea.isPrinting)
        {
          pd=dispArea.printer_pd;
          // Margins follow the page ratios. A 620 pixel wide page with XPAGEDIM 10 gives
          // (620-20)/2*0.10 = 30, so x_start is 60 and x_end 590. An 800 pixel tall page with
          // YPAGEDIM 5 gives 400*0.05 = 20.
          x_margin = (int) (x_page_ratio/100.0f*((pd.width-20)/2.0f));
          x_start += x_margin;
          x_end = pd.width-x_margin;

          y_margin = (int) (y_page_ratio/100.0f*(pd.height/2.0f));
          y_start += y_margin;
          y_end = pd.height-y_margin;
        }
        else
        {
          pd = getSize();
          x_end = pd.width;
          y_end = pd.height;
        }

        // Clears the whole buffer every time, so nothing of the previous frame remains.
        dispArea.gg.setColor(Color.white);
        dispArea.gg.fillRect(0,0,pd.width,pd.height); // init a clean background

        dispArea.gg.setColor(Color.black);
        // The vertical axis is at x_start. The time axis runs Y_disp above the bottom and starts
        // Y_disp left of the vertical axis.
        dispArea.gg.drawLine(x_start,y_start,x_start,y_end);                   
        dispArea.gg.drawLine(x_start-dispArea.Y_disp,y_end-dispArea.Y_disp,x_end,y_end-dispArea.Y_disp);

        // draw intervals on axis
        if (dispArea.isPrinting) dispArea.gg.setFont(axisFontSmall); else dispArea.gg.setFont(axisFont);
        // Tick i sits at (x_end-x_start-X_disp)*i/24+x_start. On a 1000 pixel screen panel that
        // span is 940, so 12:00 is at 470+30 = 500 and 24:00 at 970.
        for(int i=1; i<=24;i++)
        {
          dispArea.gg.setColor(Color.black);
          // Each tick is 10 pixels tall and centred on the time axis, with its label 18 pixels
          // lower.
          dispArea.gg.drawLine((x_end-x_start-dispArea.X_disp)*i/24+x_start,y_end-dispArea.Y_disp-5,(x_end-x_start-dispArea.X_disp)*i/24+x_start,y_end-dispArea.Y_disp+5);
          dispArea.gg.drawString(""+i+":00",(x_end-x_start-dispArea.X_disp)*i/24+x_start-10,y_end-dispArea.Y_disp+18);
          
          // draws light vertical lines as well
          dispArea.gg.setColor(Color.lightGray);
          dispArea.gg.drawLine((x_end-x_start-dispArea.X_disp)*i/24+x_start,y_start,(x_end-x_start-dispArea.X_disp)*i/24+x_start,y_end-dispArea.Y_disp-4);
        }

        // put classes lines
        int cl_pos, cond, k;
        dispArea.gg.setFont(graphFont);
        cl_pos=-1;
        // Draws each existing class row with its events; deleted slots are skipped.
        for(int cls=0; cls<classesnr; cls++)
        {
          if(devClasses[cls]!=null) // avoid doing nothing with a not yet allocated class
          {
            cl_pos = dispArea.cl_ypos[cls];
            // The search starts at -1 and takes the first value that no class, the system class
            // included, uses. With nothing placed, the first class gets -1; the next one finds -1
            // taken and gets 0.
            if(cl_pos==-3636){ // find an empty position, starting from -1
              k=0; cond=1; cl_pos=-1;
              while(cond!=0 && cl_pos<MAX_YYY){
                cond=0;

                while(cond==0 && k<classesnr){
                  if(devClasses[k]!=null){
                    if(dispArea.cl_ypos[k]==cl_pos){
                      cond=1; // this class is already in use, try again
                    }
                  }
                  k++;
                }

                // k restarts at 0, so the next candidate is checked against every class again.
                k=0; 
                
                if(devClasses[SYS_CLASS]!=null)
                {
                  if(dispArea.cl_ypos[SYS_CLASS]==cl_pos)
                  {
                    cond=1; // sys class is already in use, try again
                  }
                }
                cl_pos++;
              }
              dispArea.cl_ypos[cls] = cl_pos-1;
              cl_pos = dispArea.cl_ypos[cls];
            }

            dispArea.gg.setColor(Color.blue);                
            // Row r lies at (y_end-3*Y_disp)*r/MAX_YYY+2*Y_disp. On a 700 pixel panel with Y_disp
            // 70, row 0 is at 140 and row 10 at 140+490*10/20 = 385.
            dispArea.gg.drawLine(x_start-dispArea.X_disp,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp,x_end,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp);
            dispArea.gg.setColor(Color.black);
            // The class name sits 6 pixels above its line, starting 3 pixels right of the axis.
            dispArea.gg.drawString(devClasses[cls].className,x_start+3,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-6);



            //----------- QUI TUTTE LE COSE "QUERY" -------------
            for(int m=0; m<dispArea.myEventsNr; m++)
            {
              int x_pix;
              int y_pix;
              // Each class pass walks all events and draws only those whose whichClass is this
              // class.
              if(dispArea.myEvents[m]!=null)
              {
                if(dispArea.myEvents[m].whichClass==cls)
                {
                  // Event types 0, 1 and 2 are shown only while showNormalEvents,
                  // showPrintingEvents and showSystemEvents are checked, respectively.
                  if(dispArea.myEvents[m].eventType==0)
                  {
                    if(dispArea.showNormalEvents.getState()==true)
                    {
                      // Normal events are filled with their color, then outlined in black.
                      dispArea.gg.setColor(decodeColor(dispArea.myEvents[m].whichColor));

                      if(dispArea.myEvents[m].whichShape==0) // circle
                      {
                        // The hour fraction is hourStart+minStart/60.0, scaled by the same width
                        // as the hour ticks. With a 550 px axis starting at x_start=50, 6:30 lands
                        // at about 50+550*6.5/24, or 199.
                        dispArea.gg.fillOval((int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/60.0)/24+x_start)-5,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5,10,10);
                        dispArea.gg.setColor(Color.black);
                        dispArea.gg.drawOval((int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/60.0)/24+x_start)-5,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5,10,10);
                      }
                      else if(dispArea.myEvents[m].whichShape==1) // square        
                      {
                        // Square: 10 by 10 pixels, centred on the time position.
                        dispArea.gg.fillRect((int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/60.0)/24+x_start)-5,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5,10,10);
                        dispArea.gg.setColor(Color.black);
                        dispArea.gg.drawRect((int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/60.0)/24+x_start)-5,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5,10,10);
                      }                                        
                      else if(dispArea.myEvents[m].whichShape==2) // up triangle        
                      {
                        // Triangle with its apex 5 pixels above the row line and its base 5 pixels
                        // below.
                        int xpoi[] = new int[3];
                        int ypoi[] = new int[3];
                        
                        xpoi[2] = (int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/60.0)/24+x_start);
                        xpoi[0] = xpoi[2]-5;
                        xpoi[1] = xpoi[2]+5;

                        ypoi[2] = (y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5;
                        ypoi[0] = ypoi[1] = ypoi[2]+10;
                        
                        dispArea.gg.fillPolygon(xpoi,ypoi,3);
                        dispArea.gg.setColor(Color.black);
                        dispArea.gg.drawPolygon(xpoi,ypoi,3);
                      }                    
                      else if(dispArea.myEvents[m].whichShape==3) // line        
                      {
                        // Line: a bar 2 pixels wide and 10 tall, starting one pixel left of the
                        // time.
                        dispArea.gg.fillRect((int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/60.0)/24+x_start)-1,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5,2,10);
                        dispArea.gg.setColor(Color.black);
                        dispArea.gg.drawRect((int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/60.0)/24+x_start)-1,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5,2,10);
                      }
                      else if(dispArea.myEvents[m].whichShape==4) // diamond        
                      {
                        // Diamond: points at top, right, bottom and left, each 5 pixels from the
                        // centre.
                        int xpoi[] = new int[4];
                        int ypoi[] = new int[4];
                        
                        xpoi[0] = xpoi[2]= (int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/60.0)/24+x_start);
                        xpoi[3] = xpoi[0]-5;
                        xpoi[1] = xpoi[0]+5;

                        ypoi[0] = (y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5;
                        ypoi[2] = ypoi[0]+10;
                        ypoi[1] = ypoi[3] = ypoi[0]+5;

                        
                        dispArea.gg.fillPolygon(xpoi,ypoi,4);
                        dispArea.gg.setColor(Color.black);
                        dispArea.gg.drawPolygon(xpoi,ypoi,4);
                      }                    
                    }
                  }
                  else if(dispArea.myEvents[m].eventType==1)
                  {
                    // Printing events use icons instead of shapes, indexed by whichColor and
                    // centred on the time position using each icon's own size.
                    if(dispArea.showPrintingEvents.getState()==true)
                    {
                      x_pix = (int)(Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/60.0)/24+x_start));
                      y_pix = (y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp;

                      // The icon depends on which outputs are on. Only print, only email or only
                      // fax each get their own icon; any other combination, none included, gets
                      // the multiple icon.
                      if(dispArea.myEvents[m].has_print==true && dispArea.myEvents[m].has_email==false && dispArea.myEvents[m].has_fax==false)
                      {
                        // only printer icon
                        dispArea.gg.drawImage(icona_print[dispArea.myEvents[m].whichColor], x_pix-icona_print[dispArea.myEvents[m].whichColor].getWidth(null)/2, y_pix-icona_print[dispArea.myEvents[m].whichColor].getHeight(null)/2, icona_print[dispArea.myEvents[m].whichColor].getWidth(null), icona_print[dispArea.myEvents[m].whichColor].getHeight(null), null);
                      }                        
                      else if(dispArea.myEvents[m].has_print==false && dispArea.myEvents[m].has_email==true && dispArea.myEvents[m].has_fax==false)
                      {
                        // only email icon
                        dispArea.gg.drawImage(icona_email[dispArea.myEvents[m].whichColor], x_pix-icona_email[dispArea.myEvents[m].whichColor].getWidth(null)/2, y_pix-icona_email[dispArea.myEvents[m].whichColor].getHeight(null)/2, icona_email[dispArea.myEvents[m].whichColor].getWidth(null), icona_email[dispArea.myEvents[m].whichColor].getHeight(null), null);
                      }                        
                      else if(dispArea.myEvents[m].has_print==false && dispArea.myEvents[m].has_email==false && dispArea.myEvents[m].has_fax==true)
                      {
                        // only fax icon
                        dispArea.gg.drawImage(icona_fax[dispArea.myEvents[m].whichColor], x_pix-icona_fax[dispArea.myEvents[m].whichColor].getWidth(null)/2, y_pix-icona_fax[dispArea.myEvents[m].whichColor].getHeight(null)/2, icona_fax[dispArea.myEvents[m].whichColor].getWidth(null), icona_fax[dispArea.myEvents[m].whichColor].getHeight(null), null);
                      }
                      else
                      {
                        // multiple icons on
                        dispArea.gg.drawImage(icona_mult[dispArea.myEvents[m].whichColor], x_pix-icona_mult[dispArea.myEvents[m].whichColor].getWidth(null)/2, y_pix-icona_mult[dispArea.myEvents[m].whichColor].getHeight(null)/2, icona_mult[dispArea.myEvents[m].whichColor].getWidth(null), icona_mult[dispArea.myEvents[m].whichColor].getHeight(null), null);
                      }                    
                    }
                  }                                
                }
              }
            }
          }
        }

        // Draw the SYSTEM Device Class
        cl_pos = SYS_CLASS;
       
          // The system row is drawn only after init has created the system class, and it is placed
          // with the same free-row search.
          if(devClasses[cl_pos]!=null) // avoid doing nothing with a not yet allocated class
          {
            cl_pos = dispArea.cl_ypos[cl_pos];
            if(cl_pos==-3636){ // find an empty position, starting from -1
              k=0; cond=1; cl_pos=-1;
              while(cond!=0 && cl_pos<MAX_YYY){
                cond=0;

                while(cond==0 && k<classesnr){
                  if(devClasses[k]!=null){
                    if(dispArea.cl_ypos[k]==cl_pos){
                      cond=1; // this class is already in use, try again
                    }
                  }
                  k++;
                }

                k=0;

                if(devClasses[SYS_CLASS]!=null)
                {
                  if(dispArea.cl_ypos[SYS_CLASS]==cl_pos)
                  {
                    cond=1; // sys class is already in use, try again
                  }
                }
                cl_pos++;
              }
              dispArea.cl_ypos[SYS_CLASS] = cl_pos-1;
              cl_pos = dispArea.cl_ypos[SYS_CLASS];
            }

            dispArea.gg.setColor(Color.blue);                
            dispArea.gg.drawLine(x_start-dispArea.X_disp,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp,x_end,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp);
            dispArea.gg.setColor(Color.black);
            dispArea.gg.drawString(devClasses[SYS_CLASS].className,x_start+3,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-6);

            //----------- QUI TUTTE LE COSE "SYSTEM" -------------
            for(int m=0; m<dispArea.myEventsNr; m++)
            {
              int x_pix;
              int y_pix;
              if(dispArea.myEvents[m]!=null)
              {
                if(dispArea.myEvents[m].eventType==2)
                {
                  if(dispArea.showSystemEvents.getState()==true)
                  {
                    // This rewrites the event's class to SYS_CLASS during painting, but only while
                    // showSystemEvents is checked. System events are always drawn on the system row,
                    // whatever class they carried.
                    dispArea.myEvents[m].whichClass = SYS_CLASS;
                      
                    // Same time mapping as the other markers; the icon comes from icona_sys by
                    // whichColor.
                    x_pix = (int)(Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/60.0)/24+x_start));
                    y_pix = (y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp;

                    dispArea.gg.drawImage(icona_sys[dispArea.myEvents[m].whichColor], x_pix-icona_sys[dispArea.myEvents[m].whichColor].getWidth(null)/2, y_pix-icona_sys[dispArea.myEvents[m].whichColor].getHeight(null)/2, icona_sys[dispArea.myEvents[m].whichColor].getWidth(null), icona_sys[dispArea.myEvents[m].whichColor].getHeight(null), null);
                  }
                }
              }
            }
          }


        // If it's an extraction, add the date to the printer 
        if(dispArea.isPrinting)
        {
          dispArea.gg.setColor(Color.black);
          // The day name goes above the drawing, 10 pixels over y_start.
          dispArea.gg.drawString(langStrings[6]+" "+giornate[giornateCurrent].desc,x_start+20,y_start-10);

          // ---------------------------- do the LEGEND ------------------------
          // draw the right legenda position
          Point legendaPos = dispArea.legendaWin.getLocation();
          leg_x_def = legendaPos.x;
          leg_y_def = legendaPos.y;
          // leg_x_l and leg_y_l are the top-left corner of the legend on the page.
          int leg_x_p=0, leg_y_p=0, leg_x_l, leg_y_l;
          // This is the fallback when no position is known or the window is off to the right or
          // below. The legend window goes to the top-right corner, and on the page it sits 210 px
          // from the right end, with its top at half the drawing height.
          if((leg_x_def==-1 && leg_y_def==-1) || (leg_x_def>(screenSize.width-200)) || (leg_y_def>screenSize.height))
          {
            dispArea.legendaWin.setLocation(screenSize.width-200,0);
            leg_x_l = x_end-210; // one side only
            leg_y_l = (y_end-y_start)/2; // vertical center
          }
          else
          {
            // Scales the legend window's screen position to the drawing. A window at x 640 on a
            // 1280 pixel screen, with a drawing span of 530, lands 265 pixels from the left edge
            // of the page.
            leg_x_l = (int)((x_end-x_start)/(((float)screenSize.width)/leg_x_def));
            leg_y_l = (int)((y_end-y_start)/(((float)screenSize.height)/leg_y_def));
          }
          // count the distinct legend entries
          int e=0, h=0;
          int p, eyi;
          boolean exi;

          for(p=0; p<dispArea.myEventsNr; p++)
          {
            eyi = (leg_y_l+20)+e*14; // 20 margin + offset
            if(dispArea.myEvents[p]!=null)
            {
              if(dispArea.myEvents[p].eventType==0)
              {
                // check also if something of this type has ALREADY been drawn
                exi=false;
                h=0;
                while(h<p && exi==false)
                {
                  if(dispArea.myEvents[h]!=null)
                  {     
                    if(dispArea.myEvents[p].whichCmd==dispArea.myEvents[h].whichCmd && dispArea.myEvents[p].whichShape==dispArea.myEvents[h].whichShape && dispArea.myEvents[p].whichColor==dispArea.myEvents[h].whichColor)
                    {
                      exi=true;
                    }
                  }
                  h++;
                }
                if(exi==false)
                {
                  e++; // then it was not drawn yet
                }
              }
            }
          }
          //draws grey rectangle first
          dispArea.gg.setColor(Color.lightGray);
          // A grey box 200 pixels wide and one row taller than the entries; two entries give
          // (2+1)*14 = 42 pixels.
          dispArea.gg.fillRect(leg_x_l,leg_y_l,200,(e+1)*14);

          // draws text afterwards
          e=0; // 'e' is the rectangle height counter (increases for every line printed)
          for(p=0; p<dispArea.myEventsNr; p++)
          {
            // Each entry's text baseline is 20 pixels below the top of the box, plus 14 per
            // earlier entry.
            eyi = (leg_y_l+20)+e*14; // 20 margin + offset
            if(dispArea.myEvents[p]!=null)
            {
              if(dispArea.myEvents[p].eventType==0)
              {
                // check also if something of this type has ALREADY been drawn
                exi=false;
                h=0;
                while(h<p && exi==false)
                {
                  if(dispArea.myEvents[h]!=null)
                  {     
                    if(dispArea.myEvents[p].whichCmd==dispArea.myEvents[h].whichCmd && dispArea.myEvents[p].whichShape==dispArea.myEvents[h].whichShape && dispArea.myEvents[p].whichColor==dispArea.myEvents[h].whichColor)
                    {
                      exi=true;
                    }
                  }
                  h++;
                }
                if(exi==false)
                {
                  // draw the dot, shape and event description in the legend
                  dispArea.gg.setColor(Color.black);
                  if(dispArea.myEvents[p].whichCmd!=-1) // if command is valid
                  {
                    // The text starts 25 pixels into the box, right of the marker.
                    dispArea.gg.drawString(allCommands[dispArea.myEvents[p].whichCmd].desc,leg_x_l+25,eyi);
                  }
                  else
                  {
                    dispArea.gg.drawString(langStrings[2],leg_x_l+25,eyi);
                  }

                  dispArea.gg.setColor(decodeColor(dispArea.myEvents[p].whichColor));
                  // The marker box starts 10 pixels above the baseline and 10 pixels into the
                  // legend.
                  eyi-=10;                        
                  if(dispArea.myEvents[p].whichShape==0) // circle
                  {
                    dispArea.gg.fillOval(leg_x_l+10,eyi,10,10);
                    dispArea.gg.setColor(Color.black);
                    dispArea.gg.drawOval(leg_x_l+10,eyi,10,10);
                  }
                  else if(dispArea.myEvents[p].whichShape==1) // square        
                  {
                    dispArea.gg.fillRect(leg_x_l+10,eyi,10,10);
                    dispArea.gg.setColor(Color.black);
                    dispArea.gg.drawRect(leg_x_l+10,eyi,10,10);
                  }                                        
                  else if(dispArea.myEvents[p].whichShape==2) // up triangle        
                  {
                    int xpoi[] = new int[3];
                    int ypoi[] = new int[3];

                    xpoi[2] = (leg_x_l)+15;
                    xpoi[0] = xpoi[2]-5;
                    xpoi[1] = xpoi[2]+5;

                    ypoi[2] = eyi;
                    ypoi[0] = ypoi[1] = ypoi[2]+10;
                        
                    dispArea.gg.fillPolygon(xpoi,ypoi,3);
                    dispArea.gg.setColor(Color.black);
                    dispArea.gg.drawPolygon(xpoi,ypoi,3);
                  }                    
                  else if(dispArea.myEvents[p].whichShape==3) // line        
                  {
                    dispArea.gg.fillRect((leg_x_l)+15,eyi,2,10);
                    dispArea.gg.setColor(Color.black);
                    dispArea.gg.drawRect((leg_x_l)+15,eyi,2,10);
                  }
                  else if(dispArea.myEvents[p].whichShape==4) // diamond        
                  {
                    int xpoi[] = new int[4];
                    int ypoi[] = new int[4];
                        
                    xpoi[0] = xpoi[2]= (leg_x_l)+15;
                    xpoi[3] = xpoi[2]-5;
                    xpoi[1] = xpoi[2]+5;
        
                    ypoi[0] = eyi;
                    ypoi[2] = ypoi[0]+10;
                    ypoi[1] = ypoi[3] = ypoi[0]+5;

                    dispArea.gg.fillPolygon(xpoi,ypoi,4);
                    dispArea.gg.setColor(Color.black);
                    dispArea.gg.drawPolygon(xpoi,ypoi,4);
                  }
                  // Counts only the entries drawn, so duplicates take no row.
                  e++;
                }
              }
            }
          }
        }

        // copies buffer to window
        g.drawImage(dispArea.buffer,0,0,this);
      }

    
		}

    


	
   	/**
   	 * Row of each class slot in this window, indexed like devClasses including SYS_CLASS. -3636
   	 * marks a slot without a row; the constructor and class deletion set it, and update gives such
   	 * a class a free row when it is drawn.
   	 */
   	int[] cl_ypos; // used to keep track of all classes and z-order
  

         /**
          * Index of the event last found under the pointer, or -1.
          */
         public int infomenuWhich = -1;
         /**
          * How many entries of infomenuArray the last mouseMoved filled.
          */
         public int infomenupnt = 0;

         /**
          * Event chosen from the info popup; edit and delete act on it.
          */
         public int eventOnOper = -1;
         /**
          * Class slot whose line is under the pointer, or -1; a drag moves its row.
          */
         public int classWhich = -1;

         private JMenuBar mb = new JMenuBar();
         /**
          * Working values of the printout name filter, left for RestorePrintoutNameTask.
          */
         public String check = "";
         public String newstr = "";
         public int caretpos = 0;         
         private JTextField newDayName = new JTextField(20);
         /**
          * Set only while printAll draws the page.
          */
         private boolean isPrinting = false;

         /**
          * X_disp is the horizontal margin of the time axis and Y_disp the vertical spacing unit
          * of the chart. Rows start 2*Y_disp from the top, and the time axis sits Y_disp above the
          * bottom.
          */
         private int X_disp = 30;
         private int Y_disp = 70;
        /**
         * When set, itemStateChanged reselects command wCmd after refilling eventCmd, so reopening
         * an add dialog keeps the last command.
         */
        private boolean setOld = false;

        /**
         * Command index remembered from the previous dialog.
         */
        private int wCmd = 0;
        private boolean doingNew = false;

        /**
         * cboxes_id[k] is the allCommands index of eventCmd item k, and total_cmd is how many
         * entries are set.
         */
        public int[] cboxes_id = new int[MAX_CMDS];
        public int total_cmd = 0;

        /**
         * Legend window with one row per distinct command, shape and color among normal events,
         * each row showing its marker and text.
         */
        protected static class LegendaWin extends JDialog                               
        {
           public Image buffer;
           public Graphics gg;
           public int myYSize = 0;
           private final DispArea area;

           public LegendaWin(DispArea _area, JFrame parent, String title, boolean modal)
           {
                super(parent, title, modal);
                area = _area;

                // leg_x_def and leg_y_def both at -1 mean no saved position. In that case, or when
                // the saved x would leave less than 200 pixels on screen or the saved y is below
                // it, the legend goes to the top-right corner. The legend is 200 pixels wide.
                if ( ((area.sched.leg_x_def == -1) && (area.sched.leg_y_def == -1)) ||
                     (area.sched.leg_x_def > (area.sched.screenSize.width-200)) ||  
                     (area.sched.leg_y_def > (area.sched.screenSize.height)) )
                {     
                     this.setLocation(area.sched.screenSize.width-200, 0);
                } else {
                     this.setLocation(area.sched.leg_x_def, area.sched.leg_y_def);
                }
           }
           
           /**
            * Counts the distinct entries the same way update draws them and resizes the window to
            * 37 pixels plus 14 per entry, so three entries give 79 pixels. The window is hidden
            * and shown again to apply a new size, and only when the size changed.
            */
           public void calc()
           {
              int i,y2, k, p;
              boolean a = false;

             p = 0;
             for (i=0; i < area.myEventsNr; i++)
             {
              a = false;
              y2 = 41+(p*14);
              if ((area.myEvents[i] != null) && (area.myEvents[i].eventType == 0))
              {
                for (k=0; k < i; k++)
                {
                  if ((area.myEvents[k] != null) && (area.myEvents[i].whichCmd == area.myEvents[k].whichCmd) && 
                      (area.myEvents[i].whichShape == area.myEvents[k].whichShape) && 
                          (area.myEvents[i].whichColor == area.myEvents[k].whichColor)) a = true;
                }
                 if (!a) p++;
              }
            }
           
           if (myYSize != 37+(p*14))
           {
             myYSize = 37+(p*14);

             this.setVisible(false);
             this.setSize(200, myYSize);
             this.setVisible(true);
           }  
          }

          public void paint(Graphics g)
          {
            update(g);
          }

           /**
            * Draws into a buffer created on the first paint, 200 pixels wide and 200 pixels taller
            * than the size known then, and copies it to the window.
            */
           public void update(Graphics g)
           {
            if (gg == null)
            {
              buffer = createImage(200, myYSize+200);
              gg = buffer.getGraphics();
            }
           
            int i, y2, k;

            gg.setColor(Color.white);
            // Clears the window area of the buffer each time.
            gg.fillRect(0, 0, this.getSize().width, this.getSize().height);

            boolean a = false;
            int p;
            
            p = 0;
            for (i=0; i < area.myEventsNr; i++)
            {
              a = false;
              // Entry p has its text baseline at 41+14*p and its marker 10 pixels higher, so the
              // first entry is at 41 and its marker at 31.
              y2 = 41+(p*14);
              if ((area.myEvents[i] != null) && (area.myEvents[i].eventType == 0))
              {
                for (k=0; k < i; k++)
                {
                  if ((area.myEvents[k] != null) && (area.myEvents[i].whichCmd == area.myEvents[k].whichCmd) &&
                      (area.myEvents[i].whichShape == area.myEvents[k].whichShape) &&
                        (area.myEvents[i].whichColor == area.myEvents[k].whichColor)) a = true;
                }

               if (!a)
               {
                gg.setColor(Color.black);
                if (area.myEvents[i].whichCmd != -1)
                {
                  // Same text rule as the printed legend: the command description, or the
                  // undefined-command text for -1.
                  gg.drawString(area.sched.allCommands[area.myEvents[i].whichCmd].desc, 25, y2);   
                } else {
                  gg.drawString(area.sched.langStrings[2], 25, y2);
                } 
                
                gg.setColor(area.sched.decodeColor(area.myEvents[i].whichColor));

                y2 -=10;
                if (area.myEvents[i].whichShape == 0)
                {
                   gg.fillOval(10, y2, 10,10);
                   gg.setColor(Color.black);
                   gg.drawOval(10,y2,10,10);
                } else if (area.myEvents[i].whichShape == 1) {
                    gg.fillRect(10,y2,10,10);
                    gg.setColor(Color.black);
                    gg.drawRect(10,y2,10,10);
                } else if (area.myEvents[i].whichShape == 2) {
                   int x[] = new int[3];
                   int ys[] = new int[3];
                   x[2] = 15;
                   x[0] = x[2]-5;
                   x[1] = x[2]+5;
                   ys[2] = y2;
                   ys[0] = ys[1] = ys[2]+10;

                   gg.fillPolygon(x, ys, 3);
                   gg.setColor(Color.black);
                   gg.drawPolygon(x, ys, 3);
                 } else if (area.myEvents[i].whichShape == 3) {
                   gg.fillRect(15,y2,2,10);
                   gg.setColor(Color.black);
                   gg.drawRect(15, y2, 2, 10);
                  } else if (area.myEvents[i].whichShape == 4) {
                  int tx[] = new int[4];
                  int ty[] = new int[4];

                  tx[0] = 15;
                  tx[2] = 15;
                  tx[3] = tx[2]-5;
                  tx[1] = tx[2]+5;
                  ty[0] = y2;
                  ty[2] = ty[0]+10;
                  ty[1] = ty[3] = ty[0]+5;
     
                  gg.fillPolygon(tx, ty, 4);
                  gg.setColor(Color.black);
                  gg.drawPolygon(tx, ty, 4);
                }
                p++;
              }
            }
          }
          g.drawImage(buffer, 0, 0, this);
         }
       };

       /**
        * Insertions and removals go through the same checks as attribute changes.
        */
       public void insertUpdate(DocumentEvent e)
       {
         changedUpdate(e);
       }

       public void removeUpdate(DocumentEvent e)
       {
         changedUpdate(e);
       }

       /**
        * Shared listener for eventHour, eventMin, printingHowMany and eventPrintoutName, which it
        * tells apart by document. A document cannot be changed while it notifies its listeners, so
        * messages and clearing tasks are queued with invokeLater and run after the current edit
        * completes.
        */
       public void changedUpdate(DocumentEvent e)
       {
         String text;

         boolean problem = false;

         if (eventHour != null)
         {
           if (e.getDocument() == eventHour.getDocument())
           {
             // An empty field is accepted while the user types.
             if (eventHour.getText().length() >= 1)
             {
              int hour = -1;

              try {
                hour = Integer.parseInt(eventHour.getText());

                // Hours 0 to 23 pass. Typing 24 shows an error and queues clearing of the field,
                // and any non-number, such as a letter, does the same with another message.
                if (hour < 0 || hour > 23)
                {
                  problem = true;
                  EventQueue.invokeLater(new Runnable()
                  {
                    public void run()
                    {
                      JOptionPane.showMessageDialog(DispArea.this, sched.langStrings[116], "Error",
                                         JOptionPane.ERROR_MESSAGE);
                    }
                  });
                  EventQueue.invokeLater(new ClearEventHourTask(this));

                  return;
                }
               } catch (Exception ex) {
                  problem = true;
                  EventQueue.invokeLater(new Runnable()
                  {
                    public void run()
                    {
                     JOptionPane.showMessageDialog(DispArea.this, sched.langStrings[115], "Error",
                                         JOptionPane.ERROR_MESSAGE);
                    }
                  });
                  EventQueue.invokeLater(new ClearEventHourTask(this));
                return;    
               }
            }
            if (!problem)
            {
               // A valid two-character hour moves focus to the minutes, so typing 0 then 7 jumps
               // there after 07.
               if (eventHour.getText().length() == "23".length())
               {
                 eventMin.requestFocus();
               }
            }
         }
        }

        if (eventMin != null)
       {
          if (e.getDocument() == eventMin.getDocument())
          {
            if (eventMin.getText().length() >= 1)
            {
              int minutes = -1;

              try
              {
                minutes = Integer.parseInt(eventMin.getText());

                // Minutes must be 0 to 59; text out of range or non-numeric is cleared the same
                // way.
                if ((minutes < 0) || (minutes > 59))
                {
                   problem = true;

                   EventQueue.invokeLater(new Runnable()
                   {
                      public void run()
                      {
                        JOptionPane.showMessageDialog(DispArea.this, sched.langStrings[118], "Error",
                                           JOptionPane.ERROR_MESSAGE);
                       }
                  });
                  EventQueue.invokeLater(new ClearEventMinTask(this));

                 return;
               }
              } catch (Exception ex) {
               problem = true;

               EventQueue.invokeLater(new Runnable()
               {
                 public void run()
                 {
                   JOptionPane.showMessageDialog(DispArea.this, sched.langStrings[117], "Error",
                                       JOptionPane.ERROR_MESSAGE);
                 }
               });
               EventQueue.invokeLater(new ClearEventMinTask(this));

               return;    
              }
           }
         }
        }
        if (sched.printingHowMany != null)
        {
          if ((e.getDocument() == sched.printingHowMany.getDocument()))
          {
            if (sched.printingHowMany.getText().length() >= 1)
            {
              int prn_nr = -1;

              try {
                prn_nr = Integer.parseInt(sched.printingHowMany.getText());

                // Copies must be 1 to 50; anything else resets the field through
                // ResetPrintCountTask.
                if ((prn_nr <= 0) || (prn_nr > 50))
                {  
                  problem = true;

                  EventQueue.invokeLater(new Runnable()
                  {
                      public void run()
                      {
                        JOptionPane.showMessageDialog(DispArea.this, sched.langStrings[120], "Error",
                                          JOptionPane.ERROR_MESSAGE);
                       }
                  });
                  EventQueue.invokeLater(new ResetPrintCountTask(this));

                 return;
                }
              } catch (Exception ex) {
                  problem = true;
                  EventQueue.invokeLater(new Runnable()
                  {
                    public void run()
                    {
                     JOptionPane.showMessageDialog(DispArea.this, sched.langStrings[119], "Error",
                                         JOptionPane.ERROR_MESSAGE);
                    }
                  });
                  EventQueue.invokeLater(new ResetPrintCountTask(this));
                return;    
               }
            }
          }
        }
        if (sched.eventPrintoutName != null)
        {
          if (e.getDocument() == sched.eventPrintoutName.getDocument())
          {
           text = check = sched.eventPrintoutName.getText();
           newstr = "";

           boolean newp = false;
           int k = 0;

           // len is the last index, so len > 39 means more than 40 characters; an error is shown
           // and ShowPrintoutNameTask is queued.
           int len = text.length()-1;

           if (len > 39)
           {
              EventQueue.invokeLater(new Runnable()
              {
                public void run()
                {
                   JOptionPane.showMessageDialog(DispArea.this, sched.langStrings[114], "Error",
                                         JOptionPane.ERROR_MESSAGE);
				   }
				});
				EventQueue.invokeLater(new ShowPrintoutNameTask(this));
            }  else if (len > -1) {
              // Only ASCII digits and letters, '.', ' ', '-' and '_' are accepted. When another
              // character is found, the remaining text is stored in check and newstr and its
              // position in caretpos, and RestorePrintoutNameTask writes newstr back to the field.
              for (k=0; k < check.length(); k++)
              {
                 boolean nok=true;
                 if (((check.charAt(k) >= '0') && (check.charAt(k) <= '9')) || ((check.charAt(k) >= 'a') && 
                   (check.charAt(k) <= 'z')) || ((check.charAt(k) >= 'A') && (check.charAt(k) <= 'Z')) ||
                     (check.charAt(k) == '.') || (check.charAt(k) == ' ') || (check.charAt(k) == '-') || 
                       (check.charAt(k) == '_')) nok = false;

                 if (nok)
                 {
                   newp = true;
                   // Removes the rejected character and steps k back to check the same position
                   // again. For "ab#c", the # at position 2 is removed, newstr becomes "abc" and
                   // caretpos is 2.
                   newstr = check.substring(0, k)+check.substring(k+1, len+1);
                   caretpos = k;
                   check = newstr;
                   len--;
                   k--;
                 }
              }
            
              // A warning and the restore of the filtered text are queued only when something was
              // removed.
              if (newp)
              {
                EventQueue.invokeLater(new Runnable()
                {
                  public void run()
                  {       
                    JOptionPane.showMessageDialog(DispArea.this, sched.langStrings[113], "Warning",
                                         JOptionPane.WARNING_MESSAGE);
 				 }
                });
                EventQueue.invokeLater(new RestorePrintoutNameTask(this));
             }
           }
          }
        }
        }

        /**
         * Builds one day window: menus gated by the permission flags, the new-day dialog, the
         * drawing area and its legend. The day menu is filled from giornate as it is at this
         * moment.
         */
        public DispArea(Sched _sched, int idx)
        {
            sched = _sched;
            owner = _sched;

   	   	    // Event dragging initially false
            eventDragging = false;

            myDrawArea = new DrawArea(this);         

            // One row entry per possible class slot and one event slot per MAX_EVENTS.
            cl_ypos = new int[MAX_CLASSES];
            myEvents = new Event[MAX_EVENTS];

            myEventsNr = 0;

            opermenu = new JPopupMenu();
            infomenu = new JPopupMenu();

            infomenuWhich = -1;
            infomenupnt = 0;
            infomenuArray = new int[MAX_EVENTS];

            eventOnOper = -1;
            classWhich = -1;

           fileJMenu = new JMenu(sched.langStrings[13]);
           tools = new JMenu(sched.langStrings[14]);
           eventJMenu = new JMenu(sched.langStrings[15]);
           daysEditJMenu = new JMenu(sched.langStrings[16]);
           daysJMenu = new JMenu(sched.langStrings[17]);
           winJMenu = new JMenu(sched.langStrings[18]);
          
           // Starts with text 7 as the day name until a day is loaded or chosen.
           myTitle = sched.langStrings[7];

           setTitle("Day: "+myTitle);
           setResizable(false);

           newDayYearly = new JCheckBox(sched.langStrings[179], false);

           myIndex = idx;

           // No class has a row yet; rows are assigned when classes are first drawn.
           for (int t=0; t< MAX_CLASSES; t++)
           {
            cl_ypos[t] = -3636;
           }

           this.getContentPane().add(opermenu);
           this.getContentPane().add(infomenu);

           JMenuItem selci = new JMenuItem(sched.langStrings[8]);
            
           selci.setActionCommand("newClass");
           selci.addActionListener(this);

           
           // Each item below is disabled according to the permission flags read in init; the
           // window-menu items, printing, export and exit stay enabled.
           if (!sched.canEditMostly)
           {
             selci.setEnabled(false);
           }
		   
           tools.add(selci);

           JMenuItem selce = new JMenuItem(sched.langStrings[9]);
           
           selce.setActionCommand("editClass");
           selce.addActionListener(this);

           if (!sched.canEditMostly)
           {
             selce.setEnabled(false);
           }
	       
           tools.add(selce);

           JMenuItem selei = new JMenuItem(sched.langStrings[10]);
            
           selei.setActionCommand("addEvent");
           if (!sched.canEditMostly)
           {
             selei.setEnabled(false);
           }

           selei.addActionListener(this);

           eventJMenu.add(selei);

           JMenuItem selpi = new JMenuItem(sched.langStrings[11]);
            
           selpi.setActionCommand("addPrintingEvent");

           if (!sched.canEditMostly)
           {
             selpi.setEnabled(false);
           }

           selpi.addActionListener(this);

           eventJMenu.add(selpi);

           JMenuItem selsys = new JMenuItem(sched.langStrings[12]);
                     
           selsys.setActionCommand("addSystemEvent");
           if (!sched.canEditMostly)
           {
             selsys.setEnabled(false);
           }
           selsys.addActionListener(this);

           eventJMenu.add(selsys);

           JMenuItem saveItem = new JMenuItem(sched.langStrings[19]);

           saveItem.setActionCommand("saveAll");
           saveItem.addActionListener(this);

           if (!sched.canEditEvents)
           {
             saveItem.setEnabled(false);
           }

           fileJMenu.add(saveItem);

           JMenuItem printItem = new JMenuItem(sched.langStrings[20]);
                     
           printItem.setActionCommand("printAll");
           printItem.addActionListener(this);

           fileJMenu.add(printItem);

           JMenuItem exportItem = new JMenuItem(sched.langStrings[21]);
           exportItem.setActionCommand("exportAll");
           exportItem.addActionListener(this);

           fileJMenu.add(exportItem);

           JMenuItem exitItem = new JMenuItem(sched.langStrings[22]);
                     
           exitItem.setActionCommand("exitAll");
           exitItem.addActionListener(this);

           fileJMenu.add(exitItem);

           JMenuItem legOpen = new JMenuItem(sched.langStrings[23]);
                     
           legOpen.setActionCommand("showLeg");
           legOpen.addActionListener(this);

           winJMenu.add(legOpen);

           JMenuItem calOpen = new JMenuItem(sched.langStrings[24]);
                     
           calOpen.setActionCommand("calOpen");
           calOpen.addActionListener(this);

           winJMenu.add(calOpen);

           JMenuItem logOpen = new JMenuItem(sched.langStrings[25]);
                     
           logOpen.setActionCommand("logOpen");
           logOpen.addActionListener(this);

           winJMenu.add(logOpen);

           winJMenu.addSeparator();

           // These three boxes decide which event types update draws, and itemStateChanged
           // repaints when one of them changes.
           showNormalEvents = new JCheckBoxMenuItem(sched.langStrings[26], true);
           showNormalEvents.addItemListener(this);
           winJMenu.add(showNormalEvents);

           showPrintingEvents = new JCheckBoxMenuItem(sched.langStrings[27], true);
           showPrintingEvents.addItemListener(this);
           winJMenu.add(showPrintingEvents);

           showSystemEvents = new JCheckBoxMenuItem(sched.langStrings[28], true);
           showSystemEvents.addItemListener(this);
           winJMenu.add(showSystemEvents);
          
           JMenuItem item3 = new JMenuItem(sched.langStrings[29]);

           item3.setActionCommand("editEvent");
           item3.addActionListener(this);

           if (!sched.canEditEvents)
           {
            item3.setEnabled(false);
           }

           opermenu.add(item3);

           JMenuItem item2 = new JMenuItem(sched.langStrings[30]);

           item2.setActionCommand("delEventJCheckBox");
           item2.addActionListener(this);

           if (!sched.canEditMostly)
           {
             item2.setEnabled(false);
           }

           opermenu.add(item2);

           // menu item for edit day
           JMenuItem eItem = new JMenuItem(sched.langStrings[31]);
          
           eItem.setActionCommand("modGiorno");
           eItem.addActionListener(this);  

           if (!sched.canEditMostly)
           {
             eItem.setEnabled(false);
           }   
           
           daysEditJMenu.add(eItem);
           
           // menu item for new day
           JMenuItem ngItem = new JMenuItem(sched.langStrings[32]);
          
           ngItem.setActionCommand("newGiorno");
           ngItem.addActionListener(this);

           if (!sched.canEditMostly)
           {
             ngItem.setEnabled(false);
           }
           
           daysEditJMenu.add(ngItem);

           JMenuItem calItem = new JMenuItem(sched.langStrings[33]);
                     
           calItem.setActionCommand("calOpen");
           calItem.addActionListener(this);

           if (!sched.canEditMostly)
           {
             calItem.setEnabled(false);
           }

           daysEditJMenu.add(calItem);

           JMenuItem delItem = new JMenuItem(sched.langStrings[34]);
                     
           delItem.setActionCommand("delDay");
           delItem.addActionListener(this);

           if (!sched.canEditMostly)
           {
             delItem.setEnabled(false);
           }

           daysEditJMenu.add(delItem);

           JMenuItem giorItem;

           // Days become menu items GIO-x in index order, skipping deleted slots. A day's menu
           // position is the count of non-null days before it, which newGOK and oKdelDay use to
           // insert and remove items.
           for (int x=0; x <= sched.giornateNr; x++)
           {
             if (sched.giornate[x] != null)
             {
              giorItem = new JMenuItem(sched.giornate[x].desc);

              giorItem.setActionCommand("GIO-"+x);
              giorItem.addActionListener(this);
              daysJMenu.add(giorItem);
             }
           }
    
           mb.add(fileJMenu);
              
           mb.add(tools);
           mb.add(eventJMenu);
           mb.add(daysEditJMenu);
           mb.add(winJMenu);
           mb.add(daysJMenu);
        
           this.setJMenuBar(mb);
           // The window takes the full screen size read at applet creation and cannot be resized.
           this.setSize(sched.screenSize.width, sched.screenSize.height);
        
           newDayDialog = new Dialog(sched.mF, sched.langStrings[35], true);

           newDayDialog.setResizable(false);
           newDayDialog.setLayout(new GridLayout(0,1));
           newDayDialog.setBounds(sched.screenSize.width/2-(320/2), 
                                  sched.screenSize.height/2-(140/2), 320, 140);
           newDayDialog.setBackground(sched.blu_scuro);
           newDayDialog.setForeground(Color.black);
            
           Panel tmp = new Panel();
           tmp.setLayout(new GridLayout(1,0,0,0));
   	     	
           JLabel lab = new JLabel(sched.langStrings[36]);
            
           lab.setForeground(Color.black);
           tmp.add(lab);
           tmp.add(newDayName);
           newDayName.setForeground(Color.black);
           newDayDialog.add(tmp);
            
    	     // Eleven day colors in decodeColor order 0 to 10; newGOK passes the chosen index as
    	     // the day's color code.
    	     newDayColor = new JComboBox();

           newDayColor.addItem(sched.langStrings[37]);
           newDayColor.addItem(sched.langStrings[38]);
           newDayColor.addItem(sched.langStrings[39]);
           newDayColor.addItem(sched.langStrings[40]);
           newDayColor.addItem(sched.langStrings[41]);
           newDayColor.addItem(sched.langStrings[42]);
           newDayColor.addItem(sched.langStrings[43]);
           newDayColor.addItem(sched.langStrings[44]);
           newDayColor.addItem(sched.langStrings[45]);
           newDayColor.addItem(sched.langStrings[46]);
           newDayColor.addItem(sched.langStrings[47]); 
   	     
           newDayColor.setForeground(Color.black);
           Panel tmp2 = new Panel();  
           tmp2.setLayout(new GridLayout(1,0,0,0));
           tmp2.add(new JLabel(sched.langStrings[48]));
           tmp2.add(newDayColor);
           newDayDialog.add(tmp2);

           Panel tmp4 = new Panel();
           tmp4.setLayout(new GridLayout(1,0,0,0));
           tmp4.add(new Panel());

           newDayYearly.setBackground(sched.blu_scuro);

           tmp4.add(newDayYearly);
           newDayDialog.add(tmp4);

           Panel tmp3 = new Panel();  
           tmp3.setLayout(new GridLayout(1,0,0,0));
            
           createbutton = new JButton(sched.langStrings[49]);
           createbutton.setForeground(Color.black);
           createbutton.setBackground(sched.blu_scuro);
           
           // Both create and modify send newGOK, and doingNew, set by the menu command, decides
           // which one runs.
           createbutton.setActionCommand("newGOK");
           createbutton.addActionListener(this);
           tmp3.add(createbutton);

           JButton concbutton = new JButton(sched.langStrings[50]);
           concbutton.setForeground(Color.black);
           concbutton.setBackground(sched.blu_scuro);
           
           concbutton.setActionCommand("newGCANC");
           concbutton.addActionListener(this);
           tmp3.add(concbutton);
           newDayDialog.add(tmp3);

           this.getContentPane().add(myDrawArea);
      
           this.addWindowListener(this); 
           myDrawArea.addMouseListener(myDrawArea);
           myDrawArea.addMouseMotionListener(myDrawArea);
           // The legend dialog is owned by this window and stays hidden until showLeg.
           legendaWin = new LegendaWin(this, this, sched.langStrings[51], false);
        }

         /**
          * Finds a recipient's array position by uid. An unknown uid returns 0, so the first
          * recipient's name is used.
          */
         public int getFromUid(int uid)
         {
           int t;
            for (t=0; t < sched.destinatari_nr; t++)
            {
               if (sched.destinatari[t].uid == uid)
               {
                  return t;
               }
            }

           return 0;
         }
     
		/**
		 * Events of the day shown. After a day switch these slots reference the Event objects
		 * stored for that day, so edits reach the stored day directly until the next GIO- snapshot
		 * stores fresh copies.
		 */
		Event	myEvents[];


		// the applet owning this area
		final Sched	owner;


		/**
		 * Handles the menu, popup and dialog commands of this window, compared with == like the
		 * applet's handler. Several commands call this method again with another command to reuse
		 * a step; for example, saveAll and exportAll first run GIO- for the current day.
		 */
		public void actionPerformed( ActionEvent ev ) {

			int i, j;

			if( ev.getActionCommand().startsWith( "EX-" ) ) {

				// Call the Operation Menu
				eventOnOper = Integer.parseInt( ev.getActionCommand().substring( 3 ) );
				opermenu.show( this, owner.currx, owner.curry );
			}
			else if( ev.getActionCommand().startsWith( "GIO-" ) ) {

				// First the window's events are copied into a new Giornata for the current day,
				// keeping its name, color and yearly flag; then the target day's event references
				// are loaded. Switching to the same day, as saveAll does, just refreshes the
				// stored copy.
				int oldRef = Integer.parseInt( ev.getActionCommand().substring( 4 ) );

				// Stores The current Giornate Data Stuff
				owner.giornate[ owner.giornateCurrent ] = owner.new Giornata( owner.giornate[owner.giornateCurrent].desc, myEvents, myEventsNr, owner.encodeColor( owner.giornate[owner.giornateCurrent].myColor ), owner.giornate[owner.giornateCurrent].isYearly );

				// Change the current Giornate Ref
				owner.giornateCurrent = oldRef;

				// Loads Up The New Ones
				for( i = 0; i < MAX_EVENTS; ++i )
					myEvents[ i ] = owner.giornate[ owner.giornateCurrent ].myEvents[ i ];

				myEventsNr = owner.giornate[ owner.giornateCurrent ].myEventsNr;
				myTitle = owner.giornate[ owner.giornateCurrent ].desc;
				setTitle( owner.langStrings[ 0 ] + " " + myTitle );

				repaint();

				// The legend is recomputed only when it is open.
				if( legendaWin != null ) {
					if( legendaWin.isVisible() ) {
						legendaWin.calc(); legendaWin.repaint();
					}
				}
			}
			else if( ev.getActionCommand() == "exitAll" ) {

				// Exit takes the same path as closing the window, including the unsaved-changes
				// prompt for the main window.
				windowClosing( new WindowEvent( this, WindowEvent.WINDOW_CLOSING ) );
			}
			else if( ev.getActionCommand() == "justExit" ) {

				// Hides the main window, the legend and the warning, then asks the browser to show
				// closew.html; errors there are ignored.
				owner.dispAreas[ 0 ].setVisible( false );

				if( legendaWin != null ) { legendaWin.setVisible( false ); legendaWin=null; }
				if( owner.warnDialog != null ) {  owner.warnDialog.setVisible( false ); owner.warnDialog=null; }

	            try {

					owner.getAppletContext().showDocument( new URL( "http://" + owner.getCodeBase().getHost() +"/closew.html" ) );
				}
				catch( Exception e1 ) {}
			}
			else if( ev.getActionCommand() == "loadAll" ) {

				owner.loadAll();
			}
			else if( ev.getActionCommand() == "saveAll" ) {

				// store the present day
				actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "GIO-"+owner.giornateCurrent ) );

				// save all data
				owner.saveAll();
			}
			else if( ev.getActionCommand() == "newClass" ) {

				// A new class: an empty name, the calling window recorded for a later add-event,
				// no event requested, and type --- so the device list starts empty until a type is
				// chosen.
				owner.windowName.setText("");

				owner.calledFromWhich=myIndex;

				owner.addAlsoEvent=false;

				owner.deviceType.setSelectedIndex(0);

				owner.deviceWinIsOpen=true;

				// Builds and shows the modal device window through the applet's itemStateChanged.
				owner.itemStateChanged( new ItemEvent( owner.deviceType, ItemEvent.ITEM_STATE_CHANGED, owner.deviceType, 1 ) );
			}
			else if( ev.getActionCommand() == "logOpen") {

				owner.logWindow.setVisible( true );
			}
			else if( ev.getActionCommand() == "calOpen") {

				// The calendar legend is recalculated before the calendar is shown, centred at 320
				// by 410.
				owner.calendario.legendaWin.recalc();
				owner.calendario.setBounds( owner.screenSize.width / 2 -160, owner.screenSize.height / 2 -205, 320, 410 );
				owner.calendario.setVisible( true );
			}
			else if( ev.getActionCommand() == "newGiorno" ) {

				// Ok Dialog For Name ?
				doingNew=true; createbutton.setText( owner.langStrings[ 49 ] );
				// A new day may be yearly; the name and color fields keep their last values.
				newDayYearly.setEnabled( true );
				newDayDialog.setVisible( true );
			}
			else if( ev.getActionCommand() == "modGiorno" ) {

				// Ok Dialog For Name ?
				doingNew=false; createbutton.setText( owner.langStrings[ 52 ] );
				// Modify prefills the current day's name, color code and yearly flag, and locks
				// the yearly box.
				newDayName.setText( owner.giornate[ owner.giornateCurrent].desc );
				newDayColor.setSelectedIndex( owner.encodeColor( owner.giornate[ owner.giornateCurrent ].myColor ) );

				if( owner.giornate[ owner.giornateCurrent ].isYearly )
					newDayYearly.setSelected( true );
				else newDayYearly.setSelected( false );

				newDayYearly.setEnabled( false );

				newDayDialog.setVisible( true );
			}
			else if( ev.getActionCommand() == "newGOK" ) {

				// Ok Dialog For Name ?
				int z;

				// New day: the current day is snapshotted first, then the new day gets its own
				// copy of the same events, so it starts as a duplicate of the day shown.
				if( doingNew ) {

					// Stores The current Giornate Data Stuff
					owner.giornate[ owner.giornateCurrent ] = owner.new Giornata( owner.giornate[owner.giornateCurrent].desc, myEvents, myEventsNr, owner.encodeColor( owner.giornate[owner.giornateCurrent].myColor ), owner.giornate[owner.giornateCurrent].isYearly );

					// The new day takes the slot after the highest used index; holes left by
					// deletions are not reused.
					owner.giornateNr++;

					owner.giornate[ owner.giornateNr ] = owner.new Giornata( newDayName.getText(), myEvents, myEventsNr, newDayColor.getSelectedIndex(), newDayYearly.isSelected() );

					owner.calendario.legendaWin.recalc();
					owner.calendario.legendaWin.repaint();

					// Adds the New Week Item
					JMenuItem jm = new JMenuItem( newDayName.getText() );
					jm.setActionCommand( "GIO-"+owner.giornateNr ); jm.addActionListener( this );

					// Moves Up Condition
					owner.giornateCurrent = owner.giornateNr;

					// Searches For The Creation Position
					for( i = z = 0; i <owner.giornateCurrent; ++i )
						if( owner.giornate[i] != null ) ++z;

					// Inserts the new Day
					daysJMenu.insert( jm, z );

					// The window now shows the new day, whose events are the ones it already
					// showed.
					myTitle = owner.giornate[ owner.giornateCurrent ].desc;
					setTitle( owner.langStrings[ 0 ] + " " + myTitle );
				}
				else {

					// Modify changes the stored day in place and replaces its menu item at the
					// same position.
					owner.giornate[ owner.giornateCurrent ].desc = newDayName.getText();
					owner.giornate[ owner.giornateCurrent ].myColor = owner.decodeColor( newDayColor.getSelectedIndex() );
					owner.giornate[ owner.giornateCurrent ].isYearly = newDayYearly.isSelected();
					myTitle = owner.giornate[ owner.giornateCurrent ].desc;
					setTitle( owner.langStrings[ 0 ] + " " + myTitle );

					// Adds the New Week Item
					JMenuItem jm = new JMenuItem( newDayName.getText() );
					jm.setActionCommand( "GIO-"+owner.giornateCurrent ); jm.addActionListener( this );

					// Searches For The Inserting Position
					for( i = z = 0; i <owner.giornateCurrent; ++i )
						if( owner.giornate[i] != null ) ++z;

					// Remove the Present Day
					daysJMenu.remove( z );

					// Inserts the new Day
					daysJMenu.insert( jm, z );

					// Repaints' The Calendar
					owner.calendario.legendaWin.recalc();
					owner.calendario.legendaWin.repaint();
				}

				newDayDialog.setVisible( false );
				owner.has_changed=true;
			}
			else if( ev.getActionCommand() == "newGCANC" ) {

				// Ok Dialog For Name ?
				newDayDialog.setVisible( false );
			}
			else if( ev.getActionCommand() == "delDay" ) {

				// Day 0 cannot be deleted; the warning has only a cancel button.
				if( owner.giornateCurrent == 0 ) {

					owner.warnDialog = new Dialog( this, "Warning", true );

					owner.warnDialog.setBackground( owner.blu_scuro );
					owner.warnDialog.setForeground( Color.black );

					owner.warnDialog.setLayout( new GridLayout( 0, 1 ) );
					owner.warnDialog.add( new JLabel( owner.langStrings[ 53 ], JLabel.CENTER ) );

					Panel p = new Panel();

					JButton ok = new JButton( owner.langStrings[ 50 ] );
					ok.setForeground( Color.black ); ok.setBackground( owner.blu_scuro ); ok.setActionCommand( "CANCdelDay" ); ok.addActionListener( this );

					p.add( ok );

					owner.warnDialog.add( p );

					owner.warnDialog.setBounds( owner.screenSize.width / 2 -200, owner.screenSize.height / 2 -55, 400, 110 );
					owner.warnDialog.setVisible( true );
				}
				else {

					// Other days get a yes or no confirmation that names the day.
					owner.warnDialog = new Dialog( this, owner.langStrings[ 54 ], true );
					owner.warnDialog.setBackground( owner.blu_scuro );
					owner.warnDialog.setForeground( Color.black );
					owner.warnDialog.setLayout( new GridLayout( 0, 1 ) );
					owner.warnDialog.add( new JLabel( owner.langStrings[ 55 ] +" "+ owner.giornate[ owner.giornateCurrent ].desc +" "+ owner.langStrings[ 56 ], JLabel.CENTER ) );
					owner.warnDialog.add( new JLabel( owner.langStrings[ 57 ], JLabel.CENTER ) );

					Panel p = new Panel();

					JButton yes = new JButton( owner.langStrings[ 58 ] );
					yes.setForeground( Color.black ); yes.setBackground( owner.blu_scuro ); yes.setActionCommand( "oKdelDay" ); yes.addActionListener( this );
					p.add( yes );

					JButton no = new JButton( owner.langStrings[ 50 ] );
					no.setForeground( Color.black ); no.setBackground( owner.blu_scuro ); no.setActionCommand( "CANCdelDay" ); no.addActionListener( this );
					p.add( no );

					owner.warnDialog.add( p );

					owner.warnDialog.setBounds( owner.screenSize.width / 2 -200, owner.screenSize.height / 2 -70, 400, 140 );
					owner.warnDialog.setVisible( true );
				}
			}
			else if( ev.getActionCommand() == "oKdelDay" ) {

				int z;

				// Removes all possible references
				owner.warnDialog.setVisible( false );

				// Calendar entries pointing at the deleted day are cleared: the seven periodics
				// entries fall back to day 0, and matching nonperiodics entries are removed.
				for( i = 0; i < 7; ++i )
					if( owner.calendario.periodics[ i ].dayRef == owner.giornateCurrent )
						owner.calendario.periodics[ i ].dayRef = 0;

				if( ! owner.calendario.nonperiodics.isEmpty() ) {

					// for every item
					Enumeration   e = owner.calendario.nonperiodics.keys();
					while( e.hasMoreElements() ) {
						String k = (String)e.nextElement();
						if( ( (CalDay)owner.calendario.nonperiodics.get( k ) ).dayRef == owner.giornateCurrent )
							owner.calendario.nonperiodics.remove( k );
					}
				}

				// The calendar month and its legend are recomputed, and repainted if the calendar
				// is open.
				owner.calendario.init_month();
				owner.calendario.legendaWin.recalc();

				if( owner.calendario.isVisible() ) {

					owner.calendario.legendaWin.repaint();
					owner.calendario.repaint();
				}

				// Remove the Actually Selected
				for( i = z = 0; i < owner.giornateCurrent; ++i )
					if( owner.giornate[i] != null ) ++z;

				// Removes the Present Day
				daysJMenu.remove( z );

				// it's deleted
				owner.giornate[ owner.giornateCurrent ] = null;

				// Reset
				owner.giornateCurrent = 0;

				// Switches the window to day 0 by loading its event references, without a snapshot
				// of the deleted day.
				for( i = 0; i < MAX_EVENTS; ++i )
					myEvents[ i ] = owner.giornate[ owner.giornateCurrent ].myEvents[ i ];

				myEventsNr = owner.giornate[ owner.giornateCurrent ].myEventsNr;
				myTitle = owner.giornate[ owner.giornateCurrent ].desc;
				setTitle( owner.langStrings[ 0 ] + " " + myTitle );

				// Repaints the Day
				repaint();
				legendaWin.calc(); legendaWin.repaint();
				owner.has_changed=true;
			}
			else if( ev.getActionCommand() == "exportAll" ) {

				actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "GIO-"+owner.giornateCurrent ) );

				String str = "";
				String directory = "";

				// opens the File Dialog
				owner.dnlDialog.show();

				// gets the chosen file and directory
				str = owner.dnlDialog.getFile();
				directory = owner.dnlDialog.getDirectory();

				// getFile returns null when the dialog is cancelled, and then nothing is written.
				if( str != "" && str != null ) {
					try {
						// Apre il File scelto
						FileWriter myFile = new FileWriter( directory + str );


						int evn;

						// Scrive ogni evento della Settimana
						int backMNr, backCdGl;
						// clX holds the rows of the first window's classes, with -3636 turned into
						// 3636. From then on 3636 means skip, both for classes without a row and
						// for classes already written.
						int clX[] = new int[ MAX_CLASSES ];
						int props[] = new int[ MAX_EVENTS ];


						// Every existing day is written, each under a boxed heading.
						for( int a = 0; a <= owner.giornateNr; ++a )

							if( owner.giornate[ a ] != null ) {

								// La Descrizione
								myFile.write( "|---------------------" + owner.line_separator );
								myFile.write( "| "+owner.giornate[ a ].desc+"" + owner.line_separator );
								myFile.write( "|---------------------" + owner.line_separator );

								for( int d = 0; d < owner.classesnr; ++d ) {
									clX[ d ] = owner.dispAreas[ 0 ].cl_ypos[ d ];
									if( clX[ d ] == -3636 ) clX[ d ] = 3636;
								}

								int cl = 0, maxPos = -1;

								// One pass per class slot. Each pass moves cl to the remaining
								// class with the smallest row, so classes come out top to bottom
								// as drawn: rows A -1, B 5 and C 2 give the order A, C, B. A pass
								// that finds nothing new leaves cl on the class just written, and
								// cl == maxPos skips it.
								for( int clNr = 0; clNr < owner.classesnr; ++clNr) {
									int counter = 1;
									for( int c = 0; c < owner.classesnr; ++c)
										if( clX[ c ] != 3636 && clX[ c ] < clX[ cl ] && owner.devClasses[ c ] != null )
											cl = c;

									if( cl != maxPos) {

										maxPos=cl;
										//valore uscito = 3636
										clX[ cl ] = 3636;

										// Stampa Il Nome Della Classe
										myFile.write( "|  " + owner.langStrings[ 59 ] + ": " + owner.devClasses[cl].className + owner.line_separator );

										// The system class has no devices, so only ordinary
										// classes get the device line, which lists each member's
										// uid separated by dashes.
										if( cl != SYS_CLASS ) {

											myFile.write( "|    " + owner.langStrings[ 60 ] + ": " );

											for( i = 0; i<owner.devClasses[ cl].dispNr; ++i ) {

												myFile.write( "" + owner.devData[ owner.devClasses[cl].dispositivi[i] ].uid );

												if( i<owner.devClasses[ cl].dispNr-1 ) myFile.write( " - " );
											}
											myFile.write( owner.line_separator );
										}

										// props marks the events already written for this class,
										// so no event appears twice.
										for( evn = 0; evn<MAX_EVENTS; ++evn ) props[evn] = 0;

										// Normal events (type 0) are written first, then printing
										// events (type 1).
										for( int t2 = 0; t2<2; ++t2 ) {
											for ( int t3 = 0; t3<owner.giornate[ a].myEventsNr; ++t3 ) {

												// Each pass finds an unwritten event of this class
												// and type, and moves to a later candidate only when
												// both its hour and its minute are not greater than
												// the current pick; that event starts a line.
												backCdGl = backMNr = -1;

												for( evn = 0; evn < owner.giornate[ a ].myEventsNr; ++evn )

													if( props[evn] == 0 && owner.giornate[ a ].myEvents[evn] != null && owner.giornate[ a ].myEvents[evn].eventType == t2 ) {
														if( owner.giornate[ a ].myEvents[evn].whichClass == cl ) {

															if( backMNr == -1
																|| (owner.giornate[ a ].myEvents[evn].hourStart <= owner.giornate[ a ].myEvents[backMNr].hourStart
																&& owner.giornate[ a ].myEvents[evn].minStart <= owner.giornate[ a ].myEvents[backMNr].minStart) ) {
																backMNr = evn;
																backCdGl = owner.giornate[ a ].myEvents[evn].whichCmd; }
														}
													}

												// First Is backMNr
												if( backMNr != -1 ) {
													boolean print_yes = false;

													// Lines are numbered per class by counter, across
													// both types.
													++props[backMNr];
													if ( owner.giornate[ a ].myEvents[backMNr].eventType ==0 ) {
														myFile.write( "|        " + owner.langStrings[ 61 ] + " " + (counter++) + " : " );
														myFile.write( owner.allCommands[ owner.giornate[ a ].myEvents[backMNr].whichCmd ].desc + " - " ); }
													else if ( owner.giornate[ a ].myEvents[backMNr].eventType ==1 ) {
														print_yes=true;
														myFile.write( "|        " + owner.langStrings[ 62 ] + " " + (counter++) + " : " );
														// A printout name is written only when it is longer
														// than one character and the event prints.
														if( owner.giornate[ a ].myEvents[backMNr].printoutName.length() >1 && owner.giornate[ a ].myEvents[backMNr].has_print )
															myFile.write( owner.giornate[ a ].myEvents[backMNr].printoutName + " " );          }
													else if ( owner.giornate[ a ].myEvents[backMNr].eventType ==2 )
														myFile.write( "|        " + owner.langStrings[ 63 ] + " " + (counter++) + " : " );

													if( owner.giornate[ a ].myEvents[backMNr].hourStart<10 ) myFile.write( "0" );
													myFile.write( "" + owner.giornate[ a ].myEvents[backMNr].hourStart + ":" );

													if( owner.giornate[ a ].myEvents[backMNr].minStart<10 ) myFile.write( "0" );
													myFile.write( "" + owner.giornate[ a ].myEvents[backMNr].minStart+"" );


													// Printing events get their outputs in brackets:
													// text 212 for print, then E: and F: with recipient
													// names looked up by uid, separated by spaces.
													if( print_yes ) {

														boolean prec_dest=false;

														myFile.write(" (");

														 if( owner.giornate[ a ].myEvents[backMNr].has_print  )
														  {
															if (prec_dest) myFile.write(" ");
															myFile.write(owner.langStrings[ 212 ]);

															prec_dest=true;
														  }

														if( owner.giornate[ a ].myEvents[backMNr].has_email  )
														 {

															for (int kk=0;kk< owner.giornate[ a ].myEvents[backMNr].dest_email_nr;kk++)
															 { if (prec_dest) myFile.write(" ");
															   myFile.write( "E: "+owner.destinatari[ getFromUid( owner.giornate[ a ].myEvents[backMNr].dest_email[kk] ) ].name );

															     prec_dest=true;

															 }
														 }


														 if( owner.giornate[ a ].myEvents[backMNr].has_fax  )
														  {

															for (int kk=0;kk< owner.giornate[ a ].myEvents[backMNr].dest_fax_nr;kk++)
															  { if (prec_dest) myFile.write(" ");
															    myFile.write( "F: "+owner.destinatari[ getFromUid( owner.giornate[ a ].myEvents[backMNr].dest_fax[kk] ) ].name );

															   prec_dest=true;

															  }
														  }


														myFile.write(")");
													}




													// The other unwritten events of the same class,
													// command and type are then chained onto the same
													// entry, using the same candidate rule.
													int helpStart = -1;
													int otherEv = -1;

													for( evn = 0; evn < owner.giornate[ a ].myEventsNr; ++evn )

														if( props[evn] == 0 && owner.giornate[ a ].myEvents[evn] != null ) {
															if( owner.giornate[ a ].myEvents[evn].whichClass == cl
																&& owner.giornate[ a ].myEvents[evn].whichCmd == backCdGl
																&& owner.giornate[ a ].myEvents[evn].eventType == owner.giornate[ a ].myEvents[backMNr].eventType
																&& (helpStart == -1 ||
																(owner.giornate[ a ].myEvents[evn].hourStart <= owner.giornate[ a ].myEvents[helpStart].hourStart
																&& owner.giornate[ a ].myEvents[evn].minStart <= owner.giornate[ a ].myEvents[helpStart].minStart)) ) {
																helpStart = evn;
															}
														}

													// Si Device Property
													while( helpStart != -1 ) {

														if( otherEv != helpStart ) {

															++props[helpStart];

															otherEv = helpStart;

															// Normal events add each further time as " - HH:MM"
															// on the same line.
															if( print_yes == false ) {

																myFile.write( " - " );

																if( owner.giornate[ a ].myEvents[helpStart].hourStart<10 ) myFile.write( "0" );
																myFile.write( "" + owner.giornate[ a ].myEvents[helpStart].hourStart + ":" );

																if( owner.giornate[ a ].myEvents[helpStart].minStart<10 ) myFile.write( "0" );
																myFile.write( "" + owner.giornate[ a ].myEvents[helpStart].minStart+"" );
															}
															else {

																// Printing events put each further time on its own
																// line, indented by as many spaces as the entry
																// prefix is long, so the times line up.
																String ss = "        " + owner.langStrings[ 62 ] + " " + (counter) + " : ";
																String sss = owner.line_separator+"|";
																for( int soff = 0; soff < ss.length(); ++soff )	sss = sss+" ";

																myFile.write( sss );

																if( owner.giornate[ a ].myEvents[otherEv].printoutName.length() >1 && owner.giornate[ a ].myEvents[otherEv].has_print )
																    myFile.write( owner.giornate[ a ].myEvents[otherEv].printoutName + " " );

																if( owner.giornate[ a ].myEvents[helpStart].hourStart<10 ) myFile.write( "0" );
																myFile.write( "" + owner.giornate[ a ].myEvents[helpStart].hourStart + ":" );

																if( owner.giornate[ a ].myEvents[helpStart].minStart<10 ) myFile.write( "0" );
																myFile.write( "" + owner.giornate[ a ].myEvents[helpStart].minStart+"" );


																boolean prec_dest=false;

																myFile.write(" (");
															      if( owner.giornate[ a ].myEvents[helpStart].has_print  )
																// stampa le stampanti attive
																 {
																	if (prec_dest) myFile.write(" ");
																	myFile.write(owner.langStrings[ 212 ]);

																	prec_dest=true;

																 }


																if( owner.giornate[ a ].myEvents[helpStart].has_email  )
																// stampa tutti i destinatari mail...
																 {
																	for (int kk=0;kk< owner.giornate[ a ].myEvents[helpStart].dest_email_nr;kk++)
																	  { if (prec_dest) myFile.write(" ");
																	    myFile.write( "E: " +owner.destinatari[ getFromUid( owner.giornate[ a ].myEvents[helpStart].dest_email[kk] ) ].name );

																     	   prec_dest=true;

																	  }

																 }


																if( owner.giornate[ a ].myEvents[helpStart].has_fax  )
																// stampa tutti i destinatari fax...
																 {

																	for (int kk=0;kk< owner.giornate[ a ].myEvents[helpStart].dest_fax_nr;kk++)
																	  {  if (prec_dest) myFile.write(" ");
																	     myFile.write( "F: "+ owner.destinatari[ getFromUid( owner.giornate[ a ].myEvents[helpStart].dest_fax[kk] ) ].name );

																	   prec_dest=true;
																     	  }

																 }
																myFile.write(")");


															}
														}

														// Looks for the next event to chain; the loop ends
														// when none is left.
														helpStart = -1;

														for( evn = 0; evn < owner.giornate[ a ].myEventsNr; ++evn )
														      if( props[evn] == 0 && owner.giornate[ a ].myEvents[evn] != null ) {
															if( owner.giornate[ a ].myEvents[evn].whichClass == cl
																&& owner.giornate[ a ].myEvents[evn].whichCmd == backCdGl
																&& owner.giornate[ a ].myEvents[evn].eventType == owner.giornate[ a ].myEvents[backMNr].eventType
																&& (helpStart == -1 ||
																(owner.giornate[ a ].myEvents[evn].hourStart <= owner.giornate[ a ].myEvents[helpStart].hourStart
																&& owner.giornate[ a ].myEvents[evn].minStart <= owner.giornate[ a ].myEvents[helpStart].minStart)) ) {
																helpStart = evn;
															}

														}
													}

													myFile.write( owner.line_separator );
												}
											}
										}
									}
								}

								// The system class gets its own section containing only its system
								// events, written with the same grouping.
								cl = SYS_CLASS;


								if( owner.devClasses[cl] != null ) {

									int counter3 = 0;

									// Intestazione degli Eventi di Sistema
									myFile.write( "|  " + owner.langStrings[ 59 ] + ":" + owner.devClasses[cl].className + owner.line_separator );

									for( evn = 0; evn < MAX_EVENTS; ++evn ) props[evn] = 0;

									// Puo' essere solo per Eventi System
									int t2 = 2;
									for ( int t3 = 0; t3 < owner.giornate[ a].myEventsNr; ++t3 ) {

										backCdGl = backMNr = -1;

										for( evn = 0; evn < owner.giornate[ a ].myEventsNr; ++evn )
											if( props[evn] == 0 && owner.giornate[ a ].myEvents[evn] != null && owner.giornate[ a ].myEvents[evn].eventType == t2 ) {
												if( owner.giornate[ a ].myEvents[evn].whichClass == cl ) {

													if( backMNr == -1
														|| (owner.giornate[ a ].myEvents[evn].hourStart <= owner.giornate[ a ].myEvents[backMNr].hourStart
														&& owner.giornate[ a ].myEvents[evn].minStart <= owner.giornate[ a ].myEvents[backMNr].minStart) ) {
														backMNr = evn;
														backCdGl = owner.giornate[ a ].myEvents[evn].whichCmd;
													}
												}
											}



										// First Is backMNr
										if( backMNr != -1 ) {
											++props[backMNr];
											// System lines are numbered from 0 with counter3.
											myFile.write( "|        " + owner.langStrings[ 63 ] + " " + (counter3++) + " : " );

											if( owner.giornate[ a ].myEvents[backMNr].hourStart<10 ) myFile.write( "0" );
											myFile.write( "" + owner.giornate[ a ].myEvents[backMNr].hourStart + ":" );
											if( owner.giornate[ a ].myEvents[backMNr].minStart<10 ) myFile.write( "0" );
											myFile.write( ""+ owner.giornate[ a ].myEvents[backMNr].minStart );

											// Print the Commands
											int helpStart = -1;
											int otherEv = -1;

											for( evn = 0; evn < owner.giornate[ a ].myEventsNr; ++evn )
												if( props[evn] == 0 && owner.giornate[ a ].myEvents[evn] != null ) {
													if( owner.giornate[ a ].myEvents[evn].whichClass == cl
														&& owner.giornate[ a ].myEvents[evn].whichCmd == backCdGl
														&& owner.giornate[ a ].myEvents[evn].eventType == owner.giornate[ a ].myEvents[backMNr].eventType
														&& (helpStart == -1 ||
														(owner.giornate[ a ].myEvents[evn].hourStart <= owner.giornate[ a ].myEvents[helpStart].hourStart
														&& owner.giornate[ a ].myEvents[evn].minStart <= owner.giornate[ a ].myEvents[helpStart].minStart)) ) {
														helpStart = evn;
													}
												}

											// Si Device Property
											while( helpStart != -1 ) {

												if( otherEv != helpStart ) {

													++props[helpStart];

													otherEv = helpStart;

													myFile.write( " - " );

													if( owner.giornate[ a ].myEvents[helpStart].hourStart<10 ) myFile.write( "0" );
													myFile.write( "" + owner.giornate[ a ].myEvents[helpStart].hourStart + ":" );

													if( owner.giornate[ a ].myEvents[helpStart].minStart<10 ) myFile.write( "0" );
													myFile.write( "" + owner.giornate[ a ].myEvents[helpStart].minStart);
												}

												helpStart = -1;

												for( evn = 0; evn < owner.giornate[ a ].myEventsNr; ++evn )
													if( props[evn] == 0 && owner.giornate[ a ].myEvents[evn] != null ) {
														if( owner.giornate[ a ].myEvents[evn].whichClass == cl
															&& owner.giornate[ a ].myEvents[evn].whichCmd == backCdGl
															&& owner.giornate[ a ].myEvents[evn].eventType == owner.giornate[ a ].myEvents[backMNr].eventType
															&& (helpStart == -1 ||
															(owner.giornate[ a ].myEvents[evn].hourStart <= owner.giornate[ a ].myEvents[helpStart].hourStart
															&& owner.giornate[ a ].myEvents[evn].minStart <= owner.giornate[ a ].myEvents[helpStart].minStart)) ) {
															helpStart = evn;
														}

												}
											}

											myFile.write( owner.line_separator );
										}
									}
								}

								// Solo per lo stile con cui viene visualizzato
								myFile.write( "|" + owner.line_separator );
							}


						// A success dialog with text 203 is shown, or the failure dialog with text
						// 204 below; both close with closeWdial.
						myFile.close();

						owner.warnDialog = new Dialog( this, owner.langStrings[ 21 ], true );
						owner.warnDialog.setBackground( owner.blu_scuro );
						owner.warnDialog.setForeground( Color.black );
						owner.warnDialog.setLayout( new GridLayout( 0, 1 ) );
						owner.warnDialog.add( new JLabel( owner.langStrings[ 203 ], JLabel.CENTER ) );

						Panel p = new Panel();

						JButton ok = new JButton( owner.langStrings[ 83 ] );
						ok.setForeground( Color.black ); ok.setBackground( owner.blu_scuro ); ok.setActionCommand( "closeWdial" ); ok.addActionListener( this );

						p.add( ok );

						owner.warnDialog.add( p );

						owner.warnDialog.setBounds( owner.screenSize.width / 2 -200, owner.screenSize.height / 2 -55, 400, 110 );
						owner.warnDialog.setVisible( true );
					}
					catch( Exception exc ) {

						// Any exception while opening or writing the file ends here, with the
						// failure dialog.
						System.err.println( "Cannot write to file:"+ exc );

						owner.warnDialog = new Dialog( this, owner.langStrings[ 21 ], true );
						owner.warnDialog.setBackground( owner.blu_scuro );
						owner.warnDialog.setForeground( Color.black );
						owner.warnDialog.setLayout( new GridLayout( 0, 1 ) );
						owner.warnDialog.add( new JLabel( owner.langStrings[ 204 ], JLabel.CENTER ) );

						Panel p = new Panel();

						JButton ok = new JButton( owner.langStrings[ 83 ] );
						ok.setForeground( Color.black ); ok.setBackground( owner.blu_scuro ); ok.setActionCommand( "closeWdial" ); ok.addActionListener( this );

						p.add( ok );

						owner.warnDialog.add( p );

						owner.warnDialog.setBounds( owner.screenSize.width / 2 -200, owner.screenSize.height / 2 -55, 400, 110 );
						owner.warnDialog.setVisible( true );
					}
				}
			}
			else if( ev.getActionCommand() == "closeWdial" ) {

				if( owner.warnDialog != null )
					owner.warnDialog.setVisible( false );
			}
			else if( ev.getActionCommand() == "printAll" ) {

				try {

					// A cancelled print dialog gives no job, and the following call fails into the
					// empty catch.
					PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob( this, owner.giornate[ owner.giornateCurrent ].desc, null );
					Graphics pg = pj.getGraphics();

					printer_pd = pj.getPageDimension();

					isPrinting = true;

					printing_x = printer_pd.width;
					printing_y = printer_pd.height;

					// Clearing the buffer makes update build a page-sized one, draw into it and
					// copy it onto the page graphics.
					gg = null;
					buffer = null;
					myDrawArea.update( pg );

					pg.dispose();
					pj.end();
				}
				catch( Exception exc ) {}

				// Cleared after printing so the next screen paint builds a window-sized buffer
				// again.
				isPrinting = false;
				gg = null;
				buffer = null;
			}
			else if( ev.getActionCommand() == "addReceivers" ) {

				if( owner.rcvDialog != null )
					owner.rcvDialog.setVisible( false );

				// Modal picker owned by the event dialog, with one row per recipient: the name, a
				// fax box only when has_fax is 1, and an email box only when has_email is 1.
				owner.rcvDialog = new JDialog( eventDialog, owner.langStrings[ 206 ], true );
				owner.rcvDialog.setBackground( owner.blu_scuro );
				owner.rcvDialog.setForeground( Color.black );

				owner.rcvDialog.getContentPane().setBackground( owner.blu_scuro );
				owner.rcvDialog.getContentPane().setForeground( Color.black );
				owner.rcvDialog.getContentPane().setLayout( new GridBagLayout() );

				GridBagConstraints c = new GridBagConstraints();

				c.gridx = 0;
				c.weighty = 0d;
				c.gridy = 0;
				c.gridwidth = 1;
				c.gridheight = 1;
				c.fill = GridBagConstraints.HORIZONTAL;
				c.anchor = GridBagConstraints.NORTH;

				c.weightx = 1d;
				owner.rcvDialog.getContentPane().add( new JLabel( owner.langStrings[ 207 ] ), c );

				c.weightx = 0d;
				c.gridx = 1;
				owner.rcvDialog.getContentPane().add( new JLabel( owner.langStrings[ 208 ]+" " ), c );


				c.gridx = 2;
				owner.rcvDialog.getContentPane().add( new JLabel( " "+owner.langStrings[ 209 ] ), c );


				for( i=0; i<owner.destinatari_nr; ++i ) {

					c.gridy++;

					c.gridx = 0;
					owner.rcvDialog.getContentPane().add( new JLabel( owner.destinatari[ i ].name ), c );
					c.gridx++;

					if( owner.destinatari[ i ].has_fax == 1 ) {

						owner.rcvDialog.getContentPane().add( owner.destinatari[ i ].fax_cb, c );
						owner.destinatari[ i ].fax_cb.setBackground( owner.blu_scuro );
					}

					c.gridx++;

					if( owner.destinatari[ i ].has_email == 1 ) {

						owner.rcvDialog.getContentPane().add( owner.destinatari[ i ].email_cb, c );
						owner.destinatari[ i ].email_cb.setBackground( owner.blu_scuro );
					}
				}

				c.gridy++;
				c.gridx = 0;
				c.gridwidth = 3;

				Panel br = new Panel();

				JButton bO = new JButton( owner.langStrings[ 210 ] );
				bO.setActionCommand( "okrecv" ); bO.addActionListener( this );
				br.add( bO );

				JButton bC = new JButton( owner.langStrings[ 211 ] );
				bC.setActionCommand( "cancrecv" ); bC.addActionListener( this );
				br.add( bC );

				owner.rcvDialog.getContentPane().add( br, c );

				// The boxes start from fax_dests and email_dests, which the printing dialog resets
				// or fills from the edited event.
				for( i=0; i<owner.destinatari_nr; ++i ) {

					owner.destinatari[ i ].fax_cb.setSelected( owner.fax_dests[ i ] );
					owner.destinatari[ i ].email_cb.setSelected( owner.email_dests[ i ] );
				}

				owner.rcvDialog.setResizable( false );
				// The dialog is 70 pixels plus 35 per recipient tall and stays centred; four
				// recipients give 210 pixels.
				owner.rcvDialog.setBounds( owner.screenSize.width / 2 -130, owner.screenSize.height / 2 -35 -(35*owner.destinatari_nr), 260, 70+(35*owner.destinatari_nr) );

				owner.rcvDialog.setVisible( true );
			}
			else if( ev.getActionCommand() == "okrecv" ) {

				owner.rcvDialog.setVisible( false );

				for( i = 0; i < owner.destinatari_nr; ++i ) {

					// okrecv keeps the choices for okPrintingEvent; cancrecv leaves the previous
					// choices in place.
					owner.fax_dests[ i ] = owner.destinatari[ i ].fax_cb.isSelected();
					owner.email_dests[ i ] = owner.destinatari[ i ].email_cb.isSelected();
				}
			}
			else if( ev.getActionCommand() == "cancrecv" ) {

				owner.rcvDialog.setVisible( false );
			}
			else if( ev.getActionCommand() == "CANCdelDay" ) {

				owner.warnDialog.setVisible( false );
			}
			else if( ev.getActionCommand() == "editClass" ) {

				// open dialog box to edit
				// a class
				owner.classesListWin.setVisible( true );
			}
			else if( ev.getActionCommand() == "addPrintingEvent" ) {

				Panel tPanel = new Panel();

				// Printing dialog, also used to edit a printing event, and rebuilt when its class
				// box changes.
				owner.eventType = 1;

				int cz = 0;
				int clCb = 0;

				if( eventDialog != null )
					eventDialog.setVisible( false );

				eventDialog = new Dialog( this, owner.langStrings[ 64 ], false );

				eventDialog.setBackground( owner.blu_scuro );
				eventDialog.setForeground( Color.black );

				// Recipient choices start empty at every opening; an edit refills them from the
				// event further down.
				for( int iu=0;iu<owner.destinatari_nr;iu++)
				{
				   owner.fax_dests[iu]=false;
				   owner.email_dests[iu]=false;
				}

				if( eventClass != null ) {

					// Keeps the class chosen in the previous dialog and maps its list position to
					// a slot: with [A, null, B] and position 2 the loop ends at cz 3, which the
					// decrement makes 2.
					clCb = eventClass.getSelectedIndex();


					cz = 0; i = 0;

					while( i < clCb && cz < owner.classesnr ) {

						if( owner.devClasses[ cz ] != null ) ++i; ++cz;
					}

					--cz;
				}

				if( modifyEvent ) {

					// An edited event overrides that with its own class. clCb is then its list
					// position: the existing classes before it, plus one for the placeholder.
					cz = myEvents[ eventOnOper ].whichClass;

					i = 0;
					for( j = 0; j < myEvents[ eventOnOper ].whichClass && j < owner.classesnr; ++j )
						if( owner.devClasses[ j ] != null ) ++i;

					clCb = i+1;
				}


				// A class just created from the device window is in the last slot, an edited one in
				// editingClassWhich, and its combo index is editingWhichIndex + 1 for the "---" entry.
				if( owner.addAlsoEvent ) {

					clCb = owner.editingWhichIndex+1;
					if( owner.editingClass ) cz = owner.editingClassWhich;
					else cz = owner.classesnr-1;
				}


				// Records the class for the label templates.
				owner.lastClass=cz;

				eventClass = new JComboBox();
				eventClass.addItem("---            ");

				for( i = 0; i < owner.classesnr; ++i )
					if( owner.devClasses[ i ] != null )
						eventClass.addItem( owner.devClasses[i].className );

				tPanel.setLayout( new GridLayout( 0, 2 ) );
				eventClass.setForeground( Color.black );
				tPanel.add( new JLabel( owner.langStrings[ 65 ] ) );
				tPanel.add( eventClass );

				GridBagConstraints ww = new GridBagConstraints();
				eventDialog.setLayout( new GridBagLayout() );

				ww.gridx = 0;
				ww.gridy = 0;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.fill = GridBagConstraints.HORIZONTAL;
				ww.anchor = GridBagConstraints.NORTH;
				ww.weightx = 0d;
				ww.weighty = 0d;

				eventDialog.add( tPanel, ww );
				ScrollPane tPane = new ScrollPane();
				printPanel = new Panel();
				printPanel.setLayout( new GridBagLayout() );
				tPane.add( printPanel );


				tPane.setSize( 600, 380 );

				int printLn = 0;

				// With a class chosen, its devices' checkboxes are cleared and laid out: a centred
				// device name row, then the analog label boxes four to a row, so six labels take
				// two rows.
				if( clCb > 0 ) {

					// Selected before the listener is attached at the end of this handler, so it
					// does not rebuild the dialog again.
					eventClass.setSelectedIndex( clCb );
					owner.devClasses[ cz ].resetPrint();


					for( int ui=0; ui<owner.devClasses[ cz ].dispNr; ++ui ) {

						ww.gridx = 0; ww.weighty = 0d;
						ww.gridy = printLn++; ww.gridwidth = 4; ww.gridheight = 1;
						ww.fill = GridBagConstraints.HORIZONTAL; ww.anchor = GridBagConstraints.CENTER;
						ww.weightx = 1d;

						JLabel l = new JLabel( owner.devData[ owner.devClasses[ cz ].dispositivi[ui] ].nomeDisp_orig, JLabel.CENTER );
						l.setFont( owner.arial_bold_font );

						printPanel.add( l, ww );

						for( int un=0; un<owner.devData[ owner.devClasses[ cz ].dispositivi[ui] ].analNR; ++un ) {

							ww.gridx = un%4;
							ww.weighty = 0d;
							if( un%4 == 0 ) ww.gridy = printLn++;
							ww.gridwidth = 1; ww.gridheight = 1;
							ww.fill = GridBagConstraints.HORIZONTAL; ww.anchor = GridBagConstraints.CENTER;
							ww.weightx = 1d;
							owner.devData[ owner.devClasses[ cz ].dispositivi[ui] ].labels_orig[un].setBackground( owner.blu_scuro );

							printPanel.add( owner.devData[ owner.devClasses[ cz ].dispositivi[ui] ].labels_orig[un], ww );
						}
					}

				}


				// Filler row that takes the spare height of the scrolling panel.
				ww.gridx = 0; ww.gridy = printLn++; ww.gridwidth = 1; ww.gridheight = 1;
				ww.fill = GridBagConstraints.BOTH; ww.anchor = GridBagConstraints.CENTER;
				ww.weightx = 0d; ww.weighty = 1d;

				printPanel.add( new Panel(), ww );


				ww.gridx = 0;
				ww.gridy = 1;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.fill = GridBagConstraints.HORIZONTAL;
				ww.anchor = GridBagConstraints.CENTER;
				ww.weightx = 0d;
				ww.weighty = 1d;

				eventDialog.add( tPane, ww );


				Panel tPanel2f = new Panel();
				tPanel2f.setLayout( new GridLayout( 0, 2 ) );

				tPanel2f.add( new JLabel( owner.langStrings[ 66 ] ) );
				tPanel2f.add( owner.template_choice );

				// Resetting to the placeholder fires the template listener, which does nothing for
				// index 0.
				owner.template_choice.setSelectedIndex( 0 );


				ww.gridx = 0;
				ww.gridy = 2;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.fill = GridBagConstraints.HORIZONTAL;
				ww.anchor = GridBagConstraints.NORTH;
				ww.weightx = 0d;
				ww.weighty = 0d;

				eventDialog.add( tPanel2f, ww );

				Panel tPanel2 = new Panel();
				tPanel2.setLayout( new GridLayout( 0, 2 ) );
				// New time fields are built at each opening and registered with this window's
				// document listener.
				eventHour = new JTextField( 2 );
				eventHour.setForeground( Color.black );
				eventHour.getDocument().addDocumentListener( this );

				eventMin = new JTextField( 2 );
				eventMin.setForeground( Color.black );
				eventMin.getDocument().addDocumentListener( this );

				tPanel2.add( new JLabel( owner.langStrings[ 67 ] ) );

				Panel timePanel = new Panel();
				timePanel.add( eventHour );
				timePanel.add( eventMin );
				timePanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );

				tPanel2.add( timePanel );


				ww.gridx = 0;
				ww.gridy = 3;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.fill = GridBagConstraints.HORIZONTAL;
				ww.anchor = GridBagConstraints.NORTH;
				ww.weightx = 0d;
				ww.weighty = 0d;

				eventDialog.add( tPanel2, ww );

				Panel tPanel3 = new Panel();
				tPanel3.setLayout( new GridLayout( 0, 2 ) );

				owner.eventPrintingColor.setForeground( Color.black );

				tPanel3.add( new JLabel( owner.langStrings[ 68 ] ) );

				Panel r2 = new Panel();
				r2.add( owner.eventPrintingColor );
				r2.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );

				tPanel3.add( r2 );


				ww.gridx = 0;
				ww.gridy = 4;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.fill = GridBagConstraints.HORIZONTAL;
				ww.anchor = GridBagConstraints.NORTH;
				ww.weightx = 0d;
				ww.weighty = 0d;

				eventDialog.add( tPanel3, ww );


 				Panel tPanel3b = new Panel();
				tPanel3b.setLayout( new GridLayout( 0, 2 ) );

				owner.eventPrintingColor.setForeground( Color.black );

				tPanel3b.add( new JLabel( owner.langStrings[ 69 ] ) );

				Panel rb2 = new Panel();
				rb2.add( owner.eventPrintoutName );
				// The name field outlives the dialog, which is rebuilt on every open and class
				// change, so the listener is removed first to stay registered only once.
				owner.eventPrintoutName.getDocument().removeDocumentListener( this );
				owner.eventPrintoutName.getDocument().addDocumentListener( this );

				rb2.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );

				tPanel3b.add( rb2 );


				ww.gridx = 0;
				ww.gridy = 5;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.fill = GridBagConstraints.HORIZONTAL;
				ww.anchor = GridBagConstraints.NORTH;
				ww.weightx = 0d;
				ww.weighty = 0d;

				eventDialog.add( tPanel3b, ww );


				// the printing options go on the printout name panel, unless a new one is made below
				Panel tPanel4 = tPanel3b;

				if( owner.giornateCurrent == 0 ) {

					tPanel4 = new Panel();
					tPanel4.setLayout( new GridLayout( 0, 2 ) );

					// On day 0 a new add-to-every-day box is made, labelled with text 70 when
					// editing and 71 when adding, and it starts unchecked.
					if( modifyEvent ) owner.eventAllDay = new JCheckBox( owner.langStrings[ 70 ], false );
					else owner.eventAllDay = new JCheckBox( owner.langStrings[ 71 ], false );

					owner.eventAllDay.setForeground( Color.black );
					owner.eventAllDay.setBackground( owner.blu_scuro );

					owner.eventAllDay.setSelected( false );


				Panel labelsPanel = new Panel();
					owner.eventPrintLabels.setBackground( owner.blu_scuro );
				labelsPanel.add( owner.eventPrintLabels ); // check print
				tPanel4.add( labelsPanel );

				Panel allDayPanel = new Panel();
				allDayPanel.add( owner.eventAllDay );
				tPanel4.add( allDayPanel );// check enabled





					ww.gridx = 0;
					ww.gridy = 6;
					ww.gridwidth = 1;
					ww.gridheight = 1;
					ww.fill = GridBagConstraints.HORIZONTAL;
					ww.anchor = GridBagConstraints.NORTH;
					ww.weightx = 0d;
					ww.weighty = 0d;

					eventDialog.add( tPanel4, ww );
				}

				int alignment=FlowLayout.LEFT;
				// The print box, a copies field reset to 1, and the fax and email boxes are reset
				// and placed at every opening.
				Panel tPanelpr = new Panel(new FlowLayout(alignment,0,0));
                                tPanelpr.add( owner.printingType );
				owner.printingType.setSelected( false );
				tPanelpr.add( new JLabel(owner.langStrings[ 214 ]));
				owner.printingHowMany=new JTextField(4);
				owner.printingHowMany.setText("1");
                                // accoppia listener
				owner.printingHowMany.getDocument().addDocumentListener( this );
				tPanelpr.add(owner.printingHowMany);


				tPanel4.add(tPanelpr);
				Panel tPanel6 = new Panel(new FlowLayout(alignment,0,0));
                                tPanel6.add( owner.faxingType );
				owner.faxingType.setSelected( false );
				tPanel6.add( owner.emailingType );
				owner.emailingType.setSelected( false );

				// Opens the recipient picker through the addReceivers command.
				JButton receivers_b = new JButton( owner.langStrings[ 213 ] );
				receivers_b.setForeground( Color.black ); receivers_b.setBackground( owner.blu_scuro ); receivers_b.setActionCommand( "addReceivers" );
				receivers_b.addActionListener( this );
				tPanel6.add( receivers_b );
			tPanel4.add(tPanel6);

					ww.gridx = 0;
					ww.gridy = 6;
					ww.gridwidth = 1;
					ww.gridheight = 2;
					ww.fill = GridBagConstraints.HORIZONTAL;
					ww.anchor = GridBagConstraints.NORTH;
					ww.weightx = 0d;
					ww.weighty = 0d;

					eventDialog.add( tPanel4, ww );


				Panel tPanel5f = new Panel();
				tPanel5f.setLayout( new GridLayout( 0, 2 ) );
				JButton ok = new JButton( owner.langStrings[ 72 ] );
				ok.setForeground( Color.black ); ok.setBackground( owner.blu_scuro );
				ok.setActionCommand( "okPrintingEvent" ); ok.addActionListener( this );
				tPanel5f.add( ok );

				JButton ann = new JButton( owner.langStrings[ 73 ] );
				ann.setForeground( Color.black ); ann.setBackground( owner.blu_scuro );
				ann.setActionCommand( "closeEvent" ); ann.addActionListener( this );
				tPanel5f.add( ann );


				ww.gridx = 0;
				ww.gridy = 8;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.fill = GridBagConstraints.HORIZONTAL;
				ww.anchor = GridBagConstraints.NORTH;
				ww.weightx = 0d;
				ww.weighty = 0d;

				eventDialog.add( tPanel5f, ww );

				// Day 0 needs a taller dialog for its extra options.
				if( owner.giornateCurrent == 0 )
					eventDialog.setBounds( owner.screenSize.width / 2 -305, owner.screenSize.height / 2 -199, 610, 398 );
				else
					eventDialog.setBounds( owner.screenSize.width / 2 -305, owner.screenSize.height / 2 -141, 610, 282 );

				eventDialog.setResizable( false );

				// A pending add after class creation is consumed here.
				if( owner.addAlsoEvent ) { clCb = owner.editingWhichIndex+1; owner.addAlsoEvent=false; }

				if( modifyEvent ) {

					int dCnt;

					// Prefills the dialog from the edited event: icon, printout name, time padded
					// to two digits, and the labels box from whichShape.
					owner.eventPrintingColor.setSelectedIndex( myEvents[ eventOnOper ].whichColor );

					owner.eventPrintoutName.setText( myEvents[ eventOnOper ].printoutName );


					eventMin.setText( String.valueOf( myEvents[ eventOnOper].minStart ) );
					eventHour.setText( String.valueOf( myEvents[ eventOnOper].hourStart ) );

					if( myEvents[ eventOnOper].whichShape ==0 ) owner.eventPrintLabels.setSelected(false); else owner.eventPrintLabels.setSelected(true);
					// Padding after setting the text runs the field checks again; 7 becomes 07.
					if( eventMin.getText().length() < 2 ) eventMin.setText( "0" + eventMin.getText() );
					if( eventHour.getText().length() < 2 ) eventHour.setText( "0" + eventHour.getText() );

					// Decodes the selection string back into checkboxes. Segments split at A give
					// one device each, in class order, and the numbers in a segment are checkbox
					// indexes, so "0 2  A A" checks labels 0 and 2 of the first member and nothing
					// on the second. An index out of range only prints err1.
					if ( myEvents[ eventOnOper ].anal_selected != null )
					  {
					     dCnt=0;
					     StringTokenizer d = new StringTokenizer(myEvents[ eventOnOper ].anal_selected, "A" );
					     while( d.hasMoreTokens() ) {

						String t = d.nextToken();
						StringTokenizer s = new StringTokenizer( t, " " );
						while( s.hasMoreTokens() ) {
								String p = s.nextToken();
									try { owner.devData[ owner.devClasses[cz].dispositivi[dCnt] ].labels_orig[ Integer.parseInt( p ) ].setSelected( true ); }
									catch( Exception ecc ) { System.err.println( "err1" ); }
							}
						 ++dCnt;
					    }
					}


					if ( myEvents[ eventOnOper ].inputs_selected != null )
					  {
					     // Inputs, outputs and states use the same format for their own checkbox
					     // lists.
					     dCnt=0;
					     StringTokenizer d = new StringTokenizer(myEvents[ eventOnOper ].inputs_selected, "A" );
					     while( d.hasMoreTokens() ) {

						String t = d.nextToken();
						StringTokenizer s = new StringTokenizer( t, " " );
						while( s.hasMoreTokens() ) {
								String p = s.nextToken();
									try { owner.devData[ owner.devClasses[cz].dispositivi[dCnt] ].inputs_orig[ Integer.parseInt( p ) ].setSelected( true ); }
									catch( Exception ecc ) { System.err.println( "err1" ); }
							}


						 ++dCnt;
					    }
					}


					if ( myEvents[ eventOnOper ].outputs_selected != null )
					  {
					     dCnt=0;
					     StringTokenizer d = new StringTokenizer(myEvents[ eventOnOper ].outputs_selected, "A" );
					     while( d.hasMoreTokens() ) {

						String t = d.nextToken();
						StringTokenizer s = new StringTokenizer( t, " " );
						while( s.hasMoreTokens() ) {
								String p = s.nextToken();
									try { owner.devData[ owner.devClasses[cz].dispositivi[dCnt] ].digioCB_name[ Integer.parseInt( p ) ].setSelected( true ); }
									catch( Exception ecc ) { System.err.println( "err1" ); }
							}
						 ++dCnt;
					    }
					}

					if ( myEvents[ eventOnOper ].states_selected != null )
					  {
					     dCnt=0;
					     StringTokenizer d = new StringTokenizer(myEvents[ eventOnOper ].states_selected, "A" );
					     while( d.hasMoreTokens() ) {

						String t = d.nextToken();
						StringTokenizer s = new StringTokenizer( t, " " );
						while( s.hasMoreTokens() ) {
								String p = s.nextToken();

									try { owner.devData[ owner.devClasses[cz].dispositivi[dCnt] ].status_name[ Integer.parseInt( p ) ].setSelected( true ); }
									catch( Exception ecc ) { System.err.println( "err1" ); }
							}
						 ++dCnt;
					    }
					}


					// The event's recipient uids are turned back into positions in email_dests and
					// fax_dests; uids no longer in destinatari are skipped.
					if (myEvents[eventOnOper].has_email) owner.emailingType.setSelected(true);

					for (int v=0;v<myEvents[eventOnOper].dest_email_nr;v++)
					 { for (int b=0;b<owner.destinatari_nr;b++)
					  {
					    if (owner.destinatari[b].uid==myEvents[eventOnOper].dest_email[v])
					      owner.email_dests[b]=true;
					  }
					 }


					if (myEvents[eventOnOper].has_fax)  owner.faxingType.setSelected(true);

					for (int v=0;v<myEvents[eventOnOper].dest_fax_nr;v++)
					 { for (int b=0;b<owner.destinatari_nr;b++)
					  {

					       if (owner.destinatari[b].uid==myEvents[eventOnOper].dest_fax[v])
					       	owner.fax_dests[b]=true;
					  }
					}


					if (myEvents[eventOnOper].has_print) owner.printingType.setSelected(true);

					owner.printingHowMany.setText(""+myEvents[eventOnOper].print_nr);


				}
				else if( clCb != 0 ) {

					setOld=true;
				}

				// The listener is attached last, so a later class change reopens this dialog for
				// the new class.
				eventClass.addItemListener( this );

				eventDialog.setVisible( true );
			}
			else if( ev.getActionCommand() == "addEvent" ) {

				// Normal event dialog laid out as a two-column grid of label and control pairs,
				// with rows in the order of the adds.
				owner.eventType = 0;

				int clCb = 0;

				if( eventDialog != null ) eventDialog.setVisible( false );
				eventDialog = new Dialog( this, owner.langStrings[ 64 ], false );

				eventDialog.setBackground( owner.blu_scuro );
				eventDialog.setForeground( Color.black );


				// The previous dialog's class and command choices are read before its boxes are
				// replaced.
				if( eventClass != null ) clCb = eventClass.getSelectedIndex();
				if( eventCmd != null ) wCmd = eventCmd.getSelectedIndex();

				eventClass = new JComboBox();
				eventClass.addItem("---            ");

				for( i = 0; i < owner.classesnr; ++i ) {

					if( owner.devClasses[ i ] != null ) {

						eventClass.addItem( owner.devClasses[i].className );
					}
				}

				eventDialog.add( new JLabel( owner.langStrings[ 65 ] ) );
				eventDialog.add( eventClass );
				eventClass.setForeground( Color.black );

				// Holds only the placeholder until a class is chosen; itemStateChanged then fills
				// it with the commands common to the class.
				eventCmd = new JComboBox();
				eventCmd.addItem("---                ");

				eventDialog.add( new JLabel( owner.langStrings[ 74 ] ) );
				eventDialog.add( eventCmd );
				eventCmd.setForeground( Color.black );


				eventHour = new JTextField( 2 ); eventHour.setForeground( Color.black );
				eventHour.getDocument().addDocumentListener( this );
				eventMin = new JTextField( 2 );
				eventMin.getDocument().addDocumentListener( this );

				eventDialog.add( new JLabel( owner.langStrings[ 67 ] ) );

				Panel timePanel = new Panel();
				timePanel.add( eventHour );
				timePanel.add( eventMin );
				timePanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );

				eventDialog.add( timePanel );


				owner.eventShape.setForeground( Color.black );
				owner.eventColor.setForeground( Color.black );

				eventDialog.add( new JLabel( owner.langStrings[ 75 ] ) );

				Panel shapePanel = new Panel();
				shapePanel.add( owner.eventShape );
				shapePanel.add( owner.eventColor );
				shapePanel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );

				eventDialog.add( shapePanel );


				// On day 0 an extra row holds the add-to-every-day box, with an empty left cell.
				if( owner.giornateCurrent == 0 ) {

					if( modifyEvent ) owner.eventAllDay = new JCheckBox( owner.langStrings[ 70 ], false );
					else owner.eventAllDay = new JCheckBox( owner.langStrings[ 71 ], false );

					owner.eventAllDay.setBackground( owner.blu_scuro );
					owner.eventAllDay.setForeground( Color.black );

					owner.eventAllDay.setSelected( false );


					// empty cell of the grid
					Panel emptyCell = new Panel();

					eventDialog.add( emptyCell );

					Panel allDayPanel = new Panel();
					allDayPanel.add( owner.eventAllDay );

					eventDialog.add( allDayPanel );
				}

				JButton ok = new JButton( owner.langStrings[ 72 ] );
				ok.setForeground( Color.black ); ok.setBackground( owner.blu_scuro ); ok.setActionCommand( "checkEvent" ); ok.addActionListener( this );
				eventDialog.add( ok );

				JButton ann = new JButton( owner.langStrings[ 76 ] );
				ann.setForeground( Color.black ); ann.setBackground( owner.blu_scuro ); ann.setActionCommand( "closeEvent" ); ann.addActionListener( this );
				eventDialog.add( ann );


				// The layout is set after the adds; the grid arranges the components in that order
				// when the dialog is laid out.
				eventDialog.setLayout( new GridLayout( 0, 2, 0, 0 ) );
				if( owner.giornateCurrent == 0 ) eventDialog.setBounds( owner.screenSize.width / 2 -230, owner.screenSize.height / 2 -99, 460, 198 );
				else eventDialog.setBounds( owner.screenSize.width / 2 -230, owner.screenSize.height / 2 -82, 460, 164 );

				eventDialog.setResizable( false );


				if( owner.addAlsoEvent ) { clCb = owner.editingWhichIndex+1; owner.addAlsoEvent=false; }


				// Editing selects the event's class by its list position, then calls
				// itemStateChanged directly, before the listener is attached, to fill the commands
				// and select the event's own command.
				if( modifyEvent ) {

					int cz = 0;

					for( i = 0; i < myEvents[ eventOnOper ].whichClass && i < owner.classesnr; ++i )
						if( owner.devClasses[ i ] != null ) ++cz;

					eventClass.setSelectedIndex( cz+1 );
					setOld=false;

					itemStateChanged( new ItemEvent( eventClass, ItemEvent.ITEM_STATE_CHANGED, eventClass, 1 ) );

					owner.eventShape.setSelectedIndex( myEvents[ eventOnOper ].whichShape );
					owner.eventColor.setSelectedIndex( myEvents[ eventOnOper ].whichColor );

					// Times are padded to two digits after being set.
					eventMin.setText( String.valueOf( myEvents[ eventOnOper].minStart ) );
					eventHour.setText( String.valueOf( myEvents[ eventOnOper].hourStart ) );

					if( eventMin.getText().length() < 2 ) eventMin.setText( "0" + eventMin.getText() );
					if( eventHour.getText().length() < 2 ) eventHour.setText( "0" + eventHour.getText() );
				}
				else if( clCb != 0 )
					try {

						// For a new event the last chosen class is reselected, and setOld restores
						// the last command. Failures, such as a position no longer in the list,
						// are ignored.
						eventClass.setSelectedIndex( clCb );
						setOld=true;

						itemStateChanged( new ItemEvent( eventClass, ItemEvent.ITEM_STATE_CHANGED, eventClass, 1 ) );
					}
					catch( Exception eex ) {}

				eventClass.addItemListener( this );

				eventDialog.setVisible( true );
			}
			else if( ev.getActionCommand() == "addSystemEvent" ) {

				// System event dialog with only time, icon and, on day 0, the add-to-every-day
				// box; the class is always the system class.
				owner.eventType = 2;

				int clCb=0;

				if( eventDialog != null ) eventDialog.setVisible( false );
				eventDialog = new Dialog( this, owner.langStrings[ 77 ], false );

				eventDialog.setBackground( owner.blu_scuro );
				eventDialog.setForeground( Color.black );

				eventDialog.setLayout( new GridBagLayout() );
				GridBagConstraints ww = new GridBagConstraints();


				if( eventCmd != null ) wCmd = eventCmd.getSelectedIndex();


				eventHour = new JTextField( 2 ); eventHour.setForeground( Color.black );
				eventHour.getDocument().addDocumentListener( this );
				eventMin = new JTextField( 2 );
				eventMin.getDocument().addDocumentListener( this );


				ww.gridx = 0;
				ww.gridy = 0;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.fill = GridBagConstraints.BOTH;
				ww.anchor = GridBagConstraints.CENTER;
				ww.weightx = 1d;
				ww.weighty = 0d;
				eventDialog.add( new JLabel( owner.langStrings[ 67 ] ), ww );



				Panel timePanel = new Panel();
				timePanel.add( eventHour );
				timePanel.add( eventMin );
				timePanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );


				ww.gridx = 1;
				ww.gridy = 0;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.anchor = GridBagConstraints.CENTER;
				eventDialog.add( timePanel, ww );



				owner.eventShape.setForeground( Color.black );
				owner.eventSysColor.setForeground( Color.black );


				ww.gridx = 0;
				ww.gridy = 1;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.anchor = GridBagConstraints.CENTER;
				eventDialog.add( new JLabel( owner.langStrings[ 75 ] ), ww );



				Panel colorPanel = new Panel();
				// Icon choice from eventSysColor, an index into icona_sys.
				colorPanel.add( owner.eventSysColor );
				colorPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );


				ww.gridx = 1;
				ww.gridy = 1;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.anchor = GridBagConstraints.CENTER;
				eventDialog.add( colorPanel, ww );




				if( owner.giornateCurrent == 0 ) {

					if( modifyEvent ) owner.eventAllDay = new JCheckBox( owner.langStrings[ 70 ], false );
					else owner.eventAllDay = new JCheckBox( owner.langStrings[ 71 ], false );

					owner.eventAllDay.setBackground( owner.blu_scuro );
					owner.eventAllDay.setForeground( Color.black );



					owner.eventAllDay.setSelected( false );


					Panel allDayPanel = new Panel();
					allDayPanel.add( owner.eventAllDay );


					ww.gridx = 1;
					ww.gridy = 2;
					ww.gridwidth = 1;
					ww.gridheight = 1;
					ww.anchor = GridBagConstraints.CENTER;
					eventDialog.add( allDayPanel, ww );

				}

				Panel b = new Panel();
				JButton ok = new JButton( owner.langStrings[ 72 ] );
				ok.setForeground( Color.black ); ok.setBackground( owner.blu_scuro ); ok.setActionCommand( "okSystemEvent" ); ok.addActionListener( this );
				b.add( ok );


				JButton ann = new JButton( owner.langStrings[ 76 ] );
				ann.setForeground( Color.black ); ann.setBackground( owner.blu_scuro ); ann.setActionCommand( "closeEvent" ); ann.addActionListener( this );


				ww.gridx = 0;
				ww.gridy = 3;
				ww.gridwidth = 2;
				ww.gridheight = 1;
				ww.anchor = GridBagConstraints.CENTER;
				b.add( ann );
				eventDialog.add( b, ww );


				if( owner.giornateCurrent == 0 ) eventDialog.setBounds( owner.screenSize.width / 2 -185, owner.screenSize.height / 2 -74, 370, 148 );
				else eventDialog.setBounds( owner.screenSize.width / 2 -185, owner.screenSize.height / 2 -62, 370, 124 );

				eventDialog.setResizable( false );


				if( owner.addAlsoEvent ) { clCb=owner.editingWhichIndex+1; owner.addAlsoEvent=false; }

				if( modifyEvent ) {

					// Editing prefills the icon and the padded time from the event.
					owner.eventShape.setSelectedIndex( myEvents[ eventOnOper ].whichShape );
					owner.eventSysColor.setSelectedIndex( myEvents[ eventOnOper ].whichColor );

					eventMin.setText( String.valueOf( myEvents[ eventOnOper].minStart ) );
					eventHour.setText( String.valueOf( myEvents[ eventOnOper].hourStart ) );
					if( eventMin.getText().length() < 2 ) eventMin.setText( "0" + eventMin.getText() );
					if( eventHour.getText().length() < 2 ) eventHour.setText( "0" + eventHour.getText() );
				}
				else if( clCb != 0 ) {

					try {

						eventClass.setSelectedIndex( clCb ); setOld=true;
						itemStateChanged( new ItemEvent( eventClass, ItemEvent.ITEM_STATE_CHANGED, eventClass, 1 ) );
					}
					catch( Exception eex ) {}
				}

				eventDialog.setVisible( true );
			}
			else if( ev.getActionCommand() == "checkEvent" ) {

				// Warns when another event uses the same shape and color for a different command,
				// because the legend groups markers by command, shape and color. The event being
				// edited is not compared with itself. Back closes the warning; ok continues to
				// okEvent and saves the event anyway.
				int conflict = 0;

				// Check All Commands of the Week after a change
				for( int n = 0; n < myEventsNr; ++n )
					if( myEvents[ n ] != null )
						if( ! (modifyEvent && n == eventOnOper) )
							if( myEvents[ n ].whichShape == owner.eventShape.getSelectedIndex()
								&& myEvents[ n ].whichColor == owner.eventColor.getSelectedIndex() )
								if( myEvents[ n ].whichCmd != cboxes_id[ eventCmd.getSelectedIndex() ]  ) {

									conflict = 1;

									owner.warnDialog = new Dialog( this, owner.langStrings[ 78 ], true );
									owner.warnDialog.setBackground( owner.blu_scuro );
									owner.warnDialog.setForeground( Color.black );
									owner.warnDialog.setLayout( new GridLayout( 0, 1 ) );

									if( myEvents[ n ].whichCmd != -1 )
										owner.warnDialog.add( new JLabel( owner.langStrings[ 79 ]+" "+owner.allCommands[ myEvents[ n ].whichCmd ].desc, JLabel.CENTER ) );
									else
										owner.warnDialog.add( new JLabel( owner.langStrings[ 80 ], JLabel.CENTER ) );

									owner.warnDialog.add( new JLabel( owner.langStrings[ 81 ]+" "+owner.devClasses[ myEvents[ n ].whichClass ].className, JLabel.CENTER ) );

									Panel p = new Panel();

									JButton back = new JButton( owner.langStrings[ 82 ] );
									back.setForeground( Color.black ); back.setBackground( owner.blu_scuro ); back.setActionCommand( "backEvent" ); back.addActionListener( this );
									p.add( back );

									JButton ok = new JButton( owner.langStrings[ 83 ] );
									ok.setForeground( Color.black ); ok.setBackground( owner.blu_scuro ); ok.setActionCommand( "okEvent" ); ok.addActionListener( this );
									p.add( ok );

									owner.warnDialog.add( p );

									owner.warnDialog.setBounds( owner.screenSize.width / 2 -200, owner.screenSize.height / 2 -70, 400, 140 );
									owner.warnDialog.setVisible( true );

									// Exit now, Previous Messages Aren't On The Way
									return;
								}

				// With no clash the event is saved at once.
				if( conflict == 0 ) actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "okEvent" ) );
			}
			else if( ev.getActionCommand() == "backEvent" ) {

				owner.warnDialog.setVisible( false );
			}
		        else if( ev.getActionCommand() == "okPrintingEvent" ) {

				// clCb first serves as a validity flag: 0 after a bad hour or minute, which shows
				// errWindow and stops.
				int clCb = 1;

				// hour Check
				try {

					// Hours & Minutes Errors
					int ck = Integer.parseInt( eventHour.getText() );
					int ck2 = Integer.parseInt( eventMin.getText() );

					if( ck < 0 || ck > 23 ) { clCb=0; }
					if( ck2 < 0 || ck2 > 59 ) { clCb=0; }

				} catch( Exception eee ) { clCb=0; }

				if( clCb==0 ) { owner.errWindow.setVisible( true ); return; }


				clCb =0;

				int what_dev=0;

				// Then it maps the class list position to a slot: with [A, null, B] and position
				// 2, clCb counts 1, 2, 3 and the decrement gives 2.
				for( i = 0; what_dev <= eventClass.getSelectedIndex()-1 && i < owner.classesnr; ++i ) {

					++clCb; if( owner.devClasses[ i ] != null ) ++what_dev;
				}

				--clCb;
				// With the "---" entry chosen there is no class, and nothing is added.
				if( clCb < 0 ) return;


				String aSelected ="";
				String oSelected ="";
				String inSelected ="";
				String stSelected ="";

					i=0;

					// Builds the four selection strings from the checkboxes of each member device
					// in class order. Each device's segment is closed with " A" even when nothing
					// is checked, so segments stay aligned with devices.
					while (i<owner.devClasses[clCb].dispNr)
					 {
					     for (int uo=0;uo<owner.devData[owner.devClasses[clCb].dispositivi[i]].analNR;uo++)
					       {
						  if (owner.devData[owner.devClasses[clCb].dispositivi[i]].labels_orig[uo].isSelected())
						    {
						    	aSelected+=uo+" ";
						    }

					      }

					     aSelected+=" A";
					     for (int uo=0;uo<owner.devData[owner.devClasses[clCb].dispositivi[i]].inputNR;uo++)
					       {
						  if (owner.devData[owner.devClasses[clCb].dispositivi[i]].inputs_orig[uo].isSelected())
						    {
						    	inSelected+=uo+" ";
						    }

					      }

					     inSelected+=" A";
					     for (int uo=0;uo<owner.devData[owner.devClasses[clCb].dispositivi[i]].digiNR;uo++)
					       {
						  if (owner.devData[owner.devClasses[clCb].dispositivi[i]].digioCB_name[uo].isSelected())
						    {
						    	oSelected+=uo+" ";
						    }

					      }

					     oSelected+=" A";
					     for (int uo=0;uo<owner.devData[owner.devClasses[clCb].dispositivi[i]].statusNR;uo++)
					       {
						  if (owner.devData[owner.devClasses[clCb].dispositivi[i]].status_name[uo].isSelected())
						    {
						    	stSelected+=uo+" ";
						    }

					      }

					     stSelected+=" A";
					   ++i;
					}

				// if render all
				int lbl = 0;

				// The labels box is stored in whichShape as 1 or 0.
				if( owner.eventPrintLabels.isSelected() ) lbl=1;

				// The copies for the other days, which get the recipients and copies below too.
				Event[] dayCopies = new Event[ owner.giornateNr+1 ];

				// On day 0 with the add-to-every-day box checked: when editing, each other day's
				// last event with the old class, time and icon is replaced; when adding, each
				// other day gets a new event at its end.
				if( owner.giornateCurrent == 0 && owner.eventAllDay.isSelected() ) {

					if( modifyEvent ) {

						for( int dd2 = 1; dd2 <= owner.giornateNr; ++dd2 ) {

							if( owner.giornate[dd2] != null ) {

								int toBeDeleted = -1;

								for( int k = 0; k < owner.giornate[dd2].myEventsNr; ++k )
									if( owner.giornate[dd2].myEvents[k] != null )
										if( owner.giornate[ dd2 ].myEvents[ k ].whichClass == myEvents[ eventOnOper ].whichClass
											&& owner.giornate[ dd2 ].myEvents[ k ].hourStart == myEvents[ eventOnOper ].hourStart
											&& owner.giornate[ dd2 ].myEvents[ k ].minStart == myEvents[ eventOnOper ].minStart
											&& owner.giornate[ dd2 ].myEvents[ k ].whichColor == myEvents[ eventOnOper ].whichColor )
											toBeDeleted = k;

								if( toBeDeleted != -1 )
									owner.giornate[ dd2 ].myEvents[toBeDeleted] = dayCopies[ dd2 ] = owner.new Event( 1, clCb, 0, Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), lbl, owner.eventPrintingColor.getSelectedIndex(), aSelected, inSelected, oSelected, stSelected, owner.eventPrintoutName.getText() );
							}
						}
					}
					else {

						for( int dd2 = 1; dd2 <= owner.giornateNr; ++dd2 ) {

							if( owner.giornate[dd2] != null ) {
								// Appends at the day's myEventsNr and then increments it.
								owner.giornate[ dd2 ].myEvents[ owner.giornate[ dd2 ].myEventsNr ] = dayCopies[ dd2 ] = owner.new Event( 1, clCb, 0, Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), lbl, owner.eventPrintingColor.getSelectedIndex(), aSelected, inSelected, oSelected, stSelected, owner.eventPrintoutName.getText() );

								++owner.giornate[ dd2 ].myEventsNr;
							}
						}
					}
				}


				// An edit replaces the event in its slot; a new event goes to the end.
				int what_position=0;
					if( modifyEvent ) {
							what_position=eventOnOper;
							myEvents[ eventOnOper ] = owner.new Event( 1, clCb, 0, Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), lbl, owner.eventPrintingColor.getSelectedIndex(), aSelected, inSelected, oSelected, stSelected, owner.eventPrintoutName.getText() );
					}
				 else {

						what_position=myEventsNr;
						myEvents[ myEventsNr ] = owner.new Event( 1, clCb, 0, Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), lbl, owner.eventPrintingColor.getSelectedIndex(), aSelected, inSelected, oSelected, stSelected, owner.eventPrintoutName.getText() );
							++myEventsNr;
				}

				myEvents[ what_position ].has_email = owner.emailingType.isSelected();
				myEvents[ what_position ].has_fax = owner.faxingType.isSelected();

				// Recipient uids are appended in destinatari order. A new Event starts both counts
				// at 0, so an edit rebuilds the lists.
				for (int ui=0;ui<owner.destinatari_nr;ui++)
				  {
				     if (owner.email_dests[ui])
				       {
				       	  myEvents[ what_position ].dest_email[myEvents[ what_position ].dest_email_nr++]=owner.destinatari[ui].uid;
				       }
				     if (owner.fax_dests[ui])
				       {
				       	  myEvents[ what_position ].dest_fax[myEvents[ what_position ].dest_fax_nr++]=owner.destinatari[ui].uid;
				       }
				  }

				myEvents[ what_position ].has_print = owner.printingType.isSelected();


				// The copy count comes from the field, which its listener keeps between 1 and 50;
				// unparsable text leaves the default of 1.
				try
				  {
				      myEvents[ what_position ].print_nr=Integer.parseInt(owner.printingHowMany.getText());
				   }
				   catch (Exception ww)
				    { }

				// The copies made for other days get the same outputs. The recipient arrays are
				// assigned, so the copies share them with this event.
				for( int dd2 = 1; dd2 < dayCopies.length; ++dd2 )
					if( dayCopies[ dd2 ] != null ) {
						Event m = myEvents[ what_position ], c = dayCopies[ dd2 ];
						c.has_email = m.has_email; c.has_fax = m.has_fax; c.has_print = m.has_print; c.print_nr = m.print_nr;
						c.dest_email = m.dest_email; c.dest_email_nr = m.dest_email_nr;
						c.dest_fax = m.dest_fax; c.dest_fax_nr = m.dest_fax_nr;
					}



				// Repaints The Data
				repaint();
				owner.has_changed=true;
			}
			else if( ev.getActionCommand() == "okEvent" ) {

				// Same validity flag and class mapping as for printing events. The ok button of a
				// clash warning also arrives here, so that warning is hidden first.
				int clCb = 1;

				if( owner.warnDialog != null ) owner.warnDialog.setVisible( false );
				// hour Check
				try {

					// Hours & Minutes Errors
					int ck = Integer.parseInt( eventHour.getText() );
					int ck2 = Integer.parseInt( eventMin.getText() );

					if( ck < 0 || ck > 23 ) { clCb=0; }
					if( ck2 < 0 || ck2 > 59 ) { clCb=0; }

				} catch( Exception eee ) { clCb=0; }

				if( clCb==0 ) {
					owner.errWindow.setVisible( true ); return;
				}

				clCb =0;

				int what_dev=0;

				for( i = 0; what_dev <= eventClass.getSelectedIndex()-1 && i < owner.classesnr; ++i ) {

					++clCb; if( owner.devClasses[ i ] != null ) ++what_dev;
				}

				--clCb;
				if( clCb < 0 ) return;


				// if render all
				if( owner.giornateCurrent == 0 && owner.eventAllDay.isSelected() ) {

					if( modifyEvent ) {

						for( int dd2 = 1; dd2 <= owner.giornateNr; ++dd2 ) {

							if( owner.giornate[dd2] != null ) {

								int toBeDeleted = -1;

								// In other days the match is on the old event's class, command,
								// time, shape and color, and the last match in each day is
								// replaced.
								for( int k = 0; k <owner.giornate[dd2].myEventsNr; ++k )
									if( owner.giornate[dd2].myEvents[k] != null )
										if( owner.giornate[ dd2 ].myEvents[ k ].whichClass == myEvents[ eventOnOper ].whichClass && owner.giornate[ dd2 ].myEvents[ k ].whichCmd == myEvents[ eventOnOper ].whichCmd && owner.giornate[ dd2 ].myEvents[ k ].hourStart == myEvents[ eventOnOper ].hourStart && owner.giornate[ dd2 ].myEvents[ k ].minStart == myEvents[ eventOnOper ].minStart && owner.giornate[ dd2 ].myEvents[ k ].whichShape == myEvents[ eventOnOper ].whichShape && owner.giornate[ dd2 ].myEvents[ k ].whichColor == myEvents[ eventOnOper ].whichColor )
											toBeDeleted = k;

								if( toBeDeleted != -1 )
									owner.giornate[ dd2 ].myEvents[ toBeDeleted] = owner.new Event( 0, clCb, cboxes_id[ eventCmd.getSelectedIndex() ], Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), owner.eventShape.getSelectedIndex(), owner.eventColor.getSelectedIndex(), null, null, null, null, "" );
							}
						}
					}
					else {

						for( int dd2 = 1; dd2 <= owner.giornateNr; ++dd2 ) {

							if( owner.giornate[dd2] != null ) {

								// The command is the cboxes_id entry of the chosen item, and the
								// other days get the same event appended.
								owner.giornate[ dd2 ].myEvents[ owner.giornate[ dd2 ].myEventsNr ] = owner.new Event( 0, clCb, cboxes_id[ eventCmd.getSelectedIndex() ], Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), owner.eventShape.getSelectedIndex(), owner.eventColor.getSelectedIndex(), null, null, null, null, "" );

								++owner.giornate[ dd2 ].myEventsNr;
							}
						}
					}
				}


				if( modifyEvent ) myEvents[ eventOnOper ] = owner.new Event( 0, clCb, cboxes_id[ eventCmd.getSelectedIndex() ], Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), owner.eventShape.getSelectedIndex(), owner.eventColor.getSelectedIndex(), null, null, null, null, "" );
				else {

					myEvents[ myEventsNr ] = owner.new Event( 0, clCb, cboxes_id[ eventCmd.getSelectedIndex() ], Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), owner.eventShape.getSelectedIndex(), owner.eventColor.getSelectedIndex(), null, null, null, null, "" );

					++myEventsNr;
				}

				// Repaints The Data
				repaint();

				// The legend is refreshed only while it is open.
				if( legendaWin != null )
					if( legendaWin.isVisible() ) {

						legendaWin.calc(); legendaWin.repaint();
					}
				owner.has_changed=true;
			}
			else if( ev.getActionCommand() == "okSystemEvent" ) {

				int clCb = 1;

				if( owner.warnDialog != null ) owner.warnDialog.setVisible( false );
				// hour Check
				try {

					// Hours & Minutes Errors
					int ck = Integer.parseInt( eventHour.getText() );
					int ck2 = Integer.parseInt( eventMin.getText() );

					if( ck < 0 || ck > 23 ) { clCb=0; }
					if( ck2 < 0 || ck2 > 59 ) { clCb=0; }

				} catch( Exception eee ) { clCb=0; }

				if( clCb==0 ) {
					owner.errWindow.setVisible( true ); return;
				}

				// System events always belong to SYS_CLASS, with command 0 and shape 0.
				clCb = SYS_CLASS;

				// if render all
				if( owner.giornateCurrent == 0 && owner.eventAllDay.isSelected() ) {

					if( modifyEvent ) {

						for( int dd2 = 1; dd2 <= owner.giornateNr; ++dd2 ) {

							if( owner.giornate[dd2] != null ) {

								int toBeDeleted = -1;

								// In other days the match is on class, time and icon index.
								for( int k = 0; k <owner.giornate[dd2].myEventsNr; ++k )
									if( owner.giornate[dd2].myEvents[k] != null )
										if( owner.giornate[ dd2 ].myEvents[ k ].whichClass == myEvents[ eventOnOper ].whichClass && owner.giornate[ dd2 ].myEvents[ k ].hourStart == myEvents[ eventOnOper ].hourStart && owner.giornate[ dd2 ].myEvents[ k ].minStart == myEvents[ eventOnOper ].minStart && owner.giornate[ dd2 ].myEvents[ k ].whichColor == myEvents[ eventOnOper ].whichColor )
											toBeDeleted = k;

								if( toBeDeleted != -1 )
									owner.giornate[ dd2 ].myEvents[ toBeDeleted ] = owner.new Event( 2, clCb, 0, Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), 0, owner.eventSysColor.getSelectedIndex(), null, null, null, null, "" );
							}
						}
					}
					else {

						for( int dd2 = 1; dd2 <= owner.giornateNr; ++dd2 ) {

							if( owner.giornate[dd2] != null ) {

								owner.giornate[ dd2 ].myEvents[ owner.giornate[ dd2 ].myEventsNr ] = owner.new Event( 2, clCb, 0, Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), 0, owner.eventSysColor.getSelectedIndex(), null, null, null, null, "" );

								++owner.giornate[ dd2 ].myEventsNr;
							}
						}
					}
				}


				if( modifyEvent ) myEvents[ eventOnOper ] = owner.new Event( 2, clCb, 0, Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), 0, owner.eventSysColor.getSelectedIndex(), null, null, null, null, "" );
				else {

					myEvents[ myEventsNr ] = owner.new Event( 2, clCb, 0, Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), 0, owner.eventSysColor.getSelectedIndex(), null, null, null, null, "" );

					++myEventsNr;
				}

				// Repaints The Data
				repaint();
				owner.has_changed=true;
			}
			else if( ev.getActionCommand() == "closeEvent" ) {

				// Closing any event dialog ends edit mode.
				modifyEvent = false;
				eventDialog.setVisible( false );
			}
			else if( ev.getActionCommand() == "showLeg" ) {

				// Registers this window as the legend's window listener once, by removing it
				// before adding it, then sizes, paints and shows the legend.
				if( legendaWin != null )
					legendaWin.setVisible( false );

				legendaWin.removeWindowListener( this );
				legendaWin.addWindowListener( this );
				legendaWin.setResizable( false );
				legendaWin.calc();
				legendaWin.repaint();
				legendaWin.setVisible( true );
			}
			else if( ev.getActionCommand() == "editEvent" ) {

				// Editing needs an existing event picked from the popup; it reuses the add dialog
				// of the event's type with modifyEvent set.
				if( eventOnOper != -1 && myEvents[ eventOnOper ] != null ) {

					modifyEvent = true;

					if( myEvents[ eventOnOper ].eventType == 0 )
						actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "addEvent" ) );
					else if( myEvents[ eventOnOper ].eventType == 1 )
						actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "addPrintingEvent" ) );
					else if( myEvents[ eventOnOper ].eventType == 2 )
						actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "addSystemEvent" ) );
				}
			}
			else if( ev.getActionCommand() == "delEventJCheckBox" ) {

				// On day 0, asks whether matching events on every other day are deleted too; on
				// any other day the event is deleted at once.
				if( owner.giornateCurrent == 0 ) {

					owner.warnDialog = new Dialog( this, owner.langStrings[ 84 ], true );
					owner.warnDialog.setBackground( owner.blu_scuro );
					owner.warnDialog.setForeground( Color.black );
					owner.warnDialog.setLayout( new GridLayout( 0, 1 ) );
					owner.warnDialog.add( new JLabel( owner.langStrings[ 85 ], JLabel.CENTER ) );

					Panel p = new Panel();

					JButton all = new JButton( owner.langStrings[ 86 ] );
					all.setForeground( Color.black ); all.setBackground( owner.blu_scuro ); all.setActionCommand( "delEventAll" ); all.addActionListener( this );

					p.add( all );

					JButton no = new JButton( owner.langStrings[ 87 ] );
					no.setForeground( Color.black ); no.setBackground( owner.blu_scuro ); no.setActionCommand( "delEvent" ); no.addActionListener( this );

					p.add( no );

					owner.warnDialog.add( p );

					owner.warnDialog.setBounds( owner.screenSize.width / 2 -200, owner.screenSize.height / 2 -55, 400, 110 );
					owner.warnDialog.setVisible( true );
				}
				else actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "delEvent" ) );
			}
			else if( ev.getActionCommand() == "delEventAll" ) {

				// if render all
				for( int dd2 = 1; dd2 <= owner.giornateNr; ++dd2 ) {

					// In each other day, the last event matching class, command, time, shape and
					// color is set to null; then the event itself is deleted.
					if( owner.giornate[dd2] != null ) {

						int toBeDeleted = -1;

						for( int k = 0; k < owner.giornate[dd2].myEventsNr; ++k )
							if( owner.giornate[dd2].myEvents[k] != null )
								if( owner.giornate[ dd2 ].myEvents[ k ].whichClass == myEvents[ eventOnOper ].whichClass && owner.giornate[ dd2 ].myEvents[ k ].whichCmd == myEvents[ eventOnOper ].whichCmd && owner.giornate[ dd2 ].myEvents[ k ].hourStart == myEvents[ eventOnOper ].hourStart && owner.giornate[ dd2 ].myEvents[ k ].minStart == myEvents[ eventOnOper ].minStart && owner.giornate[ dd2 ].myEvents[ k ].whichShape == myEvents[ eventOnOper ].whichShape && owner.giornate[ dd2 ].myEvents[ k ].whichColor == myEvents[ eventOnOper ].whichColor )
									toBeDeleted = k;

						if( toBeDeleted != -1 ) {

							owner.giornate[ dd2 ].myEvents[toBeDeleted] = null;
							owner.has_changed=true;
						}
					}
				}

				actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "delEvent" ) );
			}
			else if( ev.getActionCommand() == "delEvent" ) {

				// Delete Request
				if( owner.warnDialog != null ) owner.warnDialog.setVisible( false );

				// The slot is set to null and myEventsNr is kept, so the indexes of other events,
				// which popups and eventOnOper hold, stay valid.
				if( eventOnOper != -1 ) {

					// Deletes the selected event
					myEvents[eventOnOper] = null;

					// Repaints
					repaint();
					owner.has_changed=true;

					if( legendaWin != null ) if( legendaWin.isVisible() ) legendaWin.calc();
				}
			}
		}
	

    // functions related to component interactions

    public void itemStateChanged(ItemEvent ev) {
      if (ev.getItemSelectable()==eventClass) {
        int selected = eventClass.getSelectedIndex();
        int slot = 0;
        int counted = 0;
        // Map the combo index to a devClasses slot, skipping null slots, because eventClass item 0
        // is a placeholder. With devClasses = [A, null, B] and selected = 2, the loop stops with
        // slot = 3, and the decrement gives slot 2 (B).
        for (int i=0; counted<=(selected-1) && i < sched.classesnr; i++) {
          slot++;
          if (sched.devClasses[i]!=null) counted++;
        }
        slot--;
        // For normal events the command list is rebuilt for the chosen class; the placeholder
        // class gives a single placeholder item.
        if (sched.eventType==0) {
          eventCmd.removeItemListener(this);
          eventCmd.removeAllItems();
          total_cmd = 0;

          if (selected==0) {
            eventCmd.addItem("      ---      ");
            return;
          } else {
            // list only the commands that every device of the selected class supports
            for (int dev=0; dev<sched.devClasses[slot].dispNr; dev++) {
              try {
                for (int cmd=0; 
                    cmd < sched.devData[sched.devClasses[slot].dispositivi[dev]].cmds_nr; 
                    cmd++) {
                  int present = 0;
                  // A command already listed is skipped; commands are compared by id.
                  for (int k=0; k<total_cmd; k++) {
                    if (cboxes_id[k] == sched.allCommands[sched.devData[sched.devClasses[slot].dispositivi[dev]].commands[cmd]].id) {
                      present = 1;
                    }
                  }
                  if (present==0) {
                    int inEvery = 1;
                    // Keep a command only if every device in the class has the same id. inEvery
                    // drops to 0 at the first device without it.
                    for (int other=0; other < sched.devClasses[slot].dispNr; other++) {
                      int has = 0;
                      for (int c=0; c<sched.devData[sched.devClasses[slot].dispositivi[other]].cmds_nr; c++) {
                        if (sched.allCommands[sched.devData[sched.devClasses[slot].dispositivi[other]].commands[c]].id == sched.allCommands[sched.devData[sched.devClasses[slot].dispositivi[dev]].commands[cmd]].id) {
                          has = 1;
                        }
                      }
                      if (has==0) inEvery = 0;
                    }
                    if (inEvery!=0) {
                      // The item is added and its allCommands index kept in cboxes_id[total_cmd].
                      // For devices with commands {2, 5} and {5, 7}, only 5 is listed.
                      eventCmd.addItem(sched.allCommands[sched.devData[sched.devClasses[slot].dispositivi[dev]].commands[cmd]].desc);
                      cboxes_id[total_cmd]=sched.devData[sched.devClasses[slot].dispositivi[dev]].commands[cmd];
                      // When editing, the event's own command is selected, but only if the chosen
                      // class is the event's class, found by counting the existing classes before
                      // its slot.
                      if (modifyEvent) {
                        int pos=0;
                        int n=0;
                        while ((n < myEvents[eventOnOper].whichClass) && (n< sched.classesnr))
                          if (sched.devClasses[n++]!=null) pos++;
                        if (pos==(eventClass.getSelectedIndex()-1)) {
                          if (cboxes_id[total_cmd]==myEvents[eventOnOper].whichCmd) {
                            eventCmd.setSelectedIndex(total_cmd);
                          }
                        }
                      }
                      total_cmd++;
                    }
                  }
                }
              } catch (Exception e) {
                // A device command index outside allCommands is logged, and the rest of that
                // device's commands are skipped.
                System.err.println(e);
              }
            }
          }
        } else if (sched.eventType==1 && eventDialog!=null) {
          // For printing events a class change rebuilds the whole dialog, so the device checkboxes
          // match the new class.
          eventDialog.setVisible(false);
          actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "addPrintingEvent"));
        }
      } else if (ev.getItemSelectable() == showNormalEvents ||
              ev.getItemSelectable() == showPrintingEvents ||
              ev.getItemSelectable() == showSystemEvents) {
        // A change in the window menu's event filters redraws the chart.
        repaint();
      }
      // After a rebuild, the remembered command is selected while the listener is removed, so no
      // event fires, and setOld is cleared.
      if (setOld && sched.eventType==0) {
        eventCmd.removeItemListener(this);
        eventCmd.setSelectedIndex(wCmd);
        setOld = false;
        eventCmd.addItemListener(this);
      }
    }
    public void windowActivated(WindowEvent we) {
    }
    public void windowClosed(WindowEvent we) {
    }
    /**
     * Closing the main window with unsaved changes asks whether to save or exit: saveAll stores
     * and saves, and justExit closes without saving. Closing it unchanged hides it and shows
     * closew.html. Other windows that use this listener, such as the legend after showLeg, are
     * only hidden.
     */
    public void windowClosing(WindowEvent we) {
      if (we.getWindow() == sched.dispAreas[0] && sched.has_changed) {

        // Modal prompt owned by this window, using texts 88 to 91.
        sched.warnDialog = new Dialog(this, sched.langStrings[88], true);
        sched.warnDialog.setBackground(sched.blu_scuro);
        sched.warnDialog.setForeground(Color.black);
        sched.exitAndSave = true;
        sched.warnDialog.setLayout(new GridLayout(0, 1));
        sched.warnDialog.add(new JLabel(sched.langStrings[89], JLabel.CENTER));
        Panel px = new Panel();
        JButton jb = new JButton(sched.langStrings[90]);
        jb.setForeground(Color.black);
        jb.setBackground(sched.blu_scuro);
        jb.setActionCommand("saveAll");
        jb.addActionListener(this);
        px.add(jb);
        jb = new JButton(sched.langStrings[91]);
        jb.setForeground(Color.black);
        jb.setBackground(sched.blu_scuro);
        jb.setActionCommand("justExit");
        jb.addActionListener(this);
        px.add(jb);
        sched.warnDialog.add(px);
        sched.warnDialog.setBounds(
                sched.screenSize.width / 2 - 280,
                sched.screenSize.height / 2 - 52,
                560,
                104);
        sched.warnDialog.setVisible(true);

      } else if (we.getWindow() == sched.dispAreas[0] && !sched.has_changed) {
        we.getWindow().setVisible(false);
        try {
          sched.getAppletContext().showDocument(new URL("http://" + sched.getCodeBase().getHost() + "/closew.html"));
        } catch (Exception e) {
        }
      } else {
        we.getWindow().setVisible(false);
      }
    }

    public void windowDeactivated(WindowEvent we) {
    }

    public void windowDeiconified(WindowEvent we) {
    }

    public void windowIconified(WindowEvent we) {
    }

    public void windowOpened(WindowEvent we) {
    }

  
  }
}
