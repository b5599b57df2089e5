/*
 * Robolectric tests of SecurePrefs.EncryptedPreferences, which stores typed values in
 * "alnelix_pref" with the stored text not equal to the plaintext and reads them back through the
 * same keys. The first test round-trips every supported type and inspects the raw file with plain
 * SharedPreferences. The second shows that a value saved under one ANDROID_ID no longer reads back
 * once that id changes.
 */
package in.co.alnelix.mytimblapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.util.SecurePrefs;

@RunWith(RobolectricTestRunner.class)
public class SecurePrefsTest {
    private Activity activity;
    private SecurePrefs.EncryptedPreferences prefs;

    @Before
    public void setUp() {
        Device.standIn();
        // get() creates the activity without running its lifecycle; it serves only as a Context
        // for the prefs.
        activity = Robolectric.buildActivity(Activity.class).get();
        prefs = SecurePrefs.getPrefs(activity);
    }

    @Test
    public void everyTypeReadsBackAndIsStoredAsCipherText() {
        Set<String> set = new HashSet<>(Arrays.asList("fibre", "wifi"));
        // One chained editor writes every type, and commit must report success.
        assertTrue(prefs.edit().putBoolean("b", true).putFloat("f", 2.5f).putInt("i", 42).putLong("l", 1L << 40)
                .putString("s", "plan-100").putStringSet("set", set).commit());

        assertTrue(prefs.getBoolean("b", false));
        assertEquals(2.5f, prefs.getFloat("f", 0f), 0f);
        assertEquals(42, prefs.getInt("i", 0));
        assertEquals(1L << 40, prefs.getLong("l", 0L));
        assertEquals("plan-100", prefs.getString("s", null));
        assertEquals(set, prefs.getStringSet("set", null));
        // A missing key returns the caller's default.
        assertEquals(7, prefs.getInt("missing", 7));

        // The raw file is read with plain SharedPreferences under the same name, to see what is
        // actually stored.
        SharedPreferences raw = activity.getSharedPreferences("alnelix_pref", Context.MODE_PRIVATE);
        assertNotEquals("plan-100", raw.getString("s", null));
        assertNotEquals("42", raw.getString("i", null));
        // The set is stored as a string set, but its members are not the plaintext values.
        assertFalse(raw.getStringSet("set", null).contains("fibre"));
        // getAll is not supported on the encrypted view and throws.
        assertThrows(UnsupportedOperationException.class, prefs::getAll);
    }

    @Test
    public void aValueDoesNotReadBackUnderAnotherAndroidId() {
        SecurePrefs.saveEncrypted(activity, "un", "alice");
        assertEquals("alice", prefs.getString("un", null));
        // Changing ANDROID_ID changes the key the next read uses.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        try {
            // Both a different string and a thrown RuntimeException pass; only reading back the
            // original value fails.
            assertNotEquals("alice", prefs.getString("un", null));
        } catch (RuntimeException wrongKey) {
            // a padding error: the other device's salt gives another key
        }
    }
}
