/*
 * Lets the user collect price tag IDs, typed or scanned, and send them to a server to be unbound
 * in one request. The list is kept in the "solve_bing_list" preference as a JSON array. It is
 * restored when the view is created and handed to the host UnBind_Acty after each change. addDates
 * checks and adds one ID, solve builds the request body, and UnBind posts it; a successful reply
 * cuts the list down to the tags the server failed to unbind. A status line shows the list size
 * and the success and failure counts.
 */
package com.mobile.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mobile.R;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.ui.Login_Acty;
import com.mobile.ui.Scancode_Acty;
import com.mobile.ui.UnBind_Acty;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键解除绑定
 *
 */
public class UnBind_Fragment extends Base_MyFragment {
	
	private String TAG="SolveBind_Fragment";
	//用于接收onCreateView方法返回的view  
	private View vv; 
	/**
	 * Host activity saved in onAttach and used for preferences, toasts and casts to UnBind_Acty,
	 * so the fragment must be attached to an UnBind_Acty.
	 */
	private Activity activity; 
	
	/**
	 * Tags waiting to be unbound, newest first. It is created in onCreateView, so it is null
	 * before the view exists, which the null checks below allow for.
	 */
	private ArrayList<PriceBind_Bean> list;
	private TextView message_tv;//记录信息
	
	private EditText price_id;
	private Button uploading_btn;
	private Button back_btn;
	
	@Override  
	public void onAttach(Activity activity) { 
	    super.onAttach(activity);  
	    this.activity = activity;  
	} 
	
	@Override  
	public View onCreateView(LayoutInflater inflater,  
	  ViewGroup container, Bundle savedInstanceState) {  
	 	
		vv= inflater.inflate(R.layout.fm_solvebind, container, false);
		
		// Keeps the soft keyboard hidden when the screen opens.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		 initView(vv);
		 
		  // The tag type picks which ID conversion is used when server failures are matched back
		  // to list entries; it is "0" when never set.
		  pricrTag_type =PreferenceUtils.getPrefString(activity, "pricetag_type","0");
			 
		   list = new ArrayList<PriceBind_Bean>();
		   // An empty string means nothing was saved. A malformed entry, or one lacking "eSLID" or
		   // "bak", throws: entries read before it stay in the list, but the host is not given the
		   // list.
		   String dataStr=PreferenceUtils.getPrefString(activity, "solve_bing_list","");
		   if(!dataStr.equals("")){
			   try {
				JSONArray arr=new JSONArray(dataStr);
				   LogUtil.i(TAG,"arr=="+arr);
				    for(int i=0;i<arr.length();i++){
				    	JSONObject obj=new JSONObject(arr.getString(i));
				     PriceBind_Bean bb=new PriceBind_Bean();
				    	bb.setESLID(obj.getString("eSLID"));
						bb.setBak(obj.getString("bak"));
						list.add(bb);
				    }
				    ((UnBind_Acty) activity).setList(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		   }
		   
		// Shows the restored count between the fixed label strings.
		message_tv.setText(getResources().getString(R.string.lbx)+list.size()+getResources().getString(R.string.zanweifu)+getResources().getString(R.string.djb));
		  
		 return vv;
	}
	private void initView(View vv){
		
		back_btn=(Button)vv.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(listener);
		back_btn.setText(getResources().getString(R.string.back));
		message_tv=(TextView)vv.findViewById(R.id.tv);
		message_tv.setText(getResources().getString(R.string.lbx_0_djb));
		
		TextView t1=(TextView)vv.findViewById(R.id.left_tv);
		t1.setText(getResources().getString(R.string.price_id));
		
		btn=(Button)vv.findViewById(R.id.btn);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(listener);
		
		price_id=(EditText)vv.findViewById(R.id.right_edi);
		
		uploading_btn=(Button)vv.findViewById(R.id.ac_price_solve_uploading_btn);
		uploading_btn.setText(getResources().getString(R.string.solve));
		uploading_btn.setOnClickListener(listener);
		
		// Adds the typed ID on the key-down of Enter only, so one press adds once. Returning false
		// lets the field still handle the key itself.
		price_id.setOnKeyListener(new View.OnKeyListener() {//软件盘回车键监听
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
					addDates();
				}
				return false;
			}
		});

		
	}
	private Button btn;
	
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_btn:
						// An empty list has nothing to keep, so the screen closes without asking.
						// A null list falls through to the dialog.
						if(list!=null&&list.size()==0){//当列表没有是       直接返回上一级Acty
							getActivity().finish();
							return;
						}
						ShowDiaolog();
					break;
				case  R.id.btn:
			   		 // Starts the scanner with request code 110; the scanned value comes back
			   		 // through onActivityResult.
			   		 Intent qrcode=new Intent(activity, Scancode_Acty.class);
					/* 用于区分扫描的类型  */
					qrcode.putExtra("type", GOODS_1);
					startActivityForResult(qrcode, 110);
					
					break;
				case  R.id.ac_price_solve_uploading_btn:
					// The button stays disabled for 2 seconds, so repeated taps inside that time
					// do not start more unbind requests.
					uploading_btn.setEnabled(false);
					solve();
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							uploading_btn.setEnabled(true);
						}
					}, 2000);
					break;
				default:
					break;
			}
		}
	};
    /**
     * Size of the list when a successful reply arrives, taken before failed entries are pruned.
     */
    private int total_num;//用于点击解绑是解绑标签的个数
	private String pricrTag_type="0";
    
	private void addDates(){
		
		// An ID must be non-empty, letters or digits only, and 6, 11 or 18 characters long. A
		// wrong length keeps the text so it can be corrected.
		String pricetagid=price_id.getText().toString().trim();
		if(pricetagid.isEmpty()){
			ToastUtil.makeLongText(activity,getResources().getString(R.string.please_input_priceid));
			SetPrice_Null();
			return;
		}
		if(!StringUtil.is_alphanumeric(pricetagid)){
			ToastUtil.makeLongText(activity,getResources().getString(R.string.please_input_letters_or_numbers));
			SetPrice_Null();
			return;
		}
		if(pricetagid.length()!=6&&pricetagid.length()!=11&&pricetagid.length()!=18){
			ToastUtil.makeLongText(activity,getResources().getString(R.string.please_input_priceid2));
			return;
		}
		
		// The cap depends on the server mode. Unless the "ShopWeb+Python" preference is exactly
		// "ShopWeb", an add is refused once 50 entries are held (size > 49). In "ShopWeb" mode the
		// cap is 200.
		if(!PreferenceUtils.getPrefString(activity, "ShopWeb+Python", "").equals("ShopWeb") ){
			if(list!=null&&list.size()>49){
				ToastUtil.makeLongText(activity, getResources().getString(R.string.binding_upper));
				return;
			}
			
		}else{
			if(list!=null&&list.size()>199){
				ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.binding_upper));
				return;
			}
		}
		
		PriceBind_Bean bean =new PriceBind_Bean();
		
		
		// Six-character IDs that pass judgeContainsStr are stored in their 11-character form, so
		// duplicate checks compare that form.
		if(pricetagid.length()==6&&StringUtil.judgeContainsStr(pricetagid)){
			String newID= 	StringUtil.get_11_Eslid(getActivity(),pricetagid);//转换
			bean.setESLID(newID);
		}else{
			bean.setESLID(pricetagid);
		}

		bean.setBak("");
		
		// Duplicates are found case-insensitively, for example "ab12cd" against "AB12CD". Either
		// way the list is saved again and the field is cleared.
		boolean ishave=true;
		if(list!=null){
			for(int i=0;i<list.size();i++){
				if(list.get(i).getESLID().equalsIgnoreCase(bean.getESLID())){
					ToastUtil.makeLongText(activity,getResources().getString(R.string.list_isexists));
					ishave=false;
				}
			}
			if(ishave){
			// Inserting at index 0 keeps the newest entry at the top.
			list.add(0,bean);
			message_tv.setText(getResources().getString(R.string.lbx)+list.size()+getResources().getString(R.string.zanweifu)+getResources().getString(R.string.djb));
			((UnBind_Acty) activity).setList(list);
			}
			
			// The whole list is serialized again on each add, so the preference always matches the
			// list in memory.
			JSONArray arr=new JSONArray();
			
			for(int i=0;i<list.size();i++){
				PriceBind_Bean bb=list.get(i);
				JSON	jj=(JSON) JSON.toJSON(bb);
				LogUtil.i(TAG,"jjj=="+jj.toString());	
			    arr.put(jj);
			}
			 PreferenceUtils.setPrefString(activity,"solve_bing_list",""+arr);
			 SetPrice_Null();
		}
	}
	/**
	 * 清空数据 以便继续添加
	 */
	private void SetPrice_Null(){
		// Clears and refocuses the input 200 ms later on the main thread, ready for the next ID.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
			    price_id.setText("");
				price_id.setFocusable(true);
				price_id.requestFocus();
				price_id.findFocus();
			}
		}, 200);
	}
	
	private void solve(){
		
		  // Without a connection it shows a toast, then clears and refocuses the field after 200
		  // ms. The list is kept and nothing is sent.
		  if(!NetworkManager.isNetworkConnected(activity)){				
			  ToastUtil.makeShortText(activity, getResources().getString(R.string.http_err_check));

    			new Handler().postDelayed(new Runnable() {
    				
    				@Override
    				public void run() {
    					 price_id.setFocusable(true);
   			          	 price_id.setFocusableInTouchMode(true);
   			          	 price_id.requestFocus();
   			          	 price_id.requestFocusFromTouch();
   			          	 price_id.setText("");
    				}
    			}, 200);
			   return;
		        }
		if(list==null||list.size()==0){
			ToastUtil.makeLongText(activity,getResources().getString(R.string.please_addto_list));
			return;
		}
		
		///////////发送列表给服务器,并获取返回刷新
		 
		 JSONArray arr=new JSONArray();
		 try {
			 
			for(int i=0;i<list.size();i++){
				
				JSONObject obj=new JSONObject();
				PriceBind_Bean bean=list.get(i);
				
				String ESL=bean.getESLID();
					obj.put("eslId", ESL);
		        arr.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		 LogUtil.i(TAG, "请求的"+arr.toString());
		 UnBind(arr.toString());
	}
	private void UnBind(String response){
	    // The URL joins the saved base address, "unbind", and the saved session value passed as a
	    // ";jsessionid=" path parameter.
	    String url=PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "")+"unbind"+ ";jsessionid="+PreferenceUtils.getPrefString(getActivity(), "data", "");
		LogUtil.i(TAG,"Unbindurl==="+url);
		HS_HttpUtils.unBing(getActivity(),url,response,new HS_HttpUtils.HttpCallback() {
			@Override
			public void onStart(Context mContext) {
				
		        // The progress dialog is shown for the request and closed in onSuccess and
		        // onError.
		        ShowProgressDialog(mContext, mContext.getString(R.string.query_ing));
			}
			@Override
			public void onSuccess(String data) {
				closeProgressDialog();
				
				LogUtil.i(TAG,"Unbind成功返回==="+data);
				try
				{
					   JSONObject obj = new JSONObject(data);
						
						// 1001 means the request was handled and per-tag results are in "data".
						// 1002 to 1006 only show a message, 1007 leads to login, and any other
						// code gets the generic error toast.
						switch (obj.optInt("resultCode"))
						{
							case 1001:
								ArrayList<PriceBind_Bean> ResponseList=new ArrayList<>();
								// Missing or empty "data" leaves the list unchanged.
								if(obj.optJSONArray("data")==null||obj.optJSONArray("data").length()==0){
									 ToastUtil.makeShortText(activity,getResources().getString(R.string.http_err_check));
									return;
								}
								JSONArray dataArr =obj.optJSONArray("data");
								
								for(int i=0;i<dataArr.length();i++){
									JSONObject oo=dataArr.getJSONObject(i);
									// Any per-tag resultCode other than 1001 counts as a failure.
									// The tag is recorded with bak "02" as its failure marker.
									if(oo.optInt("resultCode")!=1001){
										PriceBind_Bean bbb=new PriceBind_Bean();
										bbb.setBak("02");
										bbb.setESLID(oo.optString("eslId"));
										ResponseList.add(bbb);
									}
								}		
								total_num=list.size();// 用于点击解绑是解绑标签的个数
								Log.i(TAG,"rootBeans.getDataList().size()=="+ResponseList.size());
								// No failures means every tag was unbound. The list is cleared and
								// an empty array is saved.
								if(ResponseList.size()==0){
								    list.clear();
					         		message_tv.setText(getResources().getString(R.string.lbx)+list.size()+getResources().getString(R.string.zanweifu)+getResources().getString(R.string.succeed)+total_num+getResources().getString(R.string.fail_0));
									((UnBind_Acty) activity).setList(list);
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											closeProgressDialog();
										}
									}, 2000);
									LogUtil.i(TAG,"更新UI完毕");
									JSONArray arr=new JSONArray();
									for(int i=0;i<ResponseList.size();i++){
										PriceBind_Bean bb=ResponseList.get(i);
										JSON jj=(JSON) JSON.toJSON(bb);
									    arr.put(jj);
									}
									 PreferenceUtils.setPrefString(activity,"solve_bing_list",""+arr.toString());

									return;
								}
									
									 // The iterator is taken before the bak values change. Only
									 // setBak runs before it is used, and that changes no
									 // structure, so the iterator stays valid.
									 Iterator<PriceBind_Bean> iters=list.iterator();	
								    for(int ii=0;ii<ResponseList.size();ii++){
								    	Log.i(TAG,"list.get(j)=="+ResponseList.get(ii).getESLID());
								    	Log.i(TAG,"list.get(j)=="+ResponseList.get(ii).getBak());
								    	
								    }
							 
								// All markers are reset so that only entries matched to a failure
								// end up with bak "02".
								for(int j=0;j<list.size();j++){
									list.get(j).setBak("");
								}
								// The server may return an ID in another form. Type "1" compares
								// the 6-character conversion of each local ID; other types compare
								// the 11-character one. Both branches also compare the raw ID and
								// the failure's ext ID.
								if(pricrTag_type.equals("1")){
									for(int i=0;i<ResponseList.size();i++){
										PriceBind_Bean ben= ResponseList.get(i);
										for(int j=0;j<list.size();j++){
										if(StringUtil.get_6_Eslid(activity, (list.get(j).getESLID())).equalsIgnoreCase(ben.getESLID())
												||list.get(j).getESLID().equalsIgnoreCase(ben.getESLID())
												||list.get(j).getESLID().equalsIgnoreCase(ben.getExtESLID())){
											    Log.i(TAG,"list.get(j)=="+list.get(j).getESLID()+"   ben.getExtESLID()"+ben.getExtESLID());
											    list.get(j).setBak(ben.getBak());
										   		}	
									   }
									}
								}else{
									for(int i=0;i<ResponseList.size();i++){
										PriceBind_Bean ben= ResponseList.get(i);
										for(int j=0;j<list.size();j++){
										if(StringUtil.get_11_Eslid(activity, (list.get(j).getESLID())).equalsIgnoreCase(ben.getESLID())
												||list.get(j).getESLID().equalsIgnoreCase(ben.getESLID())
												||list.get(j).getESLID().equalsIgnoreCase(ben.getExtESLID())){
											    Log.i(TAG,"list.get(j)=="+list.get(j).getESLID()+"   ben.getExtESLID()"+ben.getExtESLID());
											    list.get(j).setBak(ben.getBak());
										   		}	
									   }
									}
								}
								
								 // 去掉已解绑成功(未标记)的项
								 while (iters.hasNext()){
								    	// Entries whose bak is still empty matched no failure, so
								    	// they were unbound and are removed, leaving only
								    	// failures.
								    	if(iters.next().getBak().equals("")){
								    		iters.remove();
								    	}
								    }

								// Example: 5 sent with 2 failures gives ok_numm 3 and fail_num 2.
								// fail_num always equals the size of ResponseList.
								final int ok_numm=total_num-ResponseList.size();
								final int fail_num=total_num-ok_numm;
								
								 message_tv.setText(getResources().getString(R.string.lbx)+fail_num+getResources().getString(R.string.zanweifu)+getResources().getString(R.string.succeed)+ok_numm+getResources().getString(R.string.fail)+fail_num);
								 
								((UnBind_Acty) activity).setList(list);
									LogUtil.i(TAG,"更新UI完毕");
									JSONArray arr=new JSONArray();
									for(int i=0;i<ResponseList.size();i++){
										PriceBind_Bean bb=ResponseList.get(i);
										JSON jj=(JSON) JSON.toJSON(bb);
									    arr.put(jj);
									}
									
									 // The saved list is the failure list as the server returned
									 // it (server IDs with bak "02"), not the local entries. A
									 // later restore therefore shows the server's ID form.
									 PreferenceUtils.setPrefString(activity,"solve_bing_list",""+arr.toString());

								 
							break;
							case 1002:ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1002));break;		
							case 1003:ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1003));break;		
							case 1004:ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1004));break;		
							case 1005:ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1005));break;		
							case 1006:ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1006));break;		
							// Session-related code: after the toast, opens login 1.5 s later and
							// closes this screen.
							case 1007:ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1007));
							   new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										startActivity(new Intent(activity, Login_Acty.class));
							  			activity.finish();
									}
								}, 1500);
							break;		
							default:ToastUtil.makeShortText(activity,getResources().getString(R.string.http_err_check));	break;		
						}
				}
				catch (Exception e)
				{
					// Any parse failure, including a "data" element that is not an object, ends in
					// the generic error toast with the list partly or wholly unchanged.
					e.printStackTrace();
					ToastUtil.makeShortText(activity, getResources().getString(R.string.http_err_check));
				}
			}
			@Override
			public void onError(Context c, String msg) {
				// On a transport failure the dialog is closed and the list kept.
				LogUtil.i(TAG,"Unbind失败==="+msg);
				closeProgressDialog();
				ToastUtil.makeShortText(c, c.getResources().getString(R.string.http_err_check));
			}
		});
	}

	/* 提示是否要放弃保存绑定列表  */
private void ShowDiaolog(){
	// "Yes" wipes the saved list before closing. "No" closes but keeps it for the next visit. Both
	// buttons leave the screen.
	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	builder.setTitle(getResources().getString(R.string.system_prompt));
	builder.setMessage(getResources().getString(R.string.areyou_isnull));
	builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
				PreferenceUtils.setPrefString(activity,"solve_bing_list","");
				activity.finish();
		}
	});
	builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			activity.finish();
		}
	});
	builder.create().show();  
 }
	private  String resultString="";//扫描返回结果
	private  int type;//扫描返回类型
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// The scanner reports success with result code 110, the same number used as the request
		// code. A type of -1 means the scan failed.
		if(resultCode==110)
		{
			type=data.getIntExtra("type", -1);

			if(type==-1)//如果返回类型等于－1,则提示失败
			{
				Toast.makeText(activity,getResources().getString(R.string.scan_err),Toast.LENGTH_LONG).show();
				return;
			}
			resultString=data.getStringExtra("resultString");//获得扫描结果
			LogUtil.i(TAG, TAG+"==="+resultString);
			switch(type)
			{
				// A scanned value goes into the field and passes the same checks as a typed ID.
				case GOODS_1:
					price_id.setText(resultString);
					addDates();
			
				break;
			}    
		}
	}
	
	/**
	 * Scan type sent to the scanner and expected back in the result.
	 */
	private static final int GOODS_1 = 9001; //标签扫描
}
