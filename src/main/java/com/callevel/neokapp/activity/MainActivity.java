/*
 * Runs the app's main screen: a toolbar, a bottom bar and one container in which screens are
 * swapped as fragments. onCreate starts an interstitial ad load when the application reports a
 * unit id, applies the language picked in SplashActivity, sets up the toolbar and bottom bar, then
 * starts OneSignal. Bottom bar taps and toolbar menu items follow the same path: pick one of the
 * fragment instances kept in fields, give it a title bundle, empty the back stack and replace the
 * container's content. The toolbar shows login and register or the account entry depending on
 * whether the application holds a user id, and Settings may show the preloaded ad.
 */
package com.callevel.neokapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationBarView;
import com.callevel.neokapp.R;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.fragment.AccountFragment;
import com.callevel.neokapp.fragment.AppFragment;
import com.callevel.neokapp.fragment.BlogFragment;
import com.callevel.neokapp.fragment.CategoryFragment;
import com.callevel.neokapp.fragment.GameFragment;
import com.callevel.neokapp.fragment.LoginFragment;
import com.callevel.neokapp.fragment.NoItemFragment;
import com.callevel.neokapp.fragment.PageFragment;
import com.callevel.neokapp.fragment.RegisterFragment;
import com.callevel.neokapp.fragment.SearchFragment;
import com.callevel.neokapp.fragment.SettingFragment;
import com.onesignal.OneSignal;

import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared by navigation, the menu and back handling, so every screen swap and back stack pop
     * goes through this one manager.
     */
    final FragmentManager fragmentManager = getSupportFragmentManager();

    MaterialToolbar toolbarMain;
    private BottomNavigationView bottomNavigationView;

    private Context context;

    private String theTitle, theSubTitle;

    /**
     * Holds the last loaded ad. It is null until a load succeeds, after a failed load and right
     * after the ad is shown, and the Settings branch checks this before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Each screen is a single instance kept for the activity's life. Choosing a screen again
     * reuses the same object and only replaces its arguments bundle.
     */
    private AppFragment homeFragment = new AppFragment();
    private AppFragment appFragment = new AppFragment();
    private GameFragment gameFragment = new GameFragment();
    private CategoryFragment categoryFragment = new CategoryFragment();
    private BlogFragment blogFragment = new BlogFragment();

    private AccountFragment accountFragment = new AccountFragment();
    private LoginFragment loginFragment = new LoginFragment();
    private RegisterFragment registerFragment = new RegisterFragment();
    private PageFragment pageFragment = new PageFragment();
    private SettingFragment settingFragment = new SettingFragment();
    private SearchFragment searchFragment = new SearchFragment();


    /**
     * The screen chosen last by the bottom bar or the toolbar menu. onOptionsItemSelected replaces
     * the container with this field even when none of its branches assigned it.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize Admob Interstitial Ad.
        if (((AppController) getApplication()).getInterstitial_ad_unit_id() != null) {
            // The load starts at creation, so an ad can already be ready by the time Settings is
            // opened.
            loadInterstitialAd();
        }

        // Change language.
        String lang = SplashActivity.lang_locale;
        // The language code is read from a static field on SplashActivity, so that field must be
        // set before this activity starts. A null code would make the Locale constructor throw.
        Locale locale = new Locale(lang);
        Config.changeLocale(MainActivity.this, locale);

        // Initialize The Toolbar.
        toolbarMain = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbarMain);
        toolbarMain.setTitleTextColor(Color.WHITE);

        // Display the three bottom bavigation items: Apps, Games, Blog.
        bottomNavigation();

        // Initialize Onesignal.
        oneSignalInitialize();

    }

    /**
     * Function for display the bottom navigation with properties.
     */

    private void bottomNavigation() {

        // Declare The Bottom Navigation Title / Label.
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        // Items are addressed by position, so the menu resource must hold at least three items,
        // ordered Apps, Games, Blog, or the titles will land on the wrong items.
        Menu menu = bottomNavigationView.getMenu();
        menu.getItem(0).setTitle(getString(R.string.nav_apps));
        menu.getItem(1).setTitle(getString(R.string.nav_games));
        menu.getItem(2).setTitle(getString(R.string.nav_blog));

        // Item Selected.
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Any id other than the three bottom items falls back to the Apps screen and
                // title.
                switch (item.getItemId()) {
                    case R.id.navigation_apps:
                        theTitle = "" + getString(R.string.nav_apps);
                        fragment = appFragment;
                        break;
                    case R.id.navigation_games:
                        theTitle = "" + getString(R.string.nav_games);
                        fragment = gameFragment;
                        break;
                    case R.id.navigation_blog:
                        theTitle = "" + getString(R.string.nav_blog);
                        fragment = blogFragment;
                        break;
                    default:
                        theTitle = "" + getString(R.string.nav_apps);
                        fragment = appFragment;
                }

                // Start to reload the fragment.
                Bundle bundleFragment = new Bundle();
                // Every screen opened from this activity gets these two keys, and the keywords
                // value is always an empty string here.
                bundleFragment.putString("theTitle", theTitle);
                bundleFragment.putString("theKeywords", "");
                fragment.setArguments(bundleFragment);

                // Change the fragment with new items.
                int c = fragmentManager.getBackStackEntryCount();
                for (int i = 0; i < c; i++) {
                    fragmentManager.popBackStack();
                }

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit).replace(R.id.mainActivityRelativeLayoutContainer, fragment).commit();

                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });

        // Display the Apps fragment when activity starts.
        bottomNavigationView.setSelectedItemId(R.id.navigation_apps);

    }

    /**
     * Loading is asynchronous: the result arrives only through the callback, which sets or clears
     * mInterstitialAd. It is called at start and again after each shown ad.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,((AppController) getApplication()).getInterstitial_ad_unit_id(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.d("MyTag", "AdMob InterstitialAd Initialization Completed.");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("MyTag", "loadAdError: " + loadAdError.toString());
                        // Clearing the field makes the Settings branch log instead of trying to
                        // show an ad.
                        mInterstitialAd = null;
                    }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to all fragments currently in the manager, so each fragment
        // must ignore request codes it did not start itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // If activity has a back fragment.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // pop the backstack
            Log.i("MyTag", "Popping backstack");
            // Pops a single entry synchronously, so the back stack count is already reduced when
            // this returns. A message screen came in without a back stack entry, so the pop alone
            // would leave it in the container under the screen that returns: it is removed too.
            Fragment shown = fragmentManager.findFragmentById(R.id.mainActivityRelativeLayoutContainer);
            fragmentManager.popBackStackImmediate();
            if (shown instanceof NoItemFragment) fragmentManager.beginTransaction().remove(shown).commit();
        }
        // If activity doesn't have a back fragment.
        else {
            Log.i("MyTag", "Nothing on backstack, calling super");
            // For exit the activity.
            new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .setTitle(R.string.txt_exit)
                    .setMessage(R.string.txt_confirm_exit)
                    .setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // finishAffinity finishes this activity and those below it in the same
                            // task, and then the process is ended.
                            finishAffinity();
                            System.exit(0);
                        }
                    })
                    .setNegativeButton(R.string.txt_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do Nothing.
                        }
                    })
                    .show();
        }
    }

    /**
     * Function For Display the Toolbar TopRight Menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Every toolbar entry is inflated here, and onPrepareOptionsMenu then chooses which
        // account-related entries are visible.
        inflater.inflate(R.menu.menu_toolbar_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // These lookups expect all three ids in the inflated menu. A missing one would be null,
        // and the setVisible calls below would throw.
        MenuItem menuItemLogin = menu.findItem(R.id.menu_toolbar_login);
        MenuItem menuItemRegister = menu.findItem(R.id.menu_toolbar_register);
        MenuItem menuItemMyAccount = menu.findItem(R.id.menu_toolbar_account);

        // A non-null user id held by the application is the only sign of a logged in user that
        // this menu checks.
        String idUser = ((AppController) getApplication()).getId();

        // Show the account item for a logged in user, otherwise login and register.
        if (idUser != null) {
            menuItemMyAccount.setVisible(true);
            menuItemLogin.setVisible(false);
            menuItemRegister.setVisible(false);
        } else {
            menuItemMyAccount.setVisible(false);
            menuItemLogin.setVisible(true);
            menuItemRegister.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Function For Setup the Action of the Toolbar TopRight Menu.
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // finish closes the activity, but the method goes on, and the code after the branches
            // still replaces the container with the current fragment.
            finish();
        } else if (id == R.id.menu_toolbar_login) {

            // Each branch builds the same two-key bundle as the bottom bar, so every screen reads
            // its title from the theTitle key.
            theTitle = "" + getString(R.string.txt_login);
            fragment = loginFragment;

            Bundle bundleFragment = new Bundle();
            bundleFragment.putString("theTitle", theTitle);
            bundleFragment.putString("theKeywords", "");
            fragment.setArguments(bundleFragment);
        } else if (id == R.id.menu_toolbar_register) {

            theTitle = "" + getString(R.string.txt_register);
            fragment = registerFragment;

            Bundle bundleFragment = new Bundle();
            bundleFragment.putString("theTitle", theTitle);
            bundleFragment.putString("theKeywords", "");
            fragment.setArguments(bundleFragment);
        } else if (id == R.id.menu_toolbar_account) {

            theTitle = "" + getString(R.string.txt_my_account);
            fragment = accountFragment;

            Bundle bundleFragment = new Bundle();
            bundleFragment.putString("theTitle", theTitle);
            bundleFragment.putString("theKeywords", "");
            fragment.setArguments(bundleFragment);
        } else if (id == R.id.menu_toolbar_pages) {

            theTitle = "" + getString(R.string.txt_pages);
            fragment = pageFragment;

            Bundle bundleFragment = new Bundle();
            bundleFragment.putString("theTitle", theTitle);
            bundleFragment.putString("theKeywords", "");
            fragment.setArguments(bundleFragment);
        } else if (id == R.id.menu_toolbar_settings) {

            theTitle = "" + getString(R.string.txt_settings);
            fragment = settingFragment;

            Bundle bundleFragment = new Bundle();
            bundleFragment.putString("theTitle", theTitle);
            bundleFragment.putString("theKeywords", "");
            fragment.setArguments(bundleFragment);

            // The ad shows only when the status is exactly "1", a unit id is set and a load has
            // already finished. Because loading is asynchronous, an early tap on Settings just
            // logs and shows no ad. A shown ad is spent, so the next one is loaded.
            if (((AppController) getApplication()).getInterstitial_ad_status().equals("1")) {
                if (((AppController) getApplication()).getInterstitial_ad_unit_id() != null) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(MainActivity.this);
                        mInterstitialAd = null;
                        loadInterstitialAd();
                    } else {
                        Log.d("MyTag", "The interstitial ad wasn't ready yet.");
                    }
                }
            }
        } else if (id == R.id.menu_toolbar_search) {

            theTitle = "" + getString(R.string.txt_search);
            fragment = searchFragment;

            Bundle bundleFragment = new Bundle();
            bundleFragment.putString("theTitle", theTitle);
            bundleFragment.putString("theKeywords", "");
            fragment.setArguments(bundleFragment);
        }

        // Same clearing as in the bottom bar: the chosen screen replaces the previous one with an
        // empty back stack. When no branch matched, fragment keeps its last value and that screen
        // is shown again.
        int c = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < c; i++) {
            fragmentManager.popBackStack();
        }

        fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit).replace(R.id.mainActivityRelativeLayoutContainer, fragment).commit();

        // The result comes from the superclass instead of true, for every item, including those
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Function For Initialize The OneSignal SDK.
     */
    public void oneSignalInitialize() {
        // Enable verbose OneSignal logging to debug issues if needed.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization.
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // Logged once both calls return. It does not confirm that the SDK reached its service.
        Log.d("MyTag", "OneSignal Initialize Complete.");
    }

}
