// Stand-in for Unity monetization's placement content.
package com.unity3d.services.monetization.placementcontent.core;

import com.unity3d.services.monetization.UnityMonetization;

public class PlacementContent {
    protected final String placementId;
    protected UnityMonetization.PlacementContentState state;

    public PlacementContent(String placementId, UnityMonetization.PlacementContentState state) {
        this.placementId = placementId;
        this.state = state;
    }

    public UnityMonetization.PlacementContentState getState() { return state; }

    public String getType() { return "NO_FILL"; }
}
