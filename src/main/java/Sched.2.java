import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.awt.image.RGBImageFilter;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

public class Sched extends Applet implements ItemListener,ActionListener {

	public static int SYS_CLASS = 799;
	private static int MAX_YYY = 20;

	public boolean has_changed = false;

	public String [] langStrings = new String[220];


	public DispClass [] devClasses = new DispClass[MAX_CLASSES];
	public int classesnr = 0;

	public boolean canEditEvents = false;
	public boolean canEditMostly = false;



	protected class DispArea extends JFrame 
		implements ActionListener, WindowListener, ItemListener, DocumentListener    {

		public class DrawArea extends JPanel implements MouseListener,MouseMotionListener {

			class GetRedFilter extends RGBImageFilter {

				public GetRedFilter ()
				{
					// filterRGB ignores x and y, so a palette can be filtered directly.
					canFilterIndexColorModel = true;
				}

				public int filterRGB(int x, int y, int rgb)
				{
					// This clears the alpha byte. In the default ARGB model, alpha 0 is fully
					// transparent.
					rgb = rgb & 0xFFFFFF;
					return rgb;
				}
			}

			/* interface MouseListener	 */
			public void mouseClicked(MouseEvent e) {
				if (infomenuWhich!=-1) {
					String tmpstr;
					String tmpstr2;
					infomenu.removeAll();
					for (int i=0; i<infomenupnt; i++) {
						if (myEvents[infomenuArray[i]] != null) {
							tmpstr = "";
							tmpstr2 = "";
				
							if (myEvents[infomenuArray[i]].hourStart<10) {
								tmpstr = tmpstr + "0";
							}
							tmpstr = tmpstr + myEvents[infomenuArray[i]].hourStart  + ":";
							if (myEvents[infomenuArray[i]].minStart<10) {
								tmpstr = tmpstr + "0";
							}
							tmpstr = tmpstr + myEvents[infomenuArray[i]].minStart + " - ";
						
							JMenuItem item = null;
						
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
							// The event index travels in the action command after "EX-".
							item.setActionCommand("EX-"+infomenuArray[i]);
							item.addActionListener(dispAreas[myIndex]);
							infomenu.add(item);
						
						}
					}
					infomenu.show(this, e.getX()+8, e.getY()+8);
					currx = e.getX()+12;
					curry = e.getY()+12;
				}
				infomenuWhich=-1;
				eventDragging = false;
			}

			/* interface MouseMotionListener	 */
			public void mouseDragged(MouseEvent e) {
				if ((infomenuWhich!=-1) && eventDragging && canEditEvents) {
					Dimension size = getSize();
					String title;
							
					if ((e.getX()>=X_disp) && (e.getX()<=(size.width-X_disp))) {
						// Maps the cursor to a fraction of the day between the margins. For
						// example, with 480 px between the margins and x 250 px past the left one,
						// a is about 0.521, giving 12:30.
						double a = ((double)e.getX()-X_disp)/((double)(size.width-2*X_disp));
						myEvents[infomenuWhich].hourStart = (int) (a*24.0);
						// The right margin gives a = 1.0, which would be hour 24, so it is clamped
						// to 23:59.
						if (myEvents[infomenuWhich].hourStart == 24) {
							myEvents[infomenuWhich].hourStart = 23;
							myEvents[infomenuWhich].minStart = 59;
						} else {
							double b = a - ((double)myEvents[infomenuWhich].hourStart/24.0); 
							myEvents[infomenuWhich].minStart = (int) (b*24.0*60.0);
						}
				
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
				if ((classWhich!=-1) && eventDragging && canEditMostly) {
					Dimension size = getSize();
					int tmp;

					// This is the inverse of the row-to-y mapping in mouseMoved. With height 230
					// and Y_disp 10, y = 120 gives row 20*100/200 = 10.
					tmp = MAX_YYY*(e.getY()-2*Y_disp)/(size.height-3*Y_disp);
					if (cl_ypos[classWhich] != tmp) {
						boolean ok = true;
						// A row may hold only one class line, so a move onto an occupied row is
						// ignored.
						for (int i=0; i<classesnr; i++) {
							if (cl_ypos[i]==tmp) {ok = false;}
						}
						// The system class sits at index SYS_CLASS, outside 0..classesnr-1, so it
						// is checked separately.
						if ((devClasses[SYS_CLASS]!=null) && (cl_ypos[SYS_CLASS]==tmp)) {ok=false;}
						if (ok) {
							cl_ypos[classWhich] = tmp;
							has_changed=true;
							repaint();
						}							
					}
					
				}
			}
			public void mouseMoved(MouseEvent e) {
				Dimension size = getSize();

				int xx = e.getX();
				int yy = e.getY();

				int whichx = -1;
				infomenupnt = 0;
				// First check if we are over a plotted event
				for (int i=0; i< myEventsNr; i++) {
					if (myEvents[i] != null) {
						int yd = cl_ypos[myEvents[i].whichClass];
						int xd = (int) Math.round((double)(size.width-2*X_disp)*((double)myEvents[i].hourStart+((double)myEvents[i].minStart/59.0))/24.0+X_disp);
						int yd2 = 2*Y_disp + (size.height-3*Y_disp)*yd/MAX_YYY;
		
						// Events have a hit box of plus or minus 5 px. They are tested before
						// class lines, so an event wins when both are under the cursor.
						if (xx>xd-5 && xx<xd+5 && yy>yd2-5 && yy<yd2+5) {
							// Hovering a different event drops any class selection.
							if ((infomenuWhich == -1) || (infomenuWhich != i)) {
								classWhich = -1;
								infomenuWhich = i;
							}
							whichx = i;
							// Every event under the cursor is collected, so mouseClicked can list
							// overlapping events in one menu.
							infomenuArray[infomenupnt++] = i;
						}
					}
				}

				if (whichx == -1) {
					// Now check if over a class line
					for (int i=0; i<classesnr; i++) {
						if (devClasses[i] != null) {
							int yd2 = 2*Y_disp + (size.height-3*Y_disp)*cl_ypos[i]/MAX_YYY;
							if (yy>yd2-7 && yy<yd2+7) {
								classWhich = i; 
								return;
							}
						}
					}
					if (devClasses[SYS_CLASS]!=null) {
						int yd2 = 2*Y_disp + (size.height-3*Y_disp)*cl_ypos[SYS_CLASS]/MAX_YYY;
						if (yy>yd2-7 && yy<yd2+7) {
							classWhich = SYS_CLASS; 
							return;
						}
					}
					// Over empty space, both the event and the class selection are cleared.
					infomenuWhich=-1;
					classWhich=-1;
				}
				
			}


			public void paint(Graphics g) {
				update(g);
				return;			
			}


		}

		public String myTitle;
		Event [] myEvents;
		int myEventsNr;
		public int classWhich;
		public int infomenuWhich;
		public int [] infomenuArray;
		public int infomenupnt;
		private boolean eventDragging;
		private int X_disp;
		private int Y_disp;
		int [] cl_ypos;

	}

}
