/*
 * Issues each ttpod request as an HTTP GET. Every method first checks the media render device with
 * DeviceCheck. Only when the device is present does it build the URL from the shared TTPodUrls
 * instance and hand the URL and handler to HTTPUtils.get. A null device ends the call after the
 * handler's onFailure, so no URL is built and no request is sent. The device is not otherwise
 * read, and results and failures reach the caller only through the handler.
 */
package com.bravevan.library.musicsource.ttpod.impl;

import com.bravevan.library.musicsource.DeviceCheck;
import com.bravevan.library.musicsource.ttpod.INetRequestTTPOD;
import com.bravevan.library.net.HTTPUtils;
import com.bravevan.library.net.HttpResponseHandler;

import org.teleal.cling.model.meta.Device;

/**
 * the request method used here is GET by default.
 */
public class NetRequestTTPODImpl implements INetRequestTTPOD {

    /**
     * Each call returns a fresh instance; the class holds no fields, so instances differ only by
     * identity.
     */
    public static INetRequestTTPOD newInstance() {
        return new NetRequestTTPODImpl();
    }

    @Override
    public void getTTPODRankList(final Device mediaRender, final HttpResponseHandler responseHandler) {
        // The check must come first: with a null device the handler has already been failed, and
        // nothing else may run.
        if (!DeviceCheck.rejectIfNullDevice(mediaRender, responseHandler)) {
            String url = TTPodUrls.getInstance().getUrlBangdan();
            HTTPUtils.get(url, responseHandler);
        }
    }

    @Override
    public void getTTPodRankDetailList(final Device mediaRender, final String ttpodRankId,
            final HttpResponseHandler responseHandler) {
        if (!DeviceCheck.rejectIfNullDevice(mediaRender, responseHandler)) {
            // The rank id is URL-encoded by TTPodUrls, so a null id yields an empty value in the
            // URL instead of an exception here.
            String url = TTPodUrls.getInstance().getUrlBangdanDetails(ttpodRankId);
            HTTPUtils.get(url, responseHandler);
        }

    }

    @Override
    public void getTTPodTagList(final Device mediaRender, final HttpResponseHandler responseHandler) {
        if (!DeviceCheck.rejectIfNullDevice(mediaRender, responseHandler)) {
            String url = TTPodUrls.getInstance().getUrlClassify();
            HTTPUtils.get(url, responseHandler);
        }
    }

    @Override
    public void getTTPodTagDetailList(final Device mediaRender, final String ttpodTagId, final int page, final int pageSize,
                                      final HttpResponseHandler responseHandler) {
        if (!DeviceCheck.rejectIfNullDevice(mediaRender, responseHandler)) {
            // page and pageSize go through unchecked, so zero or negative values are placed into
            // the URL as given.
            String url = TTPodUrls.getInstance().getUrlClassifyDetails(ttpodTagId, page, pageSize);
            HTTPUtils.get(url, responseHandler);
        }
    }

    @Override
    public void searchTTPodWithKey(final Device mediaRender, final String searchKey, final int page, final int pagesize,
                                   final HttpResponseHandler responseHandler) {
        if (!DeviceCheck.rejectIfNullDevice(mediaRender, responseHandler)) {
            // The search key is encoded, so spaces arrive as '+' and other reserved characters
            // arrive percent-escaped.
            String url = TTPodUrls.getInstance().getUrlSingleSongs(searchKey, page, pagesize);
            HTTPUtils.get(url, responseHandler);
        }
    }

    @Override
    public void getTTPodSingerTypeList(final Device mediaRender, final HttpResponseHandler responseHandler) {
        if (!DeviceCheck.rejectIfNullDevice(mediaRender, responseHandler)) {
            String url = TTPodUrls.getInstance().getUrlSingerType();
            HTTPUtils.get(url, responseHandler);
        }
    }

    @Override
    public void getTTPodSingerTypeDetailList(final Device mediaRender, final String singerTypeId, final int page, final int pageSize,
                                             final HttpResponseHandler responseHandler) {
        if (!DeviceCheck.rejectIfNullDevice(mediaRender, responseHandler)) {
            // This uses the same page and size handling as the tag detail list; TTPodUrls hands
            // size to its template before page.
            String url = TTPodUrls.getInstance().getUrlSingerTypeDetails(singerTypeId, page, pageSize);
            HTTPUtils.get(url, responseHandler);
        }
    }

    @Override
    public void getTTPodSingerSongList(final Device mediaRender, final String singerId, final int page, final int pageSize,
                                       final HttpResponseHandler responseHandler) {
        if (!DeviceCheck.rejectIfNullDevice(mediaRender, responseHandler)) {
            String url = TTPodUrls.getInstance().getUrlSingerSongs(singerId, page, pageSize);
            HTTPUtils.get(url, responseHandler);
        }
    }

    @Override
    public void getTTPodSingerPic(final Device mediaRender, final String singerName, final HttpResponseHandler responseHandler) {
        if (!DeviceCheck.rejectIfNullDevice(mediaRender, responseHandler)) {
            // The singer's name, not an id, is encoded into the picture URL.
            String url = TTPodUrls.getInstance().getUrlSingerPic(singerName);
            HTTPUtils.get(url, responseHandler);
        }
    }

}
