/*
 * Builds the main Swing window of a UDP demo that drives a board, with the UDP tab laid out here
 * and more tabs borrowed from other demo frames. The user enters a port and presses Listen, which
 * starts a udpRx receiver on a new thread. The user then enters an IP address and claims it, which
 * stores that address in Address and enables the LED and LCD controls. Those controls, a
 * one-second keep-alive timer and both exit paths set udpTx's static message, portNum and lcd
 * fields and then call a udpTx send method, so each send uses whatever those fields hold at that
 * moment. main must build the frame before it touches the static widgets, because initComponents
 * creates them.
 */
package my.tcpip.demo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class TCPIPDemoUI extends javax.swing.JFrame {

    /**
     * Holds the boolean returned by udpTx.udpMessageSend for the "CR" message sent when a claimed
     * window closes or exits.
     */
    public static boolean connected = false;
    public static boolean status = false;
    public static String destIP;
    public static String destPort;
    public static String strDestIP;
    public static String Address;
    public static String msg;
    public static String msg1;
    /**
     * The keep-alive timer and the exit and close paths send to the device only when this equals
     * 1. It is 1 while Claim is selected.
     */
    public static int Claim = 0;
    /**
     * Set to 1 at the start of each LED handler and back to 0 at its end, so it is 1 only while
     * one of those handlers runs on the event thread.
     */
    public static int BTN = 0;
    private final Timer timer;
    private final Timer timer1; 
    /**
     * Set true when Listen is selected and false by main before the frame is built; the timer1
     * callback tests it before running a udpRx.
     */
    public static boolean socket_open;
    /**
     * Set to false when a receiver is started and to true when Listen is deselected, so a running
     * udpRx can read it as a stop request.
     */
    public static boolean isRunnable;
    
    /**
     * Builds the widgets, wires the Send button and window-close handling, starts the keep-alive
     * timer, installs the IP field listener and appends three tabs. The UDP tab is added inside
     * initComponents, so it stays first and is followed by TCP Client, TCP Server and About.
     */
    public TCPIPDemoUI() {
        super("Microchip TCP/IP Demo GUI");
        initComponents();
        isRunnable=false;
          // This is the only listener whose action sends LCD text; snd_btnActionPerformed, wired
          // in initComponents, does nothing, so one press sends once.
          snd_btn.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                   handleSendButton();
                }
            }
        );
        
        // Swing timers fire on the event thread, so this reads Claim and writes udpTx.message
        // without racing the button handlers. It runs once per second for the life of the frame,
        // but it sends only while Claim is 1.
        timer = new Timer(1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(Claim == 1) {
                    
                    udpTx.message = "CI";
                    // Uses the fixed port 65532 rather than the Port field. For example, with
                    // port_text at 65531, the LED handlers set portNum to 65531, while this call
                    // still passes 65532 directly.
                    udpTx.udpMessageSendIdle(Address,65532);
                }
         }
        });
        timer.start();


        timer1 = new Timer(1, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent f) {
               
                if(socket_open == true)
                {
                    
                        new udpRx().run();
                    
                }             
          
         }
        });
        
        // In JFrame, window listeners run before the default close operation, so this message goes
        // out before EXIT_ON_CLOSE ends the program.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent){
            // Sends "CR" only while a device is claimed; with Claim at 0 the window closes and
            // nothing is sent.
            if(Claim == 1) {
               
                udpTx.message = "CR";
                connected = udpTx.udpMessageSend(Address);
            }
            dispose();
          }
       });
         
         // Must run after initComponents, because the listener it adds goes on ipAddress's
         // document and that field is created there.
         checkFields();
        //------Add Tab to frame by extending the child frame
        JFrame TCPClientDemoChild = new TCPClientDemo();
        // Only the content pane of each child frame is placed in a tab; the child JFrame itself is
        // never shown.
        jtp.addTab("TCP Client Demo", TCPClientDemoChild.getContentPane());
        
        JFrame TCPServerDemoChild = new TCPServerDemo();
        jtp.addTab("TCP Server Demo", TCPServerDemoChild.getContentPane());
        JPanel AboutChild = new About();
        jtp.addTab("About TCP/IP Demo", AboutChild);
          
    }

    /**
     * Reads the Port field into udpTx.portNum and the LCD text into udpTx.lcd, then sends only if
     * the text is at most 32 characters. For example, a 33-character text shows err_lbl and sends
     * nothing, while a 32-character text hides err_lbl and calls udpLcdSend with the claimed
     * Address. msg is left holding the length as a decimal string, such as "32".
     */
    public void handleSendButton()
            {
                msg = "";
                msg1 = ""; 
                udpTx.lcd_strlen=0;
                // If the Port text is not a decimal int, Integer.parseInt throws
                // NumberFormatException here, before the length check, so nothing is sent and
                // err_lbl is not changed.
                udpTx.portNum = Integer.parseInt(port_text.getText());
                udpTx.lcd = lcd_txt.getText();
                // length() counts UTF-16 chars, and line breaks typed in the text area count too.
                // For example, "AB" then Enter then "CD" counts 5.
                udpTx.lcd_strlen = udpTx.lcd.length();
                msg = Integer.toString(udpTx.lcd_strlen);
                if(udpTx.lcd_strlen>32)
                {
                    err_lbl.setVisible(true);
                }
                else
                {
                    err_lbl.setVisible(false);
                    udpTx.udpLcdSend(Address);
                }

        
            }

    
    /**
     * Converts each char to its lowercase hex code, pads codes shorter than two digits with a
     * leading zero and follows each code with a space. For example, "Hi" plus a tab gives "48 69
     * 09 ". Chars above 0xFF keep all their digits, so '€' gives "20ac ". An empty input returns
     * "".
     */
    public String StringtoHex(String input) {
        String hex = "";
        // For each char in input string
        for(int i = 0 ; i < input.length(); i++) {
            // Grab the hex value
            if(Integer.toHexString(input.charAt(i)).length()<2)
                hex += "0"+Integer.toHexString(input.charAt(i)) +" ";
            else
                hex += Integer.toHexString(input.charAt(i)) + " ";
        }
        return hex;
    }


    /**
     * The listener is attached only to the IP field's document, so the Listen button's enabled
     * state is re-read from the Port text only when the IP text changes. Editing Port alone does
     * not update it.
     */
    private void checkFields()  {
        // Every insert, remove or attribute change re-evaluates Claim from the whole current IP
        // text and Listen from the Port field.
        ipAddress.getDocument().addDocumentListener(new DocumentListener() {
            void checkDocument(DocumentEvent e)      {
                try {
                    // Reads the entire document rather than the edited range, so each check sees
                    // the full address as it stands after the edit.
                    String text = e.getDocument().getText(0, e.getDocument().getLength());
                    Listen_btn.setEnabled(checkPortString(port_text.getText()));
                    claim_btn.setEnabled(TCPClientDemo.checkIPString(text));
                }
                catch (BadLocationException ex)  {
                    // The exception message is printed only when the program was started with -m;
                    // otherwise the error passes silently and both buttons keep their previous
                    // state.
                    PrintDebugMessage(ex.getMessage());
                }            
            } //----------------------end checkDocument()
            @Override
            public void insertUpdate(DocumentEvent e) {
                checkDocument(e);
            }
            @Override
            public void removeUpdate(DocumentEvent e)  {
                checkDocument(e);
            }
            @Override
            public void changedUpdate(DocumentEvent e)   {
                checkDocument(e);
            }
        });
    }

    //------'-m' checks in command line arguments
    //------Makes printing to the console troubleshooting info easier
    private static Boolean ShowDebugMessages = false;  //Default value is to suppress debug messages.
    
    private String ip = null;
    private int port = 0;
    /**
     * Accepts whole decimal numbers from 1 to 65535 with no leading zeros. The alternatives split
     * the range by leading digits: 65530-65535, 65500-65529, 65000-65499, 60000-64999,
     * 10000-59999, and 1-9999. For example, "65531" and "8080" pass, while "0", "080" and "65536"
     * fail.
     */
    static final Pattern patPort = Pattern.compile("\\b((6553[0-5]|655[0-2]\\d|65[0-4]\\d\\d|6[0-4]\\d\\d\\d|[1-5]\\d\\d\\d\\d|[1-9]\\d{0,3}))\\b");
   
    /**
     * matches() requires the whole string to fit the pattern, so surrounding spaces or extra text
     * fail. For example, " 65531" and "65531x" are both rejected.
     */
    static boolean checkPortString(String s) {
        Matcher m = patPort.matcher(s);
        return m.matches();
    }
    
    /**
     * Prints each argument on its own line, in order, but only when ShowDebugMessages is set;
     * calling it with no arguments prints nothing.
     */
    static void PrintDebugMessage(String... args) {
        if (ShowDebugMessages) {
            for (String arg : args) {
                System.out.println(arg); }
        }
    }




    
    public static javax.swing.JToggleButton Listen_btn;
    private javax.swing.JPanel UDP_Panel;
    public static javax.swing.JPanel UDPsendReceive_panel;
    public static javax.swing.JToggleButton claim_btn;
    public static javax.swing.JLabel err_lbl;
    private javax.swing.JButton exit_btn;
    public static javax.swing.JFormattedTextField ipAddress;
    public static javax.swing.JList<String> destip_list;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTabbedPane jtp;
    public static javax.swing.JLabel lcd_send_data;
    public static javax.swing.JTextArea lcd_txt;
    public static javax.swing.JToggleButton led1_tbtn;
    public static javax.swing.JToggleButton led2_tbtn;
    public static javax.swing.JToggleButton led3_tbtn;
    public static javax.swing.JToggleButton led4_tbtn;
    public static javax.swing.JLabel led_label;
    private javax.swing.JLabel port_label;
    private javax.swing.JTextField port_text;
    private javax.swing.JLabel pot_label;
    public static javax.swing.JTextField pot_txt;
    public static javax.swing.JButton snd_btn;

    /**
     * Creates every widget, sets fonts, defaults and listeners, and lays out the UDP tab with
     * GroupLayout. The frame is then packed to a fixed 509-pixel-wide tab pane. Many widgets are
     * static, so building a second window would point those fields at the new window's widgets.
     */
    private void initComponents() {


        jtp = new javax.swing.JTabbedPane();
        UDP_Panel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        port_label = new javax.swing.JLabel();
        port_text = new javax.swing.JTextField();
        Listen_btn = new javax.swing.JToggleButton();
        claim_btn = new javax.swing.JToggleButton();
        ipAddress = new javax.swing.JFormattedTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        destip_list = new javax.swing.JList<>();
        UDPsendReceive_panel = new javax.swing.JPanel();
        led1_tbtn = new javax.swing.JToggleButton();
        led_label = new javax.swing.JLabel();
        led2_tbtn = new javax.swing.JToggleButton();
        led4_tbtn = new javax.swing.JToggleButton();
        led3_tbtn = new javax.swing.JToggleButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        // The 2-row, 8-column size given here is overwritten by setColumns(20) and setRows(5)
        // further down.
        lcd_txt  = new javax.swing.JTextArea(2, 8);
        snd_btn = new javax.swing.JButton();
        err_lbl = new javax.swing.JLabel();
        lcd_send_data = new javax.swing.JLabel();
        pot_label = new javax.swing.JLabel();
        pot_txt = new javax.swing.JTextField();
        exit_btn = new javax.swing.JButton();

        // EXIT_ON_CLOSE ends the whole program once the close listener added in the constructor
        // has run.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);

        jtp.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jtp.setMaximumSize(new java.awt.Dimension(509, 717));
        jtp.setMinimumSize(new java.awt.Dimension(509, 717));
        jtp.setPreferredSize(new java.awt.Dimension(509, 717));

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "UDP", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Times New Roman", 1, 18)));

        port_label.setFont(new java.awt.Font("Times New Roman", 0, 14)); // NOI18N
        port_label.setText("Port");

        // The default 65531 passes checkPortString, so Listen is enabled as soon as the first edit
        // to the IP field runs the check.
        port_text.setText("65531");
        port_text.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));

        Listen_btn.setText("Listen");
        Listen_btn.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                Listen_btnItemStateChanged(evt);
            }
        });
        Listen_btn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Listen_btnActionPerformed(evt);
            }
        });

        claim_btn.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        claim_btn.setText("Claim");
        claim_btn.setToolTipText("Connect/Disconnect to the server");
        // Starts disabled and is enabled either by the IP field's check or by selecting Listen,
        // whichever happens later.
        claim_btn.setEnabled(false);
        claim_btn.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                claim_btnItemStateChanged(evt);
            }
        });

        // This placeholder is ordinary text, so the first edit to it runs the IP check through the
        // document listener.
        ipAddress.setText("---.---.---.--- ");
        ipAddress.setToolTipText("IP address should be aaa.bbb.ccc.ddd");
        ipAddress.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N

        // udpRx lists here each board that announces itself; a "CL" reply replaces the list.
        destip_list.setToolTipText("Boards that announced themselves");
        jScrollPane1.setViewportView(destip_list);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(45, 45, 45)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(port_label)
                        .addGap(18, 18, 18)
                        .addComponent(port_text, javax.swing.GroupLayout.PREFERRED_SIZE, 57, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(Listen_btn, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(claim_btn, javax.swing.GroupLayout.PREFERRED_SIZE, 154, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ipAddress, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(41, 41, 41))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(port_label)
                    .addComponent(port_text, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ipAddress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(Listen_btn)
                    .addComponent(claim_btn))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        port_text.getAccessibleContext().setAccessibleName("port_text");
        port_text.getAccessibleContext().setAccessibleDescription("");

        UDPsendReceive_panel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "UDP Send/Receive", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Times New Roman", 1, 18)));

        led1_tbtn.setBackground(new java.awt.Color(192, 192, 192));
        led1_tbtn.setFont(new java.awt.Font("Times New Roman", 0, 14)); // NOI18N
        led1_tbtn.setText("1");
        led1_tbtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                led1_tbtnActionPerformed(evt);
            }
        });

        led_label.setFont(new java.awt.Font("Times New Roman", 0, 14)); // NOI18N
        led_label.setText("LED");

        led2_tbtn.setBackground(new java.awt.Color(192, 192, 192));
        led2_tbtn.setFont(new java.awt.Font("Times New Roman", 0, 14)); // NOI18N
        led2_tbtn.setText("2");
        led2_tbtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                led2_tbtnActionPerformed(evt);
            }
        });

        led4_tbtn.setBackground(new java.awt.Color(192, 192, 192));
        led4_tbtn.setFont(new java.awt.Font("Times New Roman", 0, 14)); // NOI18N
        led4_tbtn.setText("4");
        led4_tbtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                led4_tbtnActionPerformed(evt);
            }
        });

        led3_tbtn.setBackground(new java.awt.Color(192, 192, 192));
        led3_tbtn.setFont(new java.awt.Font("Times New Roman", 0, 14)); // NOI18N
        led3_tbtn.setText("3");
        led3_tbtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                led3_tbtnActionPerformed(evt);
            }
        });

        jScrollPane2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jScrollPane2.setViewportBorder(javax.swing.BorderFactory.createEtchedBorder());
        jScrollPane2.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

        lcd_txt.setColumns(20);
        lcd_txt.setFont(new java.awt.Font("Times New Roman", 2, 14)); // NOI18N
        lcd_txt.setLineWrap(true);
        lcd_txt.setRows(5);
        // The hint is real text in the area, and a click clears it through lcd_txtMouseClicked.
        // Pressing Send without clicking first would send the hint's 26 characters.
        lcd_txt.setText("type maximum 32 characters");
        lcd_txt.setWrapStyleWord(true);
        lcd_txt.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        lcd_txt.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lcd_txtMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(lcd_txt);

        snd_btn.setFont(new java.awt.Font("Times New Roman", 0, 14)); // NOI18N
        snd_btn.setMnemonic('S');
        snd_btn.setText("Send");
        snd_btn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                snd_btnActionPerformed(evt);
            }
        });

        err_lbl.setFont(new java.awt.Font("Times New Roman", 2, 14)); // NOI18N
        err_lbl.setForeground(new java.awt.Color(255, 0, 0));
        err_lbl.setText("*Maximum character size is 32");
        // Hidden until handleSendButton finds text longer than 32 characters; deselecting Claim
        // hides it again.
        err_lbl.setVisible(false);

        lcd_send_data.setFont(new java.awt.Font("Times New Roman", 0, 14)); // NOI18N
        lcd_send_data.setText("Send Data");

        pot_label.setFont(new java.awt.Font("Times New Roman", 0, 14)); // NOI18N
        pot_label.setText("Pot (V)");

        // udpRx writes the claimed board's potentiometer voltage here.
        pot_txt.setEditable(false);

        javax.swing.GroupLayout UDPsendReceive_panelLayout = new javax.swing.GroupLayout(UDPsendReceive_panel);
        UDPsendReceive_panel.setLayout(UDPsendReceive_panelLayout);
        UDPsendReceive_panelLayout.setHorizontalGroup(
            UDPsendReceive_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(UDPsendReceive_panelLayout.createSequentialGroup()
                .addGroup(UDPsendReceive_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(UDPsendReceive_panelLayout.createSequentialGroup()
                        .addComponent(led1_tbtn)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(led2_tbtn)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(led3_tbtn)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(led4_tbtn))
                    .addGroup(UDPsendReceive_panelLayout.createSequentialGroup()
                        .addGap(22, 22, 22)
                        .addComponent(led_label))
                    .addGroup(UDPsendReceive_panelLayout.createSequentialGroup()
                        .addComponent(pot_label)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pot_txt, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 55, Short.MAX_VALUE)
                .addGroup(UDPsendReceive_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(err_lbl)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 153, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(snd_btn)
                    .addComponent(lcd_send_data))
                .addGap(45, 45, 45))
        );
        UDPsendReceive_panelLayout.setVerticalGroup(
            UDPsendReceive_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(UDPsendReceive_panelLayout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addGroup(UDPsendReceive_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(led_label)
                    .addComponent(lcd_send_data))
                .addGap(66, 66, 66)
                .addGroup(UDPsendReceive_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(UDPsendReceive_panelLayout.createSequentialGroup()
                        .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(err_lbl)
                        .addGap(18, 18, 18)
                        .addComponent(snd_btn)
                        .addGap(0, 64, Short.MAX_VALUE))
                    .addGroup(UDPsendReceive_panelLayout.createSequentialGroup()
                        .addGroup(UDPsendReceive_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(led1_tbtn)
                            .addComponent(led2_tbtn)
                            .addComponent(led3_tbtn)
                            .addComponent(led4_tbtn))
                        .addGap(18, 18, 18)
                        .addGroup(UDPsendReceive_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(pot_label)
                            .addComponent(pot_txt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );

        exit_btn.setFont(new java.awt.Font("Times New Roman", 0, 14)); // NOI18N
        exit_btn.setText("Exit Demo");
        exit_btn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exit_btnActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout UDP_PanelLayout = new javax.swing.GroupLayout(UDP_Panel);
        UDP_Panel.setLayout(UDP_PanelLayout);
        UDP_PanelLayout.setHorizontalGroup(
            UDP_PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(UDP_PanelLayout.createSequentialGroup()
                .addGap(190, 190, 190)
                .addComponent(exit_btn)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(UDP_PanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(UDP_PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(UDPsendReceive_panel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        UDP_PanelLayout.setVerticalGroup(
            UDP_PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(UDP_PanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(UDPsendReceive_panel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(exit_btn)
                .addGap(34, 34, 34))
        );

        jtp.addTab("UDP", UDP_Panel);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jtp, javax.swing.GroupLayout.PREFERRED_SIZE, 509, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jtp, javax.swing.GroupLayout.PREFERRED_SIZE, 645, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // Sizes the frame to its preferred layout. Because the frame is not resizable, that size
        // is kept.
        pack();
    }

    /**
     * Sends "CR" first if a device is claimed, then ends the process at once. System.exit does not
     * run the window-closing listener, so "CR" is sent only once.
     */
    private void exit_btnActionPerformed(java.awt.event.ActionEvent evt) {
        if(Claim == 1) {
            udpTx.message = "CR";
            connected = udpTx.udpMessageSend(Address);
        }
        System.exit(0);
    }

    private void snd_btnActionPerformed(java.awt.event.ActionEvent evt) {
        // The listener added in the constructor sends, so each press sends once.
    }

    /**
     * Any mouse click empties the area, not only the first one, so clicking into text the user
     * typed also erases it.
     */
    private void lcd_txtMouseClicked(java.awt.event.MouseEvent evt) {
        lcd_txt.setText("");
    }

    /**
     * Each LED handler follows the same order. It reads the port, sets a two-letter code C1 to C4
     * and sends it, then flips the button's color. The initial background (192,192,192) equals
     * Color.LIGHT_GRAY, so the first press turns the button green and the next press turns it grey
     * again. A color that is neither stays as it is. A non-numeric Port field throws before
     * anything is sent, leaving BTN at 1.
     */
    private void led3_tbtnActionPerformed(java.awt.event.ActionEvent evt) {
        BTN = 1;
        udpTx.portNum = Integer.parseInt(port_text.getText());
        udpTx.message = "C3";
        udpTx.udpLedSend(Address);
        Color background = led3_tbtn.getBackground();
        if(background.equals(Color.LIGHT_GRAY))
        {
            led3_tbtn.setBackground(Color.green);
        }
        else if(background.equals(Color.green))
        {
            led3_tbtn.setBackground(Color.LIGHT_GRAY);
        }
        BTN = 0;
    }

    private void led4_tbtnActionPerformed(java.awt.event.ActionEvent evt) {
        BTN = 1;
        udpTx.portNum = Integer.parseInt(port_text.getText());
        udpTx.message = "C4";
        udpTx.udpLedSend(Address);
        Color background = led4_tbtn.getBackground();
        if(background.equals(Color.LIGHT_GRAY))
        {
            led4_tbtn.setBackground(Color.green);
        }
        else if(background.equals(Color.green))
        {
            led4_tbtn.setBackground(Color.LIGHT_GRAY);
        }
        BTN = 0;
    }

    private void led2_tbtnActionPerformed(java.awt.event.ActionEvent evt) {
        BTN = 1;
        udpTx.portNum = Integer.parseInt(port_text.getText());
        udpTx.message = "C2";
        udpTx.udpLedSend(Address);
        Color background = led2_tbtn.getBackground();
        if(background.equals(Color.LIGHT_GRAY))
        {
            led2_tbtn.setBackground(Color.green);
        }
        else if(background.equals(Color.green))
        {
            led2_tbtn.setBackground(Color.LIGHT_GRAY);
        }
        BTN = 0;
    }

    private void led1_tbtnActionPerformed(java.awt.event.ActionEvent evt) {
        BTN = 1;
        udpTx.portNum = Integer.parseInt(port_text.getText());
        udpTx.message = "C1";
        udpTx.udpLedSend(Address);
        Color background = led1_tbtn.getBackground();
        if(background.equals(Color.LIGHT_GRAY))
        {
            led1_tbtn.setBackground(Color.green);
        }
        else if(background.equals(Color.green))
        {
            led1_tbtn.setBackground(Color.LIGHT_GRAY);
        }
        BTN = 0;
    }

    /**
     * Selecting Listen parses the Port field into udpTx.portNum and starts a receiver thread. A
     * bad port throws before socket_open is set and before the thread starts. Deselecting only
     * raises isRunnable and disables Claim; it leaves Claim and Address as they are.
     */
    private void Listen_btnItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            udpTx.portNum = Integer.parseInt(port_text.getText());
            socket_open = true;
            // Clears a Stop that no receiver has acted on yet: its receiver could not open the
            // port, or it still waits for a datagram and then goes on receiving for this session.
            isRunnable = false;
            
            // The receiver runs on its own thread so that waiting for datagrams does not block the
            // event thread that handles the buttons and the timer.
            Runnable r = new Runnable() {
               public void run() {
                   new udpRx().run();
                   }
            };
            new Thread(r).start();
            // The button text reflects the toggle state, "Stop" while selected and "Listen"
            // otherwise.
            Listen_btn.setText("Stop");
            claim_btn.setEnabled(true);
        }
        else if (evt.getStateChange() == ItemEvent.DESELECTED) {
            isRunnable = true;
            Listen_btn.setText("Listen");
            claim_btn.setEnabled(false);
        }
    }

    private void Listen_btnActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * SELECTED sets Claim to 1 for the address in ipAddress and enables the LED and LCD controls,
     * leaving claim_btn enabled as "Deselect". DESELECTED sets Claim back to 0 and disables them
     * again.
     */
    private void claim_btnItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            // Address is copied once, when Claim is selected. Edits to the IP field after that do
            // not change where messages go until the device is deselected and claimed again.
            Address = ipAddress.getText();
            // Setting Claim to 1 makes the keep-alive timer start sending "CI" on its next
            // one-second tick, and it also makes the close and exit paths send "CR".
            Claim = 1;
            lcd_send_data.setEnabled(true);
            snd_btn.setEnabled(true);
            UDPsendReceive_panel.setEnabled(true);
            led1_tbtn.setEnabled(true);
            led2_tbtn.setEnabled(true);
            led3_tbtn.setEnabled(true);
            led4_tbtn.setEnabled(true);
            lcd_txt.setEditable(true);
            led_label.setEnabled(true);
            lcd_txt.setEnabled(true);
            Listen_btn.setEnabled(true);

            claim_btn.setText("Deselect");
        }
        else if (evt.getStateChange() == ItemEvent.DESELECTED){
            // With Claim back at 0, the timer stops sending and closing the window sends nothing.
            // Address keeps the last claimed address.
            Claim = 0;
           err_lbl.setVisible(false);
            snd_btn.setEnabled(false);
            claim_btn.setEnabled(true);
            UDPsendReceive_panel.setEnabled(false);
            lcd_send_data.setEnabled(false);
            led1_tbtn.setEnabled(false);
            led2_tbtn.setEnabled(false);
            led3_tbtn.setEnabled(false);
            led4_tbtn.setEnabled(false);
            lcd_txt.setEditable(false);
            led_label.setEnabled(false);
            lcd_txt.setEnabled(false);
            Listen_btn.setEnabled(true);
            claim_btn.setText("Claim");
        }
    }
    
    /**
     * The optional "-m" flag must be the first argument. main then selects the Nimbus look and
     * feel if it is installed and builds the window on the event thread.
     */
    public static void main(String args[]) {
        if (args.length > 0) {
            if ("-m".equalsIgnoreCase(args[0])) {
                ShowDebugMessages=Boolean.TRUE;
            }
        }
        try {
            // If Nimbus is not among the installed looks, the loop ends without a change and the
            // default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each failure is logged at SEVERE and startup goes on with whatever look and feel is
            // active.
            Logger.getLogger(TCPIPDemoUI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(TCPIPDemoUI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(TCPIPDemoUI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(TCPIPDemoUI.class.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Set before the frame exists, so the timer1 callback sees false until Listen is
                // selected.
                socket_open = false;
                //Initialized to frame to put tabs on
                new TCPIPDemoUI().setVisible(true);
                // These static widgets exist only after the constructor above has run, so this
                // order is required. Disabling claim_btn here overrides any state the IP check may
                // have set, so it stays disabled until the IP text is edited or Listen is
                // selected.
                err_lbl.setVisible(false);
                snd_btn.setEnabled(false);
                claim_btn.setEnabled(false);
                UDPsendReceive_panel.setEnabled(false);
                lcd_send_data.setEnabled(false);
                led1_tbtn.setEnabled(false);
                led2_tbtn.setEnabled(false);
                led3_tbtn.setEnabled(false);
                led4_tbtn.setEnabled(false);
                lcd_txt.setEditable(false);
                led_label.setEnabled(false);
                lcd_txt.setEnabled(false);
                Listen_btn.setToolTipText("Create/Close Socket");
                claim_btn.setToolTipText("Connect/Disconnect device");
                
            }
        });
    }
}
