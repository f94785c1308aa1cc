/*
 * Tests TCPClientDemo in its own visible frame: the IP and port validators and the Connect
 * enabling that depends on them, a refused connection, a user disconnect, and a server that closes
 * its side. A fresh frame is built before each test and disposed after it, and the tests play the
 * server themselves with a local ServerSocket.
 */
package my.tcpip.demo;

import static my.tcpip.demo.Gui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TCPClientDemoTest {

    private static final String CONNECT = "Connect/Disconnect to the server";
    private TCPClientDemo frame;
    private Container client;

    @Before
    public void open() throws Exception {
        // The frame is created and shown on the event thread, as Swing requires.
        frame = onEdt(() -> {
            TCPClientDemo f = new TCPClientDemo();
            f.setVisible(true);
            return f;
        });
        client = frame.getContentPane();
    }

    @After
    public void close() throws Exception {
        run(frame::dispose);
    }

    private void connectTo(int port) throws Exception {
        type(client, "IP address should be aaa.bbb.ccc.ddd", "127.0.0.1");
        type(client, "Port number 1 - 65,535", Integer.toString(port));
        click(client, CONNECT);
    }

    /**
     * The state the deselect branch leaves: the toggle is off and reads "Connect", and both Send
     * controls are disabled.
     */
    private void waitForReset() throws Exception {
        waitUntil("the toggle and the Send controls are reset", () -> {
            AbstractButton toggle = find(client, AbstractButton.class, CONNECT);
            return !toggle.isSelected() && toggle.getText().equals("Connect")
                    && !find(client, Component.class, "Send data to server").isEnabled()
                    && !find(client, Component.class, "Text to be sent to the server").isEnabled();
        });
    }

    @Test
    public void acceptsOnlyValidAddressesAndPorts() throws Exception {
        for (String ok : new String[] {"127.0.0.1", "0.0.0.0", "255.255.255.255", "10.20.199.249"}) {
            assertTrue(ok, TCPClientDemo.checkIPString(ok));
        }
        for (String bad : new String[] {"256.0.0.1", "1.2.3", "1.2.3.4.5", "01.2.3.4", "1.2.3.4 ", "a.b.c.d", ""}) {
            assertFalse(bad, TCPClientDemo.checkIPString(bad));
        }
        for (String ok : new String[] {"1", "60", "65535"}) {
            assertTrue(ok, TCPServerDemo.checkPortString(ok));
        }
        for (String bad : new String[] {"0", "080", "65536", " 80", ""}) {
            assertFalse(bad, TCPServerDemo.checkPortString(bad));
        }
        // Connect is enabled only while both fields are valid.
        type(client, "IP address should be aaa.bbb.ccc.ddd", "127.0.0.1");
        type(client, "Port number 1 - 65,535", "0");
        assertFalse(enabled(client, CONNECT));
        type(client, "Port number 1 - 65,535", "60");
        assertTrue(enabled(client, CONNECT));
        type(client, "IP address should be aaa.bbb.ccc.ddd", "127.0.0");
        assertFalse(enabled(client, CONNECT));
    }

    @Test
    public void refusedConnectionShowsAnErrorInStatus() throws Exception {
        // Nothing listens on freePort's port, so the connection is refused, the handler writes
        // "Error : " and deselects the toggle.
        connectTo(freePort());
        waitForText(client, "Status Messages", "Error : ");
        waitForReset();
    }

    @Test
    public void disconnectAndAServerThatClosesResetTheControls() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // Bounds both accept calls, so a client that never connects fails the test instead of
            // hanging it.
            server.setSoTimeout(10000);
            connectTo(server.getLocalPort());
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(10000);
                waitForText(client, "Status Messages", "Connected");
                assertTrue(enabled(client, "Send data to server"));
                click(client, CONNECT);
                // After Disconnect the peer sees end of stream, showing that the client really
                // closed its socket.
                assertEquals(-1, peer.getInputStream().read());
                waitForText(client, "Status Messages", "Disconnected");
                waitForReset();
            }

            // The IP and port fields still hold valid values, so Connect is enabled again and the
            // same server accepts the second connection.
            click(client, CONNECT);
            try (Socket peer = server.accept()) {
                click(client, "Print HEX/Ascii");
                OutputStream out = peer.getOutputStream();
                out.write("A\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                // "A\n" is shown in hex as "41 0a " after the "->: " prefix, followed by the
                // line's newline.
                waitForText(client, "Sent and Received data", "->: 41 0a \n");
            }
            // Leaving the try block closes the peer, so the client's reader sees end of stream
            // while its socket is still open.
            waitForText(client, "Status Messages", "Server closed the connection");
            waitForReset();
        }
    }
}
