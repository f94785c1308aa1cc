/*
 * Receives UDP datagrams in a loop on the port held in udpTx.portNum and acts on the first byte of
 * each one. A 'P' datagram from the address typed in the UI is turned into a voltage string by
 * getmessage, shown in pot_txt and kept in Message, and received is set to 1. An 'L' datagram from
 * any other sender adds that sender's address to the list model m1, which is shown in destip_list.
 * run blocks its thread until the socket closes, and a stop is requested through
 * TCPIPDemoUI.isRunnable, which is checked after each datagram.
 */
package my.tcpip.demo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import javax.swing.DefaultListModel;

/**
 * Listens on udpTx.portNum and dispatches each datagram on its first byte. Datagrams from the
 * address in TCPIPDemoUI.ipAddress are read as readings; datagrams from any other sender are
 * read as announcements.
 */
public class udpRx 
 {
     /**
      * Receive buffer size; a longer datagram keeps only its first 1024 bytes.
      */
     private static final int PACKETSIZE = 1024;
     private DatagramSocket socket;
     public static int length;
     public static byte[] sentence;
     public static String rx_message;
     /**
      * Numeric form of the last reading, parsed back from the string that getmessage builds.
      */
     public static float Message;
     /**
      * Set to 1 when a reading arrives; nothing in this class clears it.
      */
     public static int received = 0;
    
    public static String ipAddress;
     int type;
     public static int i = 0;
     public static int j = 0;
     /**
      * Stays 1 from start, or from the last stop, until the first non-zero announced address is
      * added. While it is 1, announcements go to the first-entry branch; after that, each one is
      * checked for duplicates.
      */
     public static int init = 1;
     /**
      * Result of the duplicate scan: 1 means add the address, 0 means it is already listed. It is
      * only written inside the scan loop, so with an empty list it keeps its previous value.
      */
     public static int add = 0;
     public static int port;
     /**
      * Addresses announced by devices; this becomes the model of destip_list and is emptied on
      * stop.
      */
     DefaultListModel m1 = new DefaultListModel();
    
     public String ip_Address[] = new String[100];
    
     public void run() 
    {
        port = udpTx.portNum;
        try
        {
           socket = new DatagramSocket(port);
        }
        catch(Exception ex)
        {
            TCPIPDemoUI.PrintDebugMessage(ex.getMessage());
            // The port could not be opened, so there is nothing to receive on.
            return;
        }
        
        // One packet and its 1024-byte buffer are reused for every receive, so sentence always
        // refers to the same array and only its first length bytes belong to the latest datagram.
        DatagramPacket packet = new DatagramPacket(new byte[PACKETSIZE], PACKETSIZE);
        // The loop ends once the socket is closed, after Stop.
        while (!socket.isClosed()) 
        {
          
            try 
            {   
                if(!socket.isClosed())
                {
                    socket.receive(packet); 
                    length = packet.getLength();
                    sentence = packet.getData();
                
                    ipAddress = packet.getAddress().getHostAddress();
                    TCPIPDemoUI.PrintDebugMessage("Message = " + ipAddress);
                    
                    // String.matches uses the UI text as a regular expression that must match the
                    // whole sender address, so a '.' in it matches any character.
                    if(ipAddress.matches(TCPIPDemoUI.ipAddress.getText()))
                    {
                        // & 0xFF reads the type byte as a value from 0 to 255.
                        type = sentence[0] & 0xFF;
                        
                        // 'P': potentiometer reading from the selected device
                        if(type == 0x50)
                        {
                            rx_message = getmessage(sentence,length);
                            TCPIPDemoUI.PrintDebugMessage("Message = " + rx_message);
                            TCPIPDemoUI.pot_txt.setText(rx_message);
                            Message = Float.valueOf(rx_message);
                            TCPIPDemoUI.PrintDebugMessage("Received ");
                            received = 1;
                        }
                    }
                    else
                    {
                        type = sentence[0] & 0xFF;
                        // 'L': device announcement, add its address to the list
                        if(type == 0x4C)
                        {
                            ipAddress = packet.getAddress().getHostAddress();
                            if(init != 1)
                            {
                                i = m1.size();
                                // The scan stops at the first listed address that matches, leaving
                                // add as 0; if nothing matches, add ends as 1.
                                for(j = 0;j < i;j++)
                                {
                                    if(ipAddress.matches(m1.get(j).toString()))
                                    {                                        
                                        add = 0;
                                        break;                                        
                                    }                                   
                                    else
                                    {
                                        add = 1;
                                    }
                                }
                                if(add == 1)
                                {
                                    if(!ipAddress.matches("0.0.0.0"))
                                    {
                                        m1.addElement(ipAddress);
                                        TCPIPDemoUI.destip_list.setModel(m1);
                                    }
                                }
                            }
                            else
                            {
                                ip_Address[j] = ipAddress;
                                TCPIPDemoUI.PrintDebugMessage("Message = " + ip_Address[j]);
                                if(!ipAddress.matches("0.0.0.0"))
                                {
                                    m1.addElement(ipAddress);
                                    TCPIPDemoUI.destip_list.setModel(m1);
                                    
                                    init = 0;
                                }
                            }
                        }
                    }
                }
            } 
            catch (Exception ie) 
            {

              // Errors from receiving or parsing are only logged, and the loop carries on with the
              // next datagram.
              TCPIPDemoUI.PrintDebugMessage(ie.getMessage());
            } 
            finally 
            {
                // The finally runs after every receive, so a stop requested through isRunnable
                // takes effect only once a datagram arrives or receive throws. The inner loop runs
                // once: closing the socket ends both loops, and the list and init are reset so the
                // next run starts empty.
                if(TCPIPDemoUI.isRunnable)
                {
                    while(!socket.isClosed())
                    {
                        socket.close();
                        m1.removeAllElements();
                        TCPIPDemoUI.isRunnable = false;
                        udpRx.init = 1;
                    }
                } 
            }
        }
    }
    /**
     * Turns a 'P' datagram into a voltage string: bytes 1 to length-1 form an unsigned big-endian
     * integer, which is scaled by 5/1024. For example, length 3 with bytes 0x50, 0x02, 0x00 gives
     * 0x02<<8 = 512, and 512*5/1024 = 2.5, returned as "2.5".
     */
    public static String getmessage(byte[]  rawBytes, int length) 
    {
        String message = "";
        int adc_value = 0;
        float pot_volts = 0;
        // byte 0 is the message type, the rest is a big-endian ADC value
        for(int i = 1;i < length;i++) 
        {
                if(length != 0)
                {
                    adc_value += ((rawBytes[i] & 0xFF)<<(8*((length-i)-1)));                
                }
        }
        pot_volts = adc_value * 5f / 1024;
        message = Float.toString(pot_volts);
        return message;
    } 

    public static String getIpAddress(byte[] rawBytes, int length) 
    {
        int i = 4;
        String ipAddress = "";
        for (byte raw : rawBytes) 
        {
            if(length != 0)
            {
                ipAddress += (raw & 0xFF);
                length--;
            }
            
            if (--i > 0) 
            {
                ipAddress += ".";
            }
        }
        return ipAddress;
    }  
}
