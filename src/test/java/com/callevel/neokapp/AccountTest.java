/*
 * Checks the account flows end to end in Robolectric against a stub server. Each test launches
 * MainActivity, taps toolbar menu items to reach login, register or the account screen, and fills
 * and submits forms. It then inspects toasts, the USER_SHARED preferences, the user fields held by
 * AppController and the requests the server recorded. Logging in or out restarts the app, which
 * restart replays by running SplashActivity and then the MainActivity it asks for. open and
 * showing wait until the wanted fragment has a view, and shownPicture reads the address Glide
 * finished loading.
 */
package com.callevel.neokapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.callevel.neokapp.activity.EditProfileImageActivity;
import com.callevel.neokapp.activity.MainActivity;
import com.callevel.neokapp.activity.SplashActivity;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.fragment.AccountFragment;
import com.callevel.neokapp.fragment.LoginFragment;
import com.callevel.neokapp.fragment.RegisterFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Login, register, my account and profile picture, from MainActivity's toolbar menu. */
public class AccountTest extends AppTestCase {

    /**
     * Walks the login form through each local check, a refused password and a successful login.
     */
    @Test
    public void loginRefusesBadInputAndWrongPasswordThenLogsInAndShowsMyAccount() {
        MainActivity main = launchMain();
        assertLoggedInMenu(main, false);
        LoginFragment login = open(main, R.id.menu_toolbar_login, LoginFragment.class);

        // Each row mends the fault of the row before: the checks refuse in this order.
        String[][] refused = {
                {"", "", text(R.string.txt_please_enter_your_email_address)},
                {"user@example", "", text(R.string.txt_please_enter_a_valid_email_address)},
                {"user@example.com", "", text(R.string.txt_please_enter_your_password)},
                {"user@example.com", "abcde", text(R.string.txt_your_password_should_be_at_least_6_characters)}};
        for (String[] r : refused) {
            login(login, r[0], r[1]);
            // The inputs joined by a slash label the failing row in the assertion message.
            assertEquals(r[0] + "/" + r[1], r[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts got as far as a perform_login request.
        assertNull(server.lastRequest("perform_login"));

        // Eight characters pass every local check, so this attempt does reach the server, which
        // rejects it.
        login(login, "user@example.com", "secret12");
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("Wrong email or password"));
        // The button is enabled after the refusal, so the user can try again.
        assertTrue(login.requireView().findViewById(R.id.btn_login).isEnabled());
        assertNull(prefs().getString("user_id", null));

        login(login, "user@example.com", "secret123");
        // A successful login relaunches SplashActivity, and its intent is the next one started.
        MainActivity again = restart(nextStarted());
        assertEquals("1", prefs().getString("user_id", null));
        // The user reply filled AppController's fields during the restart.
        assertEquals("Alex", app().getFirst_name());
        assertLoggedInMenu(again, true);
    }

    /**
     * The same pattern for registration, plus an already used address and a successful sign-up.
     */
    @Test
    public void registerChecksFieldsInOrderRefusesUsedEmailThenOpensLogin() {
        MainActivity main = launchMain();
        RegisterFragment register = open(main, R.id.menu_toolbar_register, RegisterFragment.class);
        // Each row mends the fault of the row before; the terms box is left unticked throughout.
        String[][] refused = {
                {"", "", "", "", text(R.string.txt_please_enter_your_first_name)},
                {"Kim", "", "", "", text(R.string.txt_please_enter_your_last_name)},
                {"Kim", "Lee", "", "", text(R.string.txt_please_enter_your_email_address)},
                {"Kim", "Lee", "new@", "", text(R.string.txt_please_enter_a_valid_email_address)},
                {"Kim", "Lee", "new@example.com", "", text(R.string.txt_please_enter_your_password)},
                {"Kim", "Lee", "new@example.com", "pass1", text(R.string.txt_your_password_should_be_at_least_6_characters)},
                {"Kim", "Lee", "new@example.com", "pass123", text(R.string.txt_please_check_the_terms_of_service)}};
        for (String[] r : refused) {
            register(register, r[0], r[1], r[2], r[3], false);
            // String.join labels each failing row by all its values.
            assertEquals(String.join("/", r), r[4], ShadowToast.getTextOfLatestToast());
        }
        // No refused form reached the server.
        assertNull(server.lastRequest("perform_register"));

        // The same form, reached by the login screen's link.
        open(main, R.id.menu_toolbar_login, LoginFragment.class).requireView().findViewById(R.id.tv_register).performClick();
        register = showing(main, RegisterFragment.class);
        // This address differs from the registered one only in letter case and is still refused,
        // so the check ignores case.
        register(register, "Kim", "Lee", "USER@example.com", "pass123", true);
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("This email is already registered"));
        // A refusal keeps the register form on screen.
        assertTrue(shown(main) instanceof RegisterFragment);

        register(register, "Kim", "Lee", "kim@example.com", "pass123", true);
        // A successful sign-up moves to the login screen.
        waitFor(() -> shown(main) instanceof LoginFragment && shown(main).getView() != null);
        assertEquals(text(R.string.txt_you_have_successfully_register), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Leaving a form while its request is pending must neither undo the request's effect nor
     * replace the screen chosen meanwhile.
     */
    @Test
    public void repliesAfterLeavingLoginOrRegisterKeepTheNewScreen() {
        MainActivity main = launchMain();
        // Register is chosen before the login's reply comes: the user id is still saved.
        LoginFragment login = open(main, R.id.menu_toolbar_login, LoginFragment.class);
        // The screen change is made inside whileServerWaits, so it happens before the reply
        // arrives.
        whileServerWaits(() -> {
            login(login, "user@example.com", "secret123");
            open(main, R.id.menu_toolbar_register, RegisterFragment.class);
        });
        // The login's effect on the preferences survives the screen change.
        assertEquals("1", prefs().getString("user_id", null));

        // Login is chosen before the registration's reply comes: the account is made, the login stays.
        RegisterFragment register = showing(main, RegisterFragment.class);
        whileServerWaits(() -> {
            register(register, "Kim", "Lee", "kim@example.com", "pass123", true);
            open(main, R.id.menu_toolbar_login, LoginFragment.class);
        });
        // The sign-up request was still sent with the new address.
        assertEquals("kim@example.com", server.lastRequest("perform_register").get("email").getAsString());
        assertTrue(shown(main) instanceof LoginFragment);
    }

    /**
     * A stored user id makes the app start logged in; the account screen shows the user's data,
     * and its buttons open the picture editor and log out.
     */
    @Test
    public void myAccountShowsTheUserOpensEditPictureAndLogsOut() throws Exception {
        // commit writes synchronously, so the id is in place before the app launches.
        prefs().edit().putString("user_id", "1").commit();
        MainActivity main = launchMain();
        assertLoggedInMenu(main, true);
        View account = open(main, R.id.menu_toolbar_account, AccountFragment.class).requireView();
        assertEquals("Alex Morgan", ((TextView) account.findViewById(R.id.tv_full_name)).getText().toString());
        assertEquals("user@example.com", ((TextView) account.findViewById(R.id.tv_email)).getText().toString());
        // The picture address is Config.PROFILE_IMAGE_URL followed by the image name from the user
        // reply.
        assertEquals(Config.PROFILE_IMAGE_URL + "user_1.png", shownPicture(account.findViewById(R.id.iv_profile_image)));

        account.findViewById(R.id.btn_edit_profile_image).performClick();
        assertEquals(EditProfileImageActivity.class.getName(), nextStarted().getComponent().getClassName());

        account.findViewById(R.id.btn_logout).performClick();
        // Logging out removes user_id at once, before the restart.
        assertNull(prefs().getString("user_id", null));
        MainActivity again = restart(nextStarted());
        // After the restart, AppController holds no user.
        assertNull(app().getId());
        assertLoggedInMenu(again, false);
    }

    /**
     * Editing the picture refuses a save without a picked image, then uploads the picked one
     * scaled down, and the account screen shows the new name.
     */
    @Test
    public void profilePictureNeedsAPickThenUploadsItAndTheAccountShowsIt() throws Exception {
        prefs().edit().putString("user_id", "1").commit();
        MainActivity main = launchMain();
        open(main, R.id.menu_toolbar_account, AccountFragment.class).requireView().findViewById(R.id.btn_edit_profile_image).performClick();
        // Runs the activity from the intent that the account button started.
        EditProfileImageActivity edit = start(EditProfileImageActivity.class, nextStarted());
        // It opens the gallery at once, and asks for the storage permissions.
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The permission request is the intent started after the gallery pick.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());

        edit.findViewById(R.id.btn_edit).performClick();
        assertEquals(text(R.string.txt_please_select_an_image), ShadowToast.getTextOfLatestToast());
        // The refused save sent no upload.
        assertNull(server.lastRequest("perform_edit_profile_image"));

        // A gallery picture of 1200 x 900 as a content Uri. EditProfileImageActivity reads it with
        // MediaStore.Images.Media.getBitmap, which Robolectric answers with a bitmap of this size.
        Uri uri = Uri.parse("content://media/external/images/media/42");
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, 1200, 900);
        // Answers the pick intent as the gallery would, with RESULT_OK and the picture's Uri as
        // data.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        edit.findViewById(R.id.btn_edit).performClick();
        // A successful save starts another activity; its intent is kept for the final check.
        Intent next = nextStarted();
        assertEquals(text(R.string.txt_profile_image_edited_successfully), ShadowToast.getTextOfLatestToast());
        // The saved file is named from the request's new_image_name plus ".jpeg", and
        // AppController must now hold that same name.
        String name = server.lastRequest("perform_edit_profile_image").get("new_image_name").getAsString() + ".jpeg";
        assertEquals(name, app().getImage());
        BufferedImage stored = ImageIO.read(new File("target/stub-uploads/profiles", name));
        // The stored picture is expected at 600 by 450, half of 1200 by 900 on each side, so its
        // 4:3 shape is kept.
        assertEquals(600, stored.getWidth());
        assertEquals(450, stored.getHeight());

        // Started from the saved intent, MainActivity's account screen must show the new picture.
        MainActivity after = start(MainActivity.class, next);
        View account = open(after, R.id.menu_toolbar_account, AccountFragment.class).requireView();
        assertEquals(Config.PROFILE_IMAGE_URL + name, shownPicture(account.findViewById(R.id.iv_profile_image)));
    }

    /**
     * Robolectric's application is the app's AppController, so the cast holds.
     */
    private static AppController app() {
        return (AppController) RuntimeEnvironment.getApplication();
    }

    /**
     * The same private file that LanguageFragment writes; user_id lives there too.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE);
    }

    private static String text(int id) {
        return app().getString(id);
    }

    /**
     * Whatever fragment currently fills MainActivity's container, or null.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainActivityRelativeLayoutContainer);
    }

    /**
     * Waits until the toolbar menu has been inflated, since it may be empty right after launch.
     */
    private static Menu menu(MainActivity main) {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu();
        waitFor(() -> menu.size() > 0);
        return menu;
    }

    /**
     * When logged in, only the account item shows; when logged out, login and register show and
     * account is hidden.
     */
    private static void assertLoggedInMenu(MainActivity main, boolean loggedIn) {
        Menu menu = menu(main);
        assertEquals(loggedIn, menu.findItem(R.id.menu_toolbar_account).isVisible());
        assertEquals(!loggedIn, menu.findItem(R.id.menu_toolbar_login).isVisible());
        assertEquals(!loggedIn, menu.findItem(R.id.menu_toolbar_register).isVisible());
    }

    /** Taps a visible toolbar menu item and returns the screen it shows. */
    private static <T extends Fragment> T open(MainActivity main, int item, Class<T> type) {
        Menu menu = menu(main);
        // Fails the test rather than tapping a hidden item.
        assertTrue(menu.findItem(item).isVisible());
        // Runs the item's action the way a tap would.
        menu.performIdentifierAction(item, 0);
        return showing(main, type);
    }

    /**
     * Waits for the right fragment type and for its view, since requireView throws before
     * onCreateView has returned one.
     */
    private static <T extends Fragment> T showing(MainActivity main, Class<T> type) {
        waitFor(() -> type.isInstance(shown(main)) && shown(main).getView() != null);
        return type.cast(shown(main));
    }

    private static void login(LoginFragment login, String email, String password) {
        View v = login.requireView();
        ((TextView) v.findViewById(R.id.tf_email)).setText(email);
        ((TextView) v.findViewById(R.id.tf_password)).setText(password);
        v.findViewById(R.id.btn_login).performClick();
    }

    private static void register(RegisterFragment register, String first, String last, String email, String password, boolean terms) {
        View v = register.requireView();
        ((TextView) v.findViewById(R.id.tf_first_name)).setText(first);
        ((TextView) v.findViewById(R.id.tf_last_name)).setText(last);
        ((TextView) v.findViewById(R.id.tf_email)).setText(email);
        ((TextView) v.findViewById(R.id.tf_password)).setText(password);
        ((CheckBox) v.findViewById(R.id.cb_terms)).setChecked(terms);
        // The terms box is set to the given state before the click; the form checks it last.
        v.findViewById(R.id.btn_register).performClick();
    }

    /** Runs the SplashActivity the app restarted until it opens MainActivity, and returns that. */
    private static MainActivity restart(Intent splash) {
        start(SplashActivity.class, splash);
        // The next intent that SplashActivity starts is the one for MainActivity.
        Intent next = nextStarted();
        // The splash opens MainActivity on its settings reply, whatever the user's reply; the menu
        // reads the user, so the test lets that reply land first.
        waitFor(() -> prefs().getString("user_id", null) == null || app().getId() != null);
        MainActivity main = start(MainActivity.class, next);
        waitFor(() -> true);
        return main;
    }

    /** The address of the picture that Glide has finished loading into the view. */
    private static String shownPicture(ImageView view) throws ReflectiveOperationException {
        // A one-element array lets the lambda store the request it found.
        Request[] request = new Request[1];
        waitFor(() -> {
            // Lets frames pass: Glide waits for the view's size before it loads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A fresh target over the same view reads back the request Glide attached to that
            // view.
            request[0] = new DrawableImageViewTarget(view).getRequest();
            // Only a completed request has a loaded model worth reading.
            return request[0] != null && request[0].isComplete();
        });
        // SingleRequest keeps what it loaded in its private model field, here the picture's
        // address string.
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return String.valueOf(model.get(request[0]));
    }
}
