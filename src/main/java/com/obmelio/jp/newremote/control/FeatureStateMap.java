package com.obmelio.jp.newremote.control;

import com.obmelio.jp.newremote.control.PlaybackManager.Feature;
import com.obmelio.jp.newremote.control.PlaybackManager.FeatureState;
import java.util.HashMap;

class FeatureStateMap extends HashMap<Feature,FeatureState> {
	final PlaybackManager owner;

	FeatureStateMap(PlaybackManager owner) {
		super();
		this.owner = owner;
		for(Feature feature : Feature.values()) {
			put(feature,FeatureState.ENABLE);
		}
	}

}
