/*
 * Stand-in for the handset's text message (Nokia messaging API), written from its caller in this
 * game, with only the member it calls.
 */
package com.nokia.mid.messaging;

public interface TextMessage {

    void setPayloadText(String text);
}
