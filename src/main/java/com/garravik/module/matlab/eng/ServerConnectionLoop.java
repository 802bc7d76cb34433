package com.garravik.module.matlab.eng;

import java.io.IOException;
import java.net.Socket;

import jaltalio.MethodCallHandler;
import jaltalio.ObjectChannel;

final class ServerConnectionLoop implements Runnable 
{
  /**
   * One engine instance serves every connection, one client at a time; the loop ends once
   * serverSocket is null.
   */
  public void run() 
  {
    // Create a single instance of the engine
    LocalMatlabEngine engine = new LocalMatlabEngine();
      
    // wait for connections
    while(MatlabEngineServer.serverSocket != null)
    {
      try 
      {
        MatlabEngineServer.LOG.debug("Listening for connection");
        Socket client = MatlabEngineServer.serverSocket.accept();
        MatlabEngineServer.LOG.debug("Found Connection");
        
        // Have the server handle all method calls on the object
        try 
        {
        MethodCallHandler mch = new MethodCallHandler(new ObjectChannel(client.getOutputStream(), client.getInputStream()), engine);
        // Blocks until this client disconnects; only then is the next connection accepted.
        mch.run();
        MatlabEngineServer.LOG.debug("Connection Ended");
        }
        catch(IOException e) {
            MatlabEngineServer.LOG.debug("Connection aborted " + e.getMessage());
        }
      }
      catch (IOException e) 
      {
        // Destroy old socket just in case
        if(!MatlabEngineServer.serverSocket.isClosed()) try { MatlabEngineServer.serverSocket.close(); } catch(IOException e0) {}
        // An accept failure resets port to -1 and nulls the socket, which also ends the loop.
        MatlabEngineServer.port = -1;
        MatlabEngineServer.serverSocket = null;
      }
    } 
        
    // Just in case
    if(MatlabEngineServer.serverSocket != null)
    {
      // Destroy old socket just in case
      if(!MatlabEngineServer.serverSocket.isClosed()) try { MatlabEngineServer.serverSocket.close(); } catch(IOException e0) {}
      MatlabEngineServer.port = -1;
      MatlabEngineServer.serverSocket = null;
    }
  }
}
