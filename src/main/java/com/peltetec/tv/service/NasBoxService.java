/*
 * Finds NAS boxes on the local network over UDP. onHandleIntent opens one static socket with a
 * 5-second receive timeout, calls the observer's connect(), then loops: it decrypts each reply,
 * builds a NasDeviceInfo from it, stamps it with the sender's IP and passes it to the observer.
 * send() broadcasts encrypted probes from that same socket, so it works only after onHandleIntent
 * has created it, for example when called from connect(). The loop ends only by an exception,
 * after which the socket is closed and the service stops.
 */
package com.peltetec.tv.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.peltetec.tv.bean.NasDeviceInfo;
import com.peltetec.tv.utils.AESEncoder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/***
 * NAS发现
 *
 */
public class NasBoxService extends IntentService {
    private static DatagramPacket sendPacket, receivePacket;
    /**
     * Receive buffer. A reply longer than 1024 bytes is cut to this size before decryption.
     */
    private byte[] receiveMessage = new byte[1024];
    public static Observer observer;
    private static DatagramSocket socket = null;
    // Where send() broadcasts; runs and tests set it to 127.0.0.1.
    public static String BROADCAST_HOST = "255.255.255.255";

    public NasBoxService() {
        super("NasBoxService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            //建立Socket连接并设置连接的超时时间
            socket = new DatagramSocket();
            // If no datagram arrives for 5 seconds, receive throws SocketTimeoutException. The
            // IOException branch below reports it through error(), and this is how a discovery run
            // normally ends.
            socket.setSoTimeout(5000);
            if (observer != null) {
                observer.connect();
            }
            receivePacket = new DatagramPacket(receiveMessage, receiveMessage.length);
            while (true) {
                socket.receive(receivePacket);

                // Only the bytes of this datagram are decoded, using its offset and length rather
                // than the whole buffer, so bytes left over from an earlier, longer reply are not
                // included.
                String reply = new String(receivePacket.getData(), receivePacket.getOffset(), receivePacket.getLength());
                reply = AESEncoder.getInstance().decrypt(reply);

                // Replies that arrive while no observer is set are read and decrypted, then
                // dropped.
                if (observer != null && receivePacket.getAddress() != null) {
                    NasDeviceInfo nasDeviceInfo = NasDeviceInfo.parse(reply);
                    // The host is taken from the datagram's source address, not from the reply
                    // text.
                    nasDeviceInfo.setHost(receivePacket.getAddress().getHostAddress());
                    observer.receive(nasDeviceInfo);
                }
            }
        } catch (SocketException e) {
            if (observer != null) {
                observer.error(e);
            }
        } catch (IOException e) {
            if (observer != null) {
                observer.error(e);
            }
        } finally {
            Log.e("NasBox", "socket close");
            socket.close();
            stopSelf();
        }
    }

    public static void send() {
        try {
            // Sends one probe to each port from 8910 to 8920 inclusive, which is eleven datagrams.
            // Each probe is encrypted separately with a fresh millisecond timestamp.
            for (int port = 8910; port <= 8920; port++) {
                String str = AESEncoder.getInstance().encrypt("{\"timestamp\":\"" + System.currentTimeMillis() + "\"}");
                byte[] message = str.getBytes();
                sendPacket = new DatagramPacket(message, message.length, InetAddress.getByName(BROADCAST_HOST), port);
                socket.send(sendPacket);
            }
        } catch (IOException e) {
            if (observer != null) {
                observer.error(e);
            }
            e.printStackTrace();
        }
    }

    public static void setObserver(Observer observer) {
        NasBoxService.observer = observer;
    }

    public static void delObserver() {
        observer = null;
    }

    public interface Observer {
        void connect();

        void receive(NasDeviceInfo nasDeviceInfo);

        void error(Exception e);
    }
}
