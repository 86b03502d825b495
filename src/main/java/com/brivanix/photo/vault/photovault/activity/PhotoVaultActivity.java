/*
 * Runs the app's main screen: a tabbed pager with an app-lock page and a photo page under a
 * collapsing app bar, plus an overlay ad panel that opens and closes with a circular reveal.
 * onCreate builds views, then fragments, then the pager; the app-lock fragment's show-ad callback
 * calls showAd, which reveals the panel and, once the animation ends, registers an AdManager
 * listener that puts the ad view into adContainer. The static isAdHidden flag records whether the
 * panel is open, and back presses and the close button read it to call hideAd. The handler turns
 * message 1 and message 2 into refreshes of the first or second fragment, and launches or new
 * intents carrying a "from" extra select pager item 2 and clear the notification and floating
 * window.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivanix.photo.vault.photovault.GalleryService;
import com.brivanix.photo.vault.photovault.R;
import com.brivanix.photo.vault.photovault.circularreveal.widget.RevealFrameLayout;
import com.umeng.analytics.game.UMGameAgent;

import vault.common.AdEventLogger;
import vault.common.AdItem;
import vault.common.AdLoadListener;
import vault.common.AdManager;
import vault.common.AppLockFragment;
import vault.common.EventLogger;
import vault.common.FloatingWindowHelper;
import vault.common.MarketUtils;
import vault.common.NotificationHelper;
import vault.common.PhotoFragment;
import vault.common.PrefsStore;
import vault.common.RevealAnimators;
import vault.common.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoVaultActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] tabTitles;
    private TabPagerAdapter pagerAdapter;
    private RelativeLayout adParentLayout;
    private ProgressBar adProgressBar;
    /**
     * Kept in pager order: index 0 is the app-lock fragment and index 1 the photo fragment, which
     * the handler casts by position.
     */
    public List<Fragment> fragments = new ArrayList<>();

    private RelativeLayout adContainer;
    private ImageView closeAdButton;

    private RevealFrameLayout adRevealLayout;
    private ImageView adImage;
    /**
     * Static, so it is shared by every instance of this activity and survives its recreation;
     * showAd and hideAd set it from their animation callbacks.
     */
    public static boolean isAdHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: setupFragments makes the pages with their listener.
        super.onCreate(null);
        setContentView(R.layout.activity_photo_vault);
        initViews();
        setupFragments();
        setupViewPager();

        // Reset here because the static flag may still be false if an earlier instance was
        // destroyed with the panel open.
        isAdHidden = true;

        // toolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");//初始化标题为空
        setSupportActionBar(toolbar);

        // Only the presence of the extra decides the page; the two known values only choose which
        // analytics event is logged, and any other value still selects item 2.
        if (getIntent().hasExtra("from")) {
            viewPager.setCurrentItem(2);
            if ("from_new_photo".equals(getIntent().getStringExtra("from"))) {
                EventLogger.getInstance(this).logEvent("主界面", "点击", "悬浮");
            }

            if (NotificationHelper.FROM_NOTIFICATION.equals(getIntent().getStringExtra("from"))) {
                EventLogger.getInstance(this).logEvent("主界面", "点击", "通知");
            }
        } else {
            EventLogger.getInstance(this).logEvent("主界面", "点击", "图标");
        }

        // Runs on every creation, so opening the screen by any route clears the pending
        // notification, the floating window and the new-item counter.
        NotificationHelper.cancel(this);
        FloatingWindowHelper.dismiss(this);
        GalleryService.newItemCount = 0;
    }

    /**
     * Window coordinates of the ad icon's centre, filled by a runnable posted in setupFragments;
     * until that runs, about one second after onCreate, both values stay 0 and the reveal grows
     * from the top-left corner.
     */
    private int[] revealCenter = new int[2];
    public void showAd() {
        // The radius reaches the farthest corner from the centre so the circle covers the whole
        // panel: for a 1080x1920 parent and centre (900, 100), max(900, 180) = 900 and max(100,
        // 1820) = 1820, giving hypot(900, 1820) of about 2030.4.
        float endRadius = (float) Math.hypot(Math.max(revealCenter[0], adParentLayout.getWidth() - revealCenter[0]), Math.max(revealCenter[1], adParentLayout.getHeight() - revealCenter[1]));

        Animator reveal = RevealAnimators.create(adParentLayout, revealCenter[0], revealCenter[1], 0f, endRadius);

        reveal.setInterpolator(new AccelerateDecelerateInterpolator());
        reveal.setDuration(500);

        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Cleared at the start rather than the end, so a back press during the opening
                // animation already closes the panel instead of leaving the screen.
                isAdHidden = false;
                adRevealLayout.setVisibility(View.VISIBLE);

                adProgressBar.setVisibility(View.VISIBLE);
                // Starts a load only when no ad is ready; the result arrives through the listener
                // set in onAnimationEnd.
                if (!AdManager.getInstance(getApplicationContext()).isAdReady()) {
                    AdManager.getInstance(getApplicationContext()).loadAd();
                }

                // A view left in the container by an earlier showing is shown again at once, so
                // the spinner is hidden.
                if (adContainer.getChildCount() != 0) {
                    adProgressBar.setVisibility(View.GONE);
                }

                AdEventLogger.getInstance(getApplicationContext()).logEvent("广告", "show", "广告展示器");

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                adRevealLayout.setVisibility(View.VISIBLE);

                // Only items whose type is 10 are handled; other ad types reaching this listener
                // are ignored.
                AdLoadListener listener = new AdLoadListener() {
                    @Override
                    public void onAdLoaded(AdItem item, int location) {
                        if (item.getType() == 10) {
                            // The ready check is repeated because a loaded callback alone does not
                            // mean getAdView has something to return.
                            if (AdManager.getInstance(getApplicationContext()).isAdReady()) {
                                AdEventLogger.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "广告展示器");
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                // Clearing first keeps at most one ad view in the container when
                                // the callback fires more than once.
                                adContainer.removeAllViews();
                                adContainer.addView(AdManager.getInstance(getApplicationContext()).getAdView(), params);

                                adProgressBar.setVisibility(View.GONE);

                            } else {
                                AdEventLogger.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "广告展示器");
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(AdItem item, int location) {
                        super.onAdFailed(item, location);
                        if (item.getType() == 10) {
                            AdEventLogger.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "广告展示器");

                            // The panel closes itself two seconds after a failure only if nothing
                            // is on display; an ad shown earlier stays open.
                            if (adContainer.getChildCount() == 0) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideAd();
                                    }
                                }, 2000);
                            }

                            Toast.makeText(PhotoVaultActivity.this, "load ad fail", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAdClicked(AdItem item, int location) {
                        super.onAdClicked(item, location);
                        if (item.getType() == 10) {

                        }
                    }
                };
                // Set on each showing, replacing any earlier listener held by the shared manager.
                AdManager.getInstance(getApplicationContext()).setAdListener(listener);
                // An ad ready before the listener was set sends it no event.
                if (AdManager.getInstance(getApplicationContext()).isAdReady() && adContainer.getChildCount() == 0) {
                    // A synthetic type-10 item runs the same loaded path, so an ad loaded during
                    // the animation is shown without waiting for another callback.
                    listener.onAdLoaded(new AdItem(10), 0);
                }
            }
        });
        reveal.start();
    }

    public void hideAd() {
        // A panel that is already GONE is left alone, so closing twice does not replay the shrink
        // or log a second close event.
        if (adRevealLayout.getVisibility() != View.GONE) {
            float endRadius = (float) Math.hypot(Math.max(revealCenter[0], adParentLayout.getWidth() - revealCenter[0]), Math.max(revealCenter[1], adParentLayout.getHeight() - revealCenter[1]));
            // Same centre and radius as showAd, run in reverse from the full radius down to 0.
            Animator reveal = RevealAnimators.create(adParentLayout, revealCenter[0], revealCenter[1], endRadius, 0);
            reveal.setInterpolator(new AccelerateDecelerateInterpolator());
            reveal.setDuration(500);
            reveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAdHidden = true;
                    adRevealLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAdHidden = true;
                    // The panel is kept visible during the shrink and only removed from layout
                    // once the animation ends.
                    adRevealLayout.setVisibility(View.GONE);
                }
            });
            reveal.start();

            AdEventLogger.getInstance(this).logEvent("广告展示器", "关闭");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The cleanup and page switch below run for any non-null intent, even one without a "from"
        // extra.
        if (intent != null) {
            if (intent.hasExtra("from")) {
                if ("from_new_photo".equals(intent.getStringExtra("from"))) {
                    if (fragments != null) {
                        // Message 2 makes the handler refresh the photo fragment so newly added
                        // items appear.
                        handler.sendEmptyMessage(2);
                        EventLogger.getInstance(this).logEvent("主界面", "点击", "悬浮");
                    }
                } else if (NotificationHelper.FROM_NOTIFICATION.equals(intent.getStringExtra("from"))) {
                    if (fragments != null) {
                        handler.sendEmptyMessage(2);
                        EventLogger.getInstance(this).logEvent("主界面", "点击", "通知");
                    }
                }
            }

            NotificationHelper.cancel(this);
            FloatingWindowHelper.dismiss(this);
            GalleryService.newItemCount = 0;

            viewPager.setCurrentItem(2);
        }
    }

    private void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 2 the neighbouring pages are kept alive, so switching tabs does not
        // rebuild the fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        // Tabs take their labels from the adapter, which receives tabTitles built in
        // setupFragments, so setupFragments has to run first.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupFragments() {
        tabTitles = getResources().getStringArray(R.array.app_lock_activity_tab_titles);

        AppLockFragment applockFrag = new AppLockFragment();
        Bundle bundle = new Bundle();
        // The "flag" argument tells the fragments apart: 0 for the app-lock page and 1 for the
        // photo page.
        bundle.putInt("flag", 0);
        applockFrag.setArguments(bundle);
        // The app-lock page is the only entry point for opening the ad panel.
        applockFrag.setOnShowAdListener(new AppLockFragment.OnShowAdListener() {
            @Override
            public void onShowAd() {
                showAd();
            }
        });

        PhotoFragment photoFrag = new PhotoFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("flag", 1);
        photoFrag.setArguments(bundle2);

        fragments.add(0, applockFrag);
        fragments.add(1, photoFrag);

        // reveal animation starts from the centre of the ad icon once it is laid out
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adImage.getLocationInWindow(revealCenter);
                revealCenter[0] += adImage.getWidth() / 2;
                revealCenter[1] += adImage.getHeight() / 2;
            }
        }, 1000);
    }

    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.id_appbarlayout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        tabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);

        adParentLayout = (RelativeLayout) findViewById(R.id.rl_ad_parent);
        adContainer = (RelativeLayout) findViewById(R.id.fl_ad_display);
        adRevealLayout = (RevealFrameLayout) findViewById(R.id.rfl_ad);
        adProgressBar = (ProgressBar) findViewById(R.id.pb_ad);
        closeAdButton = (ImageView) findViewById(R.id.iv_close_ad_display);
        adImage = (ImageView) findViewById(R.id.iv_ad_display);
        closeAdButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start; when the service is already running, startService only delivers
        // another start command to it.
        startService(new Intent(this, GalleryService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMGameAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both branches expand the app bar with animation, so selecting any page reveals the
        // collapsed header.
        if (position == 1) {
            appBarLayout.setExpanded(true, true);
        } else {
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // An open ad panel takes the back press first, and leaving the screen needs a second
        // press.
        if (!isAdHidden) {
            hideAd();
            return;
        }
        // The rating dialog replaces the normal back action while the preference is true, which is
        // its default; both dialog buttons set it to false, so it appears only once.
        if (PrefsStore.getInstance(this).getBoolean("first_show_five", true)) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    //----------------------------------------------------------------------------------------------
    public Handler handler = new Handler(){

        // Messages that arrive while the list does not hold exactly the two pages are dropped,
        // which keeps the casts below safe from index errors.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragments.size() == 2) {
                if (msg.what == 1) {
                    AppLockFragment applockFrag = (AppLockFragment) fragments.get(0);
                    applockFrag.refresh();
                } else if (msg.what == 2) {
                    PhotoFragment photoFrag = (PhotoFragment) fragments.get(1);
                    photoFrag.refresh();
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad manager outlives this activity; a later one adds the same ad view.
        AdManager.getInstance(getApplicationContext()).setAdListener(null);
        adContainer.removeAllViews();
    }

    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Dialog styling must be set before setContentView and show.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.five_layout);
        dialog.findViewById(R.id.tv_dislike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PrefsStore.getInstance(v.getContext()).put("first_show_five", false);
                dialog.dismiss();
                // Declining also finishes the activity, completing the back press that opened the
                // dialog.
                finish();
            }
        });

        dialog.findViewById(R.id.tv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PrefsStore.getInstance(v.getContext()).put("first_show_five", false);
                // The store app is tried first; the browser is used only when openInMarket reports
                // failure, and the activity stays open afterwards.
                if (!MarketUtils.openInMarket(v.getContext(), getPackageName())) {
                    MarketUtils.openInBrowser(v.getContext(), getPackageName());
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single item with no id, which onOptionsItemSelected does not check.
        menu.add("Settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens the settings screen.
        startActivity(new Intent(this, SettingActivity.class));
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close_ad_display) {
            hideAd();
        }
    }
}
