package it.slyce.messaging.message;

/**
 * Stand-in for Slyce Messaging's Message: what every chat message has. The id is the caller's own
 * tag and is -1 until set. Only the members the app calls, plus the getters SlyceMessagingFragment
 * reads; the fragment shows no date, avatar or user, so those setters change nothing.
 */
public abstract class Message {
    private int mMessageId = -1;
    private MessageSource mSource = MessageSource.EXTERNAL_USER;

    public int getMessageId() {
        return mMessageId;
    }

    public void setMessageId(int messageId) {
        mMessageId = messageId;
    }

    public void setDate(long date) {
    }

    public void setAvatarUrl(String avatarUrl) {
    }

    public void setUserId(String userId) {
    }

    public MessageSource getSource() {
        return mSource;
    }

    public void setSource(MessageSource source) {
        mSource = source;
    }
}
