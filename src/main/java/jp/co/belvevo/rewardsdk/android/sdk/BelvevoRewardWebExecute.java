/*
 * Runs the reward SDK's client-side work through one shared instance. Setters store user, paging,
 * order, filter and orientation options in fields that showOffer and the reporting thread read
 * later. measureCV starts a thread that resolves a UUID (read from the database, fetched from the
 * server or newly generated) and downloads the advertiser list. It then finds installed
 * advertisers not yet reported, sends their program codes in one notice and stores them so later
 * runs skip them. getUUID, getProgramCode and hasProgramCode each open a DAO, query it and close
 * it again, while doBGTask hands the publisher code to a background service.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;

import java.util.List;

import jp.co.belvevo.rewardsdk.android.BelvevoRewardSDKBGTask;
import jp.co.belvevo.rewardsdk.android.bean.Advertiser;
import jp.co.belvevo.rewardsdk.android.db.ProgramCodeDao;
import jp.co.belvevo.rewardsdk.android.db.UUIDDao;
import jp.co.belvevo.rewardsdk.android.net.AdvertiserNoticeParam;
import jp.co.belvevo.rewardsdk.android.net.Param;
import jp.co.belvevo.rewardsdk.android.net.ShowOfferParam;
import jp.co.belvevo.rewardsdk.android.net.BelvevoHttpBiz;
import jp.co.belvevo.rewardsdk.android.util.Log;
import jp.co.belvevo.rewardsdk.android.util.BelvevoRewardUtil;

public class BelvevoRewardWebExecute {

	
	/**
	 * Created when the class loads; the constructor is private, so getInstance always returns this
	 * object and every caller shares its option fields.
	 */
	private static BelvevoRewardWebExecute instance = new BelvevoRewardWebExecute();
	private String mSecureKey = null;//使用者識別コード
	private String mUserId = null;//使用者驗證碼
	private String mIncentive = null;//ユーザID
	private Integer mPage = null;//分頁時一次顯示的說明頁數
	private Integer mCount = null;//分頁時一個頁面顯示的說明數
	private String mOrder = null;//說明清單展示時的顯示順序(隨機ランダム: random、即日替わり:dairy)
	private String mWhere = null;//展示廣告說明清單時限制查詢參數(輸入例:category_id=5)

	//設定橫螢幕/直螢幕 1:PORTRAIT 2:Horizontal  
	private int mOrientation = 0;

	//判斷回報是否繼續執行中
	private boolean isMeasureCVRuning = false;


	/**
	 * Written by measureCV with the latest publisher code before its thread starts; being static,
	 * it is shared by all callers rather than held per instance.
	 */
	public static String PublisherCode; 
	
	
	
	public static BelvevoRewardWebExecute getInstance(){
		return instance;
	}
	/**
	 * Starts at 480, and setBGTaskRunTime sets it back to 480 for any value of zero or below.
	 */
	private int mBGTaskRunTime = 480;

	private BelvevoRewardWebExecute(){}

	
	/**
	 * 取得 UUID from database.
	 * @param context
	 * @return UUID
	 */
	public String getUUID(Context context){

		Log.d("jp.co.belvevo.rewardsdk.android","get uuid from database.");

		// A fresh DAO is opened and closed on each call; on SQLException the error is logged and
		// null is returned, which measureCV treats as the end of its run.
		UUIDDao uuidDao = new UUIDDao(context);
		String uuid = null;
		try{
			uuidDao.open();
			uuid = uuidDao.getUUID();
		}catch(SQLException e){
			Log.e("jp.co.belvevo.rewardsdk.android","get uuid error.",e);
		}finally{
			uuidDao.close();
		}
		return uuid;
	}


	
	
	/**
	 * 取得 PCODE from database.
	 * @param context
	 * @return PCODE
	 */
	public String getProgramCode(Context context){

		Log.d("jp.co.belvevo.rewardsdk.android","get programCode from database.");

		// Same open, query and close pattern as getUUID; a failed read yields null.
		ProgramCodeDao pcodeDao = new ProgramCodeDao(context);
		String pcode = null;
		try{
			pcodeDao.open();
			Log.d("", "dao.getPCODE...."+"===="+pcodeDao.getPCODE()+"");
			pcode = pcodeDao.getPCODE();
		}catch(SQLException e){
			Log.e("jp.co.belvevo.rewardsdk.android","get programCode error.",e);
		}finally{
			pcodeDao.close();
		}
		return pcode;
	}
	
	
	/**
	 * 比對 PCODE from database.
	 * @param context
	 * @return boolean
	 */
	public boolean hasProgramCode(Context context,String pcode){

		Log.d("jp.co.belvevo.rewardsdk.android","get programCode from database.");

		// Starts false, so a database error reports the code as not stored, and checkAdvertiser
		// then checks that advertiser's installation again.
		ProgramCodeDao pcodeDao = new ProgramCodeDao(context);
		boolean isExist = false;
		
		try{
			pcodeDao.open();
			Log.d("", "has Pcode in db");
			isExist =  pcodeDao.hasPCODE(pcode);
		}catch(SQLException e){
			Log.e("jp.co.belvevo.rewardsdk.android","get programCode error.",e);
		}finally{
			pcodeDao.close();
		}
		return isExist;
	}	
	

	/**
	 * 回報 daemon.
	 * @param publisherCode 開發者 Code
	 */
	public void measureCV(Context context,final String publisherCode){

		// Each call starts a new MeasureCVThread even if one is already running; the running flag
		// makes such a late thread skip its work.
		PublisherCode = publisherCode;
		
				 new MeasureCVThread(context, publisherCode).start();
			
			}
		
		
	/**
	 * 從SDK背景上報
	 * @param context
	 * @param publisherCode
	 */
 private class MeasureCVThread extends Thread{
		
		private Context context;
		private String publisherCode;
	
		public MeasureCVThread(Context context, String publisherCode) {
			this.context = context;
			this.publisherCode = publisherCode;
		}

		@Override
		public void run() {
			// Only a run that finds the flag clear does any work; the finally below clears it on
			// every exit from the try, including the early returns.
			if(!isMeasureCVRuning){
				isMeasureCVRuning = true;
			
			Log.d("jp.co.belvevo.rewardsdk.android","measure cv start-----.");
			try{ 
					
									
				//轉換後的UUID
				String uuid = getUUID(context);


							BelvevoHttpBiz theBiz = new BelvevoHttpBiz(context);

							// isNewUUID tells the advertiser-list request whether the UUID was
							// just generated, and isUUIDFromDb decides later whether the UUID must
							// be written to the database.
							boolean isNewUUID = false;
							boolean isUUIDFromDb = false;

				// Three cases: null from getUUID ends the run at the check further down; an empty
				// string triggers a fetch from the server by publisher code; any other value is
				// used as read from the database.
				if(uuid == null){
					Log.d("jp.co.belvevo.rewardsdk.android","get uuid from db failed!SDK end!");
				}else{
					if( uuid.equals("")){
						Log.d("jp.co.belvevo.rewardsdk.android","the UUID is empty in database");
						
						uuid = theBiz.getUUIDFromPublisher(new Param(publisherCode));//取得UUID在程式里
							
					// The server reply splits the same way: null ends the run, an empty string
					// makes the SDK generate a UUID locally, and anything else is used as
					// received.
					if(uuid==null){
								Log.d("jp.co.belvevo.rewardsdk.android","get uuid from CP failed!SDK end!");
								return;
							}else if(uuid.equals("")){
								Log.d("jp.co.belvevo.rewardsdk.android","the UUID is NULL by CP,Need gernate a new UUID.");

						uuid = BelvevoRewardUtil.generateUUID(context);
						isNewUUID = true;
						isUUIDFromDb = false;

					}else{
						Log.d("jp.co.belvevo.rewardsdk.android","get uuid from CP OK!!");
							isNewUUID = false;
							isUUIDFromDb = false;
					}
				}else{
						Log.d("jp.co.belvevo.rewardsdk.android","get uuid from db OK!!");
						isNewUUID = false;
						isUUIDFromDb = true;
				}
													
							String advProgramCodes = "";

							// A null UUID from the database read reaches this check and ends the
							// run without requesting advertisers.
							if(uuid == null){
								Log.d("jp.co.belvevo.rewardsdk.android","uuid is NULL!SDK end!");

				}else{

					//廣告清單	
					List<Advertiser> advertisers  = 
							theBiz.getAdvertiserList(
								new Param(publisherCode,uuid,mUserId,mSecureKey),isNewUUID);

					// A null list counts as a failed request and ends the run before anything is
					// saved.
					if(advertisers != null){
						Log.d("jp.co.belvevo.rewardsdk.android","advertiser count is :"+advertisers.size());

						
								// The UUID is saved only after the advertiser request succeeds,
								// and only when it came from the server or was generated; a failed
								// save ends the run, so no notice is sent under an unsaved UUID.
								if(!isUUIDFromDb){
							try{
								Log.d("jp.co.belvevo.rewardsdk.android","save UUID to database.");
								UUIDDao uuidDao = new UUIDDao(context);
								uuidDao.open();
								uuidDao.save(uuid);
								uuidDao.close();
							}catch(SQLException e){
								Log.d("jp.co.belvevo.rewardsdk.android","save UUID failed!SDK end!",e);
										return;
									}
						}

						//擁有している廣告でインストール済み取得
						advProgramCodes = checkAdvertiser(context,advertisers);

						Log.d("jp.co.belvevo.rewardsdk.android","installed advertiser pCodes : "+advProgramCodes);


						// An empty string means no installed advertiser is left unreported, so no
						// notice is sent.
						if(!advProgramCodes.equals("")){


							boolean sendAdvertiser = 
									theBiz.advertiserNotice(
											new AdvertiserNoticeParam(publisherCode,uuid,mUserId,mSecureKey, advProgramCodes));


							// Program codes are stored only after the notice succeeds, so after a
							// failed notice checkAdvertiser reports the same codes again on the
							// next run.
							if(!sendAdvertiser){
								Log.d("jp.co.belvevo.rewardsdk.android","advertisers notice failed!");
								return;
							}else{

										try{
									Log.d("jp.co.belvevo.rewardsdk.android","save pCode to database.");
									ProgramCodeDao pcodeDao = new ProgramCodeDao(context);
									pcodeDao.open();
											// The codes arrive comma-joined from checkAdvertiser:
											// "A,B" is split and saved as "A" and "B" separately.
											String[] pcodes = advProgramCodes.split(",");
											for(String pcode:pcodes){
												pcodeDao.save(pcode);
											}
									pcodeDao.close();
											Log.d("", "checked and insert insert");
								}catch(SQLException e){
									Log.d("jp.co.belvevo.rewardsdk.android","save advProgramCodes failed!SDK end!",e);
											return;
								}

								Log.d("jp.co.belvevo.rewardsdk.android","advertisers notice OK!");

							}
						}else{
							Log.d("jp.co.belvevo.rewardsdk.android","none installed advertisers,not send notice!");
									return;
						}


					}else{
						Log.d("jp.co.belvevo.rewardsdk.android","get advertisers failed!SDK end!");
								return;
					}
				}
			}

		}catch(Exception e){
			// Any other exception, including runtime ones from the network or DAO classes, is
			// logged and ends the run; the finally still clears the running flag.
			Log.e("jp.co.belvevo.rewardsdk.android","catched exception" , e);
		}finally{

			isMeasureCVRuning = false;
			Log.d("jp.co.belvevo.rewardsdk.android","measure cv end-----.");
			}
		}	
		} 
	} 
	
	
	/**
	 * 從SDK背景上報
	 * @param context
	 * @param publisherCode
	 */
	public void doBGTask(Context context, String publisherCode){

		// The application context is used both for the Intent and for startService, and the
		// publisher code travels in the PublisherCode extra.
		Intent it = new Intent(context.getApplicationContext(),BelvevoRewardSDKBGTask.class);
		it.putExtra("PublisherCode", publisherCode);
		context.getApplicationContext().startService(it);
	}
	

	/**
	 * 展示ad.
	 * @param context
	 * @param publisherCode
	 */
	public void showOffer(Context context, String publisherCode) {
		  Log.d("jp.co.belvevo.rewardsdk.android","show offer start-----.");
		  
		
		//轉換後的UUID
		String uuid = getUUID(context);
		
		// A null UUID, for example after a database error, is replaced by an empty string, so the
		// request is still built and sent.
		if(uuid == null){
			Log.d("jp.co.belvevo.rewardsdk.android","uuid is empty.");
			
			uuid = "";
		}
		
		// Reads the options as set at this moment; later setter calls affect only later showOffer
		// calls.
		ShowOfferParam param = new ShowOfferParam(publisherCode, uuid,
				mUserId, mSecureKey, mIncentive, mPage, mCount,
				mOrder, mWhere);

		new BelvevoHttpBiz(context).showAd(param, mOrientation);
		
		Log.d("jp.co.belvevo.rewardsdk.android","show offer end-----.");
	}

	/**
	 * 設定橫螢幕/直螢幕.
	 * @param adOrientation Configuration.ORIENTATION_LANDSCAPE,Configuration.ORIENTATION_PORTRAIT
	 */
	public void setOrientation(int adOrientation) {
		this.mOrientation = adOrientation;
	}
	/**
	 * 使用者設定
	 * @param userId 認証用のトークン
	 * @param secureKey 使用者識別碼
	 */
	public void setUserId(String userId, String secureKey){
	    this.mSecureKey = secureKey;
		this.mUserId = userId;
	}
	/**
	 * 設定userID
	 * @param incentive ユーザID
	 */
	public void setIncentive(String incentive) {
		this.mIncentive = incentive;
	}
	/**
	 * 設定分頁資訊
	 * @param page 分頁時一次顯示的說明頁數
	 */
	public void setPage(Integer page) {
		this.mPage = page;
	}
	/**
	 * 設定分頁資訊
	 * @param count 分頁時一個頁面顯示說明數
	 */
	public void setCount(Integer count) {
		this.mCount = count;
	}
	/**
	 * 設定顯示順序
	 * @param order 說明清單展示時的顯示順序(隨機ランダム: random、即日替わり:dairy)
	 */
	public void setOrder(String order) {
		this.mOrder = order;
	}
	/**
	 * 設定限制查詢參數
	 * @param mWhere 展示廣告說明清單時限制查詢參數(輸入例:category_id=5)
	 */
	public void setWhere(String mWhere) {
		this.mWhere = mWhere;
	}
	/**
	 * バックグランドタスク動き時間指定、指定以外デフォルト時間は８時間（８＊６０）
	 * 行われているバックグランドタスクの始まった時間から計算１回上報のユーザーID。
	 * @param mBGTaskRunTime バックグランドタスクを動く時間（unit: min）
	 */
	public void setBGTaskRunTime(int mBGTaskRunTime){
		// Zero or negative values fall back to the default: 0 or -5 stores 480, while 60 stores
		// 60.
		if(mBGTaskRunTime<= 0){
			this.mBGTaskRunTime = 480;
		}else{
		this.mBGTaskRunTime = mBGTaskRunTime;
		}
	}
	
	/**
	 * 
	 * @return 設定されたバックグランドタスクを動く時間（unit: min）
	 */
	public int getBGTaskRunTime(){
		return this.mBGTaskRunTime;
	}

	
	/**
	 * Builds a comma-separated list of program codes for advertisers that are installed but not
	 * yet stored in the database. An advertiser counts as installed if its package name is found,
	 * or failing that, if its URL scheme resolves. hasProgramCode opens and closes the database
	 * once per advertiser.
	 */
	private String  checkAdvertiser(Context context,List<Advertiser> advertisers){
		
		Log.d("jp.co.belvevo.rewardsdk.android","advertisers is or not installed check");
	
		StringBuilder sb = new StringBuilder();
		for(Advertiser advertiser:advertisers ){
			String packageName = advertiser.getPackageName();
			String urlScheme = advertiser.getUrlScheme();
			
			
			// Advertisers whose code is already stored are only logged and never added, so each is
			// reported just once after being saved.
			if(!hasProgramCode(context,advertiser.getProgramCode())){
				Log.d("", ""+advertiser.getProgramCode());

				Log.d("jp.co.belvevo.rewardsdk.android",
							"ProgramCode: "+advertiser.getProgramCode()+"; "+
			    		"PackageName: "+packageName+";"+
			    		"UrlScheme: "+urlScheme);
				
				if(BelvevoRewardUtil.isInstalled(context, packageName)){
										sb.append(advertiser.getProgramCode());
										sb.append(",");
									}
									else
				if(BelvevoRewardUtil.isInstalledWithScheme(context, urlScheme)){
					sb.append(advertiser.getProgramCode());
					sb.append(",");
									}
			}else{
				Log.d("jp.co.belvevo.rewardsdk.android",
						"ProgramCode: "+advertiser.getProgramCode()+"; "+
			    		"PackageName: "+packageName+";"+
			    		"UrlScheme: "+urlScheme);

				}
		}
		
		String rescode ="";
								if(sb.length()>0){
			// Drops the trailing comma, so "A,B," becomes "A,B"; with no matches the result stays
			// an empty string.
			rescode =sb.substring(0, sb.length() - 1);
		}
		Log.d("", "return advProgramCodes:=="+rescode);	

		return  rescode;
	}
	
	
	
}
