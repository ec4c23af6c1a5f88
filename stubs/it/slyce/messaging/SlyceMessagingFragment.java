package it.slyce.messaging;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import it.slyce.messaging.listeners.MessageClickListener;
import it.slyce.messaging.listeners.UserSendsMessageListener;
import it.slyce.messaging.message.MediaMessage;
import it.slyce.messaging.message.Message;
import it.slyce.messaging.message.MessageSource;
import it.slyce.messaging.message.TextMessage;

/**
 * Stand-in for Slyce Messaging's SlyceMessagingFragment (a platform Fragment): a scrolling list of
 * the messages in the order they are added (the user's on the right), a text field, a send button
 * and a photo button. Sent text is shown as the user's message and passed to the send listener;
 * the photo button only tells the listener. Views are built in code; only the members the app
 * calls.
 */
public class SlyceMessagingFragment extends Fragment {
    private static Picasso sPicasso;

    private final List<Message> mMessages = new ArrayList<>();
    private UserSendsMessageListener mSendListener;
    private MessageClickListener mClickListener;

    private ScrollView mScroll;
    private LinearLayout mList;
    private EditText mInput;

    /**
     * Ignored here because the fragment shows no avatar or name; Slyce Messaging uses these for
     * the local user's messages.
     */
    public void setDefaultAvatarUrl(String url) {
    }

    public void setDefaultDisplayName(String name) {
    }

    public void setDefaultUserId(String userId) {
    }

    /** No "load more" is offered, so this changes nothing. */
    public void setMoreMessagesExist(boolean exist) {
    }

    public void setOnSendMessageListener(UserSendsMessageListener listener) {
        mSendListener = listener;
    }

    public void setMessageClickListener(MessageClickListener listener) {
        mClickListener = listener;
    }

    /** Appends the message; it is shown now if the view exists, otherwise when it is made. */
    public void addNewMessage(Message message) {
        mMessages.add(message);
        if (mList != null) {
            mList.addView(bubble(message));
            mScroll.post(() -> mScroll.fullScroll(View.FOCUS_DOWN));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        mScroll = new ScrollView(context);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mScroll.addView(mList);
        root.addView(mScroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        ImageButton photo = new ImageButton(context);
        photo.setImageResource(android.R.drawable.ic_menu_camera);
        photo.setOnClickListener(v -> mSendListener.onUserSendsMediaMessage());
        bar.addView(photo);
        mInput = new EditText(context);
        bar.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        ImageButton send = new ImageButton(context);
        send.setImageResource(android.R.drawable.ic_menu_send);
        send.setOnClickListener(v -> sendText());
        bar.addView(send);
        root.addView(bar);

        for (Message message : mMessages) {
            mList.addView(bubble(message));
        }
        mScroll.post(() -> mScroll.fullScroll(View.FOCUS_DOWN));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mScroll = null;
        mList = null;
        mInput = null;
    }

    /** Shows the typed text as the user's message, clears the field and tells the listener. */
    private void sendText() {
        String text = mInput.getText().toString().trim();
        if (text.isEmpty()) return;
        TextMessage message = new TextMessage();
        message.setText(text);
        message.setSource(MessageSource.LOCAL_USER);
        addNewMessage(message);
        mInput.setText("");
        mSendListener.onUserSendsTextMessage(text);
    }

    /** One message: its text or its picture, on the user's side or the other; a tap tells the click listener. */
    private View bubble(Message message) {
        Context context = mList.getContext();
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOnClickListener(v -> mClickListener.onClickMessage(message));
        if (message instanceof MediaMessage) {
            ImageView image = new ImageView(context);
            bubble.addView(image);
            String url = ((MediaMessage) message).getUrl();
            picasso(context).load(url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url)).into(image);
        } else {
            TextView text = new TextView(context);
            text.setText(((TextMessage) message).getText());
            bubble.addView(text);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = message.getSource() == MessageSource.LOCAL_USER ? Gravity.END : Gravity.START;
        bubble.setLayoutParams(params);
        return bubble;
    }

    /** One Picasso of its own, since nothing here registers Picasso's default instance. */
    private static Picasso picasso(Context context) {
        if (sPicasso == null) sPicasso = new Picasso.Builder(context.getApplicationContext()).build();
        return sPicasso;
    }
}
