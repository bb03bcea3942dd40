/*
 * Stand-in for the SMC server (outside program that can't be had here), for the SMC client API
 * stand-in in stubs/com/sun/symon/base/client.
 *   java -cp target/classes SMCServer PORT ALARM_FILE USER PASSWORD
 * It accepts that one user and password and reads the alarm file on each request: one alarm a line,
 * id|domain|host|severity|state|ack|type|rule id|open time|close time|short text, the times in
 * epoch seconds; blank lines and lines starting with # are skipped.
 * A request is one line of tab-separated fields; the answer is data lines and END, or
 * "ERR reason text":
 *   LOGIN user password                                          ERR 1 when refused
 *   ALARMS page domain host severity state ack type ruleId alarmId
 *                                   the matching alarms, PAGE_SIZE a page from page 0
 *   HOST name                       that host's alarms, ERR 2 when the file has no such host
 * A filter is empty for none, "{a} {b}" or plain words separated by spaces.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SMCServer {
    static final int PAGE_SIZE = 3;
    /** The alarm file columns that the ALARMS filters match, in request order. */
    static final int[] FILTERED = {1, 2, 3, 4, 5, 6, 7, 0};

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client, Paths.get(args[1]), args[2], args[3])).start();
        }
    }

    static void serve(Socket client, Path alarmFile, String user, String password) {
        try (Socket socket = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            boolean loggedIn = false;
            for (String line; (line = in.readLine()) != null; ) {
                String[] request = line.split("\t", -1);
                if (request[0].equals("LOGIN")) {
                    loggedIn = request[1].equals(user) && request[2].equals(password);
                    out.println(loggedIn ? "END"
                        : request[1].equals(user) ? "ERR 1 wrong password" : "ERR 1 unknown user");
                    continue;
                }
                if (!loggedIn) {
                    out.println("ERR 1 not logged in");
                    continue;
                }
                List<String[]> alarms = Files.readAllLines(alarmFile).stream()
                    .filter(a -> !a.isBlank() && !a.startsWith("#"))
                    .map(a -> a.split("\\|", 11)).filter(a -> a.length == 11)
                    .collect(Collectors.toList());
                if (request[0].equals("HOST")) {
                    alarms.removeIf(a -> !a[2].equals(request[1]));
                    if (alarms.isEmpty()) {
                        out.println("ERR 2 no such host " + request[1]);
                        continue;
                    }
                } else {
                    alarms.removeIf(a -> !matches(a, request));
                    int from = Math.min(alarms.size(), Integer.parseInt(request[1]) * PAGE_SIZE);
                    alarms = alarms.subList(from, Math.min(alarms.size(), from + PAGE_SIZE));
                }
                alarms.forEach(a -> out.println(String.join("|", a)));
                out.println("END");
            }
        } catch (IOException e) {
            System.err.println(e);
        }
    }

    static boolean matches(String[] alarm, String[] request) {
        for (int i = 0; i < FILTERED.length; i++) {
            String filter = request[i + 2].trim();
            if (!filter.isEmpty() && !values(filter).contains(alarm[FILTERED[i]])) {
                return false;
            }
        }
        return true;
    }

    static List<String> values(String filter) {
        if (filter.indexOf('{') < 0) {
            return Arrays.asList(filter.split("\\s+"));
        }
        Matcher braced = Pattern.compile("\\{([^}]*)\\}").matcher(filter);
        List<String> values = new ArrayList<>();
        while (braced.find()) {
            values.add(braced.group(1));
        }
        return values;
    }
}
