import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Applet that sets up its windows, labels, device list, commands and recipients in init from
 * applet parameters and from language strings fetched from its own host.
 */
public class Sched extends Applet implements ItemListener, ActionListener
{ 
  int xweb_model=3000;

  /**
   * Fixed index into devClasses that holds the system class.
   */
  public static int SYS_CLASS=799;
  Color blu_scuro=new Color(0x9DB5CD);
  private Color blu_chiaro=new Color(0x6593B1);

  /**
   * Filled by line position from the language response; index 212 is the highest one used in init.
   */
  public String[] langStrings=new String[220]; // labels for the applet

  public JComboBox template_choice=new JComboBox(); // choice of templates

  private MediaTracker tracker=new MediaTracker(this); // icon loader
  private static int MAX_PRINT_ICONS=10;  // max n. of icons for printers
  private static int MAX_SYSTEM_ICONS=15; // max n. of system icons
  public Image icona_print[]=new Image[MAX_PRINT_ICONS];
  public Image icona_fax[]=new Image[MAX_PRINT_ICONS];
  public Image icona_email[]=new Image[MAX_PRINT_ICONS];
  public Image icona_mult[]=new Image[MAX_PRINT_ICONS];
  public Image icona_sys[]=new Image[MAX_SYSTEM_ICONS];

  /**
   * Stay 0 when XPAGEDIM or YPAGEDIM is missing or not an integer.
   */
  private int x_page_ratio=0, y_page_ratio=0; // printer page dimension ratio 

  public ExtraDef[] extraDefs=new ExtraDef[MAX_EXTRADEFS];  // user list of commands to show
  public int extraDefsNR=0;

  public Dialog errWindow, logWindow, logWindowStuff;
  public JTextPane logWindowTA=new JTextPane();
  public Sched schedRef=this;
  public Frame mF=new Frame();
  Cal calendario=new Cal(mF, false);
  public DispClass[] devClasses=new DispClass[MAX_CLASSES];
  public DispArea[]  dispAreas=new DispArea[MAX_AREAS];
  public Dialog classesListWin;
  public JComboBox classesList=new JComboBox(), classesList_2=new JComboBox();
  public DispData[] devData= new DispData[MAX_DISPOSITIVOS];
  public int devDatanr=0;
  public Comando[] allCommands=new Comando[MAX_CMDS];
  public int allCommandsNR=0;
  public Font appFont=new Font("arial", Font.BOLD, 12);
  private JComboBox deviceType=new JComboBox();
  public JComboBox eventColor=new JComboBox();
  public JComboBox eventSysColor=new JComboBox();
  public JComboBox eventPrintingColor=new JComboBox();
  public JComboBox eventShape=new JComboBox();
  public JCheckBox printingType, faxingType, emailingType;
  public JCheckBox eventAllDay;
  public JCheckBox eventJLabels;

  /**
   * One recipient read from the DEST_*_n parameters; has_fax and has_email are numbers, 0 when the
   * parameter is missing or not an integer.
   */
  public class Destinatario
  { String name;
    int has_fax, has_email, uid;
    JCheckBox fax_cb=new JCheckBox();
    JCheckBox email_cb=new JCheckBox();

    public Destinatario(String nn,int ff,int em, int u)
    { name=nn; has_fax=ff; has_email=em; uid=u; }
  }

  /**
   * destinatari_nr counts the filled entries from index 0.
   */
  public Destinatario[] destinatari=new Destinatario[MAX_DESTINATARI];
  int destinatari_nr=0;
  
  protected class ExtraDef
  { String cmd_comp, cmd_send, cmd_int, cmd_tag;

   	/**
   	 * Splits on "|" into up to four fields; a missing field stays null and only a warning is
   	 * printed, and extra fields are ignored. StringTokenizer skips empty fields, so "a||b" gives
   	 * cmd_comp="a" and cmd_send="b", with cmd_int and cmd_tag null.
   	 */
   	public ExtraDef(String l)
   	{ StringTokenizer st;

  	  st=new StringTokenizer(l, "|");
  	  try { cmd_comp=st.nextToken(); }
  	   catch (Exception e) { System.err.println("Danger No CmdComp in Command"); }
  	  try { cmd_send=st.nextToken(); }
  	   catch (Exception e) { System.err.println("Danger NO CmdSend in Command"); }
  	  try { cmd_int=st.nextToken(); }
  	   catch (Exception e) { System.err.println("Danger NO CmdInt in Command"); }
  	  try { cmd_tag=st.nextToken(); }
  	   catch (Exception e) { System.err.println("Danger NO CmdTag in Command"); }
   	}
  }

  public boolean canEditEvents=false;
  public boolean canEditMostly=false;
  public JTextField from_day=new JTextField(3);
  public JTextField from_month=new JTextField(3);
  public JTextField from_year=new JTextField(5);
  public JTextField from_hour=new JTextField(3);
  public JTextField from_min=new JTextField(3);
  public JTextField to_day=new JTextField(3);
  public JTextField to_month=new JTextField(3);
  public JTextField to_year=new JTextField(5);
  public JTextField to_hour=new JTextField(3);
  public JTextField to_min=new JTextField(3);
  private JLabel stateJLabel=new JLabel("                                         ", JLabel.CENTER);

  public int param_lang=0;
  public String line_separator="";
  private FileDialog dnlDialog;
  private JDialog waitWindow;
  /**
   * Defaults only; init replaces them with the real screen size.
   */
  private int screenX=800, screenY=600;
  private GridLayout gr_lo_0_1=new GridLayout(0, 1);

  /**
   * Setup order matters: language strings first, since nearly every label uses them, then the
   * local file probe, then parameters and windows, and loadAll only after all icons are loaded.
   */
  public void init()
  { Panel tpanel;
    String langstr="en";

    // Falls back to "en" when LANGSTR is not given.
    if ((getParameter("LANGSTR"))!=(null))
      langstr=getParameter("LANGSTR");
    // Any failure in this block is only printed; entries not filled stay null, so the labels built
    // from langStrings below get null text instead of stopping init.
    try{ 
    // The language strings come from the host the applet was loaded from. setDoOutput makes this a
    // POST whose body is one line: "LANGTEXT=<lang>|applet-sched|" followed by every key, each
    // ended by "|".
    URL url=new URL("http://"+getCodeBase().getHost()+"/cgi-bin/getlang.cgi");
    URLConnection connection=url.openConnection();
    connection.setDoOutput(true);
    PrintWriter out= new PrintWriter(connection.getOutputStream());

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
    out.println(appList);
    // The request body must be complete before getInputStream is called, because that call sends
    // the request and waits for the response.
    out.close();
 
   // The response is decoded as UTF-8 whatever the platform default charset is.
   Charset charset = Charset.forName("UTF-8");
   InputStreamReader isr= new InputStreamReader(connection.getInputStream(),charset);
   BufferedReader in = new BufferedReader(isr);


   // Strings are stored by line position only, so each langStrings[n] used below is the n-th
   // response line, counted from 0; no key from the request is checked against what came back.
   for (int ss=0;((appList=in.readLine()) != null);ss++)
     langStrings[ss]=appList;
   in.close();
    }catch(Exception e)
    { System.err.println(e);}
    
    printingType=new JCheckBox(langStrings[212], false);
    faxingType=new JCheckBox(langStrings[208], false);
    emailingType=new JCheckBox(langStrings[209], false);
    printingType.setBackground(blu_scuro);
    faxingType.setBackground(blu_scuro);
    emailingType.setBackground(blu_scuro);
    Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
    screenX=(int)d.width; screenY=(int)d.height;
    { 
      // If the probe throws, a modal dialog is shown and init returns at once, so no field set
      // after this block (windows, parameters, classes) is initialised.
      File pathss=new File("."); 
     // probe for local file access; without it show a warning and stop
     try{ pathss.getAbsolutePath().substring(0, pathss.getAbsolutePath().length()-1);
    }catch(Exception e)
    {
    // Title and text come from langStrings, so they are null when the language fetch failed.
    waitWindow=new JDialog(mF, (langStrings[54]),true);
    waitWindow.getContentPane().setBackground(blu_chiaro);
    waitWindow.getContentPane().setForeground(Color.black);
    // Centres the 600x130 dialog; on an 800x600 screen it sits at (100, 235).
    waitWindow.setBounds(screenX/2-300, screenY/2-65, 600, 130);
    waitWindow.getContentPane().setLayout(gr_lo_0_1);
    waitWindow.add(new JLabel((langStrings[205]), JLabel.CENTER));
    Panel bpan=new Panel();
    JButton bb=new JButton((langStrings[101]));
    bb.setActionCommand("evmw");
    bb.addActionListener(this);
    bpan.add(bb);
    waitWindow.getContentPane().add(bpan);
    waitWindow.setVisible(true);
    return;
    }
    }
    eventAllDay=new JCheckBox(langStrings[92], false);
    eventJLabels=new JCheckBox(langStrings[93], false);
    
    dnlDialog=new FileDialog(mF, (langStrings[94]), FileDialog.SAVE);
    // A non-numeric XWEB throws and stops init; without the parameter xweb_model keeps 3000.
    if ((getParameter("XWEB"))!=(null))
      xweb_model=Integer.parseInt(getParameter("XWEB"));
    // Lines are ended with CRLF when os.name contains "Windows", otherwise with LF.
    if ((System.getProperty("os.name")).indexOf("Windows")!=-1)
      line_separator="\r\n";
    else
      line_separator="\n";	
    // Integer.valueOf is unboxed into param_lang; a non-numeric LANG throws and stops init.
    String ddd=getParameter("LANG"); 
    if (ddd!=null) 
      param_lang=Integer.valueOf(ddd); 
    else 
      param_lang=0;
    // A missing or non-numeric page ratio leaves 0.
    if ((getParameter("XPAGEDIM"))!=(null))
    { try { x_page_ratio=Integer.parseInt(getParameter("XPAGEDIM")); }
      catch (Exception e) { System.err.println((new StringBuffer("XPR: ")).append(e).toString()); x_page_ratio=0; }
    }
    if ((getParameter("YPAGEDIM"))!=(null))
    { try { y_page_ratio=Integer.parseInt(getParameter("YPAGEDIM")); }
      catch (Exception e) { System.err.println((new StringBuffer("YPR: ")).append(e).toString()); y_page_ratio=0; }
    }
    // Each of the ten indices is checked on its own, so ICON-PRINT-n may have gaps; a missing or
    // bad URL leaves that slot null. The same holds for the mult, email, fax and system icon
    // loops.
    for (int i=0; i<MAX_PRINT_ICONS; i++)
    { if ((getParameter((new StringBuffer("ICON-PRINT-")).append(i).toString()))!=(null))
      { try { icona_print[i]=getImage(new URL(getCodeBase(),getParameter((new StringBuffer("ICON-PRINT-")).append(i).toString()))); tracker.addImage(icona_print[i], 0); }
        catch (Exception e) { System.err.println((new StringBuffer("Error loading print icon ")).append(i).toString()); }
      }
    }    
    for (int i=0; i<MAX_PRINT_ICONS; i++)
    { if ((getParameter((new StringBuffer("ICON-MULT-")).append(i).toString()))!=(null))
      { try { icona_mult[i]=getImage(new URL(getCodeBase(),getParameter((new StringBuffer("ICON-MULT-")).append(i).toString()))); tracker.addImage(icona_mult[i], 0); }
        catch (Exception e) { System.err.println((new StringBuffer("Error loading multi icon ")).append(i).toString()); }
      }
    }
    for (int i=0; i<MAX_PRINT_ICONS; i++)
    { if ((getParameter((new StringBuffer("ICON-EMAIL-")).append(i).toString()))!=(null))
      { try {icona_email[i]=getImage(new URL(getCodeBase(),getParameter((new StringBuffer("ICON-EMAIL-")).append(i).toString()))); tracker.addImage(icona_email[i], 0); }
        catch (Exception e) { System.err.println((new StringBuffer("Error loading email icon ")).append(i).toString()); }
      }
    }
    for (int i=0; i<MAX_PRINT_ICONS; i++)
    { if ((getParameter((new StringBuffer("ICON-FAX-")).append(i).toString()))!=(null))
      { try { icona_fax[i]=getImage(new URL(getCodeBase(),getParameter((new StringBuffer("ICON-FAX-")).append(i).toString()))); tracker.addImage(icona_fax[i], 0); }
        catch (Exception e) { System.err.println((new StringBuffer("Error loading fax icon ")).append(i).toString()); }
      }
    }
    for (int i=0; i<MAX_SYSTEM_ICONS; i++) 
    { if ((getParameter((new StringBuffer("ICON-SYS-")).append(i).toString()))!=(null))
      { try { icona_sys[i]=getImage(new URL(getCodeBase(),getParameter((new StringBuffer("ICON-SYS-")).append(i).toString()))); tracker.addImage(icona_sys[i], 0); }
        catch (Exception e) { System.err.println((new StringBuffer("Error loading system icon ")).append(i).toString()); }
      }
    }
    // DEST_NUM recipients are read by index; a missing or non-numeric DEST_EMAIL_n or DEST_FAX_n
    // counts as 0, but DEST_UID_n must parse or init aborts, and more than MAX_DESTINATARI
    // recipients overflows destinatari.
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
    // Item 0 is a placeholder, so the real templates are at indices 1 to 3.
    template_choice.addItem(" ---- ");
    template_choice.addItem((langStrings[95]));
    template_choice.addItem((langStrings[96]));
    template_choice.addItem((langStrings[97]));
    
    
    template_choice.addItemListener(this);
    setBackground(blu_chiaro); setForeground(Color.black);
    stateJLabel.setForeground(Color.black);
    stateJLabel.setFont(appFont);
    stateJLabel.setText((langStrings[98]));
    add(stateJLabel);

    // "0" grants no editing, "1" events only, "2" everything; any other value keeps both flags
    // false, while a missing parameter grants both.
    if ((getParameter("SCHEDPERM"))!=(null))
    { if (getParameter("SCHEDPERM").equals("0")) { canEditEvents=false; canEditMostly=false; }
      if (getParameter("SCHEDPERM").equals("1")) { canEditEvents=true;  canEditMostly=false; }
      if (getParameter("SCHEDPERM").equals("2")) { canEditEvents=true;  canEditMostly=true; }
    }
    else
    { canEditEvents=true;
      canEditMostly=true;
    }
    setFont(appFont);

    errWindow=new Dialog(mF, (langStrings[99]), true);
    errWindow.setLayout(new GridLayout(0, 1));
    // Centres the 370x120 dialog; on a 1024x768 screen its corner is at (327, 324).
    errWindow.setBounds((int)d.width/2-185, (int)d.height/2-60, 370, 120);
    errWindow.setBackground(blu_scuro);
    errWindow.setForeground(Color.black);
    JLabel zz=new JLabel((langStrings[100]), JLabel.CENTER);
    zz.setBackground(blu_scuro);
    zz.setForeground(Color.black);
    errWindow.add(zz);
    tpanel=new Panel();
    JButton ebar=new JButton((langStrings[101]));
    ebar.setBackground(blu_scuro);
    ebar.setForeground(Color.black);
    ebar.setActionCommand("ERCLOSE");
    ebar.addActionListener(this);
    tpanel.add(ebar);
    
    errWindow.add(tpanel);
    logWindow=new Dialog(mF, (langStrings[102]),true);
    logWindow.setLayout(new GridLayout(0, 1));
    logWindow.setBounds((int)d.width/2-205, (int)d.height/2-90, 410, 180);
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

    // Calendar.MONTH counts from 0, hence the +1. Day, month, hour and minute are zero-padded to
    // two digits, so the 5th becomes "05". The range starts today at 00:00 and ends at the current
    // time.
    GregorianCalendar c=new GregorianCalendar(); c.setTime(new Date());
    int month=c.get(Calendar.MONTH)+1, year=c.get(Calendar.YEAR), day=c.get(Calendar.DAY_OF_MONTH),
      hour=c.get(Calendar.HOUR_OF_DAY), minute=c.get(Calendar.MINUTE);
    to_year.setText((new StringBuffer("")).append(year).toString());
    from_year.setText((new StringBuffer("")).append(year).toString());
    if (day<10)
    { from_day.setText((new StringBuffer("0")).append(day).toString());
      to_day.setText((new StringBuffer("0")).append(day).toString());
    }
    else
    { from_day.setText((new StringBuffer("")).append(day).toString());
      to_day.setText((new StringBuffer("")).append(day).toString());
    }
    if (month<10)
    { from_month.setText((new StringBuffer("0")).append(month).toString());
      to_month.setText((new StringBuffer("0")).append(month).toString());
    }
    else
    { from_month.setText((new StringBuffer("")).append(month).toString());
      to_month.setText((new StringBuffer("")).append(month).toString());
    }

    if (hour<10)
      to_hour.setText((new StringBuffer("0")).append(hour).toString());
    else
      to_hour.setText((new StringBuffer("")).append(hour).toString());
    if (minute<10)
      to_min.setText((new StringBuffer("0")).append(minute).toString());
    else
      to_min.setText((new StringBuffer("")).append(minute).toString());
    from_hour.setText("00");
    from_min.setText("00");

    // Rows: 0 from-date, 1 to-date, 2 class choice, 3 the OK and cancel buttons across both
    // columns.
    Panel tlogpn=new Panel();
    GridBagConstraints con=new GridBagConstraints();
    tlogpn.setLayout(new GridBagLayout());

    classesList_2.setForeground(Color.black);

    JLabel lz0=new JLabel((langStrings[103]));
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

    JLabel lz01=new JLabel((langStrings[180]));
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

    JLabel lz2=new JLabel((langStrings[104]));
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
    JButton lbokb=new JButton((langStrings[105]));
    lbokb.setForeground(Color.black);
    lbokb.setBackground(blu_scuro);
    lbokb.setActionCommand("logOK");
    lbokb.addActionListener(this);
    okpan.add(lbokb);
    JButton lbcbb=new JButton((langStrings[106]));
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

    logWindowStuff=new Dialog(mF, (langStrings[107]), false);
    logWindowStuff.setLayout(new GridBagLayout());
    // Spans the screen width minus 20 pixels on each side and is centred vertically at 400 pixels
    // high.
    logWindowStuff.setBounds(20, (int)d.height/2-200, (int)d.width-40, 400);
    logWindowStuff.setBackground(blu_scuro);
    logWindowStuff.setForeground(Color.black);
    con.gridx=0; con.gridy=0;
    con.gridwidth=1; con.gridheight=1;
    con.fill=GridBagConstraints.BOTH;
    con.anchor=GridBagConstraints.NORTH;
    con.weightx=1.0; con.weighty=1.0;

    logWindowTA.setForeground(Color.black);
    JScrollPane TAp=new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
  				                                                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    TAp.getViewport().add(logWindowTA);
    logWindowStuff.add(TAp, con);
    Panel clogpn=new Panel();
    JButton clogwb=new JButton((langStrings[108]));
    clogwb.setForeground(Color.black);
    clogwb.setBackground(blu_scuro);
    clogwb.setActionCommand("logCW");
    clogwb.addActionListener(this);
    clogpn.add(clogwb);
    JButton clogdb=new JButton((langStrings[109]));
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
    calendario.start(schedRef);
    calendario.setSize(310,400);

    // colors
    eventPrintingColor.addItem((langStrings[38]));
    eventPrintingColor.addItem((langStrings[44]));
    eventPrintingColor.addItem((langStrings[40]));
    eventPrintingColor.addItem((langStrings[42]));
    eventColor.addItem((langStrings[37]));
    eventColor.addItem((langStrings[38]));
    eventColor.addItem((langStrings[39]));
    eventColor.addItem((langStrings[40]));
    eventColor.addItem((langStrings[41]));
    eventColor.addItem((langStrings[42]));
    eventColor.addItem((langStrings[43]));
    eventColor.addItem((langStrings[44]));
    eventColor.addItem((langStrings[45]));
    eventColor.addItem((langStrings[46]));
    eventColor.addItem((langStrings[47]));
    eventColor.addItem(langStrings[110]);
    // Index 3 is the fourth item added above, langStrings[40]; the order of the addItem calls
    // fixes which entry each index means.
    eventColor.setSelectedIndex(3);
    eventSysColor.addItem((langStrings[37]));
    eventSysColor.addItem((langStrings[38]));
    eventSysColor.addItem((langStrings[47]));
    eventSysColor.addItem((langStrings[39]));
    eventSysColor.addItem((langStrings[44]));
    eventSysColor.addItem((langStrings[111]));
    eventSysColor.addItem(langStrings[110]);
    eventSysColor.addItem((langStrings[41]));
    eventSysColor.addItem((langStrings[40]));
    eventSysColor.addItem((langStrings[42]));
    eventShape.addItem(langStrings[112]);
    eventShape.addItem(langStrings[113]);
    eventShape.addItem(langStrings[114]);
    eventShape.addItem(langStrings[115]);
    eventShape.addItem(langStrings[116]);
    Panel tmpn=new Panel(); tmpn.setLayout(new GridLayout(1, 0));

    // device data
    int xx=0;
    // Devices are read from UIDDISP-0 upward and the loop stops at the first missing index, so a
    // gap hides every later device; when UIDDISP-n exists, ADRDISP-n must exist and both must be
    // integers, or init aborts.
    while (getParameter((new StringBuffer("UIDDISP-")).append(devDatanr).toString())!=null)
    { String padding="";
      int mm=getParameter((new StringBuffer("ADRDISP-")).append(devDatanr).toString()).length();
      for (int h=0; h<3-mm; h++)
        padding+="0";
      devData[devDatanr]=new DispData(Integer.parseInt(getParameter((new StringBuffer("ADRDISP-")).append(devDatanr).toString())),
                                      getParameter((new StringBuffer("NOMEDISP-")).append(devDatanr).toString()),
                                      getParameter((new StringBuffer("TYPEDISP-")).append(devDatanr).toString()),
                                      getParameter((new StringBuffer("CMDDISP-")).append(devDatanr).toString()),
                                      Integer.parseInt(getParameter((new StringBuffer("UIDDISP-")).append(devDatanr).toString())),
                                      getParameter((new StringBuffer("AN-VALS-")).append(devDatanr).toString()),
                                      getParameter((new StringBuffer("DIG-VALS-I-")).append(devDatanr).toString()),
                                      getParameter((new StringBuffer("DIG-VALS-OE-")).append(devDatanr).toString()),
                                      getParameter((new StringBuffer("DIG-VALS-SE-")).append(devDatanr).toString()));
      devDatanr++;
    }

    deviceType.addItem("---");
    deviceType.addItem("All");


    // deviceType lists "---" and "All" first, then each distinct non-null typology once. The
    // duplicate check also compares against those two fixed items, so a typology named "All" is
    // not added again.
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
    deviceType.addItemListener(this);
    // comando's
    for (xx=0; getParameter((new StringBuffer("CMD-")).append(xx).toString())!=null; xx++)
    { allCommands[xx]=new Comando(getParameter((new StringBuffer("CMD-")).append(xx).toString()), xx);
    }
    // xx is the number of contiguous CMD-n parameters, because the loop above stops at the first
    // missing index.
    allCommandsNR=xx;
    // extra checks
    for (xx=0; getParameter((new StringBuffer("EC-CMDCHK-")).append(xx).toString())!=null; xx++)
    { extraDefs[xx]=new ExtraDef(getParameter((new StringBuffer("EC-CMDCHK-")).append(xx).toString()));
    }
    // Same rule as for commands: only EC-CMDCHK-0 up to the first gap are read.
    extraDefsNR=xx;

    // classes list of the main window
    classesListWin=new Dialog(mF, (langStrings[117]), false);
    classesListWin.setLayout(new GridLayout(0, 1, 0, 0));
    classesListWin.setBounds((int)d.width/2-160, (int)d.height/2-55, 320, 110);
    classesListWin.setBackground(blu_scuro);
    classesListWin.setForeground(Color.black);
    classesList.setForeground(Color.black);
    classesListWin.add(classesList);
     tpanel=new Panel(); tpanel.setLayout(new GridLayout(1, 0, 0, 0));
     JButton lieb=new JButton((langStrings[118]));
     lieb.setForeground(Color.black);
     lieb.setBackground(blu_scuro);
     lieb.setActionCommand("edClass");
     lieb.addActionListener(this);
     tpanel.add(lieb);
    JButton cdelb=new JButton((langStrings[119]));
     cdelb.setForeground(Color.black);
     cdelb.setBackground(blu_scuro);
    cdelb.setActionCommand("delClass");
    cdelb.addActionListener(this);
    tpanel.add(cdelb);
    JButton cclosb=new JButton((langStrings[120]));
     cclosb.setBackground(blu_scuro);
     cclosb.setForeground(Color.black);
    cclosb.setActionCommand("closeEdit");
    cclosb.addActionListener(this);

    tpanel.add(cclosb);
    classesListWin.add(tpanel);
    stateJLabel.setText((langStrings[121]));

    // Area 0 is created before loadAll runs.
    dispAreas[0]=new DispArea(this, 0);

    // wait for all images to be loaded
    try {  tracker.waitForAll(); } catch (Exception e) {  }

    loadAll();
    // The fixed system class slot is filled after loadAll, so it replaces anything loadAll put at
    // that index; devClasses needs MAX_CLASSES greater than SYS_CLASS or this line throws.
    devClasses[SYS_CLASS]=new DispClass((langStrings[122]), null, 0);
  }


}
