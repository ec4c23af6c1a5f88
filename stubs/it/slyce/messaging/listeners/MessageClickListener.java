package it.slyce.messaging.listeners;

import it.slyce.messaging.message.Message;

/**
 * Stand-in for Slyce Messaging's MessageClickListener: told when a message bubble is tapped.
 */
public interface MessageClickListener {
    void onClickMessage(Message message);
}
