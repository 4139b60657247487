/*
 * Binds a list of family members to grid cells. Each cell shows a role label, an avatar loaded
 * over the network with a role-based fallback image, and a delete button used in edit mode.
 * Tapping a cell replaces the activity's container with a member fragment, or with a selection
 * fragment for the add entry. For user type 0, each cell's delete button is stored in viewList by
 * position, and notifyEditStatus rebinds the cells so visibility follows the edit flag. A tapped
 * delete button hands its member and position to the TickUserListener.
 */
package com.ralneza.jojotoy.customwidget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojo.v2.fragment.V2FamilyCreatFamilySelectJOJOFragment;
import com.ralneza.jojo.v2.fragment.V2UserManagerragment;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.model.Members;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyGridViewAdapter extends BaseAdapter {
	
	private List<Members> mListName;
	private Context mContext;
	private int mUserType;
	/**
	 * Maps a grid position to that cell's delete button. The LinkedHashMap keeps insertion order
	 * for clearDeleteView. Entries are added only when mUserType is 0.
	 */
	private Map<Integer, View> viewList = new LinkedHashMap<Integer, View>();
	private boolean isEditStatus=false;
	private TickUserListener onTickUserListener;
	private FamilyHelper familyHelper;
	private UserLoginHelper_V2 loginHelper;
	ImageLoader imageLoader;
	private ProgressDialog dialog;

	public MyGridViewAdapter(List<Members> mListName,  int type,
			Context context) {
		super();
		this.mListName = mListName;
		this.mContext = context;
		this.mUserType = type;

		familyHelper = FamilyHelper.getInstance();
		loginHelper = UserLoginHelper_V2.getInstance();

		imageLoader = RequestImageManager.getImageLoader();

		dialog = new ProgressDialog(mContext);
		dialog.setMessage("Loading...");
		dialog.setCancelable(false);// 是否可以按“取消键取消”
		dialog.setCanceledOnTouchOutside(false);// 点对话框外面不取消对话框
	};

	@Override
	public int getCount() {
		return mListName.size();
	}

	@Override
	public Object getItem( int position) {
		return mListName.get(position); 
	}

	@Override
	public long getItemId( int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
		// The ViewHolder pattern: views are looked up once per inflated cell, cached in its tag,
		// and reused when the grid recycles the cell.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_admin_item, parent, false);
			
			holder = new ViewHolder();
			holder.tx_member = (TextView) convertView.findViewById(R.id.tx_member);
            holder.img_member = (NetworkImageView) convertView.findViewById(R.id.img_member);
            holder.img_bg_member = (ImageView) convertView.findViewById(R.id.img_bg_member);
            holder.imgbtn_delete_member = (ImageButton)convertView.findViewById(R.id.imgbtn_delete_member);//编辑状态下才显示的删除button
            convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tx_member.setText(mListName.get(position).getFamilyRole());
		// The default image shows while the avatar URL loads, and the error image replaces it if
		// loading fails. Both are chosen from the member's family role.
		holder.img_member.setDefaultImageResId(getDefaultAvatarID((mListName.get(position).getFamilyRole())));
		String avatarurl= FamilyHelper.getInstance().userAvatarUrlByID(mListName.get(position).getUserId());
		holder.img_member.setImageUrl(avatarurl, imageLoader);
		holder.img_member.setErrorImageResId(getDefaultAvatarID((mListName.get(position).getFamilyRole())));
		
		// Admin members get their own background drawable. The other recognised user types only
		// change the placeholder, and the add entry uses the add-item drawable.
		if (mListName.get(position).getUserType().equals("admin")) {
			holder.img_bg_member.setBackgroundResource(R.drawable.v2_family_pic_admin);
		}else if(mListName.get(position).getUserType().equals("ralneza")){
			holder.img_member.setDefaultImageResId(getDefaultAvatarID((mListName.get(position).getFamilyRole())));
		}else if(mListName.get(position).getUserType().equals("jojotoy")){
			
			holder.img_member.setDefaultImageResId(getDefaultAvatarID("jojotoy"));
		}else if(mListName.get(position).getUserType().equals("anon")){
			holder.img_member.setDefaultImageResId(getDefaultAvatarID((mListName.get(position).getFamilyRole())));
		}else if(mListName.get(position).getUserType().equals("addjojoo")){
			holder.img_member.setDefaultImageResId(R.drawable.v2_family_pic_addjojo);
		}
		
		// Listeners are reassigned on every bind because a recycled cell still holds the previous
		// member's listener.
		if (mListName.get(position).getUserType().equals("addjojoo")) {
			holder.img_bg_member.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "family_AddJOJO");
					Fragment newFragment = new V2FamilyCreatFamilySelectJOJOFragment();
			        Bundle bundel = new  Bundle();
			        bundel.putString("addjojo", "addjojo");
			        newFragment.setArguments(bundel);
			        // The cast throws ClassCastException unless the adapter was built with a
			        // FragmentActivity context. The activity layout must also contain
			        // v2_user_main_container.
			        FragmentTransaction transaction = ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction();
			        transaction.addToBackStack(null);
			        transaction.replace(R.id.v2_user_main_container, newFragment).commit();
				}

				
			});
		}else
		{
			holder.img_bg_member.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
				
					Fragment newFragment = new V2UserManagerragment();
			        Bundle bundle = new  Bundle();
			        newFragment.setArguments(bundle);
			        bundle.putString("come", "family");
			        bundle.putString("userid", mListName.get(position).getUserId());
			        FragmentTransaction transaction = ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction();
			        transaction.addToBackStack(null);
			        transaction.replace(R.id.v2_user_main_container, newFragment).commit();
				}
			});
		}
		
		// Only user type 0 records delete buttons and applies edit-mode visibility. Other types
		// leave the buttons as the layout defines them.
		switch (mUserType) {
		case 0:
			viewList.put(position, holder.imgbtn_delete_member);
			
			if(isEditStatus){
				// Visits the stored buttons by keys 0 up to size-1. In edit mode, buttons for
				// members that are neither admin nor the add entry are shown and the rest hidden.
				// The current cell's open-on-tap listener is also cleared, so a tap does not
				// navigate away.
				for (int i = 0; i < viewList.size(); i++) {
					
					if (!mListName.get(i).getUserType().equals("admin")&&!mListName.get(i).getUserType().equals("addjojoo")) {
						viewList.get(i).setVisibility(View.VISIBLE);
						holder.img_bg_member.setOnClickListener(null);
						
					}
					else
					viewList.get(i).setVisibility(View.GONE);
					
				}
			}else{
				for (int i = 0; i < viewList.size(); i++) {
					viewList.get(i).setVisibility(View.GONE);
				}
			}
			
			
			break;

		default:
			break;
		}
		
		// viewList has this position only when mUserType is 0, so other types get no delete click
		// handling.
		if(viewList.get(position)!=null)
			viewList.get(position).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(onTickUserListener!=null){
					// Passes the member at the bound position. The listener is read at click time,
					// so it can be set before or after binding.
					onTickUserListener.tickUser(mListName.get(position), position);
					
				}
				
			}
		});
		
		return convertView;
	}

	
	public Map<Integer, View> getViewList() {
		return viewList;
	}

	public void setViewList(Map<Integer, View> viewList) {
		this.viewList = viewList;
	}
	
	private class ViewHolder {
	
		public TextView tx_member;
		public NetworkImageView img_member;
		public ImageView img_bg_member;
		public ImageButton imgbtn_delete_member;
	}
	
/**
 * Null or unknown labels fall back to avatar_default_2. Each recognised role label, and the one
 * special user-type string, picks its own drawable.
 */
private int getDefaultAvatarID(String usertype){


		
        int id = R.drawable.avatar_default_2;

        if(usertype != null){
            if(usertype.equals("爸爸"))
            {
                id = R.drawable.avatar_father;
            }else if(usertype.equals("妈妈"))
            {
                id = R.drawable.avatar_mother;
            }else if(usertype.equals("女儿"))
            {
                id = R.drawable.avatar_girl;
            }else if(usertype.equals("儿子"))
            {
                id = R.drawable.avatar_boy;
            }else if(usertype.equals("爷爷"))
            {
                id = R.drawable.avatar_grandpa;
            }else if(usertype.equals("奶奶"))
            {
                id = R.drawable.avatar_grandma;
            }else if(usertype.equals("jojotoy"))
            {
                id = R.drawable.avatar_jojo_2;
            }
        }
		return id;
		
	}
/**
 * Hides every stored delete button directly without rebinding. By contrast, notifyEditStatus
 * changes isEditStatus and calls notifyDataSetChanged, so getView runs again for the visible cells
 * and reapplies edit-mode visibility.
 */
public void clearDeleteView(){
for (Map.Entry<Integer, View> m : viewList.entrySet()) {
			
			m.getValue().setVisibility(View.GONE);
		}
}
public void notifyEditStatus(boolean isEdit) {
	this.isEditStatus = isEdit;
	notifyDataSetChanged();
}
public TickUserListener getOnTickUserListener() {
		return onTickUserListener;}
 public void setOnTickUserListener(TickUserListener onTickUserListener) {
	 this.onTickUserListener = onTickUserListener;

}
 public interface TickUserListener {
	public void tickUser(Members temp, int position);
	}
}
