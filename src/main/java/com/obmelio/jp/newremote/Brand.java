/*
 * Lists the supported brands, each looked up by its lowercase name, and holds one app-wide current
 * brand chosen from a model id.
 */
package com.obmelio.jp.newremote;

import java.util.HashMap;
import java.util.Map;

public enum Brand
{
    obmelio("obmelio"),
    integra("integra"),
    pioneer("pioneer"),
    elite("elite");

    static public Brand current(){
        return currentModel;
    }

    /**
     * Only the first successful call takes effect; later calls are ignored even with another id.
     * An unknown id throws and leaves the current brand null, so a later call can still set it.
     */
    static void initialize(String modelId){
        if(currentModel == null){
            currentModel = modelsByName.get(modelId);
            if(currentModel == null)
                throw new RuntimeException("unknown model");
        }
    }

    /**
     * Requires initialize to have succeeded first, since currentModel starts as null.
     */
    static public String getCurrentName(){
        return currentModel.modelName;
    }

    // member methods
    Brand(String modelName){
        this.modelName = modelName;
    }

    // static variables
    static private Map<String, Brand> modelsByName;
    static private Brand currentModel = null;
    static{
        modelsByName = new HashMap<String, Brand>();
        for(Brand brand : values()){
            modelsByName.put(brand.modelName, brand);
        }
    }

    // member variables
    private String  modelName;
}
