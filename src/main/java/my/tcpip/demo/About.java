/*
 * Shows a fixed, read-only help text in a scrolling area that explains what the UDP, TCP client
 * and TCP server tabs do; the constructor only builds and lays out these two components.
 */
package my.tcpip.demo;

/**
 * The "About TCP/IP Demo" tab: a short text saying what each tab does.
 */
public class About extends javax.swing.JPanel {

    public About() {
        initComponents();
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        about_txt = new javax.swing.JTextArea();

        // Read-only text with word wrapping, so the paragraphs reflow to the panel width and never
        // need a horizontal scrollbar.
        about_txt.setEditable(false);
        about_txt.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        about_txt.setLineWrap(true);
        about_txt.setWrapStyleWord(true);
        about_txt.setText("TCP/IP Demo\n\n"
                + "UDP: Listen for board announcements and potentiometer readings on the Port, "
                + "claim a board by its IP address, switch its LEDs, write text to its LCD. "
                + "While a board is claimed it is kept alive every second.\n\n"
                + "TCP Client Demo: connect to a TCP server by IP address and port, "
                + "then exchange text with it.\n\n"
                + "TCP Server Demo: listen on a local port for a TCP client, "
                + "exchange text with it and send it LED on/off commands.");
        jScrollPane1.setViewportView(about_txt);

        // One gap-padded scroll pane in each direction, so the text area grows and shrinks with
        // the panel.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1)
                .addContainerGap())
        );
    }

    private javax.swing.JTextArea about_txt;
    private javax.swing.JScrollPane jScrollPane1;
}
