package com.bravevan.library.musicsource.ttpod;

/**
 * music source interface of ttpod.
 *
 * @see com.bravevan.library.musicsource.ttpod.INetRequestTTPOD
 */
public interface IMusicSourceTTPOD {

    /**
     * get the url of the ttpod bangdan list.
     *
     * @return http get url.
     * @see INetRequestTTPOD#getTTPODRankList(org.teleal.cling.model.meta.Device, com.bravevan.library.net.HttpResponseHandler)
     */
    public String getUrlBangdan();

    /**
     * get the url of the details of one bangdan.
     *
     * @param bangdanId the id of the bangdan, url encoded into the request.
     * @return http get url.
     * @see INetRequestTTPOD#getTTPodRankDetailList(org.teleal.cling.model.meta.Device, String, com.bravevan.library.net.HttpResponseHandler)
     */
    public String getUrlBangdanDetails(String bangdanId);


    /**
     * get the url of the ttpod classify list.
     *
     * @return http get url.
     * @see #getUrlClassifyDetails(String, int, int)
     * @see INetRequestTTPOD#getTTPodTagList(org.teleal.cling.model.meta.Device, com.bravevan.library.net.HttpResponseHandler)
     */
    public String getUrlClassify();

    /**
     * get the url of the details of one classify.
     *
     * @param classifyId the id of the classify.
     * @param page the page to request.
     * @param size the page size.
     * @return http get url.
     * @see #getUrlClassify()
     * @see INetRequestTTPOD#getTTPodTagDetailList(org.teleal.cling.model.meta.Device, String, int, int, com.bravevan.library.net.HttpResponseHandler)
     */
    public String getUrlClassifyDetails(String classifyId, int page, int size);

    /**
     * get the url of the ttpod singer type list.
     *
     * @return http get url.
     * @see #getUrlSingerTypeDetails(String, int, int)
     * @see INetRequestTTPOD#getTTPodSingerTypeList(org.teleal.cling.model.meta.Device, com.bravevan.library.net.HttpResponseHandler)
     */
    public String getUrlSingerType();


    /**
     * get the url of the singers of one singer type.
     *
     * @param singerTypeId the id of the singer type.
     * @param page the page to request.
     * @param size the page size.
     * @return http get url.
     * @see INetRequestTTPOD#getTTPodSingerTypeDetailList(org.teleal.cling.model.meta.Device, String, int, int, com.bravevan.library.net.HttpResponseHandler)
     */
    public String getUrlSingerTypeDetails(String singerTypeId, int page, int size);

    /**
     * get the url of the songs of one singer.
     *
     * @param key the singer id.
     * @param page the page to request.
     * @param size the page size.
     * @return http get url.
     * @see INetRequestTTPOD#getTTPodSingerSongList(org.teleal.cling.model.meta.Device, String, int, int, com.bravevan.library.net.HttpResponseHandler)
     */
    public String getUrlSingerSongs(String key, int page, int size);

    /**
     * the url used to get the pic of a singer.
     *
     * @param singer the name of the singer to query for the pic.
     * @return http get url.
     * @see com.bravevan.library.musicsource.ttpod.INetRequestTTPOD#getTTPodSingerPic(org.teleal.cling.model.meta.Device, String, com.bravevan.library.net.HttpResponseHandler)
     */
    public String getUrlSingerPic(String singer);

    /**
     * get the url to search single songs.
     *
     * @param key the search key.
     * @param page the page to request.
     * @param size the page size.
     * @return http get url.
     * @see com.bravevan.library.musicsource.ttpod.INetRequestTTPOD#searchTTPodWithKey(org.teleal.cling.model.meta.Device, String, int, int, com.bravevan.library.net.HttpResponseHandler)
     */
    public String getUrlSingleSongs(String key, int page, int size);
}
