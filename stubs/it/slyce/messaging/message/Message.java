package it.slyce.messaging.message;

/**
 * Stand-in for Slyce Messaging's Message: what every chat message has. The id is the caller's own
 * tag and is -1 until set; the date is the creation time until set. Only the members the app
 * calls, plus the getters SlyceMessagingFragment reads.
 */
public abstract class Message {
    private int mMessageId = -1;
    private long mDate = System.currentTimeMillis();
    private String mAvatarUrl;
    private String mUserId;
    private MessageSource mSource = MessageSource.EXTERNAL_USER;

    public int getMessageId() {
        return mMessageId;
    }

    public void setMessageId(int messageId) {
        mMessageId = messageId;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public MessageSource getSource() {
        return mSource;
    }

    public void setSource(MessageSource source) {
        mSource = source;
    }
}
