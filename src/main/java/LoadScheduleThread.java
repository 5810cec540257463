/*
 * Loads a saved schedule from the code base's host over HTTP and rebuilds the owning Sched's
 * classes, days, events, calendar entries and layout from it. run first shows a progress dialog
 * and clears the old state, then posts a request and reads the reply line by line; each line is
 * |-separated, and its leading keyword selects how the rest is parsed. A DEVS line must come
 * before CLASS lines for device numbers to be remapped, a GIORN line sets the day that later
 * EVENT, SYSEVENT and PRINTEVENT lines append to, and CMDMAP must come before events for their
 * command numbers to be translated. Mismatches with the current devices and commands open modal
 * warning dialogs that pause the load. At the end a default day is made if none was read, display
 * area 0 is rebuilt from day 0, and the progress dialog gives way to the area.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class LoadScheduleThread extends Thread {
  private final Sched owner;

  LoadScheduleThread(Sched owner) {
    this.owner = owner;
  }

  public void run() {
    int i, j;
    int currentdev;
    boolean reading;

    int pClass, pDev;
    BufferedReader load_stream;
    URL url;
    URLConnection link;
    PrintWriter sockout;
    String line;
    int devsRead = 0;
    StringTokenizer st;
    String mytoken;
    Sched.Event mye[];

    // Indexed by saved command number and filled from the CMDMAP line: the local command string,
    // plus the radio field for model 500 or two extra fields for model 3000.
    String cmdnum_local[] = new String[Sched.MAX_CMDS];
    String cmdnum_radio[] = new String[Sched.MAX_CMDS];
    String cmdnum_radio_2[] = new String[Sched.MAX_CMDS];
    String cmdnum_radio_3[] = new String[Sched.MAX_CMDS];
    // Set by a CMDMAP line; only events read after it have their command numbers translated.
    boolean hasmappings = false;

    // The progress dialog is non-modal, so loading goes on while it is shown. It is closed again
    // near the end of run.
    owner.showSaveLoadDialog(161);

    // Only the local and model-500 columns are preset to empty strings; the model-3000 columns
    // stay null until CMDMAP fills them.
    for (j=0; j<Sched.MAX_CMDS; j++) {
      cmdnum_local[j] = "";
      cmdnum_radio[j] = "";
    }
    // Maps a device's position in the DEVS line to its index in owner.devData; -1 means no current
    // device has that realuid.
    int dev_num_map[] = new int[Sched.MAX_CLASSES];
    for (j=0; j<Sched.MAX_CLASSES; j++)
      dev_num_map[j] = -1;
    // Old classes are dropped; classesnr is then rebuilt from CLASS lines as the highest class
    // index plus one.
    for (j=0; j<owner.classesnr; j++)
      owner.devClasses[j] = null;
    owner.classesnr = 0;
    // giornateNr holds the highest day index in use, so this clear is inclusive; -1 means no days
    // until a GIORN line arrives.
    for (j=0; j<=owner.giornateNr; j++)
      owner.giornate[j] = null;
    owner.giornateNr = -1;
    // Both stay -1 unless a LEGPOS line supplies a legend position.
    owner.leg_x_def = owner.leg_y_def = -1;
    // The old display area is hidden and released; a new one is built once loading ends.
    if (owner.dispAreas[0] != null)
      owner.dispAreas[0].setVisible(false);
    owner.dispAreas[0] = null;
    owner.classesList.removeAllItems();
    owner.classesList_2.removeAllItems();
    // The second list always begins with an All entry ahead of the class names.
    owner.classesList_2.addItem("All");

    int dispCL_ypos[] = new int[Sched.MAX_CLASSES];
    // Slots that no CLPOS line fills keep this value when copied into the new display area.
    for (j=0; j<Sched.MAX_CLASSES; j++)
      dispCL_ypos[j] = -3636;
    owner.calendario.nonperiodics.clear();

    reading = true;
    try {
      // Model 500 shares one script among several actions and selects loading with ACTION=1; other
      // models call a load script of their own.
      if (owner.xweb_model==500)
        url = new URL("http://"+ owner.getCodeBase().getHost() +"/cgi-bin/sched_utils.cgi");
      else
        url = new URL("http://"+ owner.getCodeBase().getHost() +"/cgi-bin/sched_load.cgi");
      link = url.openConnection();
      link.setDoOutput(true);
      sockout = new PrintWriter(link.getOutputStream());
      if (owner.xweb_model==500)
        sockout.println("ACTION=1");
      sockout.println("syssc");
      // Closing the writer completes the request body before the reply is read.
      sockout.close();
      load_stream = new BufferedReader(new InputStreamReader(link.getInputStream()));
      // giornataNr is the day set by the latest GIORN line; event lines that come before any GIORN
      // target day 0.
      currentdev = 0;
      int giornataNr = 0;
      while (((line = load_stream.readLine()) != null) && (reading == true)) {
        st = new StringTokenizer(line, "|");
        // Empty lines yield no token and are skipped; lines with an unknown keyword are ignored.
        if (st.hasMoreTokens()) {
          mytoken = st.nextToken();
          // CLASS|class index|name|interval|device numbers...; i ends as the number of devices
          // kept.
          if (mytoken.equals("CLASS")) {
            pClass = Integer.parseInt(st.nextToken());
            String cName = st.nextToken();
            Integer.parseInt(st.nextToken()); // interval field, read but not used
            int pars2[];
            i = 0;
            pars2 = new int[Sched.MAX_DISPOSITIVOS];
            while (st.hasMoreTokens()) {
              // once DEVS has been read, saved device numbers are mapped to the current ones
              if (devsRead != 0) {
                // Negative numbers leave the slot at 0. A number whose mapping is -1 is
                // dropped and triggers a warning.
                pDev = Integer.parseInt(st.nextToken());
                // A number beyond the map's range is caught and printed here, and its slot also
                // stays 0.
                try {
                  if (pDev >= 0) {
                    pars2[i] = dev_num_map[pDev];
                    if (pars2[i] == -1) {
                      // Stepping back lets the following i++ reuse this slot. For example, with
                      // DEVS entries A (found at devData index 3) and B (not found),
                      // CLASS|2|L|0|0|1 keeps one device, 3, and warns once for B.
                      i--;
                      // The dialog is modal, so showing it holds this thread until the dialog is
                      // hidden; the owner receives its justContWarn action.
                      owner.warnDialog = new Dialog(owner.mF, owner.langStrings[163], true);
                      owner.warnDialog.setBackground(owner.blu_scuro);
                      owner.warnDialog.setForeground(Color.black);
                      owner.warnDialog.setLayout(new GridLayout(0, 1));
                      owner.warnDialog.add(new JLabel(owner.langStrings[164] +" "+ cName +" "+ owner.langStrings[165], SwingConstants.CENTER));
                      Panel bottom_panel = new Panel();
                      JButton continue_button = new JButton(owner.langStrings[166]);
                      continue_button.setForeground(Color.black);
                      continue_button.setBackground(owner.blu_scuro);
                      continue_button.setActionCommand("justContWarn");
                      continue_button.addActionListener(owner);
                      bottom_panel.add(continue_button);
                      owner.warnDialog.add(bottom_panel);
                      // 500 by 120 pixels, centred on the screen.
                      owner.warnDialog.setBounds(owner.screenSize.width / 2 - 250, owner.screenSize.height / 2 - 60,
                                                   500, 120);
                      owner.warnDialog.setVisible(true);
                    }
                  }
                }
                catch (Exception e) {
                  System.err.println(e);
                }
              }
              else
                pars2[i] = Integer.parseInt(st.nextToken());
              i++;
            }
            // The class goes in the slot named by the file, so the list order follows the file
            // order rather than the class index.
            owner.devClasses[pClass] = owner.new DispClass(cName, pars2, i);
            owner.classesList.addItem(cName);
            owner.classesList_2.addItem(cName);
            if (pClass >= owner.classesnr)
              owner.classesnr = pClass+1;
          }
          else
          if (mytoken.equals("DEVS")) {
            // DEVS entries come five tokens at a time: name, realuid, uid, command count and a
            // value compared with myIHF of the device's commands. currentdev is the entry's
            // position.
            currentdev = 0;
            // From here on, CLASS lines translate device numbers through dev_num_map.
            devsRead = 1;
            while (st.hasMoreTokens()) {
              boolean devidentissue, cmdiface, dnhistissue;

              boolean mycmpdiff, myitdif;
              mycmpdiff = myitdif = false;
              devidentissue = cmdiface = dnhistissue = false;
              String dev_name;
              int dev_realuid;
              int dev_uid;
              int dev_cmds_nr;
              int dev_itm;
              dev_name = st.nextToken();

              dev_realuid = Integer.parseInt(st.nextToken());
              dev_uid = Integer.parseInt(st.nextToken());
              dev_cmds_nr = Integer.parseInt(st.nextToken());
              dev_itm = Integer.parseInt(st.nextToken());
              // Devices are matched by realuid. The loop does not stop at a match, so a later
              // devData entry with the same realuid overrides the mapping and can raise its own
              // warning. With no match the entry's map stays -1.
              for (i=0; i<owner.devDatanr; i++) {
                if (owner.devData[i].realuid == dev_realuid) {
                  dev_num_map[currentdev] = i;
                  // A match whose uid, command count, original name or myIHF value differs is
                  // still mapped, but each difference is flagged for the warning.
                  if (owner.devData[i].uid != dev_uid||owner.devData[i].cmds_nr != dev_cmds_nr||
                      !dev_name.equals(owner.devData[i].nomeDisp_orig)||dev_itm != owner.myIHF(owner.devData[i].commands)) {
                    mycmpdiff = true;
                    if (owner.devData[i].uid != dev_uid)
                      devidentissue = true;
                    if (owner.devData[i].cmds_nr != dev_cmds_nr)
                      cmdiface = true;
                    if (!dev_name.equals(owner.devData[i].nomeDisp_orig))
                      dnhistissue = true;
                    if (owner.myIHF(owner.devData[i].commands) != dev_itm)
                      myitdif = true;
                  }
                  if (mycmpdiff) {
                    // reasons counts the flagged differences; each one adds a label row to the
                    // dialog.
                    int reasons = 0;
                    owner.warnDialog = new Dialog(owner.mF, owner.langStrings[163], true);
                    owner.warnDialog.setBackground(owner.blu_scuro);
                    owner.warnDialog.setForeground(Color.black);
                    owner.warnDialog.setLayout(new GridLayout(0, 1));
                    owner.warnDialog.add(new JLabel(owner.langStrings[167] +" "+ dev_name +" "+ owner.langStrings[168], SwingConstants.CENTER));
                    if (devidentissue) {
                      owner.warnDialog.add(new JLabel(owner.langStrings[169], SwingConstants.CENTER));
                      reasons++;
                    }
                    if (cmdiface) {
                      owner.warnDialog.add(new JLabel(owner.langStrings[170], SwingConstants.CENTER));
                      reasons++;
                    }
                    if (dnhistissue) {
                      owner.warnDialog.add(new JLabel(owner.langStrings[171], SwingConstants.CENTER));
                      reasons++;
                    }
                    if (myitdif) {
                      owner.warnDialog.add(new JLabel(owner.langStrings[172], SwingConstants.CENTER));
                      reasons++;
                    }
                    Panel bottom_panel = new Panel();
                    JButton continue_button = new JButton(owner.langStrings[173]);
                    continue_button.setForeground(Color.black);
                    continue_button.setBackground(owner.blu_scuro);
                    continue_button.setActionCommand("justContWarn");
                    continue_button.addActionListener(owner);
                    bottom_panel.add(continue_button);
                    owner.warnDialog.add(bottom_panel);
                    // Each reason adds 20 pixels of height. With two reasons the dialog is 400 by
                    // 140 and its top sits 30 pixels above mid-screen.
                    owner.warnDialog.setBounds(owner.screenSize.width / 2 - 200, owner.screenSize.height / 2 - 50 + reasons*20/2,
                                                 400, 100 + reasons*20);
                    owner.warnDialog.setVisible(true);
                  }
                } //EQUAL COMPONENTS
              } //ALL CURRENTLY AVAIL. DEVICES
              // Advanced for every entry, matched or not, so positions stay aligned with the saved
              // numbering.
              currentdev++;

            }
          }
          else
          if (mytoken.equals("GIORN")) {
            // GIORN|day number|name|colour code|yearly flag, where a flag of 1 means true. The day
            // starts with no events.
            giornataNr = Integer.parseInt(st.nextToken());
            String myGiornata = st.nextToken();
            String colorCode = st.nextToken();
            int color = Integer.parseInt(colorCode);
            String yearlyFlag = st.nextToken();
            boolean yearly;
            if (Integer.parseInt(yearlyFlag) == 1)
              yearly = true;
            else
              yearly = false;
            // Each day gets a fresh array of MAX_EVENTS slots.
            mye = new Sched.Event[Sched.MAX_EVENTS];
            owner.giornate[giornataNr] = owner.new Giornata(myGiornata, mye, 0, color, yearly);
            // Days may arrive out of order or with gaps; giornateNr keeps the highest index, and
            // skipped indices stay null.
            if (giornataNr>owner.giornateNr)
              owner.giornateNr = giornataNr;
          }
          else
          if (mytoken.equals("CLPOS")) {
            // CLPOS lists the class y positions in class order, starting at index 0.
            i=0;
            while (st.hasMoreTokens()) {
              dispCL_ypos[i] = Integer.parseInt(st.nextToken());
              i++;
            }
          }
          else
          if (mytoken.equals("CMDMAP")) {
            // Each CMDMAP entry takes one token, or two for model 500 (local and radio), or three
            // for model 3000 (local and two radio fields); an entry's position is its saved
            // command number.
            i=0;
            hasmappings = true;
            while (st.hasMoreTokens()) {
              cmdnum_local[i] = st.nextToken();
              if (owner.xweb_model == 500)
                 cmdnum_radio[i] = st.nextToken();
              if (owner.xweb_model == 3000) {
                 cmdnum_radio_2[i] = st.nextToken();
                 cmdnum_radio_3[i] = st.nextToken();
              }
              i++;
            }
          }
          else
          if (mytoken.equals("EVENT")) {
            // EVENT carries six numbers; the event is built with 0 as the first argument and
            // stored in the day's next free slot.
            int eventNumber = owner.giornate[giornataNr].myEventsNr;
            owner.giornate[giornataNr].myEvents[eventNumber]=
                  owner.new Event(0,
                                Integer.parseInt(st.nextToken()),
                                Integer.parseInt(st.nextToken()),
                                        Integer.parseInt(st.nextToken()),
                                        Integer.parseInt(st.nextToken()),
                                        Integer.parseInt(st.nextToken()),
                                        Integer.parseInt(st.nextToken()),
                                        null, null, null, null, "");
            if (hasmappings) {
              // The saved whichCmd indexes the CMDMAP entries. It is translated into an index into
              // owner.allCommands by matching the local command string and the model's radio
              // fields; if several commands match, the last one wins.
              int scmd_bridge = owner.giornate[giornataNr].myEvents[eventNumber].whichCmd;
              int acmd_normalized = -1;
              // A negative saved command, or a model other than 500 or 3000, leaves the result at
              // -1.
              if (scmd_bridge >= 0) {
                  if (owner.xweb_model == 3000) {
                    for (i = 0; i < owner.allCommandsNR; i++) {
                      if (cmdnum_local[scmd_bridge].equals(owner.allCommands[i].cmd)) {
                        if (cmdnum_radio_2[scmd_bridge].equals(owner.allCommands[i].rx)
                            && cmdnum_radio_3[scmd_bridge].equals(owner.allCommands[i].dv))
                          acmd_normalized = i;
                      }
                    }
                  }
                  else if (owner.xweb_model == 500) {
                    for (i = 0; i < owner.allCommandsNR; i++) {
                      if (cmdnum_local[scmd_bridge].equals(owner.allCommands[i].cmd)) {
                        if (cmdnum_radio[scmd_bridge].equals(owner.allCommands[i].id_500))
                          acmd_normalized = i;
                      }
                    }
                  }
              }
              // Without a match the event is kept, but its command becomes -1 and a warning is
              // shown.
              owner.giornate[giornataNr].myEvents[eventNumber].whichCmd = acmd_normalized;
              if (acmd_normalized == -1) {
                // Fixed at 2 so that the dialog with three text lines is sized 400 by 140.
                int reasons = 2;
                owner.warnDialog = new Dialog(owner.mF, owner.langStrings[174], true);
                owner.warnDialog.setBackground(owner.blu_scuro);
                owner.warnDialog.setForeground(Color.black);
                owner.warnDialog.setLayout(new GridLayout(0, 1));
                owner.warnDialog.add(new JLabel(owner.langStrings[175], SwingConstants.CENTER));
                owner.warnDialog.add(new JLabel(owner.langStrings[176], SwingConstants.CENTER));
                owner.warnDialog.add(new JLabel(owner.langStrings[177], SwingConstants.CENTER));
                Panel bottom_panel = new Panel();
                JButton continue_button = new JButton(owner.langStrings[178]);
                continue_button.setForeground(Color.black);
                continue_button.setBackground(owner.blu_scuro);
                continue_button.setActionCommand("justContWarn");
                continue_button.addActionListener(owner);
                bottom_panel.add(continue_button);
                owner.warnDialog.add(bottom_panel);
                owner.warnDialog.setBounds(owner.screenSize.width / 2 - 200, owner.screenSize.height / 2 - 50 + reasons*20/2,
                                             400, 100 + reasons*20);
                owner.warnDialog.setVisible(true);
              }
            }
            // The count advances whether or not the command was resolved.
            owner.giornate[giornataNr].myEventsNr = eventNumber+1;
          }
          else
          if (mytoken.equals("SYSEVENT")) {
            int eventNumber = owner.giornate[giornataNr].myEventsNr;
            // SYSEVENT carries five numbers; the first constructor argument is 2 and the second is
            // fixed at 0.
            owner.giornate[giornataNr].myEvents[eventNumber]=
                  owner.new Event(2,
                                Integer.parseInt(st.nextToken()),
                                0,
                                        Integer.parseInt(st.nextToken()),
                                        Integer.parseInt(st.nextToken()),
                                        Integer.parseInt(st.nextToken()),
                                        Integer.parseInt(st.nextToken()),
                                        null, null, null, null, "");
            owner.giornate[giornataNr].myEventsNr = eventNumber+1;
          }
          else
          if (mytoken.equals("PRINTEVENT")) {
            // PRINTEVENT carries five numbers and five strings, then the optional settings.
            int eventNumber = owner.giornate[giornataNr].myEventsNr;
            try {
            owner.giornate[giornataNr].myEvents[eventNumber]=
                  owner.new Event(1,
                                Integer.parseInt(st.nextToken()),
                                0,
                                        Integer.parseInt(st.nextToken()),
                                        Integer.parseInt(st.nextToken()),
                                        Integer.parseInt(st.nextToken()),
                                        Integer.parseInt(st.nextToken()),
                                        st.nextToken(), st.nextToken(), st.nextToken(),
			                      st.nextToken(), st.nextToken());
            // The event is counted only once construction succeeds; a parse failure in the
            // optional part below leaves it counted with partly set fields.
            owner.giornate[giornataNr].myEventsNr = eventNumber+1;
            // optional e-mail, fax and print settings
            if (st.hasMoreTokens()) {
              // Order: e-mail flag, fax flag, e-mail count, fax count, fax destinations, e-mail
              // destinations, print flag, print number. The fax list is read before the e-mail
              // list, and only 1 counts as true for a flag.
              if (Integer.parseInt(st.nextToken())==1)
                owner.giornate[giornataNr].myEvents[eventNumber].has_email = true;
              else
                owner.giornate[giornataNr].myEvents[eventNumber].has_email = false;
              if (Integer.parseInt(st.nextToken())==1)
                owner.giornate[giornataNr].myEvents[eventNumber].has_fax = true;
              else
                owner.giornate[giornataNr].myEvents[eventNumber].has_fax = false;
              owner.giornate[giornataNr].myEvents[eventNumber].dest_email_nr = Integer.parseInt(st.nextToken());
              owner.giornate[giornataNr].myEvents[eventNumber].dest_fax_nr = Integer.parseInt(st.nextToken());
              for (i=0; i<owner.giornate[giornataNr].myEvents[eventNumber].dest_fax_nr; i++) {
                owner.giornate[giornataNr].myEvents[eventNumber].dest_fax[i] = Integer.parseInt(st.nextToken());
              }
              for (i=0; i<owner.giornate[giornataNr].myEvents[eventNumber].dest_email_nr; i++) {
                owner.giornate[giornataNr].myEvents[eventNumber].dest_email[i] = Integer.parseInt(st.nextToken());
              }
              if (Integer.parseInt(st.nextToken())==1)
                owner.giornate[giornataNr].myEvents[eventNumber].has_print = true;
              else
                owner.giornate[giornataNr].myEvents[eventNumber].has_print = false;
              owner.giornate[giornataNr].myEvents[eventNumber].print_nr = Integer.parseInt(st.nextToken());
            }
            }//END TI TRY
            catch (Exception e) {
              // A malformed print event is skipped with a message instead of ending the whole
              // load.
              System.err.println("Cannot load printing event");
            }
          }
          else
          if (mytoken.equals("CALPER")) {
            // CALPER|slot|day number sets which day a periodic calendar slot refers to.
            int index = Integer.parseInt(st.nextToken());
            int reference = Integer.parseInt(st.nextToken());
            owner.calendario.periodics[index].dayRef = reference;
          }
          else
          if (mytoken.equals("CALNPE")) {
            //add a nonperiodic calendar day
            String date = st.nextToken();
            // The date string is the key, so a repeated date replaces the earlier entry.
            CalDay cday = new CalDay(null, Integer.parseInt(st.nextToken()));
            owner.calendario.nonperiodics.put(date, cday);
          }
          else
          if (mytoken.equals("LEGPOS")) {
            // LEGPOS|x|y gives the legend position.
            owner.leg_x_def = Integer.parseInt(st.nextToken());
            owner.leg_y_def = Integer.parseInt(st.nextToken());
          }
        }
      } //while there are lines to be read
      load_stream.close();
    } //try
    catch (Exception myex) {
      // Any failure, such as a network error or a malformed line, ends reading. What was loaded
      // before it stays, and day 0 is replaced by a default day.
      System.err.println("error in load: " +myex);
      mye = new Sched.Event[Sched.MAX_EVENTS];
      owner.giornate[0] = owner.new Giornata("Default Day", mye, 0, 8, true);
      owner.giornateNr = 1;
    }
    if (owner.giornateNr ==-1) {
        // Also applied when the reply held no GIORN line, so a reply without days still gets a
        // default day 0.
        mye = new Sched.Event[Sched.MAX_EVENTS];
        owner.giornate[0] = owner.new Giornata("Default Day", mye, 0, 8, true);
        owner.giornateNr = 1;
    }

    // The new area is filled from day 0: the saved class y positions and references to day 0's
    // events, so the area and the day share the same Event objects.
    owner.dispAreas[0] = owner.new DispArea(owner, 0);

    for (i=0; i<Sched.MAX_CLASSES; i++)
      owner.dispAreas[0].cl_ypos[i] = dispCL_ypos[i];
    for (i=0; i<owner.giornate[0].myEventsNr; i++)
      owner.dispAreas[0].myEvents[i] = owner.giornate[0].myEvents[i];
    owner.dispAreas[0].myEventsNr = owner.giornate[0].myEventsNr;
    // i serves as a flag. The first non-null day up to giornateNr becomes the current day.
    i = 1;
    for (j=0; (i!=0) && (j<=owner.giornateNr); j++) {
      if (owner.giornate[j] !=null) {
        owner.giornateCurrent = j;
        i=0;
      }
    }
    // The calendar is refreshed before the progress dialog is closed and the area is shown with
    // its legend.
    owner.calendario.init_month();
    owner.calendario.repaint();
    owner.saveLoadDialog.dispose();
    owner.dispAreas[0].setVisible(true);
    // The showLeg action is delivered directly on this thread, not through the event queue.
    owner.dispAreas[0].actionPerformed(new ActionEvent(this,
                                     ActionEvent.ACTION_PERFORMED,
                                     "showLeg"));
    owner.dispAreas[0].repaint();
  } //END RUN
} //END CLASS
