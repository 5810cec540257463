import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Applet that keeps device classes and areas and runs the dialogs that add, edit and delete
 * classes. Everything goes through string action commands handled in actionPerformed.
 */
public class Sched extends Applet implements ItemListener,ActionListener {
    public boolean has_changed=false;//used to know if the schedule shown needs to be saved
    Color blu_scuro = new Color(0x9DB5CD);//colore di sfondo
    public String[] langStrings=new String[220];//translate.
    /**
     * This sets the size of devData, windowIndexes, windowCBS and the selection array built in
     * okNDevFin, so it caps how many devices can be listed.
     */
    static int MAX_DISPOSITIVOS=250;
    public JComboBox template_choice=new JComboBox();

    //data about devices
    private int lastClass=0;
    public Dialog errWindow;//for error messages
    public Dialog logWindow,logWindowStuff;//login windows
    /**
     * The screen size is read once here and used to center every dialog.
     */
    public Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
    public Frame mF=new Frame();
    public int calledFromWhich=0;//keeps number of window DispArea from which device-selection window has been called
    public DispClass[] devClasses=new DispClass[MAX_CLASSES];
    public int classesnr=0;//number of classes+removed for the editClasses combobox, used as index for removing and adding classes
    public DispArea[] dispAreas=new DispArea[MAX_AREAS];//devices areas and their classes.
    public int areasnr=1;//at least 1 area.
    public Dialog classesListWin;//window showing classes list with edit, delete, etc.. buttons
    public JComboBox classesList=new JComboBox();
    public JComboBox classesList_2=new JComboBox();
    public DispData[] devData=new DispData[MAX_DISPOSITIVOS];//devices
    public int devDatanr=0;//number of these devices
    Dialog warnDialog;
    public Font appBoldFont=new Font("arial",Font.BOLD,12);
    public boolean deviceWinIsOpen=false;//true while the devices window is open
    private JComboBox deviceType=new JComboBox();
    
    public int eventType=0;//0 normal, 1 printing, 2 system
    public JComboBox eventTypeJComboBox;
    private JDialog waitWindow;//wait window
    public Dialog devicesWin;

    /**
     * Entries are filled in the same order as windowCBS and stay in step with it.
     */
    public int[] windowIndexes=new int[MAX_DISPOSITIVOS];//indexes of devices shown in the list, dynamically created
    public JCheckBox[] windowCBS=new JCheckBox[MAX_DISPOSITIVOS];//checkboxes
    public int totalIndexes=0;//how many added
    public JTextField windowName=new JTextField(26);
    
    /**
     * This method rebuilds the device-selection window when the type filter changes, or applies a
     * label template to the devices of class lastClass.
     */
    public void itemStateChanged(ItemEvent e)//called when an item is selected in one of the combo boxes
    {
        if(e.getItemSelectable()==deviceType && deviceWinIsOpen) //wants to switch the type of devices shown
        {
            int cIdx=0;
            if(devicesWin!=null)
                devicesWin.setVisible(false);
            // editingClassWhich is -1 when the edClass mapping found no selected class; the window
            // is not built in that case.
            if(editingClass && editingClassWhich==-1)//no class selected for editing
            {
                editingClass=false;
                deviceWinIsOpen=false;
                return;
            }
            // The dialog is modal, so setVisible(true) at the end does not return until a button
            // hides it.
            devicesWin=new Dialog(mF,langStrings[123],true);
            devicesWin.setResizable(false);
            devicesWin.setBackground(blu_scuro);
            devicesWin.setForeground(Color.black);
            ScrollPane sp=new ScrollPane();
            Panel p=new Panel();
            Panel cbp=new Panel();
            devicesWin.setLayout(new GridBagLayout());
            GridBagConstraints gridBagConstraints=new GridBagConstraints();
            cbp.setLayout(new GridBagLayout());
            for(int i=0;i<devDatanr;i++)
            {
                // "All" lists every device, including those with a null typology. Any other choice
                // lists only devices whose typology equals it.
                if((devData[i].typology!=null && devData[i].typology.equals(deviceType.getSelectedItem()))||deviceType.getSelectedItem().equals("All"))//only those with proper type shown
                {
                   boolean toBeChecked=false;
                   if(editingClass && editingClassWhich!=-1)
                   {
                       // Preselects devices that already belong to the class being edited.
                       for(int j=0;j<devClasses[editingClassWhich].dispNr;j++)
                           if(devClasses[editingClassWhich].dispositivi[j]==i)
                               toBeChecked=true;//check the device if in this specific class
                   }
                   windowCBS[cIdx]=new JCheckBox(devData[i].nomeDisp_orig,toBeChecked);
                   windowCBS[cIdx].setBackground(blu_scuro);
                   gridBagConstraints.gridx=0;gridBagConstraints.gridy=cIdx;gridBagConstraints.gridwidth=1;gridBagConstraints.gridheight=1;
                   gridBagConstraints.fill=gridBagConstraints.HORIZONTAL;gridBagConstraints.anchor=gridBagConstraints.NORTH;
                   gridBagConstraints.weightx=1;gridBagConstraints.weighty=0;
                   cbp.add(windowCBS[cIdx],gridBagConstraints);
                   // Row cIdx of the checkbox list stands for devData[i]. Later handlers read the
                   // selection back through this map.
                   windowIndexes[cIdx]=i;
                   cIdx++;
                }
            }
            gridBagConstraints.gridx=0;gridBagConstraints.gridy=cIdx;gridBagConstraints.gridwidth=1;gridBagConstraints.gridheight=1;
            gridBagConstraints.fill=gridBagConstraints.HORIZONTAL;gridBagConstraints.anchor=gridBagConstraints.NORTH;
            // The filler takes all the spare height (weighty 1) so the checkboxes stay packed at
            // the top.
            gridBagConstraints.weightx=0;gridBagConstraints.weighty=1;Panel sPanel=new Panel();
            cbp.add(sPanel,gridBagConstraints);//filler
            // Only the first totalIndexes entries of windowCBS and windowIndexes belong to the
            // current window. Entries past it may be left from an earlier build.
            totalIndexes=cIdx;
            sp.setSize(350,350);
            sp.add(cbp);
            p.setLayout(new GridLayout(2,2));p.setFont(appBoldFont);
            //fields and selections:
            p.add(new JLabel(langStrings[125]));p.add(windowName);windowName.setForeground(Color.black);
            if(editingClass)
            {
                windowName.setText(devClasses[editingClassWhich].className);
            }
            gridBagConstraints.gridx=0;gridBagConstraints.gridy=0;gridBagConstraints.gridwidth=2;gridBagConstraints.gridheight=1;
            gridBagConstraints.fill=gridBagConstraints.HORIZONTAL;gridBagConstraints.anchor=gridBagConstraints.CENTER;
            gridBagConstraints.weightx=1;gridBagConstraints.weighty=0;devicesWin.add(p,gridBagConstraints);
            p.add(new JLabel(langStrings[124]));p.add(deviceType);deviceType.setForeground(Color.black);
            gridBagConstraints.gridx=0;gridBagConstraints.gridy=1;gridBagConstraints.fill=gridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor=gridBagConstraints.CENTER;gridBagConstraints.weighty=0;
            devicesWin.add(p,gridBagConstraints);
            gridBagConstraints.gridy=2;gridBagConstraints.fill=gridBagConstraints.BOTH;gridBagConstraints.weighty=1;
            devicesWin.add(sp,gridBagConstraints);
            //bottom panel with buttons:
            p=new Panel();
            JButton btmp=new JButton(langStrings[126]);btmp.setForeground(Color.black);btmp.setBackground(blu_scuro);btmp.setActionCommand("selAll");btmp.addActionListener(this);p.add(btmp);
            JButton btmp2=new JButton(langStrings[127]);btmp2.setForeground(Color.black);btmp2.setBackground(blu_scuro);btmp2.setActionCommand("deselAll");btmp2.addActionListener(this);p.add(btmp2);
            p.setLayout(new GridLayout(2,2,0,0));
            if(editingClass)
                btmp=new JButton(langStrings[128]);
            else
                btmp=new JButton(langStrings[129]);
            btmp.setForeground(Color.black);btmp.setBackground(blu_scuro);btmp.setActionCommand("contDev");btmp.addActionListener(this);p.add(btmp);
            btmp2=new JButton(langStrings[130]);btmp2.setForeground(Color.black);btmp2.setBackground(blu_scuro);btmp2.setActionCommand("cancDev");btmp2.addActionListener(this);p.add(btmp2);
            gridBagConstraints.gridy=3;gridBagConstraints.gridwidth=1;gridBagConstraints.gridheight=2;gridBagConstraints.weighty=0;
            devicesWin.add(p,gridBagConstraints);
            //panel with event button:
            Panel pc=new Panel();
            eventTypeJComboBox=new JComboBox();
            eventTypeJComboBox.addItem(langStrings[132]);
            eventTypeJComboBox.addItem(langStrings[3]);
            pc.add(eventTypeJComboBox);
            btmp=new JButton(langStrings[131]);
            btmp.setForeground(Color.black);btmp.setBackground(blu_scuro);btmp.setActionCommand("contDevAdd");btmp.addActionListener(this);pc.add(btmp);
            gridBagConstraints.gridy=4;gridBagConstraints.gridx=1;gridBagConstraints.fill=GridBagConstraints.NONE;gridBagConstraints.anchor=GridBagConstraints.EAST;gridBagConstraints.weightx=1;gridBagConstraints.weighty=0;
            devicesWin.add(pc,gridBagConstraints);
            // Centers a 650x500 window. On a 1280x1024 screen it is placed at 315,262.
            devicesWin.setBounds(screenSize.width/2-325,screenSize.height/2-250,650,500);devicesWin.setVisible(true);devicesWin.setResizable(false);
        }
        else if(e.getItemSelectable()==template_choice)//template select: 0 does nothing
        {//no window is shown, the label checkboxes of the devices in the class are set as required
            // Index 0 does nothing. 1 checks each device's first label, 2 checks all of them, 3
            // unchecks all of them.
            int whichTemplate=template_choice.getSelectedIndex();
            int mxIncr=0,totList=0;
            if(whichTemplate==0) 
                return;
            if(devClasses[lastClass]!=null)
            {
                for(int j=0;j<devClasses[lastClass].dispNr;j++)//the devices of the class, the ones we change checks to
                {
                    if(whichTemplate==2)//select them all
                    {
                        for(int hhh=0;hhh<devData[devClasses[lastClass].dispositivi[j]].analNR;hhh++)
                        {
                            // Any exception from a missing label is ignored, so the remaining
                            // labels and devices are still processed.
                            try{devData[devClasses[lastClass].dispositivi[j]].labels_orig[hhh].setSelected(true);}catch(Exception exx){}
                        }
                    }
                    else if(whichTemplate==1)//select just the first one of the item
                    {
                        try{devData[devClasses[lastClass].dispositivi[j]].labels_orig[0].setSelected(true);}catch(Exception exx){}
                    }
                    else if(whichTemplate==3)//unselect them all
                    {
                        for(int hhh=0;hhh<devData[devClasses[lastClass].dispositivi[j]].analNR;hhh++)
                        {
                            try{devData[devClasses[lastClass].dispositivi[j]].labels_orig[hhh].setSelected(false);}catch(Exception exx){}
                        }
                    }
                }
            }
        }
    }
    
    public boolean editingClass=false;//true if editing a previously added class (showing IDs dialog)
    public int editingClassWhich=0;//absolute index of the class to edit
    public int editingWhichIndex=0;
    public boolean addAlsoEvent=false;
    /**
     * Handlers are chosen by action command and chain by calling this method again with synthetic
     * events. contDevAdd leads to contDev, then okNDev, then okNDevFin.
     */
    public void actionPerformed(ActionEvent ae)
    {
        if((ae.getActionCommand()=="evmw"))//close the wait window
        {
            waitWindow.setVisible(false);
            try
            {
                // The page is requested from the same host the applet came from. Any failure is
                // ignored, and the wait window is still released.
                getAppletContext().showDocument(new URL("http://"+getCodeBase().getHost()+"/closew.html"));
            }
            catch(Exception eexx){}//Document not found exception and such, not important
            waitWindow=null;
            return;
        }
        if(ae.getActionCommand()=="cancDev")//added devices canceling command
        {
            if(devicesWin!=null)
                devicesWin.setVisible(false);
            devicesWin.setVisible(false);
            editingClass=false;
            deviceWinIsOpen=false;
        }
        else if(ae.getActionCommand()=="edClass")//modify class command
        {
            // This must be set before the synthetic event below, because itemStateChanged ignores
            // deviceType events while it is false.
            deviceWinIsOpen=true;
            editingClass=true;
            editingWhichIndex=classesList.getSelectedIndex();//here only actual existing classes are considered
            int lastValidCIndex=0;editingClassWhich=0;//real indexes of the classes, without counting "removed" ones
            // Maps the visible combo position to the absolute devClasses slot by counting only
            // non-null slots. Example: slots [A, null, B], selected index 1: the loop stops with
            // editingClassWhich at 3, and the decrement below gives 2, which is B. With nothing
            // selected (index -1) the loop never runs and the result is -1.
            while(lastValidCIndex<=editingWhichIndex && editingClassWhich<classesnr)//the actual, absolute index of the selected (to members of devClasses)
            {
                editingClassWhich++;
                if(devClasses[editingClassWhich-1]!=null)
                    lastValidCIndex++;
            }
            editingClassWhich--;
            deviceType.setSelectedIndex(1);
            itemStateChanged(new ItemEvent(deviceType,ItemEvent.ITEM_STATE_CHANGED,deviceType,ItemEvent.SELECTED));
        }
        else if(ae.getActionCommand()=="delClass")//delete class command
        {
            warnDialog=new Dialog(mF,langStrings[134],true);
            warnDialog.setBackground(blu_scuro);warnDialog.setForeground(Color.black);
            warnDialog.setLayout(new GridLayout(0,1));
            warnDialog.add(new JLabel(langStrings[135],JLabel.CENTER));
            Panel bmp=new Panel();bmp.setBackground(blu_scuro);
            JButton btmp=new JButton(langStrings[136]);btmp.setBackground(blu_scuro);btmp.setForeground(Color.black);
            btmp.setActionCommand("delClassOk");btmp.addActionListener(this);bmp.add(btmp);
            btmp=new JButton(langStrings[137]);btmp.setBackground(blu_scuro);btmp.setForeground(Color.black);
            btmp.setActionCommand("delClassCanc");btmp.addActionListener(this);bmp.add(btmp);
            warnDialog.add(bmp);
            // Centers a 360x100 dialog on the screen.
            warnDialog.setBounds(screenSize.width/2-180,screenSize.height/2-50,360,100);
            warnDialog.setVisible(true);
        }
        else if(ae.getActionCommand()=="delClassCanc")//delete class not confirmed
        {
            warnDialog.setVisible(false);
        }
        else if(ae.getActionCommand()=="delClassOk")//delete class confirmed: the actual deletion
        {
            warnDialog.setVisible(false);
            editingWhichIndex=classesList.getSelectedIndex();//here only actual existing classes are considered
            int lastValidCIndex=0;editingClassWhich=0;//real indexes of the classes, without counting "removed" ones
            // Same mapping as for edClass. A result of -1 means nothing was selected, and the
            // check below stops there.
            while(lastValidCIndex<=editingWhichIndex && editingClassWhich<classesnr)//the actual, absolute index of the selected (to members of devClasses)
            {
                editingClassWhich++;
                if(devClasses[editingClassWhich-1]!=null)
                    lastValidCIndex++;
            }
            editingClassWhich--;
            if(editingClassWhich==-1)
                return;//no class selected to delete
            // The slot is nulled rather than compacted, and classesnr is not decreased. Events and
            // cl_ypos keep using absolute class indexes, so shifting later classes would point
            // them at the wrong class.
            devClasses[editingClassWhich]=null;
            //now delete the events of the deleted class from dispAreas
            for(int i=0;i<areasnr;i++)
            {
                if(dispAreas[i]!=null)
                {
                    dispAreas[i].cl_ypos[editingClassWhich]=-3636;//force it off screen
                    for(int j=0;j<dispAreas[i].myEventsNr;j++)
                    {
                        if(dispAreas[i].myEvents[j]!=null)
                            if(dispAreas[i].myEvents[j].whichClass==editingClassWhich)
                                dispAreas[i].myEvents[j]=null;
                    }
                }
            }
            classesList.removeItemAt(editingWhichIndex);
            // classesList_2 indexes are one higher than classesList indexes for the same class.
            classesList_2.removeItemAt(editingWhichIndex+1);//classesList_2 has one extra leading item
            for(int i=0;i<areasnr;i++)
            {
                if(dispAreas[i]!=null)
                {
                    dispAreas[i].repaint();
                    // An open legend is recalculated so it no longer lists the deleted class.
                    if(dispAreas[i].legendaWin!=null && dispAreas[i].legendaWin.isVisible())
                        dispAreas[i].legendaWin.calc();//refresh the open legend
                }
            }
            // Deleting a class marks the schedule as needing to be saved.
            has_changed=true;
        }
        else if(ae.getActionCommand()=="closeEdit")//close classes list window
        {
            if(classesListWin!=null)
                classesListWin.setVisible(false);
        }
        else if(ae.getActionCommand()=="contDevAdd")//like contDev but also add an event
        {
            // The flag tells okNDevFin to start adding an event once the class is saved. It is
            // cleared again if the name check fails.
            addAlsoEvent=true;
            actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"contDev"));
        }
        else if(ae.getActionCommand()=="contDev")//chosen devices to be considered when adding class
        {
            // An empty name only shows a warning. The modal device window stays open so the user
            // can type a name.
            if(windowName.getText().length()<1)//no name for new class
            {
                warnDialog=new Dialog(mF,langStrings[138],true);
                warnDialog.setBackground(blu_scuro);warnDialog.setForeground(Color.black);
                warnDialog.setLayout(new GridLayout(0,1));
                warnDialog.add(new JLabel(langStrings[139],JLabel.CENTER));
                Panel bmp=new Panel();
                JButton btmp=new JButton(langStrings[140]);btmp.setActionCommand("backNoNam");btmp.setBackground(blu_scuro);btmp.setForeground(Color.black);btmp.addActionListener(this);bmp.add(btmp);
                warnDialog.add(bmp);
                warnDialog.setBounds(screenSize.width/2-120,screenSize.height/2-50,240,100);
                warnDialog.setVisible(true);
                // The event is not added later if the user leaves the name empty.
                addAlsoEvent=false;
            }
            else//all ok with name
            {
                actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"okNDev"));
            }
        }
        else if(ae.getActionCommand()=="backNoNam")//back from a warning message
        {
            warnDialog.setVisible(false);
        }
        else if(ae.getActionCommand()=="okNDev")//check whether a selected device lacks the command of an event of the edited class
        {
            // A new class has no events yet, so there are no commands to check.
            if(!editingClass)//adding a new class-->skip next checks
            {
                actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"okNDevFin"));
                return;
            }
            // For each event of the edited class, every checked device must list the event's
            // whichCmd among its first cmds_nr commands. One device without it is enough to show
            // the warning instead of saving.
            boolean needToAskMissed=false;
            for(int j=0;j<areasnr;j++)
            {
                if(dispAreas[j]!=null)
                {
                    for(int i=0;i<dispAreas[j].myEventsNr;i++)
                    {
                        if(dispAreas[j].myEvents[i]!=null && dispAreas[j].myEvents[i].whichClass==editingClassWhich)//we got an event for editing class
                        {
                            //now check if whichCmd is present also in new added device-set:
                            for(int h=0;h<totalIndexes;h++)
                            {
                                boolean eventCMDPresent=false;
                                // Unchecked devices are leaving the class, so their commands don't
                                // matter.
                                if(windowCBS[h].isSelected())//if not selected it is not involved
                                {//its index is in variable: windowIndexes[h]
                                    for(int hh=0;hh<devData[windowIndexes[h]].cmds_nr;hh++)
                                    {
                                        if(devData[windowIndexes[h]].commands[hh]==dispAreas[j].myEvents[i].whichCmd)
                                            eventCMDPresent=true;
                                    }
                                    if(eventCMDPresent==false)
                                        needToAskMissed=true;
                                }
                            }
                            
                        }
                    }
                }
            }
            //if needToAskMissed==true, warn the user and let him go back
            if(needToAskMissed)
            {
                warnDialog=new Dialog(mF,langStrings[141],true);
                warnDialog.setBackground(blu_scuro);warnDialog.setForeground(Color.black);
                warnDialog.setLayout(new GridLayout(0,1));
                warnDialog.add(new JLabel(langStrings[142],JLabel.CENTER));
                warnDialog.add(new JLabel(langStrings[143],JLabel.CENTER));
                Panel bmp=new Panel();
                JButton btmp=new JButton(langStrings[144]);btmp.setBackground(blu_scuro);btmp.setForeground(Color.black);btmp.setActionCommand("backNoNam");btmp.addActionListener(this);bmp.add(btmp);
                warnDialog.add(bmp);
                warnDialog.setBounds(screenSize.width/2-220,screenSize.height/2-55,440,110);
                warnDialog.setVisible(true);
            }
            else
                actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"okNDevFin"));
        }
        else if(ae.getActionCommand()=="okNDevFin")//ok for considering the chosen devices
        {
            deviceWinIsOpen=false;
            if(devicesWin!=null)
                devicesWin.setVisible(false);

            int gecori=0;
            // The array is sized for every device. Only the first gecori entries are used, and
            // that count is passed along with it.
            int[] myDisp=new int[MAX_DISPOSITIVOS];
            for(int i=0;i<totalIndexes;i++)
            {
                if(windowCBS[i].isSelected())
                {
                    myDisp[gecori]=windowIndexes[i];
                    gecori++;
                }
            }
            if(editingClass==true)
            {
                // The class is rebuilt in the same slot, so events whose whichClass holds this
                // index stay attached to it.
                devClasses[editingClassWhich]=new DispClass(windowName.getText(),myDisp,gecori);//rewrite it
                // The item is removed and re-inserted at the same position so both combos show the
                // new name without changing the order.
                classesList.removeItemAt(editingWhichIndex);classesList.insertItemAt(devClasses[editingClassWhich].className,editingWhichIndex);
                classesList_2.removeItemAt(editingWhichIndex+1);classesList_2.insertItemAt(devClasses[editingClassWhich].className,editingWhichIndex+1);
                for(int i=0;i<areasnr;i++)
                {
                    if(dispAreas[i]!=null)
                        dispAreas[i].repaint();
                }
            }
            else
            {
                // New classes always go at classesnr, so slots nulled by deletion are never
                // reused. MAX_CLASSES therefore caps all classes ever added, removed ones
                // included.
                devClasses[classesnr]=new DispClass(windowName.getText(),myDisp,gecori);
                classesList.addItem(windowName.getText());
                classesList_2.addItem(windowName.getText());
                // This must run before classesnr++ so the count covers only the older slots. It
                // gives the new class's position in classesList. Example: [A, null, B] plus a new
                // class in slot 3 gives 2.
                editingWhichIndex=0;
                for(int i=0;i<classesnr;i++)//position of the added class in the list
                {
                    if(devClasses[i]!=null)
                        editingWhichIndex++;
                }
                classesnr++;
            }
            has_changed=true;
            for(int i=0;i<areasnr;i++)
            {
                if(dispAreas[i]!=null)
                    dispAreas[i].repaint();
            }
            if(addAlsoEvent)//need to add an event after added class has been confirmed...
            {
                // The combo index selects the event kind. The call goes to the area that opened
                // the device window, identified by calledFromWhich.
                eventType=eventTypeJComboBox.getSelectedIndex();
                if(eventType==0)//these must be done from the dispAreas instance that called the dialog
                    dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich],ActionEvent.ACTION_PERFORMED,"addEvent"));
                else if(eventType==1)
                    dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich],ActionEvent.ACTION_PERFORMED,"addPrintingEvent"));
                else if(eventType==2)
                    dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich],ActionEvent.ACTION_PERFORMED,"addSystemEvent"));
            }
            
            // This is cleared only after the event has been dispatched, so that step still sees
            // the edit state.
            editingClass=false;
        }
        else if(ae.getActionCommand()=="logCW")//close log dialog
        {
            logWindowStuff.setVisible(false);
        }
        else if(ae.getActionCommand()=="logDW")
        {
            new Thread()
            {
                public void run()
                {
                    if(devicesWin!=null)
                        devicesWin.setVisible(false);
                    
                    while(editingClass==true){editingClass=true;}//if editing is ongoing, let's avoid another event-adding process...
                    return;
                }
            }.start();
        }
        else if(ae.getActionCommand()=="logOK")//press on ok of the login window
        {
            logWindow.setVisible(false);
            new Thread()
            {
                public void run()
                {
                }
            }.start();
        }
        else if(ae.getActionCommand()=="logCANC")//close login dialog
        {
            logWindow.setVisible(false);
        }
        else if(ae.getActionCommand()=="justContWarn")
        {
            if(warnDialog!=null)
                warnDialog.setVisible(false);
        }
        else if(ae.getActionCommand()=="selAll")//inside "Select devices " window
        {
            for(int i=0;i<totalIndexes;i++)
            {
                windowCBS[i].setSelected(true);
            }
        }
        else if(ae.getActionCommand()=="deselAll")//inside "Select devices " window
        {
            for(int i=0;i<totalIndexes;i++)
            {
                windowCBS[i].setSelected(false);
            }
        }
        else if(ae.getActionCommand()=="ERCLOSE")
        {
            errWindow.setVisible(false);
        }
    }
    public void saveAll()
    {
        new Thread()
        {
            public void run()
            {
            }
        }.start();
    }
    public void loadAll()
    {
        new Thread()
        {
            public void run()
            {
            }
        }.start();
    }
    
    public String getAppletInfo()
    {
      return "Sched applet for Acme Controls\nby Alex Sample 2004/05/06\n";
    }
}
