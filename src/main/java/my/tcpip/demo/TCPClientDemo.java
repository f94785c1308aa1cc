/*
 * Provides a window that opens one TCP connection to a server given by IPv4 address and port,
 * sends typed text and shows everything sent and received. Edits of the address and port fields
 * enable Connect only while both are valid. Selecting the Connect toggle opens the socket on the
 * event thread, keeps a writer for the send handler and starts a reader thread that appends
 * incoming chunks. Deselecting it by hand, a failed connect and the server closing all run the
 * same deselect branch, which closes any open socket and disables sending.
 */
package my.tcpip.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Simple TCP client terminal, the counterpart of TCPServerDemo: connects to a server by IP and
 * port and exchanges text with it.
 */

public class TCPClientDemo extends javax.swing.JFrame {

    /** Creates new form TCPClientDemo */
    public TCPClientDemo() {
        // Must run first: the listeners below are attached to components this call creates, and
        // the fields are null before it.
        initComponents();

        // A click and Enter in send_text both send, through the same handler.
        ActionListener send = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleSendButton();
            }
        };
        send_btn.addActionListener(send);
        send_text.addActionListener(send);

        // Keyboard mnemonics for the toggle and the two check boxes; Send gets its own in
        // initComponents.
        conn_disconn_btn.setMnemonic('t');
        cr_check.setMnemonic('c');
        lf_check.setMnemonic('l');

        // Every edit of either field re-checks both, so Connect is enabled only while both are
        // valid.
        DocumentListener check = new DocumentListener() {

            // For example, IP "127.0.0" fails patIP, so Connect stays disabled whatever the port
            // field holds; the port rule is whatever TCPServerDemo.checkPortString decides.
            void checkDocument() {
                conn_disconn_btn.setEnabled(checkIPString(ip_text.getText())
                        && TCPServerDemo.checkPortString(port_text.getText()));
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                checkDocument();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkDocument();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                checkDocument();
            }
        };
        // Attached after initComponents has already set the port to "60", so that text triggers no
        // check and Connect stays disabled until one of the fields is edited.
        ip_text.getDocument().addDocumentListener(check);
        port_text.getDocument().addDocumentListener(check);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        cr_check = new javax.swing.JCheckBox();
        lf_check = new javax.swing.JCheckBox();
        send_text = new javax.swing.JTextField();
        jScrollPane2 = new javax.swing.JScrollPane();
        status = new javax.swing.JTextArea();
        jPanel1 = new javax.swing.JPanel();
        ip_text = new javax.swing.JFormattedTextField();
        port_text = new javax.swing.JFormattedTextField();
        conn_disconn_btn = new javax.swing.JToggleButton();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        send_btn = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        jToggleHEX = new javax.swing.JToggleButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        data = new javax.swing.JTextArea();

        // Closing this window ends the whole JVM, not just this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("TCP Client Demo");
        setResizable(false);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel1.setText("STATUS");

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel2.setText("Sent/Received Data");

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel3.setText("Send");

        cr_check.setFont(new java.awt.Font("Tahoma", 1, 14));
        cr_check.setText("CR");
        cr_check.setToolTipText("Add \"CR\" at the end of message");

        lf_check.setFont(new java.awt.Font("Tahoma", 1, 14));
        lf_check.setText("LF");
        lf_check.setToolTipText("Add LF at the end of message");

        send_text.setFont(new java.awt.Font("Tahoma", 1, 14));
        send_text.setToolTipText("Text to be sent to the server");
        // Sending starts disabled and only EnableSend(true) after a successful connect turns it
        // on, so pw is set before handleSendButton can be reached from the UI.
        send_text.setEnabled(false);

        status.setEditable(false);
        status.setColumns(20);
        status.setFont(new java.awt.Font("Tahoma", 0, 12));
        status.setLineWrap(true);
        status.setRows(5);
        status.setToolTipText("Status Messages");
        status.setWrapStyleWord(true);
        jScrollPane2.setViewportView(status);

        // Groups the IP field, the port field and the Connect toggle under a left-aligned "Server"
        // title.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Server", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 14)));
        jPanel1.setToolTipText("Server Settings");

        ip_text.setToolTipText("IP address should be aaa.bbb.ccc.ddd");
        ip_text.setFont(new java.awt.Font("Tahoma", 1, 14));

        // The port field starts at 60; the IP field starts empty.
        port_text.setText("60");
        port_text.setToolTipText("Port number 1 - 65,535");
        port_text.setFont(new java.awt.Font("Tahoma", 1, 14));

        conn_disconn_btn.setFont(new java.awt.Font("Tahoma", 1, 14));
        conn_disconn_btn.setText("Connect");
        conn_disconn_btn.setToolTipText("Connect/Disconnect to the server");
        // Enabled while the IP and port fields both hold valid values.
        conn_disconn_btn.setEnabled(false);
        // An item listener rather than an action listener, so the setSelected(false) calls from
        // the error path and from the reader thread also reach the handler, not only user clicks.
        conn_disconn_btn.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                conn_disconn_btnItemStateChanged(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel4.setText("IP");

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel5.setText("Port");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ip_text, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(port_text, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(conn_disconn_btn, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(ip_text, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(port_text, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(conn_disconn_btn))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        send_btn.setFont(new java.awt.Font("Tahoma", 1, 14));
        send_btn.setText("Send");
        send_btn.setToolTipText("Send data to server");
        // Alt+S sends, like Enter in the text field.
        send_btn.setMnemonic('s');
        send_btn.setEnabled(false);

        jLabel6.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel6.setText("ADD:");

        jToggleHEX.setFont(new java.awt.Font("Tahoma", 1, 11));
        jToggleHEX.setMnemonic('h');
        jToggleHEX.setText("Print HEX");
        jToggleHEX.setToolTipText("Print HEX/Ascii");

        // Read-only; appendToData is its only writer.
        data.setEditable(false);
        data.setFont(new java.awt.Font("Tahoma", 0, 12));
        data.setToolTipText("Sent and Received data");
        jScrollPane3.setViewportView(data);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(send_text)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(send_btn)
                .addGap(14, 14, 14))
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(25, 25, 25)
                        .addComponent(jLabel3)
                        .addGap(218, 218, 218)
                        .addComponent(jLabel6)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cr_check)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lf_check))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(28, 28, 28)
                        .addComponent(jLabel2)
                        .addGap(159, 159, 159)
                        .addComponent(jToggleHEX))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addComponent(jLabel1)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane3))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jToggleHEX)
                    .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(lf_check)
                    .addComponent(cr_check)
                    .addComponent(jLabel6))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(send_text, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(send_btn))
                .addContainerGap())
        );

        // Sizes the window to the preferred sizes from the layout; since the frame is not
        // resizable, this stays its size.
        pack();
    }

    /**
     * Accepts four dot-separated numbers, each 0 to 255 written without leading zeros, e.g.
     * "127.0.0.1"; "256.0.0.1", "1.2.3" and "01.2.3.4" fail.
     */
    final static Pattern patIP = Pattern.compile(
        "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    static boolean checkIPString(String s)
    {
        return patIP.matcher(s).matches();
    }

    /**
     * The send field and its button are always enabled or disabled together.
     */
    private void EnableSend(boolean enabledState)
    {
        send_btn.setEnabled(enabledState);
        send_text.setEnabled(enabledState);
    }

    /**
     * Called from both the event thread and WinInputThread; synchronizing on the frame lets each
     * append and its caret move finish before the next one starts, and moving the caret to the end
     * scrolls to the newest text.
     */
    private synchronized void appendToData(String msg) {
        data.append(msg);
        data.setCaretPosition(data.getDocument().getLength());
    }

    /**
     * Same append-and-scroll pattern as appendToData, for the status area.
     */
    private synchronized void appendToStatus(String msg) {
        status.append(msg);
        status.setCaretPosition(status.getDocument().getLength());
    }

    /**
     * Received text shows with "->: " and sent text with "<-: ", hex-dumped while "Print HEX" is
     * selected.
     */
    private void printingData(String prefix, String str)
    {
        // Each call adds exactly one line: for example, sending "hi\r" in ASCII mode shows "<-:
        // hi\r" followed by the added newline.
        appendToData(prefix + (jToggleHEX.isSelected() ? TCPServerDemo.StringtoHex(str) : str) + "\n");
    }

    /**
     * Send data to the server, also if check box CR and or LF are check add them to string
     */
    public void handleSendButton()
    {
        // For example, "ping" with both boxes checked is sent as "ping\r\n".
        String sendstr = send_text.getText();
        // CR is added before LF, so checking both gives the usual "\r\n" order.
        if(cr_check.isSelected()){
            sendstr+="\r";
        }
        if(lf_check.isSelected()){
            sendstr+="\n";
        }
        // Line endings are added before this test, so an empty field with LF checked still sends
        // "\n"; only with neither box checked does an empty field send nothing.
        if(!sendstr.equals(""))
        {
            // PrintWriter without autoflush buffers the text, so the flush is what puts the bytes
            // on the socket, encoded in the platform default charset by the OutputStreamWriter.
            pw.print(sendstr);
            pw.flush();
            // The echo shows the string exactly as sent, including any added CR or LF.
            printingData("<-: ", sendstr);
            send_text.setText("");
            send_text.requestFocus();
        }
    }

    // Connect to / disconnect from the server
    private void conn_disconn_btnItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            try {
                // Blocks the event thread until the connection succeeds or fails; a dotted IPv4
                // literal is parsed as an address, not looked up as a host name.
                sock = new Socket(ip_text.getText(), Integer.parseInt(port_text.getText()));
                pw = new PrintWriter(new OutputStreamWriter(sock.getOutputStream()));
                // The reader thread gets this socket and keeps its own reference to it.
                new WinInputThread(sock).start();
                appendToStatus(sock.getInetAddress().getHostAddress() + " : Connected" + "\n");
                conn_disconn_btn.setText("Disconnect");
                EnableSend(true);
                send_text.requestFocus();
            } catch (IOException e) {
                // Connection refused, unreachable host and similar failures arrive here as
                // IOException; the message goes to the debug output and to the status area.
                TCPIPDemoUI.PrintDebugMessage(e.getMessage());
                appendToStatus("Error : " + e.getMessage() + "\n");
                // Deselecting fires the DESELECTED branch, which resets the controls.
                conn_disconn_btn.setSelected(false);
            }
        } else if (evt.getStateChange() == ItemEvent.DESELECTED) {
            try {
                // sock is null before the first connect, and after a failed reconnect it still
                // holds the earlier, already closed socket; in both cases no "Disconnected" line
                // is written.
                if (sock != null && !sock.isClosed()) {
                    // Closing the socket makes the blocking read in WinInputThread end.
                    sock.close();
                    appendToStatus("Disconnected \n");
                }
            } catch (IOException e) {
                appendToStatus("Warning : socket Close error\n");
            }
            // Runs for a user disconnect, a failed connect and a server close alike, so all of
            // them leave sending disabled and the toggle reading "Connect".
            EnableSend(false);
            conn_disconn_btn.setText("Connect");
        }
    }

    /**
     * This thread shows what the server sends until the connection ends.
     */
    class WinInputThread extends Thread {

        /**
         * This thread's own copy, so a later reconnect that replaces the frame's sock field cannot
         * change which socket this thread reads and checks.
         */
        private final Socket sock;

        public WinInputThread(Socket sock) {
            this.sock = sock;
        }

        public void run()
        {
            // Each read returns at most 4096 chars, and each chunk is printed as its own line, so
            // one message from the server can show up as several lines.
            char[] buf = new char[4096];
            int read;
            try {
                // Bytes are decoded in the platform default charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(sock.getInputStream()));
                // -1 means the server closed its side.
                while ((read = br.read(buf)) != -1)
                {
                    // Runs on this thread, not the event thread; printingData goes through the
                    // synchronized appendToData.
                    printingData("->: ", new String(buf, 0, read));
                }
            } catch (IOException e) {
                // Reached normally when Disconnect closes the socket during the read.
                TCPIPDemoUI.PrintDebugMessage(e.getMessage());
            }
            // A socket still open here was closed by the server, not by Disconnect.
            if (!sock.isClosed())
            {
                appendToStatus("Server closed the connection \n");
                // Deselecting runs the DESELECTED branch, which closes this still-open socket and
                // adds "Disconnected", so the status shows both lines.
                conn_disconn_btn.setSelected(false);
            }
        }
    }

    /**
     * Replaced by each successful connect and null until the first one; the deselect branch closes
     * it.
     */
    private Socket sock = null;
    /**
     * Set on each connect and used only by handleSendButton.
     */
    private PrintWriter pw = null;

    // Variables declaration
    private javax.swing.JCheckBox cr_check;
    private javax.swing.JToggleButton conn_disconn_btn;
    private javax.swing.JTextArea data;
    private javax.swing.JFormattedTextField ip_text;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JToggleButton jToggleHEX;
    private javax.swing.JCheckBox lf_check;
    private javax.swing.JFormattedTextField port_text;
    private javax.swing.JButton send_btn;
    private javax.swing.JTextField send_text;
    private javax.swing.JTextArea status;
    // End of variables declaration
}
