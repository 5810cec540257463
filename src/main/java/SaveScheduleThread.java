import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

/**
 * Sends the schedule to the web server as the "|"-separated records LoadScheduleThread reads back.
 * On success has_changed is cleared, and the applet exits if exitAndSave is set.
 */
class SaveScheduleThread extends Thread {
  private final Sched owner;

  SaveScheduleThread(Sched owner) {
    this.owner = owner;
  }

  // StringTokenizer drops empty fields, so an empty or null string is written as one space.
  private static String field(String s) {
    if (s == null || s.length() == 0)
      return " ";
    else
      return s;
  }

  private static int flag(boolean b) {
    if (b)
      return 1;
    else
      return 0;
  }

  public void run() {
    int i, j, d;
    String line;
    BufferedReader ls;
    URL url;
    URLConnection link;
    PrintWriter sockout;

    owner.showSaveLoadDialog(159);

    try {
      // Model 500 uses the shared script with ACTION=2. Other models use a dedicated script.
      if (owner.xweb_model==500)
        url = new URL("http://"+ owner.getCodeBase().getHost() +"/cgi-bin/sched_utils.cgi");
      else
        url = new URL("http://"+ owner.getCodeBase().getHost() +"/cgi-bin/sched_save.cgi");
      link = url.openConnection();
      link.setDoOutput(true);
      sockout = new PrintWriter(link.getOutputStream());
      if (owner.xweb_model==500)
        sockout.println("ACTION=2");

      // A device's position here is its number in the CLASS records.
      sockout.print("DEVS");
      for (i=0; i<owner.devDatanr; i++) {
        Sched.DispData dev = owner.devData[i];
        sockout.print("|"+ field(dev.nomeDisp_orig) +"|"+ dev.realuid +"|"+ dev.uid +"|"+ dev.cmds_nr +"|"+ owner.myIHF(dev.commands));
      }
      sockout.println();

      for (i=0; i<owner.classesnr; i++) {
        if (owner.devClasses[i] != null) {
          sockout.print("CLASS|"+ i +"|"+ field(owner.devClasses[i].className) +"|0");
          for (j=0; j<owner.devClasses[i].dispNr; j++)
            sockout.print("|"+ owner.devClasses[i].dispositivi[j]);
          sockout.println();
        }
      }

      // An event's whichCmd is its command's index here. The fields per entry follow the reader.
      sockout.print("CMDMAP");
      for (i=0; i<owner.allCommandsNR; i++) {
        Sched.Comando cmd = owner.allCommands[i];
        sockout.print("|"+ field(cmd.cmd));
        if (owner.xweb_model == 500)
          sockout.print("|"+ field(cmd.id_500));
        if (owner.xweb_model == 3000)
          sockout.print("|"+ field(cmd.rx) +"|"+ field(cmd.dv));
      }
      sockout.println();

      sockout.print("CLPOS");
      for (i=0; i<Sched.MAX_CLASSES; i++)
        sockout.print("|"+ owner.dispAreas[0].cl_ypos[i]);
      sockout.println();

      // giornateNr is the highest day index, not a count.
      for (d=0; d<=owner.giornateNr; d++) {
        Sched.Giornata g = owner.giornate[d];
        if (g == null)
          continue;
        sockout.println("GIORN|"+ d +"|"+ field(g.desc) +"|"+ owner.encodeColor(g.myColor) +"|"+ flag(g.isYearly));
        for (i=0; i<g.myEventsNr; i++) {
          Sched.Event ev = g.myEvents[i];
          if (ev == null)
            continue;
          if (ev.eventType == 0)
            sockout.println("EVENT|"+ ev.whichClass +"|"+ ev.whichCmd +"|"+ ev.hourStart +"|"+ ev.minStart +"|"+ ev.whichShape +"|"+ ev.whichColor);
          else if (ev.eventType == 2)
            sockout.println("SYSEVENT|"+ ev.whichClass +"|"+ ev.hourStart +"|"+ ev.minStart +"|"+ ev.whichShape +"|"+ ev.whichColor);
          else if (ev.eventType == 1) {
            sockout.print("PRINTEVENT|"+ ev.whichClass +"|"+ ev.hourStart +"|"+ ev.minStart +"|"+ ev.whichShape +"|"+ ev.whichColor
                          +"|"+ field(ev.anal_selected) +"|"+ field(ev.inputs_selected) +"|"+ field(ev.outputs_selected)
                          +"|"+ field(ev.states_selected) +"|"+ field(ev.printoutName)
                          +"|"+ flag(ev.has_email) +"|"+ flag(ev.has_fax) +"|"+ ev.dest_email_nr +"|"+ ev.dest_fax_nr);
            // fax destinations come before email destinations, as the reader expects
            for (j=0; j<ev.dest_fax_nr; j++)
              sockout.print("|"+ ev.dest_fax[j]);
            for (j=0; j<ev.dest_email_nr; j++)
              sockout.print("|"+ ev.dest_email[j]);
            sockout.println("|"+ flag(ev.has_print) +"|"+ ev.print_nr);
          }
        }
      }

      for (i=0; i<owner.calendario.periodics.length; i++)
        sockout.println("CALPER|"+ i +"|"+ owner.calendario.periodics[i].dayRef);
      // The keys are " DD/MM/YYYY" and keep their leading space.
      Enumeration keys = owner.calendario.nonperiodics.keys();
      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        sockout.println("CALNPE|"+ key +"|"+ ((CalDay) owner.calendario.nonperiodics.get(key)).dayRef);
      }

      if (owner.dispAreas[0].legendaWin != null)
        sockout.println("LEGPOS|"+ owner.dispAreas[0].legendaWin.getX() +"|"+ owner.dispAreas[0].legendaWin.getY());
      sockout.close();

      ls = new BufferedReader(new InputStreamReader(link.getInputStream()));
      // The reply is read to the end and discarded, so the request completes.
      while ((line = ls.readLine()) != null) {}
      ls.close();
      owner.saveLoadDialog.dispose();
      owner.has_changed = false;
      if (owner.exitAndSave)
        owner.dispAreas[0].actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "justExit"));
    }
    catch (Exception e) {
      // has_changed stays set and the applet does not exit.
      System.err.println("error in save: " + e);
      owner.saveLoadDialog.dispose();
    }
  }
}
