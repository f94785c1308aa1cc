package my.tcpip.demo;

import static my.tcpip.demo.Gui.*;
import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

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
            try (Socket sock = new Socket("127.0.0.1", port)) {
                sock.setSoTimeout(10000);
                InputStream in = sock.getInputStream();
                OutputStream out = sock.getOutputStream();
                waitForText(server, "Staus Messages", "127.0.0.1 : Connected");

                out.write("ping".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                waitForText(server, "Sent and Received data", "->: ping\n");

                type(server, "Text to be sent to the server", "pong");
                click(server, "Add \"CR\" at the end of message");
                click(server, "Add LF at the end of message");
                click(server, "Send data to server");
                assertEquals("pong\r\n", readUntil(in, "pong\r\n"));

                click(server, "Toggle Led 0 On/Off");
                assertEquals("led 0 on", readUntil(in, "led 0 on"));
            }
            waitForText(server, "Staus Messages", "Client disconnected");
            click(server, "Server Listen/Disconnect");
        } finally {
            run(frame::dispose);
        }
    }
}
