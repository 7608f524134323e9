/*
 * Native view that hosts an ad and forwards binding, style, configuration and cleanup calls to a
 * provider-specific child IADFlowView when one is set. It also holds three JavaScript callbacks,
 * for rendering, download status and dislike. Each callback is built from a webview and an
 * argument array and fired through the matching call method. setClip suppresses drawing over a
 * fixed area, and reDraw restores it.
 */
package io.dcloud.feature.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.nativeObj.NativeView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdFlowView extends NativeView {
	private interface JsDownloadListener{
		public void onDownloadListener(int status);
	}
	private interface JsRenderingListener{
		public void onRenderingListener(int result,int width,int height);
	}
	private interface JsDislikeListener{
		public void onDislikeListener(String value);
	}
	protected JsRenderingListener mJsRenderingListener;
	protected JsDownloadListener mJsDownloadListener;
	protected JsDislikeListener mJsDislikeListener;
	/**
	 * Provider content view; while it is null, each forwarding method runs only the base behavior
	 * or does nothing.
	 */
	private IADFlowView childView;
	private boolean isClip = false;
	public IADFlowView getChildView() {
		return childView;
	}

	public void setChildView(IADFlowView childView) {
		this.childView = childView;
	}

	public AdFlowView(Context context, IWebview webview, String uuid,String id,JSONObject style) {
		super(context, webview, uuid,id,style);
	}
	
	public IWebview getIWebview(){
		return this.mWebView;
	}
	
	@Override
	protected void init() {
		super.init();		
	}

	/**
	 * Binds the ad into the child first, then attaches the canvas view through the base
	 * implementation, because this class's own override is empty.
	 */
	public void bind(Object ad) {
		if(childView != null){
			childView.bind(ad);
		}
		super.attachCanvasView();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// While the flag is set, the area from (0,0) to (1500,1800) is cut out of the canvas, so
		// nothing is drawn there.
		if(isClip){
			//裁掉该区域，使其中内容不被绘制
			canvas.clipRect(new Rect(0, 0, 1500, 1800),Region.Op.DIFFERENCE);
		}
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Does not invalidate, so the clip takes effect from the next draw pass.
	 */
	public void setClip(){
		isClip = true;
	}
	
	/**
	 * Clears the clip and invalidates, so the hidden content is drawn again.
	 */
	public void reDraw(){
		isClip = false;
		invalidate();
	}

	public void renderingBind(Object ad) {
		if(childView != null){
			childView.renderBind(ad);
		}
		super.attachCanvasView();
	}

	public void changeDownloadStatus(){
		if(childView != null){
			childView.changeDownloadStatus();
		}
	}
	
	/**
	 * Any call to attachCanvasView on this view lands here and does nothing; bind and
	 * renderingBind reach the base version directly.
	 */
	@Override
	protected void attachCanvasView() {
		
	}
	
	@Override
	protected void measureChildViewToTop(int height) {
		super.measureChildViewToTop(height);
	}

	@Override
	public void setStyleBackgroundColor(int mOldColor) {
		super.setStyleBackgroundColor(mOldColor);
	}

	@Override
	public void setStyle(JSONObject newStyle, boolean isInvalida) {
		super.setStyle(newStyle, isInvalida);
		if(childView != null){
			childView.setStyle(newStyle, isInvalida);
		}
	}

	@Override
	protected void configurationCange(){
		super.configurationCange();
		if(childView != null){
			childView.configurationChange();
		}
	}
	
	@Override
	public void clearNativeViewData(){
		super.clearNativeViewData();
		if(childView != null){
			childView.clearNativeViewData();
		}
	}
	
	/**
	 * The JS callback id is read from index 2 of the argument array when the listener fires; this
	 * callback passes true as the last execCallback flag, where the rendering and dislike
	 * callbacks pass false.
	 */
	public void setDownloadListener(IWebview pWebViewImpl,String[] pJsArgs) {
		mJsDownloadListener = new JsDownloadListener(){
			@Override
			public void onDownloadListener(int status) {
				String callbackId=pJsArgs[2];
				JSONObject json=new JSONObject();
				int callbackStatus=JSUtil.OK;
				try {
					json.put("status", status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSUtil.execCallback(pWebViewImpl, callbackId,json.toString(), callbackStatus,true,true);
			}
		};
	}
	
	public void setRenderingListener(IWebview pWebViewImpl,String[] pJsArgs) {
		mJsRenderingListener = new JsRenderingListener(){
			@Override
			public void onRenderingListener(int result,int width,int height) {
				String callbackId=pJsArgs[2];
				JSONObject json=new JSONObject();
				int callbackStatus=JSUtil.OK;
				try {
					json.put("result", result);
					json.put("width", width);
					json.put("height", height);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSUtil.execCallback(pWebViewImpl, callbackId,json.toString(), callbackStatus,true,false);
			}
		};
	}
	
	public void setDislikeListener(IWebview pWebViewImpl,String[] pJsArgs) {
		mJsDislikeListener = new JsDislikeListener(){
			@Override
			public void onDislikeListener(String value) {
				String callbackId=pJsArgs[2];
				JSONObject json=new JSONObject();
				int callbackStatus=JSUtil.OK;
				try {
					json.put("value", value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSUtil.execCallback(pWebViewImpl, callbackId,json.toString(), callbackStatus,true,false);
			}
		};
	}
	
	/**
	 * Each call method does nothing until its listener has been set.
	 */
	public void callRenderingListener(int result,int width,int height){
		if(mJsRenderingListener != null){
			mJsRenderingListener.onRenderingListener(result,width,height);
		}
	}
	public void callDownloadListener(int status){
		if(mJsDownloadListener != null){
			mJsDownloadListener.onDownloadListener(status);
		}
	}
	public void callDislikeListener(String value){
		if(mJsDislikeListener != null){
			mJsDislikeListener.onDislikeListener(value);
		}
	}
}
