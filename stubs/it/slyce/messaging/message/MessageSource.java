package it.slyce.messaging.message;

/**
 * Stand-in for Slyce Messaging's MessageSource: whose side of the chat a message is on.
 */
public enum MessageSource {
    LOCAL_USER,
    EXTERNAL_USER
}
