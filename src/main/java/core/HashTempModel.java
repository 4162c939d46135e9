/*
 * Lazily created singleton that owns the Hashtable behind AdvanceModel's temp-model helpers; the
 * constructor makes the table, so it exists after getInstance.
 */
package core;

import java.util.Hashtable;

public class HashTempModel {

	private static Hashtable<Long, AdvanceModel> m_HTmpData;
	private static HashTempModel instance;
	
	private HashTempModel(){
		m_HTmpData = new Hashtable<Long, AdvanceModel>();
	}
	
	protected static HashTempModel getInstance(){
		if(instance == null) instance = new HashTempModel();
		return instance;
	}
	
	public Hashtable<Long, AdvanceModel> getHashTempData() {
		return m_HTmpData;
	}
}
