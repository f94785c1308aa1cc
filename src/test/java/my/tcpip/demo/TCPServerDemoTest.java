/*
 * Tests TCPServerDemo with raw sockets acting as clients: the server listens on a free port, shows
 * a client's text, sends typed text with CR and LF added and sends an LED command. It then checks
 * that a second client can connect while the first stays readable, and that the first client
 * leaving keeps the second one connected.
 */
package my.tcpip.demo;

import static my.tcpip.demo.Gui.*;
import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractButton;

import org.junit.Test;

public class TCPServerDemoTest {

    @Test
    public void acceptsAClientShowsItsTextAndSendsTypedTextAndLedCommands() throws Exception {
        TCPServerDemo frame = onEdt(() -> {
            TCPServerDemo f = new TCPServerDemo();
            f.setVisible(true);
            return f;
        });
        Container server = frame.getContentPane();
        int port = freePort();
        try {
            type(server, "Port number 0 - 65,535", Integer.toString(port));
            click(server, "Server Listen/Disconnect");
            waitForText(server, "Staus Messages", "Listen...");
            Socket later;
            try (Socket sock = new Socket("127.0.0.1", port)) {
                sock.setSoTimeout(10000);
                InputStream in = sock.getInputStream();
                OutputStream out = sock.getOutputStream();
                waitForText(server, "Staus Messages", "127.0.0.1 : Connected");

                out.write("ping".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                // The four bytes are expected to come back as one chunk, shown as "->: ping" and a
                // newline.
                waitForText(server, "Sent and Received data", "->: ping\n");

                type(server, "Text to be sent to the server", "pong");
                click(server, "Add \"CR\" at the end of message");
                click(server, "Add LF at the end of message");
                click(server, "Send data to server");
                // Both check boxes were turned on, so the typed "pong" should arrive as
                // "pong\r\n".
                assertEquals("pong\r\n", readUntil(in, "pong\r\n"));

                click(server, "Toggle Led 0 On/Off");
                // The LED 0 toggle is expected to send the plain text "led 0 on" with no line
                // ending.
                assertEquals("led 0 on", readUntil(in, "led 0 on"));

                // A later client connects; the first one is still read apart from it.
                later = new Socket("127.0.0.1", port);
                // The second "Connected" line must come right after the first one, with no status
                // line between them.
                waitForText(server, "Staus Messages", "Connected\n127.0.0.1 : Connected");
                for (String part : new String[] {"a1", "a2"}) {
                    out.write(part.getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    waitForText(server, "Sent and Received data", "->: " + part + "\n");
                }
            }
            // Leaving the try block closes the first client, which the server reports as "Client
            // disconnected".
            waitForText(server, "Staus Messages", "Client disconnected");
            try (Socket sock = later) {
                // The first client leaving keeps the later one connected and read.
                sock.getOutputStream().write("b1".getBytes(StandardCharsets.US_ASCII));
                waitForText(server, "Sent and Received data", "->: b1\n");
                // The listen toggle still reads "Disconnect" because the later client is still
                // connected.
                assertEquals("Disconnect", onEdt(() -> find(server, AbstractButton.class,
                        "Server Listen/Disconnect").getText()));
            }
            click(server, "Server Listen/Disconnect");
        } finally {
            run(frame::dispose);
        }
    }
}
