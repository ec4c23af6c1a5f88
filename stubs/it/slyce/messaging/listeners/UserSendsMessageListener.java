package it.slyce.messaging.listeners;

/**
 * Stand-in for Slyce Messaging's UserSendsMessageListener: told when the user sends text or taps
 * the photo button (the app then picks and sends the photo itself).
 */
public interface UserSendsMessageListener {
    void onUserSendsTextMessage(String text);

    void onUserSendsMediaMessage();
}
