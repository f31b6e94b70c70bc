/*
 * Callbacks for a broadcast message and for an event with a type and code.
 */
package com.qo.android.filemanager;

public interface IOSPListener
{
    void sendBroadcast( final String msg ); 
    void onOSPEvent( final int OSPtype, final int code );
}
