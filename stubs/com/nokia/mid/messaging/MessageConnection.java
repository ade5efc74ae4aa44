/*
 * Stand-in for the handset's message connection (Nokia messaging API), written from its caller in
 * this game, with only the members it calls. Connector.open of a "com.nokia.sms://" address gives
 * one; on this host that is org.microemu.cldc.com.nokia.sms.Connection.
 */
package com.nokia.mid.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    TextMessage newMessage(int type);

    void send(TextMessage message) throws IOException;
}
