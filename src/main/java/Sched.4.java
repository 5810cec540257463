import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Sched Applet. 
 */

public class Sched extends Applet implements ItemListener, ActionListener {

    // Color Constants
    Color blu_scuro = new Color(10335693);

	/**
	 * Localised UI texts, looked up by fixed index throughout, for example 13 to 18 for the menu
	 * titles.
	 */
	public String langStrings[] = new String[220];

  	static int MAX_CLASSES = 800;
    static int MAX_CMDS    = 150;
    static int MAX_EVENTS  = 1000;

    /**
     * Read once, when the applet is created. Later changes to the display are not seen.
     */
    public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();


    /**
     * -1 in both coordinates means no stored legend position. LegendaWin then uses its default
     * corner.
     */
    public int leg_x_def = -1;
    public int leg_y_def = -1;

    public Frame mF = new Frame();

    public Giornata giornate[] = new Giornata[MAX_GIORNATE];
    public int giornateNr = 0;

    public Comando allCommands[] = new Comando[MAX_CMDS];
    public int eventType = 0;

    public boolean canEditEvents = false;
    public boolean canEditMostly = false;

    /**
     * Window for one day's schedule. It listens to its own menus, window, check-box items and the
     * documents of the time and printing fields. It holds up to MAX_EVENTS events in myEvents, of
     * which the first myEventsNr slots are in use. Slots may be null.
     */
    protected static class DispArea extends JFrame implements ActionListener,
                                          WindowListener, ItemListener, DocumentListener
    {
          private boolean eventDragging;

         public DrawArea myDrawArea;

         int cl_ypos[]; 
         Event myEvents[];
         int myEventsNr;

         public String myTitle;

         public JPopupMenu opermenu;
         public JPopupMenu infomenu;

         public int infomenuWhich = -1;
         public int infomenupnt = 0;
         public int infomenuArray[];

         public int eventOnOper = -1;
         public int classWhich = -1;

         private JMenuBar mb = new JMenuBar();

         private JMenu fileJMenu, tools, eventJMenu, daysEditJMenu, daysJMenu, winJMenu;

         private int myIndex;
         public String check = "";
         public String newstr = "";
         public int caretpos = 0;         
         LegendaWin legendaWin;
         private Dialog newDayDialog;
         private JTextField newDayName = new JTextField(20);
         private JComboBox newDayColor;
         private JCheckBox newDayYearly;
         private JButton createbutton;
         public JCheckBoxMenuItem Cbmi1, Cbmi2, Cbmi3;
         private boolean isPrinting = false;
  
         public JTextField eventHour, eventMin;

         private int X_disp = 30;
         private int Y_disp = 70;

        private boolean modifyEvent;
        private boolean setOld = false;

        private int wCmd = 0;
        private boolean doingNew = false;

        public int[] cboxes_id = new int[MAX_CMDS];
        public int total_cmd = 0;

        final Sched sched;

        /**
         * Floating legend window that lists each distinct combination of command, shape and colour
         * among the owning DispArea's events of type 0.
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
                // the saved x would leave less than 200 pixels on screen, the legend goes to the
                // top-right corner. The legend is 200 pixels wide.
                if ( ((area.sched.leg_x_def == -1) && (area.sched.leg_y_def == -1)) ||
                     (area.sched.leg_x_def > (area.sched.screenSize.width-200)) ||  
                     (area.sched.leg_y_def > (area.sched.screenSize.width)) )
                {     
                     this.setLocation(area.sched.screenSize.width-200, 0);
                } else {
                     this.setLocation(area.sched.leg_x_def, area.sched.leg_y_def);
                }
           }
           
           /**
            * Resizes the window to fit the legend. An event is counted only if no earlier event
            * has the same whichCmd, whichShape and whichColor. Height is 37 + 14 per entry: three
            * distinct entries give 37 + 42 = 79 pixels. update() must use the same counting rule
            * so that rows and height agree.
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
           
           // The window is resized only when the height actually changes. The hide-resize-show
           // sequence then brings it back with the new size.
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
            // paint goes through update, so both draw from the same off-screen image.
            update(g);
          }

           public void update(Graphics g)
           {
            // The buffer is created on the first update only, 200 pixels wide and myYSize + 200
            // high. Later calls reuse it whatever myYSize becomes.
            if (gg == null)
            {
              buffer = createImage(200, myYSize+200);
              gg = buffer.getGraphics();
            }
           
            int i, y2, k;

            gg.setColor(Color.white);
            gg.fillRect(0, 0, this.getSize().width, this.getSize().height);

            boolean a = false;
            int p;
            
            p = 0;
            for (i=0; i < area.myEventsNr; i++)
            {
              a = false;
              // Each row is 14 pixels apart with its text baseline at 41 + 14*p. The first row's
              // baseline is at y = 41, the second at 55.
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
                // An event with whichCmd -1 has no command, so its row shows langStrings[2]
                // instead of a command description.
                if (area.myEvents[i].whichCmd != -1)
                {
                  gg.drawString(area.sched.allCommands[area.myEvents[i].whichCmd].desc, 25, y2);   
                } else {
                  gg.drawString(area.sched.langStrings[2], 25, y2);
                } 
                
                gg.setColor(area.sched.decodeColor(area.myEvents[i].whichColor));

                // Shapes sit in a 10x10 box whose top is 10 pixels above the text baseline, at x =
                // 10 to 20.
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
                   // Triangle with its apex at (15, top) and its base from (10, top+10) to (20,
                   // top+10).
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
                   // Shape 3 is a thin 2-pixel-wide bar starting at x = 15.
                   gg.fillRect(15,y2,2,10);
                   gg.setColor(Color.black);
                   gg.drawRect(15, y2, 2, 10);
                  } else if (area.myEvents[i].whichShape == 4) {
                  int tx[] = new int[4];
                  int ty[] = new int[4];

                  // Diamond through top (15, top), right (20, top+5), bottom (15, top+10) and left
                  // (10, top+5).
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

       public void insertUpdate(DocumentEvent e)
       {
         changedUpdate(e);
       }

       public void removeUpdate(DocumentEvent e)
       {
         changedUpdate(e);
       }

       /**
        * Insert, remove and attribute changes all arrive here, and one listener serves several
        * text fields. Each block first checks which document fired, so only one block acts on a
        * given event. Each early return therefore skips only checks for other fields. Empty text
        * is never validated, so clearing a field raises no error.
        */
       public void changedUpdate(DocumentEvent e)
       {
         String guesswhat;

         boolean problem = false;

         if (eventHour != null)
         {
           if (e.getDocument() == eventHour.getDocument())
           {
             if (eventHour.getText().length() >= 1)
             {
              int hour = -1;

              try {
                hour = Integer.parseInt(eventHour.getText());

                // Valid hours are 0 to 23 inclusive. Non-numeric text, including a sign alone, is
                // caught below and gets a different message.
                if (hour < 0 || hour > 23)
                {
                  problem = true;
                  // The message is deferred with invokeLater, so the modal dialog is not opened
                  // while the document is still notifying its listeners.
                  EventQueue.invokeLater(new Runnable()
                  {
                    public void run()
                    {
                      JOptionPane.showMessageDialog(DispArea.this, sched.langStrings[116], "Error",
                                         JOptionPane.ERROR_MESSAGE);
                    }
                  });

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
                return;    
               }
            }
            if (!problem)
            {
               // Once a valid hour has two characters, for example "09" or "23", focus jumps to
               // the minutes field. A single digit such as "9" leaves focus where it is.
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

                // Valid minutes are 0 to 59 inclusive. No focus change follows a valid minute
                // entry.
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

                // The number of printouts must be between 1 and 50. Zero counts as out of range,
                // not as "none".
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
                return;    
               }
            }
          }
        }
        if (sched.eventPrintoutName != null)
        {
          if (e.getDocument() == sched.eventPrintoutName.getDocument())
          {
           guesswhat = check = sched.eventPrintoutName.getText();
           newstr = "";

           boolean newp = false;
           int k = 0;

           // len is the index of the last character, not the length. len > 39 therefore means more
           // than 40 characters, and an empty field gives -1, which skips both branches.
           int len = guesswhat.length()-1;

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
            }  else if (len > -1) {
              // Only ASCII digits and letters, '.', ' ', '-' and '_' are accepted. When another
              // character is found, the remaining text is stored in check and newstr and its
              // position in caretpos. The text field itself is never changed here.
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
                   newstr = check.substring(0, k)+check.substring(k+1, len+1);
                   caretpos = k;;
                   check = newstr;
                   len--;
                 }
              }
            
              // The warning is shown at most once per document event, however many characters were
              // dropped.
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
             }
           }
          }
        }
        }

        /**
         * Builds the day window. sched is assigned first because everything below reads
         * langStrings, the permission flags and screen size from it.
         */
        public DispArea(Sched _sched, int idx)
        {
            sched = _sched;

   	   	    // Event star dragging initially false
            eventDragging = false;

            myDrawArea = new DrawArea(this);         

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

           // Menu titles come from fixed langStrings indices, so langStrings must be filled before
           // a DispArea is created.
           fileJMenu = new JMenu(sched.langStrings[13]);
           tools = new JMenu(sched.langStrings[14]);
           eventJMenu = new JMenu(sched.langStrings[15]);
           daysEditJMenu = new JMenu(sched.langStrings[16]);
           daysJMenu = new JMenu(sched.langStrings[17]);
           winJMenu = new JMenu(sched.langStrings[18]);
          
           myTitle = sched.langStrings[7];

           setTitle("Day: "+myTitle);
           setResizable(false);

           newDayYearly = new JCheckBox(sched.langStrings[179], false);

           myIndex = idx;

           for (int t=0; t< MAX_CLASSES; t++)
           {
            cl_ypos[t] = -3636;
           }

           this.getContentPane().add(opermenu);
           this.getContentPane().add(infomenu);

           JMenuItem selci = new JMenuItem(sched.langStrings[8]);
            
           selci.setActionCommand("newClass");
           selci.addActionListener(this);

           
           // canEditMostly gates creating and editing classes, adding events, deleting events and
           // all day-editing items. canEditEvents gates only "saveAll" and "editEvent". Print,
           // export, exit and the window items are always enabled.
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

           JMenuItem selexp = new JMenuItem(sched.langStrings[19]);

           selexp.setActionCommand("saveAll");
           selexp.addActionListener(this);

           if (!sched.canEditEvents)
           {
             selexp.setEnabled(false);
           }

           fileJMenu.add(selexp);

           JMenuItem selall = new JMenuItem(sched.langStrings[20]);
                     
           selall.setActionCommand("printAll");
           selall.addActionListener(this);

           fileJMenu.add(selall);

           JMenuItem selepdf = new JMenuItem(sched.langStrings[21]);
           selepdf.setActionCommand("exportAll");
           selepdf.addActionListener(this);

           fileJMenu.add(selepdf);

           JMenuItem selex = new JMenuItem(sched.langStrings[22]);
                     
           selex.setActionCommand("exitAll");
           selex.addActionListener(this);

           fileJMenu.add(selex);

           JMenuItem legOpen = new JMenuItem(sched.langStrings[23]);
                     
           legOpen.setActionCommand("showLeg");
           legOpen.addActionListener(this);

           winJMenu.add(legOpen);

           JMenuItem calOpen = new JMenuItem(sched.langStrings[24]);
                     
           calOpen.setActionCommand("calOpen");
           calOpen.addActionListener(this);

           winJMenu.add(calOpen);

           JMenuItem libOpen = new JMenuItem(sched.langStrings[25]);
                     
           libOpen.setActionCommand("logOpen");
           libOpen.addActionListener(this);

           winJMenu.add(libOpen);

           winJMenu.addSeparator();

           Cbmi1 = new JCheckBoxMenuItem(sched.langStrings[26], true);
           Cbmi1.addItemListener(this);
           winJMenu.add(Cbmi1);

           Cbmi2 = new JCheckBoxMenuItem(sched.langStrings[27], true);
           Cbmi2.addItemListener(this);
           winJMenu.add(Cbmi2);

           Cbmi3 = new JCheckBoxMenuItem(sched.langStrings[28], true);
           Cbmi3.addItemListener(this);
           winJMenu.add(Cbmi3);
          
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

           // The loop runs through index giornateNr inclusive and skips null slots. Each item's
           // action command carries the array index, as in "GIO-3", not the item's position in the
           // menu.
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
           // The day window covers the whole screen and cannot be resized.
           this.setSize(sched.screenSize.width, sched.screenSize.height);
        
           newDayDialog = new Dialog(sched.mF, sched.langStrings[35], true);

           newDayDialog.setResizable(false);
           // A single column with one row each for name, colour, yearly flag and buttons, added in
           // that order below.
           newDayDialog.setLayout(new GridLayout(0,1));
           // The 320x140 dialog is centred on screen: on a 1920x1080 screen it sits at (800, 470).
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

           // The drawing area handles its own mouse and motion events. It is added after the
           // pop-up menus, which were put in the content pane earlier.
           this.getContentPane().add(myDrawArea);
      
           this.addWindowListener(this); 
           myDrawArea.addMouseListener(myDrawArea);
           myDrawArea.addMouseMotionListener(myDrawArea);
           // The legend is created last. Its constructor reads sched through this window, so sched
           // and the screen size must already be set.
           legendaWin = new LegendaWin(this, this, sched.langStrings[51], false);
        }

         /**
          * Returns the index in sched.destinatari of the first entry whose uid matches, searching
          * the first destinatari_nr entries. When nothing matches it also returns 0, which cannot
          * be told apart from a match at index 0.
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
     };
    }
