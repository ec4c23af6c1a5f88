package it.slyce.messaging.message;

/**
 * Stand-in for Slyce Messaging's MediaMessage: a chat message showing one image, given as a web
 * address or a local file path.
 */
public class MediaMessage extends Message {
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
