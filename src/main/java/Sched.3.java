import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

public class Sched extends Applet implements ItemListener, ActionListener
{
  public static int SYS_CLASS = 799;
  /**
   * Number of row slots. Row height is the usable drawing height divided by this value.
   */
  private static int MAX_YYY = 20;

  public String[] langStrings = new String[220]; // this contains the string which varies according to the current language
  public int giornateCurrent = 0;
   
  public Image[] icona_print = new Image[MAX_PRINT_ICONS];
  public Image[] icona_fax = new Image[MAX_PRINT_ICONS];
  public Image[] icona_email = new Image[MAX_PRINT_ICONS];
  public Image[] icona_mult = new Image[MAX_PRINT_ICONS];
  public Image[] icona_sys = new Image[MAX_SYSTEM_ICONS];

  private int x_page_ratio=0, y_page_ratio=0; // margin ratio of the page
  public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  /**
   * -1,-1 means no legend position is known. Every printed paint overwrites these values with the
   * legend window's location.
   */
  public int leg_x_def=-1, leg_y_def=-1;  // position of legend

  public DispClass[] devClasses = new DispClass[MAX_CLASSES]; // the classes list
  public int classesnr = 0;		       	      // number of device classes
  public Giornata[] giornate = new Giornata[MAX_GIORNATE];	      // the days list
  public Comando[] allCommands = new Comando[MAX_CMDS];          // the commands list

  public Font graphFont = new Font("arial",Font.BOLD,12);
  public Font axisFont = new Font("arial",Font.BOLD,10);
  public Font axisFontSmall = new Font("arial",Font.BOLD,8);
  public int eventType=0;

	
  protected class DispArea extends JFrame 
    			implements ActionListener, WindowListener, ItemListener, DocumentListener
  {
   	/**
   	 * Indexed by class number, including SYS_CLASS. -3636 means no row has been assigned yet.
   	 */
   	int[] cl_ypos; // used to keep track of all classes and z-order
    Event[] myEvents;
    int myEventsNr;
    LegendaWin legendaWin;

    public JCheckBoxMenuItem Cbmi1, Cbmi2, Cbmi3;
    private boolean isPrinting;
    private int printing_x, printing_y;
    public Image buffer;
    public Graphics gg;
    private int X_disp, Y_disp;
    public Dimension printer_pd;

    public class DrawArea extends JPanel
                          implements MouseListener, MouseMotionListener
    {
      public void update(Graphics g)
      {
        DispArea dispArea = DispArea.this;
        getColorModel();

        // initialise the buffering mechanism
        if(dispArea.gg==null)
        {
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
        
        int x_start=dispArea.X_disp, y_start=0, x_end, y_end;
        int x_margin=0, y_margin=0; 
        // drawings starts from buffering graphics
        java.awt.Dimension pd; 
          
        if (dispArea.isPrinting)
        {
          pd=dispArea.printer_pd;
          // The margin is x_page_ratio percent of half the width less 20. With ratio 10 and width
          // 620 this is 0.1*300=30 px on each side. The y margin uses the full half-height
          // instead.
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

        dispArea.gg.setColor(Color.white);
        // This clears the whole target area, the printer size when printing, so no previous frame
        // shows through.
        dispArea.gg.fillRect(0,0,pd.width,pd.height); // init a clean background

        dispArea.gg.setColor(Color.black);
        dispArea.gg.drawLine(x_start,y_start,x_start,y_end);                   
        dispArea.gg.drawLine(x_start-dispArea.Y_disp,y_end-dispArea.Y_disp,x_end,y_end-dispArea.Y_disp);

        // draw intervals on axis
        if (dispArea.isPrinting) dispArea.gg.setFont(axisFontSmall); else dispArea.gg.setFont(axisFont);
        // Tick i lies at (x_end-x_start-X_disp)*i/24+x_start. With x_start=50, x_end=650 and
        // X_disp=50, 12:00 falls at 325.
        for(int i=1; i<=24;i++)
        {
          dispArea.gg.setColor(Color.black);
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
        for(int cls=0; cls<classesnr; cls++)
        {
          if(devClasses[cls]!=null) // avoid doing nothing with a not yet allocated class
          {
            cl_pos = dispArea.cl_ypos[cls];
            // -3636 marks a class with no row yet. The search tests slots from -1 upward and takes
            // the first one not held by any allocated class or by SYS_CLASS. The slot is stored in
            // cl_ypos, so it stays fixed across repaints. If every slot up to MAX_YYY-1 is taken,
            // the loop exits at MAX_YYY and the class shares slot MAX_YYY-1.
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
                
                // SYS_CLASS lies outside 0..classesnr-1, so it is checked on its own. Both
                // devClasses and cl_ypos must have more than SYS_CLASS entries.
                if(devClasses[SYS_CLASS]!=null)
                {
                  if(dispArea.cl_ypos[SYS_CLASS]==cl_pos)
                  {
                    cond=1; // sys class is already in use, try again
                  }
                }
                cl_pos++;
              }
              // cl_pos was incremented after the slot was tested, so the free slot is one below
              // it. For example, if -1 is free, the loop leaves cl_pos at 0 and -1 is stored.
              dispArea.cl_ypos[cls] = cl_pos-1;
              cl_pos = dispArea.cl_ypos[cls];
            }

            dispArea.gg.setColor(Color.blue);                
            // Row y is (y_end-3*Y_disp)*cl_pos/MAX_YYY+2*Y_disp, in integer arithmetic. With
            // y_end=420 and Y_disp=20, slot 5 gives 360*5/20+40=130 and slot -1 gives 22.
            dispArea.gg.drawLine(x_start-dispArea.X_disp,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp,x_end,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp);
            dispArea.gg.setColor(Color.black);
            dispArea.gg.drawString(devClasses[cls].className,x_start+3,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-6);



            //----------- QUI TUTTE LE COSE "QUERY" -------------
            for(int m=0; m<dispArea.myEventsNr; m++)
            {
              int x_pix;
              int y_pix;
              if(dispArea.myEvents[m]!=null)
              {
                if(dispArea.myEvents[m].whichClass==cls)
                {
                  // Event types 0, 1 and 2 are shown only while Cbmi1, Cbmi2 and Cbmi3 are
                  // checked, respectively.
                  if(dispArea.myEvents[m].eventType==0)
                  {
                    if(dispArea.Cbmi1.getState()==true)
                    {
                      dispArea.gg.setColor(decodeColor(dispArea.myEvents[m].whichColor));

                      // Shapes 0 to 4 are filled in the event colour and then outlined in black.
                      // Any other shape value draws nothing.
                      if(dispArea.myEvents[m].whichShape==0) // circle
                      {
                        // The hour fraction is hourStart+minStart/59.0, scaled by the same width
                        // as the hour ticks. With a 550 px axis starting at x_start=50, 6:30 lands
                        // at about 50+550*6.508/24, or 199.
                        dispArea.gg.fillOval((int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/59.0)/24+x_start)-5,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5,10,10);
                        dispArea.gg.setColor(Color.black);
                        dispArea.gg.drawOval((int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/59.0)/24+x_start)-5,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5,10,10);
                      }
                      else if(dispArea.myEvents[m].whichShape==1) // square        
                      {
                        dispArea.gg.fillRect((int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/59.0)/24+x_start)-5,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5,10,10);
                        dispArea.gg.setColor(Color.black);
                        dispArea.gg.drawRect((int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/59.0)/24+x_start)-5,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5,10,10);
                      }                                        
                      else if(dispArea.myEvents[m].whichShape==2) // up triangle        
                      {
                        int xpoi[] = new int[3];
                        int ypoi[] = new int[3];
                        
                        // The apex is at the event x on the row's top edge, and the base is 10 px
                        // lower, spanning ±5 px.
                        xpoi[2] = (int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/59.0)/24+x_start);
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
                        dispArea.gg.fillRect((int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/59.0)/24+x_start)-1,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5,2,10);
                        dispArea.gg.setColor(Color.black);
                        dispArea.gg.drawRect((int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/59.0)/24+x_start)-1,(y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp-5,2,10);
                      }
                      else if(dispArea.myEvents[m].whichShape==4) // down triangle        
                      {
                        // The four points are top, right, bottom and left around the event x,
                        // which makes a diamond 10 px tall and 10 px wide.
                        int xpoi[] = new int[4];
                        int ypoi[] = new int[4];
                        
                        xpoi[0] = xpoi[2]= (int)Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/59.0)/24+x_start);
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
                    if(dispArea.Cbmi2.getState()==true)
                    {
                      x_pix = (int)(Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/59.0)/24+x_start));
                      y_pix = (y_end-3*dispArea.Y_disp)*cl_pos/MAX_YYY+2*dispArea.Y_disp;

                      // One icon set is used when exactly one of print, email or fax is set. Any
                      // other combination, including none, uses icona_mult. whichColor must be a
                      // valid index into each icon array.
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
       
          // System events are drawn only when the system class exists. Its row is assigned by the
          // same free-slot search as the other classes.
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
                  if(dispArea.Cbmi3.getState()==true)
                  {
                    // This rewrites the event's class to SYS_CLASS during painting, but only while
                    // Cbmi3 is checked. System events are always drawn on the system row, whatever
                    // class they carried.
                    dispArea.myEvents[m].whichClass = SYS_CLASS;
                      
                    x_pix = (int)(Math.round((x_end-x_start-dispArea.X_disp)*(dispArea.myEvents[m].hourStart+dispArea.myEvents[m].minStart/59.0)/24+x_start));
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
          // When printing, giornate[giornateCurrent] must be non-null, because its description
          // heads the page.
          dispArea.gg.drawString(langStrings[6]+" "+giornate[giornateCurrent].desc,x_start+20,y_start-10);

          // ---------------------------- do the LEGEND ------------------------
          // draw the right legenda position
          Point legendaPos = dispArea.legendaWin.getLocation();
          leg_x_def = legendaPos.x;
          leg_y_def = legendaPos.y;
          int leg_x_p=0, leg_y_p=0, leg_x_l, leg_y_l;
          // This is the fallback when no position is known or the window is off to the right. The
          // legend then sits 210 px from the right end, with its top at half the drawing height.
          if((leg_x_def==-1 && leg_y_def==-1) || (leg_x_def>(screenSize.width-200)) || (leg_y_def>screenSize.width))
          {
            setLocation(screenSize.width-200,0);
            leg_x_l = x_end-210; // one side only
            leg_y_l = (y_end-y_start)/2; // vertical center
          }
          else
          {
            // The legend window's screen position is mapped proportionally onto the page. With a
            // 1280 px screen, leg_x_def=640 and a 600 px page gives 600/(1280/640)=300. The float
            // division means a position of 0 yields 0 instead of throwing.
            leg_x_l = (int)((x_end-x_start)/(((float)screenSize.width)/leg_x_def));
            leg_y_l = (int)((y_end-y_start)/(((float)screenSize.height)/leg_y_def));
          }
          // count the distinct legend entries
          int e=0, h=0;
          int p, eyi;
          boolean exi;

          // The first pass only counts distinct legend rows, so the grey box can be sized before
          // the text is drawn over it. The second pass must repeat exactly the same test, or the
          // rows will no longer fit the box.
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
                // Any earlier event with the same command, shape and colour counts as already
                // listed, whatever its type. So a type-1 event can hide a later type-0 entry.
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
          // There is one 14 px row per distinct entry plus one spare. For example, three entries
          // give a 56 px tall box.
          dispArea.gg.fillRect(leg_x_l,leg_y_l,200,(e+1)*14);

          // draws text afterwards
          e=0; // 'e' is the rectangle height counter (increases for every line printed)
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
                  // draw the dot, shape and event description in the legend
                  dispArea.gg.setColor(Color.black);
                  // A whichCmd of -1 means there is no command, so the generic label in
                  // langStrings[2] is shown instead.
                  if(dispArea.myEvents[p].whichCmd!=-1) // if command is valid
                  {
                    // whichCmd must index an allocated entry in allCommands.
                    dispArea.gg.drawString(allCommands[dispArea.myEvents[p].whichCmd].desc,leg_x_l+25,eyi);
                  }
                  else
                  {
                    dispArea.gg.drawString(langStrings[2],leg_x_l+25,eyi);
                  }

                  dispArea.gg.setColor(decodeColor(dispArea.myEvents[p].whichColor));
                  // Text is drawn at baseline eyi, and the 10 px symbol is raised so it sits
                  // beside the text.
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
                  else if(dispArea.myEvents[p].whichShape==4) // down triangle        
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
  }
}
