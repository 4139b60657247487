/*
 * Reports status 8 to the delegate as soon as it starts; it schedules nothing, so stop runs the
 * empty base hook.
 */
package com.ralneza.jojotoy.wad.helper.observer;

import android.content.Context;

public class ConToOtherObserver extends ConStatusObserverBase {

	public ConToOtherObserver(Context context, String toySsid, String toyUuid) {
		super(context, toyUuid, toyUuid);
	}

	@Override
	public void doStart() {
		_delegate.onStatusChanged(8);
	}

}
