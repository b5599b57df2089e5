/*
 * Wraps the app's private preferences file so that stored values are Base64 text of password-based
 * DES encryption, keyed by a fixed password and salted with the device's Android ID.
 * EncryptedPreferences implements SharedPreferences: its getters read the stored string, decrypt
 * it and parse it back to the requested type. EncryptedEditor turns every put into an encrypted
 * string write on the underlying editor. Numbers and booleans are therefore kept as encrypted
 * strings, and string sets as sets of separately encrypted entries. SecurePrefs adds a factory for
 * the wrapper and a one-shot save helper.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public final class SecurePrefs {
    /**
     * Each call builds a new wrapper over the same named file in private mode, so all wrappers see
     * the same stored data.
     */
    public static EncryptedPreferences getPrefs(Activity context) {
        return new EncryptedPreferences(context, context.getSharedPreferences("alnelix_pref", Context.MODE_PRIVATE));
    }

    public static void saveEncrypted(Activity context, String key, String value) {
        EncryptedPreferences prefs = SecurePrefs.getPrefs(context);
        // Written through the underlying preferences so the value is encrypted only once.
        SharedPreferences.Editor editor = prefs.prefs.edit();
        editor.putString(key, prefs.encrypt(value));
        // apply() writes to disk in the background and reports no failure, unlike commit().
        editor.apply();
    }

    public static final class EncryptedPreferences implements SharedPreferences {
        public final SharedPreferences prefs;
        public final Context context;

        /**
         * Read on every encrypt and decrypt call to derive the key, so changing it makes all
         * earlier stored values undecryptable.
         */
        public final char[] password;

        public final class EncryptedEditor implements SharedPreferences.Editor {
            public final SharedPreferences.Editor editor;

            /**
             * Each edit() call gets its own underlying editor, so puts made through this instance
             * take effect only after apply or commit on it.
             */
            public EncryptedEditor() {
                super();
                @SuppressLint(value = "CommitPrefEdits") SharedPreferences.Editor delegate = EncryptedPreferences.this.prefs.edit();
                this.editor = delegate;
            }

            public final void apply() {
                this.editor.apply();
            }

            public final Editor clear() {
                this.editor.clear();
                return this;
            }

            public final boolean commit() {
                return this.editor.commit();
            }

            public final Editor putBoolean(String string, boolean b) {
                // Stored as the encrypted text "true" or "false", so reading the key with getInt
                // would throw NumberFormatException.
                String encrypted = encrypt(Boolean.toString(b));
                this.editor.putString(string, encrypted);
                return this;
            }

            public final Editor putFloat(String string, float f) {
                String encrypted = encrypt(Float.toString(f));
                this.editor.putString(string, encrypted);
                return this;
            }

            public final Editor putInt(String string, int n) {
                String encrypted = encrypt(Integer.toString(n));
                this.editor.putString(string, encrypted);
                return this;
            }

            public final Editor putLong(String string, long l) {
                String encrypted = encrypt(Long.toString(l));
                this.editor.putString(string, encrypted);
                return this;
            }

            /**
             * A null value is encrypted as empty input, so the key then reads back as "" rather
             * than as the getter's default.
             */
            public final Editor putString(String string, String s) {
                String encrypted = encrypt(s);
                this.editor.putString(string, encrypted);
                return this;
            }

            /**
             * A null set is stored as an empty set, so getStringSet later returns an empty set
             * instead of its default.
             */
            public final Editor putStringSet(String string, Set<String> set) {
                HashSet<String> encryptedSet = new HashSet<>();
                if (set != null) {
                    for (String s : set) {
                        encryptedSet.add(encrypt(s));
                    }
                }
                this.editor.putStringSet(string, encryptedSet);
                return this;
            }

            public final Editor remove(String string) {
                this.editor.remove(string);
                return this;
            }
        }

        public EncryptedPreferences(Activity context, SharedPreferences sharedPreferences) {
            super();
            // The same password is used by every instance, so any wrapper on the same device can
            // read values written by another.
            this.password = "CHANGE_ME_PASSWORD".toCharArray();
            this.prefs = sharedPreferences;
            this.context = context;
        }

        @SuppressLint(value = "HardwareIds")
        public final String decrypt(String s) {
            String result;
            try {
                byte[] original;
                if (s != null) {
                    byte[] decodedBytes = android.util.Base64.decode(s, 0);
                    original = decodedBytes;
                } else {
                    original = new byte[0];
                }
                PBEKeySpec pBEKeySpec = new PBEKeySpec(password);
                SecretKey secretKey = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(pBEKeySpec);

                Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");

                // The device's Android ID serves as the salt.
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The salt is the UTF-8 bytes of the Android ID, with 20 (0x14) key-derivation
                // iterations; a null ID makes getBytes throw, which surfaces as a
                // RuntimeException.
                PBEParameterSpec pBEParameterSpec = new PBEParameterSpec(androidId.getBytes("utf-8"), 0x14);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, pBEParameterSpec);
                byte[] decryptedBytes = cipher.doFinal(original);
                result = new String(decryptedBytes, "utf-8");
            } catch (Exception error) {
                throw new RuntimeException(error);
            }
            return result;
        }

        @SuppressLint(value = "HardwareIds")
        public final String encrypt(String s) {
            String result;
            try {
                byte[] original;
                if (s != null) {
                    byte[] convertedBytes = s.getBytes("utf-8");
                    original = convertedBytes;
                } else {
                    original = new byte[0];
                }
                PBEKeySpec pBEKeySpec = new PBEKeySpec(this.password);
                SecretKey secretKey = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(pBEKeySpec);
                Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");

                String androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
                PBEParameterSpec pBEParameterSpec = new PBEParameterSpec(androidId.getBytes("utf-8"), 0x14);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, pBEParameterSpec);
                // Flag 2 is Base64.NO_WRAP, so the stored string has no line breaks; decrypt's
                // default-flag decode still accepts it.
                byte[] encodedBytes = android.util.Base64.encode(cipher.doFinal(original), 2);
                byte[] encryptedBytes = encodedBytes;
                result = new String(encryptedBytes, "utf-8");
            } catch (Exception error) {
                throw new RuntimeException(error);
            }
            return result;
        }

        public final boolean contains(String string) {
            return this.prefs.contains(string);
        }

        public final Editor edit() {
            EncryptedEditor editor = new EncryptedEditor();
            return editor;
        }

        public final Map<String, ?> getAll() {
            // Bulk reads are not supported and this throws on every call, so code that needs
            // entries must read known keys one by one.
            throw new UnsupportedOperationException();
        }

        public final boolean getBoolean(String string, boolean b) {
            String encryptedValue = prefs.getString(string, (String) null);
            // Boolean.parseBoolean gives false for any text except a case-insensitive "true"; for
            // example, a value stored by putInt(key, 1) reads back as false.
            boolean result = encryptedValue != null ? Boolean.parseBoolean(decrypt(encryptedValue)) : b;
            return result;
        }

        public final float getFloat(String string, float f) {
            String encryptedValue = prefs.getString(string, null);
            // Throws NumberFormatException for non-numeric text, for example the "" produced by
            // putString(key, null).
            float result = encryptedValue != null ? Float.parseFloat(decrypt(encryptedValue)) : f;
            return result;
        }

        public final int getInt(String string, int n) {
            String encryptedValue = prefs.getString(string, null);
            int result = encryptedValue != null ? Integer.parseInt(decrypt(encryptedValue)) : n;
            return result;
        }

        public final long getLong(String string, long l) {
            String encryptedValue = prefs.getString(string, null);
            long result = encryptedValue != null ? Long.parseLong(decrypt(encryptedValue)) : l;
            return result;
        }

        public final String getString(String string, String s) {
            // Any typed value can be read here as its decimal text; for example, putLong(key, 42L)
            // reads back as "42".
            String encryptedValue = prefs.getString(string, null);
            String res = encryptedValue != null ? decrypt(encryptedValue) : s;
            return res;
        }

        public final Set<String> getStringSet(String string, Set<String> set) {
            // A key written by a non-set put holds a String, so this underlying getStringSet call
            // throws ClassCastException for it.
            Set<String> encryptedSet = prefs.getStringSet(string, null);
            HashSet<String> decryptedSet = new HashSet<>();

            if (encryptedSet != null) {
                for (String encryptedString : encryptedSet) {
                    String decrypted = decrypt(encryptedString);
                    decryptedSet.add(decrypted);
                }
            }
            // Returns a new HashSet of plaintexts, so changes to it are not saved.
            return encryptedSet != null ? decryptedSet : set;
        }

        public final void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
            // The listener is attached to the underlying preferences, so the SharedPreferences
            // object it receives is that one, and values read from it are still encrypted.
            prefs.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }

        public final void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
            prefs.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }

}
