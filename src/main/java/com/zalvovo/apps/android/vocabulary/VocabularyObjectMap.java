/*
 * Groups objects of type T into a two-level map, first by id and then by key, and creates each
 * id's inner map on its first insert. Lookups return an inner map or the outer key set, and
 * getObjects flattens every inner map into one new list.
 */
package com.zalvovo.apps.android.vocabulary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VocabularyObjectMap<T>{

    Map<String, Map<String, T>> mData;
    public VocabularyObjectMap()
    {
        mData=new HashMap<>();
    }

    public void addObject(String id, String key, T vocObj)
    {
        Map<String, T> vocabularyMap = mData.get(id);
        if(vocabularyMap == null)
        {
            vocabularyMap = new HashMap<>();
            mData.put(id, vocabularyMap);
        }
        // A second object under the same id and key replaces the first.
        vocabularyMap.put(key,vocObj);
    }

    Collection<String> getVocabularyObjectIds()
    {
        return mData.keySet();
    }

    public Set<String> keySet( )
    {
        return mData.keySet();
    }

    public Map<String, T> get(String keyValue)
    {
        // Returns null for an id that was never added.
        return mData.get(keyValue);
    }

    public Collection<T> getObjects()
    {
        Collection<T> tObjCollection = new ArrayList<T>();
        // HashMap iteration has no fixed order, so the order of the returned list is unspecified.
        for(String i: mData.keySet())
        {
            Map<String, T> objMap = mData.get(i);
            for(String j : objMap.keySet())
            {
                tObjCollection.add(objMap.get(j));
            }
        }
        return  tObjCollection;
    }



}
