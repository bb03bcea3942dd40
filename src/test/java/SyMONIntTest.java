/*
 * Tests SyMONInt in two modes. In command-line mode, a configuration file plus user and password
 * make it read alarms from SMCServer and send one line per alarm to an Adapter listener. In window
 * mode, stGUI collects the same settings and its File menu starts, clears, saves and exits.
 * Command-line runs go through run, which captures stdout into out and turns a trapped exit into a
 * return value. Window tests reach private fields through field and read dialogs through
 * dismissDialog. Expected texts come from the stGUI, stFile and SyMONInt bundles.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SyMONIntTest extends ProgramTestSupport {
    static final ResourceBundle gui = ResourceBundle.getBundle("stGUI");
    static final ResourceBundle file = ResourceBundle.getBundle("stFile");
    /**
     * Output of the latest run call.
     */
    static String out;

    /**
     * Formats a SyMONInt bundle message, filling placeholders such as {0} with args.
     */
    static String text(String key, Object... args) {
        return MessageFormat.format(SyMONInt.bundle.getString(key), args);
    }

    /** Runs SyMONInt's main; keeps its output in out and returns its exit status. */
    static Integer run(String... args) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            SyMONInt.main(args);
            return null;
        } catch (ExitTrapped e) {
            // BlockingQueue has only remove(Object), so the status is boxed and one equal entry is
            // removed; this keeps the trapped exit from being read later by exitOf or a poll.
            exits.remove(e.status);
            return e.status;
        } finally {
            System.setOut(stdout);
            // Set in finally so out also holds the output of a run that throws.
            out = buffer.toString();
        }
    }

    static File conf(String... lines) throws Exception {
        File f = File.createTempFile("symonint", ".conf");
        f.deleteOnExit();
        Files.write(f.toPath(), Arrays.asList(lines));
        return f;
    }

    @Test
    public void helpAndArguments() throws Exception {
        // -h alone prints usage and three help lines, then exits with 0.
        assertEquals(Integer.valueOf(0), run("-h"));
        assertEquals(text("Usage") + "\n" + text("Help_1") + "\n" + text("Help_2") + "\n"
            + text("help_3") + "\n", out);
        // -h combined with other options prints Para_Error_1 and usage instead, still with status
        // 0.
        assertEquals(Integer.valueOf(0), run("-h", "-f", "x"));
        assertEquals(text("Para_Error_1") + "\n" + text("Usage") + "\n", out);
        assertEquals(Integer.valueOf(0), run("-x"));
        assertEquals(text("Usage") + "\n", out);
    }

    @Test
    public void configurationFileForwardsOpenAndRecentAlarmsPageByPage() throws Exception {
        // Alarm 6 on mail1 is outside the host filter below, leaving nine candidate alarms.
        // SMCServer's page size is 3, so reaching them all takes several ALARMS requests with
        // increasing page numbers.
        int port = startServer(
            alarm("1", "Default", "web1", "ERR", "O", 0, "one"),
            alarm("2", "Default", "web1", "WRN", "C", NOW - 60, "two"),
            alarm("3", "Default", "db1", "DWN", "C", NOW - 3600, "three"),
            alarm("4", "Default", "db1", "INF", "F", 0, "four"),
            alarm("5", "Default", "web1", "IRR", "O", 0, "five"),
            alarm("6", "Default", "mail1", "ERR", "O", 0, "six"),
            alarm("7", "Default", "db1", "DWN", "O", 0, "seven"),
            alarm("8", "Default", "web1", "DIS", "O", 0, "eight"),
            alarm("9", "Default", "web1", "OFF", "O", 0, "nine"),
            alarm("10", "Default", "web1", "XYZ", "O", 0, "ten"));
        Adapter adapter = new Adapter();
        File f = conf("SMCServer=localhost", "SMCPort=" + port, "TivoliServer=localhost",
            "AdapterPort=" + adapter.port(), "HostFilter={web1} {db1}");
        // Null means main returned without exiting once forwarding finished.
        assertNull(run("-f", f.getPath(), "-u", "admin", "-p", "secret"));
        assertTrue(out, out.contains(MessageFormat.format(file.getString("Establish_Connection"),
            "localhost")));
        assertTrue(out, out.contains(MessageFormat.format(file.getString("Done_Connection"),
            "localhost", "localhost")));
        // The date is the alarm's open time, NOW minus 600 s converted to milliseconds, in the
        // default time zone and locale.
        String date = new SimpleDateFormat("MMM d HH:mm:ss").format(new Date((NOW - 600) * 1000));
        // hostname is the Tivoli server and origin the alarm's host; ERR and O become CRITICAL and
        // OPEN. sserver, sport and detailHost carry the values LaunchHDBean takes as options of
        // the same names.
        assertEquals("SyMON_Alarm;date=\"" + date + "\";hostname=localhost;origin=web1;"
            + "severity=CRITICAL;status=OPEN;sserver=localhost;sport=" + port
            + ";detailHost=web1;msg=\"web1: one\"", adapter.next());
        // The rest are checked only by severity and status: eight lines in all for the nine
        // candidates.
        for (String expected : new String[] {"severity=WARNING;status=CLOSED",
                "severity=HARMLESS;status=CLOSED", "severity=UNKNOWN;status=OPEN",
                "severity=FATAL;status=OPEN", "severity=MINOR;status=OPEN",
                "severity=MINOR;status=OPEN", "severity=WARNING;status=OPEN"}) {
            String line = adapter.next();
            assertTrue(expected + " in " + line, line != null && line.contains(expected));
        }
        // No further line arrives within a second.
        assertNull(adapter.lines.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void configurationFileErrors() throws Exception {
        int port = startServer(alarm("1", "Default", "web1", "ERR", "O", 0, "one"));
        Adapter adapter = new Adapter();
        String server = "SMCServer=localhost";
        String tivoli = "TivoliServer=localhost";
        String ports = "SMCPort=" + port;
        String adapterPort = "AdapterPort=" + adapter.port();
        // A pattern whose one argument is the specific failure text.
        String error = file.getString("False_Status");

        // A missing file ends with status 1 and File_not_Exit naming the path.
        assertEquals(Integer.valueOf(1), run("-f", "/missing/file", "-u", "admin", "-p", "secret"));
        assertTrue(out, out.contains(MessageFormat.format(file.getString("File_not_Exit"),
            "/missing/file")));
        // Without an SMCServer line the run ends with Lost_SMC_Server, before any connection.
        assertEquals(Integer.valueOf(1),
            run("-f", conf(tivoli, ports).getPath(), "-u", "admin", "-p", "secret"));
        assertTrue(out, out.contains(file.getString("Lost_SMC_Server")));
        assertEquals(Integer.valueOf(1),
            run("-f", conf(server, ports).getPath(), "-u", "admin", "-p", "secret"));
        assertTrue(out, out.contains(file.getString("Lost_Tivoli_Server")));

        File good = conf(server, tivoli, ports, adapterPort);
        // A well-formed file with a wrong password reports invalid_user_or_pwd inside
        // False_Status.
        assertEquals(Integer.valueOf(1), run("-f", good.getPath(), "-u", "admin", "-p", "wrong"));
        assertTrue(out, out.contains(MessageFormat.format(error, text("invalid_user_or_pwd"))));
        // A free port means nothing listens for SMC, giving cannot_connect.
        File noServer = conf(server, tivoli, "SMCPort=" + freePort(), adapterPort);
        assertEquals(Integer.valueOf(1), run("-f", noServer.getPath(), "-u", "admin", "-p", "secret"));
        assertTrue(out, out.contains(MessageFormat.format(error, text("cannot_connect", "localhost"))));
        int closedPort = freePort();
        // SMC login works here, but nothing listens at the adapter port, giving
        // Cannot_Connect_Error with host and port.
        File noAdapter = conf(server, tivoli, ports, "AdapterPort=" + closedPort);
        assertEquals(Integer.valueOf(1), run("-f", noAdapter.getPath(), "-u", "admin", "-p", "secret"));
        assertTrue(out, out.contains(MessageFormat.format(error,
            text("Cannot_Connect_Error", "localhost", String.valueOf(closedPort)))));
    }

    static stGUI openWindow() throws Exception {
        // With no arguments main opens the window and leaves it in SyMONInt.output.
        SyMONInt.main(new String[0]);
        return (stGUI) SyMONInt.output;
    }

    static JMenuItem menu(stGUI window, int item) {
        // JMenu.getItem gives null for a separator, which the menu test relies on.
        return window.getJMenuBar().getMenu(0).getItem(item);
    }

    static void set(stGUI window, String name, String value) throws Exception {
        ((JTextField) field(window, name)).setText(value);
    }

    static void fill(stGUI window, int smcPort, int adapterPort) throws Exception {
        set(window, "userField", "admin");
        set(window, "passwdField", "secret");
        set(window, "ssField", "localhost");
        set(window, "tsField", "localhost");
        set(window, "portField", "" + adapterPort);
        set(window, "sportField", "" + smcPort);
    }

    @Test
    public void windowShowsLabelsMenusAndFilterFieldsAndExits() throws Exception {
        stGUI window = openWindow();
        assertEquals(gui.getString("Title"), window.getTitle());
        assertEquals(gui.getString("Menu_File"), window.getJMenuBar().getMenu(0).getText());
        // Null at index 3 stands for the separator between Save and Exit.
        String[] items = {"Menu_Start", "Menu_Clear", "Menu_Save", null, "Menu_Exit"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i] == null ? null : gui.getString(items[i]),
                menu(window, i) == null ? null : menu(window, i).getText());
        }
        assertTrue(window.isShowing());
        assertEquals(gui.getString("Check_Open"),
            ((JCheckBox) field(window, "alarmOpenChoice")).getText());

        JTextField domain = (JTextField) field(window, "domainField");
        JTextField host = (JTextField) field(window, "hostField");
        // Both filter fields are hidden until a radio button picks one kind of filter, and each
        // choice hides the other field.
        assertFalse(domain.isVisible() || host.isVisible());
        ((JRadioButton) field(window, "domainRadio")).doClick();
        assertTrue(domain.isVisible() && !host.isVisible());
        ((JRadioButton) field(window, "hostRadio")).doClick();
        assertTrue(host.isVisible() && !domain.isVisible());

        // Exit, item 4, and closing the window each exit with 0.
        assertEquals(Integer.valueOf(0), exitOf(() -> menu(window, 4).doClick()));
        assertEquals(Integer.valueOf(0), exitOf(() -> window.dispatchEvent(
            new WindowEvent(window, WindowEvent.WINDOW_CLOSING))));
        // The trapped exit leaves the window open, so it is disposed here.
        window.dispose();
    }

    @Test
    public void startChecksInputAndForwardsWithTheWindowsFilters() throws Exception {
        // Only alarms 1 and 2 pass the window's filters below: 3 is INF, 4 is on mail1 and 5 is
        // closed.
        int port = startServer(
            alarm("1", "Default", "web1", "ERR", "O", 0, "one"),
            alarm("2", "Default", "db1", "WRN", "O", 0, "two"),
            alarm("3", "Default", "web1", "INF", "O", 0, "three"),
            alarm("4", "Default", "mail1", "ERR", "O", 0, "four"),
            alarm("5", "Default", "web1", "ERR", "C", NOW - 60, "five"));
        Adapter adapter = new Adapter();
        stGUI window = openWindow();
        JMenuItem start = menu(window, 0);

        // Start with every field empty shows one combined message.
        start.doClick();
        String required = gui.getString("Require_Error_1");
        for (String key : new String[] {"Required_Error_2", "Required_Error_3", "Required_Error_4",
                "Required_Error_5", "Required_Error_6"}) {
            // Each key's pattern wraps the text built so far as its argument, nesting
            // Require_Error_1 inside the five others.
            required = MessageFormat.format(gui.getString(key), required);
        }
        assertEquals(required, dismissDialog());
        fill(window, port, adapter.port());
        set(window, "portField", "abc");
        start.doClick();
        assertEquals(gui.getString("Wrong_Tivoli_Port"), dismissDialog());
        fill(window, port, adapter.port());
        set(window, "sportField", "x");
        start.doClick();
        assertEquals(gui.getString("Wrong_SMC_Port"), dismissDialog());

        // A free SMC port gives cannot_connect, and the window stays up for another try.
        fill(window, freePort(), adapter.port());
        start.doClick();
        assertEquals(text("cannot_connect", "localhost"), dismissDialog());
        assertTrue(window.isShowing());

        fill(window, port, adapter.port());
        ((JRadioButton) field(window, "hostRadio")).doClick();
        set(window, "hostField", "web1 db1");
        ((JCheckBox) field(window, "alarmOpenChoice")).setSelected(true);
        ((JCheckBox) field(window, "severityErrorChoice")).setSelected(true);
        ((JCheckBox) field(window, "severityWarningChoice")).setSelected(true);
        start.doClick();
        assertEquals(gui.getString("success_connect"), dismissDialog());
        assertFalse(window.isShowing());
        // Space-separated host words become the braced filter form SMCServer reads; severities
        // come out as WRN before ERR.
        assertEquals("{web1} {db1}", window.parentp.hostFilter);
        assertEquals("{O}", window.parentp.alarmStateFilter);
        assertEquals("{WRN} {ERR}", window.parentp.severityFilter);
        assertTrue(adapter.next().endsWith("msg=\"web1: one\""));
        assertTrue(adapter.next().endsWith("msg=\"db1: two\""));
        // No third line arrives within a second.
        assertNull(adapter.lines.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void clearEmptiesFieldsAndResetsTheConfiguration() throws Exception {
        stGUI window = openWindow();
        // Fake ports and Start, whose outcome dialog is closed unread, put values into the
        // configuration that Clear must then reset.
        fill(window, 1234, 5678);
        ((JCheckBox) field(window, "ackChoice")).setSelected(true);
        menu(window, 0).doClick();
        dismissDialog();
        menu(window, 1).doClick();
        // An empty task waits until the events queued by Clear, item 1, have run.
        SwingUtilities.invokeAndWait(() -> { });
        JTextField user = (JTextField) field(window, "userField");
        // After Clear the user field is laid out at its preferred size.
        assertEquals(user.getPreferredSize(), user.getSize());
        for (String name : new String[] {"userField", "passwdField", "ssField", "tsField"}) {
            assertEquals("", ((JTextField) field(window, name)).getText());
        }
        // Clear restores the default ports 2323 and 2099, in the fields and in the configuration.
        assertEquals("2323", ((JTextField) field(window, "portField")).getText());
        assertEquals("2099", ((JTextField) field(window, "sportField")).getText());
        assertFalse(((JCheckBox) field(window, "ackChoice")).isSelected());
        assertNull(window.parentp.symonServer);
        assertEquals(2323, window.parentp.adapterPort);
        assertEquals(2099, SyMONInt.rmiPort);
        window.dispose();
    }

    @Test
    public void saveWritesAConfigurationThatRunsFromTheFile() throws Exception {
        // Alarms in domains Default and Lab; the saved domain filter Lab keeps only alarm 2.
        int port = startServer(
            alarm("1", "Default", "web1", "ERR", "O", 0, "one"),
            alarm("2", "Lab", "db1", "WRN", "O", 0, "two"));
        Adapter adapter = new Adapter();
        stGUI window = openWindow();
        fill(window, port, adapter.port());
        ((JRadioButton) field(window, "domainRadio")).doClick();
        set(window, "domainField", "Lab");
        // A fresh directory ensures the file does not exist before Save.
        File saved = new File(Files.createTempDirectory("symonint").toFile(), "saved.conf");
        JLabel status = (JLabel) field(window, "messageLabel");
        // A file selected and then cancelled is not written; one approved is.
        for (boolean approve : new boolean[] {false, true}) {
            // invokeLater, because the modal file chooser would block an invokeAndWait until it
            // closed.
            SwingUtilities.invokeLater(() -> menu(window, 2).doClick());
            JFileChooser chooser = null;
            // Polls up to 10 seconds for a showing dialog whose first child is the chooser.
            for (int i = 0; i < 200 && chooser == null; i++) {
                Thread.sleep(50);
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w.isShowing() && w instanceof javax.swing.JDialog
                            && ((javax.swing.JDialog) w).getContentPane().getComponent(0)
                                instanceof JFileChooser) {
                        chooser = (JFileChooser) ((javax.swing.JDialog) w).getContentPane()
                            .getComponent(0);
                    }
                }
            }
            JFileChooser found = chooser;
            SwingUtilities.invokeAndWait(() -> {
                found.setSelectedFile(saved);
                if (approve) {
                    found.approveSelection();
                } else {
                    found.cancelSelection();
                }
            });
            // The status line names the file once it is written.
            for (int i = 0; i < 40 && !status.getText().contains(saved.getPath()); i++) {
                Thread.sleep(50);
            }
            // The file exists only after the approved pass.
            assertEquals(approve, saved.exists());
        }
        // The saved file is read as a Properties file whose keys match the configuration file used
        // in command-line mode.
        Properties conf = new Properties();
        try (FileInputStream in = new FileInputStream(saved)) {
            conf.load(in);
        }
        assertEquals("localhost", conf.getProperty("SMCServer"));
        assertEquals("" + port, conf.getProperty("SMCPort"));
        assertEquals("localhost", conf.getProperty("TivoliServer"));
        assertEquals("" + adapter.port(), conf.getProperty("AdapterPort"));
        assertEquals("Lab", conf.getProperty("DomainFilter"));
        window.dispose();

        // Running from the saved file forwards only Lab's alarm 2 and returns without exiting.
        assertNull(run("-f", saved.getPath(), "-u", "admin", "-p", "secret"));
        assertTrue(adapter.next().endsWith("msg=\"db1: two\""));
        assertNull(adapter.lines.poll(1, TimeUnit.SECONDS));
    }
}
