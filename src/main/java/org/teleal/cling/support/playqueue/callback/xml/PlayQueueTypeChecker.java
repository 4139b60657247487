package org.teleal.cling.support.playqueue.callback.xml;

/**
 * 扩展队列类型比较实用类
 * 
 */
public final class PlayQueueTypeChecker implements IPlayQueueType {
	/**
	 * 判断当前队列类型是否为RemoteLocal类型
	 * 
	 * @return 当前队列类型是否为RemoteLocal类型
	 */
	private static boolean isRemoteLocal(String type) {
		if (type == null) {
			return false;
		}
		// Every check below returns false for null. Most of them match the suffix with
		// case-sensitive endsWith.
		return type.endsWith(ExtRemoteLocalSuffix);
	}

	/**
	 * 类型是否与本地队列ID相同
	 * 
	 * @param type
	 *            指定的类型
	 * @return 是否是同一类型
	 */
	private static boolean isLocalQueue(String type) {
		if (type == null) {
			return false;
		}
		// Exact match only: the type must equal the id built from the device id plus _RemoteLocal.
		return type.equals(ExtLocalQueue);
	}

	/**
	 * 是否是同一类TuneIn类型，使用ends with
	 * 
	 * @param type
	 *            指定类型
	 * @return 是否TuneIn如果type 为 null，则返回NO
	 */
	public static boolean isTuneIn(String type) {
		if (type == null) {
			return false;
		}
		return type.endsWith(ExtTuneRadio);
	}

	/**
	 * 是否是Pandora类型，使用不区分大小写的endsWith
	 * 
	 * @param type
	 *            指定类型
	 * @return 是否Pandora如果type为null则返回NO
	 */
	private static boolean isPandora(String type) {
		if (type == null) {
			return false;
		}
		// This is the only check that ignores case; for example, "xxPANDORA" matches.
		return type.toUpperCase().endsWith(ExtPandoraRadio.toUpperCase());
	}

	/**
	 * 是否是TTPod，使用endsWith
	 * 
	 * @param type
	 *            指定类型
	 * @return 是否TTPod。如果type为null则返回NO
	 */
	public static boolean isTianTianMusic(String type) {

		// A type that ends with "ttpod_search" also counts as 天天动听 music.
		if (type != null && (type.endsWith(ExtTianTianMusicSuffix) || isTTPodSearch(type))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return 是否天天动听服务器搜索列表
	 */
	private static boolean isTTPodSearch(String type) {
		if (type == null) {
			return false;
		}
		return type.endsWith(ExtTTPodSearchSuffix);
	}

	/**
	 * 判断当前列表类型是否为天天动听搜索列表
	 */
	private static boolean isTianTianMusicSearch(String type) {
		if (type == null) {
			return false;
		}
		return type.endsWith(ExtTianTianMusicSearchSuffix);
	}

	/**
	 * @return 是否为TTPod搜索
	 */
	private static boolean isTTPodSearchSuffix(String type) {
		if (type == null) {
			return false;
		}
		return type.endsWith(ExtTianTianMusicSuffixSearch);
	}

	/**
	 * 是否是USB队列。
	 * 
	 * @param type
	 *            指定类型
	 * @return 是否USB队列
	 */
	private static boolean isUsbDiskQueue(String type) {
		if (type == null) {
			return false;
		}
		return type.equals(ExtUSBDiskQueue);
	}

	/**
	 * 是否是Douban类型，使用endswith
	 * 
	 * @param type
	 *            指定类型
	 * @return 是否Douban如果type为null则返回NO
	 */
	private static boolean isDouban(String type) {
		if (type == null) {
			return false;
		}
		return type.endsWith(ExtDoubanRadio);
	}

	/**
	 * @return 是否定制列表
	 */
	private static boolean isCustomList(String type) {
		if (type == null) {
			return false;
		}
		return type.endsWith(ExtCustomListQueue);
	}

	/**
	 * @return 是否最近列表
	 */
	private static boolean isRecentlyQueue(String type) {
		if (type == null) {
			return false;
		}
		return type.endsWith(ExtRecentlyQueue);
	}

	/**
	 * 是否我的收藏列表，使用endsWith
	 * 
	 * @param type
	 *            指定类型
	 * @return 是否我的收藏列表。如果指定类型为null返回NO
	 */
	private static boolean isMyFavouriteQueue(String type) {
		if (type == null) {
			return false;
		}
		return type.endsWith(ExtMyFavouriteQueue);
	}
}
