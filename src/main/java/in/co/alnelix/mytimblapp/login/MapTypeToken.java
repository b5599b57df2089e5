/*
 * Carries Map<String, Object> as a runtime type for Gson parsing.
 */
package in.co.alnelix.mytimblapp.login;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

public final class MapTypeToken extends TypeToken<Map<String, Object>> {
}
