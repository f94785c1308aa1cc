/*
 * Tests the main window end to end: it expects four tabs in a fixed order, then uses the server
 * tab to listen on a free port, connects the client tab to it over loopback, exchanges one line
 * each way, and shuts both down. The window is disposed even when an assertion fails.
 */
package my.tcpip.demo;

import static my.tcpip.demo.Gui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.Test;

public class TCPIPDemoUITest {

    @Test
    public void opensFourTabsAndItsClientTabExchangesLinesWithItsServerTab() throws Exception {
        TCPIPDemoUI ui = onEdt(() -> {
            TCPIPDemoUI f = new TCPIPDemoUI();
            f.setVisible(true);
            return f;
        });
        try {
            JTabbedPane tabs = find(ui.getContentPane(), JTabbedPane.class, null);
            List<String> titles = onEdt(() -> {
                List<String> t = new ArrayList<>();
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    t.add(tabs.getTitleAt(i));
                }
                return t;
            });
            assertEquals(List.of("UDP", "TCP Client Demo", "TCP Server Demo", "About TCP/IP Demo"), titles);
            // Tab indices follow the title order checked above: 1 is the client, 2 is the server.
            Container client = (Container) tabs.getComponentAt(1);
            Container server = (Container) tabs.getComponentAt(2);

            String port = Integer.toString(freePort());
            // The server tab's controls have tooltips that differ from the client's, such as "Port
            // number 0 - 65,535" and the "Staus Messages" status area.
            type(server, "Port number 0 - 65,535", port);
            click(server, "Server Listen/Disconnect");
            waitForText(server, "Staus Messages", "Listen...");

            type(client, "IP address should be aaa.bbb.ccc.ddd", "127.0.0.1");
            type(client, "Port number 1 - 65,535", port);
            click(client, "Connect/Disconnect to the server");
            waitForText(client, "Status Messages", "127.0.0.1 : Connected");
            waitForText(server, "Staus Messages", "127.0.0.1 : Connected");

            type(client, "Text to be sent to the server", "hello");
            click(client, "Send data to server");
            // Checked at once, without waiting, because the client echoes sent text during the
            // click itself.
            assertTrue(text(client, "Sent and Received data").contains("<-: hello\n"));
            waitForText(server, "Sent and Received data", "->: hello\n");

            type(server, "Text to be sent to the server", "world");
            click(server, "Send data to server");
            waitForText(client, "Sent and Received data", "->: world\n");

            // The client disconnects first, then the server stops listening, which the server tab
            // reports as "Server closed".
            click(client, "Connect/Disconnect to the server");
            click(server, "Server Listen/Disconnect");
            waitForText(server, "Staus Messages", "Server closed");
        } finally {
            run(ui::dispose);
        }
    }
}
