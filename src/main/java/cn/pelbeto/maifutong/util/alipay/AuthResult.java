/*
 * Parses the auth result map: resultStatus is kept as given, and result is split on "&" into
 * key=value pairs, from which only result_code and auth_code are kept. A code whose key does not
 * appear stays null.
 */
package cn.pelbeto.maifutong.util.alipay;

import java.util.Map;

/**
 * The map an Alipay auth returns: "resultStatus" and "result", whose "key=value&..." pairs carry
 * result_code ("200" = authorised) and auth_code.
 */
public class AuthResult {

    private final String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets strip the {} (or quotes) around each value of result
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // With no result entry, both codes stay null.
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // The pair is split at the first "=", so a value may contain "=" itself; a pair with
            // no "=" is skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // With removeBrackets, "{200}" becomes "200" and "\"abc\"" becomes "abc". The length
            // check keeps a single quote character from being cut into an invalid substring.
            if (removeBrackets && value.length() >= 2
                    && (value.startsWith("{") && value.endsWith("}") || value.startsWith("\"") && value.endsWith("\""))) {
                value = value.substring(1, value.length() - 1);
            }
            // If a key appears twice, the later value wins.
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
