/*
 * Stand-in for the networked board that the UDP tab talks to; it is not the board's firmware.
 * It runs on this machine so that the UDP tab can be tried without the device:
 *
 *     java stubs/BoardStandIn.java [address [commandPort [listenPort]]]
 *
 * address      its own address, default 127.0.0.1 (start another on 127.0.0.2 for a second board)
 * commandPort  where it takes commands, default 65533 (the program's Listen holds 65531)
 * listenPort   the program's Listen port, default 65531
 *
 * Every second it announces itself ('L') and sends its potentiometer reading ('P' and a two-byte
 * big-endian ADC count, 0 to 1023) to 127.0.0.1:listenPort. A number typed on standard input sets
 * the count, which starts at 512. It prints each command it receives and each "CI" keep-alive on
 * port 65532 of its address.
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class BoardStandIn {

    /** Temperature sensor count for about 25 C: (0.4 V + 25 * 0.0195 V) * 1024 / 3.8 V. */
    private static final int TEMPERATURE_COUNT = 239;
    private static volatile int adc = 512;
    private static final boolean[] leds = new boolean[4];

    public static void main(String[] args) throws Exception {
        InetAddress own = InetAddress.getByName(args.length > 0 ? args[0] : "127.0.0.1");
        int commandPort = args.length > 1 ? Integer.parseInt(args[1]) : 65533;
        int listenPort = args.length > 2 ? Integer.parseInt(args[2]) : 65531;
        DatagramSocket commands = new DatagramSocket(commandPort, own);
        DatagramSocket keepAlive = new DatagramSocket(65532, own);
        InetAddress program = InetAddress.getByName("127.0.0.1");
        System.out.println("Board stand-in " + own.getHostAddress() + ": commands on port " + commandPort
                + ", announcing to " + program.getHostAddress() + ":" + listenPort);

        start(() -> {
            while (true) {
                int count = adc;
                commands.send(new DatagramPacket(new byte[] {'L'}, 1, program, listenPort));
                commands.send(new DatagramPacket(new byte[] {'P', (byte) (count >> 8), (byte) count}, 3,
                        program, listenPort));
                Thread.sleep(1000);
            }
        });
        start(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                try {
                    int count = Integer.parseInt(line.trim());
                    if (count < 0 || count > 1023) {
                        throw new NumberFormatException();
                    }
                    adc = count;
                    System.out.println("Potentiometer count " + count);
                } catch (NumberFormatException e) {
                    System.out.println("Type a count from 0 to 1023");
                }
            }
        });
        start(() -> {
            DatagramPacket p = new DatagramPacket(new byte[64], 64);
            while (true) {
                keepAlive.receive(p);
                if (text(p, 0, p.getLength()).equals("CI")) {
                    System.out.println("Keep-alive CI from " + p.getAddress().getHostAddress());
                }
            }
        });

        DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
        while (true) {
            commands.receive(p);
            byte[] d = p.getData();
            String command = text(p, 0, Math.min(2, p.getLength()));
            if (command.matches("C[1-4]")) {
                int n = command.charAt(1) - '0';
                leds[n - 1] = !leds[n - 1];
                System.out.println("LED " + n + (leds[n - 1] ? " on" : " off"));
            } else if (command.equals("CD") && p.getLength() >= 3) {
                int length = Math.min(d[2] & 0xFF, p.getLength() - 3);
                // The program sends the text with its default charset, so it is read back the same way.
                System.out.println("LCD: " + new String(d, 3, length));
            } else if (command.equals("CR")) {
                System.out.println("Released");
            } else if (command.equals("CL")) {
                byte[] address = own.getAddress();
                commands.send(new DatagramPacket(address, address.length, p.getSocketAddress()));
            } else if (command.equals("CT")) {
                byte[] count = {(byte) (TEMPERATURE_COUNT >> 8), (byte) TEMPERATURE_COUNT};
                commands.send(new DatagramPacket(count, count.length, p.getSocketAddress()));
            } else {
                System.out.println("Unknown command " + text(p, 0, p.getLength()));
            }
        }
    }

    private static String text(DatagramPacket p, int from, int length) {
        return new String(p.getData(), from, length, StandardCharsets.ISO_8859_1);
    }

    private interface Loop {
        void run() throws Exception;
    }

    private static void start(Loop loop) {
        Thread t = new Thread(() -> {
            try {
                loop.run();
            } catch (Exception e) {
                System.out.println(e);
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
