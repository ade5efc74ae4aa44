/*
 * Stand-in for the phone's premium-SMS (billing) service behind "com.nokia.sms://" addresses.
 * MicroEmulator's Connector opens a scheme's connection as org.microemu.cldc.<scheme>.Connection,
 * so this class answers for it. It hands out text messages, but there is no operator here to bill,
 * so every send fails as unpaid; nothing turns it paid.
 */
package org.microemu.cldc.com.nokia.sms;

import com.nokia.mid.messaging.MessageConnection;
import com.nokia.mid.messaging.TextMessage;

import java.io.IOException;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    public javax.microedition.io.Connection open(String name) {
        return this;
    }

    public TextMessage newMessage(int type) {
        return new TextMessage() {
            public void setPayloadText(String text) {
            }
        };
    }

    public void send(TextMessage message) throws IOException {
        throw new IOException("SMS not sent: the premium-SMS service is not paid");
    }

    public void close() {
    }
}
