package com.mobile.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.UUID;

/**
 * Stand-in: the VLESS server a vless:// URI names, on this machine. It knows one user (an id made
 * at start), answers a handshake from that user with the mux command and holds the stream until
 * the client closes it; any other user or command has its stream closed. It carries no traffic.
 */
public final class VlessServer {
    private static final UUID USER = UUID.randomUUID();
    private static ServerSocket server;

    private VlessServer() {
    }

    /** Starts the server once and returns the share link its user is given. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(VlessServer::serve, "vless-stand-in");
            accept.setDaemon(true);
            accept.start();
        }
        return "vless://" + USER + "@127.0.0.1:" + server.getLocalPort() + "?encryption=none&type=tcp#stand-in";
    }

    private static void serve() {
        try {
            while (true) {
                Socket client = server.accept();
                Thread answer = new Thread(() -> answer(client));
                answer.setDaemon(true);
                answer.start();
            }
        } catch (IOException closed) {
            // the server socket is gone
        }
    }

    private static void answer(Socket client) {
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            int version = in.readUnsignedByte();
            UUID user = new UUID(in.readLong(), in.readLong());
            in.skipNBytes(in.readUnsignedByte());
            int command = in.readUnsignedByte();
            if (version != 0 || !USER.equals(user) || command != 3) {
                return;
            }
            client.getOutputStream().write(new byte[] {0, 0});
            while (in.read() >= 0) {
                // holds the stream until the client closes it
            }
        } catch (IOException dropped) {
            // the client went away
        }
    }
}
