/*
 * Holds the definitions (quality levels) available for a video, together with the one shown and
 * the one actually playing. Lookups and duplicate checks compare only the integer quality field,
 * and DefinitionUtils maps names to that integer.
 */
package com.alipay.mobile.beehive.video.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 清晰度信息
 * 
 */
public class DefinitionInfo {
    
    /** 清晰度列表 */
    private List<Definition> mDefinitionList = new ArrayList<Definition>();
    
    /** 当前清晰度 */
    private Definition mShowingDefinition;

    /** 当前真实清晰度，真实开始播放的清晰度 */
    private Definition mRealDefinition;
    
    public List<Definition> getDefinitionList() {
        return mDefinitionList;
    }

    public void setDefinitionList(List<Definition> definitionList) {
        // Stores the given list itself, so later addDefinition calls change the caller's list;
        // findDefinition tolerates a null list here.
        mDefinitionList = definitionList;
    }

    public Definition getShowingDefinition() {
        return mShowingDefinition;
    }

    public void setShowingDefinition(Definition showingDefinition) {
        mShowingDefinition = showingDefinition;
    }

	public void setRealDefinition(Definition realDefinition) {
		this.mRealDefinition = realDefinition;
	}

	public Definition getRealDefinition() {
		return mRealDefinition;
	}

	/**
     * 查找清晰度
     */
    public Definition findDefinition(String definition) {
        if (TextUtils.isEmpty(definition)) {
            return null;
        }
        // The name is reduced to its quality number, and the first entry with that number is
        // returned. The result is null when the name is empty or nothing matches.
        int quality = DefinitionUtils.defToQualityInt(definition);
        if (mDefinitionList != null && mDefinitionList.size() > 0) {
            for (Definition definitionConfig : mDefinitionList) {
                if (definitionConfig == null){
                    continue;
                }
                if(definitionConfig.quality == quality){
                    return definitionConfig;
                }
            }
        }
        return null;
    }
    
    public void addDefinition(Definition definition) {
        if (definition != null) {
            boolean exists = false;
            for (Definition def : mDefinitionList) {
                // Uniqueness is by quality alone: a second definition with an existing quality is
                // dropped and the first one is kept.
                if (def.quality == definition.quality) {
                    exists = true;
                    break;
                }
            }
            
            if (!exists) {
                mDefinitionList.add(definition);
            }
        }
    }

    @Override
    public String toString() {
        return "DefinitionInfo{" +
                "mDefinitionList=" + mDefinitionList +
                ", mShowingDefinition=" + mShowingDefinition +
                '}';
    }
}
