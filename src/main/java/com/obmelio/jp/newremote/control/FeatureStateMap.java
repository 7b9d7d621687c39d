/*
 * Map that gives every control button an initial ENABLE state, held for the PlaybackManager that
 * owns it.
 */
package com.obmelio.jp.newremote.control;

import com.obmelio.jp.newremote.control.PlaybackManager.ControlButton;
import com.obmelio.jp.newremote.control.PlaybackManager.FeatureState;
import java.util.HashMap;

class FeatureStateMap extends HashMap<ControlButton,FeatureState> {
	final PlaybackManager owner;

	FeatureStateMap(PlaybackManager owner) {
		super();
		this.owner = owner;
		// Every button gets an entry here, so any lookup finds ENABLE until it is changed.
		for(ControlButton feature : ControlButton.values()) {
			put(feature,FeatureState.ENABLE);
		}
	}

}
