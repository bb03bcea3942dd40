/*
 * Configures a SyMONInt from a properties file and starts its run. The constructor loads the file
 * and copies each setting into the parent's fields. It ends the process with status 1 when the
 * file cannot be opened or read, or when SMCServer or TivoliServer is absent. doStart then calls
 * the parent's doConnect, printing progress and exiting with status 1 on failure, while
 * printStatus writes successes with a leading space and failures through the False_Status pattern.
 */
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

public class stFile implements outStatus {
  
  static ResourceBundle bundle_file = ResourceBundle.getBundle("stFile");
  
  SyMONInt parentp;
  
  public stFile(String confFile, SyMONInt fp) {
    FileInputStream st = null;
    parentp = fp;
    
    try { st = new FileInputStream(confFile);
    } catch (FileNotFoundException e) { printStatus(
        MessageFormat.format(bundle_file.getString("File_not_Exit")
                          ,new String[] {String.valueOf(confFile)})
                          ,false); System.exit(1);
    }
    
    Properties configuration = new Properties();
    
    try { 
      configuration.load(st);
      st.close();
    } catch (IOException e) { 
         printStatus(
         MessageFormat.format(bundle_file.getString("File_IO_Error")
                              ,new String[] {String.valueOf(confFile)}), false);
   
      	 System.exit(1);
    }
    
    parentp.symonServer=configuration.getProperty("SMCServer");

    if (parentp.symonServer == null) {
    	
      printStatus(bundle_file.getString("Lost_SMC_Server")
      			, false);      
      System.exit(1);
    	
    }
    
    parentp.adapterServer=configuration.getProperty("TivoliServer");
    if(parentp.adapterServer==null) {
    	
      printStatus(bundle_file.getString("Lost_Tivoli_Server")
      			, false);
      System.exit(1);
    	
    }

    parentp.domainFilter=configuration.getProperty("DomainFilter");
    // Blank filters become null so the parent treats them as unset; in SyMONInt.doConnect a null
    // domain filter selects the host-based query.
    if (parentp.domainFilter!=null && parentp.domainFilter.equals("")) {
      parentp.domainFilter=null;
    }
    
    parentp.hostFilter=configuration.getProperty("HostFilter");
    if (parentp.hostFilter!=null && parentp.hostFilter.equals("")) {
      parentp.hostFilter=null;
    }
        
    // The empty default is turned straight into null, so a missing AlarmStateFilter ends up null.
    parentp.alarmStateFilter=configuration.getProperty("AlarmStateFilter", "");
    if (parentp.alarmStateFilter!=null && parentp.alarmStateFilter.equals("")) {
      parentp.alarmStateFilter=null;
    }
    
    parentp.alarmTypeFilter=configuration.getProperty("AlarmTypeFilter");
    if (parentp.alarmTypeFilter!=null && parentp.alarmTypeFilter.equals("")) {
      parentp.alarmTypeFilter=null;
    }
    
    // Unlike the other filters, SeverityFilter keeps an empty string when it is absent or blank.
    parentp.severityFilter=configuration.getProperty("SeverityFilter", "");

    parentp.ackFilter=configuration.getProperty("AckFilter", "");
    if (parentp.ackFilter!=null && parentp.ackFilter.equals("")) {
      parentp.ackFilter=null;
    }
    
    parentp.adapterPortString=configuration.getProperty("AdapterPort");
    if (parentp.adapterPortString!=null && !parentp.adapterPortString.equals("")) {
      // A non-numeric value makes Integer.parseInt throw NumberFormatException, which is not
      // caught here; an absent or blank value uses the default, so an unset AdapterPort gives
      // 2323.
      parentp.adapterPort=Integer.parseInt(parentp.adapterPortString);
    }
    else {
      parentp.adapterPort = SyMONInt.defAdapterPort;
    }
    
    parentp.rmiPortString=configuration.getProperty("SMCPort");
    if (parentp.rmiPortString!=null && !parentp.rmiPortString.equals("")) {
      // The RMI port goes to the static SyMONInt.rmiPort, shared by all instances, rather than to
      // a field of the parent.
      SyMONInt.rmiPort = Integer.parseInt(parentp.rmiPortString);
    }
    else {
      SyMONInt.rmiPort = SyMONInt.defRMIPort;
    }
  }

  public void doStart() {
    printStatus(MessageFormat.format(
                bundle_file.getString("Establish_Connection")
                ,new String[]{String.valueOf(parentp.symonServer) })
                ,true);
    
    // On failure doConnect has already printed the specific cause, so this adds a general message
    // before exiting; on success, both server names are reported.
    if(!parentp.doConnect()) { printStatus(
                              MessageFormat.format(
                              bundle_file.getString("Cannot_Connect")
                              , new String[] {String.valueOf(parentp.symonServer)}),
                              false);
    																								          
    	System.exit(1);						
    } else printStatus(MessageFormat.format(bundle_file.getString("Done_Connection")
                       ,new String[]{String.valueOf(parentp.symonServer),
                       String.valueOf(parentp.adapterServer)}), true);
  }
    
  public void printStatus(String status, boolean result) {
    if (result) {
      System.out.println(" "+status);
    }
    else System.out.println(MessageFormat.format(bundle_file.getString("False_Status")
                            ,new String[] {String.valueOf(status)}));
  }
}
