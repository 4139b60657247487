/*
 * Builds the GET URL for every ttpod request from a set of format templates, exposed through one
 * shared instance. Each public method picks one template and passes its arguments to formatUrl,
 * which URL-encodes them and fills them in with String.format. The templates live in a nested
 * holder class and are produced by applying StringShifter.shiftString twice to stored literals.
 * The class has no instance fields, so the single instance can be shared by any caller.
 */
package com.bravevan.library.musicsource.ttpod.impl;

import com.bravevan.library.musicsource.StringShifter;
import com.bravevan.library.musicsource.ttpod.IMusicSourceTTPOD;

import java.net.URLEncoder;

/**
 * singleton of TTPodUrl.
 */
public final class TTPodUrls implements IMusicSourceTTPOD {

    /**
     * Created eagerly at class initialisation, so getInstance never returns null and needs no
     * locking.
     */
    private static final IMusicSourceTTPOD instance = new TTPodUrls();

    public static IMusicSourceTTPOD getInstance() {
        return instance;
    }

    // url encodes every argument (null becomes empty) before filling the template
    private static String formatUrl(String url_formatter, Object... args) {
        // With no arguments, the template comes back unchanged and String.format is not run.
        if (args.length != 0) {
            // encodeArgs aliases the varargs array, so encoded values overwrite it in place. Each
            // getter here passes a fresh array built by its varargs call.
            Object[] encodeArgs = args;
            for (int i = 0; i < encodeArgs.length; i++) {
                if (encodeArgs[i] != null) {
                    // Numbers become text through toString before encoding, so page 2 becomes "2".
                    // The one-argument URLEncoder.encode uses the platform default charset.
                    encodeArgs[i] = URLEncoder.encode(encodeArgs[i].toString());
                } else {
                    // Without this step, the format call would print the text "null" into the URL.
                    encodeArgs[i] = "";
                }
            }
            // String.format ignores extra arguments but throws MissingFormatArgumentException when
            // there are too few for the template.
            url_formatter = String.format(url_formatter, encodeArgs);
        }
        return url_formatter;
    }

    @Override
    public final String getUrlBangdan() {
        return formatUrl(TTPodUrlTemplates.bangdanUrl);
    }

    @Override
    public final String getUrlBangdanDetails(String bangdanID) {
        return formatUrl(TTPodUrlTemplates.rankDetailUrl,
                bangdanID);
    }

    @Override
    public final String getUrlSingerType() {
        return formatUrl(TTPodUrlTemplates.singerTypeUrl);
    }

    @Override
    public final String getUrlSingerTypeDetails(String singerTypeID, int page, int size) {
        // Arguments reach formatUrl in the order id, size, page, which puts size before page,
        // unlike the parameter order.
        return formatUrl(TTPodUrlTemplates.singerTypeDetailUrl,
                singerTypeID, size, page);
    }

    @Override
    public final String getUrlSingerSongs(String singerID, int page, int size) {
        // This uses the same id, size, page order as getUrlSingerTypeDetails.
        return formatUrl(TTPodUrlTemplates.singerSongsUrl,
                singerID, size, page);
    }

    @Override
    public final String getUrlClassify() {
        return formatUrl(TTPodUrlTemplates.classifyUrl);
    }

    @Override
    public final String getUrlClassifyDetails(String classifyID, int page, int size) {
        return formatUrl(TTPodUrlTemplates.classifyDetailUrl,
                classifyID, size, page);
    }

    @Override
    public final String getUrlSingerPic(String singerName) {
        return formatUrl(TTPodUrlTemplates.singerPicUrl,
                singerName);
    }

    @Override
    public final String getUrlSingleSongs(String singerName, int page, int size) {
        // The search key arrives in the singerName parameter and is encoded like the ids; size
        // again precedes page.
        return formatUrl(TTPodUrlTemplates.singleSongsUrl,
                singerName, size, page);
    }

    /**
     * url templates, stored shifted and shifted back twice when loaded.
     */
    static final class TTPodUrlTemplates {

        /**
         * Each template is its stored literal passed twice through shiftString. The work is done
         * once, when this holder class is first loaded by a TTPodUrls getter reading one of its
         * fields.
         */
        private static final String bangdanUrl =
                StringShifter.shiftString(StringShifter.shiftString("frrn8--t/,_pb,rh,grjgjw,amk-rrnmb-qs`-mi=_;ecrlcurrnmb$gb;06/"));
        private static final String rankDetailUrl =
                StringShifter.shiftString(StringShifter.shiftString("frrn8--_ng,bmlergle,amk-af_llcj-p_lijgqr-#q-qmleq=n_ec;/"));
        private static final String classifyUrl =
                StringShifter.shiftString(StringShifter.shiftString("frrn8--dk,_ng,rrnmb,amk-af_llcjjgqr=gk_ec]rwnc;02.]0.."));
        private static final String classifyDetailUrl =
                StringShifter.shiftString(StringShifter.shiftString("frrn8--_ng,bmlergle,amk-af_llcj-af_llcj-#q-qmleq=qgxc;#q$n_ec;#q"));
        private static final String singleSongsUrl =
                StringShifter.shiftString(StringShifter.shiftString("frrn8--qm,_pb,gwwgl,amk-q-qmle]ugrf]msr=o;#q$qgxc;#q$n_ec;#q"));
        private static final String singerPicUrl =
                StringShifter.shiftString(StringShifter.shiftString("frrn8--jn,ksqga,rrnmb,amk-nga-bmul=_prgqr;#q"));
        private static final String singerTypeDetailUrl =
                StringShifter.shiftString(StringShifter.shiftString("frrn8--t/,_pb,rh,grjgjw,amk-rrnmb=_;ecrlcurrnmb$gb;#q$qgxc;#q$n_ec;#q"));
        private static final String singerTypeUrl =
                StringShifter.shiftString(StringShifter.shiftString("frrn8--t/,_pb,rh,grjgjw,amk-rrnmb=_;ecrlcurrnmb$gb;24"));
        private static final String singerSongsUrl =
                StringShifter.shiftString(StringShifter.shiftString("frrn8--_ng,bmlergle,amk-qmle-qglecp-#q-qmleq=qgxc;#q$n_ec;#q"));

        /**
         * The private constructor keeps the holder a pure namespace for static templates.
         */
        private TTPodUrlTemplates() {
        }

        /**
         * Builds the same string as the bangdanUrl field, but anew on each call rather than once
         * at load.
         */
        private static String getBangdanUrl() {
            return StringShifter.shiftString(StringShifter.shiftString("frrn8--t/,_pb,rh,grjgjw,amk-rrnmb-qs`-mi=_;ecrlcurrnmb$gb;06/"));
        }

        private static String getRankDetailUrl() {
            return StringShifter.shiftString(StringShifter.shiftString("frrn8--_ng,bmlergle,amk-af_llcj-p_lijgqr-#q-qmleq=n_ec;/"));
        }

        private static String getClassifyUrl() {
            return StringShifter.shiftString(StringShifter.shiftString("frrn8--dk,_ng,rrnmb,amk-af_llcjjgqr=gk_ec]rwnc;02.]0.."));
        }

        private static String getClassifyDetailUrl() {
            return StringShifter.shiftString(StringShifter.shiftString("frrn8--_ng,bmlergle,amk-af_llcj-af_llcj-#q-qmleq=qgxc;#q$n_ec;#q"));
        }

        private static String getSingleSongsUrl() {
            return StringShifter.shiftString(StringShifter.shiftString("frrn8--qm,_pb,gwwgl,amk-q-qmle]ugrf]msr=o;#q$qgxc;#q$n_ec;#q"));
        }

        private static String getSingerPicUrl() {
            return StringShifter.shiftString(StringShifter.shiftString("frrn8--jn,ksqga,rrnmb,amk-nga-bmul=_prgqr;#q"));
        }

        private static String getSingerTypeDetailUrl() {
            return StringShifter.shiftString(StringShifter.shiftString("frrn8--t/,_pb,rh,grjgjw,amk-rrnmb=_;ecrlcurrnmb$gb;#q$qgxc;#q$n_ec;#q"));
        }

        private static String getSingerTypeUrl() {
            return StringShifter.shiftString(StringShifter.shiftString("frrn8--t/,_pb,rh,grjgjw,amk-rrnmb=_;ecrlcurrnmb$gb;24"));
        }

        private static String getSingerSongsUrl() {
            return StringShifter.shiftString(StringShifter.shiftString("frrn8--_ng,bmlergle,amk-qmle-qglecp-#q-qmleq=qgxc;#q$n_ec;#q"));
        }

    }
}
