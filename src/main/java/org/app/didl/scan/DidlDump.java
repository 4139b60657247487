/*
 * Writes verbose log summaries of DIDL content and classifies containers by the media types they
 * allow searching for. logContainers walks the top-level containers and passes each one to
 * logContainer. logContainer logs the container's search classes and then one comma-separated line
 * of ids, title and counts. logItem builds one line from an item's ids, counts, resource values,
 * properties and desc metadata. getAlbumArtUri scans an item's properties for the album art entry.
 * The three has*SearchClass checks lowercase each search class value and test it against UPnP
 * class names.
 */
package org.app.didl.scan;

import android.util.Log;

import java.util.List;

import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.DescMeta;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

/*
 * 扫描didl挂载信息
 */
public final class DidlDump {
	/**
	 * Every log call in this class uses this tag at verbose level.
	 */
	private static final String TAG="didl";
	
	/**
	 * Only the direct containers of didlContent are visited; nested containers show up only as the
	 * subSize count in logContainer. Each visit sits between "scan entry" and "scan over" lines
	 * carrying its index.
	 */
	private static void logContainers(DIDLContent didlContent) {
		 List<Container> containers = didlContent.getContainers();
		 Log.v(TAG,"DIDLContent扫描器: "+containers.size()); 
		for(int i=0;i<containers.size();i++){
			Log.v(TAG, "scan entry >> "+i );
			 Container container = containers.get(i);
			 
			 logContainer(container);
			 Log.v(TAG, "scan over >> "+i );

		}
	}
	
	private static void logContainer(Container container) {
		 // A null container produces a single notice line instead of a summary.
		 if(container!=null){
			 int childCount= container.getChildCount();

			 String creator= container.getCreator();
			 String id=     container.getId();
			 
			 String title=  container.getTitle();
			 String pid=    container.getParentID();
			 List<Item> items =	container.getItems();
			 List<DIDLObject.Property> properties =	container.getProperties();
			 List<Container> containers= container.getContainers();
			 List<DIDLObject.Class> searchClasses = container.getSearchClasses();
			 
			 // These counts come from the lists the container holds, while childCount is the
			 // container's own attribute, so both are logged side by side.
			 int itemSize=items.size();
			 int propSize=properties.size();
			 int subSize=containers.size();
			 int searchSize=searchClasses.size();
			 
			 
			 String containerInfo=	"";
			 containerInfo+= "id="+id+", ";
			 containerInfo+= "pid="+pid+", ";
			 containerInfo+= "creator="+creator+", ";
			 containerInfo+="title="+title+", ";	
			 containerInfo+="childCount="+childCount+", ";	
			 containerInfo+="itemSize="+itemSize+", ";	
			 containerInfo+="propSize="+propSize+", ";
			 containerInfo+="subSize="+subSize+", ";
			 containerInfo+="searchSize="+searchSize;
			 
				// The search class lines come out before the summary line, so in the log each
				// container's summary follows its search class list.
				Log.v(TAG,"Search Class Info entry ==>");	
			 for(org.teleal.cling.support.model.DIDLObject.Class c:searchClasses){			
				Log.v(TAG,"Search Class Info..."+c.getFriendlyName()+"  ;"+c.getValue());
			 }		
				Log.v(TAG,"Search Class Info end ==>");
				 Log.v(TAG,"Container Info ==>"+containerInfo);	
			 		 
			 
		 }else{
			 Log.v(TAG, "Container Info  forbidden with null container");
		 } 
		
	}
	
	private static void logItem(Item item) {
		// A null item is skipped without any log line, unlike logContainer.
		if(item!=null){
			String creator=item.getCreator();
			String id= item.getId();
			String pid=item.getParentID();
			String itemInfos="";
			
			
			String title= item.getTitle();
			List<DescMeta> metaData=item.getDescMetadata();
			List<DIDLObject.Property> properties=item.getProperties();
			List<Res> res = item.getResources();
			
			itemInfos +=  "id="+id+" ,";
			itemInfos +=  "pid="+pid+" ,";
			itemInfos +=  "title="+title+" ,";
			itemInfos +=  "creator="+creator+" ,";
			
			itemInfos +=  "metaDataSize="+metaData.size()+" ,";
			itemInfos +=  "propertiesSize="+properties.size()+" ,";
			itemInfos +=  "ResSize="+res.size()+" ,";
			
			itemInfos +=  "===res====>";
			// Resource values are appended with no separator, so several URIs run together in the
			// output.
			for(Res r:res){
				itemInfos+=r.getValue();
			} 
			itemInfos +=  "===property====>";
			for(DIDLObject.Property p:properties){
				itemInfos+= (p.getDescriptorName()+":"+p.getValue())+",";	
			}
			itemInfos +=  "===descMeta====>";
			for(DescMeta dm: metaData){
				itemInfos+=dm.getMetadata().toString();
			}
			Log.v(TAG, "Item Info ==>"+itemInfos);
		}
		
		
	}

	
	//#################辅助方法#########################
	public static String getAlbumArtUri(Item item) {
		// Returns the value of the first property whose descriptor name equals "albumArtURI",
		// ignoring case. A null item or no matching property gives "Unknown".
		if(item!=null){
			List<DIDLObject.Property> properties=item.getProperties();
			for(DIDLObject.Property p:properties){
				if(p.getDescriptorName().equalsIgnoreCase("albumArtURI")){
					return p.getValue().toString();
				}
			}
		}
		return "Unknown";
	}

	private static boolean hasImageSearchClass(Container container) {
		if(container==null){
			return false;
		}
		List<DIDLObject.Class> searchClasses= container.getSearchClasses();

		// A null search class list, or a null class value, never matches, so such a container
		// yields false.
		if(searchClasses!=null){
			for(DIDLObject.Class c:searchClasses){
				String type = c.getValue();
				if(type !=null){
					
					// Lowercasing both sides makes the test case-insensitive, and contains matches
					// substrings. For example, "object.item.imageItem.photo" lowercases to text
					// containing "object.item.imageitem", so the third check alone also matches
					// anything the first one does.
					String typeCaps= type.toLowerCase();
					
					if(typeCaps.contains("object.item.imageItem.photo".toLowerCase())){//格式匹配,忽略大小写
						return true;
					}
					if(typeCaps.contains("object.container.album.photoAlbum".toLowerCase())){ //格式匹配
						return true;
					}
					if(typeCaps.contains("object.item.imageItem".toLowerCase())){ //格式匹配
						return true;
					}
				
				}
			}
		}
		return false;
	}

	private static boolean hasVideoSearchClass(Container container) {
		if(container==null){
			return false;
		}
		
		List<DIDLObject.Class> searchClasses= container.getSearchClasses();
		if(searchClasses!=null){
			for(DIDLObject.Class c:searchClasses){
				String type = c.getValue();
				if(type !=null){
					
					String typeCaps= type.toLowerCase();
					if(typeCaps.contains("object.container.person.movieActor".toLowerCase())){//格式匹配,忽略大小写
						return true;
					}
					// Because this is a substring test, a value such as
					// "object.item.videoItem.movie" also matches.
					if(typeCaps.contains("object.item.videoItem".toLowerCase())){ //格式匹配
						return true;
					}
					if(typeCaps.contains("object.container.album.videoAlbum".toLowerCase())){ //格式匹配
						return true;
					}
					if(typeCaps.contains("object.container.genre.movieGenre".toLowerCase())){
						return true;
					}	

				}
			}
		}

		return false;
	}

	private static boolean hasAudioSearchClass(Container container) {
		if(container==null){
			return false;
		}
		List<DIDLObject.Class> searchClasses= container.getSearchClasses();
		if(searchClasses!=null){
			for(DIDLObject.Class c:searchClasses){
				String type = c.getValue();
				if(type !=null){
					String typeCaps= type.toLowerCase();
					// Only the audioItem check is a substring test. The genre and album checks
					// need the whole value to be equal, so "object.container.album.musicAlbum.x"
					// does not match.
					if(typeCaps.contains("object.item.audioItem".toLowerCase())){//格式匹配
						return true;
					}
					if(typeCaps.equalsIgnoreCase("object.container.genre.musicGenre".toLowerCase())){//分类匹配
						return true;
					}
					// typeCaps is lowercase and the literal is mixed-case, but equalsIgnoreCase
					// still matches them.
					if(typeCaps.equalsIgnoreCase("object.container.album.musicAlbum")){//专辑匹配
						return true;
					}
				}
			}
		}
		return false;
	}
	
}
