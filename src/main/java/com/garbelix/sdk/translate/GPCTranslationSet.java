/*
 * Holds one translation request and its result. The type, languages and sources are fixed at
 * construction, while the result arrives later through setList or setMap. The list holds, for each
 * source in order, a map from language code to text. The map holds the same per-language maps
 * keyed by source name.
 */
package com.garbelix.sdk.translate;

import com.garbelix.sdk.GPCSDKConstant;

import java.util.HashMap;
import java.util.List;

/**
 * The translations of a request: for NORMAL requests a list with, per source text in order, its
 * texts by language code; for NAME requests a map of the same by the sources' names.
 */
public class GPCTranslationSet {

    private final GPCSDKConstant.GPCTranslationType type;
    private final String sourceLanguage;
    /**
     * Untyped list, so callers must cast its elements themselves.
     */
    private final List<?> sources;
    private final String targetLanguage;
    /**
     * list and map are not final and start null. They are filled only through their setters, so
     * getList or getMap returns null until a result is stored, and an unset one stays null.
     */
    private List<HashMap<String, String>> list;
    private HashMap<String, HashMap<String, String>> map;

    public GPCTranslationSet(GPCSDKConstant.GPCTranslationType type, String sourceLanguage, List<?> sources, String targetLanguage) {
        this.type = type;
        this.sourceLanguage = sourceLanguage;
        this.sources = sources;
        this.targetLanguage = targetLanguage;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes by the caller show through
     * getList.
     */
    public void setList(List<HashMap<String, String>> list) {
        this.list = list;
    }

    public void setMap(HashMap<String, HashMap<String, String>> map) {
        this.map = map;
    }

    public GPCSDKConstant.GPCTranslationType getType() {
        return type;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public List<?> getSources() {
        return sources;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public List<HashMap<String, String>> getList() {
        return list;
    }

    public HashMap<String, HashMap<String, String>> getMap() {
        return map;
    }
}
