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

public class Sched extends Applet implements ItemListener, ActionListener {
    
    int xweb_model=3000;
    /**
     * Equals MAX_CLASSES - 1, the highest index devClasses can hold.
     */
    public static int SYS_CLASS=799; 
    public boolean has_changed = false;
    public boolean exitAndSave=false;
    Color blu_scuro = new Color(10335693);
    private Color blu_chiaro=new Color(6656945);
    private Color nostro_grigio=new Color(15790320);
    
    public static final int MAX_LANG_STRINGS=220;
    public String [] langStrings = new String[MAX_LANG_STRINGS];
    
    static int MAX_DISPOSITIVOS=250;  
    static int MAX_CLASSES=800;
    private static int MAX_CMDS_PER_DISP =75;
    static int MAX_CMDS=150;
    private static int MAX_EXTRADEFS=20;
    static int MAX_EVENTS=1000;
    private static int MAX_YYY=20;
    private static int MAX_GIORNATE=100;
    private static int MAX_DESTINATARI=128;
    private static int MAX_ANALS=32;
    private static int MAX_DIGIS=128;
    private Font arial_bold_font=new Font("arial", Font.BOLD, 14);
    public JComboBox template_choice=new JComboBox();
    private MediaTracker tracker = new MediaTracker(this);
    private static int MAX_PRINT_ICONS=10;
    private static int MAX_SYSTEM_ICONS=15;
    public Image [] icona_print = new Image[MAX_PRINT_ICONS];
    public Image [] icona_fax = new Image[MAX_PRINT_ICONS];
    public Image [] icona_email = new Image[MAX_PRINT_ICONS];
    public Image [] icona_mult = new Image[MAX_PRINT_ICONS];
    public Image [] icona_sys = new Image[MAX_SYSTEM_ICONS];
    private int lastClass=0;
    private int x_page_ratio=0;
    private int y_page_ratio=0;
    private static int MAX_AREAS=5;
    public int currx=0;
    public int curry=0;
    public ExtraDef [] extraDefs = new ExtraDef[MAX_EXTRADEFS];
    public int extraDefsNR=0;
    
    
    
    public Dialog errWindow;
    public Dialog logWindow;
    public Dialog logWindowStuff;
    public JTextPane logWindowTA=new JTextPane();
    public Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize(); 
    public int leg_x_def=-1;
    public int leg_y_def=-1;
    public Sched schedRef=this;
    public Frame mF = new Frame();
    Cal calendario = new Cal(mF,false);
    public int calledFromWhich=0;
     
    public DispClass[] devClasses=new DispClass[MAX_CLASSES];
    public int classesnr=0;
    public DispArea[] dispAreas=new DispArea[MAX_AREAS];
    public int areasnr=1;
    public Dialog classesListWin;
    public JComboBox classesList = new JComboBox();
    public JComboBox classesList_2 = new JComboBox();
    public Giornata[] giornate = new Giornata[MAX_GIORNATE];
    public int giornateNr=0;
    public int giornateCurrent = 0;
    public DispData[] devData=new DispData[MAX_DISPOSITIVOS];
    public int devDatanr=0;
    Dialog warnDialog;
    Dialog saveLoadDialog;
    public Comando[] allCommands=new Comando[MAX_CMDS];
    public int allCommandsNR=0;
    public Font appBoldFont = new Font("arial", Font.BOLD, 12);
    public Font appFont = new Font("arial", Font.BOLD, 12);
    public Font graphFont = new Font("arial", Font.BOLD, 12);
    public Font axisFont = new Font("arial", Font.BOLD, 10);
    public Font axisFontSmall = new Font("arial", Font.BOLD, 8);
    public boolean deviceWinIsOpen=false;
    private JComboBox deviceList=new JComboBox();
    private JComboBox deviceType=new JComboBox();
    public JTextField eventPrintoutName = new JTextField(20);
    public JComboBox eventColor = new JComboBox();
    public JComboBox eventSysColor = new JComboBox();
    public JComboBox eventPrintingColor = new JComboBox();
    public JComboBox eventShape = new JComboBox();
    public JCheckBox eventAllDay;
    public JCheckBox eventJLabels;
    public int eventType=0;
    public JComboBox eventTypeJComboBox;
    public Destinatario[] destinatari=new Destinatario[MAX_DESTINATARI];
    int destinatari_nr=0;
    public boolean[] fax_dests=new boolean[MAX_DESTINATARI]; //tiene traccia dei dest fax del giorno selez.
    public boolean[] email_dests=new boolean[MAX_DESTINATARI]; //tiene traccia dei dest email del giorno selez.
  
  public class Destinatario{
    String name;
    int has_fax;
    int has_email;
    int uid;
    JCheckBox fax_cb=new JCheckBox();
    JCheckBox email_cb=new JCheckBox();
    public Destinatario(String ns, int hf, int he, int u){
      name=ns;
      has_fax=hf;
      has_email=he;
      uid=u;
      
    }
  }
    
  /**
   * Builds an int from digits stored least significant first, and the last array element is never
   * read. For example, {3,2,1,9} gives 3 + 2*10 + 1*100 = 123. An empty or one-element array gives
   * 0. More than ten digits overflows int.
   */
  public int myIHF(int[] cont){
        int ritorno=0;
        int moltiplicatore=1;
        for (int i=0; i<cont.length-1;i++){
            ritorno=ritorno+(cont[i]*moltiplicatore);
            moltiplicatore=moltiplicatore*10;
        }
        return ritorno;
    }    
    
  public class Giornata{
    public String desc;
    public Event[] myEvents=new Event[MAX_EVENTS];
    public int myEventsNr=0;
    public boolean isYearly=false;
    public Color myColor;
    
    public Giornata(String name, Event[] events, int eventsnr, int color, boolean yearly){
        desc=name;
        // Reads exactly MAX_EVENTS slots, so the events array must be at least that long. Null
        // slots stay null.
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
            // The destination arrays are shared with the source event, not copied, so editing them
            // through either event changes both.
            myEvents[a].dest_email=events[a].dest_email;
            myEvents[a].dest_fax=events[a].dest_fax;
            myEvents[a].has_print = events[a].has_print;
            myEvents[a].print_nr = events[a].print_nr;
            }
        }
        // The count is taken from the caller and is not recounted from the non-null slots.
        myEventsNr=eventsnr;
        // Codes outside 0..11 give a null colour.
        myColor = decodeColor(color);
        isYearly=yearly;
    }
  }  
   
  
  protected class DispData{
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
          // Pads the id to three digits, e.g. 7 gives "007 name" and 42 gives "042 name". Ids of
          // 100 and up are not padded.
          if(uid<100)nomeDisp_orig +="0";    //if less than 100 add one zero
          if(uid<10)nomeDisp_orig+="0";    //if less than 10 add another zero
          nomeDisp_orig +=uid+" "+n;
        cmds_nr=0;
        
        //if has commands
        if(cmds!=null){
            StringTokenizer idnames2=new StringTokenizer(cmds, "|");
            while(idnames2.hasMoreTokens()){
              // Every token must be an integer, otherwise NumberFormatException. More than
              // MAX_CMDS_PER_DISP tokens overflow the array.
              commands[cmds_nr]= Integer.parseInt(idnames2.nextToken());
              cmds_nr++;
            }
        }
        
        //analogic LABELS~NAMES and REAL LABEL IDENIDX
        if(anals!=null){
            StringTokenizer idnames2=new StringTokenizer(anals, "|");
            while(idnames2.hasMoreTokens()){
              String kind=idnames2.nextToken();
              labels_idx[analNR]= Integer.parseInt(idnames2.nextToken());
              labels_orig[analNR]= new JCheckBox(idnames2.nextToken());
              // The try lets the last group omit its fourth token. A group missing it earlier in
              // the string shifts every later group.
              try{
                  idnames2.nextToken();
              }
              catch(Exception ex){}
             // Each group is kind, index, label and an optional fourth token. The slot only
             // advances for kind "P", so a group of any other kind is overwritten by the next
             // group.
             if(kind.equals("P"))analNR++;
            }
        }
      //DIGITALS
      if(inp!=null){
        StringTokenizer idnames2=new StringTokenizer(inp, "|");
        while(idnames2.hasMoreTokens()){
          inputs_orig[inputNR]= new JCheckBox(idnames2.nextToken());
          // With model 500, each input name is followed by one extra token, which is skipped.
          if(xweb_model==500) idnames2.nextToken();
          inputNR++;
        }
      }
      //outs
      if(digi!=null){
        StringTokenizer idnames2=new StringTokenizer(digi, "|");
        while(idnames2.hasMoreTokens()){
          digioCB_name[digiNR]= new JCheckBox(idnames2.nextToken());
          // Tokens come in name/value pairs and the second of each pair is discarded. An odd token
          // count throws NoSuchElementException.
          idnames2.nextToken();
          digiNR++;
        }
      }
      //status
      if(stat!=null){
        StringTokenizer idnames2=new StringTokenizer(stat, "|");
        while(idnames2.hasMoreTokens()){
          status_name[statusNR]= new JCheckBox(idnames2.nextToken());
          // Same pairing as the outputs: an odd token count throws.
          idnames2.nextToken();
          statusNR++;
        }
      }
    }
  }
    
    
  protected class DispClass{
    int[] dispositivi=new int[MAX_DISPOSITIVOS];
    String className;
    int dispNr;
    public DispClass(String name, int[] disp, int nr){
      className=name;
      // Takes the caller's array itself, replacing the one allocated above. Entries are indices
      // into devData.
      dispositivi=disp;
      dispNr=nr;
    }
    /**
     * Clears every print check box of the first dispNr devices in this class. Each referenced
     * devData slot must be filled, or this throws.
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

    protected class Comando{
        String cmd;
        String rx;
        String dv;
        String desc;
        String label;
        int id;
        String id_500;
        public Comando(String linea, int cmdCounter){
            if(xweb_model==3000){
          // StringTokenizer drops empty fields, so "a||b" yields two tokens and every later field
          // shifts one place to the left.
          StringTokenizer idnames=new StringTokenizer(linea, "|");
          // Only the command token is required here. Each missing later field stays null and is
          // reported on stderr.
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
                // Model 500 needs all three tokens and throws NoSuchElementException if one is
                // missing. For any other model, every field stays null and id stays 0.
                StringTokenizer idnames=new StringTokenizer(linea, "|");
                cmd=idnames.nextToken();
                desc= idnames.nextToken();
                id_500= idnames.nextToken();
                id=cmdCounter;
            }
        }
    }
    
    protected class ExtraDef{
            String cmd_comp;
            String cmd_send;
            String cmd_int;
            String cmd_tag;
        public ExtraDef(String linea){
          
            // All four fields are optional. Missing ones stay null and are reported on stderr.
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
  
  public int encodeColor(Color c){
    // Compares by reference, so only these Color constants get their codes. Any other Color
    // instance, even one with the same RGB, returns 12.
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
   * Inverse of encodeColor for 0..11. 12 and every other value return null, so an unknown colour
   * does not survive a round trip.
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
    
  protected class Event{
    public int whichClass;
    public int whichCmd;
    public int hourStart;
    public int minStart;
    public int whichShape;
    public int whichColor;
    public int eventType=0;
    public String anal_selected;
    public String inputs_selected;
    public String outputs_selected;
    public String states_selected;
    public String printoutName="";
    public boolean has_email=false;
    public boolean has_fax=false;
    /**
     * Sized to MAX_DESTINATARI. The _nr fields say how many entries are in use.
     */
    public int[] dest_email=new int[MAX_DESTINATARI];
    public int[] dest_fax=new int[MAX_DESTINATARI];
    public int dest_email_nr=0;
    public int dest_fax_nr=0;
    /**
     * A new event is set to print once unless these are changed after construction.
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

protected static class DispArea extends JFrame implements ActionListener, WindowListener, ItemListener, DocumentListener {
	
  /**
   * The outer applet, used to reach shared state such as langStrings.
   */
  final Sched sched;
  
    private boolean eventDragging;
    public DrawArea myDrawArea;
    int[] cl_ypos;
    Event[] myEvents;
    int myEventsNr;
    public String myTitle;
    
  public JPopupMenu opermenu;
  public JPopupMenu infomenu;
  public int infomenuWhich;
  public int infomenupnt;
  public int[] infomenuArray;
  public int eventOnOper;
  public int classWhich;
    private JMenuBar mb;
    
    private JMenu fileJMenu;
    
  private JMenu tools;
    
    private JMenu eventJMenu;
    
  private JMenu daysEditJMenu;
    
  private JMenu daysJMenu;
    
  private JMenu winJMenu;
  
  private int myIndex;
  
  public String check;
  public String newstr;
  public int caretpos;
  LegendaWin legendaWin;
  
    private Dialog newDayDialog;
    
  private JTextField newDayName;
    
  private JComboBox newDayColor;
    
  private JCheckBox newDayYearly;
    
  private JButton createbutton;
  
  public JCheckBoxMenuItem Cbmi1;
  public JCheckBoxMenuItem Cbmi2;
  public JCheckBoxMenuItem Cbmi3;
  
  private boolean isPrinting;
  private int printing_x;
  private int printing_y;
  public Dialog eventDialog;
  public Panel printPanel;
  
  public JComboBox eventClass;
  public JComboBox eventCmd;
  public JTextField eventHour;
  public JTextField eventMin;
    
  public Image buffer;
    
  public Graphics gg;
  
  private int X_disp;
  private int Y_disp;
  
  private boolean modifyEvent;
  private boolean setOld;
  private int wCmd;
  private boolean doingNew;
  public Dimension printer_pd;
  public int[] cboxes_id;
  public int total_cmd;

    
  public static class DrawArea extends JPanel implements MouseListener, MouseMotionListener {

    private final DispArea area;
    
    public DrawArea(DispArea area){
        
      this.area=area;
     
    }

    public void mouseEntered(MouseEvent me) { }

    

    public void mouseExited(MouseEvent me) { }

    /**
     * Only sets the drag flag. Nothing here moves an event.
     */
    public void mousePressed(MouseEvent me) { area.eventDragging=true;        }

    public void mouseReleased(MouseEvent me) {
        area.eventDragging=false;
      // Rebuilds the title from langStrings[0], so that entry must be loaded before a release
      // occurs.
      area.setTitle(area.sched.langStrings[0]+" " + area.myTitle);
    }
    }

    
}
}
