import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class Cal
    extends JDialog implements ActionListener, ItemListener,
    WindowListener {

  public Cal(Frame owner, boolean modal) {
    super(owner, modal);
  }

  public CalDrawArea myDrawArea = new CalDrawArea();

  public Sched schedRef;

  // Colors definitions
  private final Color col_dixell = new Color(0x6593B1);
  private final Color col_dragging = new Color(0xC85A00);
  private final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  private final Color
      col_feriale = Color.green,
      col_festivo = Color.lightGray,
      col_festivo_ann = new Color(0xB000),
      col_semifestivo = Color.yellow,
      col_semifestivo_ann = new Color(0xC85A00),
      col_days = Color.pink,
      col_g_blu = new Color(0x6894B0),
      col_g_grigio = Color.gray,
      col_g_azur = new Color(0xC8DCE8),
      col_g_grigio_ch = new Color(0xC8DCE8),
      col_g_button = new Color(0xD6D6D6);

  // x_end is the last pixel of the seventh column: (304 - 4) / 43 gives column 6.
  private static final int x_start = 4, y_start = 3, x_end = 304, y_end = 341,
      app_x = 310, app_y = 400;
  /**
   * Cell width and height in pixels. They are float so pixel divisions give a fraction that (int)
   * truncates to a column or row.
   */
  private static final float xx = 43, yy = 48;

  // legend window showing the day kinds
  public CalLeg legendaWin;

  // this class implements the drawing area of the calendar
  public class CalDrawArea
      extends JPanel implements MouseListener, MouseMotionListener {

    public CalDrawArea() {
    }

    // called during drag of the mouse
    public void mouseDragged(MouseEvent e) {
      isDragged = true;
      dragend_x = e.getX();
      dragend_y = e.getY();
      repaint();
    }

    // called when the mouse moves without a button pressed
    public void mouseMoved(MouseEvent e) {
      isDragged = false;
    }

    // called when a mouse button is pressed
    public void mousePressed(MouseEvent e) {
      // Nothing is recorded when editing is off, so the drag start keeps its last value.
      if (!schedRef.canEditMostly) {
        return;
      }
      dragstart_x = e.getX();
      dragstart_y = e.getY();
      dragend_x = e.getX();
      dragend_y = e.getY();
      isDragged = true;

      // check if is a left button pressed
      if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
        // is a left mouse button press
        setCursor(new Cursor(Cursor.HAND_CURSOR));
      }
    }

    // called at the end of the drag of the mouse
    public void mouseReleased(MouseEvent e) {
      JMenuItem menuItem;
      dragend_x = e.getX();
      dragend_y = e.getY();
      isDragged = false;

      // check if is a left button pressed
      if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
        // is a left mouse button release
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        if (!schedRef.canEditMostly) {
          return;
        }
        if (dragend_y < y_start || dragend_y > y_end || dragend_x < x_start ||
            dragend_x > x_end) {
          return;
        }
        // compute the element where we are on
        if (dragend_y < yy + y_start) {
          pdaymenu.removeAll();
          // The upper bound is inclusive and null slots are skipped, so the number in the command
          // is the giornate index, not the menu position.
          for (int i = 0; i <= schedRef.giornateNr; i++) {
            if (schedRef.giornate[i] != null) {
              // adds to the menu
              menuItem = new JMenuItem(schedRef.giornate[i].desc);
              menuItem.setActionCommand("SD-" + i);
              menuItem.addActionListener(Cal.this);
              pdaymenu.add(menuItem);
            }
          }
          pdaymenu.show(this, dragend_x, dragend_y);
        }
        else {
          // show the menu to change the day assigning another date kind
          daymenu.removeAll();
          for (int i = 0; i <= schedRef.giornateNr; i++) {
            if (schedRef.giornate[i] != null) {
              // adds to the menu
              menuItem = new JMenuItem(schedRef.giornate[i].desc);
              menuItem.setActionCommand("SD-" + i);
              menuItem.addActionListener(Cal.this);
              daymenu.add(menuItem);
            }
          }
          daymenu.show(this, dragend_x, dragend_y);
        }
      }
    }

    // called when the mouse leaves the area
    public void mouseExited(MouseEvent e) {
      isDragged = false;
      repaint();
    }

    // called when the mouse enters the area
    public void mouseEntered(MouseEvent e) {
      isDragged = false;
      repaint();
    }

    // called when the mouse is clicked
    public void mouseClicked(MouseEvent e) {
      String tempDesc;

      // check if is a right button pressed
      if ( (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
        // is a right mouse button click
        for (int z = 0; z < 6; z++) {
          for (int i = 0; i < 7; i++) {
            // dragend holds the release point, since mouseReleased runs before mouseClicked.
            if (days[i][z].x < dragend_x && dragend_x < days[i][z].x + xx &&
                days[i][z].y < dragend_y && dragend_y < days[i][z].y + yy) {
              // Blank " " captions are cells outside the month.
              if (days[i][z + 1].caption.equals(" ")) {
                return;
              } // if no real day
              tempDesc = schedRef.giornate[days[i][z + 1].dayRef].desc;
              infomenu.removeAll();
              JMenuItem menuItem = new JMenuItem(tempDesc);
              menuItem.setActionCommand("PREVM-" + days[i][z + 1].dayRef);
              menuItem.addActionListener(Cal.this);
              infomenu.add(menuItem);
              infomenu.show(this, dragend_x, dragend_y);
              return;
            }
          }
        }
      }
    }

    // called by the graphics in various occasion
    public void paint(Graphics g) {
      // Every paint goes through update, so drawing always uses the buffer.
      update(g);
    }

    // painting routine
    public void update(Graphics g) {
      boolean inSelection = false;

      // initializes the offline buffering
      if (gg == null) {
        // The buffer takes its size at the first paint and is never recreated. start makes the
        // dialog non-resizable.
        buffer = createImage(this.getSize().width, this.getSize().height);
        gg = buffer.getGraphics();
      }

      // draws the background
      gg.setColor(col_g_grigio);
      gg.fill3DRect(x_start - 4, y_start - 3, app_x, app_y, true);

      for (int j = 1; j < 8; j++) {
        for (int i = 1; i < 8; i++) {
          gg.setFont(new Font("arial", Font.BOLD, 11));

          // dayRef -1 marks the header captions from init_month. Every other dayRef must index a
          // non-null giornate slot.
          if (days[i - 1][j - 1].dayRef == -1) {
            gg.setColor(col_days);
          }
          else {
            gg.setColor(schedRef.giornate[days[i - 1][j - 1].dayRef].myColor);
          }

          if (isDragged) {
            if (j > 1) {
              // The box for row j - 2 was stored earlier in this same pass and covers the cell
              // being drawn now. This turns highlighting on at the drag start cell.
              if (days[i - 1][j - 2].x < dragstart_x &&
                  dragstart_x < days[i - 1][j - 2].x + xx &&
                  days[i - 1][j - 2].y < dragstart_y &&
                  dragstart_y < days[i - 1][j - 2].y + yy) {
                inSelection = true;
              }
            }
            // dragging backwards selects nothing
            if ( ( (int) ( (dragend_x - x_start) / xx) < (int) ( (dragstart_x -
                x_start) / xx)) &&
                ( (int) ( (dragend_y - y_start) / yy) <= (int) ( (dragstart_y -
                y_start) / yy))) {
              // Same backward-drag rule as actionPerformed, so no highlight is shown for a
              // selection that would not be applied.
              inSelection = false;
            }
            if ( (int) ( (dragend_y - y_start) / yy) < (int) ( (dragstart_y -
                y_start) / yy)) {
              inSelection = false;
            }
            if (inSelection) {
              gg.setColor(col_dragging);
            }
          }
          // draw box
          gg.fill3DRect( (int) (x_start + xx * (i - 1)),
                        (int) (y_start + yy * (j - 1)), (int) xx + 1,
                        (int) yy + 1, true);
          gg.setColor(Color.black);
          gg.drawRect( (int) (x_start + xx * (i - 1)),
                      (int) (y_start + yy * (j - 1)), (int) xx, (int) yy);
          // draw caption
          gg.drawString(days[i - 1][j - 1].caption,
                        (int)
                        (x_start + xx * (i - 1)) +
                        3,
                        (int) (y_start + yy * j) - 3);

          // Cell positions are set only here, during painting. init_month builds new CalDay
          // objects, so hit tests are only meaningful once a paint has run since then.
          days[i - 1][j - 1].x = (int) (x_start + xx * (i - 1));
          // y is the bottom edge of this cell, which is also the top of the cell one row below. So
          // the box (x, y, xx, yy) kept on days[c][r] is the screen area of days[c][r + 1]. For
          // row 0 that is y 51 to 99, the first week row. Hit tests therefore find the box with z
          // and read the content from z + 1.
          days[i - 1][j - 1].y = (int) (y_start + yy * j);

          // The end test comes after drawing, so the end cell is still highlighted and later cells
          // in reading order are not.
          if (isDragged) {
            if (j > 1) {
              if (days[i - 1][j - 2].x <= dragend_x &&
                  dragend_x <= days[i - 1][j - 2].x + xx &&
                  days[i - 1][j - 2].y <= dragend_y &&
                  dragend_y <= days[i - 1][j - 2].y + yy) {
                inSelection = false;
              }
            }
          }

        }
      }
      g.drawImage(buffer, 0, 0, this);
    }

  }

  // this draw the legenda of the Calendar window
  public static class CalLeg
      extends Frame {
    public int myYSize;
    private final Cal owner;

    public CalLeg(Cal ownerArg, String string) {
      super(string);
      owner = ownerArg;
      myYSize = 0;
      recalc();
    }

    public void recalc() {
      int j = 0;
      // count the number of visible elements
      for (int i = 0; i <= owner.schedRef.giornateNr; i++) {
        if (owner.schedRef.giornate[i] != null) {
          j++;
        }
      }
      // 37 pixels of top space plus 14 per non-null kind, so 5 kinds give 107. paint recomputes
      // the same value.
      myYSize = 37 + j * 14;
    }

    // paint the window
    public void paint(Graphics g) {
      int j = 0;
      int py;
      g.setColor(Color.white);
      g.fillRect(0, 0, getSize().width, getSize().height);
      for (int i = 0; i <= owner.schedRef.giornateNr; i++) {
        // Row k's baseline is 41 + k * 14. The swatch sits 10 pixels above it.
        py = 41 + j * 14;
        if (owner.schedRef.giornate[i] != null) {
          g.setColor(Color.black);
          g.drawString(owner.schedRef.giornate[i].desc, 25, py);
          g.setColor(owner.schedRef.giornate[i].myColor);
          g.fillRect(10, py - 10, 10, 10);
          g.setColor(Color.black);
          g.drawRect(10, py - 10, 10, 10);
          j++;
        } // end if
      } // end for
      myYSize = 37 + j * 14;
    }
  }

  // this should represents the periodic days configuration
  public CalDay[] periodics = new CalDay[7];

  // this is the hashtable of the non periodics assigned days
  public Hashtable nonperiodics = new Hashtable();

  private GregorianCalendar mycal;

  // this is the internal array used to represent the calendar
  private CalDay[][] days = new CalDay[7][7];

  private JPopupMenu daymenu, pdaymenu, infomenu;

  // the month the calendar shows
  private int month;

  // the year the calendar shows
  private int year;

  // used for switching between months
  private JComboBox month_list;

  // used for switching between years
  private JComboBox year_list;

  // offline buffer variables for a flickerless drawing
  public Image buffer;

  public Graphics gg;

  private static final int X_disp = 30, Y_disp = 70;

  private int dragstart_x, dragstart_y, dragend_x, dragend_y;

  // inizialization of the win
  public void init() {

  }

  public void start(Sched sd) {
    setModal(true);
    schedRef = sd;
    setTitle("Calendar");
    setResizable(false);
    // make a legend window, but hidden
    legendaWin = new CalLeg(this, schedRef.langStrings[201]);
    setFont(new Font("arial", Font.BOLD, 12));
    setBackground(Color.white);

    mycal = new GregorianCalendar();
    mycal.setTime(new Date());

    // Calendar.MONTH is zero-based and serves directly as the month_list index. Keys use month +
    // 1.
    month = mycal.get(Calendar.MONTH);
    year = mycal.get(Calendar.YEAR);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();

    getContentPane().setLayout(gridbag);

    JButton bt;
    // periodic initialization
    for (int i = 0; i < 7; i++) {
      // init_month reads periodics[i].dayRef, so these must exist before it runs. Kind 0 is the
      // default for every weekday.
      periodics[i] = new CalDay("", 0);
    }

    daymenu = new JPopupMenu();
    this.getContentPane().add(daymenu);

    pdaymenu = new JPopupMenu();
    this.getContentPane().add(pdaymenu);

    infomenu = new JPopupMenu();
    this.getContentPane().add(infomenu);

    Panel pan = new Panel();
    pan.setBackground(col_g_blu);

    month_list = new JComboBox();
    month_list.setForeground(Color.black);
    month_list.addItem(schedRef.langStrings[181]);
    month_list.addItem(schedRef.langStrings[182]);
    month_list.addItem(schedRef.langStrings[183]);
    month_list.addItem(schedRef.langStrings[184]);
    month_list.addItem(schedRef.langStrings[185]);
    month_list.addItem(schedRef.langStrings[186]);
    month_list.addItem(schedRef.langStrings[187]);
    month_list.addItem(schedRef.langStrings[188]);
    month_list.addItem(schedRef.langStrings[189]);
    month_list.addItem(schedRef.langStrings[190]);
    month_list.addItem(schedRef.langStrings[191]);
    month_list.addItem(schedRef.langStrings[192]);
    month_list.addItemListener(this);
    // This fires itemStateChanged while year_list is still null. The null checks there keep it
    // from calling init_month before the grid exists.
    month_list.setSelectedIndex(month);
    year_list = new JComboBox();
    year_list.setForeground(Color.black);
    for (int i = 0; i < 16; i++) {
      year_list.addItem(String.valueOf(year + i));
    }
    // The listener is added after the years are filled, so filling fires no event. Index 0 is the
    // current year, matching year, and the list runs 15 years ahead.
    year_list.addItemListener(this);

    pan.add(month_list);
    pan.add(year_list);

    bt = new JButton(schedRef.langStrings[202]);
    bt.setForeground(Color.white);
    bt.setBackground(col_dixell);
    bt.setActionCommand("openLeg");
    bt.addActionListener(this);

    Panel p = new Panel();
    p.setBackground(col_g_blu);
    pan.add(p);
    p = new Panel();
    p.setBackground(col_g_blu);
    pan.add(p);
    pan.add(bt);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    this.getContentPane().add(pan, constraints);

    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    this.getContentPane().add(myDrawArea, constraints);

    //draw the common part of each month
    init_month();
    // Mouse listeners are added after init_month so no event meets an empty days grid.
    myDrawArea.addMouseListener(myDrawArea);
    myDrawArea.addMouseMotionListener(myDrawArea);
    addWindowListener(this);
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowClosing(WindowEvent e) {
    // Closing the calendar also hides the legend. The legend gets this listener too, so closing it
    // only hides it.
    if ( (e.getWindow() == this) && (legendaWin != null)) {
      if (legendaWin.isVisible()) {
        legendaWin.setVisible(false);
      }
    }
    e.getWindow().setVisible(false);
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
  }

  public void init_month() {
    int i, j, n = 1;
    String tdesc = " ";
    boolean monthEnded = false;

    mycal.set(year, month, 1); //sets to start of month
    days[0][0] = new CalDay(schedRef.langStrings[193], -1);
    days[1][0] = new CalDay(schedRef.langStrings[194], -1);
    days[2][0] = new CalDay(schedRef.langStrings[195], -1);
    days[3][0] = new CalDay(schedRef.langStrings[196], -1);
    days[4][0] = new CalDay(schedRef.langStrings[197], -1);
    days[5][0] = new CalDay(schedRef.langStrings[198], -1);
    days[6][0] = new CalDay(schedRef.langStrings[199], -1);

    for (j = 1; j < 7; j++) {
      for (i = 0; i < 7; i++) {
        // Leading cells stay blank until the column equals DAY_OF_WEEK - 1, so column 0 is Sunday.
        // From then on the date advances once per cell.
        if (tdesc.equals(" ") && monthEnded == false) {
          if (mycal.get(Calendar.DAY_OF_WEEK) - 1 == i) {
            tdesc = " " + n;
          }
        }
        else {
          // roll, unlike add, wraps inside the month and never changes it. After the last day DATE
          // falls back to 1, which is less than n, and that is how the end of the month is found:
          // 31 rolls to 1, and every later cell stays blank.
          mycal.roll(Calendar.DAY_OF_MONTH, true);
          if (mycal.get(Calendar.DATE) < n) {
            monthEnded = true;
            tdesc = " ";
          }
          else {
            n++;
            tdesc = " " + n;
          }
        } // end if
        // base the default dayref on the one used for periodics
        days[i][j] = new CalDay(tdesc, periodics[i].dayRef);
        // do the mapping for non-periodics
        if (tdesc.equals(" ") == false && monthEnded == false) {
          String tempDD = "";
          String tempMD = "";
          if (n < 10) { // add a zero in front if day less than 10
            tempDD = "0";
          }
          if (1 + month < 10) {
            tempMD = "0";
          }
          // first check for yearly
          String tempdesc = " " + tempDD + n + "/" + tempMD + (month + 1) +
              "/" + "0000";
          // Keys are " DD/MM/YYYY" with a leading space, and year 0000 marks yearly entries, e.g.
          // " 07/11/0000". They must match the keys built in actionPerformed. The one-time lookup
          // runs second, so it wins over a yearly entry for the same day.
          if (nonperiodics.containsKey(tempdesc)) {
            CalDay mycd;
            mycd = (CalDay) nonperiodics.get(tempdesc);
            days[i][j].dayRef = mycd.dayRef;
          }
          // now check for onetime dates
          tempdesc = " " + tempDD + n + "/" + tempMD + (month + 1) + "/" +
              year;
          if (nonperiodics.containsKey(tempdesc)) {
            CalDay mycd;
            mycd = (CalDay) nonperiodics.get(tempdesc);
            days[i][j].dayRef = mycd.dayRef;
          }

        } // end if not empty cell

      }
    }
    return;
  }

  // true while the mouse is dragging over the calendar
  public boolean isDragged = false;

  public void actionPerformed(ActionEvent ie) {
    boolean inSelection = false;
    // Pixels become column and row indexes, e.g. x 100 gives (100 - 4) / 43 = 2. A day kind
    // chosen after a drag that ends before its start in reading order is ignored; the legend
    // button and the right-click menu are not.
    if (ie.getActionCommand().startsWith("SD-") &&
        ( (int) ( (dragend_x - x_start) / xx) < (int) ( (dragstart_x -
        x_start) / xx)) &&
        ( (int) ( (dragend_y - y_start) / yy) <= (int) ( (dragstart_y -
        y_start) / yy))) {
      return;
    }
    if (ie.getActionCommand().startsWith("SD-") &&
        (int) ( (dragend_y - y_start) / yy) < (int) ( (dragstart_y - y_start) /
        yy)) {
      return;
    }
    // check for the legend window opening
    if (ie.getActionCommand().startsWith("openLeg")) {
      if (!legendaWin.isVisible()) {
        Point where;
        Dimension winSize;
        where = getLocation();
        winSize = getSize();
        legendaWin.repaint();
        legendaWin.setResizable(false);
        legendaWin.removeWindowListener(this);
        legendaWin.addWindowListener(this);
        // The legend is placed to the right of the dialog, level with its top, with height
        // myYSize.
        legendaWin.setBounds(where.x + winSize.width, where.y, 200,
                             legendaWin.myYSize);
        legendaWin.setVisible(true);
      }
      else {
        legendaWin.setVisible(false);
      }
      return;
    } //end if

    if (ie.getActionCommand().startsWith("PREVM-")) {
      int nn = Integer.parseInt(ie.getActionCommand().substring(6));
      // The day's giornate index goes to dispAreas as "GIO-" + index. substring(6) drops "PREVM-".
      schedRef.dispAreas[schedRef.calledFromWhich].actionPerformed(new
          ActionEvent
          (this.schedRef, ActionEvent.ACTION_PERFORMED, "GIO-" + nn));
      return;
    }

    // assign a day kind to the selected days
    int idRef;
    if (ie.getActionCommand().startsWith("SD-")) {

      idRef = Integer.parseInt(ie.getActionCommand().substring(3));
      newIdRef = idRef;
      isDragged = false;
      repaint();
      // Both menus send the same SD- command, so the header row is told apart here again by
      // dragend_y below 51, as in mouseReleased.
      if (dragend_y < yy + y_start) {
        // then do the described operation on the superior row!
        int mx = (int) ( (dragend_x - x_start) / xx); // get the day of the week
        // dragend_x 140 gives (140 - 4) / 43 = 3, so column 3 gets the kind as its periodic entry
        // and in all six week rows. nonperiodics is not touched, so init_month reapplies those
        // entries over it.
        periodics[mx].dayRef = idRef;
        for (int zz = 0; zz < 6; zz++) {
          days[mx][1 + zz].dayRef = idRef;
        }
        schedRef.has_changed = true;
      }
      else {
        // look for the first square where the cursor was before
        for (int z = 0; z < 6; z++) {
          for (int i = 0; i < 7; i++) {
            if (days[i][z].x < dragstart_x &&
                dragstart_x < days[i][z].x + xx &&
                days[i][z].y < dragstart_y &&
                dragstart_y < days[i][z].y + yy) {
              inSelection = true;
            }
            // The selection runs row by row from the cell holding dragstart to the one holding
            // dragend. The end test comes after the assignment, so the end cell is included.
            if (inSelection) {
              // we have a date to be modified
              if (days[i][z + 1].caption.equals(" ")) {
                return;
              } // if no real day
              // change the description
              days[i][z + 1].dayRef = idRef;
              // update the non-periodic days table for this date
              CalDay tempCD = new CalDay(null, days[i][z + 1].dayRef);
              String tempDD = "";
              String tempMD = "";
              // Captions are " " + day, so substring(1) drops the space: " 7" gives 7 and tempDD "
              // 07", which already carries the key's leading space.
              int workn = Integer.parseInt(days[i][z + 1].caption.substring(1));
              if (workn < 10) {
                tempDD = " 0" + workn; // add a zero in front if day less than 10
              }
              else {
                tempDD = " " + workn;
              }
              if (1 + month < 10) {
                tempMD = "0";
              }
              String myhash = "";
              // Yearly kinds drop both keys and store the 0000 key. One-time kinds drop only this
              // year's key, so a yearly entry for the date stays and is overridden when init_month
              // rebuilds the month.
              if (schedRef.giornate[days[i][z + 1].dayRef].isYearly) {
                // re-set the year accordingly
                myhash = tempDD + "/" + tempMD + (month + 1) + "/" + "0000";
                nonperiodics.remove(tempDD + "/" + tempMD + (month + 1) + "/" +
                                    "0000");
                nonperiodics.remove(tempDD + "/" + tempMD + (month + 1) + "/" +
                                    year);
              }
              else {
                myhash = tempDD + "/" + tempMD + (month + 1) + "/" + year;
                nonperiodics.remove(tempDD + "/" + tempMD + (month + 1) + "/" +
                                    year);
              }
              // update the hashtable
              nonperiodics.put(myhash, tempCD);
            } //end if
            if (days[i][z].x < dragend_x && dragend_x < days[i][z].x + xx &&
                days[i][z].y < dragend_y && dragend_y < days[i][z].y + yy) {
              inSelection = false;
            }
            schedRef.has_changed = true;
          }
        }
      }
      // With all four at 0, both sides of the backward test give column 0 and row 0, so the next
      // command is not blocked.
      dragstart_x = 0;
      dragstart_y = 0;
      dragend_x = 0;
      dragend_y = 0;
      repaint();
      return;
    }

    isDragged = false;
    repaint();
  }

  public int newIdRef = 0;

  public void itemStateChanged(ItemEvent ie) {
    if (month_list != null) {
      month = month_list.getSelectedIndex();
    }
    if (year_list != null) {
      year = Integer.parseInt((String) year_list.getSelectedItem());
    }
    if (month_list != null && year_list != null) {
      init_month();
      repaint();
    }
  }

  public String getAppletInfo() {
    return "Cal/Sched applet for Acme\n" +
        "by John Doe 2004/2005\n";
  }
}
