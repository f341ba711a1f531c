/*
 * Singleton that builds request payloads. sendCodeV2 returns a JSON body, and every other method
 * returns a form-field map. Some maps leave out a key when its argument equals "", but because
 * only the empty string is compared, a null argument is still put as a null value. forgetPassword
 * and modifyPassword put every argument with no check.
 */
package cn.pelbeto.maifutong.model;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 新建单例模式中使用的 报文管理类
 */
public class PacketManager {


    private static class PacketManagerHolder {
        private static final PacketManager INSTANCE = new PacketManager();
    }


    public static PacketManager getInstance() {
        return PacketManagerHolder.INSTANCE;
    }

    RequestBody sendCodeV2(String mobile, List<Integer> coordinateList, String sign) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", mobile);
        // fastjson writes the Integer list as a JSON array, and sign sits next to it in the same
        // object.
        jsonObject.put("coordinateList", coordinateList);
        jsonObject.put("sign", sign);
        // The body is labelled as UTF-8 JSON.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    Map<String, String> sendCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        if (!"".equals(mobile))
            params.put("mobile", mobile);
        return params;
    }

    public Map<String, String> twoCategoryDTO(String parentId) {
        Map<String, String> params = new HashMap<>();
        // Only twoCategoryDTO is public among these builders; the others are package-private to
        // the model package.
        if (!"".equals(parentId))
            params.put("parentId", parentId);
        return params;
    }

    Map<String, String> codeLogin(String phone, String authCode, String uniqueCode) {
        Map<String, String> params = new HashMap<>();
        if (!"".equals(phone))
            params.put("phone", phone);
        if (!"".equals(authCode))
            params.put("authCode", authCode);
        if (!"".equals(uniqueCode))
            params.put("uniqueCode", uniqueCode);
        return params;
    }

    Map<String, String> forgetPassword(String phone, String authCode, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("authCode", authCode);
        params.put("newPassword", newPassword);
        return params;
    }

    Map<String, String> modifyPassword(String oldPassword, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        return params;
    }

    Map<String, String> updatePassword(String phone, String userPassword) {
        Map<String, String> params = new HashMap<>();
        // Only newPassword is put in this map; phone never reaches it.
        params.put("newPassword", userPassword);
        return params;
    }

    Map<String, String> chooseLogin(String companyCode, String phone) {
        Map<String, String> params = new HashMap<>();
        // companyCode is sent under the key merchantCode.
        if (!"".equals(companyCode))
            params.put("merchantCode", companyCode);
        if (!"".equals(phone))
            params.put("phone", phone);
        return params;
    }

}
