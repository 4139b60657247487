/*
 * Hosts the story browsing screens in one container and shows a bottom bar with the toy's current
 * playback. onCreate picks one of three fragments from the intent's "flag" extra. onResume starts
 * status polling and registers this activity with both play helpers, and onPause reverses both
 * steps in the same order. Each play status updates the bar on the UI thread and is passed on to
 * up to three fragment listeners held in fields. Connection-loss events go to those listeners as
 * well. Taps on the bar send an analytics event and then either close the activity or ask the play
 * helper to pause or skip.
 */
package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.helper.ToyPlayStatusConnectHelper;
import com.ralneza.jojotoy.wad.model.PlayStatusItem;
import com.ralneza.jojotoy.wad.model.newversion.NewBaseStoryBlong;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class V2StoryActivity extends BaseActivity implements onPlayStatusListener_tcp, View.OnClickListener {

    /**
     * Set only in the album-list branch of onCreate; null otherwise.
     */
    private String flag;
    private NewBaseStoryBlong album_info;

    private View v2_view_playing_bar;
    private NetworkImageView v2_img_playing;
    private TextView v2_tx_playing_name;
    private ImageView v2_img_playing_tips;
    private TextView v2_tx_playing_duration;
    private CheckBox v2_btn_play_pause;
    private Button v2_btn_play_next;

    /**
     * Fragments implement this: onPlayItem gets every status the activity receives, and the other
     * two report lost connections.
     */
    public interface onPlayStatusLisener{
        void onPlayItem(PlayStatusItem data);
        void onToyConnectBroken();
        void onToyConnectDie();
    }

    /**
     * One slot per fragment role; a setter overwrites the slot, and null empties it.
     */
    private onPlayStatusLisener onPlayStatusListener_referee;
    private onPlayStatusLisener onPlayStatusListener_local;
    private onPlayStatusLisener onPlayStatusListener_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_story_activity_content_main);
        initView();
        // initView has already run, so the bar views are bound even when restoring.
        if (savedInstanceState != null) {
            return;
        }

        // "omnibus" is checked first. Any other non-empty flag, e.g. "album", opens the album list
        // with the serialized album. A missing flag or "" opens the main fragment.
        if(getIntent()!=null && getIntent().getStringExtra("flag")!=null && getIntent().getStringExtra("flag").equals("omnibus")  ){
            String storyid = getIntent().getStringExtra("storyid");
            Bundle bundle1 = new Bundle();
            bundle1.putString("id",storyid);
            bundle1.putString("come",getIntent().getStringExtra("come"));
            Fragment fragment1 = new V2StoryOmnibusMain_AddFragment();
            fragment1.setArguments(bundle1);
            // Fragments are added only on first create; after recreation the restored fragment is
            // kept.
            getSupportFragmentManager().beginTransaction().add(R.id.v2_story_main_container, fragment1).commit();
        }else if (getIntent()!=null && getIntent().getStringExtra("flag")!=null && !getIntent().getStringExtra("flag").equals("")){
            flag = getIntent().getStringExtra("flag");
            album_info = ( NewBaseStoryBlong )getIntent().getSerializableExtra("album");

            Bundle bundle3 = new Bundle();
            bundle3.putString("flag", flag);
            bundle3.putSerializable("album", album_info);
            Fragment fragment3 =  new V2StoryAlbumListFragment();
            fragment3.setArguments(bundle3);
            getSupportFragmentManager().beginTransaction().add(R.id.v2_story_main_container, fragment3, null).commit();
        }else{
            getSupportFragmentManager().beginTransaction().add(R.id.v2_story_main_container, new V2StoryMainFragment()).commit();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Polling starts before the listeners are set, and onPause undoes the same steps in the
        // same order.
        ToyPlayHelper.getInstance().startChkPlayStatus(this);
        ToyPlayHelper.getInstance().setPlayListener(this);
        ToyPlayStatusConnectHelper.getInstance().setPlayListener(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Passes null in place of this activity, so the helpers are not left pointing at a paused
        // screen.
        ToyPlayHelper.getInstance().stopChkPlayStatus();
        ToyPlayHelper.getInstance().setPlayListener(null);
        ToyPlayStatusConnectHelper.getInstance().setPlayListener(null);
    }

    private void initView(){
        // The bar, play/pause and next views all send clicks to onClick below.
        v2_view_playing_bar = findViewById(R.id.v2_view_playing_bar);
        v2_view_playing_bar.setOnClickListener(this);
        v2_img_playing = (NetworkImageView)findViewById(R.id.v2_img_playing);
        v2_tx_playing_name = (TextView)findViewById(R.id.v2_tx_playing_name);
        v2_img_playing_tips = (ImageView)findViewById(R.id.v2_img_playing_tips);
        v2_tx_playing_duration = (TextView)findViewById(R.id.v2_tx_playing_duration);
        v2_btn_play_pause = (CheckBox)findViewById(R.id.v2_btn_play_pause);
        v2_btn_play_pause.setOnClickListener(this);
        v2_btn_play_next = (Button)findViewById(R.id.v2_btn_play_next);
        v2_btn_play_next.setOnClickListener(this);

    }

    /**
     * Touches views, so it must run on the UI thread; onPlayStatus posts it there.
     */
    private void showPlayStatusView(PlayStatusItem data) {

        ImageLoader imageLoader = RequestImageManager.getImageLoader();
        String status = data.getStatus();

        v2_tx_playing_name.setText(data.getStoryName());
        v2_tx_playing_duration.setText(data.getStoryTime());
        v2_img_playing.setImageUrl(data.getSmallIconUrl(), imageLoader);
        // The default cover shows while the icon loads or if it fails.
        v2_img_playing.setDefaultImageResId(R.drawable.default_cover);
        v2_img_playing.setErrorImageResId(R.drawable.default_cover);

        // The tips icon shows only when there is a non-empty story name.
        if (data.getStoryName() != null && !data.getStoryName().equals("")) {
            v2_img_playing_tips.setVisibility(View.VISIBLE);
        } else {
            v2_img_playing_tips.setVisibility(View.INVISIBLE);
        }
        // Only "play" (unchecked) and "pause" (checked) change the checkbox, ignoring case. For
        // example, "PAUSE" checks it, while "stop", "none", null or any other value leave it as it
        // was.
        if ((status == null || !status.equalsIgnoreCase("none")) && (status == null || !status.equalsIgnoreCase("stop"))) {
            if (status != null && status.equalsIgnoreCase("play")) {
                v2_btn_play_pause.setChecked(false);
            } else if (status != null && status.equalsIgnoreCase("pause")) {
                v2_btn_play_pause.setChecked(true);
            }
        }
    }

    /**
     * Connect results and failures are ignored here; only play status and connection loss are
     * handled.
     */
    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onPlayStatus(final PlayStatusItem data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPlayStatusView(data);
            }
        });
        // Listeners are called in the order referee, local, record, and any empty slot is skipped.
        if(onPlayStatusListener_referee!=null){
            onPlayStatusListener_referee.onPlayItem(data);
        }
        if(onPlayStatusListener_local!=null){
            onPlayStatusListener_local.onPlayItem(data);
        }
        if(onPlayStatusListener_record!=null){
            onPlayStatusListener_record.onPlayItem(data);
        }

    }

    @Override
    public void onToyConnectBroken() {
        if(onPlayStatusListener_referee!=null){
            onPlayStatusListener_referee.onToyConnectBroken();
        }
        if(onPlayStatusListener_local!=null){
            onPlayStatusListener_local.onToyConnectBroken();
        }
        if(onPlayStatusListener_record!=null){
            onPlayStatusListener_record.onToyConnectBroken();
        }
    }

    @Override
    public void onToyConnectDie() {
        if(onPlayStatusListener_referee!=null){
            onPlayStatusListener_referee.onToyConnectDie();
        }
        if(onPlayStatusListener_local!=null){
            onPlayStatusListener_local.onToyConnectDie();
        }
        if(onPlayStatusListener_record!=null){
            onPlayStatusListener_record.onToyConnectDie();
        }
    }

    @Override
    public void onFailure(int errorcode) {

    }

    /**
     * Fragments register here to receive play items and connection loss; a fragment keeps its
     * slot after it has left the activity, so what arrives then must not need the activity.
     */
    public void setOnPlayStatusListener_referee(onPlayStatusLisener onPStatusListener){
        onPlayStatusListener_referee =  onPStatusListener;
    }

    /**
     * Works like the referee setter for the local slot and replaces any earlier listener.
     */
    public void setOnPlayStatusListener_local(onPlayStatusLisener onPStatusListener){
        onPlayStatusListener_local =  onPStatusListener;
    }

    /**
     * Works like the referee setter for the record slot.
     */
    public void setOnPlayStatusListener_record(onPlayStatusLisener onPStatusListener){
        onPlayStatusListener_record =  onPStatusListener;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v2_view_playing_bar:
                MobclickAgent.onEvent(V2StoryActivity.this, "browser_ShortCut");
                // Tapping the playing bar just closes this activity after logging the event.
                finish();
                break;
            case R.id.v2_btn_play_pause:
                MobclickAgent.onEvent(V2StoryActivity.this, "browser_PlayPause");
                // Always calls pause, whatever the checkbox state. The checkbox toggles on its own
                // when clicked, and the next play status then sets it to match the toy.
                ToyPlayHelper.getInstance().pause(this, null);
                break;
            case R.id.v2_btn_play_next:
                MobclickAgent.onEvent(V2StoryActivity.this, "browser_Next");
                // Skips to the next item; the bar changes only when a new status arrives.
                ToyPlayHelper.getInstance().next(this, null);
                break;
            default:
                break;
        }
    }
}
