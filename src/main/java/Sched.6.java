import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class Sched extends Applet
 implements ItemListener,ActionListener {

  protected static class DispArea extends JFrame
          implements ActionListener, WindowListener, ItemListener, DocumentListener {

    Event[] myEvents;
    public int eventOnOper;
    public JCheckBoxMenuItem Cbmi1, Cbmi2, Cbmi3;

    public Dialog eventDialog;
    public JComboBox eventClass, eventCmd;
    private boolean modifyEvent;
    private boolean setOld;
    private int wCmd;
    public int[] cboxes_id;
    public int total_cmd;
    final Sched sched;

    // functions related to component interactions

    public void itemStateChanged(ItemEvent ev) {
      if (ev.getItemSelectable()==eventClass) {
        int mh = eventClass.getSelectedIndex();
        int fi_freq = 0;
        int maxLvl = 0;
        // Map the combo index to a devClasses slot, skipping null slots, because eventClass item 0
        // is a placeholder. With devClasses = [A, null, B] and mh = 2, the loop stops with fi_freq
        // = 3, and the decrement gives slot 2 (B).
        for (int iac=0; maxLvl<=(mh-1) && iac < sched.classesnr; iac++) {
          fi_freq++;
          if (sched.devClasses[iac]!=null) maxLvl++;
        }
        fi_freq--;
        if (sched.eventType==0) {
          // Detach while rebuilding, so removeAllItems and addItem fire no item events into this
          // handler.
          eventCmd.removeItemListener(this);
          eventCmd.removeAllItems();
          total_cmd = 0;

          if (mh==0) {
            eventCmd.addItem("      ---      ");
            return;
          } else {
            // list only the commands that every device of the selected class supports
            for (int th=0; th<sched.devClasses[fi_freq].dispNr; th++) {
              // The catch sits inside the device loop, so a failing device entry is skipped and
              // the remaining devices are still listed.
              try {
                for (int the=0; 
                    the < sched.devData[sched.devClasses[fi_freq].dispositivi[th]].cmds_nr; 
                    the++) {
                  int insert = 0;
                  // Skip ids already listed, since several devices in the class can share a
                  // command.
                  for (int tome=0; tome<total_cmd; tome++) {
                    if (cboxes_id[tome] == sched.allCommands[sched.devData[sched.devClasses[fi_freq].dispositivi[th]].commands[the]].id) {
                      insert = 1;
                    }
                  }
                  if (insert==0) {
                    int intother = 0;
                    int inother = 1;
                    // Keep a command only if every device in the class has the same id. inother
                    // drops to 0 at the first device without it.
                    for (int intThat=0; intThat < sched.devClasses[fi_freq].dispNr; intThat++) {
                      int inThat = 0;
                      for (int inTheOther=0; inTheOther<sched.devData[sched.devClasses[fi_freq].dispositivi[intThat]].cmds_nr; inTheOther++) {
                        if (sched.allCommands[sched.devData[sched.devClasses[fi_freq].dispositivi[intThat]].commands[inTheOther]].id == sched.allCommands[sched.devData[sched.devClasses[fi_freq].dispositivi[th]].commands[the]].id) {
                          inThat = 1;
                        }
                      }
                      if (inThat==0) inother = 0;
                    }
                    if (inother!=0) {
                      eventCmd.addItem(sched.allCommands[sched.devData[sched.devClasses[fi_freq].dispositivi[th]].commands[the]].desc);
                      // cboxes_id stays parallel to the eventCmd items, so slot total_cmd belongs
                      // to the item just added.
                      cboxes_id[total_cmd]=sched.devData[sched.devClasses[fi_freq].dispositivi[th]].commands[the];
                      if (modifyEvent) {
                        int fx=0;
                        int x2count=0;
                        // Count the non-null classes before the event's whichClass to find its
                        // combo position. The +1 on the comparison below skips the placeholder
                        // item.
                        while ((x2count < myEvents[eventOnOper].whichClass) && (x2count< sched.classesnr))
                          if (sched.devClasses[x2count++]!=null) fx++;
                        if (fx==(eventClass.getSelectedIndex()-1)) {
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
                System.err.println(e);
              }
            }
          }
        } else if (sched.eventType==1 && eventDialog!=null) {
          eventDialog.setVisible(false);
          actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "addPrintingEvent"));
        }
      } else if (ev.getItemSelectable() == Cbmi1 ||
              ev.getItemSelectable() == Cbmi2 ||
              ev.getItemSelectable() == Cbmi3) {
        repaint();
      }
      // Restore the saved command selection once. The listener is detached so setSelectedIndex
      // does not re-enter this handler.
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
    public void windowClosing(WindowEvent we) {
      // Only the first display window asks before closing, and only when has_changed is set. The
      // dialog is modal.
      if (we.getWindow() == sched.dispAreas[0] && sched.has_changed) {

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
        // Center a 560x104 dialog on the screen. On 800x600 it is placed at (120, 248).
        sched.warnDialog.setBounds(
                sched.screenSize.width / 2 - 280,
                sched.screenSize.height / 2 - 52,
                560,
                104);
        sched.warnDialog.setVisible(true);

      } else if (we.getWindow() == sched.dispAreas[0] && !sched.has_changed) {
        we.getWindow().setVisible(false);
        // With nothing to save, the browser is sent to closew.html on the code base host. Any
        // failure is ignored.
        try {
          sched.getAppletContext().showDocument(new URL("http://" + sched.getCodeBase().getHost() + "/closew.html"));
        } catch (Exception e) {
        }
      } else {
        // Other windows are only hidden, not disposed.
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
  public boolean canEditEvents = false;
  public boolean canEditMostly = false;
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
  private JLabel stateJLabel = new JLabel("                                         ", JLabel.CENTER);
  public int param_lang = 0;
  public String line_separator = "";
  private FileDialog dnlDialog;
  private JDialog waitWindow;
  private int screenX = 800;
  private int screenY = 600;
  private GridLayout gr_lo_0_1 = new GridLayout(0, 1);
  public JCheckBox printingType;
  public JCheckBox faxingType;
  public JCheckBox emailingType;
  public JTextField printingHowMany = new JTextField(4);
  public JDialog rcvDialog;
  public Dialog devicesWin;
}
