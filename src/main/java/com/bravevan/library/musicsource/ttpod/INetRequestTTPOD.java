package com.bravevan.library.musicsource.ttpod;

import com.bravevan.library.net.HttpResponseHandler;

import org.teleal.cling.model.meta.Device;

/**
 * Each method fetches one list for a media render device. Results and failures arrive only through
 * the given handler, never as a return value. Ids, page and page size go unchanged into the url
 * built by IMusicSourceTTPOD, which url encodes them. A null id ends up as an empty value in the
 * url rather than an error.
 */
public interface INetRequestTTPOD {

    /**
     * request the ttpod rank list.
     *
     * @see IMusicSourceTTPOD#getUrlBangdan()
     */
    public void getTTPODRankList(Device mdDevice, HttpResponseHandler httpResponseHandler);

    /**
     * request ttpod rank detail list
     *
     * @see IMusicSourceTTPOD#getUrlBangdanDetails(String)
     */
    public void getTTPodRankDetailList(Device mdDevice, String ttpodRankId, HttpResponseHandler httpResponseHandler);

    /**
     * request ttpod tag list.
     *
     * @see IMusicSourceTTPOD#getUrlClassify()
     */
    public void getTTPodTagList(Device mdDevice, HttpResponseHandler httpResponseHandler);

    /**
     * request ttpod tag detail list.
     *
     * @see IMusicSourceTTPOD#getUrlClassifyDetails(String, int, int)
     */
    public void getTTPodTagDetailList(Device mdDevice, String ttpodTagId, int page, int pageSize, HttpResponseHandler httpResponseHandler);

    /**
     * searched ttpod list.
     *
     * @see com.bravevan.library.musicsource.ttpod.IMusicSourceTTPOD#getUrlSingleSongs(String, int, int)
     */
    public void searchTTPodWithKey(Device mdDevice, String searchKey, int page, int pagesize, HttpResponseHandler httpResponseHandler);

    /**
     * request ttpod singer type list.
     *
     * @see IMusicSourceTTPOD#getUrlSingerType()
     */
    public void getTTPodSingerTypeList(Device mdDevice, HttpResponseHandler httpResponseHandler);

    /**
     * request ttpod singer type detail list.
     *
     * @see IMusicSourceTTPOD#getUrlSingerTypeDetails(String, int, int) 
     */
    public void getTTPodSingerTypeDetailList(Device mdDevice, String singerTypeId, int page, int pageSize, HttpResponseHandler httpResponseHandler);

    /**
     * request ttpod singer song detail list.
     *
     * @see IMusicSourceTTPOD#getUrlSingerSongs(String, int, int) 
     */
    public void getTTPodSingerSongList(Device mdDevice, String singerId, int page, int pageSize, HttpResponseHandler httpResponseHandler);

    /**
     * request ttpod singer pic.
     *
     * @see com.bravevan.library.musicsource.ttpod.IMusicSourceTTPOD#getUrlSingerPic(String)
     */
    public void getTTPodSingerPic(Device mdDevice, String singerName, HttpResponseHandler httpResponseHandler);

}
