/*
 * Runs a script of semicolon-separated commands against the app started under Robolectric,
 * printing each command before it runs. Each command is split on its first two colons into at most
 * three parts. The first part chooses the action and the rest are its arguments, so the text of a
 * type command may itself hold colons. An unknown command ends the run with an exception.
 */
package bribero.bst.com.bribero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app for a person: mvn -q test -Dtest=AppRunner -Dapp.script='dump;click:ID;tap:X:Y;page:METHOD[:ARG];type:ID:TEXT;back;wait:MS;shot:FILE;bt:device:NAME;bt:value:N;bt:battery:N'
 * [-Dapp.activity=.view.exam.TestChooseActivity]
 * (its name does not end in Test, so the ordinary test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        // The app is started and left idle for 100 ms (wait uses the same idle call) before the
        // first command.
        AppDriver app = new AppDriver().start().idle(100);
        // Without -Dapp.script the run only dumps the first screen.
        String script = System.getProperty("app.script", "dump");
        for (String cmd : script.split(";")) {
            cmd = cmd.trim();
            // Empty pieces, as from a trailing ";" or from ";;", are skipped.
            if (cmd.isEmpty()) {
                continue;
            }
            // The limit of 3 keeps later colons: "type:name:a:b" gives {"type", "name", "a:b"},
            // while "back" gives {"back"}. So a[1] and a[2] are read only by the commands that
            // take them.
            String[] a = cmd.split(":", 3);
            System.out.println("> " + cmd);
            switch (a[0]) {
                case "dump":
                    System.out.print(app.dump());
                    break;
                case "click":
                    app.click(a[1]);
                    break;
                case "tap":
                    app.tap(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                    break;
                case "page":
                    // A page command without an argument passes null, for example
                    // "page:getBlueTooths".
                    System.out.println("= " + app.page(a[1], a.length > 2 ? a[2] : null));
                    break;
                case "type":
                    // "type:name" with no text types the empty string.
                    app.type(a[1], a.length > 2 ? a[2] : "");
                    break;
                case "back":
                    app.back();
                    break;
                case "wait":
                    app.idle(Long.parseLong(a[1]));
                    break;
                case "shot":
                    app.shot(a[1]);
                    break;
                case "bt":
                    // Bluetooth abacus stand-in: bt:device:NAME switches one on, bt:value:N shows N on its rods, bt:battery:N reports N %.
                    if (a[1].equals("device")) {
                        System.out.println("abacus " + a[2] + " at " + FakeAbacus.appear(a[2]));
                    } else if (a[1].equals("value")) {
                        FakeAbacus.value(Integer.parseInt(a[2]));
                    } else if (a[1].equals("battery")) {
                        FakeAbacus.battery(Integer.parseInt(a[2]));
                    } else {
                        throw new IllegalArgumentException("unknown command " + cmd);
                    }
                    // After any bt command the app gets 100 ms to react before the next command.
                    app.idle(100);
                    break;
                default:
                    throw new IllegalArgumentException("unknown command " + cmd);
            }
        }
    }
}
