/*
 * Declares the queue operations a Wiimu play-queue client offers against a UPnP media renderer:
 * browsing, creating, replacing, backing up and deleting queues, editing their tracks, setting
 * loop mode, key mapping and policy, online queue search, and user registration. Every method
 * names the target renderer as a cling Device and takes an IWiimuActionCallback. Each method may
 * also throw a checked Exception at call time, so a caller has to handle both that thrown path and
 * any failure reported through the callback.
 */
package com.bravevan.library.upnp;

import com.bravevan.library.model.WiimuQueueLoopMode;

import org.teleal.cling.model.meta.Device;

/**
 * Only the signatures are fixed here. Whether a call reaches the device, and on which thread the
 * callback fires, depends on the implementing class.
 */
public interface IWiimuPlayQueue {
	void browseQueue(String queueId, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	void getKeyMapping(Device mediaRender, IWiimuActionCallback callback)
			throws Exception;

	void getQueueLoopMode(Device mediaRender, IWiimuActionCallback callback)
			throws Exception;

	/**
	 * Paging arguments arrive in mixed forms: Index and Row are strings, while indexStart is an
	 * int. Implementations have to accept both forms rather than convert one into the other.
	 */
	void getQueueOnline(String Index, String Row, String queueId,
			int indexStart, String Type, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	void playQueueWithIndex(String queueId, int index, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	void setKeyMapping(String mapping, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	void setQueueLoopMode(WiimuQueueLoopMode loopMode, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	/**
	 * The two appendTracksInQueue overloads differ only by the explicit startIndex. The shorter
	 * overload at the next declaration leaves the starting point to the implementation.
	 */
	void appendTracksInQueue(String contextUri, int startIndex,
			Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void appendTracksInQueue(String contextUri, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	void backupQueue(String policy, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	void createQueue(String queueID, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	void deleteQueue(String queueId, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	/**
	 * Index and numTracks together select the run of tracks to remove from the queue named by
	 * queueId.
	 */
	void removeTracksInQueue(String queueId, int Index, int numTracks,
			Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void replaceQueue(String queueId, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	void searchQueueOnline(String keyword, String Type, int indexStart,
			Device mediaRender, IWiimuActionCallback callback)
			throws Exception;

	void setQueuePolicy(String queuePolicy, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	/**
	 * setQueueRecord takes httpkey before details, while setSongsRecord below takes details before
	 * httpkey. Callers must match each method's own argument order, because both parameters are
	 * Strings and the compiler cannot catch a swap.
	 */
	void setQueueRecord(String queueId, String httpkey, String details,
			Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void setSongsRecord(String queueId, String details, String httpkey,
			Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void userRegister(String userID, String email, String password,
			Device mediaRender, IWiimuActionCallback callback) throws Exception;

}
