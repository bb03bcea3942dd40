/*
 * Tests LaunchHDBean's command-line entry point and the login panel it shows, driving the panel's
 * private Swing components through the reflective field helper in ProgramTestSupport. Each test
 * starts SMCServer on a free port with a temporary alarm file and launches the program against it.
 * It then types credentials and clicks the login button on the event thread, and reads the
 * resulting message dialog or window. Exits land in the shared exits queue instead of ending the
 * JVM, so tests can assert on exit statuses. Expected texts are read from the program's own
 * resource bundles.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.symon.base.console.main.TivoliConsoleLoginPanel;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LaunchHDBeanTest extends ProgramTestSupport {
    /**
     * Login panel messages; keys such as badport, needid, loginok and registryex are read from it.
     */
    static final ResourceBundle console =
        ResourceBundle.getBundle("com.sun.symon.base.console.main.ConsoleLogin");
    /**
     * Only Target_sys_invalid is read from it, for the unknown-host case.
     */
    static final ResourceBundle runner = ResourceBundle.getBundle("TivoliConsoleLoginRunner");
    /**
     * Holds Invalid_arg and Usage, the texts printed for an unknown option.
     */
    static final ResourceBundle launcher = ResourceBundle.getBundle("LaunchHDBean");

    /** Runs LaunchHDBean's main with the arguments and returns the login panel it shows. */
    static TivoliConsoleLoginPanel launch(int port, String host) {
        // Disposing every window first means the loop below can only find the frame this launch
        // creates, not one left showing by an earlier launch.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        LaunchHDBean.main(new String[] {"-sserver", "localhost", "-sport", "" + port,
            "-detailHost", host});
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                // Takes the first showing window to be a JFrame whose content pane's first child
                // is the login panel; any other layout fails with a ClassCastException.
                return (TivoliConsoleLoginPanel) ((JFrame) w).getContentPane().getComponent(0);
            }
        }
        throw new IllegalStateException("no login window");
    }

    static void login(TivoliConsoleLoginPanel panel, String id, String password) throws Exception {
        ((JTextField) field(panel, "loginIDTextfield")).setText(id);
        ((JPasswordField) field(panel, "passwordField")).setText(password);
        JButton button = (JButton) field(panel, "loginButt");
        // invokeLater returns at once, so the test thread stays free to close, through
        // dismissDialog, a modal dialog that the click may open; invokeAndWait would block until
        // that dialog closed.
        SwingUtilities.invokeLater(button::doClick);
    }

    static String console(String key) {
        return console.getString(key);
    }

    @Test
    public void argumentsUnknownAndBadPort() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes each printed line reach the buffer before it is compared below.
        System.setOut(new PrintStream(buffer, true));
        try {
            // Unknown option -x is expected to print a message and exit with -1; exitOf catches
            // the ExitTrapped thrown by the security manager.
            assertEquals(Integer.valueOf(-1), exitOf(() -> LaunchHDBean.main(new String[] {"-x"})));
        } finally {
            System.setOut(stdout);
        }
        // Expected output is Invalid_arg formatted with the option, then Usage, each ended by a
        // newline.
        assertEquals(MessageFormat.format(launcher.getString("Invalid_arg"), "-x") + "\n"
            + launcher.getString("Usage") + "\n", buffer.toString());

        Field port = LaunchHDBean.class.getDeclaredField("symonPort");
        port.setAccessible(true);
        for (String[] args : new String[][] {{"-detailHost", "web1"}, {"-sport", "abc"}}) {
            // Resets the static port before each run so a value left by an earlier launch does not
            // carry over; the first argument set gives no -sport at all, the second a non-numeric
            // one.
            port.set(null, null);
            // main runs on another thread so this thread can close the badport dialog it shows.
            new Thread(() -> LaunchHDBean.main(args)).start();
            assertEquals(console("badport"), dismissDialog());
            // After the dialog closes the program exits with 0 from that other thread, so the
            // status is polled from the queue for up to 10 seconds.
            assertEquals(Integer.valueOf(0), exits.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void loginWindowChecksInputMovesOnAndExits() throws Exception {
        // No alarms are needed, since no login here gets past the input checks.
        TivoliConsoleLoginPanel panel = launch(startServer(), "web1");
        JTextField id = (JTextField) field(panel, "loginIDTextfield");
        JPasswordField password = (JPasswordField) field(panel, "passwordField");
        JButton exit = (JButton) field(panel, "exitButt");
        assertEquals(console("login"), ((JButton) field(panel, "loginButt")).getText());
        assertEquals(console("exit"), exit.getText());

        // A blank id counts as missing and raises needid before the password is checked.
        login(panel, " ", "");
        assertEquals(console("needid"), dismissDialog());
        login(panel, "admin", "");
        assertEquals(console("needpw"), dismissDialog());

        SwingUtilities.invokeAndWait(() -> {
            id.requestFocusInWindow();
        });
        // Focus moves asynchronously, so this polls up to 100 times 50 ms, 5 seconds.
        for (int i = 0; i < 100 && !id.isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        // Posting the id field's action event, as Enter would, is expected to move focus to the
        // password field.
        SwingUtilities.invokeAndWait(id::postActionEvent);
        for (int i = 0; i < 100 && !password.isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        assertTrue(password.isFocusOwner());

        assertEquals(Integer.valueOf(0), exitOf(exit::doClick));
    }

    @Test
    public void loginOpensTheHostDetailsWindow() throws Exception {
        // Alarms 1 and 3 are on web1 and alarm 2 on db1; alarm 3 closed a minute ago.
        int port = startServer(
            alarm("1", "Default", "web1", "ERR", "O", 0, "one"),
            alarm("2", "Default", "db1", "WRN", "O", 0, "two"),
            alarm("3", "Default", "web1", "INF", "C", NOW - 60, "three"));
        TivoliConsoleLoginPanel panel = launch(port, "web1");
        JFrame loginWindow = (JFrame) SwingUtilities.getWindowAncestor(panel);
        // A copy-on-write list, since the listener adds on the event thread while the test thread
        // reads it.
        List<Object> status = new CopyOnWriteArrayList<>();
        ((JLabel) field(panel, "statusMesg"))
            .addPropertyChangeListener("text", e -> status.add(e.getNewValue()));
        login(panel, "admin", "secret");

        JFrame details = null;
        // Polls up to 200 times 50 ms, 10 seconds, for a showing frame titled with the detail
        // host.
        for (int i = 0; i < 200 && details == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JFrame && "web1".equals(((JFrame) w).getTitle())) {
                    details = (JFrame) w;
                }
            }
        }
        // Joins each thread named stconsole-runner for up to 10 seconds, so the assertions below
        // run after that work ends.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("stconsole-runner")) {
                t.join(10000);
            }
        }
        JList<?> alarms = (JList<?>) ((JScrollPane) details.getContentPane().getComponent(0))
            .getViewport().getView();
        // Only web1's two alarms are listed; closed alarm 3 is included because SMCServer's HOST
        // request filters by host alone.
        assertEquals(2, alarms.getModel().getSize());
        assertTrue(alarms.getModel().getElementAt(0).toString().endsWith("|one"));
        assertTrue(alarms.getModel().getElementAt(1).toString().endsWith("|three"));
        // The status label took exactly these two texts, in this order.
        assertEquals(List.of(console("connectok"), console("loginok")), status);
        assertFalse(loginWindow.isShowing());

        JFrame window = details;
        assertEquals(Integer.valueOf(0), exitOf(() -> window.dispatchEvent(
            new WindowEvent(window, WindowEvent.WINDOW_CLOSING))));
    }

    @Test
    public void loginErrors() throws Exception {
        // One web1 alarm, so the final nohost launch below gets SMCServer's ERR 2 while web1 would
        // succeed.
        int port = startServer(alarm("1", "Default", "web1", "ERR", "O", 0, "one"));
        TivoliConsoleLoginPanel panel = launch(port, "web1");
        JButton loginButton = (JButton) field(panel, "loginButt");
        // SMCServer answers ERR 1 wrong password when the user matches but the password does not.
        login(panel, "admin", "wrong");
        assertEquals(console("loginvalidpassword"), dismissDialog());
        // The button is re-enabled asynchronously after the failure, so this polls for up to 5
        // seconds.
        for (int i = 0; i < 100 && !loginButton.isEnabled(); i++) {
            Thread.sleep(50);
        }
        assertTrue(loginButton.isEnabled());
        login(panel, "nobody", "secret");
        assertEquals(console("logunknownuser"), dismissDialog());

        // freePort has already closed its socket, so nothing listens here and the connection is
        // refused.
        int closed = freePort();
        login(launch(closed, "web1"), "admin", "secret");
        assertEquals(console("registryex") + " " + closed, dismissDialog());

        int broken = startServer();
        // LOGIN succeeds without reading the file, but the next request's Files.readAllLines
        // throws; serve catches the IOException and try-with-resources closes the socket.
        alarmFile.delete();
        TivoliConsoleLoginPanel failedPanel = launch(broken, "web1");
        JButton exitButton = (JButton) field(failedPanel, "exitButt");
        login(failedPanel, "admin", "secret");
        assertEquals("the server closed the connection", dismissDialog());
        for (int i = 0; i < 100 && !exitButton.isEnabled(); i++) {
            Thread.sleep(50);
        }
        assertTrue(exitButton.isEnabled());

        // The first server, whose alarm file still exists, has no alarm for nohost and answers ERR
        // 2; after that dialog closes the program exits with 0.
        login(launch(port, "nohost"), "admin", "secret");
        assertEquals(runner.getString("Target_sys_invalid"), dismissDialog());
        assertEquals(Integer.valueOf(0), exits.poll(10, TimeUnit.SECONDS));
    }
}
