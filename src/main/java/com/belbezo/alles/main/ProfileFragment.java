/*
 * Drives the profile screen: a RecyclerView whose rows live in mItems, with a HeaderBlock of
 * organizations always first and, below it, either a welcome block or the selected organization's
 * status, a support row and a feedback form. On creation getOrgs loads the organizations, appends
 * an extra entry with id "welcome" and opens the first entry. Picking another header entry goes
 * through onChange to getExtensions or getWelcomePage. getExtensions fetches the status, then
 * getFeed rebuilds the rows from mStatus and the draft in mFeedModel, so the form keeps its
 * comment, rating, station and photo across rebuilds. Station and photo pickers are started on the
 * host activity, which hands results back through selectPoint and selectImage, while pull to
 * refresh and promo actions go through getProfile.
 */
package com.belbezo.alles.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AttainmentResponseModel;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.AuthResponseModel;
import com.belbezo.alles.api.models.FeedModel;
import com.belbezo.alles.api.models.HeaderBlock;
import com.belbezo.alles.api.models.OrgsResponseModel;
import com.belbezo.alles.api.models.ProfileModel;
import com.belbezo.alles.api.models.ProfileResponseModel;
import com.belbezo.alles.api.models.StationModel;
import com.belbezo.alles.api.models.StatusResponseModel;
import com.belbezo.alles.api.models.SupportModel;
import com.belbezo.alles.api.models.WelcomeBlock;
import com.belbezo.alles.faq.FaqActivity;
import com.belbezo.alles.feed.StationsListActivity;
import com.belbezo.alles.map.MapActivity;
import com.belbezo.alles.map.MapWelcomeActivity;
import com.belbezo.alles.news.AttainmentDetailActivity;
import com.belbezo.alles.offer.news.OfferListActivity;
import com.belbezo.alles.orginfo.OrgInfoActivity;
import com.belbezo.alles.programs.LuckyActivity;
import com.belbezo.alles.status.StatusActivity;
import com.belbezo.alles.support.JivoActivity;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerLauncherKt;
import com.esafirm.imagepicker.features.ImagePickerMode;
import com.esafirm.imagepicker.features.ReturnMode;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the refresh listener itself so the SwipeRefreshLayout set up in onCreateView can send
 * pulls straight to onRefresh.
 */
public class ProfileFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes of the feedback image picker. It is started from the host activity with
     * INTENT_REQUEST_GET_IMAGES_NEW, so the activity gets the result and passes the photo on
     * through selectImage.
     */
    public static final int INTENT_REQUEST_GET_IMAGES = 13;
    public static final int INTENT_REQUEST_GET_IMAGES_NEW = 8988;
    /**
     * Request code for the station list opened by onClickNewFeedSelectPoint. It is started on the
     * host activity, so the activity receives the result; selectPoint is the method in this class
     * that takes a chosen station.
     */
    public static final int REQUEST_CODE = 111;

    /**
     * Rows shown by the adapter. getOrgs, getWelcomePage, getExtensions and getFeed rebuild it in
     * place with clear, add and notifyDataSetChanged. After every rebuild index 0 holds the
     * HeaderBlock, and onChange casts mItems.get(0) on that assumption.
     */
    public List<Object> mItems = new ArrayList<>();

    /**
     * Set in onAttach and then replaced by the inflated view's context in onCreateView; several
     * callbacks return early when it is null.
     */
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyProfileRecyclerViewAdapter mAdapter;
    /**
     * Organizations shown in the header, in server order with the welcome entry last.
     * mCurrentPosition indexes into its items, so the share text, the support chat id and the
     * followers copied in getExtensions all read the selected organization from here.
     */
    private HeaderBlock headModel = new HeaderBlock();
    /**
     * Id of the organization whose rows are shown. Starts as "0" and is replaced with the first
     * entry's id by getOrgs. onChange compares against it to skip reloading the entry already
     * shown, and it is also sent as organization_id with feedback and as org_id to the status and
     * station screens.
     */
    private String mCurrentOrg = "0";
    /**
     * Last status body received by getExtensions; getFeed puts it back as the second row each time
     * the form is redrawn.
     */
    private StatusResponseModel mStatus;
    /**
     * Draft of the feedback form. It outlives row rebuilds: callbacks write the comment, rating,
     * station label and id, and image uri into it, and getFeed inserts this same object as the
     * last row. A new FeedModel replaces it on every onChange and after a submit is confirmed.
     */
    private FeedModel mFeedModel = new FeedModel();
    /**
     * Index of the selected entry in headModel.items; every getFeed call that redraws the form
     * passes this value.
     */
    private int mCurrentPosition = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after
     * process death or a configuration change.
     */
    public ProfileFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        mContext = view.getContext();

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets mItems plus three listeners: page actions, organization header actions,
        // and a third callback whose body is empty. All later row changes mutate mItems and then
        // notify this adapter.
        mAdapter = new MyProfileRecyclerViewAdapter(mContext, mItems,
                new OnProfilePageListener() {
                    @Override
                    public void onClickOpenMap() {
                        Intent intent = new Intent(mContext, MapWelcomeActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onClickOpenFAQ() {
                        Intent intent = new Intent(mContext, FaqActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onClickShare(Object item) {
                        // Builds a confirmation dialog from the share_window layout. The referral
                        // values and display name are read when the dialog opens; the address list
                        // and promo code are read again when the positive button is pressed, both
                        // from the entry at mCurrentPosition.
                        View sview = LayoutInflater.from(mContext).inflate(R.layout.share_window, null);
                        TextView textView2 = sview.findViewById(R.id.tv2);

                        // mCurrentPosition must be a valid index into headModel.items, otherwise
                        // get throws IndexOutOfBoundsException before the dialog appears.
                        String ref_usera_balls = headModel.items.get(mCurrentPosition).ref_usera_balls;
                        String ref_userb_balls = headModel.items.get(mCurrentPosition).ref_userb_balls;
                        String ref_userb_spend = headModel.items.get(mCurrentPosition).ref_userb_spend;
                        String display_name = headModel.items.get(mCurrentPosition).display_name;

                        textView2.setText(getString(R.string.share_text));

                        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
                        adb.setView(sview);
                        adb.setTitle("");
                        adb.setPositiveButton("Поделиться", (dialog, which) -> {
                            String addresses_list = headModel
                                    .items
                                    .get(mCurrentPosition)
                                    .addresses_list;

                            // The message joins a fixed download pitch with the organization's
                            // promo, ref_userb_balls, display_name, addresses_list and
                            // ref_userb_spend. With promo "ABC", ref_userb_balls "100" and
                            // ref_userb_spend "500", the text names ABC, then 100, then the
                            // display name and addresses, then 500.
                            String shareText = "Скачай приложение для моек CleanCar Club - "
                                    + "мойся чаще, плати меньше! https://cleancar-club.example/app\n" +
                                    "Используй промокод "
                                    + headModel.items.get(mCurrentPosition).promo
                                    + " при регистрации и получи " + ref_userb_balls +
                                    " бонусов от сети моек " + display_name + ": "
                                    + addresses_list + "если осуществите мойку от " +
                                    ref_userb_spend + " рублей.";

                            // Sent as plain text through the system chooser, so the user picks the
                            // receiving app.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, shareText);

                            startActivity(Intent.createChooser(intent, "Поделиться"));
                            dialog.dismiss();
                        });
                        adb.setNegativeButton("Отмена", (dialog, which) -> {
                            dialog.dismiss();
                        });
                        adb.show();
                    }

                    @Override
                    public void onClickStatus(Object item) {
                        // Passes mCurrentOrg, the organization shown now, rather than anything
                        // from the tapped item.
                        Intent intent = new Intent(mContext, StatusActivity.class);
                        intent.putExtra("org_id", mCurrentOrg);
                        startActivity(intent);
                    }

                    @Override
                    public void onClickAttainment(AttainmentResponseModel attainment) {
                        Intent intent = new Intent(mContext, AttainmentDetailActivity.class);
                        // Parcels.wrap turns the Parceler model into a Parcelable so it can travel
                        // as the extra named data.
                        intent.putExtra("data", Parcels.wrap(attainment));
                        startActivity(intent);
                    }

                    @Override
                    public void onReady(ViewHolderFeed provideHolder) {

                    }

                    @Override
                    public void onClickNewFeed(ViewHolderFeed provideHolder) {
                        // Validation and both upload paths live in sendFeedback.
                        sendFeedback(provideHolder);
                    }

                    @Override
                    public void onSetMessageFeed(ViewHolderFeed provideHolder, String message) {
                        // Keeps the typed text in the draft so the next getFeed rebuild shows it
                        // again.
                        mFeedModel.comment = message;
                    }

                    @Override
                    public void onSetRateFeed(ViewHolderFeed provideHolder, int rate) {
                        // Stored as text, so a rate of 4 becomes "4".
                        mFeedModel.rating = String.valueOf(rate);
                    }

                    @Override
                    public void onClickNewFeedSelectImage(ViewHolderFeed provideHolder) {
                        if (mContext == null) return;
                        // The card is rebuilt when the photo comes back, so the typed comment is
                        // kept in mFeedModel first.
                        mFeedModel.comment = provideHolder.mMessage.getText().toString();

                        // Picker limited to one image, with the camera offered and videos left
                        // out; the titles and language are set for the picker's own screens.
                        ImagePickerConfig config = new ImagePickerConfig();
                        config.setReturnMode(ReturnMode.ALL);
                        config.setFolderTitle("Папка");
                        config.setImageTitle("Нажмите чтобы выбрать");
                        config.setArrowColor(Color.WHITE);
                        config.setIncludeVideo(false);
                        config.setMode(ImagePickerMode.SINGLE);
                        config.setShowCamera(true);
                        config.setLanguage("ru");
                        Intent intent = ImagePickerLauncherKt
                                .createImagePickerIntent(mContext, config);
                        // Started from the activity, whose result branch hands the photo to
                        // selectImage.
                        if (getActivity() != null) {
                            getActivity().startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES_NEW);
                        }
                    }

                    @Override
                    public void onClickNewFeedDeleteImage(ViewHolderFeed provideHolder) {
                        // Clearing the uri and redrawing shows the form without a photo; the next
                        // submit then takes the plain feedback call instead of the multipart
                        // upload.
                        mFeedModel.imageUri = null;
                        getFeed(mCurrentPosition);
                    }

                    @Override
                    public void onClickSupport() {
                        Intent intent = new Intent(mContext, JivoActivity.class);
                        // The chat screen gets the id of the selected organization from the header
                        // list.
                        intent.putExtra("id", headModel.items.get(mCurrentPosition).id);
                        startActivity(intent);
                    }

                    @Override
                    public void onClickNewFeedSelectPoint(ViewHolderFeed provideHolder) {
                        // Comment and rating are copied into the draft because the form is rebuilt
                        // when selectPoint receives the station; the station label is set to a
                        // placeholder until then.
                        mFeedModel.comment = provideHolder.mMessage.getText().toString();
                        mFeedModel.rating = String.valueOf(provideHolder.mRating.getRating());
                        mFeedModel.user_fullname = "Выберите мойку";

                        Intent intent = new Intent(mContext, StationsListActivity.class);
                        intent.putExtra("org_id", mCurrentOrg);

                        if (getActivity() != null) {
                            getActivity().startActivityForResult(intent, REQUEST_CODE);
                        }
                    }
                }, new OnProfileOrgsListener() {
            @Override
            public void onClickPlus(OrgsResponseModel org) {
                // Shows the organization's temp_balance_text; setCancelable(false) means only the
                // button closes it, not back or an outside tap.
                AlertDialog adialog = new AlertDialog
                        .Builder(mContext)
                        .create();

                adialog.setTitle("Подарочные бонусы");
                adialog.setCancelable(false);
                adialog.setMessage(org.temp_balance_text);
                adialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        "Понятно",
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
                adialog.show();
            }

            @Override
            public void onClickHavePromo(OrgsResponseModel org) {
                if (mContext == null) return;

                AlertDialog alertDialog;

                View view = getActivity()
                        .getLayoutInflater()
                        .inflate(R.layout.xml_file_enter_promo, null);

                alertDialog = new AlertDialog
                        .Builder(mContext)
                        .create();
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Введите промокод");
                EditText etPromoCode = view.findViewById(R.id.etPromoCode);
                // Sends the typed code with the session and the organization id. A body with code
                // 0 counts as accepted and calls getProfile, which reloads the profile and then
                // the organizations so the header is rebuilt; any other code shows the server's
                // message.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        "Отправить",
                        (dialog, which) -> {
                            ApplicationController
                                    .getInstance()
                                    .showLoading(mContext);
                            ApplicationController
                                    .getApi()
                                    .sendPromo(AuthModel
                                            .getInstance(getContext()).sessionId,
                                            org.id, etPromoCode.getText().toString())
                                    .enqueue(new Callback<AuthResponseModel>() {
                                        @Override
                                        public void onResponse(Call<AuthResponseModel> call,
                                                               Response<AuthResponseModel> response) {
                                            // hideLoading runs before the isAdded check so the
                                            // loader is cleared even when the fragment has already
                                            // been detached; the check then keeps getResources and
                                            // dialogs from running without a host.
                                            ApplicationController.getInstance().hideLoading();
                                            if (!isAdded()) return;
                                            if (response.isSuccessful()) {
                                                AuthResponseModel temp = response.body();
                                                if (temp != null) {
                                                    if (temp.code != 0) {
                                                        ApplicationController
                                                                .showError(mContext,
                                                                        temp.message);
                                                    } else {
                                                        getProfile();
                                                    }

                                                } else {
                                                    ApplicationController
                                                            .showError(mContext,
                                                                    getResources()
                                                                            .getString(R.string.connection_error));
                                                }
                                            } else {
                                                ApplicationController
                                                        .showError(mContext,
                                                                getResources()
                                                                        .getString(R.string.connection_error));
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<AuthResponseModel> call,
                                                              Throwable t) {
                                            ApplicationController.getInstance().hideLoading();
                                            if (!isAdded()) return;
                                            ApplicationController
                                                    .showError(mContext, getResources()
                                                            .getString(R.string.connection_error));
                                        }
                                    });
                        });

                // Cancel only closes the dialog; nothing is sent.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        "Отмена",
                        (dialog, which) -> alertDialog.dismiss());
                alertDialog.setView(view);
                alertDialog.show();
            }

            @Override
            public void onClickNotHavePromo(OrgsResponseModel org) {
                // Sends the fixed code "-1" in place of user input. Any server answer, whatever
                // its status or body, calls getProfile; only a transport failure shows an error.
                ApplicationController.getInstance().showLoading(mContext);
                ApplicationController.getApi().sendPromo(AuthModel.getInstance(getContext())
                        .sessionId, org.id, "-1")
                        .enqueue(new Callback<AuthResponseModel>() {
                            @Override
                            public void onResponse(Call<AuthResponseModel> call,
                                                   Response<AuthResponseModel> response) {
                                ApplicationController.getInstance().hideLoading();
                                getProfile();
                            }

                            @Override
                            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                                ApplicationController.getInstance().hideLoading();
                                if (!isAdded()) return;
                                ApplicationController.showError(mContext, getResources()
                                        .getString(R.string.connection_error));
                            }
                        });
            }

            @Override
            public void onClickSale(OrgsResponseModel org) {
                // This and the next organization buttons open their screen with the tapped
                // organization's id, which may differ from mCurrentOrg.
                Intent intent = new Intent(mContext, OfferListActivity.class);
                intent.putExtra("org_id", org.id);
                startActivity(intent);
            }

            @Override
            public void onClickPrices(OrgsResponseModel org) {
                Intent intent = new Intent(mContext, LuckyActivity.class);
                intent.putExtra("org_id", org.id);
                startActivity(intent);
            }

            @Override
            public void onClickMap(OrgsResponseModel org) {
                Intent intent = new Intent(mContext, MapActivity.class);
                intent.putExtra("org_id", org.id);
                startActivity(intent);
            }

            @Override
            public void onClickInfo(OrgsResponseModel org) {
                Intent intent = new Intent(mContext, OrgInfoActivity.class);
                intent.putExtra(OrgInfoActivity.ORG_ID, org.id);
                startActivity(intent);
            }

            @Override
            public void onChange(int position) {
                // The draft is replaced on every call, even when the same entry is picked again;
                // rows are rebuilt only when the picked id differs from mCurrentOrg. With header
                // [A, B, welcome] showing A, picking 1 loads B through getExtensions, picking 2
                // shows the welcome rows, and picking 0 again only resets the draft.
                mFeedModel = new FeedModel();

                List<OrgsResponseModel> items = ((HeaderBlock) mItems.get(0)).items;

                if (!items.get(position).id.equalsIgnoreCase(mCurrentOrg)) {
                    if (!items.get(position).id.equalsIgnoreCase("welcome")) {
                        getExtensions(items.get(position).id, position);
                    } else {
                        getWelcomePage(position);
                    }

                    // Updated right away, before getExtensions answers, so share, support and
                    // status taps already use the new entry.
                    mCurrentOrg = items.get(position).id;
                    mCurrentPosition = position;
                }
            }

            @Override
            public void onWelcomeMapClick() {
                Intent intent = new Intent(mContext, MapWelcomeActivity.class);
                startActivity(intent);
            }
        }, () -> {

        });

        recyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Both color slots use the primary color, so the spinner shows a single color.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        // The spinner is shown until getOrgs answers or fails, which turns it off.
        mSwipeRefreshLayout.setRefreshing(true);

        // The first load goes straight to getOrgs; the profile is fetched only on refresh and
        // after promo actions.
        getOrgs();

        return view;
    }

    /**
     * Receives the station picked in the station list. Stores a two-line label and the station id
     * in the draft, then redraws the form; a station named Central at Main St 1 gives the label
     * "Central,\nMain St 1".
     */
    public void selectPoint(StationModel station) {
        mFeedModel.user_fullname = station.displayName + ",\n" + station.address;
        mFeedModel.id = station.stationId;
        getFeed(mCurrentPosition);
    }

    /**
     * Receives the picked photo from the host activity and redraws the form; a uri with a path
     * makes sendFeedback use the multipart upload.
     */
    public void selectImage(Uri uri) {
        mFeedModel.imageUri = uri;
        getFeed(mCurrentPosition);
    }

    /**
     * Validates using the view holder's current widgets rather than mFeedModel, then posts either
     * a multipart request with the photo or a plain feedback call. Both paths show a loader and,
     * on success, a confirmation that resets the draft.
     */
    private void sendFeedback(ViewHolderFeed provideHolder) {
        if (mContext == null) return;

        String error = "";
        String message;

        // An empty comment is replaced by a fixed placeholder text before sending.
        if (!provideHolder.mMessage.getText().toString().isEmpty()) {
            message = provideHolder.mMessage.getText().toString();
        } else {
            message = "Без комментария";
        }

        // Later checks overwrite earlier ones, so when both the rating and the station are missing
        // only the station message is shown.
        if (provideHolder.mRating.getRating() == 0) {
            error = "Укажите оценку";
        }
        if (provideHolder.mSelectPointId.isEmpty()) {
            error = "Выберите мойку";
        }

        if (!error.isEmpty()) {
            new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                    .setTitle("Внимание")
                    .setMessage(error)
                    .setPositiveButton("Ok",
                            (dialog, which) -> {
                                dialog.dismiss();
                            })
                    .create().show();
        } else {
            // The photo path is taken only when the uri has a path, which is then read as a local
            // File.
            if (mFeedModel.imageUri != null && mFeedModel.imageUri.getPath() != null) {
                File file = new File(mFeedModel.imageUri.getPath());
                MultipartBody.Part body = MultipartBody.Part.createFormData("image",
                        "image.png",
                        RequestBody.create(MediaType.parse("image/*"), file));
                // The session id here comes from ProfileModel, while the other requests in this
                // class read it from AuthModel.
                MultipartBody.Part sessionPart = MultipartBody.Part.createFormData("session_id",
                        ProfileModel.getInstance(mContext).sessionId);
                MultipartBody.Part organizationPart = MultipartBody.Part.createFormData("organization_id",
                        mCurrentOrg);
                MultipartBody.Part stationPart = MultipartBody.Part.createFormData("station_id",
                        provideHolder.mSelectPointId);
                MultipartBody.Part ratingPart = MultipartBody.Part.createFormData("rating",
                        String.valueOf(provideHolder.mRating.getRating()));
                MultipartBody.Part commentPart = MultipartBody.Part.createFormData("comment", message);

                ApplicationController.getInstance().showLoading(mContext);

                // The request runs on a new thread and results are delivered on the main thread,
                // so onNext and onError can show dialogs and redraw rows.
                ApplicationController
                        .getApi()
                        .postFeedbackImage(sessionPart, body, organizationPart, stationPart, ratingPart,
                                commentPart)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ApplicationController.getInstance().hideLoading();
                                if (!isAdded()) return;
                                ApplicationController
                                        .showError(mContext, getResources()
                                                .getString(R.string.connection_error));
                            }

                            @Override
                            public void onNext(ResponseBody response) {
                                ApplicationController.getInstance().hideLoading();

                                // Any response body counts as success. Confirming the dialog swaps
                                // in an empty draft and redraws, which clears the form.
                                new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                                        .setTitle("Сообщение")
                                        .setMessage("Спасибо! Ваш отзыв очень важен для нас.")
                                        .setPositiveButton("Ok",
                                                (dialog, which) -> {
                                                    dialog.dismiss();
                                                    mFeedModel = new FeedModel();
                                                    getFeed(mCurrentPosition);
                                                })
                                        .create().show();
                            }
                        });
            } else {

                // Without a photo the same session, organization, station, rating and comment go
                // to the feedback call as separate arguments.
                ApplicationController
                        .getInstance()
                        .showLoading(mContext);

                ApplicationController
                        .getApi()
                        .feedback(ProfileModel.getInstance(mContext).sessionId,
                                mCurrentOrg,
                                provideHolder.mSelectPointId,
                                String.valueOf(provideHolder.mRating.getRating())
                                , message).enqueue(new Callback<AuthResponseModel>() {
                    @Override
                    public void onResponse(Call<AuthResponseModel> call,
                                           Response<AuthResponseModel> response) {
                        Log.d("App", response.raw().body().toString());
                        ApplicationController
                                .getInstance()
                                .hideLoading();
                        // A successful status shows the server's message and clears the form once
                        // the user confirms; any other status only hides the loader.
                        if (response.isSuccessful()) {
                            new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                                    .setTitle("Сообщение")
                                    .setMessage(response.body().message)
                                    .setPositiveButton("Ok",
                                            (dialog, which) -> {
                                                dialog.dismiss();

                                                mFeedModel = new FeedModel();
                                                getFeed(mCurrentPosition);
                                            })
                                    .create().show();
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                        ApplicationController
                                .getInstance()
                                .hideLoading();
                        if (!isAdded()) return;
                        ApplicationController
                                .showError(mContext,
                                        getResources()
                                                .getString(R.string.connection_error));
                        t.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Pull to refresh goes through getProfile, which calls getOrgs after its response; that call,
     * or a failed profile request, is what stops the spinner.
     */
    @Override
    public void onRefresh() {
        getProfile();
    }

    /**
     * Fetches and saves the profile, then reloads the organizations whenever the server
     * answers, with or without success. The push token is also re-sent on every call.
     */
    private void getProfile() {
        ApplicationController
                .getInstance()
                .showLoading(mContext);
        ApplicationController
                .getApi()
                .profile(AuthModel.getInstance(mContext).sessionId)
                .enqueue(new Callback<ProfileResponseModel>() {
                    @Override
                    public void onResponse(Call<ProfileResponseModel> call,
                                           Response<ProfileResponseModel> response) {
                        Log.d("getProfile", response.raw().toString());
                        ApplicationController.getInstance().hideLoading();
                        if (response.isSuccessful()) {
                            // getOrgs later puts ProfileModel.getInstance into headModel.profile,
                            // so the header shows the profile saved here.
                            response.body().getProfileModel().save(mContext);
                        }

                        // Called only from onResponse; a network failure stops the spinner instead.
                        getOrgs();
                    }

                    @Override
                    public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                        Log.d("getProfile", t.toString());
                        ApplicationController
                                .getInstance()
                                .hideLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!isAdded()) return;
                        ApplicationController
                                .getInstance()
                                .alertDialog(mContext,
                                        R.string.alert,
                                        getResources()
                                                .getString(R.string.connection_error));
                    }
                });

        // Runs right after the profile request is queued, not after it answers, so both requests
        // are in flight at once.
        sendRegistrationToServer();
    }

    /**
     * Joins or leaves a Firebase Cloud Messaging topic by name, chosen by the flag; getOrgs uses
     * it to join one topic per organization.
     */
    void subscribeToTopic(String name, boolean subscribe) {
        if (subscribe) {
            FirebaseMessaging.getInstance().subscribeToTopic(name);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(name);
        }
    }

    /**
     * Fetches the current FCM token asynchronously and posts it with the session id and the
     * platform string "android". A failed fetch is logged and nothing is sent; the server's answer
     * is only logged.
     */
    private void sendRegistrationToServer() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("App", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                Log.d("Firebase", "FCM token received");

                ApplicationController
                        .getApi()
                        .sendToken(AuthModel.getInstance(getContext()).sessionId,
                                token, "android").enqueue(new Callback<AuthResponseModel>() {
                    @Override
                    public void onResponse(Call<AuthResponseModel> call,
                                           Response<AuthResponseModel> response) {
                        Log.w("Firebase", "SendToken Ok");
                    }

                    @Override
                    public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                        Log.w("Firebase", "SendToken Error");
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the header from the server's organization list and opens its first entry. Every
     * answer from the server leaves mItems with a HeaderBlock whose items end with the welcome
     * entry, so index 0 always exists: organizations [A, B] give [A, B, welcome] and load A's
     * status, while a null body or failed status gives [welcome] and the welcome rows.
     */
    private void getOrgs() {
        ApplicationController
                .getApi()
                .orgs(AuthModel.getInstance(mContext).sessionId)
                .enqueue(new Callback<List<OrgsResponseModel>>() {
                    @Override
                    public void onResponse(Call<List<OrgsResponseModel>> call,
                                           Response<List<OrgsResponseModel>> response) {
                        Log.d("getOrgs", response.raw().toString());
                        // Clears the loader left by getProfile and stops the pull-to-refresh
                        // spinner on every answer.
                        ApplicationController.getInstance().hideLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (response.isSuccessful()) {
                            List<OrgsResponseModel> temp = response.body();
                            if (temp != null) {
                                mItems.clear();
                                headModel = new HeaderBlock();
                                headModel.position = 0;
                                headModel.items = new ArrayList<>();
                                headModel.profile = ProfileModel.getInstance(mContext);
                                // The header keeps the server's order, so the first organization
                                // returned is the one opened below.
                                headModel.items.addAll(temp);

                                // Appended after the real organizations, so it is the last entry
                                // and, for an empty list, the only one; an empty body therefore
                                // ends in getWelcomePage.
                                OrgsResponseModel welcome = new OrgsResponseModel();
                                welcome.id = "welcome";
                                headModel.items.add(welcome);

                                // The header is shown alone first; getExtensions or getWelcomePage
                                // then replaces the rows below it.
                                mItems.add(headModel);
                                mAdapter.notifyDataSetChanged();

                                List<OrgsResponseModel> items = ((HeaderBlock) mItems.get(0)).items;

                                if (!items.get(0).id.equalsIgnoreCase("welcome")) {
                                    getExtensions(items.get(0).id, 0);
                                } else {
                                    getWelcomePage(0);
                                }

                                mCurrentOrg = items.get(0).id;
                                mCurrentPosition = 0;

                                // One push topic per organization, so id 7 gives the topic org_7.
                                for (OrgsResponseModel org : temp) {
                                    subscribeToTopic("org_" + org.id, true);
                                }
                            } else {
                                // A null body is handled like an empty list: the header holds only
                                // the welcome entry.
                                mItems.clear();
                                headModel = new HeaderBlock();
                                headModel.position = 0;
                                headModel.items = new ArrayList<>();

                                OrgsResponseModel welcome = new OrgsResponseModel();
                                welcome.id = "welcome";
                                headModel.items.add(welcome);

                                headModel.profile = ProfileModel.getInstance(mContext);
                                mItems.add(headModel);
                                mAdapter.notifyDataSetChanged();

                                getWelcomePage(0);
                                mCurrentOrg = "welcome";
                                mCurrentPosition = 0;
                            }
                        } else {
                            // An unsuccessful status gets the same welcome-only header.
                            mItems.clear();
                            headModel = new HeaderBlock();
                            headModel.position = 0;
                            headModel.items = new ArrayList<>();

                            OrgsResponseModel welcome = new OrgsResponseModel();
                            welcome.id = "welcome";
                            headModel.items.add(welcome);

                            headModel.profile = ProfileModel.getInstance(mContext);
                            mItems.add(headModel);
                            mAdapter.notifyDataSetChanged();

                            getWelcomePage(0);
                            mCurrentOrg = "welcome";
                            mCurrentPosition = 0;
                        }
                    }

                    @Override
                    public void onFailure(Call<List<OrgsResponseModel>> call, Throwable t) {
                        ApplicationController.getInstance().hideLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // On a transport failure mItems keeps its previous rows; only the error is
                        // shown.
                        if (!isAdded()) return;
                        ApplicationController.showError(mContext,
                                getResources().getString(R.string.connection_error));
                    }
                });
    }

    /**
     * Shows the header and the welcome block. headModel is reused with only its position changed,
     * so the organization list stays as loaded.
     */
    private void getWelcomePage(int position) {
        mItems.clear();
        headModel.position = position;
        mItems.add(headModel);
        mItems.add(new WelcomeBlock());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the status of organization id and, when it arrives, rebuilds the rows as header,
     * status, support and form. With header [A, B, welcome], position 1 requests B's status and
     * then calls getFeed(1).
     */
    private void getExtensions(String id, int position) {
        ApplicationController
                .getInstance()
                .showLoading(mContext);
        ApplicationController
                .getApi()
                .status(AuthModel.getInstance(mContext).sessionId, id)
                .enqueue(new Callback<StatusResponseModel>() {
                    @Override
                    public void onResponse(Call<StatusResponseModel> call,
                                           Response<StatusResponseModel> response) {
                        ApplicationController
                                .getInstance()
                                .hideLoading();

                        if (response.isSuccessful()) {
                            mItems.clear();
                            headModel.position = position;
                            mItems.add(headModel);

                            StatusResponseModel temp = response.body();
                            if (temp != null) {
                                // The followers value comes from the header entry at position and
                                // is copied onto the status before it is shown.
                                temp.followers = headModel.items.get(position).followers;
                                mItems.add(temp);
                                mItems.add(new SupportModel());
                                // A blank FeedModel fills the form slot only until getFeed, called
                                // just below, replaces it with the draft mFeedModel.
                                mItems.add(new FeedModel());
                                // Kept so getFeed can redraw the rows later without another
                                // request.
                                mStatus = temp;

                                mAdapter.notifyDataSetChanged();
                                mCurrentPosition = position;

                                getFeed(position);
                            }
                        } else {
                            // The answer may come after the user has left the screen.
                            if (isAdded()) {
                                ApplicationController
                                        .getInstance()
                                        .alertDialog(mContext,
                                                R.string.alert,
                                                getResources()
                                                        .getString(R.string.connection_error));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusResponseModel> call, Throwable t) {
                        Log.d("getExtensions", t.toString());
                        ApplicationController
                                .getInstance()
                                .hideLoading();
                        if (!isAdded()) return;
                        ApplicationController
                                .getInstance()
                                .alertDialog(mContext,
                                        R.string.alert,
                                        getResources()
                                                .getString(R.string.connection_error));
                    }
                });
    }

    /**
     * Redraws header, status, support and the draft form without any request, so callers use it
     * whenever the draft changes. It relies on mStatus from the last getExtensions answer, which
     * belongs to the organization loaded last.
     */
    private void getFeed(int position) {
        mItems.clear();
        headModel.position = position;
        mItems.add(headModel);
        mItems.add(mStatus);
        mItems.add(new SupportModel());
        mItems.add(mFeedModel);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Callbacks the adapter raises from the page rows: navigation, sharing, status and attainment
     * taps, and each change to the feedback form, all handled in onCreateView.
     */
    public interface OnProfilePageListener {
        void onClickOpenMap();

        void onClickOpenFAQ();

        void onClickShare(Object item);

        void onClickStatus(Object item);

        void onClickAttainment(AttainmentResponseModel attainment);

        void onReady(ViewHolderFeed provideHolder);

        void onClickNewFeed(ViewHolderFeed provideHolder);

        void onSetMessageFeed(ViewHolderFeed provideHolder, String message);

        void onSetRateFeed(ViewHolderFeed provideHolder, int rate);

        void onClickNewFeedSelectImage(ViewHolderFeed provideHolder);

        void onClickNewFeedDeleteImage(ViewHolderFeed provideHolder);

        void onClickSupport();

        void onClickNewFeedSelectPoint(ViewHolderFeed provideHolder);
    }

    /**
     * Callbacks from the organization header: per-organization buttons, the promo choices, and
     * onChange with an index into headModel.items when the selected entry changes.
     */
    public interface OnProfileOrgsListener {
        void onClickPlus(OrgsResponseModel org);

        void onClickHavePromo(OrgsResponseModel org);

        void onClickNotHavePromo(OrgsResponseModel org);

        void onClickSale(OrgsResponseModel org);

        void onClickPrices(OrgsResponseModel org);

        void onClickMap(OrgsResponseModel org);

        void onClickInfo(OrgsResponseModel org);

        void onChange(int position);

        void onWelcomeMapClick();
    }
}
