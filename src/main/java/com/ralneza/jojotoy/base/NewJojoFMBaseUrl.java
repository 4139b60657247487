/*
 * Builds URL strings for the newer content API: classified, theme, serialize and emcee lists with
 * their stories, hot words, random stories, banners, search, and a user's own omnibus collections
 * with their stories. Each of these starts from the same API base, then the device query text from
 * getNormalPram, then its own parameters joined with '&'. The last four methods instead use the
 * share page or the share REST base and add no device text. Nothing is cached: each call builds a
 * new string.
 */
package com.ralneza.jojotoy.base;

import com.ralneza.jojotoy.wad.model.newversion.NewDeviceInfo;

public class NewJojoFMBaseUrl {
    /**
     * All three bases are private, non-final statics; the API base ends with '/' so method names
     * are appended straight after it, and the share REST base also ends with '/'.
     */
    private static String jojoclouds = "http://media-hub.example/JoJoToyApi/V3_1/Api/";
    private static String shareOmnibus = "http://media-hub.example/WebPage/JoJoToyShare/omnibus";
    private static String jojshare = "http://family-hub.example/rest/share/";
    // common device parameters appended to every request
    private static String getNormalPram(){
        // Builds a new NewDeviceInfo on every call and uses its toString output as the first query
        // text after '?', so that output must be in key=value form for the '&' parameters that
        // follow to parse.
        NewDeviceInfo normalinfo = new NewDeviceInfo();
        return normalinfo.toString();
    }
    
    public static String content_classified_get_list(String page,String num) {
        // Example: page "1" and num "20" give the API base + "content_classified_get_list?" +
        // device text + "&page=1&num=20"; page and num are strings and pass through unchanged.
        return jojoclouds + "content_classified_get_list?"+getNormalPram()+"&page="+page+"&num="+num;
    }
    
    public static String content_classified_get_story_list(String page, String num,String classified_id) {
        return jojoclouds + "content_classified_get_story_list?"+getNormalPram()+"&page="+page+"&num="+num+"&classified_id="+classified_id;
    }
    
    public static String content_theme_get_list(String page, String num) {
        return jojoclouds + "content_theme_get_list?"+getNormalPram()+"&page="+page+"&num="+num;
    }
    
    public static String content_theme_get_story_list(String page, String num,String theme_id) {
        return jojoclouds + "content_theme_get_story_list?"+getNormalPram()+"&page="+page+"&num="+num+"&theme_id="+theme_id;
    }
    
    public static String content_serialize_get_list(String page, String num) {
        return jojoclouds + "content_serialize_get_list?"+getNormalPram()+"&page="+page+"&num="+num;
    }
    
    public static String content_serialize_get_story_list(String page, String num,String serialize_id) {
        return jojoclouds + "content_serialize_get_story_list?"+getNormalPram()+"&page="+page+"&num="+num+"&serialize_id="+serialize_id;
    }
    
    public static String content_emcee_get_list(String page, String num) {
        return jojoclouds + "content_emcee_get_list?"+getNormalPram()+"&page="+page+"&num="+num;
    }
    
    public static String content_emcee_get_story_list(String page, String num,String emcee_id) {
        return jojoclouds + "content_emcee_get_story_list?"+getNormalPram()+"&page="+page+"&num="+num+"&emcee_id="+emcee_id;
    }
    
    public static String content_hot_words_get_list() {
        // Endpoints with no parameters of their own end right after the device text.
        return jojoclouds + "content_hot_words_get_list?"+getNormalPram();
    }

    public static String content_random_story_get_list() {
        return jojoclouds + "content_random_story_get_list?"+getNormalPram();
    }
    
    public static String content_banner_player_list_get_list() {
        return jojoclouds + "content_banner_player_list_get_list?"+getNormalPram();
    }
    
    public static String content_banner_get_list() {
        return jojoclouds + "content_banner_get_list?"+getNormalPram();
    }
    
    public static String operation_search_all(String query) {
        // The search query is appended as given, with no encoding.
        return jojoclouds + "operation_search_all?"+getNormalPram()+"&query="+query;
    }
    
    public static String user_omnibus_create(String title) {
        return jojoclouds + "user_omnibus_create?"+getNormalPram()+"&title="+title;
    }
    
    public static String user_omnibus_remove(String omnibus_id, String clear) {
        return jojoclouds + "user_omnibus_remove?"+getNormalPram()+"&omnibus_id="+omnibus_id+"&clear="+clear;
    }
    
    public static String user_omnibus_edit(String omnibus_id, String title) {
        return jojoclouds + "user_omnibus_edit?"+getNormalPram()+"&omnibus_id="+omnibus_id+"&title="+title;
    }
    
    public static String user_omnibus_get_list() {
        return jojoclouds + "user_omnibus_get_list?"+getNormalPram();
    }
    
    public static String user_omnibus_story_add(String omnibus_id, String story_id) {
        return jojoclouds + "user_omnibus_story_add?"+getNormalPram()+"&omnibus_id="+omnibus_id+"&story_id="+story_id;
    }
    
    public static String user_omnibus_story_remove(String omnibus_id, String story_id,String clear) {
        return jojoclouds + "user_omnibus_story_remove?"+getNormalPram()+"&omnibus_id="+omnibus_id+"&story_id="+story_id+"&clear="+clear;
    }
    
    public static String user_omnibus_story_get_list(String omnibus_id) {
        return jojoclouds + "user_omnibus_story_get_list?"+getNormalPram()+"&omnibus_id="+omnibus_id;
    }
    
    public static String content_get_content_now_version() {
        return jojoclouds + "content_get_content_now_version?"+getNormalPram();
    }

    public static String shareOmnibusUrl(String omnibus_id) {
        // Share page link: just the omnibus id, with no device text.
        return shareOmnibus+"?omnibus_id="+omnibus_id;
    }
    public static String has_voice(String key) {
        // The key gets ".rec" added: key "abc" gives the share base + "has_voice?key=abc.rec".
        return jojshare+"has_voice?key="+key+".rec";
    }
    public static String upload_voice() {
        // upload_voice and toy_voice take no input and return fixed paths under the share base.
        return jojshare+"upload_voice";
    }
    public static String toy_voice() {
        return jojshare+"toy_voice";
    }
    
}
