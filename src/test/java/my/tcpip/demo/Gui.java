/*
 * Test helpers that drive the real Swing frames on the event dispatch thread: they find a control
 * by type and by tooltip or accessible name, type into it, click it and read its text, and they
 * poll until a condition holds. They also supply an unused local port and read a socket until some
 * expected text has arrived.
 */
package my.tcpip.demo;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Drives the real frames on the event thread, finding each control by its tooltip or name. */
final class Gui {

    private Gui() {
    }

    /**
     * invokeAndWait runs the call on the event thread and waits for it; the one-element array
     * carries the result out of the lambda, and checked exceptions are wrapped so invokeAndWait
     * reports them as InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    static void run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * The first control of the type under root whose tooltip or accessible name is tip (any when
     * null).
     */
    static <T extends Component> T find(Container root, Class<T> type, String tip) {
        // Depth-first search: a component is tested before its children, so the match nearest the
        // top of the tree wins, and null is returned when nothing matches.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (tip == null || tip.equals(((JComponent) c).getToolTipText())
                    || tip.equals(c.getAccessibleContext().getAccessibleName()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, tip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void type(Container root, String tip, String text) throws Exception {
        run(() -> find(root, JTextComponent.class, tip).setText(text));
    }

    static void click(Container root, String tip) throws Exception {
        run(() -> find(root, AbstractButton.class, tip).doClick());
    }

    static String text(Container root, String tip) throws Exception {
        return onEdt(() -> find(root, JTextComponent.class, tip).getText());
    }

    static boolean enabled(Container root, String tip) throws Exception {
        return onEdt(() -> find(root, Component.class, tip).isEnabled());
    }

    /**
     * Polls the condition on the event thread every 50 ms and fails the test once 10 seconds have
     * passed without it becoming true.
     */
    static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            Thread.sleep(50);
        }
    }

    static void waitForText(Container root, String tip, String part) throws Exception {
        waitUntil("'" + tip + "' shows " + part,
                () -> find(root, JTextComponent.class, tip).getText().contains(part));
    }

    /** A port that nothing listens on at the moment. */
    static int freePort() throws IOException {
        // Binding port 0 lets the OS choose a port; the socket is closed on return, so the number
        // is free but nothing is bound to it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Reads until what has arrived ends with expected; the socket's timeout bounds the wait. */
    static String readUntil(InputStream in, String expected) throws IOException {
        StringBuilder got = new StringBuilder();
        byte[] buf = new byte[256];
        // Stops either at the expected ending or at end of stream; a read timeout on the socket
        // throws instead of returning partial text.
        while (!got.toString().endsWith(expected)) {
            int n = in.read(buf);
            if (n == -1) {
                break;
            }
            got.append(new String(buf, 0, n, StandardCharsets.US_ASCII));
        }
        return got.toString();
    }
}
