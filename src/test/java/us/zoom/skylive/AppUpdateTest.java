/*
 * Replaces the Play Core factory through a Robolectric shadow, so the app receives a
 * FakeAppUpdateManager that the test controls, then drives a flexible update through confirmation,
 * download and completion. After sign in the app must show its snackbar, and its action must start
 * installation on the fake store.
 */
package us.zoom.skylive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.google.android.material.R.id;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = AppUpdateTest.FakeStoreFactory.class)
public class AppUpdateTest extends AppTestBase {
    // Hands the app Play Core's fake store in place of the real one
    @Implements(AppUpdateManagerFactory.class)
    public static class FakeStoreFactory {
        /**
         * Static because the shadowed create is static; set before launch so every create call
         * from the app returns this instance.
         */
        static FakeAppUpdateManager store;

        @Implementation
        public static AppUpdateManager create(Context context) {
            return store;
        }
    }

    @Test
    public void downloadedUpdateOffersInstall() {
        FakeAppUpdateManager store = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        FakeStoreFactory.store = store;
        // Makes the server report a newer app version so the app offers an update.
        data.setProperty("version.newest", "122");
        MainActivity main = launch();
        // The fake store must report the same version code as available before the flow is
        // started.
        store.setUpdateAvailable(122);
        store.getAppUpdateInfo().addOnSuccessListener(info -> {
            try {
                store.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, main, 0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // userAcceptsUpdate requires the confirmation dialog to be showing, and the flow starts
        // from a listener, so the test waits for the dialog first.
        await(store::isConfirmationDialogVisible);
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();

        signIn(main, "viewer", "viewer123");
        // The material snackbar ids exist in the window only while a snackbar is shown.
        await(() -> main.findViewById(id.snackbar_text) != null);
        assertEquals("New app is ready!", ((TextView) main.findViewById(id.snackbar_text)).getText().toString());
        TextView install = main.findViewById(id.snackbar_action);
        // Checks the text colour the app applies to the install action.
        assertEquals(main.getColor(R.color.zm_half_translucent_white), install.getCurrentTextColor());
        install.performClick();
        // Clicking install must call completeUpdate, which on the fake store shows the install
        // splash screen.
        assertTrue(store.isInstallSplashScreenVisible());
    }
}
