/*
 * Keeps a login flag, a username and a password in a private shared-preferences file and reads
 * them back. One editor, created in the constructor, is reused for every write. checkLogin opens
 * MainActivity when the flag is not set.
 */
package us.zoom.skylive;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

//Maintains the login session in shared preferences
public class SessionManagement {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "MyPref";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_NAME = "username";
    public static final String KEY_PASS = "password";
    public static final String KEY_EMAIL = "email";

    public SessionManagement(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void createLoginSession(String Uname, String password) {

        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NAME, Uname);
        editor.putString(KEY_PASS, password);
        // commit writes to storage before returning, so the new session is saved once this method
        // ends.
        editor.commit();
    }

    public void checkLogin() {
        if (!this.isLoggedIn()) {
            Intent i = new Intent(_context, MainActivity.class);
            // NEW_TASK is needed because _context need not be an activity. CLEAR_TOP removes any
            // activities above an existing MainActivity.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
        }
    }

    // Reads the stored username and password
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // A value that was never saved comes back as null in the map.
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_PASS, pref.getString(KEY_PASS, null));
        return user;
    }


    public void updateDetails(String fullname, String email){
        HashMap<String, String> user = new HashMap<>();
        user.put(fullname, email);
    }

    public void logoutUser() {

    }

    public boolean isLoggedIn() {
        // Returns false until createLoginSession has stored the flag.
        return pref.getBoolean(IS_LOGIN, false);
    }
}
