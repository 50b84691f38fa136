/*
 * Contract for collecting a GPCIncident and reporting through an OnCollectListener.
 */
package com.garbelix.sdk.incident.service;

import com.garbelix.sdk.incident.GPCIncident;

public interface IncidentService {

    public void collect(GPCIncident incident, final OnCollectListener listener);

}
