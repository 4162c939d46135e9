/*
 * Hosts AdvanceFragments and wraps the support FragmentManager with add, replace, remove and
 * detach helpers that tag each fragment by its class name. Beside the manager's own back stack it
 * keeps v_backStackTag, a list of tags that the ToBackStack methods push. onBackPressed,
 * popBackStack, popAllBackStack and the detach methods take tags off it, and the list is saved and
 * restored with the instance state. It measures the screen once in onCreate and keeps one progress
 * dialog, shown and dismissed on the UI thread. Delayed removals run through a Handler that
 * onDestroy clears, and an optional listener can take over Back.
 */
package core;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.ArrayList;
import java.util.Vector;

public class AdvanceFragmentActivity extends FragmentActivity {
	
	/**
	 * One list per activity. It is kept in the saved state, so a recreated activity's list matches
	 * the back stack that its fragment manager restores.
	 */
	private Vector<String> v_backStackTag;
	
	/**
	 * Created on the first delayed removal; null until then, which onDestroy checks.
	 */
	private Handler m_handler;
	
	/**
	 * At most one dialog is kept: showing a new one dismisses the old one first.
	 */
	private ProgressDialog m_progress;
	
	/**
	 * When non-null, Back goes to this listener instead of the default pop.
	 */
	private OnBackPressedListener listener;
	
	private DisplayMetrics m_metrics;
	
	/**
	 * Pixels, measured only in onCreate; a rotation updates them only if the activity is
	 * recreated.
	 */
	private int screenWidth;
	private int screenHeight;
	
	public static interface OnBackPressedListener{
		public void onBackPressed();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The field is null on every new instance, so the list is always created here; saved tags
		// are then appended in their saved order.
		if( v_backStackTag == null ){
			v_backStackTag = new Vector<String>();
		}
		if( savedInstanceState != null && savedInstanceState.getStringArrayList("back_stack_tag") != null ){
			v_backStackTag.addAll(savedInstanceState.getStringArrayList("back_stack_tag"));
		}
		
		// Before API 13 the size comes from getWidth and getHeight; later versions use getSize,
		// which needs API 13.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
			screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		}
		
		Display m_display = getWindowManager().getDefaultDisplay();
		m_metrics = new DisplayMetrics();
		m_display.getMetrics(m_metrics);
		
		// The list and sizes are set before super.onCreate, which recreates saved fragments, so
		// those fragments can already read them from their own onCreate.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copied into an ArrayList because a Bundle stores string lists only as ArrayList.
		outState.putStringArrayList("back_stack_tag", new ArrayList<String>(v_backStackTag));
	}
	
	@Override
	protected void onDestroy() {
		// Drops a delayed removal that has not run yet, so it does not hold on to this activity.
		if( m_handler != null ){
			m_handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * The tag is pushed at once, while commit only schedules the transaction, so the list can run
	 * ahead of the manager's back stack until it runs.
	 */
	public void addFragmentToBackStack( int id, AdvanceFragment m_advFragment ){
		
		v_backStackTag.add(m_advFragment.getClassTag());
		
		FragmentTransaction m_fmTransaction = getSupportFragmentManager().beginTransaction();
		// The class name is the tag, so adding the same class twice gives two fragments under one
		// tag.
		m_fmTransaction.add( id, m_advFragment, m_advFragment.getClassTag() );
		m_fmTransaction.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_FADE );
		// The back-stack entry has no name; the list is the only record of which tag each entry
		// holds.
		m_fmTransaction.addToBackStack(null);
		m_fmTransaction.commit();
	}
	
	public void addFragmentToBackStack(int id, AdvanceFragment m_advFragment, FragmentManager.OnBackStackChangedListener listener){
		
		v_backStackTag.add(m_advFragment.getClassTag());
		
		FragmentManager m_fmManager = getSupportFragmentManager();
		// Removed first, so a listener passed on several calls is registered once.
		m_fmManager.removeOnBackStackChangedListener(listener);
		// Removing first means a listener passed on several calls stays registered once.
		m_fmManager.addOnBackStackChangedListener(listener);
		
		FragmentTransaction m_fmTransaction = m_fmManager.beginTransaction();
		m_fmTransaction.add( id, m_advFragment, m_advFragment.getClassTag() );
		m_fmTransaction.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_FADE );
		m_fmTransaction.addToBackStack(null);
		m_fmTransaction.commit();
		
	}
	
	/**
	 * Not put on the back stack and not put in the list, so Back does not remove it.
	 */
	public void addFragment(int id, AdvanceFragment m_advFragment){
		FragmentTransaction m_fmTransaction = getSupportFragmentManager().beginTransaction();
		m_fmTransaction.add(id, m_advFragment, m_advFragment.getClassTag());
		m_fmTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		m_fmTransaction.commit();
	}
	
	/**
	 * transition is a FragmentTransaction TRANSIT constant, used instead of the fade.
	 */
	public void addFragment(int id, AdvanceFragment m_advFragment, int transition){
		FragmentTransaction m_fmTransaction = getSupportFragmentManager().beginTransaction();
		m_fmTransaction.add(id, m_advFragment, m_advFragment.getClassTag());
		m_fmTransaction.setTransition(transition);
		m_fmTransaction.commit();
	}
	
	/**
	 * replace removes every fragment in container id before adding this one; nothing goes on the
	 * back stack, so Back cannot restore them.
	 */
	public void replaceFragment(int id, AdvanceFragment m_advFragment){
		
		FragmentTransaction m_fmTransaction = getSupportFragmentManager().beginTransaction();
		m_fmTransaction.replace(id, m_advFragment, m_advFragment.getClassTag());
		m_fmTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		m_fmTransaction.commit();
		
	}
	
	/**
	 * Like replaceFragment, but the replaced fragments return on Back, and the tag is pushed on
	 * the list.
	 */
	public void replaceFragmentToBackStack( int id, AdvanceFragment m_advFragment ){
		
		v_backStackTag.add(m_advFragment.getClassTag());
		
		FragmentTransaction m_fmTransaction = getSupportFragmentManager().beginTransaction();
		m_fmTransaction.replace( id, m_advFragment, m_advFragment.getClassTag() );
		m_fmTransaction.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_FADE );
		m_fmTransaction.addToBackStack(null);
		m_fmTransaction.commit();
		
	}
	
	/**
	 * A NullPointerException raised by the remove or commit is printed and the removal skipped;
	 * the tag list is not changed either way.
	 */
	public void removeFragment(String tag){
		
		FragmentManager m_fmManager = getSupportFragmentManager();
		FragmentTransaction m_fmTransaction = m_fmManager.beginTransaction();
		
		m_fmTransaction.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_FADE );
		
		try {
			m_fmTransaction.remove( m_fmManager.findFragmentByTag(tag) ).commit();
		} catch (NullPointerException e){
			System.out.println("AdvanceFragmentActivity - removeFragment " + e.toString());
		}
	}
	
	/**
	 * Same as removeFragment, with the given transition instead of the fade.
	 */
	public void removeFragment(String tag, int transition){
		FragmentManager m_fmManager = getSupportFragmentManager();
		FragmentTransaction m_fmTransaction = m_fmManager.beginTransaction();
		
		m_fmTransaction.setTransition(transition);
		
		try {
			m_fmTransaction.remove( m_fmManager.findFragmentByTag(tag) ).commit();
		} catch (NullPointerException e){
			System.out.println("AdvanceFragmentActivity - removeFragment " + e.toString());
		}
	}
	
	public void removeFragmentWithDelayed(final String tag, int delayMillis){
		
		// The Handler binds to the Looper of the thread that calls this first, so that thread must
		// have one. The tag is resolved when the runnable runs, not when it is posted.
		if( m_handler == null ){
			m_handler = new Handler();
		}
		Runnable runnable = new Runnable(){

			@Override
			public void run() {
				
				FragmentManager m_fmManager = getSupportFragmentManager();
				
				// The user may have left by now, after the state was saved; the removal is then
				// not part of that state.
				try {
					m_fmManager.beginTransaction().remove( m_fmManager.findFragmentByTag(tag) ).commitAllowingStateLoss();
				} catch (NullPointerException e){
					System.out.println("AdvanceFragmentActivity - removeFragment " + e.toString());
				}
			}
		};
		
		// Runs on the handler's thread after delayMillis; onDestroy drops it if it has not run.
		m_handler.postDelayed(runnable, delayMillis);
	}
	
	/**
	 * null when no fragment has the tag; ClassCastException when the tagged fragment is not an
	 * AdvanceFragment.
	 */
	public AdvanceFragment getAdvanceFragment(String tag){
		return (AdvanceFragment)getSupportFragmentManager().findFragmentByTag(tag);
	}
	
	public Fragment findFragmentById(int id){
		return getSupportFragmentManager().findFragmentById(id);
	}
	
	/**
	 * A null tag gives false, since no stored entry equals null.
	 */
	public boolean containsBackStack(String tag){
		for (int i = 0; i < v_backStackTag.size(); i++) {
			if( v_backStackTag.get(i).equals( tag ) ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Counts the list, not the manager's back stack; the two differ while commits are pending or
	 * when entries come from elsewhere.
	 */
	public int getBackStackCount(){
		return v_backStackTag.size();
	}
	
	@Override
	public void onBackPressed() {
		
		// With a listener set, Back is the listener's; a pop that it makes through popBackStack
		// drops its own tag.
		if( listener != null ){
			
			listener.onBackPressed();
			
		} else {
			
			// The top tag is dropped before the default pop, and the check keeps an empty list
			// from underflowing.
			if( v_backStackTag.size() > 0 ){
				v_backStackTag.remove( v_backStackTag.size() - 1 );
			}
			
			// normal popBackStack
			super.onBackPressed();
		}
	}
	
	/**
	 * Does nothing when the list is empty, even if the manager still has back-stack entries.
	 */
	public void popBackStack(){
		
		if( v_backStackTag.size() != 0 ) {
			getSupportFragmentManager().popBackStack();
			v_backStackTag.remove( v_backStackTag.size() - 1 );
		}
	}
	
	/**
	 * A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the list is emptied to match.
	 */
	public void popAllBackStack(){
		
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		v_backStackTag.clear();
		
	}
	
	/**
	 * Posted to the UI thread, so it may be called from any thread.
	 */
	public void showProgressDialog(final String str_title, final String str_desc){
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				if(m_progress != null && m_progress.isShowing()){
					m_progress.dismiss();
				}
				
				m_progress = ProgressDialog.show(AdvanceFragmentActivity.this, str_title, str_desc);
				m_progress.setIndeterminate(true);
				m_progress.setCancelable(false);
				m_progress.setCanceledOnTouchOutside(false);
				m_progress.setInverseBackgroundForced(true);
				
			}
		});
	}
	
	/**
	 * Read without switching threads, so a show that is posted but has not run yet reads as false.
	 */
	public boolean isShowProgressDialog(){
		return m_progress != null ? m_progress.isShowing() : false;
	}
	
	/**
	 * Dismisses on the UI thread; m_progress keeps its dialog object afterwards.
	 */
	public void dismissProgressDialog(){
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			
				if(m_progress != null){
					m_progress.dismiss();
				}
				
			}
		});
	}
	
	// tag operations
	public void detachByTag(String tag){
		
		FragmentManager m_fmManager = getSupportFragmentManager();
		FragmentTransaction m_fmTransaction = m_fmManager.beginTransaction();

		if( v_backStackTag.contains(tag) ){
			
			for (int i = 0; i < v_backStackTag.size(); i++) {
				
				if( v_backStackTag.get(i).equals( tag ) ){
					
					m_fmTransaction.detach( m_fmManager.findFragmentByTag(tag) );
					v_backStackTag.remove(i);
					m_fmTransaction.commit();
					break;
				}
			}
		}
	}
	
	public void detachAllTag(){
		
		// Walks from last to first, so removing index i does not shift the entries still to visit;
		// each tag gets its own transaction.
		for (int i = v_backStackTag.size() - 1; i >= 0; i--) {
			
			FragmentManager m_fmManager = getSupportFragmentManager();
			FragmentTransaction m_fmTransaction = m_fmManager.beginTransaction();
			
			m_fmTransaction.detach( m_fmManager.findFragmentByTag( v_backStackTag.get(i) ) );
			v_backStackTag.remove(i);
			m_fmTransaction.commit();
			
		}
		
	}
	
	// detach and attach again to refresh the fragment's state
	public void refreshFragment(String tag){
		
		// Detach and attach in one transaction rebuild the fragment's view, so onViewCreated and
		// with it initFragment run again.
		FragmentManager m_fmManager = getSupportFragmentManager();
		AdvanceFragment advFragment= (AdvanceFragment) m_fmManager.findFragmentByTag(tag);
		
		FragmentTransaction m_fmTransaction = m_fmManager.beginTransaction();
		m_fmTransaction.detach(advFragment);
		m_fmTransaction.attach(advFragment);
		m_fmTransaction.commit();
		
	}
	
	public int getScreenWidth(){
		
		return screenWidth; 
	}
	
	public int getScreenHeight(){
		
		return screenHeight;
	}

	/**
	 * Taken from the metrics read in onCreate.
	 */
	public float getDensity(){
		return m_metrics.density;
	}
	
	/**
	 * Diagonal in inches from pixels divided by dpi per axis; for example 720x1280 at 320 dpi
	 * gives 2.25 and 4.0, about 4.6 inches, so false, while 1200x1920 at 240 dpi gives 5 and 8,
	 * about 9.4, so true.
	 */
	public boolean isTablet(){
	    try {
	    	
	        DisplayMetrics dm = getResources().getDisplayMetrics();
	        float screenWidth = dm.widthPixels / dm.xdpi;
	        float screenHeight = dm.heightPixels / dm.ydpi;
	        double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
	        return size >= 6;
	    	
	    } catch(Exception e) {
	    	
	        // Any failure reading the metrics counts as not a tablet.
	        return false;
	    }
	}
	
	/**
	 * Passing null gives Back its default handling again.
	 */
	public void setOnBackPressedListener(OnBackPressedListener listener){
		this.listener = listener;
	}
}
