/*
 * Shows a fixed-size Swing window that collects login details, server names, ports and alarm
 * filters, and hands them to a SyMONInt parent object. The File menu reaches doStart, doClear and
 * doSave through actionPerformed. Start and save both call getInput first, which checks the
 * required fields, copies trimmed values and brace-wrapped filter strings into the parent's
 * fields, and reports problems through printStatus. printStatus writes progress text into a bold
 * label at the foot of the window, or shows errors in a reused WarningDialog. The two radio
 * buttons decide which of the domain or host filter fields is visible, and each switch clears the
 * hidden one.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

//Bring up a GUI to interact with user. It also takes care of processing the input.
public class stGUI extends JFrame
    implements ActionListener, outStatus, SwingConstants, ItemListener {

    /**
     * Loaded when the class initialises; every title, label, menu text and message is looked up
     * here, so a missing key makes getString throw MissingResourceException at the point of use,
     * including during construction.
     */
    static ResourceBundle bundle = ResourceBundle.getBundle("stGUI");
    private JTextField userField;
    private JPasswordField passwdField;
    private JTextField ssField;
    private JTextField tsField;
    private JTextField portField;
    private JTextField sportField;
    private JTextField domainField;
    private JTextField hostField;
    private JLabel messageLabel;
    private JPanel messagePanel;
    /**
     * Internal action commands that actionPerformed compares against; they are kept apart from the
     * localized menu text, so translating the bundle does not break dispatch.
     */
    private static final String startMenuItemString = "start";
    private static final String clearMenuItemString = "clear";
    private static final String exitMenuItemString = "exit";
    private static final String saveMenuItemString = "save";

    private JCheckBox alarmOpenChoice;
    private JCheckBox alarmClosedChoice;
    private JCheckBox alarmFixedChoice;
    private JCheckBox severityOffChoice;
    private JCheckBox severityDisabledChoice;
    private JCheckBox severityInfoChoice;
    private JCheckBox severityWarningChoice;
    private JCheckBox severityIrrChoice;
    private JCheckBox severityErrorChoice;
    private JCheckBox severityDownChoice;
    private JCheckBox ackChoice;
    private JCheckBox unackChoice;

    private Font errorFont;
    /**
     * Set in the constructor to the label's default font size plus one, e.g. a 12-point default
     * gives a 13-point bold message font.
     */
    private int errorFontSize;
    private String errorFontName;
    private int errorFontStyle = Font.BOLD;

    /**
     * Created lazily by printStatus on the first error and then reused for every later error;
     * doStart builds its own local dialog that shadows this field.
     */
    WarningDialog wd = null;
    /**
     * Receives the validated input: getInput writes its username, server, password, port and
     * filter fields, and doClear, doSave and doStart call its reset, Store and doConnect.
     */
    SyMONInt parentp;

    /**
     * Both buttons share one ButtonGroup, so at most one is selected; none is selected at first,
     * which leaves both filter fields hidden until the user picks one.
     */
    JRadioButton domainRadio;
    JRadioButton hostRadio;

    //Constructor for the GUI. Set up all the fields, menus, text areas and the like.
    public stGUI(SyMONInt parentp) {
	super(bundle.getString("Title"));
	
	this.parentp = parentp;
	// Closing the window ends the whole JVM, not just this frame.
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent event) {
		System.exit(0);
	    }
	});
	// The look and feel is set before any component is created so that all of them pick it up; on
	// failure the error is printed and the default look and feel stays.
	try {
	    UIManager.setLookAndFeel(
	    UIManager.getCrossPlatformLookAndFeelClassName());
	} catch (Exception e) {
	    e.printStackTrace();
	    System.out.println(e.getMessage());
	}
	// The size is fixed by pack below, so the layout must leave room for the longest message that
	// will be shown.
	setResizable(false);
	
	Container content = getContentPane();
	//The whole the panel's layout
	GridBagLayout inputLayout = new GridBagLayout();
	GridBagConstraints constraint = new GridBagConstraints();
	
	content.setLayout(inputLayout);
	
	Container inputPanel = new JPanel();
	GridBagLayout iLayout = new GridBagLayout();
	GridBagConstraints iConstraint = new GridBagConstraints();
	inputPanel.setLayout(iLayout);
	
	// Set up the small panel to display the error/info messages.
	// Define messagePanel (JPanel)
	messagePanel = new JPanel();
	// A 1x1 grid makes the label fill the panel's full width; the label starts with a single space
	// so it has a text line's height when the frame is packed.
	messagePanel.setLayout(new GridLayout(1,1));
	
	//Add a label to messagePanel
	messageLabel =  new JLabel(" ", LEFT);
	messageLabel.setBorder(BorderFactory.createEmptyBorder(5,10,5,5));

	messagePanel.setBorder(BorderFactory.createLoweredBevelBorder());
	messagePanel.add(messageLabel);
	    
	//Adjust the font for the message displayed in the message panel
	errorFontName = messageLabel.getFont().getName();
	// Bold at one point larger than the default stands out from the field labels.
	errorFontSize = messageLabel.getFont().getSize() + 1;
	errorFont = new Font(errorFontName, errorFontStyle, errorFontSize);
	// The frame is packed with the message font, so a message does not outgrow the fixed-size frame.
	messageLabel.setFont(errorFont);

	// Define the fields for input.
	// Create text fields and set up the properties.
	userField = new JTextField(23);
	userField.addActionListener(this);
	passwdField  = new JPasswordField(23);
	passwdField.addActionListener(this);
	ssField = new JTextField(23);
	ssField.addActionListener(this);
	tsField = new JTextField(23);
	tsField.addActionListener(this);
	// Both port fields start with the parent's static defaults, and doClear restores these same
	// values.
	portField = new JTextField(Integer.toString
		(SyMONInt.defAdapterPort), 23);
	portField.addActionListener(this);
	sportField = new JTextField(Integer.toString
		(SyMONInt.defRMIPort), 23);
	sportField.addActionListener(this);
	domainField = new JTextField(23);
	domainField.addActionListener(this);
	hostField = new JTextField(23);
	hostField.addActionListener(this);

	// Define the menu bar.
	JMenuBar menuBar = new JMenuBar();
	
	// Define the "File" menu.
	JMenu fileMenu = new JMenu(bundle.getString("Menu_File"));

	// Define the "Start", "Clear", "Save" and "Exit" items for "File".
	JMenuItem startMenuItem = new JMenuItem(bundle.getString
	    ("Menu_Start"));
	// Each menu item carries an internal command string, independent of its translated text, for
	// actionPerformed to match.
	startMenuItem.setActionCommand(startMenuItemString);
	startMenuItem.addActionListener(this);
	JMenuItem clearMenuItem = new JMenuItem(bundle.getString
	    ("Menu_Clear"));
	clearMenuItem.setActionCommand(clearMenuItemString);
	clearMenuItem.addActionListener(this);
	JMenuItem saveMenuItem = new JMenuItem(bundle.getString
	    ("Menu_Save"));
	saveMenuItem.setActionCommand(saveMenuItemString);
	saveMenuItem.addActionListener(this);
	JMenuItem exitMenuItem = new JMenuItem(bundle.getString
	    ("Menu_Exit"));
	exitMenuItem.setActionCommand(exitMenuItemString);
	exitMenuItem.addActionListener(this);
	fileMenu.add(startMenuItem);
	fileMenu.add(clearMenuItem);
	fileMenu.add(saveMenuItem);
	fileMenu.add(new JSeparator());
	fileMenu.add(exitMenuItem);

	// Add the "File" menu and other submenus to the menu bar.
	menuBar.add(fileMenu);

	// Add the menu bar to this frame.
	this.setJMenuBar(menuBar);

	//Defining more JPanels to put the rest of the GUI
	Container checkPanel = new JPanel();
	GridBagLayout cLayout = new GridBagLayout();
	GridBagConstraints cConstraint = new GridBagConstraints();
	checkPanel.setLayout(cLayout);

	alarmOpenChoice = new JCheckBox(bundle.getString("Check_Open"));
	alarmClosedChoice = new JCheckBox(bundle.getString("Check_Closed"));
	alarmFixedChoice = new JCheckBox(bundle.getString("Check_Fixed"));
	JTextField alarmTypeField = new JTextField(30);
	
	severityOffChoice = new JCheckBox(bundle.getString("Check_Off"));
	severityDisabledChoice = new JCheckBox(bundle.getString
					       ("Check_Disabled"));
	severityInfoChoice = new JCheckBox(bundle.getString("Check_Info"));
	severityWarningChoice = new JCheckBox(bundle.getString
					      ("Check_Warning"));
	severityIrrChoice = new JCheckBox(bundle.getString("Check_Irr"));
	severityErrorChoice = new JCheckBox(bundle.getString("Check_Error"));
	severityDownChoice = new JCheckBox(bundle.getString("Check_Down"));

	ackChoice = new JCheckBox(bundle.getString("Check_Ack"));
	unackChoice = new JCheckBox(bundle.getString("Check_Unack"));

	//Now defining all the labels
	JLabel RequiredLabel = new JLabel("",CENTER);
	RequiredLabel.setForeground(Color.blue);
	RequiredLabel.setText(bundle.getString("Require_Label"));
	
	JComponent userLabel = new JLabel(bundle.getString("User_Label"));
	userLabel.setForeground(Color.black);
	JComponent passwdLabel = new JLabel(bundle.getString("PWD_Label"));
	passwdLabel.setForeground(Color.black);
	JComponent SymonServerLabel = new JLabel(bundle.getString
	    ("SMC_Server_Label"));
	SymonServerLabel.setForeground(Color.black);
	JComponent TivoliServerLabel = new JLabel(bundle.getString
	    ("Tivoli_Server_Label"));
	TivoliServerLabel.setForeground(Color.black);

	JLabel OptionLabel = new JLabel("",CENTER);
	OptionLabel.setForeground(Color.blue);
	OptionLabel.setText(bundle.getString("Opt_Label"));
	JComponent portLabel = new JLabel(bundle.getString
	    ("Adapter_Prot_Label"));
	portLabel.setForeground(Color.black);
	JComponent sportLabel = new JLabel(bundle.getString
	    ("SMC_Port_Label"));
	sportLabel.setForeground(Color.black);
	
	// Item listeners fire on deselection as well as selection; itemStateChanged relies on this to
	// hide and clear the other field.
	ButtonGroup group = new ButtonGroup();
	domainRadio = new JRadioButton(bundle.getString("Domain_Label"));
	domainRadio.addItemListener(this);
	hostRadio = new JRadioButton(bundle.getString("Hostname_Label"));
	hostRadio.addItemListener(this);
	group.add(domainRadio);
	group.add(hostRadio);

	JComponent alarmStateLabel = 
	    new JLabel(bundle.getString("Alarm_State_Label"));
	alarmStateLabel.setForeground(Color.black);
	JComponent alarmTypeLabel = 
	    new JLabel(bundle.getString("Alarm_Type_Label"));
	alarmTypeLabel.setForeground(Color.black);
	JComponent severityLabel = 
	    new JLabel(bundle.getString("Severity_Label"));
	severityLabel.setForeground(Color.black);
	JComponent ackLabel = new JLabel(bundle.getString("Ack_Label"));
	ackLabel.setForeground(Color.black);
	
	// Position the created components in the container
	iConstraint.gridx = 0;
	iConstraint.gridy = 0;
	iConstraint.gridwidth = 2;
	iConstraint.insets = new Insets(20, 0, 0, 0);
	iConstraint.fill = GridBagConstraints.HORIZONTAL;
	iConstraint.anchor = GridBagConstraints.CENTER;
	iLayout.setConstraints(RequiredLabel, iConstraint);
	inputPanel.add(RequiredLabel);

	iConstraint.gridx = 0;
	iConstraint.gridy = 1;
	iConstraint.gridwidth = 1;
	iConstraint.fill = GridBagConstraints.NONE;	
	iConstraint.insets = new Insets(30, 30, 5, 0);
	iConstraint.anchor = GridBagConstraints.EAST;
	iLayout.setConstraints(userLabel, iConstraint);
	inputPanel.add(userLabel);
	
	iConstraint.gridx = 0;
	iConstraint.gridy = 2;
	iConstraint.insets = new Insets(5, 30, 5, 0);
	iLayout.setConstraints(passwdLabel, iConstraint);
	inputPanel.add(passwdLabel);

	iConstraint.gridx = 0;
	iConstraint.gridy = 3;
	iLayout.setConstraints(SymonServerLabel, iConstraint);
	inputPanel.add(SymonServerLabel);

	iConstraint.gridx = 0;
	iConstraint.gridy = 4;
	iLayout.setConstraints(TivoliServerLabel, iConstraint);
	inputPanel.add(TivoliServerLabel);

	iConstraint.gridx = 0;
	// Row 5 is skipped here; the optional-section heading is placed there further down, and
	// position comes from gridy, not from the order of add calls.
	iConstraint.gridy = 6;
	iConstraint.gridwidth = 1;
	iLayout.setConstraints(portLabel, iConstraint);
	inputPanel.add(portLabel);

	iConstraint.gridx = 0;
	iConstraint.gridy = 7;
	iConstraint.gridwidth = 1;
	iLayout.setConstraints(sportLabel, iConstraint);
	inputPanel.add(sportLabel);

	iConstraint.gridx = 0;
	iConstraint.gridy = 8;
	iLayout.setConstraints(domainRadio, iConstraint);
	inputPanel.add(domainRadio);
	
	iConstraint.gridx = 0;
	iConstraint.gridy = 9;
	iLayout.setConstraints(hostRadio, iConstraint);
	inputPanel.add(hostRadio);
	
	// Reset gridwidth, fill and anchor after this heading, or the fields below would inherit them.
	iConstraint.gridx = 0;
	iConstraint.gridy = 5;
	iConstraint.gridwidth = 2;
	iConstraint.insets = new Insets(30, 0, 30, 0);
	iConstraint.fill = GridBagConstraints.HORIZONTAL;
	iConstraint.anchor = GridBagConstraints.CENTER;
	iLayout.setConstraints(OptionLabel, iConstraint);
	inputPanel.add(OptionLabel);
	
	// The extra top inset of 40 against the label's 30 lines up the first field with its label,
	// which sits below a heading.
	iConstraint.gridx = 1;
	iConstraint.gridy = 1;
	iConstraint.gridwidth = 1;
	iConstraint.insets = new Insets(40, 10, 5, 30);
	iConstraint.fill = GridBagConstraints.NONE;
	iConstraint.anchor = GridBagConstraints.WEST;
	iLayout.setConstraints(userField, iConstraint);
	inputPanel.add(userField);
	
	iConstraint.gridx = 1;
	iConstraint.gridy = 2;
	iConstraint.insets = new Insets(5, 10, 5, 30);
	iLayout.setConstraints(passwdField, iConstraint);
	inputPanel.add(passwdField);

	iConstraint.gridx = 1;
	iConstraint.gridy = 3;
	iLayout.setConstraints(ssField, iConstraint);
	inputPanel.add(ssField);

	iConstraint.gridx = 1;
	iConstraint.gridy = 4;
	iLayout.setConstraints(tsField, iConstraint);
	inputPanel.add(tsField);

	iConstraint.gridx = 1;
	iConstraint.gridy = 6;
	iLayout.setConstraints(portField, iConstraint);
	inputPanel.add(portField);

	iConstraint.gridx = 1;
	iConstraint.gridy = 7;
	iLayout.setConstraints(sportField, iConstraint);
	inputPanel.add(sportField);

	iConstraint.gridx = 1;
	iConstraint.gridy = 8;
	iLayout.setConstraints(domainField, iConstraint);
	inputPanel.add(domainField);

	iConstraint.gridx = 1;
	iConstraint.gridy = 9;
	iLayout.setConstraints(hostField, iConstraint);
	inputPanel.add(hostField);

	// checkPanel puts group labels in column 0 and checkboxes in columns 1 and 2: alarm state in
	// rows 0 and 1, acknowledgement in row 2, severity in rows 3 to 6. The larger top insets on
	// rows 0, 2 and 3 separate the groups.
	cConstraint.gridx = 0;
	cConstraint.gridy = 0;
	cConstraint.insets = new Insets(30, 30, 5, 0);
	cConstraint.anchor = GridBagConstraints.EAST;
	cLayout.setConstraints(alarmStateLabel, cConstraint);
	checkPanel.add(alarmStateLabel);

	cConstraint.gridx = 0;
	cConstraint.gridy = 2;
	cLayout.setConstraints(ackLabel, cConstraint);
	checkPanel.add(ackLabel);

	cConstraint.gridx = 0;
	cConstraint.gridy = 3;
	cConstraint.insets = new Insets(30, 20, 5, 0);
	cLayout.setConstraints(severityLabel, cConstraint);
	checkPanel.add(severityLabel);
	
	cConstraint.gridx = 1;
	cConstraint.gridy = 0;
	cConstraint.anchor = GridBagConstraints.WEST;
	cLayout.setConstraints(alarmOpenChoice, cConstraint);
	checkPanel.add(alarmOpenChoice);

	cConstraint.gridx = 2;
	cConstraint.gridy = 0;
	cLayout.setConstraints(alarmClosedChoice, cConstraint);
	checkPanel.add(alarmClosedChoice);

	cConstraint.gridx = 1;
	cConstraint.gridy = 1;
	cConstraint.insets = new Insets(5, 20, 5, 0);
	cLayout.setConstraints(alarmFixedChoice, cConstraint);
	checkPanel.add(alarmFixedChoice);

	cConstraint.gridx = 1;
	cConstraint.gridy = 2;
	cConstraint.insets = new Insets(30, 20, 5, 0);
	cLayout.setConstraints(ackChoice, cConstraint);
	checkPanel.add(ackChoice);
	
	cConstraint.gridx = 2;
	cConstraint.gridy = 2;
	cLayout.setConstraints(unackChoice, cConstraint);
	checkPanel.add(unackChoice);

	cConstraint.gridx = 1;
	cConstraint.gridy = 3;
	cLayout.setConstraints(severityDownChoice, cConstraint);
	checkPanel.add(severityDownChoice);

	cConstraint.gridx = 1;
	cConstraint.gridy = 4;
	cConstraint.insets = new Insets(5, 20, 5, 0);
	cLayout.setConstraints(severityErrorChoice, cConstraint);
	checkPanel.add(severityErrorChoice);
	
	cConstraint.gridx = 1;
	cConstraint.gridy = 5;
	cLayout.setConstraints(severityWarningChoice, cConstraint);
	checkPanel.add(severityWarningChoice);

	cConstraint.gridx = 1;
	cConstraint.gridy = 6;
	// The 50-pixel bottom inset on the last severity row leaves space above the message panel.
	cConstraint.insets = new Insets(5, 20, 50, 0);
	cLayout.setConstraints(severityInfoChoice, cConstraint);
	checkPanel.add(severityInfoChoice);

	cConstraint.gridx = 2;
	cConstraint.gridy = 3;
	cConstraint.insets = new Insets(30, 20, 5, 30);
	cLayout.setConstraints(severityIrrChoice, cConstraint);
	checkPanel.add(severityIrrChoice);

	cConstraint.gridx = 2;
	cConstraint.gridy = 4;
	cConstraint.insets = new Insets(5, 20, 5, 30);
	cLayout.setConstraints(severityOffChoice, cConstraint);
	checkPanel.add(severityOffChoice);

	cConstraint.gridx = 2;
	cConstraint.gridy = 5;
	cLayout.setConstraints(severityDisabledChoice, cConstraint);
	checkPanel.add(severityDisabledChoice);
	
	// The content pane stacks inputPanel, checkPanel and messagePanel in one column; row 2 is
	// empty, and GridBagLayout gives an empty row no height.
	constraint.gridx = 0;
	constraint.gridy = 0;
	inputLayout.setConstraints(inputPanel, constraint);
	getContentPane().add(inputPanel);

	constraint.gridx = 0;
	constraint.gridy = 1;
	inputLayout.setConstraints(checkPanel, constraint);
	getContentPane().add(checkPanel);
	
	constraint.gridx = 0;
	constraint.gridy = 3;
	// Horizontal fill stretches the message bar to the full width of the widest panel.
	constraint.fill = GridBagConstraints.HORIZONTAL;
	inputLayout.setConstraints(messagePanel, constraint);
	getContentPane().add(messagePanel);

	// Show the GUI and enable further user interaction.
	this.pack();
	this.setVisible(true);

	// Both filter fields are hidden only after pack, so the window was already sized with room for
	// whichever one is shown later.
	domainField.setVisible(false);
	hostField.setVisible(false);
    }

    /**
     * Each command is compared separately; the exit command ends the JVM immediately. Enter in a
     * field runs no command, as a field's action command is its text.
     */
    public void actionPerformed(ActionEvent event) {
	if (!(event.getSource() instanceof JMenuItem)) return;
	// The commands are tested one after another rather than with else branches; only one can
	// match, since each menu item has its own command.
	if(event.getActionCommand().equals(startMenuItemString)) {
	    doStart();
	}
	if(event.getActionCommand().equals(clearMenuItemString)) {
	    doClear();
	}
	if(event.getActionCommand().equals(saveMenuItemString)) {
	    doSave((JMenuItem) event.getSource());
	}
	if(event.getActionCommand().equals(exitMenuItemString)) {
	    System.exit(0);
	}
    }
    /**
     * Shows the status first, restores the port defaults, empties the other fields and checkboxes,
     * then asks the parent to reset. The radio selection and the visible filter field are left as
     * they are.
     */
    void doClear() {
	printStatus(bundle.getString("Clear_Fields"), true);
	userField.setText("");
	passwdField.setText("");
	ssField.setText("");
	tsField.setText("");
	domainField.setText("");
	portField.setText(Integer.toString(SyMONInt.defAdapterPort));
	sportField.setText(Integer.toString(SyMONInt.defRMIPort));
	hostField.setText("");

	alarmOpenChoice.setSelected(false);
	alarmClosedChoice.setSelected(false);
	alarmFixedChoice.setSelected(false);

	severityOffChoice.setSelected(false);
	severityDisabledChoice.setSelected(false);
	severityInfoChoice.setSelected(false);
	severityWarningChoice.setSelected(false);
	severityIrrChoice.setSelected(false);
	severityErrorChoice.setSelected(false);
	severityDownChoice.setSelected(false);

	ackChoice.setSelected(false);
	unackChoice.setSelected(false);

	parentp.reset();
    }

    /**
     * The chooser is parented on the clicked menu item. getInput runs only when a file was chosen,
     * and it copies the form into parentp before Store writes it, so a validation error shows a
     * dialog and nothing is saved.
     */
    void doSave(JMenuItem source) {
	JFileChooser fileChooser = new JFileChooser();
	File outputFile = fileChooser.showSaveDialog(source) == JFileChooser.APPROVE_OPTION
	    ? fileChooser.getSelectedFile() : null;

	// Nothing to save when the dialog was cancelled
	if (outputFile != null && getInput()) {
	    parentp.Store(outputFile);
	    printStatus(MessageFormat.format(bundle.getString
		    ("Save_To_File"),
	    new String[]{String.valueOf(outputFile.toString())}), true);
	}
    }

//Trigger next step of action: check the input and connect through the parent.
    public void doStart() {
	// Empties the message bar before validating. The progress text is painted immediately because
	// doConnect below runs on the event thread, and a normal repaint would not happen until it
	// returns.
	printStatus("", true);	
	if (getInput()) { //input are all in correct format, send
	    //it to the parent to check and communicate
	    printStatus(MessageFormat.format(bundle.getString
		    ("Establishing_Connection"),
		new String[]{String.valueOf(parentp.symonServer)}), true);
	    // On success the input window is disposed, and a new dialog owned by it reports the
	    // connection.
	    if(parentp.doConnect()) {
		dispose();
		WarningDialog wd = new WarningDialog(this, 
		    bundle.getString("OK_Dialog_Title"));
		wd.setText(bundle.getString
				   ("success_connect"));
		wd.show();
	    }
	}
    } // end of dostart

//Get the input from the fields.
    boolean getInput() {
	// Every required field is checked even after one fails, so the error names all the missing
	// ones. Each missing field wraps the message so far as argument {0} of its own pattern; e.g.
	// with the user and the server missing, Require_Error_1 goes into Required_Error_2, that goes
	// into Required_Error_4, and Required_Error_6 wraps the result.
	boolean result = true;
	String required = bundle.getString("Require_Error_1");

	if (userField.getText().length() == 0) {
	    result = false;
	    required = MessageFormat.format(bundle.getString
		("Required_Error_2"), new String[]{String.valueOf(required)});
	}
	if (passwdField.getPassword().length == 0) {
	    result = false;
	    required = MessageFormat.format(bundle.getString
		("Required_Error_3"), new String[]{String.valueOf(required)});
	}
	if (ssField.getText().length() == 0) {
	    result = false;
	    required = MessageFormat.format(bundle.getString
		("Required_Error_4"), new String[]{String.valueOf(required)});
	}
	if (tsField.getText().length() == 0) {
	    result = false;
	    required = MessageFormat.format(bundle.getString
		("Required_Error_5"), new String[]{String.valueOf(required)});
	}
	//there is something missing
	if (result == false) {
	    required = MessageFormat.format(bundle.getString
		("Required_Error_6"), new String[]{String.valueOf(required)});
	    printStatus(required, false);
	} else {
	    // Values are copied only when all required fields are present. A later port error still
	    // returns false after the username, servers and password have been copied.
	    parentp.username = userField.getText().trim();
	    parentp.symonServer = ssField.getText().trim();
	    parentp.adapterServer = tsField.getText().trim();
	    // The password is cut to its first 8 characters and then trimmed, e.g. "abcdefghij" gives
	    // "abcdefgh" and " abc" gives "abc".
	    if(passwdField.getPassword().length > 8) { //max length 8
		parentp.passwd = new
		    String(passwdField.getPassword(), 0, 8).trim();
	    }
	    else {
		parentp.passwd = new
		    String(passwdField.getPassword()).trim();
	    }
	    // An empty port field keeps the parent's current value. Integer.valueOf rejects text such
	    // as "80a" or a number beyond int range, but there is no range check, so "0" or "70000"
	    // are accepted.
	    if (portField.getText().trim().length() > 0) {
		try {
		    parentp.adapterPort = Integer.valueOf
			(portField.getText().trim());
		} catch (Exception e) {
		    printStatus(bundle.getString
			("Wrong_Tivoli_Port"), false);
		    return false;
		}
	    }
	    if (sportField.getText().trim().length() > 0) {
		try {
		    // rmiPort is a static field of SyMONInt, so this value applies to every instance.
		    SyMONInt.rmiPort = Integer.valueOf
			(sportField.getText().trim());
		} catch (Exception e) {
		    printStatus(bundle.getString
			("Wrong_SMC_Port"), false);
		    return false;
		}
	    }	    
	    if (domainField.getText().trim().length() > 0) {
		parentp.domainFilter = domainField.getText().trim();
	    }
	    // One braced token is emitted for each space-ended piece, and the remainder after the last
	    // space is braced too: "x y z" gives "{x} {y} {z}" and "x" gives "{x}". Repeated spaces
	    // give empty braces, e.g. "a  b" gives "{a} {} {b}".
	    if (hostField.getText().trim().length() > 0) {
		// Wrap each space-separated host name in braces
		String filter = "";
		String hosts = hostField.getText().trim();
		int start = 0, first_index = 0, second_index = 0;

		first_index = hosts.indexOf(" ");
		second_index = hosts.lastIndexOf(" ");
		while(first_index != -1 && first_index <= second_index) {
		    filter += '{' +
			hosts.substring(start, first_index) + "} ";
		    start = first_index + 1;
		    first_index = hosts.indexOf(" ", start);
		}
		filter += '{' + hosts.substring(start) + '}';
		parentp.hostFilter = filter;
	    }
	    // Codes are appended in a fixed order, each followed by a space, and the whole string is
	    // trimmed: Open and Fixed give "{O} {F}". The != test compares references; with nothing
	    // selected the variable still holds the same literal, so the test is false, and any +=
	    // makes a new string.
	    String alarmState = "";
	    if (alarmOpenChoice.isSelected()) {
		alarmState += "{O} ";
	    }
	    if (alarmClosedChoice.isSelected()) {
		alarmState += "{C} ";
	    }
	    if (alarmFixedChoice.isSelected()) {
		alarmState += "{F} ";
	    }
	    if (alarmState != "") {
		parentp.alarmStateFilter = alarmState.trim();
	    }
	    // Severity codes follow this order, not the on-screen layout, e.g. Error and Info give
	    // "{INF} {ERR}". With none selected, severityFilter keeps whatever value it held before.
	    String severity = "";
	    if (severityOffChoice.isSelected()) {
		severity += "{OFF} ";
	    }
	    if (severityDisabledChoice.isSelected()) {
		severity += "{DIS} ";
	    }
	    if (severityInfoChoice.isSelected()) {
		severity += "{INF} ";
	    }
	    if (severityWarningChoice.isSelected()) {
		severity += "{WRN} ";
	    }
	    if (severityIrrChoice.isSelected()) {
		severity += "{IRR} ";
	    }
	    if (severityErrorChoice.isSelected()) {
		severity += "{ERR} ";
	    }
	    if (severityDownChoice.isSelected()) {
		severity += "{DWN} ";
	    }
	    if (severity != "") {
		parentp.severityFilter = severity.trim();
	    }
	    // Selecting both acknowledgement boxes gives "{A} {N}".
	    String ackState = "";
	    if (ackChoice.isSelected()) {
		ackState += "{A} ";
	    }
	    if (unackChoice.isSelected()) {
		ackState += "{N} ";
	    }
	    if (ackState != "") {
		parentp.ackFilter = ackState.trim();
	    }
	}
	return result;
    }

    /**
     * The event's selected or deselected state is not checked: any event for domainRadio takes the
     * first branch, and any event for hostRadio takes the second. A ButtonGroup deselects the old
     * button before selecting the new one, so the last event to arrive, for the newly chosen
     * button, decides which field stays visible. Each switch also clears the field being hidden.
     */
    public void itemStateChanged(ItemEvent e) {
        if (domainRadio == e.getItem()) {
	     hostField.setText("");
	    domainField.setVisible(true);
	    hostField.setVisible(false);
	}
	else {
	    domainField.setText("");
	    domainField.setVisible(false);
	    hostField.setVisible(true);
	}
    }

    //Display a message in the message panel, or in a warning dialog when inWin is false

    public void printStatus(String input, boolean inWin) {
	// getBounds is relative to the parent, while paintImmediately expects the label's own
	// coordinates, hence the shift to the origin; painting now lets the text appear while the
	// event thread is busy in the caller.
	if(inWin == true) {
	    messageLabel.setFont(errorFont);
	    messageLabel.setForeground(Color.blue);
	    messageLabel.setText(input);
	    Rectangle bounds = messageLabel.getBounds();
	    bounds.x = 0;
	    bounds.y = 0;
	    
	    messageLabel.paintImmediately(bounds);
	}
	if (inWin == false) {
	    // The single dialog is reused; each error replaces its text before it is shown again.
	    if(wd == null) {
		wd = new WarningDialog(this, 
		    bundle.getString("Warning_Dialog_Title"));
	    }
	    wd.setText(input);
	    wd.show();
	}}}
