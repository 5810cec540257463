import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * This is the applet holding the shared schedule data: device classes, days, commands and
 * recipients, plus the editing widgets that its display areas reuse.
 */
public class Sched extends Applet implements ItemListener, ActionListener {

	static int	MAX_CLASSES = 800;
	/**
	 * The last class slot, 799, is reserved for the system class. System events always use it as
	 * their class.
	 */
	public static int	SYS_CLASS = MAX_CLASSES-1;
	static int	MAX_EVENTS = 1000;

	// dati condivisi dal Programma
	Color	blu_scuro = new Color( 0x9DB5CD );

	public boolean	has_changed = false;

	/**
	 * UI texts are looked up by fixed index, so the indices used in the code must stay within
	 * these 220 slots.
	 */
	public String	langStrings[] = new String[ 220 ];

	private Font	arial_bold_font = new Font( "arial", Font.BOLD, 14 );


	public JComboBox	template_choice = new JComboBox();


	private int	lastClass = 0;


	/**
	 * This is the last recorded mouse position. The operation popup opens there.
	 */
	public int	currx = 0, curry = 0;

	// Windows & Rel. Objects
	public Dialog	errWindow, logWindow;
	public Dimension	screenSize = Toolkit.getDefaultToolkit().getScreenSize();




	public Sched schedRef = this;

	Cal	calendario = new Cal( mF, false );


	// Routines Free To Use
	public int		calledFromWhich = 0;// la classe che e' arrivata al lanciamento della nuova classe/evento
	/**
	 * Deleted classes leave null slots, and classesnr is the upper bound of the used range, not a
	 * count of live classes.
	 */
	public DispClass	devClasses[] = new DispClass[ MAX_CLASSES ];
	public int classesnr = 0;

	public DispArea[]	dispAreas = new DispArea[ MAX_AREAS ];
	public Dialog		classesListWin;

	/**
	 * Slot 0 is the default day, which delDay never removes. Deleted days leave null slots, and
	 * giornateNr is the highest used index.
	 */
	public Giornata	giornate[] = new Giornata[ MAX_GIORNATE ];
	public int	giornateNr = 0;
	public int	giornateCurrent = 0;

	public DispData	devData[] = new DispData[ MAX_DISPOSITIVOS ];

	Dialog	warnDialog;

	public Comando	allCommands[] = new Comando[ MAX_CMDS ];

	public boolean	deviceWinIsOpen = false;

	private JComboBox	deviceType = new JComboBox();

	public JTextField	eventPrintoutName = new JTextField( 20 );
	public JComboBox	eventColor = new JComboBox();
	public JComboBox	eventSysColor = new JComboBox();
	public JComboBox	eventPrintingColor = new JComboBox();
	public JComboBox	eventShape = new JComboBox();
	public JCheckBox	eventAllDay;
	public JCheckBox	eventJLabels;

	// 0 = event, 1 = printing, 2 = system
	public int	eventType = 0;

	public Destinatario	destinatari[] = new Destinatario[ MAX_DESTINATARI ];
	int	destinatari_nr = 0;
	/**
	 * These arrays run in parallel with destinatari by index and hold the current dialog's fax and
	 * email picks.
	 */
	public boolean	fax_dests[] = new boolean[ MAX_DESTINATARI ];
	public boolean	email_dests[] = new boolean[ MAX_DESTINATARI ];

	/**
	 * This is written after every line of the text export.
	 */
	public String	line_separator = "";

	private FileDialog	dnlDialog;

	public JCheckBox	printingType;
	public JCheckBox	faxingType;
	public JCheckBox	emailingType;
	public JTextField	printingHowMany = new JTextField( 4 );

	public JDialog	rcvDialog;

	public JTextField	windowName = new JTextField( 26 );

	public int	editingWhichIndex = 0;
	public boolean	addAlsoEvent = false;


	/**
	 * This is one schedule window. It shows the events of the current day and dispatches all menu
	 * and dialog commands through actionPerformed.
	 */
	protected static class DispArea extends JFrame implements ActionListener, WindowListener, ItemListener, DocumentListener {

		public DrawArea		myDrawArea;
		int		cl_ypos[];
		/**
		 * This is a fixed-size event table with null holes. myEventsNr is the high-water mark used
		 * as the append position.
		 */
		Event	myEvents[];
		int		myEventsNr;
		public String		myTitle;
		public JPopupMenu	opermenu;
		/**
		 * This is the index of the event the operation menu acts on. A value of -1 means none.
		 */
		public int			eventOnOper;
		private JMenu		daysJMenu;
		private int			myIndex;
		LegendaWin		legendaWin;
		private Dialog	newDayDialog;
		private JTextField	newDayName;
		private JComboBox	newDayColor;
		private JCheckBox	newDayYearly;
		private JButton	createbutton;
		private boolean isPrinting;
		private int printing_x;
		private int printing_y;
		public Dialog	eventDialog;

		public Panel printPanel;
		public JComboBox eventClass;
		public JComboBox eventCmd;
		public JTextField	eventHour;
		public JTextField	eventMin;
		public Image	buffer;
		public Graphics	gg;
		private boolean modifyEvent;
		private boolean setOld;
		private int wCmd;
		private boolean doingNew;
		public Dimension printer_pd;
		/**
		 * This maps each index of the command combo to its command id.
		 */
		public int	cboxes_id[];


		// the applet owning this area
		final Sched	owner;


		/**
		 * Commands are dispatched by name. Several of them call back into this method with a
		 * synthetic ActionEvent to reuse another branch.
		 */
		public void actionPerformed( ActionEvent ev ) {

			int i, j;

			// The digits after the 3-character "EX-" prefix are the index into myEvents of the
			// clicked event. The popup opens at the mouse position last recorded in the owner.
			if( ev.getActionCommand().startsWith( "EX-" ) ) {

				// Call the Operation Menu
				eventOnOper = Integer.parseInt( ev.getActionCommand().substring( 3 ) );
				opermenu.show( this, owner.currx, owner.curry );
			}
			else if( ev.getActionCommand().startsWith( "GIO-" ) ) {

				// The order matters here. The events currently on screen are first saved back into
				// the outgoing day. Then the index switches, then the incoming day's events are
				// copied slot by slot into this area. The digits after the 4-character "GIO-"
				// prefix are the target index into giornate.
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

				if( legendaWin != null ) {
					if( legendaWin.isVisible() ) {
						legendaWin.calc(); legendaWin.repaint();
					}
				}
			}
			else if( ev.getActionCommand() == "exitAll" ) {

				windowClosing( new WindowEvent( this, WindowEvent.WINDOW_CLOSING ) );
			}
			else if( ev.getActionCommand() == "justExit" ) {

				// This always hides area 0, whichever area received the command.
				owner.dispAreas[ 0 ].setVisible( false );

				if( legendaWin != null ) { legendaWin.setVisible( false ); legendaWin=null; }
				if( owner.warnDialog != null ) {  owner.warnDialog.setVisible( false ); owner.warnDialog=null; }

	            try {

					// The error from opening the closing page is ignored.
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

				owner.windowName.setText("");

				owner.calledFromWhich=myIndex;

				owner.addAlsoEvent=false;

				owner.deviceType.setSelectedIndex(0);

				owner.deviceWinIsOpen=true;

				// The owner's handler is invoked directly with a SELECTED event, so it runs even
				// when index 0 was already selected.
				owner.schedRef.itemStateChanged( new ItemEvent( owner.deviceType, ItemEvent.ITEM_STATE_CHANGED, owner.deviceType, 1 ) );
			}
			else if( ev.getActionCommand() == "logOpen") {

				owner.logWindow.setVisible( true );
			}
			else if( ev.getActionCommand() == "calOpen") {

				owner.calendario.legendaWin.recalc();
				// The window is centred at 320x410. Example: on a 1024x768 screen the top-left
				// corner is at (352, 179).
				owner.calendario.setBounds( owner.screenSize.width / 2 -160, owner.screenSize.height / 2 -205, 320, 410 );
				owner.calendario.setVisible( true );
			}
			else if( ev.getActionCommand() == "newGiorno" ) {

				// Ok Dialog For Name ?
				doingNew=true; createbutton.setText( owner.langStrings[ 49 ] );
				// The yearly flag can only be chosen when a day is created. It is disabled when a
				// day is edited.
				newDayYearly.setEnabled( true );
				newDayDialog.setVisible( true );
			}
			else if( ev.getActionCommand() == "modGiorno" ) {

				// Ok Dialog For Name ?
				doingNew=false; createbutton.setText( owner.langStrings[ 52 ] );
				newDayName.setText( owner.giornate[ owner.giornateCurrent].desc );
				// encodeColor turns the stored colour into the colour combo index, and decodeColor
				// reverses it on save.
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

				// giornateNr is the highest used index, not a count, so it is incremented before
				// use and loops elsewhere run to <= giornateNr. The new day is built from the
				// events currently shown in this area.
				if( doingNew ) {

					// Stores The current Giornate Data Stuff
					owner.giornate[ owner.giornateCurrent ] = owner.new Giornata( owner.giornate[owner.giornateCurrent].desc, myEvents, myEventsNr, owner.encodeColor( owner.giornate[owner.giornateCurrent].myColor ), owner.giornate[owner.giornateCurrent].isYearly );

					owner.giornateNr++;

					owner.giornate[ owner.giornateNr ] = owner.new Giornata( newDayName.getText(), myEvents, myEventsNr, newDayColor.getSelectedIndex(), newDayYearly.isSelected() );

					owner.calendario.legendaWin.recalc();
					owner.calendario.legendaWin.repaint();

					// Adds the New Week Item
					JMenuItem jm = new JMenuItem( newDayName.getText() );
					// A deleted day leaves a null slot and no menu item. So the menu position is
					// the number of non-null slots below the new index. Example: slots 0, 1, null,
					// 3 and new day 4 give position 3.
					jm.setActionCommand( "GIO-"+owner.giornateNr ); jm.addActionListener( this );

					// Moves Up Condition
					owner.giornateCurrent = owner.giornateNr;

					// Searches For The Creation Position
					for( i = z = 0; i <owner.giornateCurrent; ++i )
						if( owner.giornate[i] != null ) ++z;

					// Inserts the new Day
					daysJMenu.insert( jm, z );

					myTitle = owner.giornate[ owner.giornateCurrent ].desc;
					setTitle( owner.langStrings[ 0 ] + " " + myTitle );
				}
				else {

					owner.giornate[ owner.giornateCurrent ].desc = newDayName.getText();
					owner.giornate[ owner.giornateCurrent ].myColor = owner.decodeColor( newDayColor.getSelectedIndex() );
					owner.giornate[ owner.giornateCurrent ].isYearly = newDayYearly.isSelected();
					myTitle = owner.giornate[ owner.giornateCurrent ].desc;
					setTitle( owner.langStrings[ 0 ] + " " + myTitle );

					// Adds the New Week Item
					JMenuItem jm = new JMenuItem( newDayName.getText() );
					// The item keeps its position, counted as in the create branch, and is rebuilt
					// with the edited name. Its command still points at the current index.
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

				// Day 0 cannot be deleted. Only a warning with a single cancel button is shown.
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

				// Each of the 7 periodic calendar entries that pointed at the day being deleted
				// falls back to day 0. Non-periodic entries pointing at it are dropped.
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

				// After deletion the view switches to day 0, which delDay refuses to delete. The
				// menu item was removed at the position counted from non-null slots below the
				// deleted index.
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

				// The shown day is stored first so that the export includes unsaved edits.
				actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "GIO-"+owner.giornateCurrent ) );

				String str = "";
				String directory = "";

				// opens the File Dialog
				owner.dnlDialog.show();

				// gets the chosen file and directory
				str = owner.dnlDialog.getFile();
				directory = owner.dnlDialog.getDirectory();

				// A null file name means the dialog was cancelled, and nothing is written.
				if( str != "" && str != null ) {
					try {
						// Apre il File scelto
						FileWriter myFile = new FileWriter( directory + str );


						int evn;

						// Scrive ogni evento della Settimana
						int backMNr, backCdGl;
						int clX[] = new int[ MAX_CLASSES ];
						int props[] = new int[ MAX_EVENTS ];


						// Days run from 0 to giornateNr inclusive, and deleted (null) slots are
						// skipped.
						for( int a = 0; a <= owner.giornateNr; ++a )

							if( owner.giornate[ a ] != null ) {

								// La Descrizione
								myFile.write( "|---------------------" + owner.line_separator );
								myFile.write( "| "+owner.giornate[ a ].desc+"" + owner.line_separator );
								myFile.write( "|---------------------" + owner.line_separator );

								// The row positions are always taken from area 0. A position of
								// -3636 is turned into 3636, the same value used below to mark a
								// class as already written, so such classes never win the
								// smallest-position test.
								for( int d = 0; d < owner.classesnr; ++d ) {
									clX[ d ] = owner.dispAreas[ 0 ].cl_ypos[ d ];
									if( clX[ d ] == -3636 ) clX[ d ] = 3636;
								}

								int cl = 0, maxPos = -1;

								// This is a selection pass over the classes in ascending row
								// position. cl carries over from the previous pass, and any
								// unwritten class with a smaller position replaces it. Example:
								// positions {40, 10, 25} are written in class order 1, 2, 0. If no
								// class beats the last pick, cl stays equal to maxPos and nothing
								// is written for that pass.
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

										// The system class has no devices, so no device line is
										// written for it.
										if( cl != SYS_CLASS ) {

											myFile.write( "|    " + owner.langStrings[ 60 ] + ": " );

											for( i = 0; i<owner.devClasses[ cl].dispNr; ++i ) {

												// The device uids are joined with " - ".
												int _udx = owner.devData[ owner.devClasses[cl].dispositivi[i] ].uid;
												myFile.write( "" + _udx + "" );

												if( i<owner.devClasses[ cl].dispNr-1 ) myFile.write( " - " );
											}
											myFile.write( owner.line_separator );
										}

										// props marks events already written for this class. It is
										// cleared per class because each event is written only
										// under its own class.
										for( evn = 0; evn<MAX_EVENTS; ++evn ) props[evn] = 0;

										// Type 0 (normal) entries are written before type 1
										// (printing) entries. Type 2 (system) is written only in
										// the system-class section below.
										for( int t2 = 0; t2<2; ++t2 ) {
											// Each pass writes at most one group, so the event
											// count bounds the number of passes needed.
											for ( int t3 = 0; t3<owner.giornate[ a].myEventsNr; ++t3 ) {

												backCdGl = backMNr = -1;

												for( evn = 0; evn < owner.giornate[ a ].myEventsNr; ++evn )

													if( props[evn] == 0 && owner.giornate[ a ].myEvents[evn] != null && owner.giornate[ a ].myEvents[evn].eventType == t2 ) {
														if( owner.giornate[ a ].myEvents[evn].whichClass == cl ) {

															// The pick moves to an event only when both its hour
															// and its minute are not later than the current
															// pick.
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

													++props[backMNr];
													if ( owner.giornate[ a ].myEvents[backMNr].eventType ==0 ) {
														myFile.write( "|        " + owner.langStrings[ 61 ] + " " + (counter++) + " : " );
														myFile.write( owner.allCommands[ owner.giornate[ a ].myEvents[backMNr].whichCmd ].desc + " - " ); }
													else if ( owner.giornate[ a ].myEvents[backMNr].eventType ==1 ) {
														print_yes=true;
														myFile.write( "|        " + owner.langStrings[ 62 ] + " " + (counter++) + " : " );
														// The printout name is written only when printing is
														// on and the name is longer than one character.
														if( owner.giornate[ a ].myEvents[backMNr].printoutName.length() >1 && owner.giornate[ a ].myEvents[backMNr].has_print )
															myFile.write( owner.giornate[ a ].myEvents[backMNr].printoutName + " " );          }
													else if ( owner.giornate[ a ].myEvents[backMNr].eventType ==2 )
														myFile.write( "|        " + owner.langStrings[ 63 ] + " " + (counter++) + " : " );

													// The hour and minute are zero-padded to two digits,
													// e.g. 7 and 5 give "07:05".
													if( owner.giornate[ a ].myEvents[backMNr].hourStart<10 ) myFile.write( "0" );
													myFile.write( "" + owner.giornate[ a ].myEvents[backMNr].hourStart + ":" );

													if( owner.giornate[ a ].myEvents[backMNr].minStart<10 ) myFile.write( "0" );
													myFile.write( "" + owner.giornate[ a ].myEvents[backMNr].minStart+"" );


													// Destinations go in parentheses, separated by
													// spaces: the print marker langStrings[212], then
													// "E: " and each email recipient's name, then "F: "
													// and each fax recipient's name. prec_dest inserts
													// the space only after the first item.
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




													// Further unwritten events of the same class,
													// command and type are attached to this entry,
													// earliest first, until none remain. Each one is
													// marked in props, so the rescan at the bottom of
													// the loop eventually finds nothing.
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

															// Normal events list extra times on the same line,
															// e.g. "08:00 - 12:30". Printing events put each
															// extra time on its own line with its own printout
															// name and destinations.
															if( print_yes == false ) {

																myFile.write( " - " );

																if( owner.giornate[ a ].myEvents[helpStart].hourStart<10 ) myFile.write( "0" );
																myFile.write( "" + owner.giornate[ a ].myEvents[helpStart].hourStart + ":" );

																if( owner.giornate[ a ].myEvents[helpStart].minStart<10 ) myFile.write( "0" );
																myFile.write( "" + owner.giornate[ a ].myEvents[helpStart].minStart+"" );
															}
															else {

																// A continuation line for printing events is
																// indented by the length of the label prefix, so its
																// time lines up under the first entry. The counter
																// is not advanced for these lines.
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

								// The system class sits in the reserved last slot and is written
								// after all ordinary classes. Its entries are numbered from 0,
								// unlike ordinary ones, which start at 1.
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


						// The success dialog only appears after the file has been closed. Any
						// exception while writing shows langStrings[204] instead and logs to
						// stderr.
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

					// If the print dialog is cancelled, there is no job, and the resulting
					// exception is swallowed by the empty catch.
					PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob( this, owner.giornate[ owner.giornateCurrent ].desc, null );
					Graphics pg = pj.getGraphics();

					printer_pd = pj.getPageDimension();

					// isPrinting and the page size are reset after the job, even when printing
					// failed.
					isPrinting = true;

					printing_x = printer_pd.width;
					printing_y = printer_pd.height;

					// gg and buffer are cleared both before and after printing. Whatever the draw
					// area builds from them during the printed pass is therefore not reused on
					// screen.
					gg = null;
					buffer = null;
					myDrawArea.update( pg );

					pg.dispose();
					pj.end();
				}
				catch( Exception exc ) {}

				isPrinting = false;
				gg = null;
				buffer = null;
			}
			else if( ev.getActionCommand() == "addReceivers" ) {

				if( owner.rcvDialog != null )
					owner.rcvDialog.setVisible( false );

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

					// Recipients have int flags, and a checkbox appears only when the flag is 1.
					// gridx still advances, so the fax and email columns stay aligned.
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

				// The checkboxes start from the selection arrays. Only "okrecv" writes them back,
				// so cancelling keeps the previous choice.
				for( i=0; i<owner.destinatari_nr; ++i ) {

					owner.destinatari[ i ].fax_cb.setSelected( owner.fax_dests[ i ] );
					owner.destinatari[ i ].email_cb.setSelected( owner.email_dests[ i ] );
				}

				owner.rcvDialog.setResizable( false );
				// The height grows by 35 per recipient. Example: 4 recipients give height 210 and
				// top edge at screen height/2 - 175.
				owner.rcvDialog.setBounds( owner.screenSize.width / 2 -130, owner.screenSize.height / 2 -35 -(35*owner.destinatari_nr), 260, 70+(35*owner.destinatari_nr) );

				owner.rcvDialog.setVisible( true );
			}
			else if( ev.getActionCommand() == "okrecv" ) {

				owner.rcvDialog.setVisible( false );

				for( i = 0; i < owner.destinatari_nr; ++i ) {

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

				owner.eventType = 1;

				int cz = 0;
				int clCb = 0;

				if( eventDialog != null )
					eventDialog.setVisible( false );

				eventDialog = new Dialog( this, owner.langStrings[ 64 ], false );

				eventDialog.setBackground( owner.blu_scuro );
				eventDialog.setForeground( Color.black );

				// The recipient selections are cleared each time the dialog opens. For an edit
				// they are refilled from the event below, by matching stored uids to recipient
				// slots.
				for( int iu=0;iu<owner.destinatari_nr;iu++)
				{
				   owner.fax_dests[iu]=false;
				   owner.email_dests[iu]=false;
				}

				// Same combo-to-slot mapping as in the OK handlers. Example: with slots [A, null,
				// B], combo index 2 walks cz through 0, 1, 2 to 3, and the decrement leaves 2.
				if( eventClass != null ) {

					clCb = eventClass.getSelectedIndex();


					cz = 0; i = 0;

					while( i < clCb && cz < owner.classesnr ) {

						if( owner.devClasses[ cz ] != null ) ++i; ++cz;
					}

					--cz;
				}

				// This is the reverse mapping, from class slot to combo index: count the non-null
				// slots below whichClass and add 1 for the "---" entry. Example: whichClass 2 with
				// [A, null, B] gives clCb = 2.
				if( modifyEvent ) {

					cz = myEvents[ eventOnOper ].whichClass;

					i = 0;
					for( j = 0; j < myEvents[ eventOnOper ].whichClass && j < owner.classesnr; ++j )
						if( owner.devClasses[ j ] != null ) ++i;

					clCb = i+1;
				}


				// A class just created from the device window is in the last slot, and its combo
				// index is editingWhichIndex + 1 for the "---" entry.
				if( owner.addAlsoEvent ) {

					clCb = owner.editingWhichIndex+1;
					cz = owner.classesnr-1;
				}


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

				// When a class is selected, each of its devices gets a centred bold title spanning
				// 4 columns, followed by its labels laid out 4 per row. Example: 6 labels take two
				// rows, with columns 0–3 and then 0–1.
				if( clCb > 0 ) {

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


				// The empty filler row takes all vertical weight, which keeps the device rows at
				// the top of the scroll pane.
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
				eventHour = new JTextField( 2 );
				eventHour.setForeground( Color.black );
				eventHour.getDocument().addDocumentListener( this );

				eventMin = new JTextField( 2 );
				eventMin.setForeground( Color.black );
				eventMin.getDocument().addDocumentListener( this );

				tPanel2.add( new JLabel( owner.langStrings[ 67 ] ) );

				Panel eve10 = new Panel();
				eve10.add( eventHour );
				eve10.add( eventMin );
				eve10.setLayout( new FlowLayout( FlowLayout.LEFT ) );

				tPanel2.add( eve10 );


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

					if( modifyEvent ) owner.eventAllDay = new JCheckBox( owner.langStrings[ 70 ], false );
					else owner.eventAllDay = new JCheckBox( owner.langStrings[ 71 ], false );

					owner.eventAllDay.setForeground( Color.black );
					owner.eventAllDay.setBackground( owner.blu_scuro );

					owner.eventAllDay.setSelected( false );


				Panel eve23 = new Panel();
					owner.eventJLabels.setBackground( owner.blu_scuro );
				eve23.add( owner.eventJLabels ); // check print
				tPanel4.add( eve23 );

				Panel eve24 = new Panel();
				eve24.add( owner.eventAllDay );
				tPanel4.add( eve24 );// check enabled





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
				Panel tPanelpr = new Panel(new FlowLayout(alignment,0,0));
                                tPanelpr.add( owner.printingType );
				owner.printingType.setSelected( false );
				tPanelpr.add( new JLabel(owner.langStrings[ 214 ]));
				// A fresh count field is created each time with a default of "1". A stored count
				// replaces it when editing.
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

				// On day 0 the dialog is taller, to fit the all-day panel.
				if( owner.giornateCurrent == 0 )
					eventDialog.setBounds( owner.screenSize.width / 2 -305, owner.screenSize.height / 2 -199, 610, 398 );
				else
					eventDialog.setBounds( owner.screenSize.width / 2 -305, owner.screenSize.height / 2 -282, 610, 282 );

				eventDialog.setResizable( false );

				// The flag is consumed here, so only the first dialog after creating a class is
				// preselected.
				if( owner.addAlsoEvent ) { clCb = owner.editingWhichIndex+1; owner.addAlsoEvent=false; }

				if( modifyEvent ) {

					int dCnt;

					owner.eventPrintingColor.setSelectedIndex( myEvents[ eventOnOper ].whichColor );

					owner.eventPrintoutName.setText( myEvents[ eventOnOper ].printoutName );


					eventMin.setText( String.valueOf( myEvents[ eventOnOper].minStart ) );
					eventHour.setText( String.valueOf( myEvents[ eventOnOper].hourStart ) );

					if( myEvents[ eventOnOper].whichShape ==0 ) owner.eventJLabels.setSelected(false); else owner.eventJLabels.setSelected(true);
					// The time is padded for display, so 5 shows as "05".
					if( eventMin.getText().length() < 2 ) eventMin.setText( "0" + eventMin.getText() );
					if( eventHour.getText().length() < 2 ) eventHour.setText( "0" + eventHour.getText() );

					// The stored string holds one "A"-terminated group per device of the class, in
					// dispositivi order, with item indices separated by spaces. dCnt advances once
					// per group, so group n selects labels on device n. An index that does not
					// parse or is out of range prints "err1" and is skipped.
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


					if (myEvents[eventOnOper].has_email) owner.emailingType.setSelected(true);

					// Each stored email uid is mapped to the recipient slot with that uid, so the
					// receivers dialog shows it ticked.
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

					try {

						setOld=true;
					}
					catch( Exception eex ) {}
				}

				// The listener is attached only after the class combo has been preselected, so the
				// programmatic selection does not fire this area's handler.
				eventClass.addItemListener( this );

				eventDialog.setVisible( true );
			}
			else if( ev.getActionCommand() == "addEvent" ) {

				owner.eventType = 0;

				int clCb = 0;

				if( eventDialog != null ) eventDialog.setVisible( false );
				eventDialog = new Dialog( this, owner.langStrings[ 64 ], false );

				eventDialog.setBackground( owner.blu_scuro );
				eventDialog.setForeground( Color.black );


				// The previous dialog's selections are read before the combos are rebuilt, so
				// reopening preselects the last class and command.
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

				Panel eve5 = new Panel();
				eve5.add( eventHour );
				eve5.add( eventMin );
				eve5.setLayout( new FlowLayout( FlowLayout.LEFT ) );

				eventDialog.add( eve5 );


				owner.eventShape.setForeground( Color.black );
				owner.eventColor.setForeground( Color.black );

				eventDialog.add( new JLabel( owner.langStrings[ 75 ] ) );

				Panel eve29 = new Panel();
				eve29.add( owner.eventShape );
				eve29.add( owner.eventColor );
				eve29.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );

				eventDialog.add( eve29 );


				if( owner.giornateCurrent == 0 ) {

					if( modifyEvent ) owner.eventAllDay = new JCheckBox( owner.langStrings[ 70 ], false );
					else owner.eventAllDay = new JCheckBox( owner.langStrings[ 71 ], false );

					owner.eventAllDay.setBackground( owner.blu_scuro );
					owner.eventAllDay.setForeground( Color.black );

					owner.eventAllDay.setSelected( false );


					// empty cell of the grid
					Panel eve32 = new Panel();

					eventDialog.add( eve32 );

					Panel eve33 = new Panel();
					eve33.add( owner.eventAllDay );

					eventDialog.add( eve33 );
				}

				JButton ok = new JButton( owner.langStrings[ 72 ] );
				ok.setForeground( Color.black ); ok.setBackground( owner.blu_scuro ); ok.setActionCommand( "checkEvent" ); ok.addActionListener( this );
				eventDialog.add( ok );

				JButton ann = new JButton( owner.langStrings[ 76 ] );
				ann.setForeground( Color.black ); ann.setBackground( owner.blu_scuro ); ann.setActionCommand( "closeEvent" ); ann.addActionListener( this );
				eventDialog.add( ann );


				// The grid has two columns, so components added in label/control pairs form rows.
				// The extra empty panel on day 0 keeps the all-day box in the control column.
				eventDialog.setLayout( new GridLayout( 0, 2, 0, 0 ) );
				if( owner.giornateCurrent == 0 ) eventDialog.setBounds( owner.screenSize.width / 2 -230, owner.screenSize.height / 2 -99, 460, 198 );
				else eventDialog.setBounds( owner.screenSize.width / 2 -230, owner.screenSize.height / 2 -82, 460, 164 );

				eventDialog.setResizable( false );


				if( owner.addAlsoEvent ) { clCb = owner.editingWhichIndex+1; owner.addAlsoEvent=false; }


				if( modifyEvent ) {

					int cz = 0;

					for( i = 0; i < myEvents[ eventOnOper ].whichClass && i < owner.classesnr; ++i )
						if( owner.devClasses[ i ] != null ) ++cz;

					eventClass.setSelectedIndex( cz+1 );

					// The listener is not attached yet, so the class-change handler is run by hand
					// for the preselected class. State 1 is ItemEvent.SELECTED.
					itemStateChanged( new ItemEvent( eventClass, ItemEvent.ITEM_STATE_CHANGED, eventClass, 1 ) );

					owner.eventShape.setSelectedIndex( myEvents[ eventOnOper ].whichShape );
					owner.eventColor.setSelectedIndex( myEvents[ eventOnOper ].whichColor );

					eventMin.setText( String.valueOf( myEvents[ eventOnOper].minStart ) );
					eventHour.setText( String.valueOf( myEvents[ eventOnOper].hourStart ) );

					if( eventMin.getText().length() < 2 ) eventMin.setText( "0" + eventMin.getText() );
					if( eventHour.getText().length() < 2 ) eventHour.setText( "0" + eventHour.getText() );
				}
				else if( clCb != 0 )
					try {

						eventClass.setSelectedIndex( clCb );
						setOld=true;

						itemStateChanged( new ItemEvent( eventClass, ItemEvent.ITEM_STATE_CHANGED, eventClass, 1 ) );
					}
					catch( Exception eex ) {}

				eventClass.addItemListener( this );

				eventDialog.setVisible( true );
			}
			else if( ev.getActionCommand() == "addSystemEvent" ) {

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



				Panel eve38 = new Panel();
				eve38.add( eventHour );
				eve38.add( eventMin );
				eve38.setLayout( new FlowLayout( FlowLayout.LEFT ) );


				ww.gridx = 1;
				ww.gridy = 0;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.anchor = GridBagConstraints.CENTER;
				eventDialog.add( eve38, ww );



				owner.eventShape.setForeground( Color.black );
				owner.eventSysColor.setForeground( Color.black );


				ww.gridx = 0;
				ww.gridy = 1;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.anchor = GridBagConstraints.CENTER;
				eventDialog.add( new JLabel( owner.langStrings[ 75 ] ), ww );



				Panel eve41 = new Panel();
				eve41.add( owner.eventSysColor );
				eve41.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );


				ww.gridx = 1;
				ww.gridy = 1;
				ww.gridwidth = 1;
				ww.gridheight = 1;
				ww.anchor = GridBagConstraints.CENTER;
				eventDialog.add( eve41, ww );




				if( owner.giornateCurrent == 0 ) {

					if( modifyEvent ) owner.eventAllDay = new JCheckBox( owner.langStrings[ 70 ], false );
					else owner.eventAllDay = new JCheckBox( owner.langStrings[ 71 ], false );

					owner.eventAllDay.setBackground( owner.blu_scuro );
					owner.eventAllDay.setForeground( Color.black );



					owner.eventAllDay.setSelected( false );


					Panel eve44 = new Panel();
					eve44.add( owner.eventAllDay );


					ww.gridx = 1;
					ww.gridy = 2;
					ww.gridwidth = 1;
					ww.gridheight = 1;
					ww.anchor = GridBagConstraints.CENTER;
					eventDialog.add( eve44, ww );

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

				// Another event with the same shape and colour but a different command is reported
				// as a conflict, and the first one found stops the check. The user can go back, or
				// confirm with "okEvent", which saves anyway.
				int conflict = 0;

				// Check All Commands of the Week after a change
				for( int n = 0; n < myEventsNr; ++n )
					if( myEvents[ n ] != null )
						if( ! (modifyEvent && n == eventOnOper) )
							if( myEvents[ n ].whichShape == owner.eventShape.getSelectedIndex()
								&& myEvents[ n ].whichColor == owner.eventColor.getSelectedIndex() )
								if( myEvents[ n ].whichCmd != cboxes_id[ eventCmd.getSelectedIndex() ]  ) {

									// The command combo index is translated through cboxes_id
									// before comparing with stored command ids.
									conflict = 1;

									owner.warnDialog = new Dialog( this, owner.langStrings[ 78 ], true );
									owner.warnDialog.setBackground( owner.blu_scuro );
									owner.warnDialog.setForeground( Color.black );
									owner.warnDialog.setLayout( new GridLayout( 0, 1 ) );

									// A stored command of -1 has no entry in allCommands, so a
									// generic text is shown for it.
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

				if( conflict == 0 ) actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "okEvent" ) );
			}
			else if( ev.getActionCommand() == "backEvent" ) {

				owner.warnDialog.setVisible( false );
			}
		        else if( ev.getActionCommand() == "okPrintingEvent" ) {

				// clCb is used here as a validity flag. Hours outside 0–23, minutes outside 0–59,
				// or non-numeric text show the error window and abort the save.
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

				// This maps the combo index back to a devClasses slot by counting non-null slots.
				// The combo holds "---" at index 0 and then only the non-null classes. Example:
				// with slots [A, null, B], selecting index 2 (B) ends with clCb = 2.
				for( i = 0; what_dev <= eventClass.getSelectedIndex()-1 && i < owner.classesnr; ++i ) {

					++clCb; if( owner.devClasses[ i ] != null ) ++what_dev;
				}

				--clCb;


				String aSelected ="";
				String oSelected ="";
				String inSelected ="";
				String stSelected ="";

					i=0;

					while (i<owner.devClasses[clCb].dispNr)
					 {
					     for (int uo=0;uo<owner.devData[owner.devClasses[clCb].dispositivi[i]].analNR;uo++)
					       {
						  if (owner.devData[owner.devClasses[clCb].dispositivi[i]].labels_orig[uo].isSelected())
						    {
						    	aSelected+=uo+" ";
						    }

					      }

					     // Every device appends " A", even with nothing selected. So every device
					     // yields a non-empty token when the string is later split on "A", which
					     // keeps the device counter aligned on reload. Example: device 0 with
					     // items 0 and 2 and device 1 with item 1 give "0 2  A1  A".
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

				if( owner.eventJLabels.isSelected() ) lbl=1;

				// On day 0 with the all-day box ticked, the same event is also written into every
				// other existing day, 1 to giornateNr. Day 0 itself gets it through the normal
				// path below.
				if( owner.giornateCurrent == 0 && owner.eventAllDay.isSelected() ) {

					// The other days are searched for the event as it was before the edit,
					// matching on class, time and colour. This must run before
					// myEvents[eventOnOper] is overwritten further down, or the old values would
					// be lost. When several events match, the last one in each day is replaced.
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
									owner.giornate[ dd2 ].myEvents[toBeDeleted] = owner.new Event( 1, clCb, 0, Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), lbl, owner.eventPrintingColor.getSelectedIndex(), aSelected, inSelected, oSelected, stSelected, owner.eventPrintoutName.getText() );
							}
						}
					}
					else {

						for( int dd2 = 1; dd2 <= owner.giornateNr; ++dd2 ) {

							if( owner.giornate[dd2] != null ) {
								owner.giornate[ dd2 ].myEvents[ owner.giornate[ dd2 ].myEventsNr ] = owner.new Event( 1, clCb, 0, Integer.parseInt( eventHour.getText() ), Integer.parseInt( eventMin.getText() ), lbl, owner.eventPrintingColor.getSelectedIndex(), aSelected, inSelected, oSelected, stSelected, owner.eventPrintoutName.getText() );

								++owner.giornate[ dd2 ].myEventsNr;
							}
						}
					}
				}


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

				// Destinations are appended to the new or edited event from the recipient
				// selections made in the receivers dialog.
				myEvents[ what_position ].has_email = owner.emailingType.isSelected();
				myEvents[ what_position ].has_fax = owner.faxingType.isSelected();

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


				try
				  {
				      // A non-numeric copy count leaves print_nr as the Event constructor set it.
				      myEvents[ what_position ].print_nr=Integer.parseInt(owner.printingHowMany.getText());
				   }
				   catch (Exception ww)
				    { }




				// Repaints The Data
				repaint();
				owner.has_changed=true;
			}
			else if( ev.getActionCommand() == "okEvent" ) {

				int clCb = 1;

				// Coming from a conflict warning, that dialog is closed before validating.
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


				// if render all
				if( owner.giornateCurrent == 0 && owner.eventAllDay.isSelected() ) {

					// For normal events the match to replace on other days also requires the same
					// command and shape as the old event.
					if( modifyEvent ) {

						for( int dd2 = 1; dd2 <= owner.giornateNr; ++dd2 ) {

							if( owner.giornate[dd2] != null ) {

								int toBeDeleted = -1;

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

				// System events always go into the reserved last class slot.
				clCb = SYS_CLASS;

				// if render all
				if( owner.giornateCurrent == 0 && owner.eventAllDay.isSelected() ) {

					// For system events the match ignores command and shape, because system events
					// are always stored with command 0 and shape 0.
					if( modifyEvent ) {

						for( int dd2 = 1; dd2 <= owner.giornateNr; ++dd2 ) {

							if( owner.giornate[dd2] != null ) {

								int toBeDeleted = -1;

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

				// Clearing the flag makes the next open a new event, not an edit.
				modifyEvent = false;
				eventDialog.setVisible( false );
			}
			else if( ev.getActionCommand() == "showLeg" ) {

				if( legendaWin != null )
					legendaWin.setVisible( false );

				legendaWin.addWindowListener( this );
				legendaWin.setResizable( false );
				legendaWin.calc();
				legendaWin.repaint();
				legendaWin.setVisible( true );
			}
			else if( ev.getActionCommand() == "editEvent" ) {

				if( eventOnOper != -1 && myEvents[ eventOnOper ] != null ) {

					// modifyEvent is set before dispatching, because the add dialogs and the OK
					// handlers read it to choose between replacing and appending.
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

				// On day 0 the user chooses between deleting the matching event from every other
				// day as well (langStrings[86]) or from this day only.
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

					if( owner.giornate[dd2] != null ) {

						// Only the last event in each day that matches class, command, time, shape
						// and colour is removed.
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

				// The slot is set to null and not compacted, and myEventsNr stays the same. Every
				// loop over myEvents therefore has to skip null entries.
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
	}
}
