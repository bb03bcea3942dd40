/*
 * Forwards alarms from the management server to an event adapter over TCP. main passes the
 * arguments to the constructor, where Options parses them with Opt. It then either hands a
 * configuration file to stFile, which fills this object's fields and calls doConnect, or creates
 * an stGUI. doConnect logs in, registers this object for asynchronous alarm responses and checks
 * the adapter, after which getAlarmResponse turns each relevant alarm into one event line. Most
 * status messages go through the static output.
 */
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMLogin;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.SMRequestStatus;
import com.sun.symon.base.client.alarm.SMAlarmIteratorAsync;
import com.sun.symon.base.client.alarm.SMAlarmObjectData;
import com.sun.symon.base.client.alarm.SMAlarmObjectRequest;
import com.sun.symon.base.client.alarm.SMAlarmObjectResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A class for listening for SyMON alarm events.
 */

public class SyMONInt implements SMAlarmObjectResponse {
  static ResourceBundle bundle = ResourceBundle.getBundle("SyMONInt");

  // Alarm request
  SMAlarmObjectRequest alreq = null;
  
  // Connection parameters.
  String username = null;
  String passwd = null;
  
  String symonServer = null;
  String domainFilter = null;
  String hostFilter = null;
  String alarmStateFilter = "";
  String alarmTypeFilter = null;
  String ruleIdFilter = null;
  static String moURLFilter = null;
  /**
   * Epoch seconds, set by doConnect to five minutes before connecting; getAlarmResponse drops
   * closed alarms whose close time is earlier.
   */
  static long startTime = 0;
  
  String severityFilter = null;
  String ackFilter = "";
  String alarmIdFilter = null;
  
    
  static boolean batchRequest = false;

  // Tivoli connection parameters.
  String adapterServer = null;
  static int defAdapterPort = 2323;
  static int defRMIPort = 2099;
  String adapterPortString = null;
  /**
   * Instance field, while rmiPort is static and shared by every instance; stFile overwrites both
   * from the configuration.
   */
  int adapterPort = defAdapterPort;
  String rmiPortString = null;
  static int rmiPort = defRMIPort;
  static String publicKey = null;
  
  /**
   * Set by doConf or doGUI; doConnect, Store and getAlarmResponse all report through it, so one of
   * those two must run first.
   */
  static outStatus output;
  

  // Constructor that validates input parameters.
  public SyMONInt(String [] line) throws Exception {
    	
    Options(line);

  }

  /**
   * Prints usage and exits with status 0, so callers never continue past it.
   */
  void Error(){
    Usage();
    System.exit(0);

  }

  // Validates command parameters.
  private void Options(String[] argv){
    Opt t = new Opt(argv);

    if (t.hasOpt("h") && t.hasOpt("f")) {
    	System.out.println(bundle.getString("Para_Error_1"));
    	Error();
    }
    
    if (t.getOpt("h")){
    	doHelp();
    	System.exit(0);

    }
    
    	// With -f the run is driven by the file. A bare -f uses the name "default", more than one
    	// value is rejected, and -u and -p take their first value. Without -f, any argument at all
    	// is an error, and an empty command line opens the GUI.
    	if (t.getOpt("f")) {
    		
    		String confFile=null;
    		String paras[]=t.getParas();

    		if (paras==null)
    			confFile= "default";
    		else if (paras.length > 1)
    			Error();
    		else confFile=paras[0];
    		
    		String user = null;
    		String pass = null;
    		if (t.getOpt("u")) {
    		  paras = t.getParas();
    		  if (paras == null) Error();
    		  user = paras[0];
    		}
    		if (t.getOpt("p")) {
    		  paras = t.getParas();
    		  if (paras == null) Error();
    		  pass = paras[0];
    		}
    		
    		doConf(confFile, user, pass);
    	}	
    	else if (t.length() > 0)
    		Error();
    	
    	else
    		doGUI();
    }

  /**
   * Save the current configuration
   */
  public void Store(File confFile) {
    // Only non-null values are written, so cleared filters are omitted, while both ports always
    // appear because they are formatted from ints. The keys match the ones stFile reads back.
    Properties conf=new Properties();
    
    saveProp(conf, "SMCServer", symonServer);
    saveProp(conf, "TivoliServer", adapterServer);
    saveProp(conf, "AdapterPort", Integer.toString(adapterPort));
    saveProp(conf, "SMCPort", Integer.toString(rmiPort));
    saveProp(conf, "DomainFilter", domainFilter);
    saveProp(conf, "HostFilter", hostFilter);
    saveProp(conf, "AlarmStateFilter", alarmStateFilter);
    saveProp(conf, "AlarmTypeFilter", alarmTypeFilter);
    saveProp(conf, "SeverityFilter", severityFilter);
    saveProp(conf, "AckFilter", ackFilter);
    
    try {
    	FileOutputStream outfile= new FileOutputStream(confFile);
    	
    	conf.store(outfile, bundle.getString("Conf_Head"));
    	outfile.close();
    }
    catch(IOException e) {
      output.printStatus(bundle.getString("Save_File_Error"), false);
    }
    
  }

  public void Usage(){
  	System.out.println(bundle.getString("Usage"));
  }
  
  /**
   * Runs with the given configuration file and login.
   */
  void doConf(String confFile, String user, String pwd){
  	if (confFile == null)
  		Error();
  	
  	this.username = user;
  	this.passwd = pwd;
  	
  	// stFile's constructor loads the file into this object's fields, so doStart, and through it
  	// doConnect, see the configured values.
  	output=new stFile(confFile, this);
  	output.doStart();
  }

  /**
   * Sets startTime to the current time in seconds minus 300, so a clock of 1,000,000 s gives
   * 999,700. It then logs in, registers this object as the alarm receiver, and opens and closes a
   * socket to the adapter. It returns false after reporting the first failure, and true when both
   * steps succeed.
   */
  boolean doConnect(){
	  // alarms that occured 5 minutes back.
	  startTime = (System.currentTimeMillis()/1000) - 300;
		  
	  try {
		  SMLogin con = new SMLogin();
		  con.connect(symonServer, rmiPort,
    		username, passwd, publicKey);	
		  SMRawDataRequest rawRequest = con.getRawDataRequest();
		  alreq = new SMAlarmObjectRequest(rawRequest, null);
		  // A null or empty domain filter selects the getAlarms form that filters by host and
		  // managed-object URL; otherwise the domain form is used.
		  if (domainFilter == null || domainFilter.equals(""))
			  alreq.getAlarms("1", hostFilter, moURLFilter, 
				  severityFilter, alarmStateFilter, ackFilter,
				  alarmTypeFilter, ruleIdFilter, alarmIdFilter, this, 
				  new Object());
    	  else
    		  alreq.getAlarms("1", domainFilter, 
				  severityFilter, alarmStateFilter, ackFilter,
				  alarmTypeFilter, ruleIdFilter, alarmIdFilter, this, 
				  new Object());		  
	  }catch (SMAPIException e){
	  	// Reason code 1 is reported as bad credentials and code 3 as an unreachable server; any
	  	// other code reports the exception message.
	  	if(e.getReasonCode()==1)
	  	  output.printStatus(bundle.getString("invalid_user_or_pwd"), false);
	  	else if (e.getReasonCode() == 3)
	  		output.printStatus(MessageFormat.format(bundle.getString("cannot_connect")
	  				              ,new String[]{String.valueOf(symonServer)}), false);
	  	else
	  		output.printStatus(MessageFormat.format(bundle.getString("SMC_Error")
	  				              ,new String[]{String.valueOf(e.getMessage())}), false);
	  	return false;
	  } catch (Exception e) {
	    output.printStatus(MessageFormat.format(bundle.getString("cannot_conn_to_adapter")
	                       ,new String[]{String.valueOf(adapterServer),
	                       String.valueOf(e.getMessage())}), false);
	    return false;
	  }
	  
	  /* Try to connect to the adapter to verify that it's up
	   */
	  Socket con;
	  try {
		output.printStatus(MessageFormat.format(bundle.getString("connect_to_tec")
		                ,new String[]{String.valueOf(adapterServer)}), true);
	
	    // Only a reachability check: the socket is closed straight after, and each alarm later
	    // opens its own connection.
	    con=new Socket(adapterServer, adapterPort);
	  }
	  catch (UnknownHostException e) {
	    output.printStatus(MessageFormat.format(bundle.getString("Unknown_host_Error")
	                       ,new String[]{String.valueOf(adapterServer)}), false);
	    return false;
	  }
	  catch (IOException e) {
	    output.printStatus(MessageFormat.format(bundle.getString("Cannot_Connect_Error")
	                          ,new String[]{String.valueOf(adapterServer), 
	                                        String.valueOf(adapterPort)}), false);
	    return false;
	  }
	  
	  try {
	    if (con != null)
	      con.close();
	  }catch (Exception e) {}

	  return true;
  }
	    
  void doGUI(){
  	output=new stGUI(this);
  }


  

  void doHelp(){
  	Usage();
    System.out.println(bundle.getString("Help_1"));
    System.out.println(bundle.getString("Help_2"));
    System.out.println(bundle.getString("help_3"));
  }


  public void setAlarmResponse(SMRequestStatus status, Object object) {
  }

  /**
   * When an alarm is fired by SYMON, this function is called with the 
   * vector of current alarms. If an alarm is open or it closed in the 
   * previous 5 minutes then a connection is made to a TEC adapter where
   * it receives an IBM-TEC event.
   * parameters:
   * status: request status.
   * data: request data.
   * alarms: Vector contains a list of alarms.
   * iterator: handle to the asynchronous request to request more data.
   */
  public void getAlarmResponse(SMRequestStatus status, 
	Vector alarms, Object data, SMAlarmIteratorAsync iterator) {

    // Each alarm in the batch gets a fresh socket to the adapter and one event line, then that
    // socket is closed. A connection failure reports the error and returns, abandoning the rest of
    // the batch and the request for more.
    int i;
    String date;
    String alarmState;
    String severity;
    SMAlarmObjectData alarm;
    PrintWriter out = null;
    BufferedReader in = null;
    SimpleDateFormat format;
	
    String alClass = null;
		  
	  // parsing the incoming alarm.
    for (i = 0; alarms != null && i < alarms.size(); i++) {
      alarm = (SMAlarmObjectData) alarms.elementAt(i);
  	
  	  // Skip alarms in this state that closed before the start time.
      if (alarm.getAlarmState().equals("C") && 
          alarm.getCloseTimestamp() < startTime) { 
		// With startTime 999,700, a closed alarm whose close timestamp is 999,600 is skipped,
		// while one at 999,800 is still sent; alarms in any other state pass.
		continue;
	  }
			
	  Socket adapterCon = null; 
	  try {
	    adapterCon = new Socket(adapterServer, adapterPort);
	    out = new PrintWriter(adapterCon.getOutputStream(), true);
	    in = new BufferedReader(new InputStreamReader(adapterCon.getInputStream()));
	  }
	  catch (UnknownHostException e) {
	    output.printStatus(MessageFormat.format(bundle.getString("Unknown_host_Error")
	                       ,new String[]{String.valueOf(adapterServer)}), false);
	    return;
	  }
	  catch (IOException e) {
	    output.printStatus(MessageFormat.format(bundle.getString("Cannot_Connect_Error")
	                        ,new String[]{String.valueOf(adapterServer),
	                        String.valueOf(adapterPort)}), false);
	    return;
	  }
		
	  // Get the event class for the alarm rule id.
	  alClass = mapAlarmClass(alarm.getAlarmRuleId());
      // mapping alarm status from SYMON to TEC alarm states.
      severity = mapSeverity(alarm.getSeverity());
      // An unrecognised state maps to null, which string concatenation writes as "status=null".
      alarmState = mapAlarmState(alarm.getAlarmState());
      // A subclass overriding mapAlarmClass can return null to suppress the event for that alarm.
      if (alClass != null) {
      	// Get date in appropriate format.
      	format = new SimpleDateFormat("MMM d HH:mm:ss");
      	// Open timestamps are in seconds and Date takes milliseconds, hence the factor of 1000;
      	// the pattern gives month abbreviation, day and time, with no year.
      	date = format.format(new Date(alarm.getOpenTimestamp()*1000));
      	
						// The event is the class name followed by semicolon-separated key=value
						// pairs, with date and msg double-quoted. The hostname slot carries the
						// adapter host, while origin and detailHost carry the alarm's host.
						out.println(alClass+";" +
							"date=\""+date+"\";" +
							"hostname="+adapterServer+";" +
							"origin="+alarm.getHost()+";" +
							"severity="+severity+";" +
										"status="+alarmState+";" +
										"sserver="+symonServer+";" +
										"sport="+rmiPort+";" +
										"detailHost="+alarm.getHost()+";" +
										"msg=\""+alarm.getHost()+": " + alarm.getAlarmShortText()+"\""
										);
      }							
	  try {
	  	if(out != null)
	  	  out.close();
	  	if(in != null)
	  	  in.close();
	    if (in != null)
	      adapterCon.close();
	  } catch (IOException e) {
	    System.out.println(bundle.getString("Close_Sockets"));
	  }									
    }
		    
		try {
	      // Asks for the next batch only when this one was non-empty; exceptions from that request
	      // are ignored.
	      if (alarms.size() != 0 && iterator != null) {	    	
        	  iterator.getNextAlarms();
		}
      } catch (Exception e){;}
      
  }

  public static void main(String [] args) throws Exception {
  	// Assign PublicKey here.
  	publicKey = "";
  	new SyMONInt (args);
  }

  /**
   * Every rule id maps to the same class; being protected, this can be overridden.
   */
  protected String mapAlarmClass(String alarmRuleId) {
    return "SyMON_Alarm";

  }
  
  // Maps an alarm state to TEC terminology.
  protected String mapAlarmState(String status) {
    // O maps to OPEN, C and F both map to CLOSED, and anything else maps to null.
    String ret = null;

    if (status.equals("O")) {
      ret = "OPEN";
      
    } else if (status.equals("C")) {
      ret = "CLOSED";
    } else if (status.equals("F")) {
    	ret  =  "CLOSED";
    }
    return ret;
  }

  // Maps an alarm severity to a TEC severity.
  protected String mapSeverity (String severity) {
    // Unlisted codes fall back to WARNING, and DIS and OFF share MINOR.
    String ret;

    if (severity.equals("ERR")) {
      ret = "CRITICAL";
    } else if (severity.equals("WRN")) {
      ret = "WARNING";
    } else if (severity.equals("INF")) {
      ret = "HARMLESS";
    } else if (severity.equals("IRR")) {
      ret = "UNKNOWN";
    } else if (severity.equals("DWN")) {
      ret = "FATAL";
    } else if (severity.equals("DIS")) {
    	ret = "MINOR";
    } else if (severity.equals("OFF")) {
    	ret = "MINOR";
    } else
      ret = "WARNING";

    return ret;
  }

  /**
   * Reset the configuration
   */
  public void reset() {
    // rmiPort is static, so resetting it affects every instance; the state and ack filters go back
    // to empty strings rather than null.
    username = null;
    passwd = null;
    symonServer = null;
    domainFilter = null;
    hostFilter = null;
    alarmStateFilter = "";
    alarmTypeFilter = null;
    severityFilter = null;
    ackFilter = "";
    adapterServer = null;
    adapterPort = defAdapterPort;
    rmiPort = defRMIPort;
  }

  /**
   * Skipping nulls is needed because Properties, being a Hashtable, rejects null values.
   */
  void saveProp(Properties prop, String tag, String value) {
    if(value!=null)
      prop.setProperty(tag, value);
  }
}
