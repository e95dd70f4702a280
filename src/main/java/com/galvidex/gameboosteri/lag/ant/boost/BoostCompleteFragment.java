/*
 * Builds the boost-completion dialog. It shows the icon and label of the app stored as boosted, up
 * to four icons of installed apps taken from a fixed package list with a "+N" count for the rest,
 * a rating card, a card that opens an app-lock store listing, and a native ad slot. onCreateView
 * inflates the layout, fills the package list and starts an ad load unless a purchase flag is
 * stored. onViewCreated then fills the views from that list, so the list must exist before it
 * runs. NativeAdLoadListener reaches private ad state through the static helpers, and pausing,
 * cancelling or destroying the dialog finishes the host activity.
 */
package com.galvidex.gameboosteri.lag.ant.boost;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.config.SupportConfig;
import com.galvidex.gameboosteri.lag.ant.events.GameEventLogger;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.google.android.gms.ads.NativeAd;
import com.google.android.gms.ads.NativeAdLoader;
import com.google.android.gms.ads.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class BoostCompleteFragment extends com.b.a.a.a_2 {

    /**
     * appIcon shows the boosted app; appIcon1 to appIcon4 are the four slots for matching
     * installed apps, filled in order.
     */
    private ImageView appIcon, appIcon1, appIcon2, appIcon3, appIcon4;

    private TextView appCountText;

    private RatingBar ratingBar;
    private TextView gameTitleText;
    private TextView boostCompleteText;

    private LinearLayout otherAppsLayout, downApplockLayout;

    private CardView rateCard, applockCard;
    /**
     * Package-private so NativeAdLoadListener can make the ad card visible.
     */
    CardView nativeAdCard;

    /**
     * Built fresh in each onCreateView and read in onViewCreated to filter installed apps.
     */
    private ArrayList<String> knownAppPackages;

    private FrameLayout nativeAdLayout;

    private NativeAd nativeAd;
    private NativeAdView nativeAdView;


    private View rootView;

    /**
     * Set by the listener after its first retry, so a failed ad load is retried at most once per
     * fragment.
     */
    boolean adLoadFailed = false;

    // Lets the ad listener reach the private initInflater.
    static void runInitInflater(BoostCompleteFragment fragment, boolean isInitialLoad, boolean isRetry) {
        fragment.initInflater(isInitialLoad, isRetry);
    }

    /**
     * Accessors for NativeAdLoadListener, which cannot read these private fields directly.
     */
    static NativeAd nativeAdOf(BoostCompleteFragment fragment) {
        return fragment.nativeAd;
    }

    static NativeAdView nativeAdViewOf(BoostCompleteFragment fragment) {
        return fragment.nativeAdView;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before inflation because a window feature must be requested before content is set.
        removeDialogTitle();

        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.game_finish_question, container, false);


        appIcon = rootView.findViewById(R.id.app_icon);

        // Apps whose icons may be shown on the completion screen when installed
        knownAppPackages = new ArrayList<>();
        knownAppPackages.add("com.whatsapp");
        knownAppPackages.add("com.facebook.katana");
        knownAppPackages.add("com.instagram.android");
        knownAppPackages.add("com.snapchat.android");
        knownAppPackages.add("com.facebook.orca");
        knownAppPackages.add("org.telegram.messenger");
        knownAppPackages.add("com.viber.voip");
        knownAppPackages.add("com.android.vending");
        knownAppPackages.add("com.twitter.android");
        knownAppPackages.add("com.skype.raider");
        knownAppPackages.add("jp.naver.line.android");
        knownAppPackages.add("com.turkcell.bip");
        knownAppPackages.add("com.google.android.apps.photos");
        knownAppPackages.add("com.google.android.apps.messaging");
        knownAppPackages.add("com.google.android.talk");
        knownAppPackages.add("com.google.android.apps.fireball");
        knownAppPackages.add("com.android.mms");
        knownAppPackages.add("tv.periscope.android");
        // This entry repeats an earlier one. Matching walks the installed apps and calls contains,
        // so the repeat adds no extra icon.
        knownAppPackages.add("com.turkcell.bip");
        knownAppPackages.add("com.estrongs.android.pop");
        knownAppPackages.add("com.google.android.apps.plus");
        knownAppPackages.add("com.tencent.mm");
        knownAppPackages.add("com.sec.android.gallery3d");
        knownAppPackages.add("com.sec.android.app.myfiles");
        knownAppPackages.add("com.google.android.gm");
        knownAppPackages.add("com.google.android.apps.tachyon");


        appIcon1 = rootView.findViewById(R.id.app_ic1);
        appIcon2 = rootView.findViewById(R.id.app_ic2);
        appIcon3 = rootView.findViewById(R.id.app_ic3);
        appIcon4 = rootView.findViewById(R.id.app_ic4);

        appCountText = rootView.findViewById(R.id.appCount);
        otherAppsLayout = rootView.findViewById(R.id.otherLayout);

        boostCompleteText = rootView.findViewById(R.id.boost_complete);
        gameTitleText = rootView.findViewById(R.id.game_title);


        ratingBar = rootView.findViewById(R.id.ratingBar);
        applockCard = rootView.findViewById(R.id.applock_card);
        rateCard = rootView.findViewById(R.id.rate_card);
        nativeAdCard = rootView.findViewById(R.id.nativeAds_finishQuestion_CV);
        downApplockLayout = rootView.findViewById(R.id.down_applock_layout);

        nativeAdLayout = rootView.findViewById(R.id.nativeAds_autoComplete_nativeAds);


        // Ads load only when no purchase flag is stored. An exception from starting the load is
        // swallowed so that the dialog still appears.
        if (!PrefsHelper.loadBoolean(PreferenceKeys.appPurchasedKey, false)) {
            try {
                initInflater(true, false);
            } catch (Exception e) {
            }
        }

        return rootView;

    }

    /**
     * Both null checks skip the request when the fragment is not shown as a dialog or has no
     * window yet.
     */
    private void removeDialogTitle() {
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Package name of the boosted app, or the "NONE" sentinel when none is stored.
        String boostApp = PrefsHelper.loadString(PreferenceKeys.backgroundAppKey, "NONE");

        PackageManager packageManager = getActivity().getPackageManager();

        // When a package is stored, its icon and label fill the header. If that package is no
        // longer installed, only the stack trace is printed and the layout defaults stay.
        if (!boostApp.equals("NONE")) {

            try {
                Drawable drawable = packageManager.getApplicationIcon(boostApp);

                appIcon.setImageDrawable(drawable);

                ApplicationInfo appInfo = packageManager.getApplicationInfo(boostApp, 0);

                gameTitleText.setText(appInfo.loadLabel(packageManager));

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The key is reset to "NONE" even when the lookup failed, so the same app is never
            // shown twice.
            PrefsHelper.saveString(PreferenceKeys.backgroundAppKey, "NONE");
        }

        // The four slots and the count start hidden, and each is revealed only when enough matches
        // exist.
        appCountText.setVisibility(View.GONE);
        appIcon1.setVisibility(View.GONE);
        appIcon2.setVisibility(View.GONE);
        appIcon3.setVisibility(View.GONE);
        appIcon4.setVisibility(View.GONE);

        // Matches come out in the order the package manager returns them, not in the order of the
        // fixed list.
        List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(0);


        List<String> popularApps = new ArrayList<>();
        for (ApplicationInfo appInfo : applicationInfoList) {
            if (knownAppPackages.contains(appInfo.packageName))
                popularApps.add(appInfo.packageName);
        }

        // Index i fills slot i+1 only when at least i+1 matches exist. With 6 matches, all four
        // slots show and the count reads "+2" (6 - 4). With 3 matches, only slots one to three
        // show and the fourth case does nothing.
        for (int i = 0; i < 4; i++) {

            switch (i) {
                case 0:
                    if (popularApps.size() > 0) {
                        try {
                            Drawable drawable = packageManager.getApplicationIcon(popularApps.get(i));
                            appIcon1.setImageDrawable(drawable);
                            appIcon1.setVisibility(View.VISIBLE);

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 1:
                    if (popularApps.size() > 1) {
                        try {
                            Drawable drawable = packageManager.getApplicationIcon(popularApps.get(i));
                            appIcon2.setImageDrawable(drawable);
                            appIcon2.setVisibility(View.VISIBLE);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 2:
                    if (popularApps.size() > 2) {
                        try {
                            Drawable drawable = packageManager.getApplicationIcon(popularApps.get(i));
                            appIcon3.setImageDrawable(drawable);
                            appIcon3.setVisibility(View.VISIBLE);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 3:
                    if (popularApps.size() > 3) {
                        try {
                            Drawable drawable = packageManager.getApplicationIcon(popularApps.get(i));
                            appIcon4.setImageDrawable(drawable);
                            appIcon4.setVisibility(View.VISIBLE);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // The overflow count is handled only inside the fourth slot. Exactly 4
                        // matches hide the count and layout; 5 matches show "+1".
                        if (popularApps.size() > 4) {
                            otherAppsLayout.setVisibility(View.VISIBLE);
                            appCountText.setVisibility(View.VISIBLE);
                            appCountText.setText("+" + (popularApps.size() - 4));
                        } else {
                            appCountText.setVisibility(View.GONE);
                            otherAppsLayout.setVisibility(View.GONE);
                        }


                    }

                    break;


            }
        }

            // Looks the rating bar up again into a local that shadows the field of the same name.
            final RatingBar ratingBar = rootView.findViewById(R.id.ratingBar);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromTouch) {
                    GameEventLogger.logEvent("Rating given from boost completed screen - total");
                    GameEventLogger.logEvent("Rating given from boost completed screen: " + ratingBar.getRating());

                    PrefsHelper.saveBoolean(PreferenceKeys.rateKey, true);


                    switch ((int) ratingBar.getRating()) {
                        case 1:
                        case 2:
                        case 3:
                            showFeedbackDialog();
                            showStyledToast(getString(R.string.bad_rating_toast), R.drawable.emoticon_sad);

                            break;
                        case 4:
                        case 5:
                            try {
                                // If no activity handles the market URI, startActivity throws and
                                // the toast reports that the store is missing. The thank-you toast
                                // is then skipped because it follows the call inside the try.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galvidex.gameboosteri.lag.ant")));
                                showStyledToast(getString(R.string.good_rating_toast), R.drawable.heart);

                            } catch (Exception e) {
                                Toast.makeText(getContext(), getString(R.string.market_not_install), Toast.LENGTH_SHORT).show();
                            }

                            break;
                    }

                }
            });

            downApplockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.martianmode.applock")));

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.market_not_install, Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // The app-lock card is shown only when that package cannot be found.
            if (isPackageInstalled("com.martianmode.applock", packageManager)) {
                applockCard.setVisibility(View.GONE);

            } else {
                applockCard.setVisibility(View.VISIBLE);
            }


        // Read once per view creation, so a rating given now hides the card only the next time the
        // dialog is built.
        if (!PrefsHelper.loadBoolean(PreferenceKeys.rateKey, false)) {
            rateCard.setVisibility(View.VISIBLE);
        } else {
            rateCard.setVisibility(View.GONE);
        }
        }


    /**
     * Returns true when the package manager resolves the package info; the not-found exception
     * means the package is not installed.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the dialog for any reason ends the host activity too, matching the activity's
        // own finish in onPause.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the ad slot so the ad view is not kept attached after the fragment is gone.
        nativeAdLayout.removeAllViews();
        getActivity().finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();
    }


    /**
     * Passes the configured feedback email into the feedback library's builder chain and shows the
     * result from the current activity.
     */
    private void showFeedbackDialog() {
        new com.webianks.easy_feedback.a_2.a_3(getActivity())
                .a(SupportConfig.feedbackEmail)
                .a()
                .b()
                .a();
    }

    /**
     * Builds a styled toast with the application context, the given drawable as its icon and the
     * primary colour from resources.
     */
    private void showStyledToast(String message, int icon) {
        a.a.a.b_2.a(getActivity().getApplicationContext(), message,
                ContextCompat.getDrawable(getActivity().getApplicationContext(), icon),
                ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorPrimary),
                3500, true, true).show();
    }

    /**
     * Callers pass (true, false) for the first load and (false, true) for the single retry after a
     * failure.
     */
    private void initInflater(boolean isInitialLoad, boolean isRetry) {
        nativeAdView = new NativeAdView(getActivity());
        // The old view is removed first, so a retry leaves exactly one ad view in the slot.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(nativeAdView);
        // Results come back to NativeAdLoadListener, which holds this fragment.
        new NativeAdLoader(getActivity()).load(new NativeAdLoadListener(this));

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

}
