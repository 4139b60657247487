package org.teleal.cling.support.playqueue.callback.listinfo;

import com.bravevan.library.model.AlbumInfo;

import java.util.ArrayList;

/**
 * 
 * 列表信息和它下面的歌曲信息封装器
 * 
 */
public final class ListInfoContainer {

	/**
	 * 列表信息对象
	 */
	public ListInfoItem	info;
	
	/**
	 * 歌曲信息列表
	 */
	public ArrayList<AlbumInfo> albumInfoList = null;

}
