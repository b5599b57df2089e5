package in.co.alnelix.mytimblapp.login;

import java.util.Map;

import p2.a_2;

/**
 * Target type when LoginActivity parses loginData into a string-keyed map.
 */
public final class MapTypeToken extends a_2<Map<String, Object>> {
}
