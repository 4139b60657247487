/*
 * Final easy link step, reached with the toy's IP in the "ip" extra. On create it resets the
 * stored easy link failure count, records the IP as the current toy, and asks the toy for its
 * status to prefill the nickname field. If the field is blank, the confirm button goes straight to
 * the main control screen. Otherwise it sends the trimmed nickname to the toy and moves on only
 * when the toy reports success. Back is blocked, and pending helper requests tagged with this
 * activity are cancelled on destroy.
 */
package com.ralneza.jojotoy.launch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralneza.jojo.v2.fragment.V2MainToyControlActivity;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.wad.controller.ToySettingController;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 发送给玩具连接成功信息之后，界面跳转到的步骤四
 */
public class EasyLink_Success_Activity extends BaseActivity {

    private EditText v2_et_nickname;
    private Button v2_btn_comm;

    /**
     * Stays null if the launching intent has no "ip" extra; the same value is used for the status
     * query and for the nickname command.
     */
    private String ip =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_easylink_step_4_success);
        // Reaching this screen counts as a completed link, so the failure counter starts again
        // from zero.
        JojoConfig.getInstance().setEasyLinkFailedCount(0);
       
        ip=getIntent().getStringExtra("ip");
        
    // 玩具连接后，把IP保存到这里
    	ToyPlayHelper.getInstance().setCurrentToyIP(ip);
          
        // initView must run before getToyName, so the EditText exists when the status callback
        // fills it.
        initView();
        getToyName(ip);
    }

    /**
     * 负责控件的初始化
     */
    private void initView() {

        v2_et_nickname = (EditText) findViewById(R.id.v2_et_nickname);

        v2_btn_comm = (Button) findViewById(R.id.v2_btn_comm);
        v2_btn_comm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The text is trimmed, so a field holding only spaces counts as empty and skips
                // the nickname command.
                String nickname = v2_et_nickname.getText().toString().trim();
                if (nickname.equals("")) {
                   
                    // 输入为空时的处理
                    Intent intent = new Intent(EasyLink_Success_Activity.this, V2MainToyControlActivity.class);

                    startActivity(intent);
                    finish();

                    return;
                }

                // 设置用户昵称
                // 友盟统计
                MobclickAgent.onEvent(EasyLink_Success_Activity.this, "guide_InputName");

                // The activity is passed as the tag, which lets onDestroy cancel this command if
                // the screen goes away first.
                ToySettingHelper.getInstance().setCustomInfoByIP(ip, "NickName",
                        nickname, new ToySettingController.ICommandCallBack() {

                            @Override
                            public void onSuccess(String result) {
                                Intent intent = new Intent(EasyLink_Success_Activity.this, V2MainToyControlActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                // 设置昵称失败
                                MyToast.show(EasyLink_Success_Activity.this, "设置玩具昵称失败",
                                        Toast.LENGTH_SHORT);

                            }
                        }, EasyLink_Success_Activity.this);

            }
        });

    }

    /**
     * 获得叫叫的名称
     * 
     * @param ip
     */
    private void getToyName(String ip) {

    	ToyPlayHelper.getInstance().getToyStatusByIP(ip,this, new ToyPlayHelper.IChkToyStatusCallBack() {
			
			@Override
			public void onToyStatus(NetworkItem info) {
				
				// Prefer the toy's own nickname; if it is null, empty or the toy's "NULL", prefill the field with
				// the SSID instead.
				if(info.getNickName()!=null&&!info.getNickName().equals("")&&!info.getNickName().equalsIgnoreCase("NULL")){
					v2_et_nickname.setText(info.getNickName());
				}else{
					v2_et_nickname.setText(info.getssid());
				}

			}

			@Override
			public void onFailure(int errorCode) {
			}
		});
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToyPlayHelper.getInstance().canaleByTag(this);
        ToySettingHelper.getInstance().cancleByTag(this);
    }
}
