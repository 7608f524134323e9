/*
 * Routes ad-flow feature calls to one AdFlowMgr per application, kept in a static map keyed by app
 * id that every instance of this class shares. execute and doForFeature look up the caller's app
 * id, create that app's manager on first use, then delegate to it. The static helpers let other
 * code reach a manager's views and bitmaps by app id. dispose tears managers down, either for one
 * app or for all of them.
 */
package io.dcloud.feature.ad;

import android.text.TextUtils;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.INativeBitmap;
import io.dcloud.common.DHInterface.IWaiter;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.nativeObj.NativeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings(value={"unchecked","deprecation"})
public class AdFlowFeatureImpl implements IFeature,IWaiter{
	AbsMgr mFeatureMgr;
	String pFeatureName;
	// Static, so managers outlive any single feature instance and are visible to the static
	// lookups below.
	private static HashMap<String,AdFlowMgr> mAdFlowMgrMapMs = new HashMap<String,AdFlowMgr>();
	private String mCurrentAppId;
	@Override
	public String execute(IWebview pWebViewImpl, String pActionName,
			String[] pJsArgs) {		
		/**
		 * 每个应用对应一个AdFlowMgr对象，不存在时为当前应用创建
		 */
		mCurrentAppId = pWebViewImpl.obtainApp().obtainAppId();
		// The first call from an app creates its manager from the feature manager and name stored
		// by init, so init must run before this.
		if (!mAdFlowMgrMapMs.containsKey(mCurrentAppId)) {
			AdFlowMgr nbr = new AdFlowMgr(mFeatureMgr,pFeatureName);
			mAdFlowMgrMapMs.put(mCurrentAppId, nbr);
		}
		return mAdFlowMgrMapMs.get(mCurrentAppId)
				.execute(pWebViewImpl, pActionName, pJsArgs);
	}
	
	@Override
	public void init(AbsMgr pFeatureMgr, String pFeatureName) {
		this.mFeatureMgr = pFeatureMgr;
		this.pFeatureName = pFeatureName;
		if (null == mAdFlowMgrMapMs) {
			mAdFlowMgrMapMs = new HashMap<String,AdFlowMgr>();
		}
	}
	
	public static void destroyNativeView(String appid,NativeView view){
		if(mAdFlowMgrMapMs.containsKey(appid)){
			mAdFlowMgrMapMs.get(appid).destroyNativeView(view);
		}
	}
	
		
	/**
	 * 
	 * @description 根据uuid和appid获取对应的NativeBitmap
	 * @param appid  
	 * @param uuid
	 * @return INativeBitmap
	 */
	public static  INativeBitmap getNativeBitmap(String appid, String uuid){
		// Returns null when the app has no manager yet, and does not create one.
		if(mAdFlowMgrMapMs.containsKey(appid)){
			return mAdFlowMgrMapMs.get(appid).getBitmapByUuid(uuid);
		}
		return null;
	}
	
	
	@Override
	public void dispose(String pAppid){
		// A non-empty id destroys and removes only that app's manager; an empty string matches
		// neither branch and does nothing.
		if (!TextUtils.isEmpty(pAppid)) {// 销毁指定应用的管理对象
			if (mAdFlowMgrMapMs.containsKey(pAppid)) {
				mAdFlowMgrMapMs.get(pAppid).destroy();
				mAdFlowMgrMapMs.remove(pAppid);
			}
		} else if (null == pAppid) {// 销毁所有应用的管理对象
			// A null id destroys every manager, and the map is then emptied.
			Set<Map.Entry<String,AdFlowMgr>> sets = mAdFlowMgrMapMs.entrySet();
			Iterator<Map.Entry<String,AdFlowMgr>> its = sets.iterator();
			while(its.hasNext()){
				Map.Entry<String, AdFlowMgr> entry = its.next();
				entry.getValue().destroy();
				mAdFlowMgrMapMs.remove(entry.getValue());				
			}
			mAdFlowMgrMapMs.clear();
			
		}
	}
	

	/**
	 * 对外传参接口
	 */
	@Override
	public Object doForFeature(String actionType,Object args) {
		// For this action args is a String array holding the app id, then the uuid.
		if(actionType.equals("getNativeBitmap")){
			String[] s=(String[]) args;
			return getNativeBitmap(s[0], s[1]);
		}
		// Every other action expects an Object array whose first element is the frame view; its
		// app id picks or creates the manager, which receives the full args.
		Object[] objs=(Object[])args;
		IFrameView frameView=(IFrameView)objs[0];
		String appid = frameView.obtainApp().obtainAppId();			
		if(!mAdFlowMgrMapMs.containsKey(appid)){
			AdFlowMgr nbr = new AdFlowMgr(mFeatureMgr,pFeatureName);
			mAdFlowMgrMapMs.put(appid, nbr);			
		}
		if(mAdFlowMgrMapMs.containsKey(appid)){
			return mAdFlowMgrMapMs.get(appid).doForFeature(actionType,args);
		}
		return mAdFlowMgrMapMs.get(mCurrentAppId).doForFeature(actionType,args);		
	}
	
	public static HashMap<String,AdFlowMgr> getmAdFlowMgrMapMs(){
		return mAdFlowMgrMapMs;
	}
}
