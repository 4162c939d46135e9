/*
 * DialogFragment that inflates a given layout and picks its window style and theme from one of the
 * class's own style codes. Layout id and style code go into the arguments, but the listener and
 * optional minimum size live in static fields. Each newInstance call therefore changes them for
 * every instance whose view is built afterwards. onCreate maps the code to a DialogFragment style
 * and a Holo theme. onCreateView inflates the layout, applies the size when both values are set,
 * and hands the view to the listener.
 */
package core;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdvanceFragmentDialog extends DialogFragment {
	
	/**
	 * Codes 1 to 7 are mapped in onCreate; any other value is used unchanged as the DialogFragment
	 * style, with theme 0.
	 */
	public static final int STYLE_NORMAL_HOLO_LIGHT_DIALOG = 4;
	
	public static final int STYLE_NO_TITLE_HOLO_LIGHT_DIALOG = 1;
	public static final int STYLE_NO_TITLE_HOLO_LIGHT = 5;
	
	public static final int STYLE_NO_INPUT_HOLO_LIGHT_DIALOG = 3;
	
	public static final int STYLE_NO_FRAME_HOLO_LIGHT_DIALOG = 2;
	public static final int STYLE_NO_FRAME_HOLO_LIGHT_PANEL = 6;
	public static final int STYLE_NO_FRAME_HOLO_LIGHT = 7;
	
	private static OnViewCycle on_listener;
	
	/**
	 * -1 means no minimum size; both must be set for either to apply.
	 */
	private static int m_width = -1;
	private static int m_height = -1;
	
	private int layout_id;
	
	private View mParent;
	
	public interface OnViewCycle{
		public void onViewCreated(AdvanceFragmentDialog self, View view);
	}
	
	public static AdvanceFragmentDialog newInstance(int layout_id, int style, OnViewCycle listener){
		
		// Resets the size so one left by an earlier sized dialog does not carry over.
		m_width = -1;
		m_height = -1;
		
		on_listener = listener;
		
        AdvanceFragmentDialog m_advFragmentDialog = new AdvanceFragmentDialog();
        
        Bundle m_bundle = new Bundle();
        m_bundle.putInt("layout_id", layout_id);
        m_bundle.putInt("style", style);
        
        m_advFragmentDialog.setArguments(m_bundle);
        
        return m_advFragmentDialog;
    }
	
	public static AdvanceFragmentDialog newInstance(int layout_id, int style, int width, int height, OnViewCycle listener){
		
		m_width = width;
		m_height = height;
		on_listener = listener;
		
        AdvanceFragmentDialog m_advFragmentDialog = new AdvanceFragmentDialog();
        
        Bundle m_bundle = new Bundle();
        m_bundle.putInt("layout_id", layout_id);
        m_bundle.putInt("style", style);
        
        m_advFragmentDialog.setArguments(m_bundle);
        
        return m_advFragmentDialog;
    }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int style = getArguments().getInt("style");
		layout_id = getArguments().getInt("layout_id");
		
		// the theme is chosen from the requested style, before it is mapped
		int requestedStyle = style;
		// Stays 0 for codes that neither switch lists, which leaves the theme to DialogFragment's
		// default for the style.
		int theme = 0;
		
		// For example, code 6 becomes STYLE_NO_FRAME here and takes the Holo light panel theme
		// below.
		switch (style) {
		case STYLE_NORMAL_HOLO_LIGHT_DIALOG:
			style = STYLE_NORMAL;
			break;
			
		case STYLE_NO_TITLE_HOLO_LIGHT_DIALOG:
		case STYLE_NO_TITLE_HOLO_LIGHT:
			style = STYLE_NO_TITLE;
			break;
			
		case STYLE_NO_FRAME_HOLO_LIGHT_DIALOG:
		case STYLE_NO_FRAME_HOLO_LIGHT_PANEL:
		case STYLE_NO_FRAME_HOLO_LIGHT:
			style = STYLE_NO_FRAME;
			break;

		case STYLE_NO_INPUT_HOLO_LIGHT_DIALOG:
			style = STYLE_NO_INPUT;
			break;
		}
		
		switch (requestedStyle) {
		case STYLE_NO_TITLE_HOLO_LIGHT_DIALOG:
			theme = android.R.style.Theme_Holo_Light_Dialog;
			break;
			
		case STYLE_NO_FRAME_HOLO_LIGHT_DIALOG:
			theme = android.R.style.Theme_Holo_Light_Dialog;
			break;
			
		case STYLE_NO_INPUT_HOLO_LIGHT_DIALOG:
			theme = android.R.style.Theme_Holo_Light_Dialog;
			break;

		case STYLE_NORMAL_HOLO_LIGHT_DIALOG:
			theme = android.R.style.Theme_Holo_Light_Dialog;
			break;
			
		case STYLE_NO_TITLE_HOLO_LIGHT:
			theme = android.R.style.Theme_Holo_Light;
			break;
			
		case STYLE_NO_FRAME_HOLO_LIGHT_PANEL:
			theme = android.R.style.Theme_Holo_Light_Panel;
			break;
			
		case STYLE_NO_FRAME_HOLO_LIGHT:
			theme = android.R.style.Theme_Holo_Light;
			break;
		}
		
		// An exception from setStyle is ignored, and the dialog keeps its default style and theme.
		try {
			setStyle(style, theme); 
		} catch (Exception e) {
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated against container for layout parameters but not attached, since the dialog
		// attaches the returned view.
		mParent = inflater.inflate(layout_id, container, false);
		
		if( m_width != -1  && m_height != -1 ){
			mParent.setMinimumWidth(m_width);
			mParent.setMinimumHeight(m_height);
		}
		
		// The listener is read when the view is built, not when this instance was made.
		if( on_listener != null ){
			on_listener.onViewCreated(this, mParent);
		}
		
		return mParent;
	}
	
	/**
	 * Searches only the inflated layout; throws NullPointerException before onCreateView has run.
	 */
	public View findViewById(int id){
		return mParent.findViewById(id);
	}

}
