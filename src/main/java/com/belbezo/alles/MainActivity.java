/*
 * Hosts the main screen, where a bottom navigation bar swaps tab fragments into one content
 * container and a floating button opens the QR scanner. On creation it subscribes to the news push
 * topic, sends a push intent on to a detail screen picked by its topic extra, and shows a news
 * badge from a stored counter. It then loads the profile tab and asks for notification permission,
 * which leads to one-time dialogs kept apart by flags in shared preferences. Results from the
 * scanner and from pickers go through onActivityResult, which routes each one by request code to a
 * server call or to one of the two held fragments.
 */
package com.belbezo.alles;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.AuthResponseModel;
import com.belbezo.alles.api.models.CarColorResponseModel;
import com.belbezo.alles.api.models.CarModelResponseModel;
import com.belbezo.alles.api.models.CarResponseModel;
import com.belbezo.alles.api.models.StationModel;
import com.belbezo.alles.events.EventsActivity;
import com.belbezo.alles.history.HistoryFragment;
import com.belbezo.alles.main.ProfileFragment;
import com.belbezo.alles.more.MoreFragment;
import com.belbezo.alles.news.NewsDetailActivity;
import com.belbezo.alles.news.NewsFragment;
import com.belbezo.alles.offer.news.OfferDetailActivity;
import com.belbezo.alles.qr.ScannerActivity;
import com.belbezo.alles.support.JivoActivity;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so it can be read from anywhere in the process; it is true from onCreate until
     * onDestroy of the latest instance.
     */
    public static boolean isAppRunning = false;
    BottomNavigationView navigation;
    ExtendedFloatingActionButton qrBtn;
    /**
     * Checked once at the end of onCreate, where a value of 1 opens the news tab instead of
     * leaving the profile tab.
     */
    int openTab = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivity.isAppRunning = false;
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the activity outright, so the back stack entries added on each tab switch
        // are never popped by the back key.
        finish();
    }

    /**
     * The more and profile tabs are each kept as a single instance, so the casts in
     * onActivityResult reach the same fragments that were put in the container. News and history
     * are rebuilt on every switch.
     */
    Fragment mMoreFragment = MoreFragment.newInstance();
    Fragment mProfileFragment = ProfileFragment.newInstance();

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Empties the back stack before each switch. For example, after three switches the
            // count is 3, three pops leave it empty, and the inclusive pop below clears anything
            // still left, so the stack holds one entry after the new commit.
            final FragmentManager fragmentManager = getSupportFragmentManager();
            int backStackEntry = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < backStackEntry; i++) {
                fragmentManager.popBackStackImmediate();
            }

            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    ft.replace(R.id.content, mProfileFragment);
                    qrBtn.show();
                    break;

                case R.id.navigation_news:

                    // Opening news resets the stored unread counter to 0 and removes the badge, so
                    // the badge stays gone the next time onCreate runs.
                    SharedPreferences.Editor editor = getSharedPreferences("myAppPreference", Context.MODE_PRIVATE).edit();
                    editor.putInt("NEWS", 0);
                    editor.apply();

                    navigation.removeBadge(R.id.navigation_news);
                    ft.replace(R.id.content, NewsFragment.newInstance());
                    qrBtn.show();
                    break;

                case R.id.navigation_history:
                    ft.replace(R.id.content, HistoryFragment.newInstance());
                    qrBtn.show();
                    break;

                case R.id.navigation_more:
                    ft.replace(R.id.content, mMoreFragment);
                    // Only the more tab hides the scan button; every other tab shows it again.
                    qrBtn.hide();
                    break;
                default:
                break;
            }
            // Each switch is added to the back stack, which is why the next switch must pop
            // everything first.
            ft.addToBackStack(null);
            ft.commit();
            return true;
        }

    };

    /**
     * Subscribes when isSub is true and unsubscribes when it is false. onCreate subscribes to
     * "news" each time it runs.
     */
    void subscribeToTopic(String topic, boolean isSub) {
        if (isSub) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Forces the light theme whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        MainActivity.isAppRunning = true;

        subscribeToTopic("news", true);



        // Runs when the activity is opened from a push. The topic is matched without regard to
        // case: "news", "personal" and "message" each open their own screen. Any other value opens
        // the offer detail screen, and so does a missing topic, because equalsIgnoreCase returns
        // false for null.
        if (getIntent().hasExtra("topic")) {

            Intent intent;
            String topic = getIntent().getStringExtra("topic");
            if ("news".equalsIgnoreCase(topic)) {
                intent = new Intent(this, NewsDetailActivity.class);
            } else if ("personal".equalsIgnoreCase(topic)) {
                intent = new Intent(this, EventsActivity.class);
            } else if ("message".equalsIgnoreCase(topic)) {
                intent = new Intent(this, JivoActivity.class);
            } else {
                intent = new Intent(this, OfferDetailActivity.class);
            }
            // The id and topic are passed on unchanged, so the detail screen gets the same extras
            // the push delivered.
            intent.putExtra("id", getIntent().getStringExtra("id"));
            intent.putExtra("topic", getIntent().getStringExtra("topic"));
            startActivity(intent);
        }

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        SharedPreferences prefs = getSharedPreferences("myAppPreference", Context.MODE_PRIVATE);
        // The counter defaults to 0 when it was never stored. A value of 5 shows a green badge
        // with 5, while 0 or less removes any badge.
        int count = prefs.getInt("NEWS", 0);

        if (count > 0) {
            navigation.getOrCreateBadge(R.id.navigation_news).setBackgroundColor(Color.parseColor("#62b902"));
            navigation.getOrCreateBadge(R.id.navigation_news).setNumber(count);
        } else {
            navigation.removeBadge(R.id.navigation_news);
        }

        // Clears any back stack left over, for example after a re-creation, so the profile tab
        // starts on an empty stack.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackEntry = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackEntry; i++) {
            fragmentManager.popBackStackImmediate();

        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content, mProfileFragment); // mProfileFragment by default


        ft.addToBackStack(null);
        ft.commit();
        setTitle(R.string.title_home);


        qrBtn = findViewById(R.id.floatingActionButtonQr);

        // Request code 1 ties the scan result to the first branch of onActivityResult.
        qrBtn.setOnClickListener(v -> {
            startActivityForResult(
                    new Intent(MainActivity.this, ScannerActivity.class),
                    1
            );
        });

        // Selecting the item runs the navigation listener, so the badge is cleared and the news
        // fragment replaces the profile fragment committed above.
        if (openTab == 1) {
            navigation.setSelectedItemId(R.id.navigation_news);
        }

        askNotificationPermission();
    }

    /**
     * Shows the welcome dialog once. The "hasVisited" flag is written as soon as the dialog is
     * shown, so it does not appear again even if it was closed by leaving the app. It cannot be
     * cancelled, so only its button dismisses it.
     */
    void alert() {
        SharedPreferences settings;
        boolean hasVisited;

        settings = getSharedPreferences("my_settings", MODE_PRIVATE);
        hasVisited = settings.getBoolean("hasVisited", false);

        if (!hasVisited) {
            final AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("ALLES BONUS");
            alert.setCancelable(false);
            alert.setMessage("Поздравляем!\nВы успешно зарегистрировались в приложении ALLES BONUS!\nКарта всех моек и ответы на наиболее частые вопросы находится в вверхнем правом углу.");

            alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Понятно", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert.dismiss();
                }
            });

            alert.show();

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("hasVisited", true);
            editor.apply();
        }
    }

    /**
     * OK runs the given listener and the cancel button only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Отмена", null)
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code maps to one picker or scanner, and a result only counts when
        // resultCode is RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("result");


                // The loading indicator is shown before the call and hidden in both callbacks, so
                // a failed request also clears it.
                ApplicationController.getInstance().showLoading(this);
                ApplicationController.getApi().qrauth(
                        AuthModel.getInstance(this).sessionId,
                        result
                ).enqueue(new Callback<AuthResponseModel>() {
                    @Override
                    public void onResponse(@NonNull Call<AuthResponseModel> call, @NonNull Response<AuthResponseModel> response) {
                        // The indicator is hidden before the lifecycle check below, so it is
                        // cleared even when the screen has already closed.
                        ApplicationController.getInstance().hideLoading();
                        // The answer may come after the screen is gone.
                        if (isFinishing() || isDestroyed()) return;

                        AuthResponseModel model = response.body();
                        // An HTTP error or an empty body shows a generic connection error, and the
                        // method returns before model.code is read.
                        if (!response.isSuccessful() || model == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("Сканирование");
                            builder.setMessage("Ошибка связи.");
                            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                            AlertDialog alert = builder.create();
                            alert.show();
                            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.azure));
                            return;
                        }

                        // A zero code and a non-zero code both show the server's message in the
                        // same kind of dialog.
                        if (model.code == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("Сканирование");
                            builder.setMessage(model.message);
                            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                            AlertDialog alert = builder.create();
                            alert.show();
                            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.azure));
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("Сканирование");
                            builder.setMessage(model.message);
                            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                            AlertDialog alert = builder.create();
                            alert.show();
                            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.azure));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AuthResponseModel> call, @NonNull Throwable t) {
                        // A network failure only hides the indicator and shows no message.
                        ApplicationController.getInstance().hideLoading();
                    }
                });
            }
        } else if (requestCode == 1990) {
            if (resultCode == RESULT_OK) {
                Parcelable parcelable = data.getParcelableExtra("result");
                if (parcelable == null) return;
                CarResponseModel model = Parcels.unwrap(parcelable);
                if (model == null) return;
                ((MoreFragment) mMoreFragment).selectCar(model);
            }
        } else if (requestCode == 1991) {
            if (resultCode == RESULT_OK) {
                Parcelable parcelable = data.getParcelableExtra("result");
                if (parcelable == null) return;
                CarModelResponseModel model = Parcels.unwrap(parcelable);
                if (model == null) return;
                ((MoreFragment) mMoreFragment).selectCarModel(model);
            }
        } else if (requestCode == 1992) {
            if (resultCode == RESULT_OK) {
                Parcelable parcelable = data.getParcelableExtra("result");
                if (parcelable == null) return;
                CarColorResponseModel model = Parcels.unwrap(parcelable);
                if (model == null) return;
                ((MoreFragment) mMoreFragment).selectCarColor(model);
            }
        } else if (requestCode == ProfileFragment.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Parcelable parcelable = data.getParcelableExtra("result");
                if (parcelable == null) return;
                StationModel model = Parcels.unwrap(parcelable);
                if (model == null) return;
                ((ProfileFragment) mProfileFragment).selectPoint(model);
            }
        } else if (requestCode == ProfileFragment.INTENT_REQUEST_GET_IMAGES) {
            if (resultCode == RESULT_OK) {

                // Only the first URI is used. For example, with three images picked only the first
                // one reaches the profile fragment, and an empty or missing list does nothing.
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("image_uris");
                if (uris == null || uris.size() == 0) return;
                Uri model = uris.get(0);
                if (model == null) return;

                ((ProfileFragment) mProfileFragment).selectImage(model);

                Toast.makeText(this, "Фото добавлено", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == ProfileFragment.INTENT_REQUEST_GET_IMAGES_NEW) {
                if (resultCode == RESULT_OK) {

                    Bundle extras = data.getExtras();
                    if (extras == null) return;

                    // The image picker library returns its own Image objects. The path of the
                    // first one is parsed into a Uri, so the profile fragment receives the same
                    // type as in the branch above.
                    ArrayList<Image> images = (ArrayList<Image>) extras.get("selectedImages");
                    if (images == null || images.size() <= 0) return;

                    Image model = images.get(0);
                    if (model == null) return;

                    Log.d("App", model.getPath());
                    ((ProfileFragment) mProfileFragment).selectImage(Uri.parse(model.getPath()));

                    Toast.makeText(this, "Фото добавлено", Toast.LENGTH_SHORT).show();
                }

        }
    }

    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the activity is started. The callback gets whether the user granted the permission
     * from the system prompt.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    Log.d("Push application", "FCM SDK (and your app) can post notifications.");
                    alert();
                } else {
                    Log.d("Push application", "TODO: Inform user that that your app will not show notifications.");
                    alertPushDisabled();
                }
            });

    /**
     * Below API 33 nothing happens, so neither one-time dialog is shown from here. On API 33 and
     * above, a granted permission leads to the welcome dialog. If the user has already refused
     * once, the notice about disabled notifications is shown. Otherwise the system prompt opens
     * and its answer arrives in the launcher callback.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                Log.d("Push application", "FCM SDK (and your app) can post notifications.");
                alert();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                Log.d("Push application", "User disable.");
                alertPushDisabled();
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Shows once, under its own "hasVisitedPush" flag, separate from the welcome flag. Pressing
     * its button also calls alert(), so a user who denied notifications sees this notice first and
     * then the welcome dialog, unless that dialog has already been shown.
     */
    void alertPushDisabled() {
        SharedPreferences settings;
        boolean hasVisited;

        settings = getSharedPreferences("my_settings", MODE_PRIVATE);
        hasVisited = settings.getBoolean("hasVisitedPush", false);

        if (!hasVisited) {
            final AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("Внимание");
            alert.setCancelable(false);
            alert.setMessage("Вы запретили получение уведомлений. Чтобы снова начать их получать, разрешите доступ к уведомлениям в настройках телефона.");
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Понятно", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert.dismiss();
                    alert();
                }
            });
            alert.show();

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("hasVisitedPush", true);
            editor.apply();
        }
    }

}
