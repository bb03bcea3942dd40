/*
 * Support shared by the program tests: a security manager that turns System.exit into an
 * ExitTrapped exception and records the status in exits, a launcher for SMCServer with a temporary
 * alarm file, a TCP listener that collects received lines, and helpers that find and close dialogs
 * and read private fields. The manager is installed once per JVM, by the first test class, and
 * stays; the armed flag switches trapping on before each class and off after it. Statuses flow
 * from checkExit into exits, where exitOf or the tests poll them.
 */
import java.awt.Dialog;
import java.awt.TextArea;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Servers, exit trapping and dialog handling shared by the tests. */
public class ProgramTestSupport {
    /**
     * Epoch seconds fixed at class load, so every alarm time built from it in a run agrees.
     */
    static final long NOW = System.currentTimeMillis() / 1000;
    /**
     * Filled by checkExit on whichever thread exits and drained by the test thread.
     */
    static final BlockingQueue<Integer> exits = new LinkedBlockingQueue<>();
    /** The alarm file of the last server stand-in started. */
    static File alarmFile;

    /** Thrown instead of ending the JVM while the trap is armed. */
    static class ExitTrapped extends SecurityException {
        final int status;
        ExitTrapped(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    /**
     * Volatile because checkExit reads it on the event thread and program threads, not only the
     * test thread.
     */
    static volatile boolean armed;

    @BeforeClass
    public static void armExitTrap() {
        // Drops statuses left unread by an earlier test class.
        exits.clear();
        armed = true;
        // A second test class finds the manager already installed and only re-arms it.
        if (System.getSecurityManager() == null) {
            System.setSecurityManager(new SecurityManager() {
                // An empty check grants every permission, so exit is the only thing intercepted.
                public void checkPermission(Permission perm) {
                }
                public void checkExit(int status) {
                    // When disarmed this returns and the exit proceeds.
                    if (armed) {
                        // The status is queued before throwing because the exception may end up on
                        // another thread, such as the event thread, where the test never sees it.
                        exits.add(status);
                        throw new ExitTrapped(status);
                    }
                }
            });
        }
    }

    /**
     * Like Runnable, but may throw checked exceptions.
     */
    interface Code {
        void run() throws Exception;
    }

    @AfterClass
    public static void disarmExitTrap() {
        armed = false;
    }

    /** Runs the code and returns the status that it, or a thread it started, exits with. */
    static Integer exitOf(Code code) throws Exception {
        // If the code exits on this thread, ExitTrapped ends run and its status is already queued;
        // if another thread exits, run returns and the poll waits up to 10 seconds, giving null if
        // no exit comes.
        try {
            code.run();
        } catch (ExitTrapped e) {
            // the status is in exits
        }
        return exits.poll(10, TimeUnit.SECONDS);
    }

    static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed on return, so the port can
        // be bound by the caller or used as one where nothing listens.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Starts the SMC server stand-in for admin/secret with these alarm lines; returns its port. */
    static int startServer(String... alarms) throws Exception {
        File file = File.createTempFile("alarms", ".txt");
        // Points at the latest file so a test can delete it under a running server.
        alarmFile = file;
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(alarms));
        int port = freePort();
        Thread server = new Thread(() -> {
            try {
                SMCServer.main(new String[] {"" + port, file.getPath(), "admin", "secret"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Daemon, so SMCServer's endless accept loop does not keep the JVM alive.
        server.setDaemon(true);
        server.start();
        // Probes by connecting, up to 100 times 50 ms; the probe socket closes at once, which
        // SMCServer's serve sees as end of input.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("localhost", port)) {
                return port;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("the server stand-in did not start");
    }

    /**
     * Builds one 11-column line for SMCServer with ack N, type Kernel, rule id r plus the id and
     * open time 600 s before NOW; alarm("1","Default","web1","ERR","O",0,"one") gives
     * 1|Default|web1|ERR|O|N|Kernel|r1|NOW-600|0|one.
     */
    static String alarm(String id, String domain, String host, String severity, String state, long close,
                        String text) {
        return id + "|" + domain + "|" + host + "|" + severity + "|" + state + "|N|Kernel|r" + id + "|"
            + (NOW - 600) + "|" + close + "|" + text;
    }

    /** A TEC adapter: a TCP listener whose received lines land in lines. */
    static class Adapter {
        /**
         * Port 0 binds any free port; the listener accepts until the socket is closed.
         */
        final ServerSocket socket = new ServerSocket(0);
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

        Adapter() throws Exception {
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        // Connections are served one at a time, each read until the sender closes,
                        // and lines from all of them go into one queue.
                        try (Socket s = socket.accept();
                             BufferedReader in = new BufferedReader(
                                 new InputStreamReader(s.getInputStream()))) {
                            for (String l; (l = in.readLine()) != null; ) {
                                lines.add(l);
                            }
                        }
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        int port() {
            return socket.getLocalPort();
        }

        /**
         * Gives null when no line arrives within 10 seconds.
         */
        String next() throws InterruptedException {
            return lines.poll(10, TimeUnit.SECONDS);
        }
    }

    /** Waits for a shown dialog, returns its message and closes it. */
    static String dismissDialog() throws Exception {
        // Polls up to 200 times 50 ms, 10 seconds, returning the first showing dialog found.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    // A JDialog is taken to hold a JOptionPane as its first child; any other
                    // Dialog is taken to have a TextArea field named content.
                    String text = w instanceof JDialog
                        ? String.valueOf(((JOptionPane) ((JDialog) w).getContentPane()
                            .getComponent(0)).getMessage())
                        : ((TextArea) field(w, "content")).getText();
                    // Disposing a modal dialog releases the code that opened it and waits on it.
                    w.dispose();
                    return text;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    static Object field(Object target, String name) throws Exception {
        // getDeclaredField sees only one class's own fields, so this walks up the superclasses;
        // the first match wins, so a subclass field hides a same-named one above it.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
