/*
 * Runs a small Swing TCP server: the Listen toggle opens a ServerSocket on the port typed in the
 * form and starts WinOutputThread, which accepts clients and starts one WinInputThread per client
 * to append received text to the data pane. The writer pw follows the newest accepted client, and
 * the Send button, Enter in the text field and the eight LED toggles all write through it.
 * Clearing the toggle closes local_server; the blocked accept then throws, and the accept thread
 * closes every accepted socket. The form, local_server and pw are shared by the event thread and
 * these background threads.
 */
package my.tcpip.demo;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Simple TCP server terminal: listens on a local port, exchanges text with
 * the connected client and sends LED on/off commands to it.
 */

public class TCPServerDemo extends javax.swing.JFrame {

    /**
     * Read by PrintDebugMessage; main sets it to true when the first argument is -m, before the
     * form is built, so it only gates console output.
     */
    private static Boolean ShowDebugMessages = false; // Change this to TRUE if you want to see debug messages
    /** Creates new form TCPServerDemo */
    public TCPServerDemo() {
        // Must run first: every component field is null until initComponents creates it, and the
        // calls below dereference them.
        initComponents();
        send_btn.setMnemonic('s');

        // Clicking Send, its s mnemonic, and Enter in send_text (listener below) all end in
        // handleSendButton.
        send_btn.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleSendButton();
            }
        });

        conn_disconn_btn.setMnemonic('t');
        cr_check.setMnemonic('c');
        lf_check.setMnemonic('l');
        // The port check listener is attached only now, so the default text set in initComponents
        // was never checked; that text is 60, which the pattern accepts, and Listen starts
        // enabled.
        checkFields();
        // JTextField fires its action on Enter; this path is not gated by send_btn being disabled,
        // so Enter before any client has connected reaches handleSendButton with pw still null.
        send_text.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                handleSendButton();
            }
        });
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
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
        port_text = new javax.swing.JFormattedTextField();
        conn_disconn_btn = new javax.swing.JToggleButton();
        jLabel5 = new javax.swing.JLabel();
        send_btn = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        jToggleHEX = new javax.swing.JToggleButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        data = new javax.swing.JTextPane();
        jPanel2 = new javax.swing.JPanel();
        jTButton_Led0 = new javax.swing.JToggleButton();
        jTButton_Led1 = new javax.swing.JToggleButton();
        jTButton_Led2 = new javax.swing.JToggleButton();
        jTButton_Led3 = new javax.swing.JToggleButton();
        jTButton_Led4 = new javax.swing.JToggleButton();
        jTButton_Led5 = new javax.swing.JToggleButton();
        jTButton_Led6 = new javax.swing.JToggleButton();
        jTButton_Led7 = new javax.swing.JToggleButton();

        // EXIT_ON_CLOSE calls System.exit, which also stops the accept and reader threads even
        // though they are not daemon threads.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Microchip TCP Server Demo");
        setResizable(false);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel1.setText("STATUS");
        jLabel1.setName("STATUS");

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

        // STATUS is read-only; only appendToStatus adds text, and the handlers scroll it by moving
        // the caret to the end.
        status.setEditable(false);
        status.setColumns(20);
        status.setFont(new java.awt.Font("Tahoma", 0, 12));
        status.setLineWrap(true);
        status.setRows(5);
        status.setToolTipText("Staus Messages");
        status.setWrapStyleWord(true);
        status.setDoubleBuffered(true);
        jScrollPane2.setViewportView(status);
        status.getAccessibleContext().setAccessibleName("data");

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Server", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 14)));
        jPanel1.setToolTipText("Server Settings");
        jPanel1.setName("Server Settings");

        // Default port; see the constructor for why this value bypasses checkPortString.
        port_text.setText("60");
        port_text.setToolTipText("Port number 0 - 65,535");
        port_text.setFont(new java.awt.Font("Tahoma", 1, 14));

        conn_disconn_btn.setFont(new java.awt.Font("Tahoma", 1, 14));
        conn_disconn_btn.setMnemonic('t');
        conn_disconn_btn.setText("Listen");
        conn_disconn_btn.setToolTipText("Server Listen/Disconnect");
        // An ItemListener fires on every real state change, including setSelected calls made from
        // connect and the background threads, not only on clicks.
        conn_disconn_btn.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                conn_disconn_btnItemStateChanged(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel5.setText("Local Port");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(47, 47, 47)
                .addComponent(jLabel5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(port_text, javax.swing.GroupLayout.PREFERRED_SIZE, 86, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(59, 59, 59)
                .addComponent(conn_disconn_btn, javax.swing.GroupLayout.PREFERRED_SIZE, 154, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(conn_disconn_btn)
                    .addComponent(port_text, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        port_text.getAccessibleContext().setAccessibleName("port_text");
        port_text.getAccessibleContext().setAccessibleDescription("");
        conn_disconn_btn.getAccessibleContext().setAccessibleName("conn_disconn_btn");

        send_btn.setFont(new java.awt.Font("Tahoma", 1, 14));
        send_btn.setText("Send");
        send_btn.setToolTipText("Send data to server");
        // Off until WinOutputThread accepts a client; the Enter path in send_text has no such
        // gate.
        send_btn.setEnabled(false);
        send_btn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                send_btnMouseClicked(evt);
            }
        });

        jLabel6.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel6.setText("ADD:");

        // The selected state is read each time a line is appended, so toggling affects only later
        // sent and received lines; LED commands are always shown as text.
        jToggleHEX.setFont(new java.awt.Font("Tahoma", 1, 11));
        jToggleHEX.setMnemonic('h');
        jToggleHEX.setText("Print HEX");
        jToggleHEX.setToolTipText("Print HEX/Ascii");

        data.setFont(new java.awt.Font("Tahoma", 0, 12));
        data.setToolTipText("Sent and Received data");
        jScrollPane3.setViewportView(data);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "LED Control", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 11)));
        jPanel2.setToolTipText("Turn LED on/off");

        jTButton_Led0.setText("Led 0");
        jTButton_Led0.setToolTipText("Toggle Led 0 On/Off");
        // All eight LED toggles start disabled and are switched together by EnableLedsBtn.
        jTButton_Led0.setEnabled(false);
        // Item events, not action events, so deselecting from code, as EnableLedsBtn(false) does,
        // also sends an off command.
        jTButton_Led0.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jTButton_Led0ItemStateChanged(evt);
            }
        });

        jTButton_Led1.setText("Led 1");
        jTButton_Led1.setToolTipText("Toggle Led 1 On/Off");
        jTButton_Led1.setEnabled(false);
        jTButton_Led1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jTButton_Led1ItemStateChanged(evt);
            }
        });

        jTButton_Led2.setText("Led 2");
        jTButton_Led2.setToolTipText("Toggle Led 2 On/Off");
        jTButton_Led2.setEnabled(false);
        jTButton_Led2.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jTButton_Led2ItemStateChanged(evt);
            }
        });

        jTButton_Led3.setText("Led 3");
        jTButton_Led3.setToolTipText("Toggle Led 3 On/Off");
        jTButton_Led3.setEnabled(false);
        jTButton_Led3.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jTButton_Led3ItemStateChanged(evt);
            }
        });

        jTButton_Led4.setText("Led 4");
        jTButton_Led4.setToolTipText("Toggle Led 4 On/Off");
        jTButton_Led4.setEnabled(false);
        jTButton_Led4.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jTButton_Led4ItemStateChanged(evt);
            }
        });

        jTButton_Led5.setText("Led 5");
        jTButton_Led5.setToolTipText("Toggle Led 5 On/Off");
        jTButton_Led5.setEnabled(false);
        jTButton_Led5.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jTButton_Led5ItemStateChanged(evt);
            }
        });

        jTButton_Led6.setText("Led 6");
        jTButton_Led6.setToolTipText("Toggle Led 6 On/Off");
        jTButton_Led6.setEnabled(false);
        jTButton_Led6.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jTButton_Led6ItemStateChanged(evt);
            }
        });

        jTButton_Led7.setText("Led 7");
        jTButton_Led7.setToolTipText("Toggle Led 7 On/Off");
        jTButton_Led7.setEnabled(false);
        jTButton_Led7.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jTButton_Led7ItemStateChanged(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Even-numbered LEDs 0, 2, 4, 6 form the first row and odd-numbered 1, 3, 5, 7 the second;
        // the vertical group below aligns each row on its baseline.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jTButton_Led0)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTButton_Led2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTButton_Led4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTButton_Led6))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jTButton_Led1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTButton_Led3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTButton_Led5)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTButton_Led7)))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTButton_Led0)
                    .addComponent(jTButton_Led2)
                    .addComponent(jTButton_Led4)
                    .addComponent(jTButton_Led6))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTButton_Led1)
                    .addComponent(jTButton_Led3)
                    .addComponent(jTButton_Led5)
                    .addComponent(jTButton_Led7))
                .addContainerGap())
        );

        // Top to bottom: server panel, STATUS, data pane with the HEX toggle, send row with the
        // CR/LF boxes, then the LED panel.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap(47, Short.MAX_VALUE)
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(143, 143, 143))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(send_text)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(send_btn)))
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
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.Alignment.TRAILING))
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
                .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 127, javax.swing.GroupLayout.PREFERRED_SIZE)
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
                .addGap(19, 19, 19)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        cr_check.getAccessibleContext().setAccessibleName("cr_check");
        lf_check.getAccessibleContext().setAccessibleName("lf_check");
        lf_check.getAccessibleContext().setAccessibleDescription("");
        send_text.getAccessibleContext().setAccessibleName("send_text");
        send_text.getAccessibleContext().setAccessibleDescription("");
        send_btn.getAccessibleContext().setAccessibleName("send_btn");
        send_btn.getAccessibleContext().setAccessibleParent(jPanel1);

        // pack sizes the frame to the layout's preferred sizes; with setResizable(false) above,
        // this is the final window size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void checkFields()
    {
        // Any edit of the port field re-validates the whole text, so the Listen toggle is enabled
        // exactly while the field holds a port the pattern accepts; an empty field gives false and
        // disables it.
        port_text.getDocument().addDocumentListener(new DocumentListener() {

            void checkDocument(DocumentEvent e) {
                try {
                    // Reads the full document rather than the changed fragment, so inserts,
                    // removals and attribute changes share one check; the catch only logs to the
                    // debug console.
                    String text = e.getDocument().getText(0, e.getDocument().getLength());
                    conn_disconn_btn.setEnabled(checkPortString(text));
                } catch (BadLocationException ex) {
                    PrintDebugMessage(ex.getMessage());
                }
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                checkDocument(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkDocument(e);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                checkDocument(e);
            }
        });
    }

    /**
     * Accepts decimal 1 to 65535 with no leading zeros, one alternative per range: 65530-65535,
     * 65500-65529, 65000-65499, 60000-64999, 10000-59999 and 1-9999. For example 65535 and 60
     * match, while 65536, 0, 080, a leading space and an empty string do not.
     */
    final static  Pattern patPort = Pattern.compile(
        "\\b((6553[0-5]|655[0-2]\\d|65[0-4]\\d\\d|6[0-4]\\d\\d\\d|[1-5]\\d\\d\\d\\d|[1-9]\\d{0,3}))\\b");

    static boolean checkPortString(String s)
    {
        //check it fits pattern and return boolean.
        Matcher m = patPort.matcher(s);
        // matches() needs the whole string to fit, unlike find(), so text such as 60x fails.
        return m.matches();
    }

    /**
     * Prints each argument on its own line to standard output, and nothing at all unless main
     * enabled ShowDebugMessages with -m.
     */
    static void PrintDebugMessage(String... args)
    {
        if(ShowDebugMessages)
        {
            for(String arg : args)
            {
                System.out.println(arg);
            }
        }
    }

    /**
     * This method will disable/enable led buttons depending if the client has make a connection to the server.
     * */
    private void EnableLedsBtn(boolean enabledState)
    {
        // The eight LED toggles always share one enabled state.
        jTButton_Led0.setEnabled(enabledState);
        jTButton_Led1.setEnabled(enabledState);
        jTButton_Led2.setEnabled(enabledState);
        jTButton_Led3.setEnabled(enabledState);
        jTButton_Led4.setEnabled(enabledState);
        jTButton_Led5.setEnabled(enabledState);
        jTButton_Led6.setEnabled(enabledState);
        jTButton_Led7.setEnabled(enabledState);

        // Clearing a selected toggle fires its item listener, so each LED that was on sends led N
        // off through SetLed on the current pw; toggles already off send nothing.
        if(!enabledState)
        {
            jTButton_Led0.setSelected(false);
            jTButton_Led1.setSelected(false);
            jTButton_Led2.setSelected(false);
            jTButton_Led3.setSelected(false);
            jTButton_Led4.setSelected(false);
            jTButton_Led5.setSelected(false);
            jTButton_Led6.setSelected(false);
            jTButton_Led7.setSelected(false);
        }
    }

    /**
     * Synchronized on the frame, like appendToStatus, so reader threads and the event thread
     * append one at a time and each caret move stays paired with its insert.
     */
    private synchronized void appendToData(JTextPane tp, String msg, Color c) {
        StyleContext sc = StyleContext.getDefaultStyleContext();
        // Builds a fresh attribute set per call: the given colour, Tahoma and justified alignment;
        // the text itself carries any prefix and newline.
        AttributeSet aset = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, c);
        
        aset = sc.addAttribute(aset, StyleConstants.FontFamily, "Tahoma");        
        aset = sc.addAttribute(aset, StyleConstants.Alignment, StyleConstants.ALIGN_JUSTIFIED);

        int len = tp.getDocument().getLength();
        // Moving the caret to the end empties the selection, so replaceSelection inserts at the
        // end rather than over text the user selected; setCharacterAttributes with no selection
        // sets the pane's input attributes, which the inserted text takes.
        tp.setCaretPosition(len);

        tp.setCharacterAttributes(aset, false);
        tp.replaceSelection(msg);
    }

    private synchronized void appendToStatus(String msg){
        // JTextArea.append adds the message as is; every caller supplies its own trailing newline.
        status.append(msg);
    }

   private void printingSentData(String str)
    {   
       String hexstr;

        // Hex mode turns each character into two or more hex digits plus a space via StringtoHex,
        // so abc followed by CR becomes 61 62 63 0d; otherwise the raw text, CR and LF included,
        // is shown.
        if(jToggleHEX.isSelected()){
        hexstr =StringtoHex(str);
        }
        else{
        hexstr =str;
        }
        // Sent text is marked <-: in green, while reader threads mark received text ->: in blue.
        appendToData(data,"<-: " + hexstr + "\n", Color.GREEN);
        // Keeps the newest line in view by putting the caret at the end of the pane.
        data.setCaretPosition(data.getDocument().getLength());
    }

/**
 * Send data to the client, also if check box CR and or LF are check add them to string
 */
    public void handleSendButton()
{
  
        // CR is appended before LF, so with both boxes ticked hello goes out as hello followed by
        // CR LF, the 0d 0a pair in hex view.
        String sendstr = send_text.getText();
        if(cr_check.isSelected()){
            sendstr+="\r";
        }

        if(lf_check.isSelected()){
            sendstr+="\n";
        }
        // Only a completely empty result is skipped: an empty field with CR ticked still sends a
        // lone CR.
        if(!sendstr.equals(""))
        {
            try {                
                // PrintWriter does not throw on write errors; it only records them for
                // checkError(). So a send to a dropped client is reported in STATUS, and the text
                // is neither shown as sent nor cleared. A null pw throws the NullPointerException
                // caught below.
                pw.print(sendstr);
                pw.flush();
                if (pw.checkError()) {
                    appendToStatus("Error : not sent, the client is disconnected\n");
                    return;
                }
                printingSentData(sendstr);
                send_text.setText("");
                send_text.requestFocus();
            } catch (NullPointerException e) {
                PrintDebugMessage(e.getMessage());
                // Reached when no client has been accepted since the program started, because pw
                // is only assigned by WinOutputThread.
                JOptionPane.showMessageDialog(new JFrame(), "Start the server, first.");
            }
        }
    }

private void send_btnMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_send_btnMouseClicked
{//GEN-HEADEREND:event_send_btnMouseClicked
   
}//GEN-LAST:event_send_btnMouseClicked
// Start listening / close the server
    private void conn_disconn_btnItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_conn_disconn_btnItemStateChanged
{//GEN-HEADEREND:event_conn_disconn_btnItemStateChanged
        // SELECTED comes from Listen being pressed. parseInt runs outside the try; the toggle is
        // enabled only while port_text matches patPort, so it sees 1 to 65535.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            // if the conn_disconn_btn button is SELECTED or TOGGLED ON

            port = Integer.parseInt(port_text.getText());
            try {
                // connect reports its own bind errors in STATUS and resets the toggle; this catch
                // only logs what escapes it to the debug console.
                connect();
            } catch (Exception e) {
                PrintDebugMessage(e.getMessage() );
            }

        } else if (evt.getStateChange() == ItemEvent.DESELECTED) {
            // if the conn_disconn_btn button is DESELECTED or TOGGLED OFF
            try {
                // Closing local_server makes the blocked accept in WinOutputThread throw, after
                // which that thread closes every accepted client. If connect has never succeeded,
                // local_server is null, the NullPointerException lands in the catch and STATUS
                // shows the close warning.
                if (!local_server.isClosed())
                {
                    local_server.close();
                    appendToStatus("Server closed \n");
                }
            } catch (Exception e) {
                appendToStatus("Warning : socket Close error\n");
            }
            // Resets the form to idle; setSelected(false) on an already cleared toggle fires no
            // further event.
            send_btn.setEnabled(false);
            EnableLedsBtn(false);
            conn_disconn_btn.setText("Listen");
            conn_disconn_btn.setSelected(false);
            status.setCaretPosition(status.getDocument().getLength());
        }
    }

    /**
     * Sends the text command led N on or led N off, e.g. SetLed(3, true) writes led 3 on with no
     * CR or LF added, and logs it in the data pane in blue with the ->: prefix, never in hex.
     */
    private void SetLed(int led_nr,Boolean LedON)
    {
        String tmp_string;

        if(LedON)
        tmp_string = "led " + led_nr + " on";
        else
        tmp_string = "led " + led_nr + " off";

        appendToData(data,"->: " + tmp_string + "\n", Color.BLUE);
        // pw must be non-null here, since nothing in this method catches a NullPointerException;
        // unlike handleSendButton it does not consult checkError, so the command is logged even if
        // the client has gone.
        pw.print(tmp_string);
        pw.flush();
        try {
            // The 10 ms pause runs on the calling thread, usually the event thread, so
            // EnableLedsBtn(false) with all eight LEDs on stalls it for about 80 ms; an interrupt
            // just cuts the pause short.
            Thread.sleep(10);
        } catch (InterruptedException ex) {        }

    }
// switch on/off led 0
    private void jTButton_Led0ItemStateChanged(java.awt.event.ItemEvent evt) {
        // Maps the toggle state straight onto the command; the other seven handlers below do the
        // same for their own LED number.
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            SetLed(0, true);
        } else if(evt.getStateChange() == ItemEvent.DESELECTED)
        {
            SetLed(0, false);
        }
    }
// switch on/off led 1
    private void jTButton_Led1ItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            SetLed(1, true);
        } else if(evt.getStateChange() == ItemEvent.DESELECTED)
        {
            SetLed(1, false);
        }
    }
// switch on/off led 2
    private void jTButton_Led2ItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            SetLed(2, true);
        } else if(evt.getStateChange() == ItemEvent.DESELECTED)
        {
            SetLed(2, false);
        }
    }
// switch on/off led 3
    private void jTButton_Led3ItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            SetLed(3, true);
        } else if(evt.getStateChange() == ItemEvent.DESELECTED)
        {
            SetLed(3, false);
        }        
    }
// switch on/off led 4
    private void jTButton_Led4ItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            SetLed(4, true);
        } else if(evt.getStateChange() == ItemEvent.DESELECTED)
        {
            SetLed(4, false);
        }
    }
// switch on/off led 5
    private void jTButton_Led5ItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            SetLed(5, true);
        } else if(evt.getStateChange() == ItemEvent.DESELECTED)
        {
            SetLed(5, false);
        }
    }
// switch on/off led 6
    private void jTButton_Led6ItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            SetLed(6, true);
        } else if(evt.getStateChange() == ItemEvent.DESELECTED)
        {
            SetLed(6, false);
        }
    }
// switch on/off led 7
    private void jTButton_Led7ItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            SetLed(7, true);
        } else if(evt.getStateChange() == ItemEvent.DESELECTED)
        {
            SetLed(7, false);
        }
    }

/**
     * This thread accepts client connections on the local server.
     */
    class WinOutputThread extends Thread {

        /**
         * The accept branch runs while the last accepted socket is still open: it blocks in
         * accept, records the client, enables the controls and starts its reader. Once that socket
         * has been closed, the loop only polls every 10 ms until local_server is closed. Closing
         * the server makes accept throw, which also leaves the loop.
         */
        public void run() {

            // Starts as an unconnected, unclosed placeholder so the first pass takes the accept
            // branch; isConnected is false for it, so the cleanup in the catch reports nothing if
            // no client was ever accepted.
            Socket sock = new Socket();
            // Every accepted socket is kept here, closed ones too, so the final loop can close
            // those still open.
            List<Socket> clients = new ArrayList<Socket>();

            try {
                while(true)
                {
                    if(!sock.isClosed())
                    {
                        // Blocks until a client connects; closing local_server from another thread
                        // ends the wait with an IOException handled by the outer catch.
                        sock = local_server.accept();
                        clients.add(sock);

                        if (sock != null) {
                            send_btn.setEnabled(true);
                            EnableLedsBtn(true);
                            send_text.requestFocus();
                            conn_disconn_btn.setText("Disconnect");
                            // The toggle is already selected after Listen, so this
                            // setSelected(true) changes nothing and fires no second connect.
                            conn_disconn_btn.setSelected(true);
                            
                            InetAddress inetaddr = sock.getInetAddress();
                            appendToStatus(inetaddr.getHostAddress() + " : Connected" + "\n");
                            

                            // The reader starts first and uses only this socket's input stream;
                            // sends go through pw, assigned just below.
                            WinInputThread win = new WinInputThread(sock);
                            win.start();

                            try {
                                // OutputStreamWriter without a charset encodes every send in the
                                // platform default encoding, and flushing is left to each caller.
                                pw = new PrintWriter(new OutputStreamWriter(sock.getOutputStream()));
                            } catch (IOException e) {
                                PrintDebugMessage(e.getMessage() );
                            }

                        }

                    }
                    else
                    {
                        try{
                            Thread.sleep(10);

                            // Only reached while the newest client is closed; breaking here leads
                            // to the loop after the catch, which closes the remaining clients.
                            if (local_server.isClosed())
                            {
                                if(sock.isConnected()){
                                    sock.close();
                                    appendToStatus("Client disconnected \n");
                                    }
                            break;
                            }
                        } catch (InterruptedException ex) {
                        }

                    }
                }
                
            } catch (IOException e) {
                PrintDebugMessage(e.getMessage() );
                try {
                    // Closes the newest client first; an accepted socket still reports isConnected
                    // after it is closed, so isClosed is what prevents a second report for it.
                    if(!sock.isClosed()){
                        if(sock.isConnected()){
                            sock.close();
                            appendToStatus("Client disconnected \n");}
                    }
                } catch (IOException ex) {
                }
                
            }
            // The server is closed: every client accepted since Listen is closed, not only the
            // last one, so each reader thread ends as well.
            for (Socket client : clients) {
                try {
                    if (!client.isClosed()) {
                        // Closing a socket makes its reader's blocked read throw, which sends that
                        // WinInputThread into its catch.
                        client.close();
                        appendToStatus("Client disconnected \n");
                    }
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Reads one client's socket until the client ends the stream, the read fails or local_server
     * is closed, appending each chunk read to the data pane.
     */
    class WinInputThread extends Thread {

        private Socket sock;
        private BufferedReader br = null;

        public WinInputThread(Socket sock) {
            this.sock = sock;
            try {
                // Uses the platform default charset; if getInputStream fails, br stays null and
                // run stops at its first read through the NullPointerException catch.
                br = new BufferedReader(new InputStreamReader(sock.getInputStream()));
            } catch (IOException e) {
                PrintDebugMessage(e.getMessage() );
            }
        }

        /**
         * Same formatting as StringtoHex, two or more lowercase digits and a space per character,
         * except that NUL characters are dropped; e.g. h, NUL, LF gives 68 0a, and an empty array
         * gives an empty string.
         */
        public String charTohex(char[] buf)
        {
            String hexstr="";
            int i;
            for (i = 0; i < buf.length; i++)
            {
                // Only NULs that actually arrived can appear, since run passes just the characters
                // read, not the whole buffer.
                if (buf[i] == '\0') continue;

                if(Integer.toHexString(buf[i]).length() < 2)
                {
                    hexstr+="0"+Integer.toHexString(buf[i])+" ";
                }
                else
                {
                    hexstr += Integer.toHexString(buf[i])+" ";
                }                
            }
            return hexstr;
        }
        
        public void run()
        {
            // 4096 chars per read: a longer message, or one arriving in several TCP segments, is
            // logged as several ->: lines, and two short messages may share one.
            char[] buf = new char[4096];
            int read;
            String tmp_string;
            String hexstr;

            try {
               // The server state is checked only between reads; a read blocked on an idle client
               // is ended by the accept thread closing this socket, not by this test.
               while(!local_server.isClosed())
               {
                   try {
                        // read returns the count of chars placed in buf, at least 1, or -1 at end
                        // of stream; a null br throws the NullPointerException that ends the loop.
                        read = br.read(buf);
                      } catch (NullPointerException e)
                      {
                          PrintDebugMessage("Exception catch in BufferedReader \n");
                          try {
                              br.close();
                          } catch (IOException ex) {
                          }
                          break;
                      }

                if (read != -1)
                {
                    // Only the first read chars are used, so leftovers from an earlier, longer
                    // read never show.
                    tmp_string = new String(buf, 0, read);

                   if(jToggleHEX.isSelected()){
                   hexstr =charTohex(tmp_string.toCharArray());
                   appendToData(data,"->: " + hexstr + "\n", Color.BLUE);
                   }
                   else
                   {
                       appendToData(data,"->: " + tmp_string + "\n", Color.BLUE);
                   }
                   data.setCaretPosition(data.getDocument().getLength());
                }
                else
                {
                    // end of stream: the client closed the connection
                    break;
                }

                try {
                    // Short pause between reads; an interrupt is ignored.
                    Thread.sleep(5);
                } catch (InterruptedException ex)
                {
                }
            }

            try {
                // Normal end: close and report this client; isClosed prevents a second report when
                // the accept thread already closed it.
                if(!sock.isClosed()){
                    try {
                        sock.close();
                    } catch (IOException ex) {
                    }
                    appendToStatus("Client disconnected \n");
                    }

            } catch (NullPointerException e) {

            }
            // Runs for whichever client ended, so the Send button and LEDs go off even if other
            // accepted clients are still open; deselecting LEDs here sends their off commands
            // through pw.
            send_btn.setEnabled(false);
            EnableLedsBtn(false);

            } catch (Exception e) {

                // Any exception from the loop, such as a reset connection or this socket being
                // closed under a blocked read, closes this client and then local_server too, which
                // ends the accept thread and with it every other client.
                try {                  
                    PrintDebugMessage(e.getMessage() );
                    if(!sock.isClosed()){
                        sock.close();
                        appendToStatus("Client disconnected \n");}
                    
                    if (!local_server.isClosed())
                    {
                        local_server.close();
                        appendToStatus("Server closed \n");
                    }

                    send_btn.setEnabled(false);
                    EnableLedsBtn(false);
                    conn_disconn_btn.setText("Listen");
                    // Clearing the toggle from code fires its DESELECTED handler, which finds the
                    // server already closed and resets the form once more.
                    conn_disconn_btn.setSelected(false);

                } catch (IOException e1) {
                    PrintDebugMessage(e1.getMessage() );
                }               
            } finally{
                try {
                  // br is this client's own reader, so a newer client's reader stays open.
                  if (br != null) br.close();
                }
                catch (Exception ex) {}
            }
            // Scrolls STATUS to its last line after whichever path ended the thread.
            status.setCaretPosition(status.getDocument().getLength());
            
        }
    }
    
// <<<-------------------------- Start listening on the local port ----------------------------------------->>>

    private void connect()
    {
        // Binds a new ServerSocket to port on all local addresses; a failure, such as the port
        // already being in use, is reported in STATUS and the form goes back to idle.
        try {
            local_server = new ServerSocket(port);
            appendToStatus("Listen..." + "\n");    
            // A new accept thread per successful Listen; each earlier one ends once its own server
            // has been closed.
            WinOutputThread wot = new WinOutputThread();
            wot.start();
            // Set before any client connects, so the toggle offers Disconnect as soon as the
            // server listens.
            conn_disconn_btn.setText("Disconnect");
        } catch (IOException e) {
            PrintDebugMessage(e.getMessage() );
            appendToStatus("Error : " + e.getMessage() + "\n");
            conn_disconn_btn.setText("Listen");
            send_btn.setEnabled(false);
            EnableLedsBtn(false);
            // Clearing the toggle re-enters conn_disconn_btnItemStateChanged with DESELECTED,
            // which resets the form a second time.
            conn_disconn_btn.setSelected(false);
            }
         status.setCaretPosition(status.getDocument().getLength());
}

    /**
     * Encodes each UTF-16 char as its lowercase hex value, zero-padded to two digits and followed
     * by a space: A then CR gives 41 0d, an empty string gives an empty result, and chars above
     * 0xff give three or four digits, e.g. 20ac for the euro sign.
     */
    public static String StringtoHex(String str)
    {
        String hex="";

        
        int i;
        for (i = 0; i < str.length(); i++)
        {

            if(Integer.toHexString(str.charAt(i)).length() < 2)
            {
                hex+="0"+Integer.toHexString(str.charAt(i))+" ";
            }
            else
            {
                hex+=Integer.toHexString(str.charAt(i))+" ";
            }
        }
        return hex;
    }
    

    /**
     * pw belongs to the most recently accepted client and is replaced on each accept. Each
     * client's WinInputThread reads through its own br.
     */
    private PrintWriter  pw = null;
    /**
     * Set from port_text on each Listen and read only by connect.
     */
    private int port = 0;
    /**
     * Null until the first Listen, then replaced by each successful connect; the accept and reader
     * threads poll its isClosed to know when to stop.
     */
    private ServerSocket local_server;
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JCheckBox cr_check;
    private javax.swing.JToggleButton conn_disconn_btn;
    private javax.swing.JTextPane data;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JToggleButton jTButton_Led0;
    private javax.swing.JToggleButton jTButton_Led1;
    private javax.swing.JToggleButton jTButton_Led2;
    private javax.swing.JToggleButton jTButton_Led3;
    private javax.swing.JToggleButton jTButton_Led4;
    private javax.swing.JToggleButton jTButton_Led5;
    private javax.swing.JToggleButton jTButton_Led6;
    private javax.swing.JToggleButton jTButton_Led7;
    private javax.swing.JToggleButton jToggleHEX;
    private javax.swing.JCheckBox lf_check;
    private javax.swing.JFormattedTextField port_text;
    private javax.swing.JButton send_btn;
    private javax.swing.JTextField send_text;
    private javax.swing.JTextArea status;
    // End of variables declaration//GEN-END:variables

/**
 * @param args the command line arguments
 */
    public static void main(String args[]) {
                
        // Only a first argument of -m, in any letter case, turns on the console debug output.
        if (args.length > 0 &&
                "-m".equalsIgnoreCase(args[0])) {
            ShowDebugMessages = true;
        }
    // <editor-fold defaultstate="collapsed" desc="Service Look and feel">
    /* Set the Nimbus look and feel */
    //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
    /* If Nimbus is not available, stay with the default look and feel. */
    try
    {
        // Picks Nimbus if installed; otherwise the default look and feel stays, and any failure to
        // set it is only logged.
        for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels())
        {
            if ("Nimbus".equals(info.getName())) {
                javax.swing.UIManager.setLookAndFeel(info.getClassName());
                break;
            }
        }
    } catch (ClassNotFoundException ex) {
        java.util.logging.Logger.getLogger(TCPServerDemo.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (InstantiationException ex) {
        java.util.logging.Logger.getLogger(TCPServerDemo.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (IllegalAccessException ex) {
        java.util.logging.Logger.getLogger(TCPServerDemo.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (javax.swing.UnsupportedLookAndFeelException ex) {
        java.util.logging.Logger.getLogger(TCPServerDemo.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    }
    //</editor-fold>

    // </editor-fold>

    /* Create and display the form */
    java.awt.EventQueue.invokeLater(new Runnable() {

        @Override
        public void run() {
            // The frame is built and shown on the event thread; the network threads start later,
            // from the Listen toggle.
            new TCPServerDemo().setVisible(true);
        }
    });
}

    
}
