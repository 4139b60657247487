/*
 * Queue name strings that PlayQueueTypeChecker tests type strings against, mostly by suffix. Local
 * names get the Android_ prefix plus the device id, so they differ per device.
 */
package org.teleal.cling.support.playqueue.callback.xml;

import org.app.didl.DeviceIdProvider;

/**
 * 公用音箱队列ID常量
 * 
 */
public  interface IPlayQueueType {

	/** 历史列表名称 */
	String ExtHistoryQueue = "HistoryDiskQueue";
	/** 天天动听搜索 */
	String ExtTianTianMusicSearchSuffix = "天天动听搜索";
	/** Pandora 存储 */
	String ExtPandoraRadio = "Pandora";
	/** Douban 存储 */
	String ExtDoubanRadio = "Douban";

	/** TuneIn 存储 */
	String ExtTuneRadio = "TuneIn";

	/** 最近列表名称 */
	String ExtRecentlyQueue = "RecentlyQueue";

	/** 当前列表名称 */
	String ExtCurrentQueue = "CurrentQueue";

	/** 收藏列表名称 */
	String ExtMyFavouriteQueue = "MyFavouriteQueue";
	/** 总列表名 */
	String ExtTotalQueue = "TotalQueue";

	String ExtUSBDiskQueue = "USBDiskQueue";

	String ExtCustomListQueue = "WiimuCustomList";

	/** 收藏列表名称 */
	String ExtFavouriteQueue = "MyFavouriteQueue";

	String ExtTianTianMusicHotQueue = "天天动听最热";
	String ExtTianTianMusicNewQueue = "天天动听最新";

	String ExtRemoteLocalSuffix = "_RemoteLocal";
	/**
	 * Interface fields are static and final, so getDeviceId runs once, when the interface is first
	 * initialized, and the prefix stays fixed afterward.
	 */
	String ExtLocalPreffix = "Android_" + DeviceIdProvider.getDeviceId();
	String ExtLocalQueue = ExtLocalPreffix + ExtRemoteLocalSuffix;
	/** 天天动听 */
	String ExtTianTianMusic = ExtLocalPreffix + "天天动听";

	/** 天天动听搜索服务器队列 */
	String ExtTTPodSearchSuffix = "ttpod_search";
	/**
	 * Ends with ExtTTPodSearchSuffix, so the checker's TTPod search test accepts it.
	 */
	String ExtTTPodSearch = ExtLocalPreffix + ExtTTPodSearchSuffix;
	
	String ExtTianTianMusicSuffix = "天天动听";
	String ExtTianTianMusicSuffixSearch = "_#~ttpodsearch";
}
