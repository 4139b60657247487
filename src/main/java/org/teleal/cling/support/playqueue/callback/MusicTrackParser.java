/*
 * Builds a MusicTrack from metadata text by decoding it with XmlCdataUtil and then parsing the
 * decoded XML with DidlTracks.fromXml.
 */
package org.teleal.cling.support.playqueue.callback;

import org.app.didl.DidlTracks;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.cling.support.playqueue.callback.xml.XmlCdataUtil;

public final class MusicTrackParser {

    private static MusicTrack toMusicTrack(String MetaData) {
        return DidlTracks.fromXml(XmlCdataUtil.decode(MetaData));
    }

}
