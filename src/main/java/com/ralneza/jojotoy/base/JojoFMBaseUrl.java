/*
 * Builds GET URL strings for the older audio catalogue service: songs, stories, albums, theme
 * tags, newest and top lists, and a random story. Each static method joins one host constant with
 * a path and any caller values, unencoded, and no request is made here.
 */
package com.ralneza.jojotoy.base;

public class JojoFMBaseUrl {
	
	public static final String jojoclouds = "http://media-hub.example";
	
	// jojofm：get songs
	public static final String getsongs(int page,int count){
		// Example: page 2 and count 10 give "/jojofm/getsongs?page=2&count=10" after the host.
		return jojoclouds + "/jojofm/getsongs?page="+page+"&count="+count;
	}
	// jojofm：get story 
	public static final String getStorys(int page,int count){
		return jojoclouds + "/jojofm/getStorys?page="+page+"&count="+count;
	}
	// get all by album name 
	public static final String getAllByAlbum(String albumName){
		return jojoclouds + "/jojofm/getAllByAlbum?albumName="+albumName;
	}
	// getRandomStory 
	public static final String getRandomStory(){
		return jojoclouds + "/jojofm/getRandomStory";
	}
	// getAllThemeTags 
	public static final String getAllThemeTags(){
		return jojoclouds + "/jojofm/getAllThemeTags";
	}
	// getAllByThemeTag 
	public static final String getAllByThemeTag(String themeTag_id,int page,int limit){
		return jojoclouds + "/jojofm/getAllByThemeTag?themeTag_id="+themeTag_id+"&page="+page+"&limit="+limit;
	}
	// get Newest 
	public static final String getNewest(){
		return jojoclouds + "/jojofm/getNewest";
	}
	// toplist 
	public static final String toplist(){
		return jojoclouds + "/jojofm/toplist";
	}
	// getAlbums 
	public static final String getAlbums(){
		return jojoclouds + "/jojofm/getAlbums";
	}
	// getAllByAlbum, paged
	public static final String getAllByAlbum(String albumName,int page,int limit){
		// Overload of the one-argument getAllByAlbum that adds paging; this one and
		// getAllByThemeTag call the page size limit, while the song and story lists call it count.
		return jojoclouds + "/jojofm/getAllByAlbum?albumName="+albumName+"&page="+page+"&limit="+limit;
	}
	
	
	
}
