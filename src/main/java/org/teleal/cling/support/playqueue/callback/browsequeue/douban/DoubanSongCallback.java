/*
 * Binds the inherited song-record callback to a fixed source name and forwards a song ID and an
 * action string. The two other private constructors pass the invocation, and optionally the
 * control point, to the parent.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.douban;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.playqueue.callback.SetSongsRecordCallback;

public abstract class DoubanSongCallback extends SetSongsRecordCallback {

	private DoubanSongCallback(ActionInvocation invocation, ControlPoint controlPoint) {
		super(invocation, controlPoint);
	}

	private DoubanSongCallback(ActionInvocation invocation) {
		super(invocation);

	}

	/*
	 * @param service
	 * 
	 * @param SongID
	 * 
	 * @param Action
	 */
	private DoubanSongCallback(Service service, String SongID, String Action) {
		super(service, "Douban", SongID, Action);
	}

}
