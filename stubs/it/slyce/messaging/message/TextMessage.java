package it.slyce.messaging.message;

/**
 * Stand-in for Slyce Messaging's TextMessage: a chat message made of text.
 */
public class TextMessage extends Message {
    private String mText = "";

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
    }
}
