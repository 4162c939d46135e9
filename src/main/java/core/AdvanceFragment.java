/*
 * Base class for fragments hosted in AdvanceFragmentActivity; its lifecycle runs the subclass
 * hooks in a fixed order: initialize in onCreate, initFragment in onViewCreated, then
 * initConnection in onActivityCreated. Ajax callbacks made by the getCallBack methods route a
 * non-null result to the matching onConnectionComplete overload and a null result to
 * onConnectionError. A static table keyed by fragment class holds one state-change listener per
 * class, so a fragment can notify another one by its class. A static bundle carries extras that
 * every fragment shares. Dialog helpers show an AdvanceFragmentDialog under the tag "dialog" and
 * replace one already showing.
 */
package core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdvanceFragment extends Fragment {
	
	/**
	 * Set in onCreate from the host activity, so it is null until then.
	 */
	protected AQuery m_aQuery;
	/**
	 * Taken from the host activity in onViewCreated; null before the view exists.
	 */
	protected LayoutInflater m_inflater;
	
	/**
	 * Root view kept by onViewCreated; until then it is null and findViewById throws
	 * NullPointerException.
	 */
	private View mView;
	/**
	 * Cast in onCreate, so hosting this fragment in an activity that is not an
	 * AdvanceFragmentActivity fails there with ClassCastException.
	 */
	private AdvanceFragmentActivity m_act;
	
	/**
	 * Each of these three holds only the callback that its getter made last; every getter call
	 * replaces it with a new object.
	 */
	private AjaxCallback<JSONObject> m_ajaxCallback_JsObject;
	private AjaxCallback<JSONArray> m_ajaxCallback_JsArray;
	private AjaxCallback<String> m_ajaxCallback_string;
	
	// static section
	private static Hashtable<Class<?>, OnFragmentStateChangedListener> h_fmStateListener;
	
	/**
	 * Static, so every AdvanceFragment of every class in the process reads and writes the same
	 * bundle; values stay until clearMainBundle, even after the fragment that put them is gone.
	 */
	private static Bundle m_bundle;
	
	/**
	 * Runs from onCreate after m_act and m_aQuery are set, and before any view exists.
	 */
	public abstract void initialize(Bundle savedInstanceState);
	/**
	 * Runs from onActivityCreated, after initFragment, so results can be put into views that
	 * already exist.
	 */
	public abstract void initConnection();
	/**
	 * Runs from onViewCreated once mView is set, so findViewById works here.
	 */
	protected abstract void initFragment();
	/**
	 * Reached only from callbacks made by the getCallBack methods, each typed overload from the
	 * callback of the same type with a non-null result.
	 */
	public abstract void onConnectionComplete(String url, JSONObject j_object);
	public abstract void onConnectionComplete(String url, JSONArray j_array);
	public abstract void onConnectionComplete(String url, String result);
	/**
	 * Called when a callback gets a null result; code and message come from its AjaxStatus.
	 */
	public abstract void onConnectionError(String url, int code, String msg);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both fields are set before initialize runs, so the subclass can use them there.
		m_act = (AdvanceFragmentActivity)getActivity();
		m_aQuery = new AQuery(getActivity());
		
		initialize(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		// Set before initFragment, so the subclass can inflate rows there.
		m_inflater = getActivity().getLayoutInflater();
		mView = view;
		
		mView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// consume touches so they don't reach views below
				return true;
			}
		});
		
		// Runs last, after mView and the touch listener are in place.
		initFragment();
	}
	
	/**
	 * Looks only inside this fragment's root view, not the whole activity, so ids from other
	 * fragments are not found.
	 */
	protected View findViewById(int id){
		return mView.findViewById(id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initConnection();
	}
	
	protected Fragment getParent(){
		return this;
	}
	
	/**
	 * Progress calls go to the host's single dialog, so a dialog from one fragment is replaced or
	 * dismissed by another fragment's call.
	 */
	public void showProgressDialog(String str_title, String str_desc){
		getAdvanceFragmentActivity().showProgressDialog(str_title, str_desc);
	}
	public boolean isShowProgressDialog(){
		return getAdvanceFragmentActivity().isShowProgressDialog();
	}
	public void dismissProgressDialog(){
		getAdvanceFragmentActivity().dismissProgressDialog();
	}

	public AdvanceFragmentActivity getAdvanceFragmentActivity(){
		return m_act;
	}
	protected AQuery getAQuery(){
		return m_aQuery;
	}
	/**
	 * Each call builds a fresh callback; a request given it reports back through
	 * onConnectionComplete(String, JSONObject) or onConnectionError.
	 */
	protected AjaxCallback<JSONObject> getCallBackJsObject(){
		
		m_ajaxCallback_JsObject = new AjaxCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Any null result counts as an error, whatever status code AjaxStatus holds.
				if(json != null){
					onConnectionComplete(url, json);
				} else {
					onConnectionError(url, status.getCode(), status.getMessage());
				}
			}
		};
		
		return m_ajaxCallback_JsObject;
	}
	
	/**
	 * Same routing as getCallBackJsObject, for replies read as a JSON array.
	 */
	protected AjaxCallback<JSONArray> getCallBackJsArray(){
		
		m_ajaxCallback_JsArray = new AjaxCallback<JSONArray>() {
			
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				if(json != null){
					onConnectionComplete(url, json);
				} else {
					onConnectionError(url, status.getCode(), status.getMessage());
				}
			}
		};
		
		return m_ajaxCallback_JsArray;
	}
	
	/**
	 * Same routing for replies read as plain text; an empty string is non-null and so counts as
	 * complete.
	 */
	protected AjaxCallback<String> getCallBackString(){
		
		m_ajaxCallback_string = new AjaxCallback<String>() {
			
			@Override
			public void callback(String url, String str_result, AjaxStatus status) {
				if(str_result != null){
					onConnectionComplete(url, str_result);
				} else {
					onConnectionError(url, status.getCode(), status.getMessage());
				}
			}
		};
		
		return m_ajaxCallback_string;
	}
	
	@Override
	public void onDestroy() {
		
		// The listener is removed by class, so destroying any instance of a class also drops a
		// listener that another live instance of the same class registered.
		removeOnFragmentStateChangedListener(getClass());
		
		super.onDestroy();
	}
	
	// #################################################################################################
	// Static default section
	// #################################################################################################
	
	public static interface OnFragmentStateChangedListener{
		/**
		 * where_class is the class that was addressed, from_class the sender, and extra whatever
		 * bundle the sender passed.
		 */
		public void onFragmentUpdated(Class<?> where_class, Class<?> from_class, Bundle extra);
		public void onGlobalFragmentUpdated();
	}
	
	// registers the listener under this fragment's class
	protected void setOnFragmentStateChangedListener(OnFragmentStateChangedListener m_fmStateChildListener){
		// The table is created on first registration, so the call methods below do nothing until
		// some fragment registers.
		if(h_fmStateListener == null) {
			h_fmStateListener = new Hashtable<Class<?>, OnFragmentStateChangedListener>();
		}
		// Keyed by runtime class: a second registration from any instance of the same class
		// replaces the first.
		h_fmStateListener.put(getClass(), m_fmStateChildListener);
	}
	
	// global param callback operation
	protected void callGlobalFragmentUpdate(){
		
		// Calls every registered listener, including the caller's own if it registered one;
		// Hashtable gives no fixed order.
		if( h_fmStateListener != null ){
			
			Enumeration<Class<?>> m_keys = h_fmStateListener.keys();
			
			while(m_keys.hasMoreElements()){
				h_fmStateListener.get( m_keys.nextElement() ).onGlobalFragmentUpdated();
			}
		}
	}
	
	// specific callback operation
	protected void callFragmentUpdate(Class<?> where_class, Class<?> from_class, Bundle m_bundle){
		
		// Only the listener registered under where_class is called; nothing happens when none is,
		// or before any registration.
		if(h_fmStateListener != null){
			
			// must check key constraint first..
			if(h_fmStateListener.containsKey(where_class)){
				// The parameter m_bundle hides the static field, so the bundle passed in is
				// delivered, not the shared one.
				h_fmStateListener.get(where_class).onFragmentUpdated(where_class, from_class, m_bundle);
			}
		}
	}
	
	protected void removeOnFragmentStateChangedListener(Class<?> m_class){
		if(h_fmStateListener != null){
			h_fmStateListener.remove(m_class);
		}
	}
	
	/**
	 * These accessors all create the shared bundle on first use, so none of them meets a null
	 * bundle.
	 */
	protected void putIntExtra(String key, int value){
		if(m_bundle == null) m_bundle = new Bundle();
		m_bundle.putInt(key, value);
	}
	/**
	 * An absent key gives 0, the Bundle default for int.
	 */
	protected int getIntExtra(String key){
		if(m_bundle == null) m_bundle = new Bundle();
		return m_bundle.getInt(key);
	}
	
	protected void putStringExtra(String key, String value){
		if(m_bundle == null) m_bundle = new Bundle();
		m_bundle.putString(key, value);
	}
	/**
	 * An absent key gives null.
	 */
	protected String getStringExtra(String key){
		if(m_bundle == null) m_bundle = new Bundle();
		return m_bundle.getString(key);
	}
	
	protected void putBooleanExtra(String key, boolean value){
		if(m_bundle == null) m_bundle = new Bundle();
		m_bundle.putBoolean(key, value);
	}
	/**
	 * An absent key gives false.
	 */
	protected boolean getBooleanExtra(String key){
		if(m_bundle == null) m_bundle = new Bundle();
		return m_bundle.getBoolean(key);
	}
	
	/**
	 * Returns the shared bundle itself, so changes made through it are seen by every fragment.
	 */
	protected Bundle getMainBundle(){
		if(m_bundle == null) m_bundle = new Bundle();
		return m_bundle;
	}
	
	protected void clearMainBundle(){
		if(m_bundle == null) m_bundle = new Bundle();
		m_bundle.clear();
	}
	
	/**
	 * The fully qualified class name; the activity uses it as the fragment tag, so two fragments
	 * of one class share a tag.
	 */
	public String getClassTag(){
		return getClass().getName();
	}
	
	/**
	 * Removing the old dialog and showing the new one happen in one back-stack transaction, so
	 * popping the back stack undoes both.
	 */
	protected AdvanceFragmentDialog showDialog(int layout_id, int style, AdvanceFragmentDialog.OnViewCycle listener){
		
		FragmentManager m_fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = m_fragmentManager.beginTransaction();
        
		// remove any dialog that is already shown
        Fragment prev = m_fragmentManager.findFragmentByTag("dialog");
        if (prev != null)
            ft.remove(prev);
        
        ft.addToBackStack(null);
		
		// newInstance stores the listener in a static field and resets the static size to -1, so
		// this dialog takes no minimum size.
		AdvanceFragmentDialog m_advFragmentDialog = AdvanceFragmentDialog.newInstance(layout_id, style, listener);
		m_advFragmentDialog.show(ft, "dialog");
		
		return m_advFragmentDialog;
	}
	
	/**
	 * width and height become minimum sizes in pixels on the inflated view, used only when neither
	 * is -1.
	 */
	protected AdvanceFragmentDialog showDialog(int layout_id, int style, int width, int height, AdvanceFragmentDialog.OnViewCycle listener){
		
		FragmentManager m_fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = m_fragmentManager.beginTransaction();
        
		// remove any dialog that is already shown
        Fragment prev = m_fragmentManager.findFragmentByTag("dialog");
        if (prev != null)
        	ft.remove(prev);
        
        ft.addToBackStack(null);
        
		// This overload stores the size in static fields, so it also applies to any dialog whose
		// view is built after this call.
		AdvanceFragmentDialog m_advFragmentDialog = AdvanceFragmentDialog.newInstance(layout_id, style, width, height, listener);
		m_advFragmentDialog.show(ft, "dialog");
		
		return m_advFragmentDialog;
	}
	
	/**
	 * Returns a dialog without showing it; a newInstance call made before its view is built
	 * replaces the listener it will call.
	 */
	protected AdvanceFragmentDialog newDialog(int layout_id, int type, AdvanceFragmentDialog.OnViewCycle listener){
		return AdvanceFragmentDialog.newInstance(layout_id, type, listener);
	}

}
