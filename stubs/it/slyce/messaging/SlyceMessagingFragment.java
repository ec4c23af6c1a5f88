package it.slyce.messaging;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import it.slyce.messaging.listeners.MessageClickListener;
import it.slyce.messaging.listeners.UserSendsMessageListener;
import it.slyce.messaging.message.MediaMessage;
import it.slyce.messaging.message.Message;
import it.slyce.messaging.message.MessageSource;
import it.slyce.messaging.message.TextMessage;

/**
 * Stand-in for Slyce Messaging's SlyceMessagingFragment (a platform Fragment): a scrolling list of
 * message bubbles in the order they are added (the user's on the right), a text field, a send
 * button and a photo button. Sent text is shown as the user's message and passed to the send
 * listener; the photo button only tells the listener. Views are built in code; only the members
 * the app calls.
 */
public class SlyceMessagingFragment extends Fragment {
    private static Picasso sPicasso;

    private final List<Message> mMessages = new ArrayList<>();
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("dd.MM HH:mm", Locale.getDefault());
    private String mDefaultAvatarUrl;
    private String mDefaultDisplayName;
    private String mDefaultUserId;
    private boolean mMoreMessagesExist;
    private UserSendsMessageListener mSendListener;
    private MessageClickListener mClickListener;

    private ScrollView mScroll;
    private LinearLayout mList;
    private EditText mInput;

    public void setDefaultAvatarUrl(String url) {
        mDefaultAvatarUrl = url;
    }

    public void setDefaultDisplayName(String name) {
        mDefaultDisplayName = name;
    }

    public void setDefaultUserId(String userId) {
        mDefaultUserId = userId;
    }

    /** No "load more" listener is offered, so this only records whether older messages exist. */
    public void setMoreMessagesExist(boolean exist) {
        mMoreMessagesExist = exist;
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
        int pad = dp(8);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        mScroll = new ScrollView(context);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setPadding(pad, pad, pad, pad);
        mScroll.addView(mList);
        root.addView(mScroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        ImageButton photo = new ImageButton(context);
        photo.setImageResource(android.R.drawable.ic_menu_camera);
        photo.setContentDescription("photo");
        photo.setOnClickListener(v -> {
            if (mSendListener != null) mSendListener.onUserSendsMediaMessage();
        });
        bar.addView(photo);
        mInput = new EditText(context);
        bar.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        ImageButton send = new ImageButton(context);
        send.setImageResource(android.R.drawable.ic_menu_send);
        send.setContentDescription("send");
        send.setOnClickListener(v -> sendText());
        bar.addView(send);
        root.addView(bar);

        for (Message message : mMessages) mList.addView(bubble(message));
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
        message.setAvatarUrl(mDefaultAvatarUrl);
        message.setUserId(mDefaultUserId);
        message.setSource(MessageSource.LOCAL_USER);
        addNewMessage(message);
        mInput.setText("");
        if (mSendListener != null) mSendListener.onUserSendsTextMessage(text);
    }

    /** One bubble: the text or the image, then the time (and, on the user's side, the name). */
    private View bubble(Message message) {
        Context context = mList.getContext();
        boolean local = message.getSource() == MessageSource.LOCAL_USER;

        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(dp(10), dp(6), dp(10), dp(6));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(10));
        background.setColor(local ? 0xFFDCF0FF : 0xFFEEEEEE);
        bubble.setBackground(background);
        bubble.setOnClickListener(v -> {
            if (mClickListener != null) mClickListener.onClickMessage(message);
        });

        if (message instanceof MediaMessage) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            bubble.addView(image, new LinearLayout.LayoutParams(dp(200), LinearLayout.LayoutParams.WRAP_CONTENT));
            String url = ((MediaMessage) message).getUrl();
            if (url != null && !url.isEmpty()) {
                RequestCreator request = url.startsWith("/") ? picasso(context).load(new File(url)) : picasso(context).load(url);
                request.resize(dp(200), 0).onlyScaleDown().into(image);
            }
        } else if (message instanceof TextMessage) {
            TextView text = new TextView(context);
            text.setText(((TextMessage) message).getText());
            text.setTextColor(Color.BLACK);
            text.setTextSize(16);
            bubble.addView(text);
        }

        TextView meta = new TextView(context);
        String time = mTimeFormat.format(new Date(message.getDate()));
        meta.setText(local && mDefaultDisplayName != null ? mDefaultDisplayName + ", " + time : time);
        meta.setTextColor(Color.GRAY);
        meta.setTextSize(11);
        bubble.addView(meta);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = local ? Gravity.END : Gravity.START;
        params.setMargins(local ? dp(48) : 0, dp(4), local ? 0 : dp(48), dp(4));
        bubble.setLayoutParams(params);
        return bubble;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** One Picasso of its own, since nothing here registers Picasso's default instance. */
    private static Picasso picasso(Context context) {
        if (sPicasso == null) sPicasso = new Picasso.Builder(context.getApplicationContext()).build();
        return sPicasso;
    }
}
