package com.qo.logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpLogger extends TestBotLogger {

    public static final String TAG = "UdpLogger";
    
    public static final String KEY_UDP_PORT = PropertiesHelper.PROPERTIES_PREFIX + "udpLogger.port";
    
    private DatagramSocket udpSocket;
    
    public UdpLogger() {
        super();
        
        // Defaults to port 7890, and a non-numeric property value throws NumberFormatException
        // from the constructor.
        int port = Integer.parseInt(PropertiesHelper.getProperty(KEY_UDP_PORT, "7890"));
        try {
            // The socket takes a free local port and sends to this port on the same device; it
            // stays null if it cannot be created.
            udpSocket = new DatagramSocket();
            udpSocket.connect(InetAddress.getLoopbackAddress(), port);
        } catch (SocketException e) {
            android.util.Log.e(TAG, "Cannot create udp socket:\n" + android.util.Log.getStackTraceString(e));
        }
    }

    @Override
    protected void publishToBot(StringBuilder testBotOutput) {
        try {
            byte[] data = testBotOutput.toString().getBytes();
            // The packet has no target address, so it goes only where the socket is connected.
            DatagramPacket packet = new DatagramPacket(data, data.length);
            // If socket creation failed, udpSocket is null here and this call throws
            // NullPointerException, which the IOException catch does not handle.
            udpSocket.send(packet);
        } catch (IOException e) {
            // Sending is best effort; failures are ignored.
        }
    }
    
}
