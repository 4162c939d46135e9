/*
 * Serializable base for models, with static helpers that keep instances in HashTempModel's
 * process-wide table keyed by Long id; adding an existing id replaces its model, and get returns
 * null for an absent id.
 */
package core;

import java.io.Serializable;

public class AdvanceModel implements Serializable{
	
	private static final long serialVersionUID = -5886449718834667195L;
	
	// Temp Model
	
	public static void addTempModel(Long id, AdvanceModel m_AdvModel){
		HashTempModel.getInstance().getHashTempData().put(id, m_AdvModel);
	}
	
	public static boolean containsTempModel(Long id){
		return HashTempModel.getInstance().getHashTempData().containsKey(id);
	}
	
	public static AdvanceModel getTempModel(Long id){
		return HashTempModel.getInstance().getHashTempData().get(id);
	}
	
	public static void clearAllTempModel(){
		HashTempModel.getInstance().getHashTempData().clear();
	}
	
	public static void removeTempModel(Long id){
		HashTempModel.getInstance().getHashTempData().remove(id);
	}

}
