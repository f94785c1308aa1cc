package my.tcpip.demo;

import static my.tcpip.demo.Gui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The UDP tab, started as main starts it, with a loopback socket playing the board. */
public class UdpTabTest {

    private static final String TOO_LONG = "123456789012345678901234567890123";
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private Window window;
    private DatagramSocket board;

    @Before
    public void open() throws Exception {
        TCPIPDemoUI.main(new String[0]);
        window = onEdt(() -> SwingUtilities.getWindowAncestor(TCPIPDemoUI.claim_btn));
        board = new DatagramSocket(0, LOOPBACK);
        board.setSoTimeout(5000);
    }

    @After
    public void close() throws Exception {
        if (TCPIPDemoUI.Claim == 1) {
            run(TCPIPDemoUI.claim_btn::doClick);
        }
        board.close();
        run(window::dispose);
    }

    private void port(int port) throws Exception {
        type((Container) window, "port_text", Integer.toString(port));
    }

    /** Types the board's address and presses Claim; sends then go to the board's port. */
    private void claim() throws Exception {
        run(() -> TCPIPDemoUI.ipAddress.setText("127.0.0.1"));
        port(board.getLocalPort());
        run(TCPIPDemoUI.claim_btn::doClick);
    }

    private static String receive(DatagramSocket s) throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[64], 64);
        s.receive(p);
        return new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1);
    }

    private static void assertNothingArrives(DatagramSocket s) throws Exception {
        s.setSoTimeout(1500);
        try {
            fail("unexpected datagram " + receive(s));
        } catch (SocketTimeoutException expected) {
        }
    }

    /** Sends like the board, once every 100 ms, until the condition holds on the event thread. */
    private void sendUntil(String what, int port, byte[] data, java.util.function.BooleanSupplier done)
            throws Exception {
        for (int i = 0; i < 100 && !onEdt(done::getAsBoolean); i++) {
            board.send(new DatagramPacket(data, data.length, LOOPBACK, port));
            Thread.sleep(100);
        }
        assertTrue(what, onEdt(done::getAsBoolean));
    }

    @Test
    public void listenListsAnnouncersAndShowsTheClaimedAddresssReading() throws Exception {
        int listen;
        try (DatagramSocket s = new DatagramSocket(0)) {
            listen = s.getLocalPort();
        }
        port(listen);
        run(TCPIPDemoUI.Listen_btn::doClick);
        sendUntil("the list shows the board", listen, new byte[] {'L'},
                () -> TCPIPDemoUI.destip_list.getModel().getSize() == 1
                        && "127.0.0.1".equals(TCPIPDemoUI.destip_list.getModel().getElementAt(0)));

        run(() -> TCPIPDemoUI.ipAddress.setText("127.0.0.1"));
        sendUntil("the reading shows 2.5", listen, new byte[] {'P', 0x02, 0x00},
                () -> "2.5".equals(TCPIPDemoUI.pot_txt.getText()));
        assertTrue("Stop stays enabled", onEdt(TCPIPDemoUI.Listen_btn::isEnabled));
    }

    /**
     * Sends message to the board, which answers once with reply, and returns udpMessageSend's
     * result.
     */
    private boolean ask(String message, byte[] reply) throws Exception {
        Thread answer = new Thread(() -> {
            try {
                DatagramPacket p = new DatagramPacket(new byte[64], 64);
                board.receive(p);
                board.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        answer.start();
        udpTx.portNum = board.getLocalPort();
        udpTx.message = message;
        boolean answered = udpTx.udpMessageSend("127.0.0.1");
        answer.join();
        return answered;
    }

    /** The threads now running udpRx.run. */
    private static Set<Thread> receivers() {
        Set<Thread> found = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(udpRx.class.getName())) {
                    found.add(thread);
                }
            }
        });
        return found;
    }

    @Test
    public void receiverEndsOnATakenPortAndAfterStopAndTheNextListenKeepsListening()
            throws Exception {
        Set<Thread> before = receivers();
        int listen;
        try (DatagramSocket taken = new DatagramSocket(0)) {
            listen = taken.getLocalPort();
            port(listen);
            run(TCPIPDemoUI.Listen_btn::doClick);
            Thread.sleep(1000);
            assertEquals("no receiver left spinning", before, receivers());
            run(TCPIPDemoUI.Listen_btn::doClick); // Stop
        }

        run(TCPIPDemoUI.Listen_btn::doClick);
        sendUntil("the list shows the board", listen, new byte[] {'L'},
                () -> TCPIPDemoUI.destip_list.getModel().getSize() == 1);
        Thread.sleep(1000);
        assertEquals("still listening", 1,
                (int) onEdt(() -> TCPIPDemoUI.destip_list.getModel().getSize()));

        run(TCPIPDemoUI.Listen_btn::doClick); // Stop
        board.send(new DatagramPacket(new byte[] {'L'}, 1, LOOPBACK, listen));
        Thread.sleep(1000);
        assertEquals("the receiver ends after Stop", before, receivers());
    }

    @Test
    public void messageSendParsesAddressAndTemperatureRepliesAndFailsOnSilence() throws Exception {
        assertTrue(ask("CL", new byte[] {127, 0, 0, 1}));
        assertEquals(1, TCPIPDemoUI.destip_list.getModel().getSize());
        assertEquals("127.0.0.1", TCPIPDemoUI.destip_list.getModel().getElementAt(0));

        assertTrue(ask("CT", new byte[] {0x00, (byte) 0x80}));
        assertEquals("38.923", udpTx.rx_message);

        try (DatagramSocket silent = new DatagramSocket(0, LOOPBACK)) {
            udpTx.portNum = silent.getLocalPort();
            assertFalse(udpTx.udpMessageSend("127.0.0.1"));
        }
    }

    @Test
    public void ledButtonSendsItsCommandAndTogglesGreenAndGrey() throws Exception {
        claim();
        run(TCPIPDemoUI.led1_tbtn::doClick);
        assertEquals("C1", receive(board));
        assertEquals(Color.green, onEdt(TCPIPDemoUI.led1_tbtn::getBackground));
        run(TCPIPDemoUI.led1_tbtn::doClick);
        assertEquals("C1", receive(board));
        assertEquals(Color.LIGHT_GRAY, onEdt(TCPIPDemoUI.led1_tbtn::getBackground));
    }

    @Test
    public void lcdSendRejectsMoreThan32CharactersAndSendsTheRest() throws Exception {
        claim();
        run(() -> TCPIPDemoUI.lcd_txt.setText(TOO_LONG));
        run(TCPIPDemoUI.snd_btn::doClick);
        assertTrue(onEdt(TCPIPDemoUI.err_lbl::isVisible));
        assertNothingArrives(board);

        board.setSoTimeout(5000);
        run(() -> TCPIPDemoUI.lcd_txt.setText("Hi"));
        run(TCPIPDemoUI.snd_btn::doClick);
        assertEquals("CD\u0002Hi", receive(board));
        assertFalse(onEdt(TCPIPDemoUI.err_lbl::isVisible));
        assertNothingArrives(board); // sent once per press
    }

    @Test
    public void claimKeepsAliveUntilDeselectWhichDisablesSend() throws Exception {
        try (DatagramSocket keepAlive = new DatagramSocket(65532, LOOPBACK)) {
            keepAlive.setSoTimeout(5000);
            claim();
            assertEquals("CI", receive(keepAlive));
            assertTrue(onEdt(TCPIPDemoUI.claim_btn::isEnabled));
            run(() -> TCPIPDemoUI.lcd_txt.setText(TOO_LONG));
            run(TCPIPDemoUI.snd_btn::doClick);

            run(TCPIPDemoUI.claim_btn::doClick);
            assertEquals("Claim", onEdt(TCPIPDemoUI.claim_btn::getText));
            assertFalse(onEdt(TCPIPDemoUI.snd_btn::isEnabled));
            assertFalse(onEdt(TCPIPDemoUI.err_lbl::isVisible));
            keepAlive.setSoTimeout(50);
            try {
                while (true) {
                    receive(keepAlive); // sent before Deselect
                }
            } catch (SocketTimeoutException drained) {
            }
            assertNothingArrives(keepAlive);
        }
    }
}
