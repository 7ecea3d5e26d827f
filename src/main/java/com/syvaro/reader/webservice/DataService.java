/*
 * Wraps each server action of the reader API as a POST of string fields. Every method builds a
 * fresh map, puts BaseApp's open id under "imei", adds its own fields, and posts to BaseApp's base
 * URL plus "/reader.spr?action=" and the action name. Each returns whatever string
 * WebUtils.httpPost gives back, unparsed. The lazily made singleton holds no other state, so calls
 * do not depend on each other's order.
 */
package com.syvaro.reader.webservice;

import com.syvaro.reader.app.BaseApp;
import com.syvaro.reader.entity.User;
import com.syvaro.reader.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;

public class DataService {
    /**
     * Created on the first getInstance call and then reused.
     */
    private static DataService service;

    public static DataService getInstance() {
        if (service == null) {
            service = new DataService();
        }
        return service;
    }

    /**
     * The "imei" field carries the open id while BaseApp.getImei goes under "phone"; status is
     * always sent as "0".
     */
    public String register(User user) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", BaseApp.getOpenId());
        params.put("name", user.getName());
        params.put("passwd", user.getPasswd());
        params.put("real_name", user.getReal_name());
        params.put("sex", user.getSex());
        params.put("blog_type", user.getBlog_type());
        params.put("blog_located", user.getBlog_located());
        params.put("blog_url", user.getBlog_url());
        params.put("status", "0");
        params.put("head_img", user.getHead_img());
        params.put("phone", BaseApp.getImei());

        return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=regUser", params);
    }
    /**
     * Sends only the user's three blog fields with the open id to the blogadd action.
     */
    public String blogadd(User user) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", BaseApp.getOpenId());
        params.put("blog_type", user.getBlog_type());
        params.put("blog_located", user.getBlog_located());
        params.put("blog_url", user.getBlog_url());

        return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=blogadd", params);
    }
    
    
    /**
     * The username and password go unchanged as the "name" and "passwd" fields to the login_v2
     * action.
     */
    public String login(String username, String pwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", BaseApp.getOpenId());
        params.put("name", username);
        params.put("passwd", pwd);

        return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=login_v2", params);
    }

    /**
     * Only the open id is sent.
     */
    public String getArticleByLast() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", BaseApp.getOpenId());

        return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=getArticleByLast", params);
    }

    /**
     * Searches by the given title string.
     */
    public String getArticleBySearch(String title) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", BaseApp.getOpenId());
        params.put("title", title);

        return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=getArticleBySearch", params);
    }

    /**
     * Despite the method name, this posts to the getArticle action; the getArticleByType action is
     * used by getArticleBySource.
     */
    public String getArticleByType(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", BaseApp.getOpenId());
        params.put("type", type);

        return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=getArticle", params);
    }

    /**
     * The argument goes as "type", the same key getArticleByType uses, but to the getArticleByType
     * action.
     */
    public String getArticleBySource(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", BaseApp.getOpenId());
        params.put("type", type);

        return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=getArticleByType", params);
    }

    /**
     * Only the open id is sent.
     */
    public String findWeixin() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", BaseApp.getOpenId());

        return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=findWeixin", params);
    }

    /**
     * The given id goes as "id" alongside the open id.
     */
    public String findMyById(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", BaseApp.getOpenId());
        params.put("id", id);

        return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=findMyById", params);
    }

    /**
     * Only the open id is sent, so the server resolves "my" items from it.
     */
    public String findByMy() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", BaseApp.getOpenId());

        return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=findByMy", params);
    }

    /**
     * The given id goes as "id" to the updateMyStore action.
     */
    public String updateMyStore(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", BaseApp.getOpenId());
        params.put("id", id);

        return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=updateMyStore", params);
    }
    
    /**
     * The given text goes as "text" to the getAsk action.
     */
    public String getAsk(String text){
    	Map<String, String> params = new HashMap<String, String>();
        params.put("imei", BaseApp.getOpenId());
        params.put("text", text);
        
        return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=getAsk", params);
    }
}
