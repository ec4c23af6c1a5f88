/*
 * Runs a support chat screen for one organization, whose id must arrive as the "id" intent extra
 * or the screen closes. onCreate restores the chat mode from preferences, sets up the messaging
 * fragment, adds a greeting and then asynchronously appends the history from getMessages. Typed
 * text goes through sendTextMessage, whose bot-mode reply bubbles are stored in mFaqLists so the
 * click listener can later show the matching question and answer. A picked image goes from
 * getImage through onActivityResult to sendMediaMessage, guarded by mPickerClosed so only one
 * picker is open at a time.
 */
package com.belbezo.alles.support;

import android.Manifest;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.AuthResponseModel;
import com.belbezo.alles.api.models.FaqResponseModel;
import com.belbezo.alles.api.models.MessageModel;
import com.belbezo.alles.api.models.NewMessageResponseModel;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerLauncherKt;
import com.esafirm.imagepicker.features.ImagePickerMode;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;

import it.slyce.messaging.SlyceMessagingFragment;
import it.slyce.messaging.listeners.MessageClickListener;
import it.slyce.messaging.listeners.UserSendsMessageListener;
import it.slyce.messaging.message.MediaMessage;
import it.slyce.messaging.message.Message;
import it.slyce.messaging.message.MessageSource;
import it.slyce.messaging.message.TextMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Support chat screen built on SlyceMessagingFragment. It has two modes. In "bot" mode, typed text
 * is answered with a list of FAQ questions. In "default" mode, text goes to a human operator.
 * Message ids carry click meaning: 0..n-1 index the FAQ list the bubble came with, 9999 is the
 * "call operator" entry, and -1 marks notices that clicks ignore.
 */
public class JivoActivity extends AppCompatActivity {
    SlyceMessagingFragment slyceMessagingFragment;

    /**
     * Avatar for bubbles from the local user; EXTERNAL_AVA below is used for every support-side
     * bubble.
     */
    String LOCAL_AVA = "https://admin.support-chat.example/local.png";

    String EXTERNAL_AVA = "https://admin.support-chat.example/external.png";
    /**
     * Holds the last newMessage response. Each FAQ bubble keeps its response in mFaqLists, and its
     * click indexes into that response's data list.
     */
    NewMessageResponseModel mLastResponseModel;
    /**
     * Keyed by the exact bubble object added to the fragment, so each FAQ bubble keeps the
     * response it came from even after mLastResponseModel is replaced by a newer reply.
     */
    Map<Message, NewMessageResponseModel> mFaqLists = new HashMap<>();
    /**
     * Replaced in onCreate by the intent extra and sent with every request as the organization id.
     */
    String mOrgId = "0";

    RelativeLayout rootView;

    /**
     * Request code that onActivityResult matches to find the image picker's result.
     */
    private static final int INTENT_REQUEST_GET_IMAGES = 13;

    /**
     * Request code for the platform permission dialog; the re-request from the rationale dialog
     * reuses it, so that answer also returns to onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 234;

    /**
     * Guard for getImage: false while a picker is open, set back to true when any result for
     * INTENT_REQUEST_GET_IMAGES arrives.
     */
    boolean mPickerClosed = true;

    /**
     * Either "bot" (FAQ search) or "default" (operator); it is sent as the first argument of
     * newMessage and decides how the reply is shown.
     */
    String messageType = "bot";

    /**
     * Switches back to FAQ mode and stores the choice with today's day so loadMode can restore it.
     */
    private void setMessageTypeBot(){
        messageType = "bot";
        saveMode(messageType);
    }

    /**
     * Switches to operator mode and stores it; from then on sendTextMessage shows only an
     * acceptance notice instead of FAQ bubbles.
     */
    private void setMessageTypeDefault(){
        messageType = "default";
        saveMode(messageType);
    }

    private void saveMode(String str){
        // Stores the mode together with the two-digit day of the month ("dd" pattern) in the
        // "messageType" preferences file; loadMode uses that day to decide whether the mode is
        // still current.
        SharedPreferences prefs=getSharedPreferences("messageType", MODE_PRIVATE);
        SharedPreferences.Editor edit=prefs.edit();
        edit.putString("messageType", str);
        String strDate = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
        edit.putString("dateTime", strDate);
        edit.apply();
        edit.commit();
        Log.d("App", "save = " + str + " " + strDate);
    }

    private boolean isDateToday(String strDate){
        // Only the day of the month is compared, so a value saved on the 7th matches on any later
        // date whose day is also 07.
        String curDate = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
        return curDate.equalsIgnoreCase(strDate);
    }

    /**
     * Returns "default" only when that mode was stored on a day matching today's day of month.
     * Every other case stores and returns "bot". For example, "default" saved on day 12 and loaded
     * on day 13 resets to "bot".
     */
    private String loadMode(){
        SharedPreferences prefs=getSharedPreferences("messageType", MODE_PRIVATE);
        String str = prefs.getString("messageType", "bot");
        String strDate = prefs.getString("dateTime", "");
        Log.d("App", "load = " + str + " " + strDate);
        // No stored day means nothing has been saved yet, so FAQ mode is written as the starting
        // state.
        if (strDate.isEmpty()){
            saveMode("bot");
            return "bot";
        }
        else{
            if (str.equalsIgnoreCase("default") && isDateToday(strDate))
                return "default";
            else{
                saveMode("bot");
                return "bot";
            }
        }
    }

    private void getImage() {
        // Permission callbacks can call this several times in a row; the flag lets only the first
        // call open a picker until onActivityResult clears it.
        if (mPickerClosed) {
            mPickerClosed = false;
            Log.d("App", "Call ImagePickerActivity!");
            ImagePickerConfig config = new ImagePickerConfig();
            // Picker set to a single image, with no video and no camera tile, and Russian UI text;
            // the selection comes back to onActivityResult under INTENT_REQUEST_GET_IMAGES.
            config.setReturnMode(ReturnMode.ALL);
            config.setFolderTitle("Папка");
            config.setImageTitle("Нажмите чтобы выбрать");
            config.setArrowColor(Color.WHITE);
            config.setIncludeVideo(false);
            config.setMode(ImagePickerMode.SINGLE);
            config.setShowCamera(false);
            config.setLanguage("ru");
            Intent intent = ImagePickerLauncherKt.createImagePickerIntent(this, config);
            startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);


        // Mode is restored before any message can be sent, since sendTextMessage reads
        // messageType.
        messageType = loadMode();
        Log.d("App", messageType);

        // Without an organization id no request can be addressed, so the activity finishes before
        // building any UI.
        mOrgId = getIntent().getStringExtra("id");
        if (mOrgId == null || mOrgId.isEmpty()){
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle("Обратная связь");

        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // All of this app's notifications are cleared once the chat is open.
        if (mNotifyMgr!=null)
            mNotifyMgr.cancelAll();

        slyceMessagingFragment = (SlyceMessagingFragment) getFragmentManager().findFragmentById(R.id.messaging_fragment);
        slyceMessagingFragment.setDefaultAvatarUrl(LOCAL_AVA);
        slyceMessagingFragment.setDefaultDisplayName(getString(R.string.user));
        // The session id is the user id of the local side; history and FAQ-click bubbles use the
        // same id for the user's own messages.
        slyceMessagingFragment.setDefaultUserId(AuthModel.getInstance(this).sessionId);

        rootView = findViewById(R.id.rootView);


        slyceMessagingFragment.setOnSendMessageListener(new UserSendsMessageListener() {
            @Override
            public void onUserSendsTextMessage(String text) {
                sendTextMessage(text);
            }

            @Override
            public void onUserSendsMediaMessage() {

                // Picking an image needs camera and storage permissions. The composite reports to
                // the listener that opens the picker and also shows a snackbar with a settings
                // button when any permission is denied.
                SampleErrorListener errorListener = new SampleErrorListener();
                CompositeMultiplePermissionsListener compositePermissionsListener =
                        new CompositeMultiplePermissionsListener(new SampleMultiplePermissionListener(JivoActivity.this),
                                SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(rootView, R.string.all_permissions_denied_feedback)
                                        .withOpenSettingsButton(R.string.permission_rationale_settings_button_text).build());
                Dexter.withActivity(JivoActivity.this)
                        .withPermissions(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(compositePermissionsListener)
                        .withErrorListener(errorListener)
                        .check();


            }

        });

        // The greeting is added at once, while the history from getMessages arrives later and is
        // appended after it.
        TextMessage message = new TextMessage();
        message.setText(getString(R.string.hello_user));
        Date date = new Date();
        message.setDate(date.getTime());
        message.setAvatarUrl(EXTERNAL_AVA);
        message.setUserId(getString(R.string.support_user));
        message.setSource(MessageSource.EXTERNAL_USER);
        slyceMessagingFragment.addNewMessage(message);

        getMessages();

        // All history is fetched in one call, so the fragment is told that no older page exists.
        slyceMessagingFragment.setMoreMessagesExist(false);

        slyceMessagingFragment.setMessageClickListener(new MessageClickListener() {
            @Override
            public void onClickMessage(Message message) {
                // id 9999 is the "call operator" entry, other non-negative ids index the bubble's own FAQ answers
                if (message.getMessageId()==9999) {
                    // Tapping "call operator" persists operator mode; the notice gets id -1 so
                    // tapping it does nothing.
                    setMessageTypeDefault();
                    TextMessage accMessage = new TextMessage();
                    accMessage.setText("Ваше сообщение отправлено оператору. Ожидайте ответа.");
                    Date date = new Date();
                    accMessage.setDate(date.getTime());
                    accMessage.setAvatarUrl(EXTERNAL_AVA);
                    accMessage.setUserId(getString(R.string.support_user));
                    accMessage.setSource(MessageSource.EXTERNAL_USER);
                    accMessage.setMessageId(-1);
                    slyceMessagingFragment.addNewMessage(accMessage);
                }
                else
                    if (message.getMessageId()>-1 && mFaqLists.get(message)!=null && mFaqLists.get(message).data.size()>message.getMessageId()){
                        // The chosen question is echoed as a user bubble, then its answer follows
                        // as a support bubble with id -1 so it is not clickable.
                        TextMessage accMessage = new TextMessage();
                        accMessage.setText(mFaqLists.get(message).data.get(message.getMessageId()).question);
                        Date date = new Date();
                        accMessage.setDate(date.getTime());
                        accMessage.setAvatarUrl(LOCAL_AVA);
                        accMessage.setUserId(AuthModel.getInstance(JivoActivity.this).sessionId);
                        accMessage.setSource(MessageSource.LOCAL_USER);
                        slyceMessagingFragment.addNewMessage(accMessage);
                        TextMessage accMessage2 = new TextMessage();
                        accMessage2.setText(mFaqLists.get(message).data.get(message.getMessageId()).answer);
                        Date date2 = new Date();
                        accMessage2.setDate(date2.getTime());
                        accMessage2.setAvatarUrl(EXTERNAL_AVA);
                        accMessage2.setUserId(getString(R.string.support_user));
                        accMessage2.setSource(MessageSource.EXTERNAL_USER);
                        accMessage2.setMessageId(-1);
                        slyceMessagingFragment.addNewMessage(accMessage2);
                    }

            }
        });

        // Asks for both permissions when the screen opens on Android 6.0 and later, where they are
        // granted at runtime; the Dexter check at send time runs either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }


    }

    private boolean checkPermission() {
        int cameraResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        int readStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // True only when both the camera and the storage permission are granted.
        return ((cameraResult == PackageManager.PERMISSION_GRANTED) && (readStorageResult == PackageManager.PERMISSION_GRANTED));

    }

    private void requestPermission() {
        // The order here fixes the result indexes: grantResults[0] is the camera and
        // grantResults[1] is storage in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // Each index is checked against the array length, because a cancelled request can
            // return an empty array.
            if (grantResults.length > 0) {
                boolean permissionCamera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!permissionCamera) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The explanation dialog is shown only while the system still allows a
                        // rationale; its OK button asks again for that one permission.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            showMessageOKCancel("Вы должны разрешить доступ к камере",
                                    (dialog, which) -> requestPermissions(new String[]{Manifest.permission.CAMERA},
                                            REQUEST_CAMERA));
                        }
                    }
                }
            }
            if (grantResults.length > 1) {
                boolean readStorageResult = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (!readStorageResult) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showMessageOKCancel("Вы должны разрешить доступ к галлерее",
                                    (dialog, which) -> requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            REQUEST_CAMERA));
                        }
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only dismisses the dialog and nothing is requested.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Отмена", null)
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guard is reset before the result-code check, so a cancelled picker can still be
        // opened again.
        if (requestCode == INTENT_REQUEST_GET_IMAGES)
            mPickerClosed = true;
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == INTENT_REQUEST_GET_IMAGES) {
            mPickerClosed = true;
            // A successful result is read from the "selectedImages" extra; only the first image is
            // used, since the picker is in single mode.
            Bundle bundle = data.getExtras();
            if (bundle != null) {

                ArrayList<Image> list = (ArrayList<Image>) bundle.get("selectedImages");
                if (list != null && list.size() > 0) {
                    Image image = list.get(0);
                    if (image != null) {
                        Log.d("App", image.getPath());
                        // The file path is wrapped in a Uri, and sendMediaMessage then reads it
                        // back with getPath.
                        sendMediaMessage(Uri.parse(image.getPath()));
                    }
                }
            }
        }
    }

    public void sendTextMessage(String text) {

        // The request sends the current mode, the text, the organization id and the session id.
        // The reply is handled on the callback, so the user's own bubble is already shown by the
        // fragment.
        ApplicationController.getApi().newMessage(messageType, text, mOrgId, AuthModel.getInstance(this).sessionId)
                .enqueue(new Callback<NewMessageResponseModel>() {
                    @Override
                    public void onResponse(Call<NewMessageResponseModel> call, Response<NewMessageResponseModel> response) {
                        if (response.isSuccessful()) {
                            // Kept in the field, but click handling reads the copy stored per
                            // bubble in mFaqLists.
                            mLastResponseModel = response.body();
                            if (mLastResponseModel != null) {
                                // Operator mode shows only an acceptance notice with id -1; the
                                // returned data list is not displayed.
                                if (messageType == "default"){
                                    TextMessage accMessage = new TextMessage();
                                    accMessage.setText(getString(R.string.accept_message));
                                    Date date = new Date();
                                    accMessage.setDate(date.getTime());
                                    accMessage.setAvatarUrl(EXTERNAL_AVA);
                                    accMessage.setUserId(getString(R.string.support_user));
                                    accMessage.setSource(MessageSource.EXTERNAL_USER);
                                    accMessage.setMessageId(-1);
                                    slyceMessagingFragment.addNewMessage(accMessage);
                                }
                                else {
                                    int i = 0;
                                    // The loop index becomes the message id, which links each
                                    // bubble back to the data of its own response.
                                    for (FaqResponseModel data : mLastResponseModel.data) {
                                        TextMessage accMessage = new TextMessage();
                                        accMessage.setText(data.question);
                                        Date date = new Date();
                                        accMessage.setDate(date.getTime());
                                        accMessage.setAvatarUrl(EXTERNAL_AVA);
                                        accMessage.setUserId(getString(R.string.support_user));
                                        accMessage.setSource(MessageSource.EXTERNAL_USER);
                                        accMessage.setMessageId(i);
                                        mFaqLists.put(accMessage, mLastResponseModel);
                                        slyceMessagingFragment.addNewMessage(accMessage);
                                        i++;
                                    }
                                    // An empty FAQ result still gets a "nothing found" notice with
                                    // id -1, so a reply is always visible.
                                    if (mLastResponseModel.data.size() == 0) {
                                        TextMessage acMessage = new TextMessage();
                                        acMessage.setText("По вашему запросу ответов не найдено. Попробуйте сформулировать иначе.");
                                        Date date = new Date();
                                        acMessage.setDate(date.getTime());
                                        acMessage.setAvatarUrl(EXTERNAL_AVA);
                                        acMessage.setUserId(getString(R.string.support_user));
                                        acMessage.setSource(MessageSource.EXTERNAL_USER);
                                        acMessage.setMessageId(-1);
                                        slyceMessagingFragment.addNewMessage(acMessage);
                                    }
                                    // The "call operator" bubble with id 9999 is added after every
                                    // bot-mode reply. For example, three results give bubbles with
                                    // ids 0, 1 and 2, then 9999.
                                    TextMessage accMessage = new TextMessage();
                                    accMessage.setText("Позвать оператора");
                                    Date date = new Date();
                                    accMessage.setDate(date.getTime());
                                    accMessage.setAvatarUrl(EXTERNAL_AVA);
                                    accMessage.setUserId(getString(R.string.support_user));
                                    accMessage.setSource(MessageSource.EXTERNAL_USER);
                                    accMessage.setMessageId(9999);
                                    slyceMessagingFragment.addNewMessage(accMessage);
                                }
                            } else
                                ApplicationController.getInstance().alertDialog(JivoActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
                        } else
                            ApplicationController.getInstance().alertDialog(JivoActivity.this, R.string.alert, getResources().getString(R.string.connection_error));

                    }

                    @Override
                    public void onFailure(Call<NewMessageResponseModel> call, Throwable t) {

                        Log.d("App", "Send Message fail!");

                        ApplicationController.getInstance().alertDialog(JivoActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
                    }
                });
    }

    public void sendMediaMessage(Uri url) {


        // Without a path there is nothing to show or upload, so the method does nothing.
        if (url != null && url.getPath() != null) {

            // The image appears in the chat before the upload starts, whatever the server then
            // answers.
            MediaMessage localUserMessage = new MediaMessage();
            localUserMessage.setUrl(url.getPath());

            Date date1 = new Date();
            localUserMessage.setDate(date1.getTime());

            localUserMessage.setAvatarUrl(LOCAL_AVA);
            localUserMessage.setUserId(AuthModel.getInstance(this).sessionId);
            localUserMessage.setSource(MessageSource.LOCAL_USER);

            slyceMessagingFragment.addNewMessage(localUserMessage);
            File file = new File(url.getPath());
            // Multipart upload with the file under "attach", sent with the fixed name image.png,
            // plus session_id and organization_id as form fields.
            MultipartBody.Part body = MultipartBody.Part.createFormData("attach", "image.png",
                    RequestBody.create(MediaType.parse("image/*"), file));
            MultipartBody.Part sessionId = MultipartBody.Part.createFormData("session_id", AuthModel.getInstance(this).sessionId);
            MultipartBody.Part orgId = MultipartBody.Part.createFormData("organization_id", mOrgId);

            ApplicationController.getApi().newMediaMessage(body, sessionId, orgId)
                    .enqueue(new Callback<AuthResponseModel>() {
                        @Override
                        public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                            if (!response.isSuccessful()) {
                                ApplicationController.getInstance().alertDialog(JivoActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
                                return;
                            }
                            Log.d("App", "Send Message ok!" + response.message());

                            // On success a support notice confirms receipt; unlike text-mode
                            // notices, no message id is set on it.
                            TextMessage accMessage = new TextMessage();
                            accMessage.setText(getString(R.string.accept_message));
                            long date = new Date().getTime();
                            accMessage.setDate(date);
                            accMessage.setAvatarUrl(EXTERNAL_AVA);
                            accMessage.setUserId(getString(R.string.support_user));
                            accMessage.setSource(MessageSource.EXTERNAL_USER);
                            slyceMessagingFragment.addNewMessage(accMessage);

                        }

                        @Override
                        public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                            Log.d("App", "Send Message fail!");

                            ApplicationController.getInstance().alertDialog(JivoActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
                        }
                    });
        }

    }

    public void getMessages() {
        // Fetches the whole conversation for this organization and session and appends each entry
        // in the order the server returned them.
        ApplicationController.getApi().messages(mOrgId, AuthModel.getInstance(this).sessionId).enqueue(new Callback<List<MessageModel>>() {
            @Override
            public void onResponse(Call<List<MessageModel>> call, Response<List<MessageModel>> response) {
                List<MessageModel> messageModelList = response.body();
                Log.d("getMessages", response.raw().toString());
                // An unsuccessful response or an empty body adds nothing and shows no alert; only
                // a transport failure reaches onFailure.
                if (response.isSuccessful() && messageModelList != null) {
                    for (int i = 0; i < messageModelList.size(); i++) {
                        MessageModel messageModel = messageModelList.get(i);

                        Date date = new Date();

                        // Server times are parsed with the "dd.MM.yyyy HH:mm" pattern in the
                        // default time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");

                        // messageType 0 is text and anything else is media; for both, from == 1
                        // marks a support message and any other value marks the user's own.
                        if (messageModel.messageType == 0) {
                            TextMessage message = new TextMessage();
                            message.setText(messageModel.message);
                            // When parsing fails the text bubble keeps whatever date it had after
                            // construction, since no fallback is set.
                            try {
                                message.setDate(sdf.parse(messageModel.dateTime).getTime());
                            } catch (ParseException | java.text.ParseException e) {
                                e.printStackTrace();
                            }
                            if (messageModel.from == 1) {
                                message.setAvatarUrl(EXTERNAL_AVA);
                                message.setUserId(getString(R.string.support_user));
                                message.setSource(MessageSource.EXTERNAL_USER);
                            } else {
                                message.setAvatarUrl(LOCAL_AVA);
                                message.setUserId(AuthModel.getInstance(JivoActivity.this).sessionId);
                                message.setSource(MessageSource.LOCAL_USER);
                            }
                            slyceMessagingFragment.addNewMessage(message);
                        } else {
                            MediaMessage mediaMessage = new MediaMessage();
                            // For media entries the message field holds the image location, not
                            // text.
                            mediaMessage.setUrl(messageModel.message);
                            try {
                                // Media entries fall back to the current time, created before the
                                // try, when the date cannot be parsed.
                                date = sdf.parse(messageModel.dateTime);
                                System.out.println(date);
                            } catch (ParseException | java.text.ParseException e) {
                                e.printStackTrace();
                            }
                            mediaMessage.setDate(date.getTime());
                            if (messageModel.from == 1) {
                                mediaMessage.setAvatarUrl(EXTERNAL_AVA);
                                mediaMessage.setUserId(getString(R.string.support_user));
                                mediaMessage.setSource(MessageSource.EXTERNAL_USER);
                            } else {
                                mediaMessage.setAvatarUrl(LOCAL_AVA);
                                mediaMessage.setUserId((AuthModel.getInstance(JivoActivity.this).sessionId));
                                mediaMessage.setSource(MessageSource.LOCAL_USER);
                            }
                            slyceMessagingFragment.addNewMessage(mediaMessage);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<MessageModel>> call, Throwable t) {
                Log.d("App", "Message get error!");
                ApplicationController.getInstance().alertDialog(JivoActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
            }
        });
    }

    /**
     * Bridges Dexter's report to the activity: each granted permission, plus one extra call with
     * null, leads to showPermissionGranted.
     */
    public class SampleMultiplePermissionListener implements MultiplePermissionsListener {

        private final JivoActivity activity;

        SampleMultiplePermissionListener(JivoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            for (PermissionGrantedResponse permission : report.getGrantedPermissionResponses()) {
                activity.showPermissionGranted(permission.getPermissionName());

            }
            // This extra call runs even when the report has no granted permissions, so getImage is
            // tried in every case. If both are granted, getImage is called three times and the
            // mPickerClosed guard lets only the first open a picker.
            activity.showPermissionGranted(null);

            // Denials are passed on only for logging; showPermissionDenied takes no other action.
            for (PermissionDeniedResponse permission : report.getDeniedPermissionResponses()) {


                activity.showPermissionDenied(permission.getPermissionName(),
                        permission.isPermanentlyDenied());
            }
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                       PermissionToken token) {

            // The snackbar listener beside this one in the composite continues the token after
            // the toast.
            activity.showPermissionRationale(token);
        }

    }

    public void showPermissionRationale(PermissionToken token) {
        // Only a short toast is shown here; the token is not used in this method.
        Toast.makeText(JivoActivity.this, "Вы запретили доступ к камере.", Toast.LENGTH_SHORT).show();
    }

    public void showPermissionGranted(String permissionName) {
        Log.d("App", "showPermissionGranted");
        // Every grant report opens the picker, which is limited to one open picker by the
        // mPickerClosed guard.
        getImage();

    }

    public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {
        Log.d("App", "showPermissionDenied");
    }

    /**
     * Errors from the Dexter request are only logged, so the user sees nothing and no picker
     * opens.
     */
    public class SampleErrorListener implements PermissionRequestErrorListener {

        @Override
        public void onError(DexterError error) {
            Log.e("Dexter", "There was an error: " + error.toString());
        }

    }
}
