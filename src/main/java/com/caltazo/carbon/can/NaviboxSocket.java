/*
 * Wraps an Android LocalSocket that connects to a fixed name in the abstract namespace when it is
 * constructed. It hands out the socket's input and output streams and closes the socket. A failed
 * connect is rethrown as a new IOException with a fixed message, and the original cause is not
 * kept.
 */
package com.caltazo.carbon.can;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NaviboxSocket {
    private static final String localServer = "socket.caltazo.navi";
    private LocalSocket localSocket = null;
    public NaviboxSocket() throws IOException {
        localSocket = new LocalSocket();
        if (localSocket == null)
        {
            throw new IOException("Can't create LocalSocket");
        }
        
        try
        {
            // In the abstract namespace the name is not a filesystem path, so a daemon must be
            // listening under that same name before this connect can succeed.
            localSocket.connect(new LocalSocketAddress(localServer, LocalSocketAddress.Namespace.ABSTRACT));
        } catch (IOException e)
        {
            // The caller sees only this message, because the underlying exception is not attached
            // as the cause.
            throw new IOException("Connect to daemon Failed!!!");
        }
    }
    
    
    public InputStream getInputStream() throws IOException {
        if (localSocket == null)
        {
            throw new IOException("Can't get LocalSocket InputStream because local socket server is null.");
        }
        
        return localSocket.getInputStream(); 
    }
    
    public OutputStream getOutputStream() throws IOException {
        if (localSocket == null)
        {
            throw new IOException("Can't get LocalSocket OutputStream because local socket server is null.");
        }
        
        return localSocket.getOutputStream(); 
    }
    
    public void close() throws IOException {
        if (localSocket != null)
        {
            localSocket.close();
        }
    }
    
}
