/*
 * Binds a list of omnibus records to Android list rows, each showing a cover image loaded by URL,
 * a numbered title, and either a count or a pair of delete and rename buttons. getView reuses row
 * views through a ViewHolder kept as the view's tag. It reads the shared isEditStatus flag to
 * choose which controls to show. Callers switch modes with notifyEditStatusChanged and receive
 * button taps, carrying the record's id, through the two listener interfaces.
 */
package com.ralneza.jojo.v2.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.ralneza.jojotoy.wad.model.newversion.omnibus;
import com.brinovel.jojotoy.R;

import java.util.List;

public class V2OmnibusListAdapter extends BaseAdapter {

    private Context mcontext;
    private List<omnibus> mOmnibus;
    /**
     * Selects between edit mode (buttons shown) and normal mode (count shown) for every row. It is
     * changed only through notifyEditStatusChanged.
     */
    private boolean  isEditStatus = false;


    public V2OmnibusListAdapter(Context context, List<omnibus> omnibus)
    {
        mcontext = context;
        mOmnibus = omnibus;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so its size must match the data the list view expects.
        // Callers should call notifyDataSetChanged after changing it.
        return mOmnibus.size();
    }

    @Override
    public Object getItem(int position) {
        return mOmnibus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when records are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A recycled row already holds its ViewHolder in its tag, so the findViewById lookups run
        // only when a row is first inflated.
        if(convertView ==null)
        {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mcontext);
            convertView = inflater.inflate(R.layout.v2_list_item_story_personal_album, null);
            viewHolder.v2_img_personal_album = (NetworkImageView) convertView.findViewById(R.id.v2_img_personal_album);
            viewHolder.v2_tv_count_story = (TextView)convertView.findViewById(R.id.v2_tv_count_story);
            viewHolder.v2_tv_name_music = (TextView)convertView.findViewById(R.id.v2_tv_name_music);
            viewHolder.v2_btn_delete = (Button)convertView.findViewById(R.id.v2_btn_delete);
            viewHolder.v2_btn_rename = (Button)convertView.findViewById(R.id.v2_btn_rename);
            viewHolder.view_last_sp = (View)convertView.findViewById(R.id.view_last_sp);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final omnibus omnibus_item = mOmnibus.get(position);
        // Rows are numbered from one. For example, position 0 with title "Songs" shows "1.Songs".
        viewHolder.v2_tv_name_music.setText((position+1)+"."+omnibus_item.getTitle());
        if(isEditStatus)
        {
            viewHolder.v2_tv_count_story.setVisibility(View.GONE);
            viewHolder.v2_btn_delete.setVisibility(View.VISIBLE);
            viewHolder.v2_btn_rename.setVisibility(View.VISIBLE);

            // Listeners are set again on every bind because a recycled row would otherwise still
            // report the id of the record it showed before.
            viewHolder.v2_btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(deleteClickListener != null)
                    {
                        deleteClickListener.onItemDeleteClick(omnibus_item.getId());
                    }
                }
            });

            viewHolder.v2_btn_rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(renameClickListener != null)
                    {
                        renameClickListener.onItemRenameClick(omnibus_item.getId());
                    }
                }
            });
        }
        else
        {
            viewHolder.v2_tv_count_story.setText(omnibus_item.getCount());
            // Each branch sets the visibility of all three views, since a recycled row may keep
            // the state from the other mode.
            viewHolder.v2_tv_count_story.setVisibility(View.VISIBLE);
            viewHolder.v2_btn_delete.setVisibility(View.GONE);
            viewHolder.v2_btn_rename.setVisibility(View.GONE);
        }

        //最后一条显示最后分割线
        if(position==mOmnibus.size()-1)
        {
            // Only the final row shows the bottom separator. For example, with 3 records only
            // position 2 shows it.
            viewHolder.view_last_sp.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.view_last_sp.setVisibility(View.GONE);
        }

        // The default cover shows while loading and on failure.
        viewHolder.v2_img_personal_album.setErrorImageResId(R.drawable.default_cover);
        viewHolder.v2_img_personal_album.setDefaultImageResId(R.drawable.default_cover);
        String albumUrl = omnibus_item.getIcon_url();
        if(albumUrl!=null)
        {
            ImageLoader imageLoader = RequestImageManager.getImageLoader();
            viewHolder.v2_img_personal_album.setImageUrl(albumUrl.replace("\\", ""),imageLoader);
        }

        return convertView;
    }

    /**
     * Stores the new mode and asks the list to rebind its rows, so every visible row picks up the
     * change.
     */
    public  void notifyEditStatusChanged(boolean editStatus)
    {
        isEditStatus = editStatus;
        notifyDataSetChanged();
    }

    /**
     * Receives the id of the record whose delete button was tapped. This happens only while edit
     * mode is on and a listener is set.
     */
    public interface onItemDeleteClickListener
    {
        void onItemDeleteClick(String id);
    }

    private onItemDeleteClickListener deleteClickListener;

    public V2OmnibusListAdapter.onItemRenameClickListener getRenameClickListener() {
        return renameClickListener;
    }

    public void setRenameClickListener(V2OmnibusListAdapter.onItemRenameClickListener renameClickListener) {
        this.renameClickListener = renameClickListener;
    }

    public onItemDeleteClickListener getDeleteClickListener() {
        return deleteClickListener;
    }

    public void setDeleteClickListener(onItemDeleteClickListener clickListener) {
        this.deleteClickListener = clickListener;
    }

    /**
     * Receives the id of the record whose rename button was tapped. This happens only while edit
     * mode is on and a listener is set.
     */
    public interface onItemRenameClickListener
    {
        void onItemRenameClick(String id);

    }

    private onItemRenameClickListener renameClickListener;


    /**
     * Caches one row's child views so rebinding a recycled row does not search the layout again.
     */
    public  final class ViewHolder {
        public NetworkImageView v2_img_personal_album;
        public TextView v2_tv_count_story;
        public TextView v2_tv_name_music;
        private Button v2_btn_delete;
        private Button v2_btn_rename;
        private View view_last_sp;
    }

}
