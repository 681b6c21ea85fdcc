// Stand-in: the VLESS tunnel core, which no registry serves. It opens the stream to the server
// and does the VLESS handshake (version 0, the user id, no add-ons, the mux command), and holds
// the VPN interface it is given while it runs; it carries no packets.
package vless.core

import android.os.ParcelFileDescriptor
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.UUID

class VlessTunnel(private val host: String, private val port: Int, private val userId: UUID) {
    private val socket = Socket()
    private var tun: ParcelFileDescriptor? = null

    /** Connects through a socket [protect] keeps out of the VPN; throws when the server refuses. */
    fun open(protect: (Socket) -> Boolean, timeoutMs: Int) {
        if (!protect(socket)) throw IOException("socket not protected from the VPN")
        socket.connect(InetSocketAddress(host, port), timeoutMs)
        socket.soTimeout = timeoutMs
        val out = DataOutputStream(socket.getOutputStream())
        out.writeByte(0)
        out.writeLong(userId.mostSignificantBits)
        out.writeLong(userId.leastSignificantBits)
        out.writeByte(0)
        out.writeByte(3)
        out.flush()
        val input = socket.getInputStream()
        val version = input.read()
        if (version < 0) throw EOFException("server closed the stream: user refused")
        if (version != 0) throw IOException("unknown VLESS version $version")
        val addons = input.read()
        if (addons < 0 || input.skip(addons.toLong()) < addons) throw EOFException("server closed the stream")
        socket.soTimeout = 0
    }

    fun start(tun: ParcelFileDescriptor) {
        this.tun = tun
    }

    fun close() {
        socket.close()
        tun?.close()
        tun = null
    }
}
