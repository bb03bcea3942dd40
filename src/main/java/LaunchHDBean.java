/*
 * Launches a login window from the command line. getArgs stores the option values in static
 * fields, and main optionally sets the login panel's default locale. It then builds a
 * TivoliConsoleLoginPanel in a new JFrame from the server, port, public key and detail host, and
 * shows it. Options never given stay null and are passed on as null, and closing the window ends
 * the process.
 */
import com.sun.symon.base.console.main.ConsoleLoginPanel;
import com.sun.symon.base.console.main.TivoliConsoleLoginPanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class LaunchHDBean {
    
    static ResourceBundle bundle_LB = ResourceBundle.getBundle("LaunchHDBean");
    
    private static String pubKey = null;
    private static String detailHost = null;
    private static String symonServer = null;
    private static String symonPort = null;
    private static String locale = null;
    private static String publicKey = null;
    private static boolean debug = false;

    /**
     * Walks argv in pairs, with each recognised flag consuming itself and the next element; for
     * "-sserver h -sport 2099" the index goes 0, 2, 4. An unknown flag, or a known flag in last
     * position with no value, prints the offending argument and the usage text, then exits with
     * status -1.
     */
    private static void getArgs(String[] argv) {
        int i = 0;

        while (i < argv.length) {
            if (argv[i].equals("-sserver") && i + 1 < argv.length) {
                symonServer = argv[i+1];
                i+=2;
            }
            else if (argv[i].equals("-sport") && i + 1 < argv.length) {
                symonPort = argv[i+1];
                i+=2;
            }
            else if (argv[i].equals("-detailHost") && i + 1 < argv.length) {
                detailHost = argv[i+1];
                i+=2;
            }
            else if (argv[i].equals("-publicKey") && i + 1 < argv.length) {
                publicKey = argv[i+1];
                i+=2;
            }
            else if (argv[i].equals("-locale") && i + 1 < argv.length) {
                locale = argv[i+1];
                i+=2;
            }
            else {
                System.out.println(MessageFormat.format(bundle_LB.getString("Invalid_arg"),
                                                        new String[]{String.valueOf(argv[i])}));
                printUsage();
                System.exit(-1);
            }
        }
    }

    public static void main(String argv[]) {
        getArgs(argv);
        // Set before the panel is constructed, so the locale is already in place when the panel is
        // created.
        if (locale != null) {
            ConsoleLoginPanel.setDefaultLocale(locale);
        }
        JFrame frame = new JFrame();
        TivoliConsoleLoginPanel tclp = new  TivoliConsoleLoginPanel(frame,
    	  				       symonServer,symonPort,publicKey,detailHost);
        
        frame.addWindowListener( new WindowAdapter() {    
            public void windowClosing(WindowEvent event) {
                System.exit(0);
            }
        });
    	    
        // build runs before pack, so pack sizes the frame from whatever the panel holds by then.
        tclp.build();
    	    
        frame.setResizable(true);
        frame.pack();
        frame.show();
    }
	
    private static void printUsage() {
        System.out.println(bundle_LB.getString("Usage"));
    }

}
