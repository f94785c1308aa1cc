/*
 * Sends UDP commands to devices on the port in portNum. Each call opens its own socket, stores it
 * in the shared static socket field and closes it in a finally block. Most payloads come from the
 * static message string, so callers set message, or lcd and lcd_strlen for the display command,
 * before calling. udpConnectSend broadcasts and lists every address that replies; udpMessageSend
 * waits for one reply and decodes it as an address or a temperature; the LCD, LED and idle senders
 * wait for no reply. I/O errors are logged through TCPIPDemoUI.PrintDebugMessage instead of being
 * thrown.
 */
package my.tcpip.demo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.DefaultListModel;

public class udpTx {
    /**
     * Destination port for every sender except udpMessageSendIdle, which takes its own port.
     * Constructing udpTx resets it to 0, and udpRx listens on it.
     */
    public static int portNum;
    /**
     * Payload for most senders, sent as the string's platform-default bytes. If it is null, the
     * sender throws NullPointerException, which the IOException handlers do not catch.
     */
    public static String message; 
    /**
     * Holds the temperature string from the last "CT" reply.
     */
    public static String rx_message;
    public static int light;
    public static int temp;
    public static int length ;
    public static int myLocalPort;
    public static byte[] sentence;
    public static InetAddress address;
    public static String ipAddress;
   
    private static final int PACKETSIZE = 1024;
    /**
     * Shared by all senders; each call replaces it with a fresh socket, so cleanUp closes
     * whichever socket was opened last.
     */
    public static DatagramSocket socket = null;
    public static String text = "";
    
    public static byte[] data;
    public static String lcd;
    public static int lcd_strlen;

    public udpTx()
    {
          portNum = 0;        
    }
    
    public static void udpConnectSend()
    {
        try
        {
            byte[] data = message.getBytes();
            byte[] buffer = new byte[PACKETSIZE];
		socket = new DatagramSocket();
                // A fresh model replaces whatever destip_list showed, so only this round's
                // responders stay listed; a sender that replies twice is added twice.
                DefaultListModel m1 = new DefaultListModel();
                TCPIPDemoUI.PrintDebugMessage(Integer.toString(portNum));
                TCPIPDemoUI.PrintDebugMessage(message);
		DatagramPacket packet = new DatagramPacket(data,0,data.length,InetAddress.getByName("255.255.255.255"), portNum);
                DatagramPacket rxpacket = new DatagramPacket(buffer, buffer.length);
		socket.send(packet);
			socket.setSoTimeout(2000);
                        rxpacket.setData(new byte[PACKETSIZE]);
                        // collect replies until the receive times out
                        while(true)
                        {
                            socket.receive(rxpacket);
                            length = rxpacket.getLength();
                            TCPIPDemoUI.PrintDebugMessage(Integer.toString(length));
                            // getData returns the whole 1024-byte buffer; only the first length
                            // bytes come from this reply.
                            sentence = rxpacket.getData();
                            ipAddress = rxpacket.getAddress().getHostAddress();
                            TCPIPDemoUI.PrintDebugMessage("Port = " + ipAddress);
                                
                            m1.addElement(ipAddress);
                            TCPIPDemoUI.destip_list.setModel(m1);
                        }
        }
        catch(IOException e)
        {
            try 
            {
                TCPIPDemoUI.PrintDebugMessage(InetAddress.getByName("255.255.255.255").toString());
            } 
            catch (UnknownHostException ex) 
            {
                TCPIPDemoUI.PrintDebugMessage(ex.getMessage());
            }
	TCPIPDemoUI.PrintDebugMessage(message);
	TCPIPDemoUI.PrintDebugMessage(Integer.toString(portNum));
	TCPIPDemoUI.PrintDebugMessage(e.getMessage());
        }
        finally
        {
            if(socket != null)
            {                
                socket.close();
            }
        }
        
    }
        
    public static String getIpAddress(byte[]  rawBytes, int length) 
    {
        int i = 4;
        String ipAddress = "";
        for (byte raw : rawBytes) 
        {
            if(length != 0)
            {
                ipAddress += (raw & 0xff);
                length--;
            }
                
            if (--i > 0) 
            {
                ipAddress += ".";
            }
        }
        return ipAddress;
        
    }
    /**
     * Joins the unsigned decimal values of the first length bytes with no separator while walking
     * the whole array; bytes 1 and 23 with length 2 give "123".
     */
    public static String getmessage(byte[]  rawBytes, int length) 
    {
        String message = "";
        for (byte raw : rawBytes) 
        {
            if(length != 0)
            {
                message += (raw & 0xff);
                length--;
            }
        }
        return message;
        
    }
    
    /**
     * Sends message to one address and waits up to 2 seconds for a single reply. For "CL", the
     * reply becomes the only entry in destip_list; for "CT", it becomes the temperature string in
     * rx_message; any other message just consumes the reply. Returns false on any I/O failure,
     * including no reply in time, and true otherwise.
     */
    public static boolean udpMessageSend(String Address)
    {
        try
        {
            byte[] data = message.getBytes();
            byte[] buffer = new byte[PACKETSIZE];
            socket = new DatagramSocket();
            TCPIPDemoUI.PrintDebugMessage(Integer.toString(portNum));
            TCPIPDemoUI.PrintDebugMessage(message);
            
            DatagramPacket packet = new DatagramPacket(data,data.length,InetAddress.getByName(Address), portNum);
            DatagramPacket rxpacket = new DatagramPacket(buffer, buffer.length);
            DefaultListModel m1 = new DefaultListModel();
            socket.send(packet);
            
            socket.setSoTimeout(2000);
            rxpacket.setData(new byte[PACKETSIZE]);
            socket.receive(rxpacket);
            length = rxpacket.getLength();
            TCPIPDemoUI.PrintDebugMessage(Integer.toString(length));
            sentence = rxpacket.getData();
            if(message.equals("CL"))
            {
                ipAddress = getIpAddress(sentence,length);
                TCPIPDemoUI.PrintDebugMessage("IP Address = " + ipAddress);
                m1.addElement(ipAddress);
                TCPIPDemoUI.destip_list.setModel(m1);
            }
            else if(message.equals("CT"))
            {
                rx_message = gettemperature(sentence,length);
                TCPIPDemoUI.PrintDebugMessage("Message1 = " + rx_message);                        
            }
        }
        catch(IOException e)
        {
            try 
            {
                TCPIPDemoUI.PrintDebugMessage(InetAddress.getByName("255.255.255.255").toString());
            } 
            catch (UnknownHostException ex) 
            {
                TCPIPDemoUI.PrintDebugMessage(ex.getMessage());
            }
            TCPIPDemoUI.PrintDebugMessage(message);
            TCPIPDemoUI.PrintDebugMessage(Integer.toString(portNum));
            TCPIPDemoUI.PrintDebugMessage(e.getMessage());
            return false;                  
        }
        finally
        {
            if(socket != null)
            {                
                socket.close();
            }
        }
        // The finally block has already closed the socket by the time this value is returned.
        return true;
        
    }
    
    /**
     * Reads all length bytes from index 0 as an unsigned big-endian integer, scales it by
     * 3.80/1024, converts the result to Celsius and then Fahrenheit, and formats it with three
     * decimals in the default locale. For example, bytes 0x00, 0xC8 give 200, so v_out is
     * 0.7421875, Celsius is 17.548..., and the result is "63.587".
     */
    public static String gettemperature(byte[]  rawBytes, int length) 
    {
        String message = "";
        int adc_value = 0;
        double temperature = 0;
        double v_out = 0;
        // big-endian ADC value
        for(int i = 0;i < length;i++) 
        {
            if(length != 0)
            {
                adc_value += ((rawBytes[i] & 0xFF)<<(8*((length-i)-1)));
            }
        }
        v_out = adc_value * 3.80;
        v_out = v_out / 1024;
        // sensor voltage to Celsius, then to Fahrenheit
        temperature = (float)(v_out - 0.400)/0.019500;
        temperature = 1.8*temperature + 32;
        message = String.format( "%.3f", temperature);
        return message;
    } 
    
    /**
     * Sends lcd to one address without waiting for a reply. lcd_strlen must not exceed the byte
     * length of lcd, or the copy throws ArrayIndexOutOfBoundsException, which is not caught, and
     * the length byte keeps only the low 8 bits. For example, lcd "Hi" with lcd_strlen 2 sends the
     * five bytes 0x43, 0x44, 2, 'H', 'i'.
     */
    public static void udpLcdSend(String Address)
    {
        try
        {
            byte[] nm = lcd.getBytes();
            // header "CD" followed by the text length and the text
            byte[] data1 = new byte[3+lcd_strlen];
            data1[0] = 0x43; data1[1] = 0x44; data1[2] = (byte)lcd_strlen;
            int i = 3, j = 0;
            while(j<lcd_strlen)
            {
                data1[i] = nm[j];
                j++;
                i++;
            }
            socket = new DatagramSocket();
            TCPIPDemoUI.PrintDebugMessage(Integer.toString(portNum));
            TCPIPDemoUI.PrintDebugMessage(message);
            DatagramPacket packet = new DatagramPacket(data1,0,data1.length,InetAddress.getByName(Address), portNum);
            socket.send(packet);
        }
        catch(IOException e)
            {
                try 
                {
                    TCPIPDemoUI.PrintDebugMessage(InetAddress.getByName("255.255.255.255").toString());
                } 
                catch (UnknownHostException ex) 
                {
                    TCPIPDemoUI.PrintDebugMessage(ex.getMessage());
                }
            TCPIPDemoUI.PrintDebugMessage(message);
            TCPIPDemoUI.PrintDebugMessage(Integer.toString(portNum));
            TCPIPDemoUI.PrintDebugMessage(e.getMessage());                  
            }
        finally
        {
            if(socket != null)
            {                
                socket.close();
            }
        }
    }
    
    /**
     * Sends message to one address on portNum without waiting for a reply.
     */
    public static void udpLedSend(String Address)
    {
        try
        {
            byte[] data = message.getBytes();
            socket = new DatagramSocket();
            TCPIPDemoUI.PrintDebugMessage(Integer.toString(portNum));
            TCPIPDemoUI.PrintDebugMessage(message);
            DatagramPacket packet = new DatagramPacket(data,0,data.length,InetAddress.getByName(Address), portNum);
            socket.send(packet);
        }
        catch(IOException e)
            {
                try 
                {
                    TCPIPDemoUI.PrintDebugMessage(InetAddress.getByName("255.255.255.255").toString());
                } 
                catch (UnknownHostException ex) 
                {
                    TCPIPDemoUI.PrintDebugMessage(ex.getMessage());
                }
            TCPIPDemoUI.PrintDebugMessage(message);
            TCPIPDemoUI.PrintDebugMessage(Integer.toString(portNum));
            TCPIPDemoUI.PrintDebugMessage(e.getMessage());                  
            }
        finally
        {
            if(socket != null)
            {                
                socket.close();
            }
        }
        
    }
    
    /**
     * Works like udpLedSend, but the portNum parameter hides the static field, so the caller's
     * port is used and the shared portNum is not read.
     */
    public static void udpMessageSendIdle(String Address,int portNum)
    {
        try
        {
            byte[] data = message.getBytes();
            socket = new DatagramSocket();
            TCPIPDemoUI.PrintDebugMessage(Integer.toString(portNum));
            TCPIPDemoUI.PrintDebugMessage(message);
            DatagramPacket packet = new DatagramPacket(data,0,data.length,InetAddress.getByName(Address), portNum);
            socket.send(packet);
        }
        catch(IOException e)
            {
                try 
                {
                    TCPIPDemoUI.PrintDebugMessage(InetAddress.getByName("255.255.255.255").toString());
                } 
                catch (UnknownHostException ex) 
                {
                    TCPIPDemoUI.PrintDebugMessage(ex.getMessage());
                }
            TCPIPDemoUI.PrintDebugMessage(message);
            TCPIPDemoUI.PrintDebugMessage(Integer.toString(portNum));
            TCPIPDemoUI.PrintDebugMessage(e.getMessage());                  
            }
        finally
        {
            if(socket != null)
            {                
                socket.close();
            }
        }
    }
    
    /**
     * Closes the socket left in the shared field by the last sender and sets the field to null, so
     * later null checks see no socket.
     */
    public static void cleanUp()
    {
        try
        {
            if(socket != null)
            {
                socket.close();
                socket = null;
            }
        } 
        catch (Exception e) 
        {
            TCPIPDemoUI.PrintDebugMessage(e.getMessage());
        } 
    }  
}
