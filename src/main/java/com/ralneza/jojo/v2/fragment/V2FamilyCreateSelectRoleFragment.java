/*
 * Collects a role name and a family-circle name for the toy passed in through the fragment
 * arguments, creates the family circle through FamilyHelper, and finishes the host activity once
 * the new family's info is fetched. A successful newFamily call goes one of two ways: to
 * updateAvatar when the fifth, custom role is checked, or straight to getFamilyInfo. updateAvatar
 * uploads the image and updates the user's header before it too calls getFamilyInfo, which stores
 * a local system notice and finishes. The fifth role opens joinDialog, whose camera and list
 * choices start V2UserAvatarActivity, and onResume reloads the preview from test.png in the avatar
 * cache directory. One ProgressDialog is shown and dismissed around each request.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneza.jojo.v2.customwidget.RoundAngleImageView;
import com.ralneza.jojo.v2.dialog.FamilyJoinDialog;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.ChatMsgDBEntity;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.ralneza.jojotoy.family.model.NewFamilyResult;
import com.ralneza.jojotoy.family.model.UpLoadFileResult;
import com.ralneza.jojotoy.util.BitmapUtil;
import com.ralneza.jojotoy.util.JojoDBHelper;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 选择自己的角色
 * 
 * */
public class V2FamilyCreateSelectRoleFragment extends Fragment implements View.OnClickListener{

	//标题栏
	private MyLanucherTitleViewWidget v2_family_title;
	
	
	// 显示“为 xxx 创建家庭圈”
	private TextView v2_tv_jojo_name;
	
	//自定义头像预览
	private RoundAngleImageView  v2_img_avatar_other;
	
	//五种角色选择区域
	private View v2_view_role_1,v2_view_role_2,v2_view_role_3,v2_view_role_4,v2_view_role_5;
	
	//五种角色选择按钮
	private RadioButton v2_ckb_role_1,v2_ckb_role_2,v2_ckb_role_3,v2_ckb_role_4,v2_ckb_role_5;
	
	//角色名称编辑
	private EditText v2_et_user_name;
	
	//家庭圈名称编辑
	private EditText v2_et_family_name;
	
	//确定按钮
	private Button v2_btn_ok;
	
	//选择扫描得到结果传值
	private String jojotoyId;
	/**
	 * Shown in the heading, prefilled as the family name and compared against it in getFamilyName;
	 * createFamily returns without a message when this or jojotoyId is null.
	 */
	private String jojotoyName;
	/**
	 * Optional; when null, the familyFastCheck call after a successful create is skipped.
	 */
	private String jojoip;

	//菊花对画框
	private ProgressDialog dialog;

	//标记是否处在暂停状态
	private boolean isRestart = false;
	
	//自定义头像选择对话框
	private FamilyJoinDialog joinDialog;
	
	//主线程消息队列
	private Handler handler = new Handler(); 
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The arguments are read before initView because the heading and the default family name
		// need jojotoyName; getArguments must be non-null, though any of the three keys may be
		// missing and read as null.
		View view = inflater.inflate(R.layout.v2_family_fragment_select_role, container, false);
		//获取传参
		jojotoyId = getArguments().getString("uuid");
		jojotoyName = getArguments().getString("jojoname");
		jojoip = getArguments().getString("jojoip");
		//初始化标题栏
		initTitleView(view);
		//初始化基本视图
		initView(view);
		//初始化对话框
		initDialog();
		//初始化对话框
		dialog = new ProgressDialog(getActivity());
    	// Neither back nor an outside touch closes it, so it stays up until a request callback
    	// dismisses it.
    	dialog.setCancelable(false);
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.setMessage("Loading...");
		return view;
	}
	
	//初始化标题栏
	private void initTitleView(View view){
		v2_family_title = (MyLanucherTitleViewWidget)view.findViewById(R.id.v2_family_title);
		v2_family_title.setTitleBackGround(R.drawable.bg_titlebar);
		v2_family_title.setTitleTextColor("#7f000000");
		v2_family_title.SetTitleText("完善家庭圈资料");
		// Back only pops the fragment back stack, so nothing entered here is kept.
		v2_family_title.SetLeftButton(R.drawable.btn_back,new MyLanucherTitleViewWidget.OnLeftButtonClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				//返回按钮 返回上个fragment
				getActivity().getSupportFragmentManager().popBackStack();
			}

		});
	}
	
	//初始化页面基本ID
	private void initView(View view){
		v2_tv_jojo_name = (TextView)view.findViewById(R.id.v2_tv_jojo_name);
		// With jojoname "Toy", this reads 为 Toy 创建家庭圈; a missing name shows the text "null".
		v2_tv_jojo_name.setText("为 " +jojotoyName +" 创建家庭圈" );
		//自定义头像预览
		v2_img_avatar_other = (RoundAngleImageView)view.findViewById(R.id.v2_img_avatar_other);
		//5个背景区域
		v2_view_role_1 = (View)view.findViewById(R.id.v2_view_role_1);
		v2_view_role_2 = (View)view.findViewById(R.id.v2_view_role_2);
		v2_view_role_3 = (View)view.findViewById(R.id.v2_view_role_3);
		v2_view_role_4 = (View)view.findViewById(R.id.v2_view_role_4);
		v2_view_role_5 = (View)view.findViewById(R.id.v2_view_role_5);
		
		// The region views and the radio buttons all go to onClick, which handles each region
		// together with its button so either one selects the same role.
		v2_view_role_1.setOnClickListener(this);
		v2_view_role_2.setOnClickListener(this);
		v2_view_role_3.setOnClickListener(this);
		v2_view_role_4.setOnClickListener(this);
		v2_view_role_5.setOnClickListener(this);
		//单选按钮
		v2_ckb_role_1 = (RadioButton)view.findViewById(R.id.v2_ckb_role_1);
		v2_ckb_role_2 = (RadioButton)view.findViewById(R.id.v2_ckb_role_2);
		v2_ckb_role_3 = (RadioButton)view.findViewById(R.id.v2_ckb_role_3);
		v2_ckb_role_4 = (RadioButton)view.findViewById(R.id.v2_ckb_role_4);
		v2_ckb_role_5 = (RadioButton)view.findViewById(R.id.v2_ckb_role_5);
		
		v2_ckb_role_1.setOnClickListener(this);
		v2_ckb_role_2.setOnClickListener(this);
		v2_ckb_role_3.setOnClickListener(this);
		v2_ckb_role_4.setOnClickListener(this);
		v2_ckb_role_5.setOnClickListener(this);
		
		// Role 1 starts selected to match the default name set below.
		v2_ckb_role_1.setChecked(true);
		v2_ckb_role_2.setChecked(false);
		v2_ckb_role_3.setChecked(false);
		v2_ckb_role_4.setChecked(false);
		v2_ckb_role_5.setChecked(false);
		//输入框
		v2_et_user_name = (EditText)view.findViewById(R.id.v2_et_user_name);
		v2_et_family_name = (EditText)view.findViewById(R.id.v2_et_family_name);
		// This default matches role 1; onClick overwrites the text for roles 1 to 4 but leaves it
		// as typed for role 5.
		v2_et_user_name.setText("爸爸");
		v2_et_family_name.setText(jojotoyName);
		//按钮
		v2_btn_ok = (Button)view.findViewById(R.id.v2_btn_ok);
		v2_btn_ok.setText("确认创建");
		v2_btn_ok.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Set on every pause, so each later resume reloads the custom-avatar preview after the
		// camera or the avatar list returns.
		isRestart = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isRestart){
			// Drawable.createFromPath returns null when test.png is missing or cannot be decoded,
			// and the preview background is then cleared.
			String path = getAvatarCachePath() + "/test.png";
			v2_img_avatar_other.setBackgroundDrawable(Drawable.createFromPath(path));
		}
	}
	
	//获取选择的角色
	private String getSelectRole(){
		//umeng打点
		String custom_name = v2_et_user_name.getText().toString().trim();
		// The custom-name event is logged only when the trimmed text matches none of the four
		// preset names; the return reads the field again, so it gives the same trimmed text.
		if(!custom_name.equals("爸爸")&&!custom_name.equals("妈妈")&&!custom_name.equals("爷爷")&&!custom_name.equals("奶奶"))
			MobclickAgent.onEvent(getActivity(), "family_Setup_MyName");
		return v2_et_user_name.getText().toString().trim();
	}
	
	//获取家庭名称
	private String getFamilyName(){
		//umeng打点
		String jojo_name = v2_et_family_name.getText().toString().trim();
		// The event is logged only when the user changed the prefilled toy name.
		if(!jojo_name.equals(jojotoyName))
			MobclickAgent.onEvent(getActivity(), "family_Setup_FamilyName");
		return v2_et_family_name.getText().toString().trim();
	}
	
	//创建家庭圈
	private void createFamily(){
		//获取家庭圈名称
		String family_name = getFamilyName();
		//获取自己的角色
		String custom_name = getSelectRole();
		//校验
		if(custom_name == null || custom_name.equals("")){
			// Only the role name is checked; an empty family name is sent as it is.
			MyToast.show(getActivity(), "请输入你的角色名称", Toast.LENGTH_SHORT);
			return;
		}
		if(jojotoyId == null || jojotoyName == null){
			// Returns before the dialog is shown, so no spinner stays up.
			return;
		}
		//创建家庭圈
		dialog.show();
		// The dialog shown above is dismissed first in both callbacks, before the next step shows
		// it again.
		FamilyHelper.getInstance().newFamily(jojotoyId,custom_name,family_name,jojotoyName, 
				new FamilyHelper.IBaseCallBack<NewFamilyResult>() {
			@Override
			public void onSuccess(BaseResult<NewFamilyResult> result) {
				dialog.dismiss();
				//家庭圈的快捷回复创建
				if(jojoip != null)
					ToySettingHelper.getInstance().familyFastCheck(jojoip,null,V2FamilyCreateSelectRoleFragment.this);
				//判断用户是否需要上传自定义头像
				if(v2_ckb_role_5.isChecked()){
					//umeng打点
					MobclickAgent.onEvent(getActivity(), "family_Setup_CustomAvatar");
					//需要上传头像
					String filepath = getAvatarCachePath() + "/test.png";
					updateAvatar(filepath);
				}
				else{
					//如果成功后退回到聊天列表
					getFamilyInfo();
				}
			}
			@Override
			public void onFailure(int errorcode) {
				dialog.dismiss();
				// 410 and 412 close the host activity; 411 and 413 keep the user here to change
				// the input; other codes go to handleNetWorkError.
				switch(errorcode){
				case 410:	//410，用户已经存在家庭圈
					MyToast.show(getActivity(), "您已经存在家庭圈中", Toast.LENGTH_SHORT);
					getActivity().finish();	
					break;
				case 411:	//411，玩具已经存在家庭圈
					MyToast.show(getActivity(), "玩具已经存在家庭圈中", Toast.LENGTH_SHORT);
					break;
				case 413:	//413，最少需要一个叫叫
					MyToast.show(getActivity(), "建立家庭圈至少需要一个叫叫", Toast.LENGTH_SHORT);
					break;
				case 412:	//412，用户已经申请记录
					MyToast.show(getActivity(), "您已经申请加入了家庭圈", Toast.LENGTH_SHORT);
					getActivity().finish();	
				default:
					handleNetWorkError(errorcode);
					break;
				}
			}
		},this);
	}
	
	//获取家庭圈信息
	private void getFamilyInfo(){
		// Reached after a create, a header update, or a failed header update, so the family exists
		// whenever this runs.
		dialog.show();
		FamilyHelper.getInstance().familyInfo(new FamilyHelper.IBaseCallBack<FamilyInfoResult>() {
			@Override
			public void onSuccess(BaseResult<FamilyInfoResult> result) {
				dialog.dismiss();
				// The server's family id goes into the notice text that tells the user which ID to
				// share.
				String fmailyID = result.getData().getId();
				//置家庭圈已建立标志
				JojoConfig.getInstance().setIsFamilyCreated("true");
				//创建成功后需要填充一条消息
				genFristCreatMsg(fmailyID);
				getActivity().finish();
			}
			@Override
			public void onFailure(int errorcode) {
				dialog.dismiss();
				MyToast.show(getActivity(), "获取家庭圈信息失败", Toast.LENGTH_SHORT);
			}
		},this);
	}

	// 生成成功家庭圈创建成功的消息
	private void genFristCreatMsg(String familyID) {
		//获取创建时的叫叫名称
		FamilyHelper.getInstance().getCreate_jojo_name();
		// Builds a local-only notice row; nothing here is sent to the server.
		ChatMsgDBEntity entity = new ChatMsgDBEntity();
		// 消息ack
		entity.setAck(genAck());
		// 消息类型为11,表示创建家庭圈提示信息
		entity.setComMsgType(11);				
		// 当前用户
		String user = UserLoginHelper_V2.getInstance().getCurrentUser();
		// The user field is set only when a current user is known, so a null login leaves it
		// unset.
		if (user != null)
			entity.setUser(user);
		// 家庭圈ID
		FamilyInfoResult info = FamilyHelper.getInstance().getFamilyInfo();
		// The stored family ID comes from FamilyHelper's cached info, not from the argument; if
		// that cache is null the row gets no family ID.
		if(info != null){
			entity.setFamilyID(info.getId());
		}
		// 发送人为系统消息
		entity.setSender_name("系统消息");
		// 消息类型为notice
		entity.setType("notice");
		// 发送时间为当前时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Formatted in 24-hour time using the device's default time zone.
		entity.setSend_time(sDateFormat.format(new Date()));
		//消息内容
		entity.setText("家庭圈建立成功！从现在起您可以在任何有网络连接的地方使用家庭圈和您的孩子远程对讲，不需要再处于同一Wi-Fi环境下。\n您可以使用二维码或家庭圈ID邀请亲人加入家庭圈，您的家庭圈ID是" + familyID  + "。");
		// 将消息存入数据库
		JojoDBHelper.getInstance().InsertMessage(entity);
	}
	
	// 生成ACK值
	private String genAck() {
		// 随机生成一个Ack值
		String id = UUID.randomUUID().toString();
		// 返回ACK值
		return id;
	}
	
	private void handleNetWorkError(int errorcode) {
		// Negative codes are client-side network states, while 500 and 503 share one message; any
		// other code, 412 included, shows nothing.
		switch (errorcode) {
		case -1000:// 当前没有可用的网络
			MyToast.show(getActivity(), "当前没有可用的网络", Toast.LENGTH_SHORT);
			break;
		case -1001:// 连接超时
			MyToast.show(getActivity(), "访问超时，请稍后再试", Toast.LENGTH_SHORT);
			break;
		case -1002:// 网络出现故障
			MyToast.show(getActivity(), "网络出现故障，请稍后再试", Toast.LENGTH_SHORT);
			break;
		case 500:// 网络出现故障
			MyToast.show(getActivity(), "网络出现故障，请稍后再试", Toast.LENGTH_SHORT);
			break;
		case 503:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试", Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}
	
	/***************************
	 * 功能：初始化图像处理窗口*
	 ***************************/
	private void initDialog() {
		// Created once in onCreateView, before any click can call joinDialog.show().
		joinDialog = new FamilyJoinDialog(this.getActivity());
		joinDialog.setItem_1_ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//相机
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				//将拍照的图片文件传给相机
				Uri uri = Uri.fromFile(new File(getAvatarCachePath() + "/photo.png"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				//启动相机
		        startActivityForResult(intent,1);
			}
		});
		joinDialog.setItem_2_ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//启动列表
				Intent intent = new Intent(
						getActivity(),
						V2UserAvatarActivity.class);
				// Started without a result, so the preview only changes when onResume reloads
				// test.png after this activity returns.
				intent.putExtra("flag", "scanlist");
				intent.putExtra("isupload", false);
				startActivity(intent);
			}
		});
		joinDialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 取消按钮将选择框恢复到默认状态
				v2_ckb_role_1.setChecked(true);
				v2_ckb_role_2.setChecked(false);
				v2_ckb_role_3.setChecked(false);
				v2_ckb_role_4.setChecked(false);
				v2_ckb_role_5.setChecked(false);
				//将名称置为爸爸
				v2_et_user_name.setText("爸爸");
			}
		});
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //相机
    	if(resultCode==Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
			// This branch is for cameras that return a "data" thumbnail; the bitmap is put into
			// the intent and recycled once the activity is started.
			Bitmap bt = (Bitmap)data.getExtras().get("data");  
			//将bitmap传过去
			Intent intent = new Intent(getActivity(),V2UserAvatarActivity.class);
			intent.putExtra("photo", bt);
			intent.putExtra("flag", "takephoto");
			intent.putExtra("isupload", false);
			startActivity(intent);
			bt.recycle();
    	}
    	else if(resultCode==Activity.RESULT_OK){
    		// This branch runs for RESULT_OK (-1) with no thumbnail bitmap, when the camera wrote
    		// photo.png; it only opens the avatar screen if photo.png can be decoded.
    		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			// photo.png is decoded sized by half the screen's width and height, for example 540
			// and 960 on a 1080x1920 display.
			int hight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
			//解析拍照保存的文件
			String path = getAvatarCachePath() + "/photo.png";
			Bitmap bt = BitmapUtil.getBitmapFromFile(new File(path), width / 2, hight / 2);
			// The decoded bitmap only confirms the file is readable; the path is passed on in its
			// place.
			if(bt != null){
				//显示图片
				Intent intent = new Intent(getActivity(),V2UserAvatarActivity.class);
				intent.putExtra("path", getAvatarCachePath() + "/photo.png");
				intent.putExtra("flag", "takephoto");
				intent.putExtra("isupload", false);
				startActivity(intent);
			}
    	}
    }
    
	/****************************
     * 功能：获得存储图像的位置
     ****************************/
    public String getAvatarCachePath(){
		//在sdcard创建一个tinman目录
    	String ralneza_path = Environment.getExternalStorageDirectory().getPath() + "/ralneza";
        // mkdir creates one level at a time, so each parent is made before its child; a failed
        // mkdir is not reported and the path is returned anyway, giving <external
        // storage>/ralneza/jojotoy/avatar.
        File ralneza_file = new File(ralneza_path);
        if(!ralneza_file.exists()){
        	ralneza_file.mkdir();
        }
        //在tinman目录下创建一个jojotoy目录
        String jojotoy_path = ralneza_path + "/jojotoy";
        File jojotoy_file = new File(jojotoy_path);
        if(!jojotoy_file.exists()){
        	jojotoy_file.mkdir();
        }
        //获取头像保存的目录
        String avatar_path = jojotoy_path + "/avatar";
        File avatar_file = new File(avatar_path);
        if(!avatar_file.exists()){
        	avatar_file.mkdir();
        }
        return avatar_path;
    }
	
    //上传头像
  	private void updateAvatar(String path){				
  		// The dialog stays up across both the upload and the header update, and one of their
  		// callbacks dismisses it.
  		dialog.show(); 		    	       		
  		FamilyHelper.getInstance().imgFileUpLoad(path, new FamilyHelper.IBaseCallBack<UpLoadFileResult>(){
  			@Override
  			public void onSuccess(BaseResult<UpLoadFileResult> result) {
  				//上传成功后修改用户头像
  				FamilyHelper.getInstance().updateUserHeader(result.getData().getUrl(),new FamilyHelper.IBaseCallBack<Object>() {
  					@Override
  					public void onSuccess(BaseResult<Object> result) {
  						// Posts to the looper of the thread that built this fragment before
  						// touching the dialog, the toast or getFamilyInfo.
  						handler.post(new Runnable() {
  			                public void run() {
  			                	MobclickAgent.onEvent(getActivity(), "family_Setup_CustomAvatar_S");
  			                	dialog.dismiss();
  			                	//如果成功后退回到聊天列表
  								getFamilyInfo();
  			                }
  						});
  					}
  					@Override
  					public void onFailure(int errorcode) {
  						// The family already exists, so a failed header update still goes on to
  						// fetch the family info and finish.
  						handler.post(new Runnable() {
  			                public void run() {
  			    				dialog.dismiss();
  			    				MyToast.show(getActivity(), "修改头像失败", Toast.LENGTH_SHORT);
  			    				//获取家庭圈信息
  								getFamilyInfo();
  			                }
  						});
  					}
  				},this);
  			}
  			@Override
  			public void onFailure(int errorcode) {
  				// After a failed upload the user stays here with the family already created, and
  				// getFamilyInfo is not called.
  				dialog.dismiss();
  				MyToast.show(getActivity(), "上传文件失败，请稍后再试", Toast.LENGTH_SHORT);
  			}	
  		},this);
  	}

	@Override
	public void onClick(View v) {
		// Each region view shares a case with its radio button, so they behave the same way.
		switch(v.getId()){
		//确定按钮
		case R.id.v2_btn_ok:
			//创建家庭圈
			createFamily();
			break;
		//1区域
		case R.id.v2_view_role_1:
		case R.id.v2_ckb_role_1:
			//根据角色进行加载
			v2_ckb_role_1.setChecked(true);
			v2_ckb_role_2.setChecked(false);
			v2_ckb_role_3.setChecked(false);
			v2_ckb_role_4.setChecked(false);
			v2_ckb_role_5.setChecked(false);
			//将名称置为爸爸
			v2_et_user_name.setText("爸爸");
			break;
		//2区域
		case R.id.v2_view_role_2:
		case R.id.v2_ckb_role_2:
			//根据角色进行加载
			v2_ckb_role_1.setChecked(false);
			v2_ckb_role_2.setChecked(true);
			v2_ckb_role_3.setChecked(false);
			v2_ckb_role_4.setChecked(false);
			v2_ckb_role_5.setChecked(false);
			//将名称置为妈妈
			v2_et_user_name.setText("妈妈");
			break;
		//3区域
		case R.id.v2_view_role_3:
		case R.id.v2_ckb_role_3:
			//根据角色进行加载
			v2_ckb_role_1.setChecked(false);
			v2_ckb_role_2.setChecked(false);
			v2_ckb_role_3.setChecked(true);
			v2_ckb_role_4.setChecked(false);
			v2_ckb_role_5.setChecked(false);
			//将名称置为爷爷
			v2_et_user_name.setText("爷爷");
			break;
		//4区域
		case R.id.v2_view_role_4:
		case R.id.v2_ckb_role_4:
			//根据角色进行加载
			v2_ckb_role_1.setChecked(false);
			v2_ckb_role_2.setChecked(false);
			v2_ckb_role_3.setChecked(false);
			v2_ckb_role_4.setChecked(true);
			v2_ckb_role_5.setChecked(false);
			//将名称置为奶奶
			v2_et_user_name.setText("奶奶");
			break;
		//5区域
		case R.id.v2_view_role_5:
		// Unlike roles 1 to 4, role 5 keeps the typed name and opens the avatar dialog instead.
		case R.id.v2_ckb_role_5:
			//根据角色进行加载
			//弹窗自定义头像
			v2_ckb_role_1.setChecked(false);
			v2_ckb_role_2.setChecked(false);
			v2_ckb_role_3.setChecked(false);
			v2_ckb_role_4.setChecked(false);
			v2_ckb_role_5.setChecked(true);
			joinDialog.show();	
			break;
		}
	}
}
